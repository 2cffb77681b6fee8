/*
 * Immutable id of an ad network, as carried in a SecondaryLineItem.
 */
package com.tornerel.ads.core.api.model;

public class Network {
    private final int networkId;

    public Network(int networkId) {
        this.networkId = networkId;
    }

    public int getNetworkId() {
        return networkId;
    }
}
