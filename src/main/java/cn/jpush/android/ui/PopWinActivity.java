package cn.jpush.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.action.ActivityActionHandler;
import cn.jpush.android.data.BasePushData;

// a push message in a pop-up; a tap opens its full page
public class PopWinActivity extends Activity {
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
		setContentView(PushActivity.page(this, message, v -> actionHandler.dispatchToPopWin(null)));
	}

	// opens the message's full page and closes the pop-up
	public void handleDispatch(String metaData) {
		// The full page gets the same message under the same key.
		startActivity(new Intent(this, PushActivity.class).putExtra(BasePushData.KEY, message));
		// Finishing after the start keeps the pop-up from staying behind the page.
		finish();
	}
}
