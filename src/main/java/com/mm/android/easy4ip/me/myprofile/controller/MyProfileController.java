/*
 * Routes taps on the profile screen to the view: a popup for the photo, the name and password
 * editors, or the country screen started for a result. updateImage uploads new photo bytes through
 * the service user provider and keeps them in a field, so the response handler can decode the same
 * image and cache it locally on success. A successful upload also posts an EventBus message,
 * refreshes the view and logs a Flurry event.
 */
package com.mm.android.easy4ip.me.myprofile.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.mm.android.common.baseclass.BaseSubscriber;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.api.usermodule.IServiceUserProvider;
import com.mm.android.easy4ip.me.myprofile.ModifyAccPwdActivity;
import com.mm.android.easy4ip.me.myprofile.ModifyNameActivity;
import com.mm.android.easy4ip.me.myprofile.minterface.IMyProfileView;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.SDsolutionUtility;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;

import org.greenrobot.eventbus.EventBus;

public class MyProfileController extends BaseClickController {
    private IMyProfileView mView;
    private Context mContext;
    /**
     * Holds the last bytes passed to updateImage; mUpdateUserImage decodes whatever this field
     * holds when a response arrives.
     */
    private byte[] mCurrentBytes;

    public MyProfileController(IMyProfileView view, Context context) {
        mView = view;
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
        case R.id.title_left:
            mView.viewFinish();
            break;
        case R.id.me_myprofile_photo_ll:
        case R.id.me_myprofile_photo:
            mView.showPopupWindow();
            break;
        case R.id.me_myprofile_name_ll:
            mView.goOther(ModifyNameActivity.class);
            break;
        case R.id.me_myprofile_password:
            mView.goOther(ModifyAccPwdActivity.class);
            break;
        case R.id.me_myprofile_country_layout:
            mView.startActivityforResult(mContext, 152);
            break;
        default:
            break;
        }
    }

    public void updateImage(final byte[] bytes) {
        mView.showProDialog();
        mCurrentBytes = bytes;
        ARouterUtil
                .createProvider("/userModule/provider/ServiceUserProvider",
                        IServiceUserProvider.class)
                .updateUserImage(mCurrentBytes, mUpdateUserImage);
    }

    private BaseSubscriber<Integer> mUpdateUserImage = new BaseSubscriber<Integer>() {

        @Override
        public void onResponse(Integer state) {
            mView.hideProDialog();
            if (state == ErrorHelper.SUCCESS) {
                // The local thumbnail is built from the uploaded bytes and written before the
                // EventBus post and the view refresh.
                Bitmap bitmap = BitmapFactory.decodeByteArray(mCurrentBytes,
                        0, mCurrentBytes.length);
                CommonHelper.savePhotoToLocal(
                        SDsolutionUtility.getThumbPath(), bitmap);
                EventBus.getDefault().post(AppConstant.EVENT_BUS_UPDATE_PHOTO);
                mView.updatePhoto();
                mView.showToastInfo(mContext.getResources().getString(
                        R.string.me_my_profile_update_photo_success));
                FlurryUtility.logEvent(mContext, "meEditHeadPortrait");
            } else {
                // On failure nothing is cached or posted, and the toast includes the numeric
                // state.
                mView.showToastInfo(mContext.getResources().getString(
                        R.string.me_my_profile_update_photo_failed), state.intValue());
            }
        }
    };

}
