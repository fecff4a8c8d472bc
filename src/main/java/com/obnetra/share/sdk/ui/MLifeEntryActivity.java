/*
 * Entry activity with no UI of its own. Each incoming intent, whether it arrives at creation or is
 * redelivered to a running instance, goes to the ShareSdk life component, and the activity then
 * finishes at once.
 */
package com.obnetra.share.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obnetra.open.sdk.ShareSdk;

public class MLifeEntryActivity extends Activity {

	private static final int HANDLE_TAG = 1000;
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSdk.getInstance().getLife()
				.handleIntent(getIntent(), MLifeEntryActivity.this);
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ShareSdk.getInstance().getLife().handleIntent(intent, this);
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == HANDLE_TAG) {
				ShareSdk.getInstance().getLife().close();
				MLifeEntryActivity.this.finish();
			}
		}
	};
}
