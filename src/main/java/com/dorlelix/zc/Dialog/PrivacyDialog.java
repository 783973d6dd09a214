package com.dorlelix.zc.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.dorlelix.zc.R;

/**
 * 用户协议和隐私政策弹窗. The views exist from the constructor on, so callers can look them up
 * before show().
 */
public class PrivacyDialog extends Dialog {

    public PrivacyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_privacy);
        setCancelable(false);
    }
}
