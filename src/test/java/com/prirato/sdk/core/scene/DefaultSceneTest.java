/*
 * Tests DefaultScene end to end against a local SceneServer. Each entry is a JSON activity with a
 * URL, a time window, an interactive name and two tasks. The scene loads the entry, checks its
 * window, renders it in a WebView and asks the server for interactive, mission and task state. The
 * test class acts as every listener the scene accepts; each callback appends a short string to
 * calls, and tests compare those strings or wait for them with await while idling the main looper.
 * Events reported by the SDK are read back from the server by name.
 */
package com.prirato.sdk.core.scene;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.prirato.base.event.IntStat;
import com.prirato.sdk.RichOXH5Error;
import com.prirato.sdk.core.base.RenderCallback;
import com.prirato.sdk.core.base.RoxSdk;
import com.prirato.sdk.core.interactive.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import standin.SceneServer;

import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DefaultSceneTest implements SceneListener, InterActiveListener, ActivityMissionListener, RenderCallback {
    SceneServer server;
    DefaultScene scene;
    final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new SceneServer("app1");
        entry("e1", "http://127.0.0.1/p1", "2000-01-01 00:00:00", "2099-01-01 00:00:00");
        // RoxSdk is a singleton, so init must point it at this test's server before any scene is
        // built.
        RoxSdk.getInstance().init("app1", server.url());
        scene = scene("e1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    void entry(String id, String url, String start, String end) throws Exception {
        // The task list holds one type 1 task with id 7 and one type 2 task with id 8; loading is
        // expected to claim only the type 1 task.
        server.entries.put(id, new JSONObject().put("id", "a-" + id).put("url", url).put("start_time", start)
                .put("end_time", end).put("inter_active", true).put("inter_active_name", "water")
                .put("tasks", new JSONArray("[{type:1,id:7},{type:2,id:8}]")));
    }

    DefaultScene scene(String entryId) {
        DefaultScene s = new DefaultScene(RuntimeEnvironment.getApplication(), entryId, null);
        s.setSceneListener(this);
        s.setInterActiveListener(this);
        s.setMissionListener(this);
        return s;
    }

    /**
     * Waits until the activity info arrives, then marks the enter view as shown and calls
     * reportLoaded, which leads to onLoaded.
     */
    void loadReady() {
        scene.load();
        await(() -> scene.getActivityInfo() != null);
        scene.getEnterCallback().status(true, "");   // the app's enter view is up
        scene.reportLoaded();
    }

    /**
     * Returns and removes the failure string, so a later call in the same test waits for a failure
     * of its own.
     */
    String loadFails(String entryId) {
        scene = scene(entryId);
        scene.load();
        await(() -> calls.stream().anyMatch(c -> c.startsWith("failed")));
        return calls.remove(calls.size() - 1);
    }

    void await(BooleanSupplier done) {
        // Up to 1000 polls, 5 ms apart, which is about 5 s; the failure message lists every call
        // recorded so far.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(calls.toString(), done.getAsBoolean());
    }

    void expect(String call) {
        await(() -> calls.contains(call));
    }

    JSONObject event(String name) {
        // Returns the first server event with that name, or null.
        return server.events.stream().filter(e -> e.optString("name").equals(name)).findFirst().orElse(null);
    }

    @Test
    public void loadReachesOnLoadedAndClaimsTypeOneTasks() {
        loadReady();
        // Only one callback has fired: no failure and no render yet.
        assertEquals(List.of("loaded"), calls);
        assertTrue(scene.isReady());
        assertEquals("http://127.0.0.1/p1", scene.getActivityInfo().url);
        assertTrue(scene.isInterActive("water"));
        // Only task 7, the type 1 task, is claimed.
        await(() -> server.claims.equals(List.of(7)));
        await(() -> event("ox_sdk_scene_entrance_request") != null && event("ox_sdk_scene_entrance_loaded") != null);
    }

    @Test
    public void contentViewLoadsUrlAndReportsRender() {
        loadReady();
        WebView web = (WebView) scene.generateContentView(this);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://127.0.0.1/p1", shadow.getLastLoadedUrl());
        // The shadow WebView loads nothing, so the finish is called by hand; after 10 s of idling
        // exactly one successful render appears, meaning the timeout did not report as well.
        shadow.getWebViewClient().onPageFinished(web, "http://127.0.0.1/p1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(List.of("loaded", "render true 0 "), calls);

        scene.setRenderStatus(true);
        // play evaluates JavaScript in the page, while onResume and onPause pass through to the
        // WebView.
        scene.play();
        scene.onResume();
        scene.onPause();
        assertNotNull(shadow.getLastEvaluatedJavascript());
        assertTrue(shadow.wasOnResumeCalled() && shadow.wasOnPauseCalled());

        scene.generateContentView(this);   // never finishes: the 10 s timeout reports
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        expect("render false 3002 Loading timed out");

        web = (WebView) scene.generateContentView(this);   // a failed page still "finishes": the error counts
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "no net", "http://127.0.0.1/p1");
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1/p1");
        // subList(2, ...) skips the loaded entry and the first successful render.
        assertEquals(List.of("render false 3002 Loading timed out", "render false -2 no net"), calls.subList(2, calls.size()));

        web = (WebView) scene.generateContentView();   // the scene's own callback reports the render
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1/p1");
        await(() -> event("ox_sdk_scene_render_success") != null);
    }

    @Test
    public void interActiveInfoComesFromProfile() {
        // Profile values of water 3 and daily total 10 come back as current 3 and max 10, with
        // nothing triggered or rewarded.
        server.water = 3;
        server.dailyTotal = 10;
        loadReady();
        scene.loadInterActiveInfo();
        expect("initialized true InterActiveInfo{triggered=false, rewarded=0, current=3, max=10}");
    }

    @Test
    public void missionStatusComesFromCondition() {
        // Mission type 1 has progress 2 against a target of 5, which gives status 0 and a gap of
        // 3.
        server.missions.put(1, 2);
        loadReady();
        scene.fetchActivityMissionStatus(1, 5);
        expect("update 1 MissionInfo{status=0, gap=3}");
    }

    @Test
    public void taskStatusAndSubmit() {
        // Task 8 reports as not done with 1 before the submit and as done with 2 after it; the
        // submit's answer carries reward 4, shown as rewarded 4 and current 4 out of 10.
        server.tasks.put(8, new int[]{1, 2});
        server.dailyTotal = 10;
        server.reward = 4;
        loadReady();
        scene.fetchInterActiveTaskStatus(8);
        expect("status 8 false 1");
        scene.submitInterActiveTask(8);
        expect("server 8 true InterActiveInfo{triggered=true, rewarded=4, current=4, max=10}");
        scene.fetchInterActiveTaskStatus(8);
        expect("status 8 true 2");
    }

    @Test
    public void eventsReachServer() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("k", "v");
        // The event is reported outside any scene yet arrives tagged with the app id given to
        // init, carrying its params.
        IntStat.reportEvent(7, "custom", "", params);
        await(() -> event("custom") != null);
        JSONObject e = event("custom");
        assertEquals("app1", e.optString("app_id"));
        assertEquals("v", e.optJSONObject("params").optString("k"));
    }

    @Test
    public void expiryWindow() throws Exception {
        // past has already ended, future has not yet started, and undated has an unparsable start
        // and an empty end.
        entry("past", "http://x", "2000-01-01 00:00:00", "2000-01-02 00:00:00");
        entry("future", "http://x", "2098-01-01 00:00:00", "2099-01-01 00:00:00");
        entry("undated", "http://x", "soon", "");
        // Both out-of-window entries fail with 2000 2003, while the undated one loads and is
        // ready.
        assertEquals("failed 2000 2003", loadFails("past"));
        assertEquals("failed 2000 2003", loadFails("future"));
        scene = scene("undated");
        loadReady();
        assertTrue(scene.isReady());
        scene.getActivityInfo().startTime = "2000-01-01 00:00:00";   // a window left after loading
        scene.getActivityInfo().endTime = "2000-01-02 00:00:00";
        // isReady rechecks the window on each call, not only at load time.
        assertFalse(scene.isReady());
    }

    @Test
    public void loadErrorPaths() throws Exception {
        // With no global config the load fails with 1000 1001; an empty entry id gives 1000 1003,
        // and an entry with an empty URL gives 2000 2004.
        RoxSdk.getInstance().globalConfig = null;
        assertEquals("failed 1000 1001", loadFails("e1"));
        RoxSdk.getInstance().init("app1", server.url());
        assertEquals("failed 1000 1003", loadFails(""));
        entry("nourl", "", "", "");
        assertEquals("failed 2000 2004", loadFails("nourl"));
        // An id the server lacks comes back with the server's own code 2 and its message.
        assertEquals("failed 2 unknown entry", loadFails("e9"));
        // Adding /gone to the base URL makes the HTTP request itself answer 404.
        RoxSdk.getInstance().init("app1", server.url() + "/gone");
        assertTrue(loadFails("e1").startsWith("failed 404 "));
        RoxSdk.getInstance().init("app1", server.url());
        scene = scene("e1");
        scene.load();
        await(() -> scene.getActivityInfo() != null);
        // An enter view that failed makes reportLoaded report 3000 3001, and the scene is not
        // ready.
        scene.getEnterCallback().status(false, "");
        scene.reportLoaded();
        assertEquals("failed 3000 3001", calls.get(0));
        assertFalse(scene.isReady());
    }

    @Test
    public void nonzeroCodesFail() {
        // Water already equals the daily total of 10, so submitting fails: the callback gets false
        // and no info.
        server.water = 10;
        server.dailyTotal = 10;
        loadReady();
        scene.submitInterActiveTask(8);
        expect("server 8 false null");
        server.entries.clear();   // the activity is no longer known
        scene.loadInterActiveInfo();
        expect("initialized false null");
        scene.fetchActivityMissionStatus(1, 1);
        await(() -> event("ox_sdk_activity_mission_fetch_failed") != null);
        // A failed mission fetch only emits an event and never calls update.
        assertTrue(calls.stream().noneMatch(c -> c.startsWith("update")));
    }

    /**
     * Each callback records its arguments as one space-separated string; these are the exact texts
     * the tests match.
     */
    public void onLoaded() { calls.add("loaded"); }
    public void onLoadFailed(RichOXH5Error e) { calls.add("failed " + e.code + " " + e.message); }
    public void onShown() {}
    public void onClose() {}
    public void onClick() {}
    public void initialized(boolean ok, InterActiveInfo info) { calls.add("initialized " + ok + " " + info); }
    public void updateStatusFormH5(int id, boolean done, int n) { calls.add("status " + id + " " + done + " " + n); }
    public void updateFromServer(int id, boolean ok, InterActiveInfo info) { calls.add("server " + id + " " + ok + " " + info); }
    public void update(int type, MissionInfo info) { calls.add("update " + type + " " + info); }
    public void status(boolean ok, int code, String msg) { calls.add("render " + ok + " " + code + " " + msg); }
}
