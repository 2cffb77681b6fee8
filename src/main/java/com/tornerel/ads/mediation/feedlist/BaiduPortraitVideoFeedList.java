/*
 * Loads Baidu portrait video ads through a BaiduNativeManager built in the constructor and passes
 * the results to the mediation layer's FeedAdListener. The constructor creates adListener once.
 * loadAd builds a sized RequestParameters request and hands that listener to loadPortraitVideoAd,
 * and onNativeLoad replaces the cached batch and reports loaded or failed. After a load, isReady
 * prunes the cache, getFeedList wraps the remaining responses as Feeds, and getView fills the
 * caller's NativeAdLayout and routes show and click events back to those Feeds. destroy clears the
 * Feeds but leaves the cached batch in place.
 */
package com.tornerel.ads.mediation.feedlist;

import android.content.Context;
import android.view.View;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.tornerel.ads.core.api.ad.config.AdSize;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedData;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.FeedAdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.utils.ScreenUtil;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.core.custom.base.BaseFeedList;
import com.tornerel.ads.mediation.helper.BaiduHelper;
import com.tornerel.ads.mediation.helper.BaiduNativeHelper;
import com.tornerel.ads.mediation.networkconfig.BaiduFeedListConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed list that loads Baidu portrait video ads and exposes each NativeResponse as a video Feed.
 * responseList holds only the latest batch. feeds keeps every Feed handed out until destroy so
 * that show and click callbacks can map a response back to its Feed. Both lists are changed only
 * while holding lock.
 */
public class BaiduPortraitVideoFeedList extends BaseFeedList<NativeResponse> {
    /**
     * Replaced as a whole on each non-empty load, so a later load discards responses that were
     * never wrapped as Feeds.
     */
    private List<NativeResponse> responseList = new ArrayList<>();
    private final Object lock = new Object();
    private List<Feed<NativeResponse>> feeds = new ArrayList<>();
    private Context appContext;
    private BaiduNativeManager nativeManager;
    private BaiduNativeManager.PortraitVideoAdListener adListener;

    public BaiduPortraitVideoFeedList(Context context, final ILineItem lineItem, FeedAdListener feedAdListener) {
        super(context, lineItem, feedAdListener);
        // The SDK is initialised with the app id from the line item's server extras, and the
        // native manager is created right after.
        BaiduHelper.init(context, BaiduHelper.getAppId(lineItem.getServerExtras()));
        // The application context is kept because it outlives the caller's context; later it is
        // used for pixel conversion and response filtering.
        appContext = context.getApplicationContext();
        nativeManager = new BaiduNativeManager
                (
                        context,
                        BaiduHelper.getAdPlaceId(lineItem.getServerExtras()),
                        true
                );
        // Video caching is allowed on any network, not only on Wi-Fi.
        nativeManager.setCacheVideoOnlyWifi(false);
        // One listener instance serves every loadAd call on this object. Its callbacks report to
        // the listener that getFeedAdListener returns at the time of each callback.
        adListener = new BaiduNativeManager.PortraitVideoAdListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> array) {
                // A null or empty batch counts as a load failure and leaves the previously cached
                // responses untouched.
                if (array != null && !array.isEmpty()) {
                    LogUtil.d(TAG, "onNativeLoad, NativeResponse Size is:" + array.size());
                    // The cache is swapped under lock, so isReady and getFeedList never see a
                    // half-filled list.
                    synchronized (lock) {
                        responseList.clear();
                        responseList.addAll(array);
                    }
                    // The eCPM is derived from the whole batch. When the line item uses eCPM
                    // levels, a value above zero updates the line item's price before onAdLoaded,
                    // and zero or less fails the load; the responses stay cached in both cases.
                    // For example, a derived 0 produces the invalid-level error.
                    float ecpmFromLevel = BaiduNativeHelper.getEcpmFromLevel(array);
                    LogUtil.d(TAG, "eCPM: " + ecpmFromLevel);
                    if (BaiduHelper.useEcpmLevel(lineItem.getServerExtras())) {
                        if (ecpmFromLevel > 0) {
                            lineItem.updateEcpm(ecpmFromLevel);
                            LogUtil.d(TAG, "updateEcpm: " + ecpmFromLevel);
                            getFeedAdListener().onAdLoaded();
                        } else {
                            getFeedAdListener().onAdFailedToLoad(
                                    BaiduHelper.getInvalidEcpmLevelError("0"));
                        }
                    } else {
                        // Without eCPM levels the computed value is only logged, and any non-empty
                        // batch counts as loaded.
                        LogUtil.d(TAG, "not useEcpmLevel");
                        getFeedAdListener().onAdLoaded();
                    }
                } else {
                    getFeedAdListener().onAdFailedToLoad
                            (
                                    AdError.INTERNAL_ERROR()
                                            .appendError("onNativeLoad() But List Is Empty")
                            );
                }
            }

            @Override
            public void onNativeFail(int code, String msg) {
                // onNativeFail and onNoAd both turn the SDK code and message into an error through
                // the same BaiduHelper conversion.
                LogUtil.e(TAG, "onNativeFail, code: " + code + ", message: " + msg);
                getFeedAdListener().onAdFailedToLoad(BaiduHelper.getAdError(code, msg));
            }

            @Override
            public void onNoAd(int code, String msg) {
                LogUtil.e(TAG, "onNoAd, code: " + code + ", message: " + msg);
                getFeedAdListener().onAdFailedToLoad(BaiduHelper.getAdError(code, msg));
            }

