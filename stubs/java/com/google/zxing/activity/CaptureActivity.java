/*
 * Stand-in for the QR scanner screen com.google.zxing.activity.CaptureActivity (its camera is a
 * device that can't be had here). A plain screen with a text field for the code's text; "确定"
 * returns RESULT_OK with the text under "SCAN_CODE_RESULT", back returns RESULT_CANCELED.
 */
package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    public static final String SCAN_CODE_RESULT = "SCAN_CODE_RESULT";

    private EditText mCodeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("扫一扫");
        mCodeText = new EditText(this);
        mCodeText.setHint("二维码内容");
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra(SCAN_CODE_RESULT, mCodeText.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(title);
        root.addView(mCodeText);
        root.addView(ok);
        setContentView(root);
        setResult(RESULT_CANCELED);
    }
}
