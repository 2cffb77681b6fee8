package com.tornerel.ads.core.api.ad.config;

/** What an adapter may read of the ad instance that loads it. */
public interface AdConfig {
    /**
     * Adapters reach this through BaseFeedList.getAdConfig; CustomFeedList passes the FeedList
     * itself.
     */
    AdSize getExpressAdSizeOrDefault();

    boolean isMuted();
}
