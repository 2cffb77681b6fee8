// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): it shows no real ads. This file is its service side:
// SDK init, the placements it fills (added by a test or try), its error codes and its callback rules.
package com.baidu.mobads.sdk.api;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AdService {
    public static final int ERROR_NOT_INIT = 1; // init had no app id
    public static final int ERROR_NO_AD = 2;    // placement unknown: no fill
    static final long AD_LIFETIME_MS = 30 * 60 * 1000L;
    private static final Map<String, Placement> PLACEMENTS = new ConcurrentHashMap<>();
    private static volatile String appId;

    static final class Placement {
        final int ads;
        final int ecpmLevel;
        final boolean video;

        Placement(int ads, int ecpmLevel, boolean video) {
            this.ads = ads;
            this.ecpmLevel = ecpmLevel;
            this.video = video;
        }
    }

    public static void init(String id) {
        appId = id;
    }

    // A request for placeId is answered with `ads` ads of this eCPM level, video or image.
    public static void addPlacement(String placeId, int ads, int ecpmLevel, boolean video) {
        PLACEMENTS.put(placeId, new Placement(ads, ecpmLevel, video));
    }

    public static void reset() {
        appId = null;
        PLACEMENTS.clear();
    }

    // 0 if placeId can be filled, else the error code.
    static int check(String placeId) {
        if (appId == null || appId.isEmpty()) return ERROR_NOT_INIT;
        return placeId != null && PLACEMENTS.containsKey(placeId) ? 0 : ERROR_NO_AD;
    }

    static Placement get(String placeId) {
        return PLACEMENTS.get(placeId);
    }

    // Load answers come on the main looper; show and click come with the view's own events.
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // Runs r once, when v is (or gets) attached to a window.
    static void whenShown(View v, final Runnable r) {
        if (v.isAttachedToWindow()) {
            r.run();
            return;
        }
        v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                view.removeOnAttachStateChangeListener(this);
                r.run();
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }
}
