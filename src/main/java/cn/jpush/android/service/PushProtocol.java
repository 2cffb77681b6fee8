package cn.jpush.android.service;

import cn.jpush.android.util.Logger;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// The push connection's framing: type (1 byte), payload length (int), payload.
// login: app key (UTF-8), answered by code (int, 0 = ok), uid (long), sid (int);
// heartbeat: uid, sid, rid (long), IM login flag (short), answered by an empty heartbeat;
// IM: flag (int) and the data; report and request: JSON (UTF-8).
public class PushProtocol {
	public static final int LOGIN = 1, HEARTBEAT = 2, IM = 3, REPORT = 4, REQUEST = 5;
	/**
	 * A handle with no socket here makes write return false without writing.
	 */
	static final Map<Long, Socket> sockets = new ConcurrentHashMap<Long, Socket>(); // by connection handle
	/**
	 * A single daemon thread sends posted frames in the order posted and does not keep the process
	 * alive.
	 */
	private static final ExecutorService writer = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "push-writer");
		thread.setDaemon(true);
		return thread;
	});

	// writes a frame on the connection the handle names; false when it is gone
	public static synchronized boolean write(long handle, int type, byte[] payload) {
		// The class lock covers the whole frame, so frames written from different threads never
		// interleave their bytes.
		Socket socket = sockets.get(handle);
		if (socket == null)
			return false;
		try {
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeByte(type);
			// DataOutputStream writes big-endian. The length counts payload bytes only, not the 5
			// header bytes.
			out.writeInt(payload.length);
			out.write(payload);
			out.flush();
			return true;
		} catch (IOException e) {
			Logger.logException();
			return false;
		}
	}

	// runs socket work off the caller's (main) thread, in order
	public static void post(Runnable work) {
		writer.execute(work);
	}

	public static void send(long handle, int type, byte[] payload) {
		// Returns before the frame is written; the result of write is dropped.
		post(() -> write(handle, type, payload));
	}

	public static void HbJPush(long handle, Long uid, int sid, long rid, short imLoginFlag) {
		// 22 bytes: uid 8 + sid 4 + rid 8 + flag 2. uid must not be null: unboxing it throws on
		// the caller's thread before anything is posted.
		send(handle, HEARTBEAT, ByteBuffer.allocate(22).putLong(uid).putInt(sid).putLong(rid).putShort(imLoginFlag).array());
	}

	public static void IMProtocol(long handle, byte[] data, int flag) {
		// The flag's 4 bytes come before the data, so 10 bytes of data make a 14-byte payload.
		send(handle, IM, ByteBuffer.allocate(4 + data.length).putInt(flag).put(data).array());
	}
}
