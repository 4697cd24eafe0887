package com.mm.android.dahua.utility;

import android.app.Activity;
import android.os.Bundle;

import com.mm.android.logic.R;

/**
 * Holds no state; all it does is set a content view in onCreate.
 */
public class MMUtilityActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.mipmap.ic_launcher);
	}

}
