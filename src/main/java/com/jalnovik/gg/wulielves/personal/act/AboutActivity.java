/*
 * Shows "V" followed by the manifest versionName, for example "V1.0.6"; when the name can't be
 * read, AppUtils gives "" and the label shows just "V", while the back view closes the screen.
 */
package com.jalnovik.gg.wulielves.personal.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;

import org.jalnovik.network.utils.AppUtils;

/**
 * About screen (settings list): the app's name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.about_tv_version)).setText("V" + AppUtils.getVersion(this));
        findViewById(R.id.about_iv_break).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
