package com.prirato.sdk.core.base;

/** Set on the renderer by DefaultScene.setExitCallback; nothing calls a member of it yet. */
public interface ExitCallback {
}
