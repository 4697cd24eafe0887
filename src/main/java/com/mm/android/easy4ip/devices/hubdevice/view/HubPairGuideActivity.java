/*
 * Hosts the four-step hub pairing guide; the title and Next buttons are routed to
 * HubPairGuideController, and this screen implements IHubPairGuideView for it. The current step is
 * read from whichever fragment sits in preview_hub_guide_frame. Because HubPairGuideHelper pushes
 * each step onto the back stack, going back pops one step.
 */
package com.mm.android.easy4ip.devices.hubdevice.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.mm.android.common.baseclass.BaseFragmentActivity;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.hubdevice.controller.HubPairGuideController;
import com.mm.android.easy4ip.devices.hubdevice.helper.HubPairGuideHelper;
import com.mm.android.easy4ip.devices.hubdevice.minterface.IHubPairGuideView;

public class HubPairGuideActivity extends BaseFragmentActivity implements IHubPairGuideView {
    @InjectView(R.id.preview_hub_guide_next)
    private Button mNextBtn;
    @InjectView(R.id.preview_hub_guide_title)
    private CommonTitle mTitle;
    private HubPairGuideController mController;

    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.preview_hub_guide);
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // popBackStackImmediate runs synchronously, so the loop ends once every entry restored
        // from an earlier instance is gone and step 1 starts on an empty stack.
        while (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
        }
        this.mController = new HubPairGuideController(this);
        this.mTitle.setTitleText(getResources().getString(R.string.preview_hub_ap_guide));
        this.mTitle.setLeftListener(this.mController);
        this.mTitle.setRightListener(this.mController);
        this.mNextBtn.setOnClickListener(this.mController);
        HubPairGuideHelper.gotoGuide1(this);
    }

    public void goBack() {
        this.mNextBtn.setVisibility(View.VISIBLE);
        Fragment curFragment = getSupportFragmentManager().findFragmentById(R.id.preview_hub_guide_frame);
        // Step 1 has nothing to return to, so the guide closes; on a later step the pop shows the
        // previous one, e.g. step 4 goes back to step 3 with Next visible again.
        if (curFragment instanceof HubGuideFragment1) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    public void gotoNext() {
        this.mNextBtn.setVisibility(View.VISIBLE);
        Fragment curFragment = getSupportFragmentManager().findFragmentById(R.id.preview_hub_guide_frame);
        // Each step leads to the next; step 4, or an empty frame, has no successor and only shows
        // Next.
        if (curFragment instanceof HubGuideFragment1) {
            HubPairGuideHelper.gotoGuide2(this);
        } else if (curFragment instanceof HubGuideFragment2) {
            HubPairGuideHelper.gotoGuide3(this);
        } else if (curFragment instanceof HubGuideFragment3) {
            HubPairGuideHelper.gotoGuide4(this);
            this.mNextBtn.setVisibility(View.GONE);
        }
    }

    public void showSureDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.common_msg_quit_confirm).setPositiveButton(R.string.settings_device_share_sure_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming closes the guide; the negative button does nothing beyond the
                // dialog's own dismissal.
                finish();
            }
        }).setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create().show();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK; it is consumed, so Back steps through the guide instead of
        // closing the activity.
        if (keyCode == 4) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void isShowNextBtn(boolean flag) {
        this.mNextBtn.setVisibility(flag ? View.VISIBLE : View.GONE);
    }
}
