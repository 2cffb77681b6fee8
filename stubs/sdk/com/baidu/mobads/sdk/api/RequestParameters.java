// Stand-in for the Baidu ad SDK: what a native ad request asks for.
package com.baidu.mobads.sdk.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Only stores the builder's size, download policy and extras, which XAdNativeResponse echoes back.
 */
public class RequestParameters {
    public static final int DOWNLOAD_CONFIRM_ON_MOBILE = 1; // ask before an app download off Wi-Fi
    final int width;
    final int height;
    final int downloadPolicy;
    final Map<String, String> extras;

    private RequestParameters(Builder b) {
        width = b.width;
        height = b.height;
        downloadPolicy = b.downloadPolicy;
        extras = b.extras;
    }

    public static class Builder {
        private int width;
        private int height;
        private int downloadPolicy;
        private final Map<String, String> extras = new HashMap<>();

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder downloadAppConfirmPolicy(int policy) {
            downloadPolicy = policy;
            return this;
        }

        public Builder addExtra(String key, String value) {
            extras.put(key, value);
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(this);
        }
    }
}
