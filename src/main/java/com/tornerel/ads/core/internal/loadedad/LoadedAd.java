/*
 * Base of every loaded ad: it ties the ad to its line item, is ready by default and orders ads by
 * the line item's current eCPM.
 */
package com.tornerel.ads.core.internal.loadedad;

import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.internal.adconfig.model.LineItemConfig;

/** An ad a line item loaded; sorts best first (higher eCPM first). */
public abstract class LoadedAd implements Comparable<LoadedAd> {
    private final LineItemConfig lineItem;

    protected LoadedAd(LineItemConfig lineItem) {
        this.lineItem = lineItem;
    }

    public ILineItem getLineItem() {
        return lineItem;
    }

    public boolean isReady() {
        return true;
    }

    @Override
    public int compareTo(LoadedAd other) {
        // The arguments are reversed for descending order: eCPM 2.0 against 1.5 gives a negative
        // result, so the 2.0 ad sorts first; updateEcpm changes later orderings.
        return Float.compare(other.lineItem.getEcpm(), lineItem.getEcpm());
    }
}
