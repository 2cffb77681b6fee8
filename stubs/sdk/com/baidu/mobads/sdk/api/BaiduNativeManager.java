// Stand-in for the Baidu ad SDK: loads native feed and portrait video ads for one placement (see AdService).
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers loads on the main looper from AdService's registered placements, not over the network as
 * the Baidu SDK does, and ignores the context.
 */
public class BaiduNativeManager {
    private final String placeId;
    private final boolean cacheVideo;
    private boolean cacheVideoOnlyWifi = true;

    public BaiduNativeManager(Context context, String placeId, boolean cacheVideo) {
        this.placeId = placeId;
        this.cacheVideo = cacheVideo;
    }

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> list);

        void onNativeFail(int code, String msg);

        void onNoAd(int code, String msg);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    public interface PortraitVideoAdListener extends FeedAdListener {
        void onAdClick();
    }

    public void setCacheVideoOnlyWifi(boolean onlyWifi) {
        cacheVideoOnlyWifi = onlyWifi;
    }

    public void loadFeedAd(RequestParameters params, FeedAdListener listener) {
        load(params, listener);
    }

    public void loadPortraitVideoAd(RequestParameters params, PortraitVideoAdListener listener) {
        load(params, listener);
    }

    private void load(final RequestParameters params, final FeedAdListener listener) {
        AdService.post(() -> {
            int error = AdService.check(placeId);
            if (error == AdService.ERROR_NOT_INIT) {
                listener.onNativeFail(error, "SDK not initialised");
            } else if (error != 0) {
                listener.onNoAd(error, "no ad for placement " + placeId);
            } else {
                AdService.Placement p = AdService.get(placeId);
                List<NativeResponse> list = new ArrayList<>();
                for (int i = 0; i < p.ads; i++) {
                    list.add(new XAdNativeResponse(placeId, i, params, p));
                }
                listener.onNativeLoad(list);
                // the stand-in has no Wi-Fi: with "only Wi-Fi" videos wait uncached
                if (p.video && cacheVideo && !cacheVideoOnlyWifi) {
                    listener.onVideoDownloadSuccess();
                }
            }
        });
    }
}
