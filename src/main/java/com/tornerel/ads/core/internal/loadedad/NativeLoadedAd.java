/*
 * Keeps a native line item's ad view; readiness stays the base class's constant true.
 */
package com.tornerel.ads.core.internal.loadedad;

import android.view.View;

import com.tornerel.ads.core.internal.adconfig.model.LineItemConfig;

public class NativeLoadedAd extends LoadedAd {
    private final View adView;

    public NativeLoadedAd(LineItemConfig lineItem, View adView) {
        super(lineItem);
        this.adView = adView;
    }

    public View innerGetAdView() {
        return adView;
    }
}
