/*
 * Opens PushActivity for the task carried under BasePushData.KEY, adding NEW_TASK because a
 * receiver has no activity to start from; an intent without that extra is ignored.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.data.BasePushData;
import cn.jpush.android.ui.PushActivity;

// a tapped download notification: shows the task's page
public class PushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		BasePushData data = (BasePushData) intent.getSerializableExtra(BasePushData.KEY);
		if (data != null)
			context.startActivity(new Intent(context, PushActivity.class).putExtra(BasePushData.KEY, data)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
