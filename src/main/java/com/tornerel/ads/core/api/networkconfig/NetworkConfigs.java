/*
 * Looks up network configs by class. getConfig casts the stored object to the requested class and
 * returns null when nothing is stored for that class.
 */
package com.tornerel.ads.core.api.networkconfig;

import java.util.HashMap;
import java.util.Map;

/** Network-specific configs, each keyed by its class. */
public class NetworkConfigs {
    private final Map<Class<?>, Object> configs;

    private NetworkConfigs(Map<Class<?>, Object> configs) {
        this.configs = configs;
    }

    public <C> C getConfig(Class<C> configClass) {
        return configClass.cast(configs.get(configClass));
    }

    public static class Builder {
        private final Map<Class<?>, Object> configs = new HashMap<>();

        public Builder addConfig(Object config) {
            // Keyed by runtime class. A second config of the same class replaces the first, and
            // asking for a superclass finds nothing.
            configs.put(config.getClass(), config);
            return this;
        }

        public NetworkConfigs build() {
            // The map is copied, so later addConfig calls leave instances already built unchanged.
            return new NetworkConfigs(new HashMap<>(configs));
        }
    }
}
