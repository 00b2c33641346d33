/*
 * Gives every subclass screen a shared title bar, wiring the back button to finish the screen and
 * exposing the title view for the subclass to fill.
 */
package com.drabedex.edu.module.main.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.module.common.base.BaseActivity;

/**
 * A screen with a title bar: its title (tv_title) and a back button (iv_btn_back) that closes it.
 */
public abstract class BackBaseActivity extends BaseActivity {
    protected TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up after super.onCreate, so the layout must already hold tv_title and
        // iv_btn_back; without iv_btn_back, findViewById returns null and the next line throws.
        titleView = findViewById(R.id.tv_title);
        findViewById(R.id.iv_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
