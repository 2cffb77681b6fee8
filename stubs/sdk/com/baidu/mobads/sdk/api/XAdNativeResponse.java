// Stand-in for the Baidu ad SDK: the SDK's NativeResponse, made from the request (placement, size, extras).
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

/**
 * Its fields come from the request and placement. It expires after 30 minutes of uptime, and
 * handleClick only calls the listener, opening nothing.
 */
public class XAdNativeResponse implements NativeResponse {
    private final String placeId;
    private final int index;
    private final RequestParameters request;
    private final AdService.Placement placement;
    private final long expiresAt = SystemClock.uptimeMillis() + AdService.AD_LIFETIME_MS;
    private AdInteractionListener listener;

    XAdNativeResponse(String placeId, int index, RequestParameters request, AdService.Placement placement) {
        this.placeId = placeId;
        this.index = index;
        this.request = request;
        this.placement = placement;
    }

    public String getTitle() {
        return "Ad " + (index + 1) + " of " + placeId;
    }

    public String getDesc() {
        return request.width + "x" + request.height + " " + request.extras;
    }

    public String getCallToAction() {
        return placement.video ? "Watch" : "Open";
    }

    public String getEcpmLevel() {
        return String.valueOf(placement.ecpmLevel);
    }

    public boolean isVideo() {
        return placement.video;
    }

    public int getWidth() {
        return request.width;
    }

    public int getHeight() {
        return request.height;
    }

    public boolean isAdAvailable(Context context) {
        return SystemClock.uptimeMillis() < expiresAt;
    }

    public void registerViewForInteraction(View view, final AdInteractionListener l) {
        listener = l;
        AdService.whenShown(view, l::onADExposed);
    }

    public void handleClick(View view) {
        if (listener != null) {
            listener.onAdClick();
        }
    }
}
