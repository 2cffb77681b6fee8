/*
 * Holds the ad server's base URL, adding a trailing '/' when it is missing so paths can be
 * appended.
 */
package com.tornerel.ads.core.internal.adconfig.model;

public class ServerConfig {
    private final String baseUrl;

    public ServerConfig(String baseUrl) {
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    /** Ends with '/'. */
    public String getBaseUrl() {
        return baseUrl;
    }
}
