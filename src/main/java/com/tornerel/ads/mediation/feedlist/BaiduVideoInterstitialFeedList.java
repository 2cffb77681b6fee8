/*
 * Wraps a Baidu video interstitial as a single-item feed list whose Feed holds a RelativeLayout
 * container. The constructor builds the InterstitialAd and the container only for an Activity
 * context; with any other context both stay null and loadAd reports an invalid request. loadAd
 * sizes the container and starts the SDK load, and onAdReady reports loaded. getFeedList creates
 * the one Feed that later show and click events refer to, and getView asks the SDK to show the ad
 * inside the container.
 */
package com.tornerel.ads.mediation.feedlist;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mobads.sdk.api.AdSize;
import com.baidu.mobads.sdk.api.InterstitialAd;
import com.baidu.mobads.sdk.api.InterstitialAdListener;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedData;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.FeedAdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.core.custom.base.BaseFeedList;
import com.tornerel.ads.mediation.helper.BaiduHelper;

import java.util.ArrayList;
import java.util.List;

public class BaiduVideoInterstitialFeedList extends BaseFeedList<ViewGroup> {
    private InterstitialAd interstitialAd;
    private Context context;
    private ILineItem lineItem;
    /**
     * Assigned in getFeedList; show or click events that arrive before that call report a null
     * Feed.
     */
    private Feed<ViewGroup> feed;
    /**
     * Created together with the ad. loadAd gives it its size, and getView shows the ad inside it.
     */
    private RelativeLayout container;

    public BaiduVideoInterstitialFeedList(Context context, final ILineItem lineItem,
                                          FeedAdListener feedAdListener) {
        super(context, lineItem, feedAdListener);
        this.context = context;
        this.lineItem = lineItem;
        BaiduHelper.init(context, BaiduHelper.getAppId(lineItem.getServerExtras()));
        // Neither the ad nor the container is created for a non-Activity context; later methods
        // check the context or test interstitialAd for null.
        if (this.context instanceof Activity) {
            AdSize adSize;
            // A feed-list mode of 6 selects InterstitialForVideoBeforePlay, and any other value
            // selects InterstitialForVideoPausePlay.
            if (BaiduHelper.getFeedListMode(this.lineItem.getServerExtras()) == 6) {
                adSize = AdSize.InterstitialForVideoBeforePlay;
            } else {
                adSize = AdSize.InterstitialForVideoPausePlay;
            }
            LogUtil.d(TAG, "Interstitial AdSize: " + adSize.name());
            interstitialAd = new InterstitialAd
                    (
                            context,
                            adSize,
                            BaiduHelper.getAdPlaceId(lineItem.getServerExtras())
                    );
            interstitialAd.setListener(new InterstitialAdListener() {
                @Override
                public void onAdReady() {
                    LogUtil.d(TAG, "onAdReady");
                    getFeedAdListener().onAdLoaded();
                }

                @Override
                public void onAdFailed(String reason) {
                    LogUtil.e(TAG, "onAdFailed: " + reason);
                    getFeedAdListener().onAdFailedToLoad
                            (
                                    AdError.INTERNAL_ERROR()
                                    .appendError(reason)
                            );
                }

                @Override
                public void onAdPresent() {
                    LogUtil.d(TAG, "onAdPresent");
                    // The shown event reports whatever feed holds at the moment it fires.
                    getFeedAdListener().onAdShown(feed);
                }

                @Override
                public void onAdClick(InterstitialAd interstitialAd) {
                    // Only clicks from this instance's own InterstitialAd are forwarded; a click
                    // from any other instance is ignored.
                    if (BaiduVideoInterstitialFeedList.this.interstitialAd == interstitialAd) {
                        LogUtil.d(TAG, "onAdClick");
                        getFeedAdListener().onAdClicked(feed);
                    }
                }

                @Override
                public void onAdDismissed() {
                    LogUtil.d(TAG, "onAdDismissed");
                }
            });
            container = new RelativeLayout(this.context);
        } else {
            LogUtil.e(TAG, "Must Use Activity Context.");
        }
    }

    @Override
    public void loadAd(int loadNum) {
        com.tornerel.ads.core.api.ad.config.AdSize adSize =
                getAdConfig().getExpressAdSizeOrDefault();
        LogUtil.d(TAG, "AdConfig AdSize: " + adSize);
        if (context instanceof Activity) {
            // The same pixel size is sent with the load and applied to the container's layout
            // params, so the two match.
            interstitialAd.loadAdForVideoApp(
                    adSize.getWidthPx(context),
                    adSize.getHeightPx(context)
            );
            container.setLayoutParams
                    (
                            new ViewGroup.LayoutParams
                                    (
                                            adSize.getWidthPx(context),
                                            adSize.getHeightPx(context)
                                    )
                    );
        } else {
            // Without an Activity no ad exists, so the load fails at once instead of reaching the
            // SDK.
            getFeedAdListener().onAdFailedToLoad
                    (
                            AdError.INVALID_REQUEST()
                            .appendError("Context is Not Activity")
                    );
        }
    }

    @Override
    public boolean isReady() {
        // The null check covers the non-Activity case, where no ad was built.
        return interstitialAd != null && interstitialAd.isAdReady();
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public Object getNetworkAd() {
        // Returns a one-element list holding the InterstitialAd, which is null when the context
        // was not an Activity.
        List<Object> list = new ArrayList<>();
        list.add(interstitialAd);
        return list;
    }

    @Override
    public List<Feed<ViewGroup>> getFeedList(CustomFeedList<ViewGroup> feedList) {
        // Each call replaces the feed field, so show and click events refer to the most recently
        // created Feed.
        List<Feed<ViewGroup>> feeds = new ArrayList<>();
        feed = new Feed<>(feedList, container);
        feeds.add(feed);
        return feeds;
    }

    @Override
    public View getView(ViewGroup response, FeedType feedType, NativeAdLayout nativeAdLayout) {
        // The response and nativeAdLayout arguments are ignored; the SDK shows the ad into the
        // shared container, and that container is returned.
        interstitialAd.showAdInParentForVideoApp(container);
        return container;
    }

    @Override
    public FeedData getFeedData(ViewGroup response) {
        FeedData feedData = new FeedData();
        // FeedData carries only the ad mode from the server extras, the same value that chose the
        // interstitial size in the constructor.
        feedData.setAdMode(BaiduHelper.getFeedListMode(lineItem.getServerExtras()));
        return feedData;
    }
}
