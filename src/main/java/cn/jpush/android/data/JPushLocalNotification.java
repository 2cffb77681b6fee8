package cn.jpush.android.data;

import java.io.Serializable;

// a notification the app asks to show at fireTime (ms)
public class JPushLocalNotification implements Serializable {
	/**
	 * Serializable, so it can travel in an Intent extra or a Bundle.
	 */
	public long id, fireTime;
	public String title, content;
}
