/*
 * Shows a short toast for each message it receives, using the message's obj as the text; PService
 * sends it a message when no network is found.
 */
package com.dorlelix.zc.Service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class MsgHandler extends Handler {
	private Activity activity;
	public MsgHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The cast assumes obj is a String; any other type throws ClassCastException.
		String info = (String) msg.obj;
		showInfo(info);
		super.handleMessage(msg);
	}

	public void showInfo(String info) {
		Toast.makeText(activity.getApplicationContext(), info, Toast.LENGTH_SHORT).show();
	}
}
