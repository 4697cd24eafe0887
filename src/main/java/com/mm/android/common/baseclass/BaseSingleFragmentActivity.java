package com.mm.android.common.baseclass;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

/**
 * Hosts one fragment, named by the "className" extra, filling the screen. The intent's extras
 * become the fragment's arguments.
 */
public class BaseSingleFragmentActivity extends BaseFragmentActivity {
    private static final int CONTENT_ID = android.R.id.content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        String className = getIntent().getStringExtra("className");
        if (className == null) {
            finish();
            return;
        }
        Fragment fragment = Fragment.instantiate(this, className, getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(CONTENT_ID, fragment).commit();
    }
}
