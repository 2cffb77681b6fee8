/*
 * Runs DownloadService against a local FileServer, handing it ApkTask and ResourceData items and
 * judging each outcome by the notification it posts. The content intent saved in that notification
 * shows what a tap would do: open the file, reach PushReceiver, or restart the service for a
 * retry. The service is created once per test in setUp, and each task is delivered through
 * startCommand, as the host would. tearDown closes the file server after each test.
 */
package cn.jpush.android.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.data.ApkTask;
import cn.jpush.android.data.BasePushData;
import cn.jpush.android.data.ResourceData;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;

import standin.FileServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	private FileServer files;
	private ServiceController<DownloadService> controller;
	private NotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		files = new FileServer();
		// the host state the service's hidden strings ask for: storage state "", notification service named ""
		ShadowEnvironment.setExternalStorageState("");
		Application app = RuntimeEnvironment.getApplication();
		notifications = app.getSystemService(NotificationManager.class);
		((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService("", notifications);
		controller = Robolectric.buildService(DownloadService.class).create();
	}

	@After
	public void tearDown() {
		files.close();
	}

	// hands the task to the service as the host would, and waits for the notification of the given kind
	private Intent run(BasePushData task, int kind) throws InterruptedException {
		// Flags 0 and start id 1; the task travels under the empty extra key.
		controller.withIntent(new Intent().putExtra("", task)).startCommand(0, 1);
		// The notification id is derived from the task and the kind, so finished and progress
		// notices of one task can be told apart.
		int id = NotificationHelper.getNotificationId(task, kind);
		// Polls up to 500 times, 10 ms apart, which is about 5 s, idling the main looper each time
		// so work posted to it runs, until this notification exists.
		for (int i = 0; i < 500 && shadowOf(notifications).getNotification(id) == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// If nothing appeared, getNotification returns null and this line throws; the saved intent
		// is what the notification's pending intent would send.
		return shadowOf(shadowOf(notifications).getNotification(id).contentIntent).getSavedIntent();
	}

	@Test
	public void downloadsEndInTheirNotification() throws Exception {
		byte[] apk = new byte[20000];
		Arrays.fill(apk, (byte) 3);
		ApkTask game = new ApkTask();
		game.messageId = "m1";
		game.packageName = "com.example.game";
		game.url = files.put("/game.apk", apk);
		// Kind 0 is awaited as the finished notice; the progress notice uses kind 1 and must be
		// gone afterwards, as checked below.
		Intent open = run(game, 0);
		assertArrayEquals(apk, Files.readAllBytes(new File(game.apkPath).toPath()));
		assertEquals(Uri.fromFile(new File(game.apkPath)), open.getData());
		// A finished APK is recorded in the push_installs preferences, keyed by package name, with
		// the message id as the value.
		assertEquals("m1", controller.get().getSharedPreferences("push_installs", 0).getString("com.example.game", null));
		assertNull(shadowOf(notifications).getNotification(NotificationHelper.getNotificationId(game, 1))); // progress gone
		ResourceData picture = new ResourceData();
		picture.messageId = "m2";
		picture.url = files.put("/picture.png", new byte[] { 1, 2 });
		Intent view = run(picture, 0);
		assertEquals(Uri.fromFile(new File(picture.filePath)), view.getData());
	}

	@Test
	public void anApkWhoseConditionsAreNotMetIsFetchedAndEndsAsItsTaskAsks() throws Exception {
		ApkTask game = new ApkTask();
		game.messageId = "m5";
		game.url = files.put("/later.apk", new byte[] { 7, 7 });
		// The condition names a package that is not installed, so it is unmet, yet the file is
		// still fetched.
		game.conditions = new String[] { "com.example.absent" };
		// With both flags set, the result notification targets PushReceiver and the installer is
		// started for the fetched file.
		game.notifyWhenDone = game.installWhenDone = true;
		Intent shown = run(game, 0);
		assertArrayEquals(new byte[] { 7, 7 }, Files.readAllBytes(new File(game.apkPath).toPath()));
		assertEquals(PushReceiver.class.getName(), shown.getComponent().getClassName());
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Uri.fromFile(new File(game.apkPath)), install.getData());
		// Once done, the task no longer sits in the static pendingTasks collection.
		assertFalse(DownloadService.pendingTasks.contains(game));
	}

	@Test
	public void failedDownloadsShowTheirResult() throws Exception {
		ApkTask missing = new ApkTask();
		missing.messageId = "m3";
		// Swapping game for none in the path keeps the same server but asks for a file it does not
		// hold.
		missing.url = files.put("/game.apk", new byte[1]).replace("game", "none"); // 404: status 3, no retry
		// A null component means the notification's intent does not point back at the service.
		assertNull(run(missing, 1).getComponent());
		ApkTask unreachable = new ApkTask();
		unreachable.messageId = "m4";
		// Binding and then closing a ServerSocket leaves a local port with no listener, so the
		// download's connection is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			unreachable.url = "http://127.0.0.1:" + closed.getLocalPort() + "/game.apk";
		}
		Intent retry = run(unreachable, 1); // connection refused: status 2, the notification restarts it
		assertEquals(DownloadService.class.getName(), retry.getComponent().getClassName());
		// The retry intent carries the task back with retryState set to -1.
		assertEquals(-1, ((BasePushData) retry.getSerializableExtra("")).retryState);
	}
}
