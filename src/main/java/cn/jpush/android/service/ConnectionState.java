package cn.jpush.android.service;

// a: connected, b: disconnected
public enum ConnectionState {
	/**
	 * The names are sent as the broadcast's "state" extra, so renaming them changes what apps
	 * receive.
	 */
	a, b
}
