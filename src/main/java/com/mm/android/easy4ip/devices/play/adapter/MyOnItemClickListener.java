package com.mm.android.easy4ip.devices.play.adapter;

import android.view.View;

/** A click on a row of the cloud record list. */
public interface MyOnItemClickListener {
    void onItemClick(View view, int position);
}
