/*
 * Drives ActivityActionHandler through real PushActivity and PopWinActivity instances built by
 * Robolectric. Each action is judged by its visible side effect: started activities and services,
 * toasts, notifications, dialogs, broadcasts, and entries in the static PushSettings.reports list.
 * setUp clears that list and builds one MessageData whose intentUri carries a known action, so
 * later checks can recognise it.
 */
package cn.jpush.android.action;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;

import cn.jpush.android.PushConfig;
import cn.jpush.android.PushSettings;
import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.data.ApkTask;
import cn.jpush.android.data.BasePushData;
import cn.jpush.android.data.MessageData;
import cn.jpush.android.service.DownloadService;
import cn.jpush.android.ui.PopWinActivity;
import cn.jpush.android.ui.PushActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityActionHandlerTest {
	private MessageData message;
	private ShadowApplication app;

	@Before
	public void setUp() {
		// The reports list is static and outlives each test, so it is cleared here; otherwise the
		// contains checks could match output from an earlier test.
		PushSettings.reports.clear();
		app = shadowOf(RuntimeEnvironment.getApplication());
		message = new MessageData();
		message.messageId = "m7";
		message.title = "Hello";
		message.intentUri = "intent:#Intent;action=com.we.game.OPEN;end";
	}

	/**
	 * Starts the page with the push data under an empty extra key and runs it through setup(),
	 * which means create, start and resume, before returning it.
	 */
	private static <T extends android.app.Activity> T open(Class<T> page, BasePushData data) {
		return Robolectric.buildActivity(page, new Intent().putExtra("", data)).setup().get();
	}

	@Test
	public void pageActionsDoWhatTheySay() {
		PushActivity page = open(PushActivity.class, message);
		ActivityActionHandler actions = page.actionHandler;
		((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0).performClick(); // the page's tap
		assertEquals("com.we.game.OPEN", app.getNextStartedActivity().getAction());
		actions.showToast("hi");
		assertEquals("hi", ShadowToast.getTextOfLatestToast());
		actions.showNotice("news");
		assertEquals(1, shadowOf(page.getSystemService(NotificationManager.class)).size());
		actions.showAlert("T", "B", "1");
		assertNotNull(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
		// Only a class name is passed, so a started intent naming PopWinActivity shows that the
		// name was turned into a component.
		actions.startActivityByName(PopWinActivity.class.getName(), "f");
		assertEquals(PopWinActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
		actions.launchAction("com.we.game.ACT", "{}");
		assertEquals("{}", app.getNextStartedActivity().getStringExtra(""));
		// The flag is static and is switched on before showDebugInfo; the final check expects the
		// dbg text among the reports.
		PushConfig.debugMode = true;
		actions.showDebugInfo("dbg");
		// With false as its second argument, handleResult leaves the page running, unlike the call
		// in the 1100 test that passes true and finishes it.
		actions.handleResult("7", "false", "true");
		assertEquals(NotificationHelper.ACTION_STATE, app.getBroadcastIntents().get(0).getAction());
		assertFalse(page.isFinishing());
		// completeAction writes its second argument into the message's params and finishes the
		// page, as the next three lines check.
		actions.completeAction("8", "p");
		assertEquals("p", message.params);
		assertTrue(page.isFinishing());
		String sent = PushSettings.reports.toString();
		// Each result is reported with a JSON code field, so codes 7 and 8 must both appear; the
		// message argument prints the whole list if the check fails.
		assertTrue(sent, sent.contains("dbg") && sent.contains("\"code\":7") && sent.contains("\"code\":8"));
	}

	@Test
	public void dispatchGoesFromPopUpToPageToDownload() {
		ApkTask task = new ApkTask();
		PopWinActivity popUp = open(PopWinActivity.class, task);
		// Dispatching from the pop-up starts the full PushActivity and finishes the pop-up.
		popUp.actionHandler.dispatchToPopWin("meta");
		Intent page = app.getNextStartedActivity();
		assertEquals(PushActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(popUp.isFinishing());
		// The intent the pop-up started is replayed into a new PushActivity, so the page sees
		// exactly the data the pop-up handed on.
		PushActivity full = Robolectric.buildActivity(PushActivity.class, page).setup().get();
		// For the ApkTask carried over from the pop-up, the page hands off to DownloadService and
		// finishes.
		full.actionHandler.dispatchToPushActivity();
		assertEquals(DownloadService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		assertTrue(full.isFinishing());
		PushActivity other = open(PushActivity.class, message);
		// Only the started intent's data is checked; nothing fetches the loopback URL.
		other.actionHandler.openUrlAndFinish("http://127.0.0.1/news");
		assertEquals("http://127.0.0.1/news", app.getNextStartedActivity().getDataString());
		assertTrue(other.isFinishing());
	}

	@Test
	public void badCodeReports1100AndUnknownClassStartsNothing() {
		PushActivity page = open(PushActivity.class, message);
		// A non-numeric code is reported as 1100, and the true second argument finishes the page.
		page.actionHandler.handleResult("x", "true", "false");
		assertTrue(PushSettings.reports.toString().contains("\"code\":1100"));
		assertTrue(page.isFinishing());
		// Logs are cleared first so the error-level check counts only the unknown-class attempt.
		ShadowLog.clear();
		// An unknown class name starts nothing and logs an error instead of throwing.
		page.actionHandler.startActivityByName("no.such.Page", null);
		assertNull(app.getNextStartedActivity());
		assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.type == Log.ERROR));
	}
}
