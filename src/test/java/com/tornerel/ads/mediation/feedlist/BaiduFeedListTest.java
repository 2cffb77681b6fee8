/*
 * Drives the three Baidu feed-list adapters end to end through FeedList. Each load registers a
 * line item naming an adapter class on a local AdServer, loads it through FeedList with a listener
 * that records events, and pumps the main looper until that listener hears back. setUp resets the
 * Baidu AdService and gives it three placements, so the placement id a test picks decides fill, ad
 * count, video and eCPM level. Shown and clicked events come from attaching views to the
 * activity's content and performing clicks.
 */
package com.tornerel.ads.mediation.feedlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.AdService;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.config.AdSize;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedList;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.FeedAdListener;
import com.tornerel.ads.core.api.utils.ScreenUtil;
import com.tornerel.ads.core.internal.adconfig.model.LineItemConfig;
import com.tornerel.ads.core.internal.loadedad.FeedLoadedAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class BaiduFeedListTest {
    private static final int NO_FILL = AdError.NO_FILL().getCode();
    private final List<Object> events = new ArrayList<>(); // "loaded", error code, "shown"/"clicked" + Feed
    private AdServer server;
    private Activity activity;
    /**
     * The express size handed to every FeedList; a test may replace it before loading.
     */
    private AdSize size = new AdSize(300, 200);
    /**
     * Counter that gives each load its own unit id (unit1, unit2, ...), so a later load never
     * picks up an earlier line item.
     */
    private int units;

    @Before
    public void setUp() throws Exception {
        server = new AdServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TorneRelAds.init(activity, "app-1", server.getBaseUrl());
        // reset also clears the app id, so fills below depend on the SDK being initialised again
        // during each load.
        AdService.reset();
        // Arguments are ad count, eCPM level and whether the ads are video: here two image ads at
        // level 5.
        AdService.addPlacement("feed", 2, 5, false);
        AdService.addPlacement("video", 1, 3, true);
        AdService.addPlacement("zero", 1, 0, false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void smartOptListLoadsShowsClicksAndDropsExpiredAds() throws Exception {
        FeedList list = load(activity, "BaiduSmartOptFeedList", "feed");
        assertTrue(list.isReady());
        List<? extends Feed<?>> feeds = feeds(list);
        // The "feed" placement answers with two ads.
        assertEquals(2, feeds.size());
        View view = feeds.get(1).getView();
        // The dp express size, converted to px, must be set on the ad view itself.
        assertEquals(size.getWidthPx(activity), view.getLayoutParams().width);
        assertEquals(size.getHeightPx(activity), view.getLayoutParams().height);
        showAndClick(view, view);
        // Only the second feed was attached and clicked, so both events name it.
        assertEquals(Arrays.asList("loaded", "shown", feeds.get(1), "clicked", feeds.get(1)), events);
        // Idling past the 30-minute ad lifetime expires every ad, so the list stops being ready.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        assertFalse(list.isReady());
    }

    @Test
    public void portraitVideoListFallsBackToScreenSize() throws Exception {
        // A zero height makes the portrait video adapter size the ad to the whole screen, width
        // included, as the assertions below show.
        size = new AdSize(320, 0);
        Feed<?> feed = feeds(load(activity, "BaiduPortraitVideoFeedList", "video")).get(0);
        ViewGroup root = (ViewGroup) feed.getView();
        // The feed view is a wrapper; its first child is the ad view that takes the click.
        View ad = root.getChildAt(0);
        assertEquals(ScreenUtil.getScreenWidth(activity), ad.getLayoutParams().width);
        assertEquals(ScreenUtil.getScreenHeight(activity), ad.getLayoutParams().height);
        showAndClick(root, ad);
        assertEquals(Arrays.asList("loaded", "shown", feed, "clicked", feed), events);
    }

    @Test
    public void videoInterstitialNeedsAnActivity() throws Exception {
        FeedList list = load(activity, "BaiduVideoInterstitialFeedList", "video", "feed_list_mode", "6");
        assertTrue(list.isReady());
        Feed<?> feed = feeds(list).get(0);
        // The feed_list_mode extra reaches the feed data's ad mode.
        assertEquals(6, feed.getFeedData().getAdMode());
        ViewGroup container = (ViewGroup) feed.getView();
        assertEquals(size.getWidthPx(activity), container.getLayoutParams().width);
        showAndClick(container, container.getChildAt(0));
        assertEquals(Arrays.asList("loaded", "shown", feed, "clicked", feed), events);

        events.clear();
        // Loaded with the Application instead of an Activity, the interstitial list must fail as
        // an invalid request.
        list = load(activity.getApplication(), "BaiduVideoInterstitialFeedList", "video");
        assertEquals(Arrays.asList(AdError.INVALID_REQUEST().getCode()), events);
        assertFalse(list.isReady());
    }

    @Test
    public void ecpmLevelAndNoFill() throws Exception {
        load(activity, "BaiduSmartOptFeedList", "zero");
        load(activity, "BaiduSmartOptFeedList", "zero", "use_ecpm_level", "true");
        FeedList list = load(activity, "BaiduPortraitVideoFeedList", "video", "use_ecpm_level", "true");
        load(activity, "BaiduSmartOptFeedList", "unknown");
        load(activity, "BaiduPortraitVideoFeedList", "unknown");
        load(activity, "BaiduVideoInterstitialFeedList", "unknown");
        // Traced in order: "zero" loads plainly, fails internally with use_ecpm_level, since its
        // level is 0. "video" with use_ecpm_level loads. Unknown placements give no fill for the
        // first two adapters but an internal error for the interstitial one.
        assertEquals(Arrays.asList("loaded", AdError.INTERNAL_ERROR().getCode(), "loaded", NO_FILL, NO_FILL,
                AdError.INTERNAL_ERROR().getCode()), events);
        // With use_ecpm_level, the line item's eCPM becomes the video placement's level, 3.
        assertEquals(3f, ((LineItemConfig) list.getRaList().get(0).getLineItem()).getEcpm(), 0);
    }

    // A unit whose one line item names the list, loaded by a FeedList; returns when the listener heard.
    private FeedList load(Context context, String listClass, String placeId, String... extras) throws Exception {
        Map<String, String> serverExtras = new HashMap<>();
        serverExtras.put("app_id", "baidu-app");
        serverExtras.put("ad_place_id", placeId);
        // Extras come as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < extras.length; i += 2) {
            serverExtras.put(extras[i], extras[i + 1]);
        }
        String unit = "unit" + ++units;
        // The adapter class name is built from this test's package, where the adapters live.
        server.addLineItem(unit, "baidu", 1, BaiduSmartOptFeedList.class.getPackage().getName() + "." + listClass,
                serverExtras, 1f);
        FeedList list = new FeedList(context);
        list.setAdUnitId(unit);
        list.setExpressAdSize(size);
        list.setListener(new FeedAdListener() {
            public void onAdLoaded() {
                events.add("loaded");
            }

            public void onAdFailedToLoad(AdError error) {
                events.add(error.getCode());
            }

            public void onAdClicked(Feed feed) {
                events.addAll(Arrays.asList("clicked", feed));
            }

            public void onAdShown(Feed feed) {
                events.addAll(Arrays.asList("shown", feed));
            }
        });
        list.load();
        // Waits for exactly one more event, the load result; show and click events are added later
        // by showAndClick.
        await(events.size() + 1);
        return list;
    }

    private void await(int n) throws InterruptedException {
        // Unlike the reward test's await, this one does not fail on timeout; a missing event shows
        // up as a wrong events list.
        for (long end = System.currentTimeMillis() + 10000; events.size() < n && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<? extends Feed<?>> feeds(FeedList list) {
        // Only the first loaded ad is read; its inner list holds every Feed answered for that
        // request.
        return ((FeedLoadedAd) list.getRaList().get(0)).innerGetFeedList();
    }

    private void showAndClick(View view, View clickable) throws InterruptedException {
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        // Waits until the total is 3 ("loaded" plus the two "shown" entries), which needs the
        // attach callback to have run.
        await(3);
        clickable.performClick();
    }
}
