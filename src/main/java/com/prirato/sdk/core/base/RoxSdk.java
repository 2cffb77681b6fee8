package com.prirato.sdk.core.base;

/**
 * Holds the settings an app passes at start-up: its app id and the scene server's address.
 * An app calls RoxSdk.getInstance().init(appId, serverUrl) before loading any scene.
 */
public class RoxSdk {
    /**
     * Created when the class loads, so getInstance needs no lock.
     */
    private static final RoxSdk INSTANCE = new RoxSdk();

    public static RoxSdk getInstance() {
        return INSTANCE;
    }

    /**
     * Null until init; a second init replaces it.
     */
    public GlobalConfig globalConfig;

    public void init(String appId, String serverUrl) {
        // A new object with final fields, so a reader never sees an app id and address from
        // different calls.
        globalConfig = new GlobalConfig(appId, serverUrl);
    }

    public boolean isInitialized() {
        return globalConfig != null;
    }

    public static class GlobalConfig {
        public final String appId;
        public final String serverUrl;

        public GlobalConfig(String appId, String serverUrl) {
            this.appId = appId;
            this.serverUrl = serverUrl;
        }
    }
}
