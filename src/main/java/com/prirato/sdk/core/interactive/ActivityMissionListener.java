/*
 * Callback that receives a mission update: an int type and its MissionInfo.
 */
package com.prirato.sdk.core.interactive;

public interface ActivityMissionListener {
    void update(int type, MissionInfo info);
}
