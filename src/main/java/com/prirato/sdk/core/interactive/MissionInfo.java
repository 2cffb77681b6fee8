/*
 * Mutable holder for a mission's status and gap, both set through setters and shown only by
 * toString.
 */
package com.prirato.sdk.core.interactive;

public class MissionInfo {
    private int status;
    private int gap;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    @Override
    public String toString() {
        return "MissionInfo{status=" + status + ", gap=" + gap + "}";
    }
}
