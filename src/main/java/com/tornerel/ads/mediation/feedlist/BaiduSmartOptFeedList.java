/*
 * Loads Baidu feed ads through loadFeedAd on a BaiduNativeManager and passes the results to the
 * mediation FeedAdListener. The request carries no width or height; the configured express size is
 * applied only to the view returned from getView. onNativeLoad replaces the cached batch and
 * reports loaded or failed, isReady prunes it, and getFeedList wraps it as Feeds. getView builds
 * one SDK FeedNativeView per response, registers it for impressions and clicks, and maps those
 * events back to Feeds through feeds.
 */
package com.tornerel.ads.mediation.feedlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.FeedNativeView;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.tornerel.ads.core.api.ad.config.AdSize;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedData;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.ad.track.InteractionTracker;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.FeedAdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.core.custom.base.BaseFeedList;
import com.tornerel.ads.mediation.helper.BaiduHelper;
import com.tornerel.ads.mediation.helper.BaiduNativeHelper;
import com.tornerel.ads.mediation.networkconfig.BaiduFeedListConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed list for Baidu smart-optimised feed ads. Each response is rendered by the SDK's
 * FeedNativeView rather than the supplied layout, and the feed type is decided per response.
 * responseList holds the latest batch, while feeds collects every Feed handed out until destroy.
 * Both are guarded by lock.
 */
public class BaiduSmartOptFeedList extends BaseFeedList<NativeResponse> {
    /**
     * Replaced on every non-empty load; a null or empty load leaves it as it was.
     */
    private List<NativeResponse> responseList = new ArrayList<>();
    private final Object lock = new Object();
    private List<Feed<NativeResponse>> feeds = new ArrayList<>();
    private Context appContext;
    private BaiduNativeManager nativeManager;
    private BaiduNativeManager.FeedAdListener adListener;

