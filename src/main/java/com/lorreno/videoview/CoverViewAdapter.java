/*
 * Supplies the view for a position, given a convertView and the parent.
 */
package com.lorreno.videoview;

import android.view.View;
import android.view.ViewGroup;

public interface CoverViewAdapter {
	View getView(int position, View convertView, ViewGroup parent);
}
