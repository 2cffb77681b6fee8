package com.tornerel.ads.core.api.stream;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Where ads go in a stream: fixed item positions, then one every repeatInterval items (0: none). */
public class ClientPosition {
    private final List<Integer> fixedPositions = new ArrayList<>();
    private final int repeatInterval;

    public ClientPosition(JSONObject json) {
        JSONArray fixed = json.optJSONArray("fixed");
        // A missing "fixed" leaves the list empty. An entry that is not a number reads as 0.
        for (int i = 0; fixed != null && i < fixed.length(); i++) {
            fixedPositions.add(fixed.optInt(i));
        }
        // A missing "repeat" reads as 0, so no ad repeats.
        repeatInterval = json.optInt("repeat");
    }

    /**
     * Returns the live list in JSON order, with duplicates kept.
     */
    public List<Integer> getFixedPositions() {
        return fixedPositions;
    }

    public int getRepeatInterval() {
        return repeatInterval;
    }
}
