/*
 * Immutable record of a mediated fill: the network, that network's ad unit id and the eCPM, all
 * fixed at construction and read through getters.
 */
package com.tornerel.ads.core.api.model;

/** The line item a mediating network filled the ad with. */
public class SecondaryLineItem {
    private final Network network;
    private final String adUnitId;
    private final float eCPM;

    public SecondaryLineItem(Network network, String adUnitId, float eCPM) {
        this.network = network;
        this.adUnitId = adUnitId;
        this.eCPM = eCPM;
    }

    public float geteCPM() {
        return eCPM;
    }

    public Network getNetwork() {
        return network;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
