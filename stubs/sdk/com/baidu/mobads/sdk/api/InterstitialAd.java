// Stand-in for the Baidu ad SDK: a video interstitial for one placement (see AdService), shown in the app's view.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows no real ad: a plain TextView labelled with kind and placement goes into the given parent
 * at the loaded size, and clicking it reports onAdClick.
 */
public class InterstitialAd {
    private final Context context;
    private final AdSize size;
    private final String placeId;
    private InterstitialAdListener listener;
    private boolean ready;
    private int width;
    private int height;
    private TextView view;

    public InterstitialAd(Context context, AdSize size, String placeId) {
        this.context = context;
        this.size = size;
        this.placeId = placeId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAdForVideoApp(final int width, final int height) {
        AdService.post(() -> {
            int error = AdService.check(placeId);
            if (error != 0) {
                listener.onAdFailed("error " + error + ": no ad for placement " + placeId);
            } else {
                this.width = width;
                this.height = height;
                ready = true;
                listener.onAdReady();
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    // Shows the loaded ad once; onAdPresent when it is on screen.
    public void showAdInParentForVideoApp(ViewGroup parent) {
        if (!ready) {
            return;
        }
        ready = false;
        view = new TextView(context);
        view.setText(size + " " + placeId);
        view.setOnClickListener(v -> listener.onAdClick(this));
        parent.addView(view, new ViewGroup.LayoutParams(width, height));
        AdService.whenShown(view, listener::onAdPresent);
    }

    public void destroy() {
        ready = false;
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
            listener.onAdDismissed();
        }
    }
}
