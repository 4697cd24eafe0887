/*
 * Offers a bottom sheet with two ways to get a picture, picking a local image or taking a new
 * photo, both started through CommonHelper. Each choice closes the pop. The camera path keeps the
 * returned Uri so the caller can read it later through getPhotoUri.
 */
package com.mm.android.easy4ip.share.views.popwindow;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.share.helper.CommonHelper;

public class LiveSharePopWindow extends BasePopWindow {

   /**
    * Null until the take-photo option is tapped. After that it holds whatever Uri openCameraImage
    * returned, and each later tap replaces it.
    */
   Uri mPhotoUri;

    public LiveSharePopWindow(View view, int width, int height) {
        super(view, width, height);

    }

    @Override
    public void drawContent(final Activity activity) {
        View view = getContentView();
        TextView takePhoto = (TextView) view.findViewById(R.id.take_photo);
        TextView choosePhoto = (TextView) view.findViewById(R.id.choose_local_photo);
        choosePhoto.setText(activity.getString(R.string.common_local_photo));
        takePhoto.setText(activity.getString(R.string.common_take_photo));
        choosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonHelper.openLocalImage(activity);
                LiveSharePopWindow.this.dismiss();
            }
        });
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoUri = CommonHelper.openCameraImage(activity);
                LiveSharePopWindow.this.dismiss();
            }
        });
    }

    public Uri getPhotoUri() {
        return mPhotoUri;
    }

    /**
     * Empty, so there is no orientation-specific layout.
     */
    @Override
    public void updateContent(Activity activity, boolean isPort) {

    }
}
