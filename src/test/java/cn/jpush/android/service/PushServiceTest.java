/*
 * Exercises PushService against a local PushServer. setUp points PushSettings at the server and
 * resets the static connection flag, connection handle and local-notification store left by
 * earlier tests. It then creates the service and waits until it has connected. Tests advance the
 * main looper's virtual clock to fire the service's delayed handler messages, then inspect the
 * server's recorded logins, heartbeats, reports and IM packets. tearDown destroys the service
 * before closing the server.
 */
package cn.jpush.android.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Log;

import cn.jpush.android.PushSettings;
import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.helpers.ConnectingHelper;
import cn.jpush.android.helpers.ServiceBinder;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
	private PushServer server;
	private ServiceController<PushService> controller;
	private PushService service;

	@Before
	public void setUp() throws Exception {
		server = new PushServer();
		PushSettings.server = server.address();
		PushSettings.reports.clear();
		// These values are static and survive between tests, so they are reset before the service
		// is created.
		PushService.connected = false;
		ConnectionThread.connectionHandle.set(0);
		LocalNotificationManager.getInstance(null).clear(null);
		controller = Robolectric.buildService(PushService.class).create();
		service = controller.get();
		// Every test therefore begins with a live, logged-in connection.
		await(PushService::isConnected);
	}

	@After
	public void tearDown() throws Exception {
		controller.destroy();
		server.close();
	}

	/**
	 * Polls up to 500 times, 10 ms apart, idling the main looper, then asserts so that a timeout
	 * fails the test.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static void idle(int seconds) {
		// Moves the looper's virtual clock forward and runs every delayed message due in that
		// span; no real time passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void createdServiceConnectsAndLogsIn() {
		// Exactly one login so far, carrying this key.
		assertEquals(Arrays.asList("gamepushkey01"), server.logins);
		assertNotEquals(0, ConnectionThread.connectionHandle.get());
		assertTrue(service.onBind(new Intent()) instanceof ServiceBinder);
		Intent state = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(ConnectingHelper.ACTION_CONNECTION, state.getAction());
		assertEquals("a", state.getStringExtra("state"));
	}

	@Test
	public void heartbeatIsAnsweredAndReportsGo() throws Exception {
		// Fifteen virtual seconds bring the first heartbeat due; lastActiveTime becomes positive
		// once its answer arrives.
		idle(15);
		await(() -> service.lastActiveTime > 0);
		assertEquals(1000L, server.heartbeats.get(0)[0]); // the uid the login gave
		// After the answer, no 1022 message is left pending.
		assertFalse(service.handler.hasMessages(1022));
		await(() -> server.reports.toString().contains("\"status\""));
	}

	@Test
	public void aSkippedHeartbeatPlansTheNext() throws Exception {
		service.lastActiveTime = System.currentTimeMillis(); // an answer came just now
		idle(15);
		assertFalse(service.handler.hasMessages(1022)); // skipped
		service.lastActiveTime -= 30000L; // the host's clock is real: 30 s have passed
		// One full heartbeat interval later, the skipped heartbeat is sent.
		idle(PushSettings.getHeartbeatInterval());
		await(() -> server.heartbeats.size() == 1);
	}

	@Test
	public void reconnectsAfterTheServerDrops() throws Exception {
		server.dropConnections();
		await(() -> !PushService.isConnected());
		// After the drop a 1011 message is queued; 3 s later, the delay for a first retry, the
		// service logs in again.
		assertTrue(service.handler.hasMessages(1011));
		idle(3);
		await(() -> server.logins.size() == 2 && PushService.isConnected());
	}

	@Test
	public void imSendNeeds24Bytes() throws Exception {
		byte[] data = new byte[24];
		Arrays.fill(data, (byte) 7);
		ShadowLog.clear();
		// A 23-byte payload is rejected with an error logged under an empty tag; the 24-byte one
		// reaches the server byte for byte.
		controller.withIntent(new Intent("").putExtra("", new byte[23])).startCommand(0, 1);
		assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.type == Log.ERROR && log.tag.isEmpty()));
		controller.withIntent(new Intent("").putExtra("", data)).startCommand(0, 2);
		await(() -> server.ims.size() == 1);
		assertArrayEquals(data, server.ims.get(0));
	}

	@Test
	public void dueLocalNotificationsShowOnHeartbeatAnswer() throws Exception {
		LocalNotificationManager manager = LocalNotificationManager.getInstance(service);
		// Ids 1 and 2 are due now and id 3 is an hour away; 2 is removed before anything fires, so
		// only 1 shows.
		manager.add(service, local(1, 0));
		manager.add(service, local(2, 0));
		manager.add(service, local(3, 3600000L));
		manager.remove(service, 2);
		idle(15);
		await(() -> service.lastActiveTime > 0);
		NotificationManager notifications = service.getSystemService(NotificationManager.class);
		assertNotNull(shadowOf(notifications).getNotification(1));
		assertEquals(1, shadowOf(notifications).size());
		notifications.cancelAll();
		manager.triggerLocalNotifications(service); // 1 was dropped, 3 is not due
		manager.add(service, local(4, 0));
		// clear drops the newly added id 4 too, so the trigger shows nothing.
		manager.clear(service);
		manager.triggerLocalNotifications(service);
		assertEquals(0, shadowOf(notifications).size());
	}

	private static JPushLocalNotification local(long id, long fromNow) {
		JPushLocalNotification local = new JPushLocalNotification();
		local.id = id;
		local.fireTime = System.currentTimeMillis() + fromNow;
		return local;
	}

	@Test
	public void reconnectDelayDoublesFrom3sUpToHalfTheHeartbeatInterval() {
		service.handler.removeMessages(1005);
		service.retryCount = 5; // on a mobile network: no more tries
		service.scheduleReconnect();
		assertFalse(service.handler.hasMessages(1011));
		ConnectivityManager network = service.getSystemService(ConnectivityManager.class);
		// Switching the active network to Wi-Fi makes the service schedule retries again.
		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Each pair is a retryCount and the expected delay in seconds: 0 gives 3, 2 gives 3
		// doubled twice, which is 12, and 9 would give 3 × 2^9 = 1536 but is capped at half the
		// heartbeat interval.
		for (int[] retry : new int[][] { { 0, 3 }, { 2, 12 }, { 9, PushSettings.getHeartbeatInterval() / 2 } }) {
			service.retryCount = retry[0];
			service.scheduleReconnect();
			// The 1011 message is still pending one second before the delay ends and gone once it
			// has elapsed.
			idle(retry[1] - 1);
			assertTrue(service.handler.hasMessages(1011));
			idle(1);
			assertFalse(service.handler.hasMessages(1011));
		}
	}

	@Test
	public void twoMissedHeartbeatsCloseAndReconnect() throws Exception {
		// The server stops answering, so each heartbeat waits out its timeout and counts as
		// missed.
		server.answerHeartbeats = false;
		idle(15 + 10); // heartbeat, no answer in 10 s
		assertEquals(1, service.missedHeartbeats);
		assertTrue(PushService.isConnected());
		idle(5 + 10); // the second one: closed, reconnect in 3 s
		assertFalse(PushService.isConnected());
		idle(3);
		await(() -> server.logins.size() == 2 && PushService.isConnected());
	}
}
