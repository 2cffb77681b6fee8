package cn.jpush.android.service;

// asks the service to (re)connect after the delay (ms); the service's handler does it, and drops it
// if the service ends first
class ConnectionRunnable implements Runnable {
	private final PushService service;
	private final long delay;

	ConnectionRunnable(PushService service, long delay) {
		this.service = service;
		this.delay = delay;
	}

	public void run() {
		// Only schedules the work; the reconnect itself runs later on the service's handler.
		service.handler.sendEmptyMessageDelayed(1011, delay);
	}
}
