/*
 * Password-change screen that collects a username, the old password and a new password, and sends
 * nothing unless all three are non-empty after trimming. GetXGPassWord sends the URL-encoded
 * username in the query and both passwords in the service map through PService with tag 0.
 * onCallBack forwards the reply to handler as a Message. The handler treats a reply reading true,
 * ignoring quotes and case, as success and closes the screen; any other reply shows a failure
 * toast.
 */
package com.dorlelix.zc.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorlelix.zc.BaseActivity;
import com.dorlelix.zc.R;
import com.dorlelix.zc.Service.PService;
import com.dorlelix.zc.Service.ServiceCallBack;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PassWordXG extends BaseActivity implements ServiceCallBack,
		OnClickListener {

	private Button btn; //确认修改
	private EditText username; //用户名
	private EditText oldPassword; //原始密码
	private EditText newPassword; //新密码
	private ImageView back; //返回
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 防止截屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,  
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.pwdxg);
		init();
	}

	private void init() {
		back = findViewById(R.id.pwdxg_logo_back);
		username = findViewById(R.id.pwdxg_text_user);
		oldPassword = findViewById(R.id.pwdxg_text_pwd);
		newPassword = findViewById(R.id.pwdxg_text_pwd1);
		btn = findViewById(R.id.pwdxg_but_login);
		// Long-press is disabled on all three fields, and ActionModeCallbackInterceptor replaces
		// their selection action-mode callback.
		username.setLongClickable(false);
		username.setCustomSelectionActionModeCallback(new ActionModeCallbackInterceptor());
		oldPassword.setLongClickable(false);
		oldPassword.setCustomSelectionActionModeCallback(new ActionModeCallbackInterceptor());
		newPassword.setLongClickable(false);
		newPassword.setCustomSelectionActionModeCallback(new ActionModeCallbackInterceptor());
		back.setOnClickListener(this);
		btn.setOnClickListener(this);
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pwdxg_but_login:
			GetXGPassWord();
			break;
		case R.id.pwdxg_logo_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void GetXGPassWord() {
		String UserName = username.getText().toString().trim();
		String OldPassWord = oldPassword.getText().toString().trim();
		String NewPassWord = newPassword.getText().toString().trim();
		// Because the values are trimmed before the emptiness test, fields holding only spaces
		// block the request.
		if (TextUtils.isEmpty(UserName) || TextUtils.isEmpty(OldPassWord) || TextUtils.isEmpty(NewPassWord)) {
			Toast.makeText(PassWordXG.this, "请输入账号密码！",
					Toast.LENGTH_LONG).show();
		} else {
			PService service = new PService();
			// The username is sent as user_id in the query string, so it is percent-encoded; tag 0
			// is the value handler checks for a result.
			service.methodNameString = "api/Buyao/UpdatePassword?user_id=" + encodeParam(UserName);
			service.map.put("old_password", OldPassWord);
			service.map.put("new_password", NewPassWord);
			service.tag = 0;
			service.LinkPostService(this, this, this);
		}

	}

	/**
	 * Same UTF-8 encoding as in MainActivity, e.g. "a b" becomes "a+b"; the impossible checked
	 * exception is rethrown unchecked.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Built with the no-argument constructor while the activity is constructed, so it runs on the
	 * main thread's looper.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				int tag = msg.what;
				String info = (String) msg.obj;
				if (tag == -1) {
					Toast.makeText(PassWordXG.this, "网络异常",
							Toast.LENGTH_SHORT).show();
				} else if (tag == 0) {
					// Quotes are stripped and case is ignored, so a JSON-quoted "true" or a bare
					// True both count as success; anything else, including an empty reply, is a
					// failure.
					info = info.replace("\"", "");
					if (info.toLowerCase().equals("true")) {
						Toast.makeText(PassWordXG.this, "修改成功！",
								Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(PassWordXG.this, "修改失败！",
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				// A null reply for tag 0 throws above and ends up here, where it is logged and
				// shown as a network error.
				log.writeLogtoFile("PassWordXG:" + e.getMessage());
				Toast.makeText(PassWordXG.this, "网络异常",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onCallBack(String result, int tag) {
		// Packs the result and tag into a Message so that handler processes them on its own
		// thread.
		Message msg = Message.obtain();
		msg.obj = result;
		msg.what = tag;
		handler.sendMessage(msg);
	}
}
