package cn.jpush.android.helpers;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.PushSettings;
import cn.jpush.android.service.ConnectionState;

public class ConnectingHelper {
	public static final String ACTION_CONNECTION = "push.intent.CONNECTION";
	/**
	 * Set on every login answer, so a later successful login clears it.
	 */
	public static volatile boolean stoppedByRegister; // the server refused the login

	// tells the app that the push connection is up (a) or down (b)
	public static void sendConnectionChanged(Context context, ConnectionState state) {
		context.sendBroadcast(new Intent(ACTION_CONNECTION).setPackage(context.getPackageName())
				.putExtra("state", state.name()));
	}

	public static short getIMLoginFlag() {
		// 1 once a login has stored a non-zero uid, else 0.
		return (short) (PushSettings.getUid() != 0 ? 1 : 0);
	}

	public static boolean isServiceStopedByRegister() {
		return stoppedByRegister;
	}
}
