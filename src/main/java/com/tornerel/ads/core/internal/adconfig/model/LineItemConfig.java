/*
 * Parses one line item of an ad unit's config and keeps its values. Only the eCPM can change after
 * parsing, through updateEcpm, and LoadedAd orders ads by it.
 */
package com.tornerel.ads.core.internal.adconfig.model;

import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.model.Network;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** A line item of an ad unit: the network and adapter class that fill it, its extras and eCPM. */
public class LineItemConfig implements ILineItem {
    private final String name;
    private final Network network;
    private final String placementId;
    private final String networkAdUnitId;
    private final String className;
    private final Map<String, String> serverExtras = new HashMap<>();
    /**
     * Volatile because updateEcpm may run on a different thread from the one comparing LoadedAds.
     */
    private volatile float ecpm;

    public LineItemConfig(JSONObject json) throws JSONException {
        // name, network and className are required and throw JSONException when missing; the other
        // fields fall back to defaults.
        name = json.getString("name");
        network = new Network(json.getInt("network"));
        // optString gives an empty string when the key is missing.
        placementId = json.optString("placementId");
        networkAdUnitId = json.optString("networkAdUnitId");
        className = json.getString("className");
        // 0 when the config gives no eCPM.
        ecpm = (float) json.optDouble("ecpm", 0);
        JSONObject extras = json.optJSONObject("serverExtras");
        if (extras != null) {
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                serverExtras.put(key, extras.getString(key));
            }
        }
    }

    public String getName() {
        return name;
    }

    public Network getNetwork() {
        return network;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getNetworkAdUnitId() {
        return networkAdUnitId;
    }

    public String getClassName() {
        return className;
    }

    public float getEcpm() {
        return ecpm;
    }

    @Override
    public Map<String, String> getServerExtras() {
        // Returns the live map, not a copy, so changes show for every holder of this line item.
        return serverExtras;
    }

    @Override
    public void updateEcpm(float ecpm) {
        this.ecpm = ecpm;
    }
}
