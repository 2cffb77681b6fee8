/*
 * Drives one scene entrance from configuration fetch to rendered web content, and then serves its
 * interactive-task requests. load() checks SDK initialisation, context and entry id, then issues a
 * GET whose ConfigRequest answers through a SceneLoadCallback. That callback stores activityInfo
 * and gameInfo and posts generateEntryView to the main thread. Rendering is a second phase: a
 * generateContentView overload builds a TxWebView plus SceneRenderer and loads the activity URL.
 * enterCallback records an outcome into loadFinished, loadSucceeded and loadErrorMsg, which
 * reportLoaded turns into listener callbacks and the ready flag. The interactive and mission
 * methods each need isReady(), send base params plus activity_id, parse the JSON reply into
 * listener calls and report IntStat events.
 */
package com.prirato.sdk.core.scene;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.prirato.base.core.CommonHelper;
import com.prirato.base.event.IntStat;
import com.prirato.base.roxhttp.HttpUtils;
import com.prirato.base.roxhttp.JsonRequestHelper;
import com.prirato.sdk.R;
import com.prirato.sdk.RichOXH5Error;
import com.prirato.sdk.core.base.EnterCallback;
import com.prirato.sdk.core.base.ExitCallback;
import com.prirato.sdk.core.base.RenderCallback;
import com.prirato.sdk.core.base.RoxSdk;
import com.prirato.sdk.core.helper.ReportHelper;
import com.prirato.sdk.core.model.ActivityInfo;
import com.prirato.sdk.core.model.ActivityTask;
import com.prirato.sdk.core.model.GameInfo;
import com.prirato.sdk.core.interactive.ActivityMissionListener;
import com.prirato.sdk.core.interactive.InterActiveInfo;
import com.prirato.sdk.core.interactive.InterActiveListener;
import com.prirato.sdk.core.interactive.InterActiveURL;
import com.prirato.sdk.core.interactive.MissionInfo;
import com.prirato.sdk.core.engine.ConfigRequest;
import com.prirato.sdk.core.engine.RewardDispatcher;
import com.prirato.sdk.core.engine.SceneLoader;
import com.prirato.sdk.core.engine.SceneRenderer;
import com.prirato.sdk.core.log.Logger;
import com.prirato.sdk.core.web.SceneWebViewClient;
import com.prirato.sdk.core.webview.TxWebView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scene base type whose state is held in public fields, so subclasses and callers may read or set
 * flags directly; generateEntryView and destroy do nothing here.
 */
public class DefaultScene {
    public Context context;
    /**
     * Bound to the main looper, so runnables posted here (entry-view creation, the render timeout)
     * run on the UI thread whatever thread posts them.
     */
    public Handler handler;

    public GameInfo gameInfo;
    public ActivityInfo activityInfo;
    /**
     * Sent as app_entrance_id in the config request and passed to ReportHelper.buildParams for
     * every statistics event.
     */
    public String appEntryId;
    /**
     * Recreated on every load() that gets past the checks; its context and appEntryId are read
     * back when the request URL is built.
     */
    public SceneLoader sceneLoader;

    /**
     * Null until a generateContentView overload runs; play and setExitCallback dereference it
     * directly, onResume and onPause only once renderStatus is true.
     */
    public SceneRenderer renderer;
    public InterActiveListener interActiveListener;
    public ActivityMissionListener missionListener;
    public final String tag = getClass().getSimpleName();

    /**
     * Filled asynchronously on the main thread after a successful config fetch; stays null in this
     * class because generateEntryView returns null.
     */
    public View enterView;

    public Context getContext() {
        return context;
    }
    public GameInfo getGameInfo() {
        return gameInfo;
    }
    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    /**
     * Cleared at the start of each load and set true only in reportLoaded, when loading succeeded
     * and a listener is registered.
     */
    public boolean ready;