            @Override
            public void onVideoDownloadSuccess() {
                LogUtil.d(TAG, "onVideoDownloadSuccess");
            }

            @Override
            public void onVideoDownloadFailed() {
                LogUtil.e(TAG, "onVideoDownloadFailed");
            }

            @Override
            public void onLpClosed() {
                LogUtil.d(TAG, "onLpClosed");
            }

            @Override
            public void onAdClick() {
                LogUtil.d(TAG, "onAdClick");
                // This callback carries no response, so there is nothing to look up in feeds and
                // the click is reported with a null Feed. Clicks tied to a response come through
                // the listener passed in getView.
                getFeedAdListener().onAdClicked(null);
            }
        };
    }

    @Override
    public void loadAd(int loadNum) {
        // A missing BaiduFeedListConfig is allowed; it only means that no extra request parameters
        // are added below.
        BaiduFeedListConfig baiduFeedListConfig =
                getNetworkConfigOrGlobal(BaiduFeedListConfig.class);
        LogUtil.d(TAG, baiduFeedListConfig != null ? "Has BaiduFeedListConfig" :
                "Don't has BaiduFeedListConfig");
        int width;
        int height;
        AdSize adSize =
                getAdConfig().getExpressAdSizeOrDefault();
        LogUtil.d(TAG, "AdConfig AdSize: " + adSize);
        // The request size is the configured express size in pixels when both dimensions are
        // positive, and the full screen size otherwise. For example, a configured width of 0 falls
        // back to the screen width and height, even when a height was set.
        if (adSize.getWidth() > 0 && adSize.getHeight() > 0) {
            width = adSize.getWidthPx(appContext);
            height = adSize.getHeightPx(appContext);
        } else {
            width = ScreenUtil.getScreenWidth(appContext);
            height = ScreenUtil.getScreenHeight(appContext);
        }
        LogUtil.d(TAG, "RequestParameters AdSize: " + width + "*" + height);
        RequestParameters.Builder builder = new RequestParameters.Builder();
        if (baiduFeedListConfig != null) {
            BaiduNativeHelper.addExtraToRequestParameters
                    (
                            TAG,
                            builder,
                            baiduFeedListConfig.getExtra()
                    );
        }
        builder.setWidth(width)
                .setHeight(height)
                .downloadAppConfirmPolicy
                        (
                                BaiduHelper.getDownloadAppConfirmPolicy()
                        );
        // loadNum is not passed on to the request. The outcome arrives asynchronously through
        // adListener.
        nativeManager.loadPortraitVideoAd(builder.build(), adListener);
    }

    @Override
    public boolean isReady() {
        // Pruning happens inside isReady, so calling it can shrink responseList and with it the
        // Feeds that a later getFeedList returns.
        boolean ready;
        synchronized (lock) {
            // 过滤无效广告
            BaiduNativeHelper.removeInvalidResponse(appContext, responseList);
            ready = !responseList.isEmpty();
        }
        return ready;
    }

    @Override
    public List<Feed<NativeResponse>> getFeedList(CustomFeedList<NativeResponse> feedList) {
        // Each call makes new Feeds for the current batch and appends them to feeds, so feeds
        // grows with every call until destroy.
        List<Feed<NativeResponse>> feedArrayList = new ArrayList<>();
        synchronized (lock) {
            for (NativeResponse response : responseList) {
                Feed<NativeResponse> feed = new Feed<>(feedList, response);
                feedArrayList.add(feed);
            }
            feeds.addAll(feedArrayList);
        }
        return feedArrayList;
    }

    @Override
    public FeedData getFeedData(NativeResponse response) {
        return BaiduNativeHelper.getFeedData(response);
    }

    @Override
    public FeedType getFeedType(NativeResponse response) {
        // Every response from this loader is reported as VIDEO without being inspected.
        return FeedType.VIDEO;
    }

    @Override
    public View getView(NativeResponse response, FeedType feedType,
                        NativeAdLayout nativeAdLayout) {
        // The muted flag from the ad config goes to the helper that binds the response into the
        // supplied layout.
        boolean isShowMute = getAdConfig().isMuted();
        LogUtil.d(TAG, "AdConfig muted: " + isShowMute);
        BaiduNativeHelper.fillPortraitVideoNativeResponse(
                TAG,
                nativeAdLayout,
                response,
                isShowMute,
                new BaiduNativeHelper.FillNativeResponseListener() {
            @Override
            public void onAdShown(NativeResponse response) {
                LogUtil.d(TAG, "onAdShown");
                getFeedAdListener().onAdShown(Feed.findFeed(response, feeds));
            }

            @Override
            public void onAdClicked(NativeResponse response) {
                LogUtil.d(TAG, "onAdClicked");
                getFeedAdListener().onAdClicked(Feed.findFeed(response, feeds));
            }
        });
        // The helper fills the caller's layout, and that layout's root view is returned; no new
        // view is created.
        return nativeAdLayout.getRootLayout();
    }

    @Override
    public Object getNetworkAd() {
        // Returns the cached list object itself, so the caller sees later loads and any pruning
        // done by isReady.
        return responseList;
    }

    @Override
    public void destroy() {
        // Only the Feed registry is cleared; the manager and the cached responses are kept.
        synchronized (lock) {
            feeds.clear();
        }
    }
}
