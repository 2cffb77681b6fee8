/*
 * Tests RewardVerifyHelper.requestVerify against a local AdServer. setUp registers one line item
 * for unit "u1", points the SDK at that server and waits for the unit's config to load, so every
 * test has a real LineItemConfig. Each check goes through verify(), which pumps the main looper
 * until the callback hands back a token. It then asserts either the server's token shape or an
 * empty token when the request cannot be made or is refused.
 */
package com.tornerel.ads.core.internal.rewardverify;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.model.Network;
import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.tornerel.ads.core.internal.adconfig.AdConfigManager;
import com.tornerel.ads.core.internal.adconfig.model.LineItemConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class RewardVerifyHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AdServer server;
    private LineItemConfig lineItem;

    @Before
    public void setUp() throws Exception {
        server = new AdServer();
        server.addLineItem("u1", "bd", 7, "any.Adapter", Collections.<String, String>emptyMap(), 2);
        TorneRelAds.init(context, "app-1", server.getBaseUrl());
        // The callback keeps the first line item of the loaded config. await pumps the main looper
        // so that a callback posted there can run.
        AdConfigManager.getInstance().loadAdUnitConfig(context, "u1", (config, code, msg, desc) -> lineItem = config.getLineItems().get(0));
        await(() -> lineItem != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void verifyGetsTheServersTokenForTheRequest() throws Exception {
        String token = verify(lineItem, "r1"); // network ad unit : install reference : request digest
        // Only the prefix is compared, because the digest after it varies per request. The token
        // is passed as the message so that a failure shows it whole.
        assertTrue(token, token.startsWith("u1.bd:" + FileProvider.getReference() + ":"));
    }

    @Test
    public void failedPostOrRefusedRequestGivesEmptyToken() throws Exception {
        assertEquals("", verify(null, "r2")); // unknown line item: code 404
        // With the server stopped the POST cannot connect, and that too must still call back, with
        // an empty token.
        server.stop();
        assertEquals("", verify(lineItem, "r3"));
        // An anonymous subclass is used so that getNetwork returns null for a config that
        // otherwise parses normally.
        LineItemConfig noNetwork = new LineItemConfig(new JSONObject("{\"name\":\"n\",\"network\":1,\"className\":\"c\"}")) {
            @Override
            public Network getNetwork() {
                return null;
            }
        };
        assertEquals("", verify(noNetwork, "r4")); // fails before the request is sent
    }

    /**
     * Written by the callback and polled by await. verify resets it to null each time so that an
     * earlier result is not taken for the current one.
     */
    private String token;

    private String verify(LineItemConfig item, final String reqId) throws Exception {
        token = null;
        RewardVerifyHelper.requestVerify(context, item, null, reqId, AdContentInfo.IsApp.YES, (id, t) -> {
            // The callback must echo the request id it was given.
            assertEquals(reqId, id);
            token = t;
        });
        await(() -> token != null);
        return token;
    }

    private static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Polls every 10 ms for up to 10 s and fails the test on timeout. Each round idles the
        // main looper, since under Robolectric the test thread is the main thread and posted
        // callbacks would otherwise never run.
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
