/*
 * Holds what a scene load needs: the context and app entry id given at construction, and a load
 * callback set later through its public field.
 */
package com.prirato.sdk.core.engine;

import android.content.Context;

import com.prirato.sdk.core.scene.SceneLoadCallback;

public class SceneLoader {
    public Context context;
    public String appEntryId;
    public SceneLoadCallback loadCallback;

    public SceneLoader(Context context, String appEntryId) {
        this.context = context;
        this.appEntryId = appEntryId;
    }
}
