/*
 * Sends a claim request to the server's /v1/task/claim endpoint for one task of a scene, through
 * one shared instance. The body is built from the SDK's base params, then the caller's extra
 * entries, then task_id and task_type. Because those two are put last, they replace any keys of
 * the same name in extra. The listener is handed to the post unchanged.
 */
package com.prirato.sdk.core.engine;

import android.content.Context;

import com.prirato.base.core.CommonHelper;
import com.prirato.base.roxhttp.HttpUtils;
import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.sdk.core.model.ActivityTask;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class RewardDispatcher {
    private static final RewardDispatcher INSTANCE = new RewardDispatcher();

    public static RewardDispatcher getInstance() {
        return INSTANCE;
    }

    /** Claims task taskId of tasks from the scene server; extra joins the body, listener may be null. */
    public void dispatch(Context context, HashMap<String, Object> extra, int taskId,
                         ArrayList<ActivityTask> tasks, JsonRequestHelper.OnRequestListener listener) {
        // Only the first task whose id equals taskId is claimed. If no task matches, nothing is
        // posted and this method never calls the listener.
        for (ActivityTask task : tasks) {
            if (task.id == taskId) {
                HashMap<String, Object> params = CommonHelper.generateBaseParams(context);
                if (extra != null) {
                    params.putAll(extra);
                }
                params.put("task_id", taskId);
                params.put("task_type", task.type);
                JsonRequestHelper.post(CommonHelper.serverUrl("/v1/task/claim"),
                        HttpUtils.generatePriraToPostHeader(), new JSONObject(params).toString(), listener);
                return;
            }
        }
    }
}
