/*
 * Result of loading a scene: activity and game info on success, otherwise an error code and
 * message.
 */
package com.prirato.sdk.core.scene;

import com.prirato.sdk.core.model.ActivityInfo;
import com.prirato.sdk.core.model.GameInfo;

public interface SceneLoadCallback {
    void loadSuccess(ActivityInfo info, GameInfo gameInfo);

    void loadFailed(int errorCode, String errorMsg);
}
