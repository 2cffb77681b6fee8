/*
 * Line item as an adapter sees it: its server extras and an eCPM update.
 */
package com.tornerel.ads.core.api.model;

import java.util.Map;

public interface ILineItem {
    Map<String, String> getServerExtras();

    void updateEcpm(float ecpm);
}
