/*
 * App callbacks for a feed list: the load result, plus clicks and impressions for each Feed.
 */
package com.tornerel.ads.core.api.listener;

import com.tornerel.ads.core.api.ad.feedlist.Feed;

public interface FeedAdListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdError error);

    void onAdClicked(Feed feed);

    void onAdShown(Feed feed);
}
