/*
 * Extends AdInstance with one extra setting, the size for the unit's banner ads, which is supplied
 * after construction through setBannerAdSize.
 */
package com.tornerel.ads.core.api.ad;

import android.content.Context;

import com.tornerel.ads.core.api.ad.config.AdSize;
import com.tornerel.ads.core.internal.ad.AdInstance;

/** Banner or native ads of one ad unit. */
public class MixViewAd extends AdInstance {
    private AdSize bannerAdSize;

    public MixViewAd(Context context) {
        super(context);
    }

    public void setBannerAdSize(AdSize bannerAdSize) {
        this.bannerAdSize = bannerAdSize;
    }
}
