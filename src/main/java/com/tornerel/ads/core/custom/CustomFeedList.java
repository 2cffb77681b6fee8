/*
 * Connects a FeedList to one network adapter. The constructor builds a listener that routes the
 * adapter's events back to the owner. It then creates the adapter class named by the line item by
 * reflection, and hands it the owner as ad config along with the owner's network configs. load
 * asks the adapter for one ad. The result goes to owner.onLineItemLoaded or onLineItemFailed,
 * while clicks and impressions go straight to the app's listener when one is set. getView picks a
 * layout for the ad's feed type and inflates a fresh copy on each call.
 */
package com.tornerel.ads.core.custom;

import android.content.Context;
import android.view.View;

import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedData;
import com.tornerel.ads.core.api.ad.feedlist.FeedList;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayoutPolicy;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.FeedAdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.custom.base.BaseFeedList;
import com.tornerel.ads.core.internal.adconfig.model.LineItemConfig;
import com.tornerel.ads.core.internal.loadedad.FeedLoadedAd;

import java.util.List;

/** What a FeedList makes for one line item: the adapter class the line item names, wrapped. */
public class CustomFeedList<T> {
    private final FeedList owner;
    private final BaseFeedList<T> adapter;

    @SuppressWarnings("unchecked")
    public CustomFeedList(final FeedList owner, final LineItemConfig lineItem) throws ReflectiveOperationException {
        this.owner = owner;
        // Each callback reads owner.getListener() when the event happens, so a listener set after
        // the load started still hears clicks and impressions.
        FeedAdListener listener = new FeedAdListener() {
            @Override
            public void onAdLoaded() {
                // On success, this wrapper and its line item go to the owner inside a
                // FeedLoadedAd, so the owner can reach the adapter through it later.
                owner.onLineItemLoaded(new FeedLoadedAd(lineItem, CustomFeedList.this));
            }

            @Override
            public void onAdFailedToLoad(AdError error) {
                owner.onLineItemFailed(error);
            }

            @Override
            public void onAdClicked(Feed feed) {
                if (owner.getListener() != null) {
                    owner.getListener().onAdClicked(feed);
                }
            }

            @Override
            public void onAdShown(Feed feed) {
                if (owner.getListener() != null) {
                    owner.getListener().onAdShown(feed);
                }
            }
        };
        // The adapter class needs a public (Context, ILineItem, FeedAdListener) constructor,
        // because getConstructor finds only public ones. Without it, NoSuchMethodException reaches
        // FeedList, which fails the line item.
        adapter = (BaseFeedList<T>) Class.forName(lineItem.getClassName())
                .getConstructor(Context.class, ILineItem.class, FeedAdListener.class)
                .newInstance(owner.getContext(), lineItem, listener);
        // setup must come right after construction; until it runs, the adapter's getAdConfig
        // returns null and its own network configs are unset.
        adapter.setup(owner, owner.getNetworkConfigs());
    }

    public void load() {
        // Always requests exactly one ad.
        adapter.loadAd(1);
    }

    public boolean isReady() {
        return adapter.isReady();
    }

    public List<Feed<T>> getFeedList() {
        return adapter.getFeedList(this);
    }

    public FeedData getFeedData(T ad) {
        return adapter.getFeedData(ad);
    }

    public View getView(T ad) {
        FeedType feedType = adapter.getFeedType(ad);
        NativeAdLayoutPolicy policy = owner.getNativeAdLayout();
        // A null policy, or one with no layout for this type, falls back to NativeAdLayout(0), a
        // plain FrameLayout. inflate gives a new root each call, so two views for the same ad
        // never share a parent.
        NativeAdLayout layout = policy != null ? policy.getNativeAdLayout(feedType) : null;
        return adapter.getView(ad, feedType, (layout != null ? layout : new NativeAdLayout(0)).inflate(owner.getContext()));
    }
}
