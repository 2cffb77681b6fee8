/*
 * Parses an ad unit's config JSON into an optional position and the list of line items, each one
 * built by LineItemConfig.
 */
package com.tornerel.ads.core.internal.adconfig.model;

import com.tornerel.ads.core.api.stream.ClientPosition;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** An ad unit's config as the ad server sends it. */
public class AdUnitConfig {
    private final ClientPosition position;
    private final List<LineItemConfig> lineItems = new ArrayList<>();

    public AdUnitConfig(JSONObject json) throws JSONException {
        JSONObject pos = json.optJSONObject("position");
        // Null when the reply has no position object.
        position = pos != null ? new ClientPosition(pos) : null;
        JSONArray items = json.optJSONArray("lineItems");
        // A missing lineItems array leaves the list empty; a malformed item throws and fails the
        // whole config.
        for (int i = 0; items != null && i < items.length(); i++) {
            lineItems.add(new LineItemConfig(items.getJSONObject(i)));
        }
    }

    public ClientPosition getPosition() {
        return position;
    }

    public List<LineItemConfig> getLineItems() {
        return lineItems;
    }
}
