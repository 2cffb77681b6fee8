/*
 * Pairs one ad object with the CustomFeedList that loaded it. Requests for the ad's view and data
 * are forwarded to that owner, which asks the network adapter.
 */
package com.tornerel.ads.core.api.ad.feedlist;

import android.view.View;

import com.tornerel.ads.core.custom.CustomFeedList;

import java.util.List;

/** One ad of a line item's adapter, as the app gets it. */
public class Feed<T> {
    private final CustomFeedList<T> owner;
    private final T ad;

    public Feed(CustomFeedList<T> owner, T ad) {
        this.owner = owner;
        this.ad = ad;
    }

    public static <T> Feed<T> findFeed(T ad, List<Feed<T>> feeds) {
        for (Feed<T> feed : feeds) {
            // Compares by identity, so an equal but distinct ad object is not found. An empty
            // list, or no match, gives null.
            if (feed.ad == ad) {
                return feed;
            }
        }
        return null;
    }

    public View getView() {
        return owner.getView(ad);
    }

    public FeedData getFeedData() {
        return owner.getFeedData(ad);
    }
}
