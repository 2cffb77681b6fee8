package standin;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

// Stands in for the push server that the push service keeps a connection to. TCP on 127.0.0.1 (free port),
// the framing of cn.jpush.android.service.PushProtocol: answers a login (a uid per app key, a new sid per
// connection; an empty key is refused) and each heartbeat, records the IM packets and reports it receives,
// and can drop every connection.
public class PushServer implements Closeable {
	public final List<String> logins = new CopyOnWriteArrayList<>(); // app keys
	public final List<long[]> heartbeats = new CopyOnWriteArrayList<>(); // uid, sid, rid
	public final List<byte[]> ims = new CopyOnWriteArrayList<>();
	public final List<String> reports = new CopyOnWriteArrayList<>();
	public volatile boolean answerHeartbeats = true;
	private final Map<String, Long> uids = new ConcurrentHashMap<>();
	private final List<Socket> clients = new CopyOnWriteArrayList<>();
	private final ServerSocket server;

	public PushServer() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		start(() -> {
			while (true) {
				Socket client = server.accept();
				clients.add(client);
				start(() -> serve(client));
			}
		});
	}

	public String address() {
		return "127.0.0.1:" + server.getLocalPort();
	}

	public void dropConnections() throws IOException {
		for (Socket client : clients)
			client.close();
	}

	public void close() throws IOException {
		server.close();
		dropConnections();
	}

	private void serve(Socket client) throws IOException {
		DataInputStream in = new DataInputStream(client.getInputStream());
		DataOutputStream out = new DataOutputStream(client.getOutputStream());
		while (true) {
			int type = in.readByte();
			byte[] payload = new byte[in.readInt()];
			in.readFully(payload);
			ByteBuffer body = ByteBuffer.wrap(payload);
			if (type == 1) {
				String key = new String(payload, StandardCharsets.UTF_8);
				logins.add(key);
				long uid = key.isEmpty() ? 0 : uids.computeIfAbsent(key, k -> 1000L + uids.size());
				answer(out, 1, ByteBuffer.allocate(16).putInt(key.isEmpty() ? 1 : 0).putLong(uid).putInt(logins.size()).array());
			} else if (type == 2) {
				heartbeats.add(new long[] { body.getLong(), body.getInt(), body.getLong() });
				if (answerHeartbeats)
					answer(out, 2, new byte[0]);
			} else if (type == 3) {
				ims.add(Arrays.copyOfRange(payload, 4, payload.length));
			} else if (type == 4) {
				reports.add(new String(payload, StandardCharsets.UTF_8));
			}
		}
	}

	private static void answer(DataOutputStream out, int type, byte[] payload) throws IOException {
		out.writeByte(type);
		out.writeInt(payload.length);
		out.write(payload);
		out.flush();
	}

	interface Work {
		void run() throws IOException;
	}

	private static void start(Work work) {
		Thread thread = new Thread(() -> {
			try {
				work.run();
			} catch (IOException e) {
				// the connection or the server was closed
			}
		});
		thread.setDaemon(true);
		thread.start();
	}
}
