package cn.jpush.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.action.ActivityActionHandler;
import cn.jpush.android.data.BasePushData;
import cn.jpush.android.service.ServiceInterface;

// the full page of a push message (the message under BasePushData.KEY); a tap acts on the message
public class PushActivity extends Activity {
	public ActivityActionHandler actionHandler;
	BasePushData message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		message = (BasePushData) getIntent().getSerializableExtra(BasePushData.KEY);
		// Opened without a message, it closes at once.
		if (message == null) {
			finish();
			return;
		}
		actionHandler = new ActivityActionHandler(this, message);
		setContentView(page(this, message, v -> actionHandler.processPushMessage(null)));
	}

	/**
	 * PopWinActivity uses this too. Only the title is shown, and a tap anywhere on it calls onTap.
	 */
	static View page(Activity activity, BasePushData message, View.OnClickListener onTap) {
		TextView view = new TextView(activity);
		view.setText(message.title);
		view.setOnClickListener(onTap);
		return view;
	}

	// hands the message on (a task to its download, a message to the app) and closes the page
	public void handleDispatch() {
		// The dispatch runs before finish, with this activity as the context.
		ServiceInterface.dispatchMessage(this, message);
		finish();
	}
}
