/*
 * Shows the launcher icon as the whole screen, using an ImageView built in code instead of a
 * layout file.
 */
package com.mm.android.dahua.utility;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.mm.android.logic.R;

public class MMUtilityActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView icon = new ImageView(this);
		icon.setImageResource(R.mipmap.ic_launcher);
		setContentView(icon);
	}

}
