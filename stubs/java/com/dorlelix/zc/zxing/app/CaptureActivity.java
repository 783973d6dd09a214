/*
 * Stand-in for the QR scanner. The camera is a device this machine lacks, so the code that the
 * camera would read is typed into a field, and the button returns it as the scanner does: RESULT_OK
 * with the extra "SCAN_RESULT".
 */
package com.dorlelix.zc.zxing.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText code = new EditText(this);
        code.setHint("二维码内容");
        Button done = new Button(this);
        done.setText("确定");
        root.addView(code);
        root.addView(done);
        setContentView(root);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", code.getText().toString()));
                finish();
            }
        });
    }
}