    /**
     * Does no work beyond storing arguments; the handler targets the main looper even if the
     * constructor runs on another thread.
     */
    public DefaultScene(Context context, String appEntryId, ViewGroup containerView) {
        this.context = context;
        this.appEntryId = appEntryId;
        this.containerView = containerView;

        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Either outcome sets loadFinished, which is the gate reportLoaded checks; on failure the
     * message is kept in loadErrorMsg and later becomes the RENDER_ERROR text.
     */
    public EnterCallback enterCallback = new EnterCallback() {
        @Override
        public void status(boolean success, String msg) {
            if (success) {
                loadSucceeded = true;
            } else {
                loadSucceeded = false;
                loadErrorMsg = msg;
            }
            loadFinished = true;

        }
    };

    /**
     * Expiry is checked first, so a scene that was ready reads as not ready once the current time
     * leaves the start/end window, even though ready itself stays true.
     */
    public boolean isReady() {
        if (isActivityExpired()) {
            return false;
        } else {
            return ready;
        }
    }

    /**
     * Gates whether onResume/onPause reach the renderer; reset to false by each load and set
     * through setRenderStatus.
     */
    public boolean renderStatus;

    public void setRenderStatus(boolean renderStatus) {
        this.renderStatus = renderStatus;
    }

    /**
     * ROX 广告加载状态，一个广告加载流程分为两个加载阶段
     *
     * 1. 首先中心控制端返回 activity info, 这个过程需要等待网络返回，是一个异步过程
     * 2. 广告内容渲染, 这个一场在 renderer 里边进行处理, 流程每个 activity 都会实例化
     *    一个 renderer 对象，里边会有一个成功，或者失败的回调进行通知
     */
    public boolean loadFinished;
    public boolean loadSucceeded;
    /**
     * Guards against overlapping loads; cleared on every failure path and in reportLoaded, but not
     * on config success, so a second load() before reportLoaded runs is ignored.
     */
    public boolean loading;
    public String loadErrorMsg;

    /**
     * Set true right after onLoaded is delivered; callers can clear it through setInfoUpdated.
     */
    public boolean infoUpdated;

    public SceneListener sceneListener;

    /**
     * 加载广告的过程，一个广告的加载是一个多阶段的过程：
     *
     * 1. 中心控制端返回活动的配置信息
     * 2. 展示广告内容的渲染有一个过程
     *
     *
     * 因此，两个阶段都结束之后才能认为活动广告已经加载完毕，可以使用，
     * 否则状态就是 loading
     *
     */
    public void load() {
        //  0. 检查是否初始化
        if (!RoxSdk.getInstance().isInitialized()) {
            // Precondition failures notify the listener with INVALID_PARAMS and log an entrance
            // failure under category 1000 with the sub-code as message; loading has not been set
            // yet, so nothing needs resetting.
            Logger.debug(tag, "rox not init, will return");
            reportLoadFailed(RichOXH5Error.INVALID_PARAMS(String.valueOf(1001)));
            reportEntranceFailed(null, 1000,
                    String.valueOf(1001));
            return;
        }

        //  1. check for null
        if (null == context) {
            Logger.error(tag, "rox load scene null context");
            reportLoadFailed(RichOXH5Error.INVALID_PARAMS(String.valueOf(1002)));
            reportEntranceFailed(null, 1000, String.valueOf(1002));
            return;
        }

        // TextUtils.isEmpty rejects both null and zero-length ids.
        if (TextUtils.isEmpty(appEntryId)) {
            Logger.debug(tag,"rox entry id is null");
            reportLoadFailed(RichOXH5Error.INVALID_PARAMS(String.valueOf(1003)));
            reportEntranceFailed(null, 1000, String.valueOf(1003));
            return;
        }

        //  2. check oxsdk config
        Log.d("rox", "rox begin to load rox activity config");
        Logger.debug(tag, "begin to load rox activity config");

        // A repeated call while a request is outstanding returns without any listener callback.
        if (loading) {
            Logger.debug(tag, "rox is already loading ......");
            return;
        }

        // All phase flags are reset before the request, so isReady reads false during the fetch
        // and a previous load's result cannot satisfy reportLoaded.
        loading = true;
        loadSucceeded = false;
        loadFinished = false;
        ready = false;
        renderStatus = false;

        /* 加载入口上报信息*/
        IntStat.reportEvent(1001, "ox_sdk_scene_entrance_request", "",
                ReportHelper.buildParams(getAppEntryId(), (ActivityInfo) null));

        // Captured as final so the success callback can compute the duration: a start at 1000 ms
        // and success at 1350 ms report 350.
        final long startTime = System.currentTimeMillis();

        sceneLoader = new SceneLoader(context, getAppEntryId());
        SceneLoadCallback loadCallback = new SceneLoadCallback() {
            @Override
            public void loadSuccess(ActivityInfo info, GameInfo gameInfo) {
                // Assigned before validation, so a rejected config still shows through
                // getActivityInfo and isActivityExpired.
                activityInfo = info;
                // A config without a URL fails with 2004, since the content views load exactly
                // this URL.
                if (TextUtils.isEmpty(activityInfo.url)) {
                    reportLoadFailed(RichOXH5Error.INTERNAL_ERROR(String.valueOf(2004)));
                    loading = false;
                    reportEntranceFailed(activityInfo, 2000, String.valueOf(2004));
                    return;
                }

                // Uses the activityInfo just assigned, so an activity outside its time window
                // fails with 2003 before any view is built.
                if (isActivityExpired()) {
                    Logger.debug(tag, "The activity is expired");
                    reportLoadFailed(RichOXH5Error.INTERNAL_ERROR(String.valueOf(2003)));
                    loading = false;
                    reportEntranceFailed(activityInfo, 2000, String.valueOf(2003));
                    return;
                }
                // gameInfo is stored only after both checks pass, so a rejected config keeps the
                // previous gameInfo.
                DefaultScene.this.gameInfo = gameInfo;

                // Posted to the main-looper handler so view creation runs on the UI thread
                // whichever thread delivers this callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        enterView = generateEntryView();
                    }
                });

                /* 加载入口上报信息*/
                HashMap<String, Object> extraJson = ReportHelper.buildParams(getAppEntryId(), activityInfo);
                long costTime = System.currentTimeMillis() - startTime;
                extraJson.put("duration", costTime);
                // Success leaves loading true; it is cleared only when reportLoaded runs after the
                // render phase finishes.
                IntStat.reportEvent(1002, "ox_sdk_scene_entrance_loaded", "", extraJson);
            }

