/*
 * The "Me" tab. It shows the user's avatar and nickname and sends clicks on its nine views to a
 * MeTabController. The avatar comes first from a cached file named after the user, then from the
 * remote head image URL when loading is allowed. It is shown again when an EventBus update-photo
 * message arrives. Views come from @InjectView and setup runs in onActivityCreated. When the tab
 * becomes visible, local photo data is refreshed on a background thread and the head image is
 * reloaded.
 */
package com.mm.android.easy4ip.me;

import android.Manifest;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.inject.InjectView;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.api.usermodule.ILocalUserProvider;
import com.mm.android.easy4ip.me.controller.IMeTabView;
import com.mm.android.easy4ip.me.controller.MeTabController;
import com.mm.android.easy4ip.me.localfile.LocalFileManager;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.easy4ip.share.views.MLImageView;
import com.mm.android.logic.utility.SDsolutionUtility;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeTabFragment extends BaseFragment implements IMeTabView {

    @InjectView(R.id.me_user_photo)
    private MLImageView mUserPhoto;

    @InjectView(R.id.me_nick_name)
    private TextView mNickName;

    @InjectView(R.id.me_local_file)
    private TextView mLocalFile;

    @InjectView(R.id.me_my_devices)
    private TextView mMyDevices;

    @InjectView(R.id.me_my_order)
    private TextView mMyOrder;

    @InjectView(R.id.me_settings)
    private TextView mSettings;

    @InjectView(R.id.me_live_share)
    private TextView mLiveShareConfig;

    @InjectView(R.id.me_tab_title_layout)
    private View mMeTabTitle;

    @InjectView(R.id.me_ifttt)
    private TextView mIFTTT;

    private File mPhotoFile;
    private MeTabController mController;
    private ILocalUserProvider mLocalUserProvider;

    /**
     * EventBus delivers on the main thread, and only the EVENT_BUS_UPDATE_PHOTO string triggers a
     * refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusListener(String message) {
        if (message.equals(AppConstant.EVENT_BUS_UPDATE_PHOTO)) {
            updatePhoto();
        }
    }

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me_tab, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The nickname is read again on every resume, so a change made elsewhere shows up when the
        // user returns.
        mNickName.setText(mLocalUserProvider.getNickName());
    }

    /**
     * This can be called before onActivityCreated, while mController is still null. In that case
     * the null check below skips the download, and init does the download itself.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LocalFileManager.get(getActivity()).updatePhotoData();
                }
            }).start();
        }
        ILocalUserProvider localUserProvider = ARouterUtil.createProvider("/userModule/provider/LocalUserProvider", ILocalUserProvider.class);
        String imageUrl = localUserProvider.getHeadImageUrl();
        boolean notMobile = CommonHelper.isLoadPhoto();

        // A download needs the tab to be visible, CommonHelper.isLoadPhoto() to be true, and the
        // URL to start with "http".
        if (isVisibleToUser && notMobile && mController != null) {
            if (imageUrl.startsWith("http")) {
                mController.loadImage(imageUrl);
            }
        }
    }

    private void init() {
        mLocalUserProvider = ARouterUtil.createProvider("/userModule/provider/LocalUserProvider", ILocalUserProvider.class);
        String photoRootPath = SDsolutionUtility.getThumbPath();
        // The cached avatar is "<lower-case user name>.jpg" in the thumbnail folder. For example,
        // "Bob" gives "bob.jpg".
        mPhotoFile = new File(photoRootPath, mLocalUserProvider.getUserName().toLowerCase() + ".jpg");

        mController = new MeTabController(getActivity(), this);
        mUserPhoto.setOnClickListener(mController);
        mLocalFile.setOnClickListener(mController);
        mSettings.setOnClickListener(mController);
        mNickName.setOnClickListener(mController);
        mLiveShareConfig.setOnClickListener(mController);
        mMyOrder.setOnClickListener(mController);
        mMyDevices.setOnClickListener(mController);
        mMeTabTitle.setOnClickListener(mController);
        mIFTTT.setOnClickListener(mController);

        // Any cached file is shown first, and then a fresh copy is requested if downloading is
        // allowed.
        updatePhoto();

        String imagePath = mLocalUserProvider.getHeadImageUrl();
        boolean notMobile = CommonHelper.isLoadPhoto();

        if (notMobile) {
            if (imagePath.startsWith("http")) {
                mController.loadImage(imagePath);
            }
        }
    }

    private void updatePhoto() {
        if (mUserPhoto == null) {
            return;
        }
        // The placeholder goes in first, so it stays when there is no storage permission or no
        // cached file.
        mUserPhoto.setImageResource(R.drawable.me_nophoto_n);
        if (CommonHelper.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (mPhotoFile.exists()) {
                // The path is wrapped in the image loader's file scheme before it is parsed as a
                // URI.
                String path = ImageDownloader.Scheme.FILE.wrap(mPhotoFile.getPath());
                mUserPhoto.setImageURI(Uri.parse(path));
            } else {
                // When the cached file is missing, the stored old-image MD5 is reset to empty.
                mLocalUserProvider.setOldImageMD5("");
            }
        }
    }

    @Override
    public void updatePhotoView(Bitmap bitmap) {
        // A bitmap arriving while the photo view is null is dropped.
        if (mUserPhoto != null) {
            mUserPhoto.setImageBitmap(bitmap);
        }
    }

    @Override
    public void showToastInfo(String message) {
        showToast(message);
    }

    @Override
    public void showToastInfo(String message, int messageId) {
        showToast(message, messageId);
    }
}
