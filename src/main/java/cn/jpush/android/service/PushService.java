/*
 * Runs the push connection as an Android service. It starts a ConnectionThread on a single-thread
 * executor, tracks whether that link is up through static state, and drives heartbeats, timeouts
 * and reconnects by posting numbered messages to a ServiceHandler. Static callbacks such as
 * onConnected, onDisconnected, onHeartbeatResponse and onHeartbeatTimeout take the service as an
 * argument and update its shared counters retryCount, missedHeartbeats and lastActiveTime.
 * onStartCommand dispatches intents by action, matched against entries of the strings table, to
 * send raw protocol data, trigger heartbeats, start or stop push, forward requests, or change
 * settings and local notifications.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import cn.jpush.android.PushConfig;
import cn.jpush.android.PushSettings;
import cn.jpush.android.api.ApiFacade;
import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.helpers.ConnectingHelper;
import cn.jpush.android.helpers.CounterHelper;
import cn.jpush.android.helpers.RequestHelper;
import cn.jpush.android.helpers.ServiceBinder;
import cn.jpush.android.util.AppUtils;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.ReportHelper;
import cn.jpush.android.util.StatsHelper;
import cn.jpush.android.util.StringUtil;
import cn.jpush.android.util.SystemHelper;
import cn.jpush.android.util.WakeLockHelper;
import cn.jpush.proto.common.commands.ServiceRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends Service {
	
	/**
	 * Id of the thread that ran onCreate, recorded there; it stays 0 until the service is created.
	 */
	public static long mainThreadId;


    /**
     * Set false in onCreate when PushConfig.init or AppUtils.isServiceValid fails; onStartCommand
     * then ignores every intent and only posts message 1003.
     */
    private boolean serviceEnabled;
	/**
	 * Latest connection runnable made by startConnection; stopPush, onHeartbeatTimeout and
	 * onDestroy close it.
	 */
	ConnectionThread connectionThread;
	ExecutorService executor;
	public static String sessionKey;
	ServiceHandler handler;
	/**
	 * True between onConnected and onDisconnected. Being static it is shared, and isConnecting
	 * reads it with ConnectionThread.connectionHandle to tell an open attempt (handle set, flag
	 * false) from a live link.
	 */
	static boolean connected;
	public static boolean mDebugging = false;
	public static boolean mDebuggingPstn = false;

	/**
	 * Exponent of the reconnect backoff in scheduleReconnect; onDisconnected raises it and
	 * onConnected resets it to 0.
	 */
	int retryCount;
	private PushConfig binder;
	RequestHelper requestHelper;
	/**
	 * Unanswered heartbeats in a row; onHeartbeatTimeout raises it, onConnected, onDisconnected
	 * and onHeartbeatResponse reset it, and hasMissedTooMany trips at two.
	 */
	int missedHeartbeats;
	/**
	 * Wall-clock millis of the last heartbeat answer on the current handle, compared by
	 * sendHeartbeat against 30000 ms.
	 */
	long lastActiveTime;
	
	public PushService() {
		serviceEnabled = true;
		retryCount = 0;
		missedHeartbeats = 0;
		lastActiveTime = 0L;
		binder = null;
	}
	
	/**
	 * Table of 77 entries filled once by the static block; log texts, intent actions and extra
	 * keys below are all taken from it by index.
	 */
	static final String strings[] = new String[77];

	static {
		for (int index = 0; index < strings.length; index++) {
			strings[index] = decode("");
		}
		connected = false;
		sessionKey = decode("");
	}

	/**
	 * XORs each character with a key that repeats every five positions, then interns the result so
	 * equal entries share one String instance.
	 */
	private static String decode(String value) {
		char chars[] = value.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int keyIndex = index % 5;
			chars[index] = (char) (chars[index]
					^ (keyIndex == 0 ? 44 : keyIndex == 1 ? 95 : keyIndex == 2 ? 39 : keyIndex == 3 ? 8 : 42));
			index++;
		}
		return (new String(chars)).intern();
	}

	/**
	 * Starts a new plain thread on each call, passing the delay to ConnectionRunnable; onCreate
	 * calls it with 0 and each heartbeat answer with 1800.
	 */
	private void startWorker(long delay) {
		Logger.debug();
		(new Thread(new ConnectionRunnable(this, delay))).start();
	}

	/**
	 * Clears the backoff and miss counters so the next failure restarts at the shortest delay,
	 * broadcasts state a, and after 15 s posts message 1005, the same message sendHeartbeat
	 * cancels.
	 */
	static void onConnected(PushService service, long connection) {
		Logger.debug(strings[1], (new StringBuilder(strings[64])).append(connection).toString());
		connected = true;
		service.retryCount = 0;
		service.missedHeartbeats = 0;
		ConnectingHelper.sendConnectionChanged(service.getApplicationContext(), ConnectionState.a);
		service.handler.sendEmptyMessageDelayed(1005, 15000L);
	}

	static void onConnectionResult(PushService service, long connection, int code) {
		Logger.debug(strings[1], (new StringBuilder(strings[7])).append(connection).append(strings[6]).append(code)
				.toString());
	}

	/**
	 * The service argument is unused; this only delegates to shutdownExecutor.
	 */
	static void stopExecutor(PushService service, ExecutorService executorservice) {
		shutdownExecutor(executorservice);
	}

	// sends a heartbeat unless forced is false and the last one was answered less than 30 s ago
	static void sendHeartbeat(PushService service, boolean force) {
		// Example: with force false and the last answer 12 s ago, 12000 < 30000, so nothing is
		// sent and only the verbose log runs.
		if (force || System.currentTimeMillis() - service.lastActiveTime >= 30000L) {
			Logger.debug(strings[1], strings[3]);
			// A queued 1005 is dropped so it cannot send a second heartbeat right after this one.
			service.handler.removeMessages(1005);
			if (!ConnectionThread.stopping.get() && connected) {
				Long uid = PushSettings.getUid();
				int sid = PushSettings.getSid();
				long rid = PushSettings.getRid();
				short imLoginFlag = ConnectingHelper.getIMLoginFlag();
				(new StringBuilder(strings[5])).append(rid).append(strings[4]).append(imLoginFlag);
				Logger.debug();
				PushProtocol.HbJPush(ConnectionThread.connectionHandle.get(), uid, sid, rid, imLoginFlag);
				// Arms one 10 s timeout as message 1022; the hasMessages check stops repeated
				// heartbeats from stacking timeouts, and onHeartbeatResponse removes it when the
				// answer arrives.
				if (!service.handler.hasMessages(1022)) {
					service.handler.sendEmptyMessageDelayed(1022, 10000L);
				}
				return;
			}
		}
		Logger.verbose();
	}

	/**
	 * Both arguments are only logged; an empty one is logged as an error, not rejected, and the
	 * teardown in finally still runs.
	 */
	private void stopPush(String reason, String message) {
		try {
			(new StringBuilder(strings[8])).append(message);
			Logger.debug();
			if (StringUtil.isEmpty(reason) || StringUtil.isEmpty(message)) {
				String.format(strings[9], reason, message);
				Logger.error();
			}
		} catch (Exception exception) {
			return;
		} finally {
			// The finally block runs even when the try body throws and the catch returns, so the
			// order below always applies: cancel 1005, broadcast state b, close the connection
			// thread if any, then stopSelf.
			if (handler.hasMessages(1005)) {
				Logger.verbose();
				handler.removeMessages(1005);
			}
			ConnectingHelper.sendConnectionChanged(getApplicationContext(), ConnectionState.b);
			if (connectionThread == null) {
				Logger.warn();
			} else {
				connectionThread.close();
			}
			stopSelf();
		}
	}
	
	/**
	 * Two-stage stop: orderly shutdown with 100 ms to finish, then shutdownNow with another 100
	 * ms; a null executor returns at once, so callers need no check.
	 */
	private static void shutdownExecutor(ExecutorService executorservice) {
		Logger.verbose();
		if (executorservice == null) {
			return;
		}
		executorservice.shutdown();
		try {
			if (!executorservice.awaitTermination(100L, TimeUnit.MILLISECONDS)) {
				executorservice.shutdownNow();
				if (!executorservice.awaitTermination(100L, TimeUnit.MILLISECONDS)) {
					Logger.verbose();
				}
			}
		} catch (InterruptedException ie) {
			executorservice.shutdownNow();
			Logger.verbose();
			
			// Restores the interrupt flag that catching InterruptedException cleared, so callers
			// further up still see the interrupt.
			Thread.currentThread().interrupt();
		}
		Logger.verbose();
	}

	public static boolean isConnected() {
		return connected;
	}

	/**
	 * Restarts only when no attempt is in flight and the link is down or has missed two or more
	 * heartbeats; pending 1011 and 1005 are cancelled first so a queued retry or heartbeat does
	 * not run alongside the new connection.
	 */
	final void reconnect() {
		Logger.verbose(strings[1], strings[62]);
		if (isConnecting()) {
			Logger.debug(strings[1], strings[61]);
			return;
		}
		if (connected && !hasMissedTooMany()) {
			Logger.debug(strings[1], strings[63]);
			return;
		}
		
		handler.removeMessages(1011);
		
		handler.removeMessages(1005);
		
		startConnection();
	}

	/**
	 * Returns early, leaving every counter untouched, when the handle is 0 and push is marked
	 * stopped. Otherwise it shuts down the old executor and schedules a reconnect only with
	 * network; retryCount rises after scheduling, so this retry uses the old exponent and the next
	 * one waits twice as long.
	 */
	static void onDisconnected(PushService service, long connection) {
		Logger.debug(strings[1], (new StringBuilder(strings[65])).append(connection).toString());
		connected = false;
		boolean pushStopped = PushSettings.getPushStopped(service.getApplicationContext()) > 0;
		if (ConnectionThread.connectionHandle.get() == 0L && pushStopped) {
			Logger.debug();
			return;
		}
		service.missedHeartbeats = 0;
		ConnectingHelper.sendConnectionChanged(service.getApplicationContext(), ConnectionState.b);
		shutdownExecutor(service.executor);
		if (AppUtils.isNetworkConnected(service.getApplicationContext())) {
			service.scheduleReconnect();
		}
		service.retryCount++;
	}

	/**
	 * synchronized so two callers cannot replace executor and connectionThread at once; with no
	 * network nothing happens. Each call builds a fresh single-thread executor, shutting down a
	 * live previous one, since a shut-down executor accepts no tasks.
	 */
	private synchronized void startConnection() {
		Logger.debug(strings[1], (new StringBuilder(strings[11])).append(android.os.Process.myPid()).toString());
		if (!AppUtils.isNetworkConnected(getApplicationContext())) {
			Logger.info(strings[1], strings[12]);
			return;
		}
		if (executor != null && !executor.isShutdown()) {
			Logger.debug();
			shutdownExecutor(executor);
		}
		executor = Executors.newSingleThreadExecutor();
		connectionThread = new ConnectionThread(getApplicationContext(), handler, false);
		executor.execute(connectionThread);
	}

	static void onHeartbeatTimeout(PushService service) {
		service.missedHeartbeats++;
		Logger.debug(strings[1], (new StringBuilder(strings[66])).append(service.missedHeartbeats).toString());
		Logger.verbose(strings[1], strings[69]);
		// While an attempt is still connecting, nothing is closed; the check is simply repeated in
		// 10 s.
		if (isConnecting()) {
			Logger.debug(strings[1], strings[68]);
			service.handler.sendEmptyMessageDelayed(1005, 10000L);
			return;
		}
		// Example: connected and first miss gives missedHeartbeats 1, so 1005 is reposted in 5 s;
		// a second miss gives 2 > 1, so the connection is closed and a reconnect scheduled.
		if (!connected || service.hasMissedTooMany()) {
			if (service.connectionThread != null) {
				service.connectionThread.close();
			}
			service.scheduleReconnect();
			return;
		}
		Logger.debug(strings[1], strings[67]);
		service.handler.sendEmptyMessageDelayed(1005, 5000L);
	}

	static void onHeartbeatResponse(PushService service, long connection) {
		Logger.debug(strings[1], (new StringBuilder(strings[76])).append(connection).toString());
		// Answers tagged with an older connection handle are ignored so a late reply cannot reset
		// the counters of the current link.
		if (connection != ConnectionThread.connectionHandle.get()) {
			Logger.debug();
			return;
		}
		if (service.handler.hasMessages(1022)) {
			service.handler.removeMessages(1022);
		}
		// This timestamp lets sendHeartbeat skip unforced heartbeats for the next 30 s.
		service.lastActiveTime = System.currentTimeMillis();
		service.missedHeartbeats = 0;
		// Each answer also serves as a periodic tick for local notifications, stats, wake-lock
		// checks, reports and the worker, each behind its own setting.
		LocalNotificationManager.getInstance(service.getApplicationContext())
				.triggerLocalNotifications(service.getApplicationContext());
		if (PushSettings.isStatsEnabled()) {
			StatsHelper.report(service.getApplicationContext());
		}
		if (PushSettings.isWakeLockCheckEnabled()) {
			WakeLockHelper.check(service.getApplicationContext());
		}
		if (PushSettings.isReportTime(service.getApplicationContext())
				&& PushSettings.isReportEnabled(service.getApplicationContext())) {
			cn.jpush.android.helpers.ReportHelper.reportStatus(service.getApplicationContext(), true, sessionKey,
					mDebuggingPstn, mDebugging);
		}
		if (PushSettings.hasPendingReport()) {
			cn.jpush.android.helpers.ReportHelper.report(service.getApplicationContext(), (String) null);
		}
		if (PushSettings.isAppReportDue(service.getApplicationContext())) {
			ReportHelper.report(service.getApplicationContext());
		}
		if (PushConfig.workerEnabled) {
			service.startWorker(1800L);
		}
	}

	// retry delay doubles from 3 s and is capped at half the heartbeat interval
	final void scheduleReconnect() {
		Logger.debug(strings[1], (new StringBuilder(strings[0])).append(retryCount).toString());
		// Returns without scheduling when push is stopped, there is no network, or the service was
		// stopped by registration.
		if (ServiceInterface.isPushStopped(getApplicationContext()))
			return;
		if (!AppUtils.isNetworkConnected(getApplicationContext()))
			return;
		if (ConnectingHelper.isServiceStopedByRegister())
			return;
		int networkType = AppUtils.getNetworkType(getApplicationContext());
		// Example: retryCount 0 to 4 gives 3000, 6000, 12000, 24000 and 48000 ms; with a 60 s
		// heartbeat interval the cap is 30000, so the fifth try waits 30000.
		int delay = (int) ((3D * Math.pow(2D, retryCount)) * 1000D);
		int maxDelay = PushSettings.getHeartbeatInterval() * 1000 / 2;
		if (delay > maxDelay)
			delay = maxDelay;
		// From the sixth retry on, a reconnect is scheduled only when the network type is 1; at
		// most one 1011 stays queued, so a second call neither duplicates nor shortens the wait.
		if (retryCount < 5 || networkType == 1) {
			if (!handler.hasMessages(1011)) {
				Logger.debug(strings[1], (new StringBuilder(strings[2])).append(delay).toString());
				handler.sendEmptyMessageDelayed(1011, delay);
			} else {
				Logger.debug();
			}
		} else {
			Logger.debug();
		}
	}

	/**
	 * True from the second consecutive missed heartbeat.
	 */
	final boolean hasMissedTooMany() {
		return missedHeartbeats > 1;
	}

	static boolean isConnecting() {
		return ConnectionThread.connectionHandle.get() != 0L && !connected;
	}

	/**
	 * Returns the ServiceBinder built in onCreate, or null if called before it.
	 */
	public IBinder onBind(Intent intent) {
		Logger.debug();
		return binder;
	}

	public void onCreate() {
		Logger.info();
		
		(new StringBuilder(strings[71])).append(Thread.currentThread().getId());Logger.verbose();
		
		// Running flag, binder and thread id are set before super.onCreate; the handler created
		// just after must exist before onStartCommand or any callback runs.
		PushConfig.serviceRunning = true;
		binder = new ServiceBinder(this);
		mainThreadId = Thread.currentThread().getId();
		
		super.onCreate();
		handler = new ServiceHandler(this);
		
		Logger.debug(strings[1], strings[75]);
		if (!PushConfig.init(getApplicationContext()))
			serviceEnabled = false;
		else if (!(serviceEnabled = AppUtils.isServiceValid(getApplicationContext()))) {
			Logger.warn(strings[1], strings[73]);
		} else {
			Context context = getApplicationContext();
			String storedAppKey = PushSettings.getStoredAppKey();
			// A non-empty stored key that differs, ignoring case, from the current app key and
			// from strings[72] causes stored data to be cleared and the system helper reset.
			if (!StringUtil.isEmpty(storedAppKey) && !strings[72].equals(storedAppKey) && 
					!PushConfig.appKey.equalsIgnoreCase(storedAppKey)) {
				Logger.debug(strings[74], strings[70]);
				PushSettings.clearData();
				SystemHelper.reset(context);
			}
			AppUtils.onServiceCreated(getApplicationContext());
		}
		// Marked as started even when serviceEnabled was just set false.
		ServiceInterface.setServiceStarted(getApplicationContext(), true);
		if (PushConfig.workerEnabled)
			startWorker(0L);
	}

	public void onDestroy() {
		super.onDestroy();
		(new StringBuilder(strings[10])).append(android.os.Process.myPid());
		Logger.debug();
		PushConfig.serviceRunning = false;
		// Drops every pending message so no delayed heartbeat, timeout or reconnect fires on a
		// destroyed service.
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		AppUtils.onServiceDestroyed(getApplicationContext());
		// The connection is closed only when a handle is open.
		if (connectionThread != null && ConnectionThread.connectionHandle.get() != 0L) {
			connectionThread.close();
		}
		if (executor != null && !executor.isShutdown())
			shutdownExecutor(executor);
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.debug(strings[1], (new StringBuilder(strings[25])).append(intent).append(strings[59])
				.append(PushConfig.startFlag)
				.append(strings[58]).append(ConnectionThread.connectionHandle.get()).toString());
		// Every path through this method returns START_STICKY.
		if (!serviceEnabled) {
			Logger.debug(strings[1], strings[46]);
			handler.sendEmptyMessageDelayed(1003, 100L);
			return START_STICKY;
		}

		String action = null;
		Bundle bundle = null;
		if (intent != null) {
			action = intent.getAction();
			bundle = intent.getExtras();
		}
		if (bundle != null) {
			(new StringBuilder(strings[15])).append(bundle.toString());
			Logger.verbose();
		}
		// Intents lacking either an action or extras are ignored.
		if (action == null || bundle == null)
			return START_STICKY;
		Logger.debug(strings[1], (new StringBuilder(strings[29])).append(action).toString());
		if (strings[17].equals(action)) {
			byte data[] = bundle.getByteArray(strings[35]);
			// Payloads under 24 bytes are rejected; others are passed whole, from offset 0, on the
			// current handle.
			if (data == null || data.length < 24)
				Logger.error(strings[1], strings[22]);
			else
				PushProtocol.IMProtocol(ConnectionThread.connectionHandle.get(), data, 0);
		} else {				
			if (strings[47].equals(action)) {
				AppUtils.beginTask(this);
				// With no handle it reconnects. With one, an empty value extra sends 1005 now; a
				// nonzero delay replaces pending 1005 and 1004 with a single 1004 after that many
				// ms; otherwise 1005 is sent unless a 1004 is already waiting.
				if (ConnectionThread.connectionHandle.get() != 0L) {
					int delay = bundle.getInt(strings[54], 0);
					String heartbeatValue = bundle.getString(strings[53]);
					if (StringUtil.isEmpty(heartbeatValue))
						handler.sendEmptyMessage(1005);
					else if (delay != 0) {
						handler.removeMessages(1005);
						handler.removeMessages(1004);
						handler.sendEmptyMessageDelayed(1004, delay);
					} else {
						handler.removeMessages(1005);
						if (!handler.hasMessages(1004)) {
							handler.sendEmptyMessage(1005);
						}
					}
				} else {
					reconnect();
				}
				AppUtils.endTask();
			} else if (strings[48].equals(action)) {
				AppUtils.beginTask(this);
				String state = bundle.getString(strings[45]);
				if (!StringUtil.isEmpty(state)) {
					if (state.equals(ConnectionState.a.name())) {
						Logger.debug();
						// State a with no handle reconnects; with a handle it posts 1006 instead.
						if (ConnectionThread.connectionHandle.get() == 0L)
							reconnect();
						else
							handler.sendEmptyMessage(1006);
					} else if (state.equals(ConnectionState.b.name())) {
						Logger.debug();
					} else {
						Logger.debug();
					}
				} else {
					Logger.debug();
				}
				AppUtils.endTask();
			} else if (strings[27].equals(action)) {
				// Clears the stopped flag before connecting so onDisconnected's stopped check no
				// longer returns early.
				PushSettings.setPushStopped(getApplicationContext(), 0);
				if (ConnectionThread.connectionHandle.get() == 0L) {
					startConnection();
					return START_STICKY;
				} else {
					Logger.debug();
					return START_STICKY;
				}
			} else if (strings[26].equals(action)) {
				// Sets the stopped flag before stopPush so onDisconnected's check sees it when the
				// connection closes.
				PushSettings.setPushStopped(getApplicationContext(), 1);
				String reason = bundle.getString(strings[36]);
				stopPush(reason, PushConfig.appKey);
				return START_STICKY;
			} else if (strings[32].equals(action)) {
				String command = bundle.getString(strings[41]);
				String extra = bundle.getString(strings[57]);
				if (command == null)
					return START_STICKY;
				(new StringBuilder(strings[31])).append(command).append(strings[60])
				.append(extra);
				Logger.verbose();
				if (StringUtil.isEmpty(command)) {
					Logger.verbose();
					return START_STICKY;
				}
				
				// Only the command equal to strings[49] is handled; any other non-empty command is
				// logged as a warning.
				if (command.equals(strings[49])) {
					ApiFacade.getInstance().handleCommand(getApplicationContext());
					return START_STICKY;
				}
				Logger.warn();
			} else if (strings[43].equals(action)) {
				int value = bundle.getInt(strings[56], -1);
				
				// -1 is the default returned when the extra is absent.
				if (value == -1) {
					return START_STICKY;
				}
				
				Logger.debug();
				return START_STICKY;
			} else if (strings[37].equals(action)) {
				// A missing connection is started, yet the request is still sent; it is built from
				// whichever of the two values are present, skipped when both are null, and sent
				// with a 20000 timeout.
				if (ConnectionThread.connectionHandle.get() == 0L)
					startConnection();
				String firstValue = bundle.getString(strings[30]);
				String secondValue = bundle.getString(strings[28]);
				long requestId = bundle.getLong(strings[18], 0L);
				if (firstValue == null && secondValue == null) {
					return START_STICKY;
				}
				requestHelper = RequestHelper.getInstance(getApplicationContext(), handler);
				JSONObject jsonObject = new JSONObject();
				String payload;
				try {
					if (firstValue != null)
						jsonObject.put(strings[30], firstValue);
					if (secondValue != null)
						jsonObject.put(strings[28], secondValue);
					payload = jsonObject.toString();
					ServiceRequest request = new ServiceRequest(requestId, PushConfig.appKey, payload);
					requestHelper.send(request, 20000);
					return START_STICKY;
				} catch (JSONException jsonexception) {
					StringBuilder stringbuilder = new StringBuilder(strings[55]);
					stringbuilder.append(jsonexception.getMessage());
					Logger.warn();
					return START_STICKY;
				}
			} else {
				if (strings[13].equals(action)) {
					PushSettings.setPushStopped(getApplicationContext(), 0);
					if (ConnectionThread.connectionHandle.get() == 0L)
						startConnection();
					else
						Logger.debug();
					return START_STICKY;
				}
				if (strings[42].equals(action) || strings[23].equals(action)) {
					return START_STICKY;
				}
				if (strings[44].equals(action)) {
					int type = bundle.getInt(strings[52]);
					(new StringBuilder(strings[50])).append(type);
					Logger.verbose();
					switch (type) {
					default:
						return START_STICKY;

					case 1:
						String key = bundle.getString(strings[39]);
						String value = bundle.getString(strings[19]);
						PushSettings.bind(getApplicationContext(), key, value);
						return START_STICKY;

					case 2:
						int maxCount = bundle.getInt(strings[16]);
						int count = CounterHelper.getCount();
						// Example: 8 counted notifications and a new maximum of 5 cancel 3 before
						// the maximum is stored.
						if (maxCount < count) {
							int excess = count - maxCount;
							(new StringBuilder(strings[33])).append(excess);
							Logger.verbose();
							NotificationHelper.cancelNotifications(getApplicationContext(), excess);
						}
						PushSettings.setMaxNotificationCount(getApplicationContext(), maxCount);
						return START_STICKY;

					case 3:
						String alias = bundle.getString(strings[40]);
						PushSettings.setAlias(getApplicationContext(), alias);
						return START_STICKY;

					case 4:
						String mode = bundle.getString(strings[21]);
						PushSettings.setMode(getApplicationContext(), mode);
						return START_STICKY;

					case 5:
						boolean enabled = bundle.getBoolean(strings[34]);
						PushSettings.setRichPush(getApplicationContext(), enabled);
						return START_STICKY;

					case 6:
						JPushLocalNotification notification = (JPushLocalNotification) bundle.getSerializable(strings[38]);
						LocalNotificationManager.getInstance(getApplicationContext()).add(getApplicationContext(), notification);
						return START_STICKY;

					case 7:
						long notifyId = bundle.getLong(strings[51]);
						LocalNotificationManager.getInstance(getApplicationContext()).remove(getApplicationContext(), notifyId);
						return START_STICKY;

					case 8:
						LocalNotificationManager.getInstance(getApplicationContext()).clear(getApplicationContext());
						return START_STICKY;

					case 9:
						int msgId = bundle.getInt(strings[14]);
						// Records the id once, then over the limit cancels the id returned by
						// CounterHelper.poll unless it is 0.
						if (!CounterHelper.contains(msgId)) {
							CounterHelper.add(msgId);
						}
						if (CounterHelper.getCount() > PushSettings.getMaxNotificationCount(getApplicationContext())) {
							int notificationId = CounterHelper.poll();
							if (notificationId != 0) {
								NotificationHelper.cancelNotification(getApplicationContext(), notificationId);
								return START_STICKY;
							}
						}
						// Cases 9 (when nothing was cancelled) and 10 break out to the shared
						// return below.
						break;

					case 10:
						NotificationHelper.clearNotifications(getApplicationContext());
						break;
					
					case 11:
						String reportinfo = bundle.getString(strings[20]);

						cn.jpush.android.helpers.ReportHelper.report(getApplicationContext(), reportinfo);

						return START_STICKY;
					}
					return START_STICKY;
				} else {
					// Unknown actions are only logged.
					StringBuilder outstringbuilder = new StringBuilder(strings[24]);
					outstringbuilder.append(action);
					Logger.warn();
					return START_STICKY;
				}
			}
		}

		return START_STICKY;
	}

	/**
	 * Always logs an error, then returns the Service default.
	 */
	public boolean onUnbind(Intent intent) {
		Logger.error();
		return super.onUnbind(intent);
	}
}
