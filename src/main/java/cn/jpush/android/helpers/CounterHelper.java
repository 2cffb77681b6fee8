package cn.jpush.android.helpers;

import java.util.LinkedList;

// ids of the notifications shown, oldest first
public class CounterHelper {
	/**
	 * Every access is synchronized on the class; duplicates are kept and the size has no cap.
	 */
	private static final LinkedList<Integer> ids = new LinkedList<Integer>();

	public static synchronized int getCount() {
		return ids.size();
	}

	public static synchronized boolean contains(int id) {
		return ids.contains(id);
	}

	public static synchronized void add(int id) {
		ids.add(id);
	}

	// the oldest id, 0 when there is none
	public static synchronized int poll() {
		Integer id = ids.poll();
		return id == null ? 0 : id;
	}
}
