/*
 * Drives four SDKs in turn inside one Robolectric run, against local servers: the game SDK's
 * lifecycle forwarding and plug-in loading; the push service's login, heartbeat, IM packet and
 * download; a scene's load and its interactive info; and an ad feed list, a stream pool item and a
 * reward verify. Each step prints what it observed. Callbacks write into the one-slot result
 * array, which take() polls and then clears. await() idles the main looper in 10 ms steps up to
 * 500 times and throws if the condition still fails.
 */
package com.we.game.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import cn.jpush.android.PushSettings;
import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.data.ResourceData;
import cn.jpush.android.service.DownloadService;
import cn.jpush.android.service.PushService;

import com.baidu.mobads.sdk.api.AdService;
import com.prirato.sdk.RichOXH5Error;
import com.prirato.sdk.core.base.RoxSdk;
import com.prirato.sdk.core.interactive.InterActiveInfo;
import com.prirato.sdk.core.interactive.InterActiveListener;
import com.prirato.sdk.core.scene.DefaultScene;
import com.prirato.sdk.core.scene.SceneListener;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedList;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.FeedAdListener;
import com.tornerel.ads.core.api.stream.AdapterAdParams;
import com.tornerel.ads.core.api.stream.ClientPosition;
import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.tornerel.ads.core.internal.adconfig.model.LineItemConfig;
import com.tornerel.ads.core.internal.loader.PositionLoader;
import com.tornerel.ads.core.internal.loader.StreamAdLoader;
import com.tornerel.ads.core.internal.rewardverify.RewardVerifyHelper;
import com.we.game.sdk.core.WeGameSdk;
import com.we.game.sdk.core.factory.PluginFactory;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;

import standin.AdServer;
import standin.FileServer;
import standin.PushServer;
import standin.SceneServer;

