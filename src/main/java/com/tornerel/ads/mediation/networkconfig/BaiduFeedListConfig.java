package com.tornerel.ads.mediation.networkconfig;

import java.util.Map;

/**
 * Settings an app gives the Baidu feed lists (through a FeedList's or the SDK's network configs):
 * extras added to every request.
 */
public class BaiduFeedListConfig {
    private final Map<String, String> extra;

    /**
     * A null map adds no request extras, since addExtraToRequestParameters skips null.
     */
    public BaiduFeedListConfig(Map<String, String> extra) {
        this.extra = extra;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
