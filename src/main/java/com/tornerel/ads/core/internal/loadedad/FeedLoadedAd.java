/*
 * A loaded feed list: readiness is asked of the adapter's CustomFeedList, and its feeds are
 * fetched once and cached.
 */
package com.tornerel.ads.core.internal.loadedad;

import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.core.internal.adconfig.model.LineItemConfig;

import java.util.List;

public class FeedLoadedAd extends LoadedAd {
    private final CustomFeedList<?> feedList;
    private List<? extends Feed<?>> feeds;

    public FeedLoadedAd(LineItemConfig lineItem, CustomFeedList<?> feedList) {
        super(lineItem);
        this.feedList = feedList;
    }

    @Override
    public boolean isReady() {
        return feedList.isReady();
    }

    /** The adapter's feeds, wrapped once. */
    public synchronized List<? extends Feed<?>> innerGetFeedList() {
        // The check is synchronized, so two first calls fetch only once; later changes to the
        // adapter's list are not picked up.
        if (feeds == null) {
            feeds = feedList.getFeedList();
        }
        return feeds;
    }
}
