package cn.jpush.android.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jpush.android.PushSettings;

// runs the service's timers and the connection's events on the main thread
public class ServiceHandler extends Handler {
	private final PushService service;

	public ServiceHandler(PushService service) {
		super(Looper.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		// A message whose obj is not a Long gets handle 0.
		long connection = msg.obj instanceof Long ? (Long) msg.obj : 0L;
		switch (msg.what) {
		case 1003: // the service is disabled
			service.stopSelf();
			break;
		case 1004: // the heartbeat the app asked for
		case 1006: // the network is back: check the connection
			PushService.sendHeartbeat(service, true);
			break;
		case 1005:
			PushService.sendHeartbeat(service, false);
			// Only re-plans when neither 1005 nor 1022 is already queued, so at most one heartbeat
			// timer runs.
			if (PushService.isConnected() && !hasMessages(1005) && !hasMessages(1022)) // skipped: plan the next
				sendEmptyMessageDelayed(1005, PushSettings.getHeartbeatInterval() * 1000L);
			break;
		case 1011:
			service.reconnect();
			break;
		case 1022:
			PushService.onHeartbeatTimeout(service);
			break;
		case ConnectionThread.CONNECTED:
			PushService.onConnected(service, connection);
			break;
		case ConnectionThread.DISCONNECTED:
			PushService.onDisconnected(service, connection);
			break;
		case ConnectionThread.HEARTBEAT:
			PushService.onHeartbeatResponse(service, connection);
			// Answers from an earlier connection leave the timer alone.
			if (connection == ConnectionThread.connectionHandle.get()) { // next heartbeat
				// Removing first keeps a single 1005 in the queue.
				removeMessages(1005);
				sendEmptyMessageDelayed(1005, PushSettings.getHeartbeatInterval() * 1000L);
			}
			break;
		case ConnectionThread.RESULT:
			PushService.onConnectionResult(service, connection, msg.arg1);
			break;
		}
	}
}
