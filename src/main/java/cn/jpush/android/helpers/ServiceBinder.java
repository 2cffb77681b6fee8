/*
 * A PushConfig binder that carries the PushService it was made for.
 */
package cn.jpush.android.helpers;

import cn.jpush.android.PushConfig;
import cn.jpush.android.service.PushService;

public class ServiceBinder extends PushConfig {
	public final PushService service;

	public ServiceBinder(PushService service) {
		this.service = service;
	}
}
