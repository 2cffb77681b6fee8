/*
 * Runs one socket session per instance on whatever thread calls run(). It connects, registers its
 * socket in PushProtocol.sockets under its own id, publishes that id as connectionHandle and sends
 * the login. It then reads frames (one type byte, a four-byte length, the payload) until the
 * stream fails or the server rejects the login. On every exit the socket is removed and closed,
 * the handle is cleared only if it still names this connection, and DISCONNECTED is sent unless
 * close() ended the session.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;

import cn.jpush.android.PushConfig;
import cn.jpush.android.PushSettings;
import cn.jpush.android.helpers.ConnectingHelper;
import cn.jpush.android.util.Logger;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

// One connection to the push server (PushSettings.server, "host:port"): logs in with the app key and hands
// what the server sends to the handler (obj: the connection's handle).
public class ConnectionThread implements Runnable {
	static final int CONNECTED = 1, DISCONNECTED = 2, HEARTBEAT = 3, RESULT = 4;
	public static final AtomicLong connectionHandle = new AtomicLong(); // the live connection, 0 = none
	public static final AtomicBoolean stopping = new AtomicBoolean();
	private static final AtomicLong ids = new AtomicLong();
	/**
	 * Ids start at 1, so 0 stays free to mean no connection in connectionHandle.
	 */
	private final long id = ids.incrementAndGet();
	private final Handler handler;
	private final boolean keepAlive;
	private volatile Socket socket;
	private volatile boolean closed;

	public ConnectionThread(Context context, Handler handler, boolean keepAlive) {
		this.handler = handler;
		this.keepAlive = keepAlive;
	}

	public void run() {
		stopping.set(false);
		try {
			String[] address = PushSettings.server.split(":");
			socket = new Socket(address[0], Integer.parseInt(address[1]));
			socket.setKeepAlive(keepAlive);
			// close() may have run while the socket was opening; in that case run() returns
			// without registering, and finally closes the new socket and sends no event.
			if (closed)
				return;
			PushProtocol.sockets.put(id, socket);
			connectionHandle.set(id);
			PushProtocol.write(id, PushProtocol.LOGIN, PushConfig.appKey.getBytes(StandardCharsets.UTF_8));
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				int type = in.readByte();
				// The length comes from the stream; a negative value throws, and that ends the
				// session through the catch below.
				byte[] payload = new byte[in.readInt()];
				in.readFully(payload);
				ByteBuffer body = ByteBuffer.wrap(payload);
				if (type == PushProtocol.LOGIN) {
					// A login reply holds an int code and, when the code is 0, a long uid and an
					// int sid that are saved for later logins.
					int code = body.getInt();
					ConnectingHelper.stoppedByRegister = code != 0;
					if (code != 0) {
						handler.obtainMessage(RESULT, code, 0, id).sendToTarget();
						break;
					}
					PushSettings.setLogin(PushConfig.appKey, body.getLong(), body.getInt());
					handler.obtainMessage(CONNECTED, id).sendToTarget();
				} else if (type == PushProtocol.HEARTBEAT) {
					handler.obtainMessage(HEARTBEAT, id).sendToTarget();
				}
			}
		} catch (IOException | RuntimeException e) {
			Logger.debug("Push", "connection " + id + " ended: " + e);
		} finally {
			PushProtocol.sockets.remove(id);
			// compareAndSet leaves a newer connection's handle alone when an older connection ends
			// late.
			connectionHandle.compareAndSet(id, 0);
			closeSocket();
			if (!closed)
				handler.obtainMessage(DISCONNECTED, id).sendToTarget();
		}
	}

	// ends the connection on the service's behalf (no disconnect event: the service acts itself)
	public void close() {
		closed = true;
		stopping.set(true);
		connectionHandle.compareAndSet(id, 0);
		PushService.connected = false;
		closeSocket();
	}

	private void closeSocket() {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			Logger.logException();
		}
	}
}
