/*
 * Sends a service request's string form as a REQUEST packet on the current push connection. One
 * shared instance is made lazily on the first getInstance call, under the class lock.
 */
package cn.jpush.android.helpers;

import android.content.Context;
import android.os.Handler;

import cn.jpush.android.service.ConnectionThread;
import cn.jpush.android.service.PushProtocol;
import cn.jpush.proto.common.commands.ServiceRequest;

// sends the app's requests on the push connection
public class RequestHelper {
	private static RequestHelper instance;

	public static synchronized RequestHelper getInstance(Context context, Handler handler) {
		if (instance == null)
			instance = new RequestHelper();
		return instance;
	}

	public void send(ServiceRequest request, int timeout) {
		// getBytes here uses the platform default charset, whereas ReportHelper encodes in UTF-8.
		PushProtocol.send(ConnectionThread.connectionHandle.get(), PushProtocol.REQUEST, request.toString().getBytes());
	}
}
