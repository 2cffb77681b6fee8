/*
 * Holds the ad unit, line item, secondary line item, load time and content info for one tracked ad
 * event; the fields are public and each setter returns this, so calls can be chained in any order.
 */
package com.tornerel.ads.core.api.tracker;

import com.tornerel.ads.core.api.model.SecondaryLineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.tornerel.ads.core.internal.adconfig.model.AdUnitConfig;
import com.tornerel.ads.core.internal.adconfig.model.LineItemConfig;

public class InnerTrackAdUnitItem {
    public AdUnitConfig mAdUnit;
    public LineItemConfig mLineItem;
    public SecondaryLineItem mSecondaryLineItem;
    /**
     * Stays 0 unless setLoadSpentTime is called; this class fixes no unit for it.
     */
    public long mLoadSpentTime;
    public AdContentInfo mAdContentInfo;

    /**
     * Setters assign without null checks, so passing null clears a field.
     */
    public InnerTrackAdUnitItem setAdUnit(AdUnitConfig adUnit) {
        mAdUnit = adUnit;
        return this;
    }

    public InnerTrackAdUnitItem setLineItem(LineItemConfig lineItem) {
        this.mLineItem = lineItem;
        return this;
    }

    public InnerTrackAdUnitItem setSecondaryLineItem(SecondaryLineItem secondaryLineItem) {
        this.mSecondaryLineItem = secondaryLineItem;
        return this;
    }

    public InnerTrackAdUnitItem setLoadSpentTime(long loadSpentTime) {
        mLoadSpentTime = loadSpentTime;
        return this;
    }

    public InnerTrackAdUnitItem setAdContentInfo(AdContentInfo adContentInfo) {
        mAdContentInfo = adContentInfo;
        return this;
    }
}
