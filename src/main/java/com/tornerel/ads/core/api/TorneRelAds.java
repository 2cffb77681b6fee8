package com.tornerel.ads.core.api;

import android.content.Context;

import com.tornerel.ads.core.api.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.internal.adcore.SdkCore;

/** The ads SDK: an app calls init once, with its app id and the ad server's base URL. */
public abstract class TorneRelAds {
    /**
     * Volatile so that other threads see the instance stored by init.
     */
    private static volatile TorneRelAds sDefault;

    public static void init(Context context, String appId, String baseUrl) {
        // Keeps the application context so no activity is held. Calling init again replaces the
        // instance.
        sDefault = new SdkCore(context.getApplicationContext(), appId, baseUrl);
    }

    public static TorneRelAds getDefault() {
        // Null until init has run.
        return sDefault;
    }

    public abstract Context getContext();

    public abstract String getAppId();

    /** Network configs for every ad whose own configs lack one. */
    public abstract void setGlobalNetworkConfigs(NetworkConfigs networkConfigs);
}
