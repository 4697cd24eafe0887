/*
 * Moves the hub pairing guide between its four steps by swapping a new step fragment into the
 * preview_hub_guide_frame container. Each move is pushed onto the back stack, so popping it
 * returns to the previous step. Each move is committed with commitAllowingStateLoss, which avoids
 * an exception when the activity's state has already been saved, at the cost of that transaction
 * possibly not surviving a restore.
 */
package com.mm.android.easy4ip.devices.hubdevice.helper;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.hubdevice.view.HubGuideFragment1;
import com.mm.android.easy4ip.devices.hubdevice.view.HubGuideFragment2;
import com.mm.android.easy4ip.devices.hubdevice.view.HubGuideFragment3;
import com.mm.android.easy4ip.devices.hubdevice.view.HubGuideFragment4;

public class HubPairGuideHelper {

    public static void gotoGuide1(FragmentActivity ctx) {
        HubGuideFragment1 fragment1 = new HubGuideFragment1();
        FragmentTransaction transaction = ctx.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.preview_hub_guide_frame, fragment1);
        // Without this entry, popBackStack in the guide activity would have no earlier step to
        // return to.
        transaction.addToBackStack(null);
        // The commit is asynchronous: the new fragment is not in the container until the
        // transaction runs.
        transaction.commitAllowingStateLoss();
    }

    public static void gotoGuide2(FragmentActivity ctx) {
        HubGuideFragment2 fragment2 = new HubGuideFragment2();
        FragmentTransaction transaction = ctx.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.preview_hub_guide_frame, fragment2);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static void gotoGuide3(FragmentActivity ctx) {
        HubGuideFragment3 fragment3 = new HubGuideFragment3();
        FragmentTransaction transaction = ctx.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.preview_hub_guide_frame, fragment3);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static void gotoGuide4(FragmentActivity ctx) {
        HubGuideFragment4 fragment4 = new HubGuideFragment4();
        FragmentTransaction transaction = ctx.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.preview_hub_guide_frame, fragment4);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }
}
