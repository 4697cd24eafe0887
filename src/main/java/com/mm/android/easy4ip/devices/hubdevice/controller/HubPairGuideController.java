/*
 * Maps the guide page's clicks to view actions, after BaseClickController has seen each click. The
 * title's left button goes back, its right button asks before quitting, and the next button moves
 * on. Any other view id is ignored.
 */
package com.mm.android.easy4ip.devices.hubdevice.controller;

import android.view.View;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.hubdevice.minterface.IHubPairGuideView;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;

/**
 * Title and next-button clicks of the hub pairing guide: back, quit (after confirmation) and next
 * step.
 */
public class HubPairGuideController extends BaseClickController {
    private IHubPairGuideView mView;

    public HubPairGuideController(IHubPairGuideView view) {
        mView = view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                mView.goBack();
                break;
            case R.id.title_right:
                // Quitting waits on the dialog, and this only shows it.
                mView.showSureDialog();
                break;
            case R.id.preview_hub_guide_next:
                mView.gotoNext();
                break;
            default:
                break;
        }
    }
}
