package com.tornerel.ads.core.api.tracker.contentinfo;

/** What an ad shows. */
public class AdContentInfo {
    /**
     * Whether the ad promotes an app.
     */
    public enum IsApp {
        YES, NO
    }
}
