/*
 * Checks StreamAdLoader and FeedList against a local AdServer. setUp initialises the SDK against
 * the server and gives unit u1 three line items that use the TestFeedList adapter, each with a
 * title and a value that orders them. It also sets u1's repeat interval and fixed positions, and
 * gives unit u2 one line item whose adapter class does not exist. Position callbacks write into
 * the shared position and noPosition fields, and await polls a condition while idling the main
 * looper.
 */
package com.tornerel.ads.core.internal.loader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedData;
import com.tornerel.ads.core.api.ad.feedlist.FeedList;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.FeedAdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.stream.AdapterAdParams;
import com.tornerel.ads.core.api.stream.ClientPosition;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.core.custom.base.BaseFeedList;
import com.tornerel.ads.core.internal.ad.AdInstance;
import com.tornerel.ads.core.internal.adconfig.model.LineItemConfig;
import com.tornerel.ads.core.internal.loadedad.LoadedAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class StreamAdLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AdServer server;
    private ClientPosition position;
    private boolean noPosition;

    @Before
    public void setUp() throws Exception {
        server = new AdServer();
        TorneRelAds.init(context, "app-1", server.getBaseUrl());
        // The value after each colon ranks the item: high (3) is served first, then mid (2), then
        // low (1), whatever the insertion order.
        for (String name : new String[]{"low:1", "high:3", "mid:2"}) {
            String[] p = name.split(":");
            server.addLineItem("u1", p[0], 9, TestFeedList.class.getName(),
                    Collections.singletonMap("title", p[0]), Float.parseFloat(p[1]));
        }
        // u1 repeats every 5 items, with fixed slots at 2 and 7, as the assertions below expect.
        server.setPosition("u1", 5, 2, 7);
        server.addLineItem("u2", "gone", 9, "no.such.Adapter", Collections.<String, String>emptyMap(), 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void streamGetsPositionsAndBestUnshownAdFirst() throws Exception {
        StreamAdLoader loader = new StreamAdLoader(new AdapterAdParams("u1", AdapterAdParams.AdType.FeedList));
        loader.loadPosition(callback);
        // loadAd returns at once with the instance still loading; the test waits for both the
        // position and the load to finish.
        final AdInstance ad = loader.loadAd(context);
        assertTrue(ad.isLoading());
        await(() -> position != null && !ad.isLoading());
        assertEquals(Arrays.asList(2, 7), position.getFixedPositions());
        assertEquals(5, position.getRepeatInterval());
        assertTrue(ad.isReady());
        // All three line items loaded, one TestFeedList each.
        assertEquals(3, ad.getRaList().size());

        // The item view shows the top-ranked ad and marks it shown; its tag is the default
        // view-holder tag.
        ViewGroup item = loader.getAdItemView(context, new FrameLayout(context));
        assertEquals(AdapterAdParams.DEFAULT_VIEWHOLDER_ITEM_TAG, item.getTag());
        assertEquals("high", ((TextView) ((ViewGroup) item.getChildAt(0)).getChildAt(0)).getText());
        // pollNextAd hands out the remaining unshown ads in rank order and returns null when none
        // are left; resetShown makes all three available again.
        assertEquals("mid", name(loader.pollNextAd()));
        assertEquals("low", name(loader.pollNextAd()));
        assertNull(loader.pollNextAd());
        loader.resetShown();
        assertEquals("high", name(loader.pollNextAd()));
        // A second loadAd returns the same instance instead of starting a new load.
        assertSame(ad, loader.loadAd(context));
    }

    @Test
    public void unitWithoutPositionOrAdsEndsInNoPositionAndLoadError() throws Exception {
        final AdError[] errors = new AdError[2];
        // u2 is configured but its only adapter cannot be created, and unknown is not configured
        // at all; both must end in onNoPosition and a load error.
        for (final String unit : new String[]{"u2", "unknown"}) {
            // Reset on each pass so the wait below sees this unit's callback, not the previous
            // one.
            noPosition = false;
            new PositionFetcher().loadPosition(unit, callback);
            FeedList feedList = new FeedList(context);
            feedList.setAdUnitId(unit);
            feedList.setListener(new FeedAdListener() {
                public void onAdLoaded() {
                    fail();
                }

                public void onAdFailedToLoad(AdError error) {
                    // Index 0 collects the error for u2 and index 1 the error for the unknown
                    // unit.
                    errors[unit.equals("u2") ? 0 : 1] = error;
                }

                public void onAdClicked(Feed feed) {
                }

                public void onAdShown(Feed feed) {
                }
            });
            feedList.load();
            await(() -> noPosition && !feedList.isLoading());
            assertNull(position);
            assertFalse(feedList.isReady());
        }
        // The u2 error names the missing adapter class, and the other carries the server's 404
        // text.
        assertTrue(errors[0].getMessage(), errors[0].getMessage().contains("no.such.Adapter"));
        assertTrue(errors[1].getMessage(), errors[1].getMessage().contains("[404] unknown ad unit"));
    }

    /**
     * Shared by both tests; it only writes the fields that await checks.
     */
    private final PositionLoader.Callback callback = new PositionLoader.Callback() {
        public void onPosition(ClientPosition p) {
            position = p;
        }

        public void onNoPosition() {
            noPosition = true;
        }
    };

    private static String name(LoadedAd ad) {
        return ((LineItemConfig) ad.getLineItem()).getName();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // The 10 s deadline is measured in real time and checked before each poll; the condition
        // is evaluated again after every 10 ms sleep.
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** An adapter whose one ad is its line item's "title" extra, shown as a TextView. */
    public static class TestFeedList extends BaseFeedList<String> {
        /**
         * Read from the line item's server extras at construction; setUp gives each item its own
         * title.
         */
        private final String title;

        public TestFeedList(Context context, ILineItem lineItem, FeedAdListener listener) {
            super(context, lineItem, listener);
            title = lineItem.getServerExtras().get("title");
        }

        public void loadAd(int loadNum) {
            // Reports a load at once without any network work, whatever loadNum asks for.
            getFeedAdListener().onAdLoaded();
        }

        public boolean isReady() {
            return true;
        }

        public List<Feed<String>> getFeedList(CustomFeedList<String> feedList) {
            // Always one feed, with the title itself as the ad.
            return Collections.singletonList(new Feed<>(feedList, title));
        }

        public FeedData getFeedData(String ad) {
            return new FeedData();
        }

        /**
         * Adds a TextView with the title to the layout's root and returns that root; the stream
         * test reads the TextView back through the item view.
         */
        public View getView(String ad, FeedType feedType, NativeAdLayout layout) {
            TextView view = new TextView(layout.getRootLayout().getContext());
            view.setText(ad);
            layout.getRootLayout().addView(view);
            return layout.getRootLayout();
        }

        public Object getNetworkAd() {
            return title;
        }

        public void destroy() {
        }
    }
}
