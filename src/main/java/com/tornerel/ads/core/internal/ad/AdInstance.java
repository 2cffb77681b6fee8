/*
 * Runs one load of an ad unit. load asks AdConfigManager for the unit's config, keeps the line
 * items the filter accepts and starts each one through loadLineItem, which a subclass overrides
 * per ad type. Each line item reports back once, through onLineItemLoaded or onLineItemFailed. A
 * pending count reaches zero on the last report, and finish then calls onLoadFinished. Loaded ads
 * gather in raList, which isReady and getRaList read without the lock, and the loading flag keeps
 * a second load from starting until finish clears it.
 */
package com.tornerel.ads.core.internal.ad;

import android.content.Context;

import com.tornerel.ads.core.api.ad.config.AdConfig;
import com.tornerel.ads.core.api.ad.config.AdSize;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayoutPolicy;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.LineItemFilter;
import com.tornerel.ads.core.api.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.internal.adconfig.AdConfigManager;
import com.tornerel.ads.core.internal.adconfig.model.LineItemConfig;
import com.tornerel.ads.core.internal.loadedad.LoadedAd;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** An ad of an ad unit: loads the unit's line items and keeps what they loaded (getRaList). */
public abstract class AdInstance implements AdConfig {
    private final Context context;
    /**
     * Copy-on-write so that isReady and callers of getRaList can iterate while line items add to
     * it under the lock.
     */
    private final List<LoadedAd> raList = new CopyOnWriteArrayList<>();
    private String adUnitId;
    private NetworkConfigs networkConfigs;
    private boolean muted;
    private LineItemFilter lineItemFilter;
    private AdSize expressAdSize;
    private NativeAdLayoutPolicy nativeAdLayout;
    private boolean loading;
    /**
     * Line items still to report in the current load; set in loadLineItems and counted down in
     * lineItemDone.
     */
    private int pending;
    /**
     * The most recently reported line item failure; it becomes the load's error only when no line
     * item loaded.
     */
    private AdError lastError;

    protected AdInstance(Context context) {
        this.context = context;
    }

    public synchronized void load() {
        if (loading) {
            return;
        }
        loading = true;
        // Ads from the previous load are dropped here, before the new config arrives.
        raList.clear();
        AdConfigManager.getInstance().loadAdUnitConfig(context, adUnitId, (adUnitConfig, code, message, desc) -> {
            if (adUnitConfig == null) {
                // No config came back, so the load ends with the failure's code and message
                // appended to an internal error.
                finish(AdError.INTERNAL_ERROR().appendError(code, message));
                return;
            }
            List<LineItemConfig> items = new ArrayList<>();
            for (LineItemConfig item : adUnitConfig.getLineItems()) {
                if (lineItemFilter == null || lineItemFilter.accept(item)) {
                    items.add(item);
                }
            }
            // Either the filter rejected every line item or the config had none.
            if (items.isEmpty()) {
                finish(AdError.NO_FILL().appendError("no line item for " + adUnitId));
                return;
            }
            loadLineItems(items);
        });
    }

    private synchronized void loadLineItems(List<LineItemConfig> items) {
        // Set before the loop because loadLineItem may report back synchronously, as the default
        // does; each report then counts down from the full total.
        pending = items.size();
        for (LineItemConfig item : items) {
            loadLineItem(item);
        }
    }

    /** Loads one line item; it ends in onLineItemLoaded or onLineItemFailed. */
    protected void loadLineItem(LineItemConfig lineItem) {
        onLineItemFailed(AdError.INTERNAL_ERROR().appendError("no adapter of this ad type for " + lineItem.getName()));
    }

    public synchronized void onLineItemLoaded(LoadedAd loadedAd) {
        raList.add(loadedAd);
        lineItemDone();
    }

    public synchronized void onLineItemFailed(AdError error) {
        lastError = error;
        lineItemDone();
    }

    private void lineItemDone() {
        // Example: three line items where two fail and one loads end with a null error; three
        // failures end with the last reported failure's error.
        if (--pending == 0) {
            finish(raList.isEmpty() ? lastError : null);
        }
    }

    private synchronized void finish(AdError error) {
        loading = false;
        onLoadFinished(error);
    }

    /** The load has ended: error null when ads were loaded. */
    protected void onLoadFinished(AdError error) {
    }

    public synchronized boolean isLoading() {
        return loading;
    }

    /**
     * Not synchronized: it walks a snapshot of the copy-on-write list and is true once any loaded
     * ad says it is ready.
     */
    public boolean isReady() {
        for (LoadedAd ad : raList) {
            if (ad.isReady()) {
                return true;
            }
        }
        return false;
    }

    public List<LoadedAd> getRaList() {
        return raList;
    }

    public Context getContext() {
        return context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public NetworkConfigs getNetworkConfigs() {
        return networkConfigs;
    }

    public void setNetworkConfigs(NetworkConfigs networkConfigs) {
        this.networkConfigs = networkConfigs;
    }

    @Override
    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setLineItemFilter(LineItemFilter lineItemFilter) {
        this.lineItemFilter = lineItemFilter;
    }

    @Override
    public AdSize getExpressAdSizeOrDefault() {
        // With no size set, a new full-width, auto-height size is returned on each call.
        return expressAdSize != null ? expressAdSize : new AdSize(AdSize.FULL_WIDTH, AdSize.AUTO_HEIGHT);
    }

    public void setExpressAdSize(AdSize expressAdSize) {
        this.expressAdSize = expressAdSize;
    }

    public NativeAdLayoutPolicy getNativeAdLayout() {
        return nativeAdLayout;
    }

    /** A NativeAdLayout, a policy or a MultiStyleNativeAdLayout. */
    public void setNativeAdLayout(NativeAdLayoutPolicy nativeAdLayout) {
        this.nativeAdLayout = nativeAdLayout;
    }
}
