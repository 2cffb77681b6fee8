/*
 * Reports each answer to SceneLoadCallback by one of three paths. It calls loadFailed with the
 * server's non-zero code, with -2 when the JSON cannot be parsed, or with the HTTP status (or -1)
 * passed to onFail. Otherwise it calls loadSuccess with the parsed ActivityInfo and a new
 * GameInfo.
 */
package com.prirato.sdk.core.engine;

import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.sdk.core.log.Logger;
import com.prirato.sdk.core.model.ActivityInfo;
import com.prirato.sdk.core.model.ActivityTask;
import com.prirato.sdk.core.model.GameInfo;
import com.prirato.sdk.core.scene.SceneLoadCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Turns the scene server's config answer for one entry into ActivityInfo and GameInfo. */
public class ConfigRequest implements JsonRequestHelper.OnRequestListener {
    private final SceneLoader loader;
    private final SceneLoadCallback callback;

    public ConfigRequest(SceneLoader loader, SceneLoadCallback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response) {
        ActivityInfo info = new ActivityInfo();
        try {
            JSONObject top = new JSONObject(response);
            // optInt returns 0 when code is absent, so an answer with no code field counts as a
            // success.
            int code = top.optInt("code");
            if (code != 0) {
                callback.loadFailed(code, top.optString("msg"));
                return;
            }
            // getJSONObject throws when data is missing, which lands in the catch and reports -2.
            JSONObject data = top.getJSONObject("data");
            info.id = data.optString("id");
            info.url = data.optString("url");
            info.startTime = data.optString("start_time");
            info.endTime = data.optString("end_time");
            info.interActive = data.optBoolean("inter_active");
            info.interActiveName = data.optString("inter_active_name");
            JSONArray tasks = data.optJSONArray("tasks");
            // A missing tasks array adds no tasks; each element must have integer type and id,
            // otherwise the whole answer fails with -2.
            for (int i = 0; tasks != null && i < tasks.length(); i++) {
                ActivityTask task = new ActivityTask();
                task.type = tasks.getJSONObject(i).getInt("type");
                task.id = tasks.getJSONObject(i).getInt("id");
                info.tasks.add(task);
            }
        } catch (JSONException e) {
            Logger.error("ConfigRequest", "bad config for entry " + loader.appEntryId + ": " + e);
            callback.loadFailed(-2, "bad config: " + e.getMessage());
            return;
        }
        callback.loadSuccess(info, new GameInfo());
    }

    @Override
    public void onFail(int statusCode) {
        callback.loadFailed(statusCode, "config request for entry " + loader.appEntryId + " failed");
    }
}
