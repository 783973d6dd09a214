/*
 * Shows the privacy policy as one block of text, reusing the shared text_page layout and filling
 * its body from the privacy_policy_text string resource.
 */
package com.dorlelix.zc.Activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dorlelix.zc.BaseActivity;
import com.dorlelix.zc.R;

/**
 * 隐私政策
 */
public class PrivacyPolicyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_page);
        ((TextView) findViewById(R.id.text_page_body)).setText(R.string.privacy_policy_text);
    }
}
