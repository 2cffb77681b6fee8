/*
 * A push message of kind MESSAGE, with params and an intent URI.
 */
package cn.jpush.android.data;

public class MessageData extends BasePushData {
	public String params, intentUri;

	public MessageData() {
		contentType = MESSAGE;
	}
}
