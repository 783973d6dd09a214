/*
 * Shows the user agreement, reusing the same text_page layout as the privacy policy screen but
 * filling its body from the terms_text string resource.
 */
package com.dorlelix.zc.Activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dorlelix.zc.BaseActivity;
import com.dorlelix.zc.R;

/**
 * 用户协议
 */
public class TermsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_page);
        ((TextView) findViewById(R.id.text_page_body)).setText(R.string.terms_text);
    }
}
