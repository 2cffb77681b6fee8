package com.tornerel.ads.core.api.ad;

import android.content.Context;

import com.tornerel.ads.core.api.ad.config.AdSize;
import com.tornerel.ads.core.internal.ad.AdInstance;

/**
 * Banner ad. The size and the inAdapter flag are only stored here.
 */
public class BannerAdView extends AdInstance {
    private AdSize adSize;
    private boolean inAdapter;

    public BannerAdView(Context context) {
        super(context);
    }

    /**
     * In dp, as AdSize holds them.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** Shown inside a list adapter's item rather than on its own. */
    public void setInAdapter(boolean inAdapter) {
        this.inAdapter = inAdapter;
    }
}
