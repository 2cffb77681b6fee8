/*
 * Callbacks for a scene's lifecycle: load success or failure, shown, closed and clicked.
 */
package com.prirato.sdk.core.scene;

import com.prirato.sdk.RichOXH5Error;

public interface SceneListener {
    void onLoaded();

    void onLoadFailed(RichOXH5Error error);

    void onShown();

    void onClose();

    void onClick();
}