/** The host's and the game's part, run under Robolectric: starts the stand-ins and each part's entry point. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DemoApplication.class)
public class Example {
    /**
     * One slot that whichever callback fires writes into; take() reads it and sets it back to
     * null, so the next step waits for a fresh value rather than the previous one.
     */
    private final Object[] result = new Object[1];

    @Test
    public void run() throws Exception {
        // game SDK: the Application forwarded to the listener; the activity loads the plug-ins
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric has built DemoApplication, named in @Config, before the activity exists, so
        // any listener the proxy constructed has already recorded its calls here.
        print("application calls reaching " + DemoListener.class.getSimpleName(), DemoListener.last.calls);
        // init gets the live activity before initPlugin runs; the type-1 plug-in, DemoPlugin,
        // takes an Activity in its constructor.
        WeGameSdk.getInstance().init(activity);
        print("plug-in of type 1", PluginFactory.getInstance().initPlugin(1));

        // push: connect, one heartbeat, one IM packet, one download
        PushServer push = new PushServer();
        FileServer files = new FileServer();
        // Must be set before the service is built, because ConnectionThread splits this
        // "host:port" string when it opens its socket.
        PushSettings.server = push.address();
        ServiceController<PushService> service = Robolectric.buildService(PushService.class).create();
        await(PushService::isConnected);
        print("push logins", push.logins);
        // Moves the main looper's virtual clock 15 s ahead, so delayed messages due within that
        // span run now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        await(() -> !push.heartbeats.isEmpty());
        print("heartbeats answered", push.heartbeats.size());
        // Hands the running service an intent carrying a 24-byte extra; the next wait expects the
        // server to record it as an IM packet.
        service.withIntent(new Intent("").putExtra("", new byte[24])).startCommand(0, 1);
        await(() -> !push.ims.isEmpty());
        print("IM packet bytes received", push.ims.get(0).length);
        ShadowEnvironment.setExternalStorageState(""); // the state the service's hidden check compares with
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        ((ShadowContextImpl) Shadow.extract(activity.getApplication().getBaseContext())).setSystemService("", notifications);
        ResourceData picture = new ResourceData();
        picture.messageId = "m1";
        // files.put returns the file's URL; DownloadWorker names the saved file after the URL's
        // last path segment, here picture.png, inside the external files directory.
        picture.url = files.put("/picture.png", new byte[] {1, 2, 3});
        Robolectric.buildService(DownloadService.class).create().withIntent(new Intent().putExtra("", picture)).startCommand(0, 1);
        // Kind 0 is the message notification: "m1".hashCode() is 109*31+49 = 3428, so the id
        // checked is 3428*2+0 = 6856.
        await(() -> shadowOf(notifications).getNotification(NotificationHelper.getNotificationId(picture, 0)) != null);
        print("downloaded to", picture.filePath);
        service.destroy();
        push.close();
        files.close();

        // scene: load an entry to onLoaded, then its interactive info
        SceneServer sceneServer = new SceneServer("app1");
        // Entry e1 is the one the DefaultScene below asks for; its only task has type 1 and id 7.
        sceneServer.entries.put("e1", new JSONObject().put("id", "a1").put("url", "http://localhost/page")
                .put("start_time", "2000-01-01 00:00:00").put("end_time", "2099-01-01 00:00:00")
                .put("tasks", new JSONArray("[{type:1,id:7}]")));
        sceneServer.water = 2;
        sceneServer.dailyTotal = 10;
        // Uses the same app id as the server, "app1", and the server's URL as the endpoint.
        RoxSdk.getInstance().init("app1", sceneServer.url());
        DefaultScene scene = new DefaultScene(activity, "e1", null);
        scene.setSceneListener(new SceneListener() {
            public void onLoaded() { result[0] = "onLoaded"; }
            public void onLoadFailed(RichOXH5Error error) { result[0] = error; }
            public void onShown() {}
            public void onClose() {}
            public void onClick() {}
        });
        scene.setInterActiveListener(new InterActiveListener() {
            public void initialized(boolean success, InterActiveInfo info) { result[0] = success + " " + info; }
            public void updateStatusFormH5(int taskId, boolean done, int count) {}
            public void updateFromServer(int taskId, boolean success, InterActiveInfo info) {}
        });
        scene.load();
        // Waits for the activity info of the entry to arrive; the enter callback and reportLoaded
        // are only called after that.
        await(() -> scene.getActivityInfo() != null);
        scene.getEnterCallback().status(true, ""); // the game's entry view is up
        scene.reportLoaded();
        // take() returns "onLoaded" on success, or the RichOXH5Error passed to onLoadFailed.
        print("scene", take());
        scene.loadInterActiveInfo();
        print("interactive info", take());
        // Claims arrive at the server asynchronously, so the code polls for them instead of
        // reading the list at once.
        await(() -> !sceneServer.claims.isEmpty());
        print("tasks claimed", sceneServer.claims);
        sceneServer.stop();

        // ads: a feed list through the Baidu adapter, an ad view from the pool, a reward token
        AdServer adServer = new AdServer();
        TorneRelAds.init(activity, "app-1", adServer.getBaseUrl());
        AdService.addPlacement("feed", 2, 5, false);
        Map<String, String> extras = new HashMap<>();
        extras.put("app_id", "baidu-app");
        extras.put("ad_place_id", "feed");
        // Line item unit1 maps to the Baidu feed adapter class, named as a string; its extras name
        // the app id and the "feed" placement added just above.
        adServer.addLineItem("unit1", "baidu", 1, "com.tornerel.ads.mediation.feedlist.BaiduSmartOptFeedList", extras, 2f);
        adServer.setPosition("unit1", 5, 1);
        FeedList feedList = new FeedList(activity);
        feedList.setAdUnitId("unit1");
        feedList.setListener(new FeedAdListener() {
            public void onAdLoaded() { result[0] = "onAdLoaded"; }
            public void onAdFailedToLoad(AdError error) { result[0] = error; }
            public void onAdClicked(Feed feed) {}
            public void onAdShown(Feed feed) {}
        });
        feedList.load();
        print("feed list", take());
        // getRaList holds the ads the feed list loaded; its first entry is used for the reward
        // verify below.
        print("loaded ads", feedList.getRaList().size());
        // A separate loader for the same unit with type FeedList, so its positions and pool come
        // from the same line item.
        StreamAdLoader stream = new StreamAdLoader(new AdapterAdParams("unit1", AdapterAdParams.AdType.FeedList));
        stream.loadPosition(new PositionLoader.Callback() {
            public void onPosition(ClientPosition position) { result[0] = position.getFixedPositions(); }
            public void onNoPosition() { result[0] = "no position"; }
        });
        print("stream positions", take());
        stream.loadAd(activity);
        ViewGroup item = null;
        // getAdItemView returns null until the pool holds an ad, so it is retried after each idle,
        // up to 500 times (about 5 s of sleeping).
        for (int i = 0; i < 500 && item == null; i++) {
            idle();
            item = stream.getAdItemView(activity, null);
        }
        print("ad pool item view", item + " holding " + item.getChildAt(0));
        LineItemConfig lineItem = (LineItemConfig) feedList.getRaList().get(0).getLineItem();
        RewardVerifyHelper.requestVerify(activity, lineItem, null, "req-1", AdContentInfo.IsApp.YES,
                (reqId, token) -> result[0] = reqId + " -> " + token);
        print("reward verify", take());
        adServer.stop();
    }

    private static void print(String what, Object value) {
        System.out.println("[example] " + what + ": " + value);
    }

    /**
     * Blocks through await() until some callback fills the slot, then empties the slot and returns
     * what it held.
     */
    private Object take() throws InterruptedException {
        await(() -> result[0] != null);
        Object value = result[0];
        result[0] = null;
        return value;
    }

    private static void idle() throws InterruptedException {
        // The real sleep lets socket and download threads make progress; idle() then runs whatever
        // those threads posted to the main looper, where the callbacks arrive.
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Stops early once the condition holds; it checks the condition again after the loop so
        // that the last idle is counted.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("no answer");
        }
    }
}
