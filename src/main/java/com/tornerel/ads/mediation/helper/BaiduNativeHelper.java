/*
 * Static helpers for Baidu NativeResponses. After a load they drop responses that are no longer
 * available and take the batch eCPM from the eCPM levels. When a feed is filled, they turn a
 * response into FeedData and a FeedType, or mount its video view and pass clicks and exposures to
 * a FillNativeResponseListener.
 */
package com.tornerel.ads.mediation.helper;

import android.content.Context;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.FeedNativeView;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.tornerel.ads.core.api.ad.feedlist.FeedData;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.ad.track.InteractionTracker;
import com.tornerel.ads.core.api.utils.LogUtil;

import java.util.List;
import java.util.Map;

/**
 * What the Baidu native feed lists share: eCPM from levels, request extras, pruning, feed data and
 * the portrait video view.
 */
public class BaiduNativeHelper {

    /**
     * Tells the caller which response was shown or clicked.
     */
    public interface FillNativeResponseListener {
        void onAdShown(NativeResponse response);

        void onAdClicked(NativeResponse response);
    }

    // The best level of the batch; a level that is not a number counts as 0.
    public static float getEcpmFromLevel(List<NativeResponse> responses) {
        float ecpm = 0;
        for (NativeResponse response : responses) {
            try {
                // Example: levels "12.5", "abc" and "30" give 30; a null level also throws and is
                // skipped; an empty list gives 0.
                ecpm = Math.max(ecpm, Float.parseFloat(response.getEcpmLevel()));
            } catch (RuntimeException e) {
                // no level
            }
        }
        return ecpm;
    }

    public static void addExtraToRequestParameters(String tag, RequestParameters.Builder builder,
                                                   Map<String, String> extra) {
        // With no extras the builder is left as it is.
        if (extra == null) {
            return;
        }
        for (Map.Entry<String, String> e : extra.entrySet()) {
            LogUtil.d(tag, "request extra: " + e.getKey() + "=" + e.getValue());
            builder.addExtra(e.getKey(), e.getValue());
        }
    }

    public static void removeInvalidResponse(Context context, List<NativeResponse> responses) {
        // Changes the list in place, so the list must be mutable.
        responses.removeIf(response -> !response.isAdAvailable(context));
    }

    public static FeedData getFeedData(NativeResponse response) {
        FeedData feedData = new FeedData();
        feedData.setTitle(response.getTitle());
        feedData.setDescription(response.getDesc());
        feedData.setCallToAction(getCallToAction(response));
        return feedData;
    }

    public static FeedType getFeedType(NativeResponse response) {
        // Any response that is not a video counts as an image.
        return response.isVideo() ? FeedType.VIDEO : FeedType.IMAGE;
    }

    public static String getCallToAction(NativeResponse response) {
        return response.getCallToAction();
    }

    // Puts the response's video view, at the size the request asked for, into the layout's root.
    public static void fillPortraitVideoNativeResponse(final String tag, NativeAdLayout nativeAdLayout,
                                                       final NativeResponse response, boolean muted,
                                                       final FillNativeResponseListener listener) {
        ViewGroup root = nativeAdLayout.getRootLayout();
        FeedNativeView view = new FeedNativeView(root.getContext());
        view.setVideoMute(muted);
        view.setAdData((XAdNativeResponse) response);
        // The root is cleared first, so it holds only the video view even when filled again.
        root.removeAllViews();
        // Sized to the response's own width and height, in pixels.
        root.addView(view, new ViewGroup.LayoutParams(response.getWidth(), response.getHeight()));
        // Clicks and exposures go to the listener; union clicks and status changes are ignored,
        // and exposure failures are only logged.
        response.registerViewForInteraction(view, new NativeResponse.AdInteractionListener() {
            @Override
            public void onAdClick() {
                listener.onAdClicked(response);
            }

            @Override
            public void onAdUnionClick() {
            }

            @Override
            public void onADExposed() {
                listener.onAdShown(response);
            }

            @Override
            public void onADStatusChanged() {
            }

            @Override
            public void onADExposureFailed(int code) {
                LogUtil.e(tag, "onADExposureFailed: " + code);
            }
        });
        // Taps tracked on the view are passed to the response's handleClick.
        new InteractionTracker().trackClick(view, v -> response.handleClick(v));
    }
}