            @Override
            public void loadFailed(int errorCode, String errorMsg) {
                // The server or network code is mapped through RichOXH5Error.fromCode, and the
                // same code and message go to the entrance-failed event; activityInfo may be null
                // or left from an earlier load here.
                reportLoadFailed(RichOXH5Error.fromCode(errorCode, errorMsg));
                loading = false;
                reportEntranceFailed(activityInfo, errorCode, errorMsg);
            }
        };
        sceneLoader.loadCallback = loadCallback;

        Logger.debug("SceneLoadImpl", "begin to fetch rox config inner");
        // The request is built from the host URL, the header map and base params plus
        // app_entrance_id; generateGetUrl also receives the header map before the same map is sent
        // with the GET.
        String roxHostUrl = CommonHelper.getROXHostUrl(sceneLoader.context);
        HashMap<String, String> header = HttpUtils.generatePriraToHeader();
        HashMap<String, Object> baseParams = CommonHelper.generateBaseParams(sceneLoader.context);
        baseParams.put("app_entrance_id", sceneLoader.appEntryId);
        // ConfigRequest holds both the loader and the callback, which is how the parsed response
        // reaches loadSuccess or loadFailed.
        ConfigRequest configRequest = new ConfigRequest(sceneLoader, loadCallback);
        JsonRequestHelper.get(HttpUtils.generateGetUrl(roxHostUrl, header, baseParams), header, configRequest);
    }

    /**
     * 广告结束加载之后，需要向界面进行回调
     */

    public void reportLoaded() {
        // Does nothing until enterCallback has set loadFinished, so calling it early is harmless.
        if (!loadFinished) {
            return;
        }

        loading = false;

        if (loadSucceeded) {
            Logger.debug(tag, "reportLoaded");
            // Read into a local so the null check and the call use the same listener; with no
            // listener, ready stays false and isReady reports false even after a good load.
            SceneListener listener = this.sceneListener;
            if (null != listener) {
                ready = true;

                listener.onLoaded();
                infoUpdated = true;
            }
            if (activityInfo != null) {
                // Every task of type 1 is dispatched at once through RewardDispatcher, listener or
                // not; task types [1, 2, 1] give two dispatch calls.
                ArrayList<ActivityTask> taskList = activityInfo.tasks;

                for (ActivityTask task : taskList) {
                    if (task.type == 1) {
                        RewardDispatcher.getInstance().dispatch(getContext(), null, task.id, taskList, null);
                    }
                }
            }
        } else {
            // The stored error message is preferred; without one the fixed 3001 sub-code is used,
            // and both cases log under category 3000.
            if (!TextUtils.isEmpty(loadErrorMsg)) {
                reportLoadFailed(RichOXH5Error.RENDER_ERROR(loadErrorMsg));
                reportEntranceFailed(getActivityInfo(), 3000, loadErrorMsg);
            } else {
                reportLoadFailed(RichOXH5Error.RENDER_ERROR(String.valueOf(3001)));
                reportEntranceFailed(getActivityInfo(), 3000, String.valueOf(3001));
            }
        }
    }

    /**
     * Like the other report helpers, this only forwards to the listener and is a no-op when none
     * is registered.
     */
    public void reportLoadFailed(RichOXH5Error error) {
        Logger.debug(tag, "reportLoadFailed");
        SceneListener listener = this.sceneListener;
        if (null != listener) {
            Logger.debug(tag, "the listener not null and load failed");
            listener.onLoadFailed(error);
        }
    }

    public void reportShown() {
        Logger.debug(tag, "reportShown");
        SceneListener listener = this.sceneListener;
        if (null != listener) {
            Logger.debug(tag, "the listener not null and shown");
            listener.onShown();
        }
    }

    public void reportClose() {
        Logger.debug(tag, "reportClose");
        SceneListener listener = this.sceneListener;
        if (null != listener) {
            Logger.debug(tag, "the listener not null and close");
            listener.onClose();
        }
    }

    public void reportClick() {
        Logger.debug(tag, "reportClick");
        SceneListener listener = this.sceneListener;
        if (null != listener) {
            Logger.debug(tag, "the listener not null and clicked");
            listener.onClick();
        }
    }

    /**
     * Registering before load() also delivers the precondition failures that load reports
     * synchronously.
     */
    public void setSceneListener(SceneListener listener) {
        this.sceneListener = listener;
    }

    public  void setInfoUpdated(boolean infoUpdated) {
        this.infoUpdated = infoUpdated;
    }

    public boolean isInfoUpdated() {
        return this.infoUpdated;
    }

    /**
     * Returns false while no config has arrived; otherwise both times are parsed as yyyy-MM-dd
     * HH:mm:ss in the device's default time zone.
     */
    public boolean isActivityExpired() {
        if (activityInfo == null) return false;

        boolean expired = false;

        String start = activityInfo.startTime;
        String end = activityInfo.endTime;
        Date startDate = null;
        Date endDate = null;
        try {
            // A null or malformed string throws inside parse and is swallowed, leaving the date
            // null, and a null date on either side means the activity never counts as expired.
            startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(start);
        }catch (Exception e){

        }
        try {
            endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(end);
        }catch (Exception e){

        }
        Date now = new Date();
        if (startDate != null && endDate != null) {
            // after and before are strict, so the exact start or end instant still counts as
            // inside the window.
            if (now.after(endDate) || now.before(startDate)){
                expired = true;
            }
        }
        return expired;
    }

    public ViewGroup containerView;
    public ViewGroup getContainerView() {
        return containerView;
    }
    /**
     * Returns null here; load() stores whatever this returns in enterView, so a subclass supplies
     * the entry view by overriding it.
     */
    public View generateEntryView() {
        return null;
    }
    public View getEnterView() {
        return enterView;
    }

    /**
     * Replaced by each generateContentView call; getActView returns the most recent one.
     */
    public TxWebView webAdView;
    public View getActView() {
        return webAdView;
    }

    /**
     * Requires activityInfo to be set, since its tasks, id and url are read; this overload only
     * reports render results to IntStat and leaves the load flags and enterCallback untouched.
     */
    public View generateContentView() {
        Logger.debug(tag, "Begin to render webview");
        Logger.debug(tag, "Generate view begin at " + System.currentTimeMillis());


        //  Begin to render
        webAdView = new TxWebView(context);
        webAdView.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        ReportHelper.setupWebView(context, webAdView);

        // A new renderer replaces any earlier one; unlike the overload taking a callback, this one
        // does not copy interActiveListener or globalConfig into it.
        renderer = new SceneRenderer(context, webAdView);
        renderer.gameInfo = gameInfo;
        renderer.activityInfo = activityInfo;
        renderer.tasks = activityInfo.tasks;
        renderer.appEntryId = appEntryId;
        renderer.activityId = activityInfo.id;
        renderer.renderCallback = new RenderCallback() {
            @Override
            public void status(boolean success, int code, String msg) {
                // A failure logs event 1005 with the renderer's code and message; success logs
                // 1004.
                if (!success) {
                    HashMap<String, Object> datas = ReportHelper.buildParams(getAppEntryId(), activityInfo);
                    datas.put("code", String.valueOf(code));
                    datas.put("msg", msg);
                    IntStat.reportEvent(1005,
                            "ox_sdk_scene_render_failed", "", datas);
                } else {
                    Logger.debug(tag, "Generate view success at " + System.currentTimeMillis());

                    /* 渲染成功的上报 */
                    IntStat.reportEvent(1004, "ox_sdk_scene_render_success", "",
                            ReportHelper.buildParams(getAppEntryId(), activityInfo));
                }
            }
        };
        // The client is installed before loadUrl so the renderer sees page events for this URL
        // from the first request.
        webAdView.setWebViewClient(new SceneWebViewClient(context, renderer));

        webAdView.loadUrl(this.activityInfo.url);

        return webAdView;
    }

    /**
     * 异常上报
     */
    public void reportEntranceFailed(ActivityInfo activityInfo, int code, String msg) {
        // Shared by all entrance failures as event 1003; callers pass null for activityInfo when
        // no config has arrived yet, and the numeric code is stored as a string.
        HashMap<String, Object> datas = ReportHelper.buildParams(getAppEntryId(), activityInfo);
        datas.put("code", String.valueOf(code));
        datas.put("msg", msg);
        IntStat.reportEvent(1003,
                "ox_sdk_scene_entrance_failed", "", datas);
    }
    public String getAppEntryId() {
        return appEntryId;
    }

    public Handler getHandler() {
        return handler;
    }

    public SceneListener getSceneListener() {
        return sceneListener;
    }

    public EnterCallback getEnterCallback() {
        return enterCallback;
    }

    /**
     * Needs a renderer from a generateContentView call first.
     */
    public void play() {
        renderer.play();
    }

    public void onResume() {
        // Calls before renderStatus is set true are dropped rather than queued.
        if (renderStatus) {
            renderer.resume();
        }
    }

    public void onPause() {
        if (renderStatus) {
            renderer.pause();
        }
    }

    public void destroy() {
    }

    public Activity activity;
    /**
     * Also pushed into the current renderer; neither generateContentView overload copies the
     * activity into a renderer created later.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        if (null != renderer) {
            renderer.activity = activity;
        }
    }

    public void setExitCallback(ExitCallback exitCallback) {
        // Needs an existing renderer, so it must come after generateContentView.
        renderer.exitCallback = exitCallback;
    }

    //  load interactive detail info
    public void loadInterActiveInfo() {
        // Returns silently, without a listener call, when the scene is not ready; an empty profile
        // URL reports initialized(false, null) and event 1301 with code -102.
        Logger.debug(tag, "InterActive: loadInterActiveInfo");

        if (!isReady()) {
            return;
        }
        String profileUrl = InterActiveURL.getAppProfileUrl(this.context);
        if (TextUtils.isEmpty(profileUrl)) {
            if (null != this.interActiveListener) {
                this.interActiveListener.initialized(false, null);
            }

            HashMap<String, Object> extraJson = ReportHelper.buildParams(getAppEntryId(), activityInfo);
            extraJson.put("code", String.valueOf(-102));

            IntStat.reportEvent(1301, "ox_sdk_inter_active_fetch_profile_failed", "", extraJson);
            return;
        }

        HashMap<String, Object> baseParams = CommonHelper.generateBaseParams(this.context);
        // activityInfo is non-null here because isReady passed, which needs a successful load.
        baseParams.put("activity_id", this.activityInfo.id);

        HashMap<String, String> header = HttpUtils.generatePriraToHeader();
        String finalUrl = HttpUtils.generateGetUrl(profileUrl, header, baseParams);
        // The URL is signed with one header map while a freshly generated header map travels with
        // the request.
        JsonRequestHelper.get(finalUrl, HttpUtils.generatePriraToHeader(), new JsonRequestHelper.OnRequestListener() {
            @Override
            public void onSuccess(String response) {

                try {
                    Logger.debug(tag, "Get ROX InterActive info success and the result is " + response);
                    JSONObject topJson            = new JSONObject(response);
                    // The int code is turned into a string for comparison; a reply without a code
                    // field reads as 0 and takes the success branch.
                    String retCode          = topJson.optInt("code")+"";
                    if(retCode.equals("0")){
                        JSONObject dataJson       = topJson.optJSONObject("data");
                        int    triggered      = dataJson.optInt("app_water_trigged");
                        int    currentNumber  = dataJson.optInt("app_daily_water");
                        int    dailyMaxNumber = dataJson.optInt("app_daily_total");

                        InterActiveInfo interActiveInfo = new InterActiveInfo();
                        // Any non-zero app_water_trigged counts as triggered: 3 gives true, 0
                        // gives false.
                        if (triggered == 0) {
                            interActiveInfo.setTriggeredStatus(false);
                        } else {
                            interActiveInfo.setTriggeredStatus(true);
                        }

                        interActiveInfo.setCurrentNumber(currentNumber);
                        interActiveInfo.setMaxNumber(dailyMaxNumber);

                        Logger.debug(tag, "the interactive info is: " + interActiveInfo.toString());

                        if (null != interActiveListener) {
                            interActiveListener.initialized(true, interActiveInfo);
                        }

                        HashMap<String, Object> extraJson = ReportHelper.buildParams(getAppEntryId(), activityInfo);
                        IntStat.reportEvent(1300, "ox_sdk_inter_active_fetch_profile_success", "", extraJson);
                    }else {
                        if (null != interActiveListener) {
                            interActiveListener.initialized(false, null);
                        }

                        HashMap<String, Object> extraJson = ReportHelper.buildParams(getAppEntryId(), activityInfo);
                        extraJson.put("code", retCode);
                        extraJson.put("msg", topJson.optString("msg"));
                        IntStat.reportEvent(1301, "ox_sdk_inter_active_fetch_profile_failed", "", extraJson);
                    }
                } catch (JSONException e) {
                    // Unparseable JSON is reported with code -101, and an HTTP failure with its
                    // status code, both as event 1301.
                    e.printStackTrace();

                    if (null != interActiveListener) {
                        interActiveListener.initialized(false, null);
                    }

                    HashMap<String, Object> extraJson = ReportHelper.buildParams(getAppEntryId(), activityInfo);
                    extraJson.put("code", String.valueOf(-101));
                    IntStat.reportEvent(1301, "ox_sdk_inter_active_fetch_profile_failed", "", extraJson);
                }
            }

            @Override
            public void onFail(int statusCode) {
                if (null != interActiveListener) {
                    interActiveListener.initialized(false, null);
                }

                HashMap<String, Object> extraJson = ReportHelper.buildParams(getAppEntryId(), activityInfo);
                extraJson.put("code", String.valueOf(statusCode));
                IntStat.reportEvent(1301, "ox_sdk_inter_active_fetch_profile_failed", "", extraJson);
            }
        });
    }

    public void setInterActiveListener(InterActiveListener interActiveListener) {
        Logger.debug(tag, "InterActive: setInterActiveListener");

        // Also updates the current renderer; the overload of generateContentView that takes a
        // callback copies it into renderers created later.
        this.interActiveListener = interActiveListener;
        if (null != this.renderer) {
            this.renderer.interActiveListener = interActiveListener;
        }

    }

    public boolean isInterActive(String name) {
        Logger.debug(tag, "InterActive: isInterActive and name " + name);
        // True only when ready, the activity is flagged interactive and its interActiveName equals
        // name; name is dereferenced only after both activity checks pass.
        if (!isReady()) {
            return false;
        }
        if (null != this.activityInfo && this.activityInfo.interActive && name.equals(this.activityInfo.interActiveName)) {
            return true;
        }

        return false;
    }

    public void setMissionListener(ActivityMissionListener listener) {
        this.missionListener = listener;
    }

    /**
     * Event 1400 is always reported first, before the readiness check, so every call leaves a
     * fetch record even when it fails at once.
     */
    public void fetchActivityMissionStatus(final int type, int count) {
        Logger.debug(tag, "InterActive: fetch activity mission status and type: " + type + " count: " + count);

        HashMap<String, Object> extraJson = ReportHelper.buildParams(getAppEntryId(), getActivityInfo());
        extraJson.put("type", type);
        extraJson.put("count", count);

        // Each report gets its own copy so adding msg or code never alters extraJson, which the
        // asynchronous callbacks below reuse.
        HashMap<String, Object> categoryMap = new HashMap<>();
        categoryMap.putAll(extraJson);
        IntStat.reportEvent(1400, "ox_sdk_activity_mission_fetch", "", categoryMap);

        // Every failure path logs 1402 with a reason: not ready, empty URL, non-zero code, missing
        // data, parse error or HTTP status.
        if (!isReady()) {
            HashMap<String, Object> extraJson2 = new HashMap<>();
            extraJson2.putAll(extraJson);
            extraJson2.put("msg", "Scene not ready");

            IntStat.reportEvent(1402, "ox_sdk_activity_mission_fetch_failed", "", extraJson2);
            return;
        }

        String signConditionUrl = InterActiveURL.getSignCondition(this.context);
        if (TextUtils.isEmpty(signConditionUrl)) {

            HashMap<String, Object> extraJson3 = new HashMap<>();
            extraJson3.putAll(extraJson);
            extraJson3.put("msg", "Url is empty");

            IntStat.reportEvent(1402, "ox_sdk_activity_mission_fetch_failed", "", extraJson3);
            return;
        }

        HashMap<String, Object> baseParams = CommonHelper.generateBaseParams(this.context);
        // The mission is described to the server by the activity id plus condition_type and
        // condition_count.
        baseParams.put("activity_id", this.activityInfo.id);
        baseParams.put("condition_type", type);
        baseParams.put("condition_count", count);

        HashMap<String, String> header = HttpUtils.generatePriraToHeader();
        String finalUrl = HttpUtils.generateGetUrl(signConditionUrl, header, baseParams);
        JsonRequestHelper.get(finalUrl, HttpUtils.generatePriraToHeader(), new JsonRequestHelper.OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    Logger.debug(tag, "ROX fetch activity mission status success and the result is " + response);
                    JSONObject topJson = new JSONObject(response);
                    int code = topJson.optInt("code");

                    // A server error stores the code as an int and msg via opt, while an HTTP
                    // failure below stores the status code as a string.
                    if (code != 0) {
                        HashMap<String, Object> extraJson2 = new HashMap<>();
                        extraJson2.putAll(extraJson);
                        extraJson2.put("code", code);
                        extraJson2.put("msg", topJson.opt("msg"));
                        IntStat.reportEvent(1402, "ox_sdk_activity_mission_fetch_failed", "", extraJson2);
                        return;
                    }

                    JSONObject data = topJson.optJSONObject("data");

                    if (data != null) {
                        // satisified and gap go unchanged into MissionInfo, and the listener
                        // receives the original type so callers can match replies to requests.
                        int satisified = data.optInt("satisified");
                        int gap = data.optInt("gap");

                        MissionInfo missionInfo = new MissionInfo();
                        missionInfo.setStatus(satisified);
                        missionInfo.setGap(gap);

                        if (missionListener != null) {
                            missionListener.update(type, missionInfo);
                        }

                        HashMap<String, Object> extraJson2 = new HashMap<>();
                        extraJson2.putAll(extraJson);
                        IntStat.reportEvent(1401, "ox_sdk_activity_mission_fetch_success", "", extraJson2);
                    } else {
                        HashMap<String, Object> extraJson2 = new HashMap<>();
                        extraJson2.putAll(extraJson);
                        extraJson2.put("msg", "Json is empty");
                        IntStat.reportEvent(1402, "ox_sdk_activity_mission_fetch_failed", "", extraJson2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    HashMap<String, Object> extraJson2 = new HashMap<>();
                    extraJson2.putAll(extraJson);
                    extraJson2.put("msg", "Json parse error");
                    IntStat.reportEvent(1402, "ox_sdk_activity_mission_fetch_failed", "", extraJson2);
                }
            }

            @Override
            public void onFail(int statusCode) {
                HashMap<String, Object> extraJson2 = new HashMap<>();
                extraJson2.putAll(extraJson);
                extraJson2.put("code", String.valueOf(statusCode));
                IntStat.reportEvent(1402, "ox_sdk_activity_mission_fetch_failed", "", extraJson2);

                Logger.debug(tag, "ROX fetch activity mission status failed and statusCode is " + statusCode);
            }
        });
    }
    //  3. 请求用户任务的信息以及状态
    public void fetchInterActiveTaskStatus(final int taskId) {
        // Failures here are silent: not ready, empty URL, non-zero code, missing list, no matching
        // task or HTTP failure produce no listener call.
        Logger.debug(tag, "InterActive: fetchInterActiveTaskInfo and taskId " + taskId);

        if (!isReady()) {
            return;
        }
        String fetchTaskUrl = InterActiveURL.getFetchDailyTaskUrl(this.context);
        if (TextUtils.isEmpty(fetchTaskUrl)) {
            return;
        }

        HashMap<String, Object> baseParams = CommonHelper.generateBaseParams(this.context);
        baseParams.put("activity_id", this.activityInfo.id);

        HashMap<String, String> header = HttpUtils.generatePriraToHeader();
        String finalUrl = HttpUtils.generateGetUrl(fetchTaskUrl, header, baseParams);
        JsonRequestHelper.get(finalUrl, HttpUtils.generatePriraToHeader(), new JsonRequestHelper.OnRequestListener() {
            @Override
            public void onSuccess(String response) {

                try {
                    Logger.debug(tag, "ROX InterActive fetchInterActiveTaskInfo success and the result is " + response);
                    JSONObject topJson   = new JSONObject(response);
                    String retCode 		 = topJson.optInt("code")+"";
                    if(retCode.equals("0")) {
                        JSONObject dataJson  = topJson.optJSONObject("data");
                        JSONArray  taskList  = dataJson.optJSONArray("task_list");
                        if (null != taskList ) {
                            int len = taskList.length();
                            // Stops at the first task whose task_id matches; e.g. a list holding
                            // {task_id 5, status 2, current_num 3} and taskId 5 gives
                            // updateStatusFormH5(5, true, 3).
                            for (int i=0; i<len; i++) {
                                JSONObject task = taskList.getJSONObject(i);
                                if (task.optInt("task_id")  == taskId) {
                                    int currentNumber = task.optInt("current_num");
                                    int status = task.optInt("status");

                                    if (null != interActiveListener) {
                                        // Only status 2 counts as completed; any other value
                                        // reports false with the same current count.
                                        if (status == 2) {
                                            interActiveListener.updateStatusFormH5(taskId, true, currentNumber);
                                        } else {
                                            interActiveListener.updateStatusFormH5(taskId, false, currentNumber);
                                        }
                                    }
                                    return;
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(int statusCode) {
            }
        });
    }
    //  4. 向服务端提交任务的状态
    public void submitInterActiveTask(final int taskId) {
        // Unlike the status fetch, every failure here reaches the listener as
        // updateFromServer(taskId, false, null) and is logged as event 1303.
        Logger.debug(tag, "InterActive: submitInterActiveTask and taskId " + taskId);
        if (!isReady()) {
            return;
        }
        String submitTaskUrl = InterActiveURL.getUpdateDailyTaskUrl(this.context);
        if (TextUtils.isEmpty(submitTaskUrl)) {

            if (null != this.interActiveListener) {
                this.interActiveListener.updateFromServer(taskId, false, null);
            }

            HashMap<String, Object> extraJson = ReportHelper.buildParams(getAppEntryId(), activityInfo);
            extraJson.put("code", String.valueOf(-102));
            IntStat.reportEvent(1303, "ox_sdk_inter_active_daily_submit_failed", "", extraJson);
            return;
        }

        HashMap<String, Object> baseParams = CommonHelper.generateBaseParams(this.context);
        baseParams.put("activity_id", this.activityInfo.id);
        baseParams.put("task_id", taskId);

        // The base params become a JSON POST body; putOpt skips entries whose value is null
        // instead of writing them.
        JSONObject paramsJson = new JSONObject();

        for (String key : baseParams.keySet()) {
            try {
                paramsJson.putOpt(key, baseParams.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JsonRequestHelper.post(submitTaskUrl, HttpUtils.generatePriraToPostHeader(), paramsJson.toString(), new JsonRequestHelper.OnRequestListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    Logger.debug(tag, "ROX InterActive submit daily task success and the result is " + response);
                    JSONObject topJson   = new JSONObject(response);
                    String retCode 		 = topJson.optInt("code")+"";
                    if(retCode.equals("0")) {
                        JSONObject dataJson  = topJson.optJSONObject("data");
                        // A success always reports triggered true, taking the reward from
                        // reward_num and the counts from custom_data.app_water_inter.
                        int reward = dataJson.optInt("reward_num");
                        JSONObject customData = dataJson.optJSONObject("custom_data");
                        JSONObject appData = customData.optJSONObject("app_water_inter");

                        int todayWater = appData.optInt("today_water");
                        int dailyTotal = appData.optInt("daily_total");

                        InterActiveInfo interActiveInfo = new InterActiveInfo();
                        interActiveInfo.setTriggeredStatus(true);
                        interActiveInfo.setRewardedNumber(reward);
                        interActiveInfo.setCurrentNumber(todayWater);
                        interActiveInfo.setMaxNumber(dailyTotal);

                        Logger.debug(tag, "the interactive submit info is: " + interActiveInfo.toString());

                        if (null != interActiveListener) {
                            interActiveListener.updateFromServer(taskId, true, interActiveInfo);
                        }

                        HashMap<String, Object> extraJson = ReportHelper.buildParams(getAppEntryId(), activityInfo);
                        IntStat.reportEvent(1302, "ox_sdk_inter_active_daily_submit_success", "", extraJson);
                    }else {
                        if (null != interActiveListener) {
                            interActiveListener.updateFromServer(taskId, false, null);
                        }

                        // The server code and msg go into event 1303; a parse error uses code -101
                        // and an HTTP failure its status code.
                        HashMap<String, Object> extraJson = ReportHelper.buildParams(getAppEntryId(), activityInfo);
                        extraJson.put("code", retCode);
                        extraJson.put("msg", topJson.optString("msg"));
                        IntStat.reportEvent(1303, "ox_sdk_inter_active_daily_submit_failed", "", extraJson);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (null != interActiveListener) {
                        interActiveListener.updateFromServer(taskId, false, null);
                    }

                    HashMap<String, Object> extraJson = ReportHelper.buildParams(getAppEntryId(), activityInfo);
                    extraJson.put("code", String.valueOf(-101));

                    IntStat.reportEvent(1303, "ox_sdk_inter_active_daily_submit_failed", "", extraJson);
                }
            }

            @Override
            public void onFail(int statusCode) {
                if (null != interActiveListener) {
                    interActiveListener.updateFromServer(taskId, false, null);
                }

                HashMap<String, Object> extraJson = ReportHelper.buildParams(getAppEntryId(), activityInfo);
                extraJson.put("code", String.valueOf(statusCode));

                IntStat.reportEvent(1303, "ox_sdk_inter_active_daily_submit_failed", "", extraJson);
            }
        });
    }

    /**
     * Same build as the other overload, plus a transparent background, globalConfig and
     * interActiveListener copied into the renderer; the caller's callback goes straight to the
     * renderer.
     */
    public View generateContentView(RenderCallback callback) {
        //  Begin to render
        webAdView = new TxWebView(context);
        // 0x00000000 is fully transparent in ARGB, so whatever lies behind the page shows through.
        webAdView.setBackgroundColor(0x00000000);
        webAdView.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ReportHelper.setupWebView(context, webAdView);

        renderer = new SceneRenderer(context, webAdView);
        renderer.gameInfo = gameInfo;
        renderer.activityInfo = activityInfo;
        renderer.tasks = activityInfo.tasks;
        renderer.appEntryId = appEntryId;
        renderer.activityId = activityInfo.id;
        renderer.renderCallback = callback;
        renderer.globalConfig = RoxSdk.getInstance().globalConfig;

        if (null != this.interActiveListener) {
            renderer.interActiveListener = this.interActiveListener;
        }

        webAdView.setWebViewClient(new SceneWebViewClient(context, renderer));

        webAdView.loadUrl(this.activityInfo.url);

        //  add timeout check
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads the renderer field when the timer fires, so a later generateContentView
                // call within the ten seconds makes this check look at the newer renderer.
                if (renderer.loading) {
                    if (null != callback) {
                        callback.status(false, 3002, context.getResources().getString(R.string.rox_load_timeout));
                    }
                }
            }
        }, 10 * 1000);

        return webAdView;
    }

}
