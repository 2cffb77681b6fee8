package com.tornerel.ads.core.api.model;

/** Decides which of an ad unit's line items an ad instance loads. */
public interface LineItemFilter {
    /**
     * Returning true keeps the line item.
     */
    boolean accept(ILineItem lineItem);
}
