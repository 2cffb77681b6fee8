/*
 * Holds one app request and renders it as JSON, escaping appKey and payload with JSONObject.quote,
 * so the payload arrives as a string, not as a nested object.
 */
package cn.jpush.proto.common.commands;

import org.json.JSONObject;

// an app request sent on the push connection
public class ServiceRequest {
	public final long requestId;
	public final String appKey, payload;

	public ServiceRequest(long requestId, String appKey, String payload) {
		this.requestId = requestId;
		this.appKey = appKey;
		this.payload = payload;
	}

	public String toString() {
		return "{\"rid\":" + requestId + ",\"appkey\":" + JSONObject.quote(appKey) + ",\"payload\":"
				+ JSONObject.quote(payload) + "}";
	}
}
