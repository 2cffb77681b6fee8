/*
 * Native ad instance that adds nothing to AdInstance beyond a context constructor.
 */
package com.tornerel.ads.core.api.ad.nativead;

import android.content.Context;

import com.tornerel.ads.core.internal.ad.AdInstance;

public class NativeAd extends AdInstance {

    public NativeAd(Context context) {
        super(context);
    }
}