    public BaiduSmartOptFeedList(Context context, final ILineItem lineItem,
                                 FeedAdListener feedAdListener) {
        super(context, lineItem, feedAdListener);
        BaiduHelper.init(context, BaiduHelper.getAppId(lineItem.getServerExtras()));
        // The application context is used later for pixel conversion of the view size and for
        // response filtering.
        appContext = context.getApplicationContext();
        nativeManager = new BaiduNativeManager
                (
                        context,
                        BaiduHelper.getAdPlaceId(lineItem.getServerExtras()),
                        true
                );
        // Videos may be cached on mobile data as well as on Wi-Fi.
        nativeManager.setCacheVideoOnlyWifi(false);
        // Created once and reused by each loadAd. This listener overrides no click callback, so
        // clicks are reported only from the interaction listener registered in getView.
        adListener = new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> array) {
                if (array != null && !array.isEmpty()) {
                    LogUtil.d(TAG, "onNativeLoad, NativeResponse Size is:" + array.size());
                    // The cache is swapped under lock, so isReady and getFeedList never see a
                    // partly filled list.
                    synchronized (lock) {
                        responseList.clear();
                        responseList.addAll(array);
                    }
                    // With eCPM levels enabled, a batch level that yields 1.5 sets the line item's
                    // eCPM to 1.5 and then reports loaded. A level that yields 0 reports the
                    // invalid-level error. The responses stay cached either way.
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
                        // Without eCPM levels the value is only logged, and any non-empty batch
                        // counts as loaded.
                        LogUtil.d(TAG, "not useEcpmLevel");
                        getFeedAdListener().onAdLoaded();
                    }
                } else {
                    // A null or empty batch is logged and reported as an internal error, and the
                    // previous cache is kept.
                    LogUtil.e(TAG, "onNativeLoad() But List<NativeResponse> Is Null Or Empty");
                    getFeedAdListener().onAdFailedToLoad
                            (
                                    AdError.INTERNAL_ERROR()
                                    .appendError
                                            (
                                        "onNativeLoad() But List<NativeResponse> Is Null Or Empty"
                                    )
                            );
                }
            }

            @Override
            public void onNativeFail(int code, String msg) {
                LogUtil.e(TAG, "onNativeFail, code: " + code + ", message: " + msg);
                getFeedAdListener().onAdFailedToLoad(BaiduHelper.getAdError(code, msg));
            }

            @Override
            public void onNoAd(int code, String msg) {
                LogUtil.e(TAG, "onNoAd, code: " + code + ", message: " + msg);
                // No-fill is reported as AdError.NO_FILL with the SDK code and message appended,
                // whereas onNativeFail goes through BaiduHelper.getAdError.
                getFeedAdListener().onAdFailedToLoad(AdError.NO_FILL().appendError(code, msg));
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
        };
    }

    @Override
    public void loadAd(int loadNum) {
        BaiduFeedListConfig baiduFeedListConfig =
                getNetworkConfigOrGlobal(BaiduFeedListConfig.class);
        LogUtil.d(TAG, baiduFeedListConfig != null ? "Has BaiduFeedListConfig" :
                "Don't has BaiduFeedListConfig");
        // This request sets no size; only the config extras, when present, and the download
        // confirmation policy go into the builder.
        RequestParameters.Builder builder = new RequestParameters.Builder();
        if (baiduFeedListConfig != null) {
            BaiduNativeHelper.addExtraToRequestParameters
                    (
                            TAG,
                            builder,
                            baiduFeedListConfig.getExtra()
                    );
        }
        builder.downloadAppConfirmPolicy
                (
                        BaiduHelper.getDownloadAppConfirmPolicy()
                );
        // loadNum is not used. The outcome arrives asynchronously through adListener.
        nativeManager.loadFeedAd(builder.build(), adListener);
    }

    @Override
    public boolean isReady() {
        // Pruning happens inside isReady, so a call can shrink the batch that getFeedList later
        // wraps.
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
        // Each call wraps every current response in new Feeds and appends them to feeds, which
        // only destroy clears.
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
        // The feed type is decided for each response by the helper, not fixed for the whole list.
        return BaiduNativeHelper.getFeedType(response);
    }

    @Override
    public View getView(final NativeResponse response, FeedType feedType,
                        NativeAdLayout nativeAdLayout) {
        // The caller's NativeAdLayout supplies only the context; the SDK's FeedNativeView renders
        // the ad, and the layout itself is not returned.
        Context context = nativeAdLayout.getRootLayout().getContext();
        final FeedNativeView feedView = new FeedNativeView(context);
        // The cast requires every response from this manager to be an XAdNativeResponse; any other
        // NativeResponse throws a ClassCastException here.
        feedView.setAdData((XAdNativeResponse) response);
        // Registering the FeedNativeView routes its exposure and click events to this listener.
        // Because each listener captures its own final response, each event is matched to that
        // response's Feed through feeds.
        response.registerViewForInteraction(feedView, new
                NativeResponse.AdInteractionListener() {
            @Override
            public void onAdClick() {
                LogUtil.d(TAG, "onAdClick");
                getFeedAdListener().onAdClicked(Feed.findFeed(response, feeds));
            }

            // Union clicks, status changes and exposure failures are only logged and are not
            // reported to the FeedAdListener.
            @Override
            public void onAdUnionClick() {
                LogUtil.d(TAG, "onAdUnionClick");
            }

            @Override
            public void onADExposed() {
                LogUtil.d(TAG, "onADExposed");
                getFeedAdListener().onAdShown(Feed.findFeed(response, feeds));
            }

            @Override
            public void onADStatusChanged() {
                LogUtil.d(TAG, "onADStatusChanged: " + BaiduNativeHelper
                        .getCallToAction(response));
            }

            @Override
            public void onADExposureFailed(int i) {
                LogUtil.e(TAG, "onADExposureFailed: " + i);
            }
        });
        // Taps that InteractionTracker sees on the view are forwarded to response.handleClick with
        // the same FeedNativeView that was registered above.
        InteractionTracker interactionTracker = new InteractionTracker();
        interactionTracker.trackClick(feedView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                response.handleClick(feedView);
            }
        });

        // The express size is converted to pixels and used directly for the layout params, with no
        // check for non-positive dimensions and no screen-size fallback.
        AdSize adSize =
                getAdConfig().getExpressAdSizeOrDefault();
        LogUtil.d(TAG, "AdConfig AdSize: " + adSize);
        feedView.setLayoutParams
                (
                        new ViewGroup.LayoutParams
                                (
                                        adSize.getWidthPx(appContext),
                                        adSize.getHeightPx(appContext)
                                )
                );
        return feedView;
    }

    @Override
    public Object getNetworkAd() {
        // Returns the cached list object itself, so the caller sees later loads and any pruning.
        return responseList;
    }

    @Override
    public void destroy() {
        // Only feeds is cleared; the cached responses, the manager and any views already built are
        // kept.
        synchronized (lock) {
            feeds.clear();
        }
    }
}
