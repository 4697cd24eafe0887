/*
 * Shows a hub guide pop with a fixed step image, a close button and a rematch button. Rematch
 * opens the first hub pairing guide screen through HubPairGuideHelper and then closes the pop.
 */
package com.mm.android.easy4ip.share.views.popwindow;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.hubdevice.helper.HubPairGuideHelper;

public class HubRematchPopWindow extends BasePopWindow {

    /**
     * Held from the constructor and used by the rematch click instead of the drawContent argument.
     * It must be a FragmentActivity, or the cast in that click throws ClassCastException.
     */
    private Activity mActivity;

    public HubRematchPopWindow(View view, int width, int height, Activity activity) {
        super(view, width, height);
        this.mActivity = activity;
    }

    @Override
    public void drawContent(final Activity activity) {
        View view = getContentView();
        Button cancel = (Button) view.findViewById(R.id.preview_hub_guide_pop_close);
        Button confirm = (Button) view.findViewById(R.id.preview_hub_guide_rematch);
        ImageView imageView = (ImageView) view.findViewById(R.id.preview_hub_guide_pop_img);
        imageView.setBackgroundResource(R.drawable.add_hub_body_step3_hub2);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HubPairGuideHelper.gotoGuide1((FragmentActivity) mActivity);
                dismiss();
            }
        });

    }

    /**
     * Nothing is rearranged on rotation; the content stays as drawContent drew it.
     */
    @Override
    public void updateContent(Activity activity, boolean isPort) {

    }
}
