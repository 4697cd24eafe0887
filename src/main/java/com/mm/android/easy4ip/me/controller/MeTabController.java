/*
 * onClick maps the tapped view's id to the page it opens. The photo, nick name and title row all
 * open the profile, and the local file, settings and my devices rows each open their own page;
 * other ids do nothing beyond super.onClick. loadImage reads the stored head image MD5 and starts
 * the download. Only when a bitmap arrives does it save the bitmap, store that MD5 as the old one
 * and pass the bitmap to the view.
 */
package com.mm.android.easy4ip.me.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.api.usermodule.ILocalUserProvider;
import com.mm.android.easy4ip.me.localfile.LocalFileActivity;
import com.mm.android.easy4ip.me.myprofile.MyProfileActivity;
import com.mm.android.easy4ip.me.settings.MyDevicesActivity;
import com.mm.android.easy4ip.me.settings.SettingsActivity;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.utility.SDsolutionUtility;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Opens the "me" tab's entries and fetches the user's photo from the cloud.
 */
public class MeTabController extends BaseClickController {
    private Activity mActivity;
    private IMeTabView mView;

    public MeTabController(Activity activity, IMeTabView view) {
        mActivity = activity;
        mView = view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Three ids share one target.
            case R.id.me_user_photo:
            case R.id.me_nick_name:
            case R.id.me_tab_title_layout:
                mActivity.startActivity(new Intent(mActivity, MyProfileActivity.class));
                break;
            case R.id.me_local_file:
                mActivity.startActivity(new Intent(mActivity, LocalFileActivity.class));
                break;
            case R.id.me_settings:
                mActivity.startActivity(new Intent(mActivity, SettingsActivity.class));
                break;
            case R.id.me_my_devices:
                mActivity.startActivity(new Intent(mActivity, MyDevicesActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Downloads the user's photo, saves it under the user's name, remembers its MD5 as the one
     * saved, and shows it.
     */
    public void loadImage(String url) {
        final ILocalUserProvider provider = ARouterUtil.createProvider("/userModule/provider/LocalUserProvider", ILocalUserProvider.class);
        // Read before the download starts, so the value stored on completion is the one current at
        // the request, not one set while loading.
        final String md5 = provider.getHeadImageMD5();
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A failed or empty load saves nothing and leaves the stored MD5 unchanged.
                if (loadedImage == null) {
                    return;
                }
                // The file is written to the thumbnail path before the MD5 is recorded, so the
                // record follows the write.
                CommonHelper.savePhotoToLocal(SDsolutionUtility.getThumbPath(), loadedImage);
                provider.setOldImageMD5(md5);
                mView.updatePhotoView(loadedImage);
            }
        });
    }
}
