/*
 * Tab fragment version of the same screen. It hosts the video and photo fragments in its own child
 * container and reads the title and tab buttons from its inflated layout. Data loading works as in
 * LocalFileActivity: video paths are rescanned at once when absent, and photo paths may come from
 * a QueryFilesTask whose callback switches to the photo tab if the user picked it meanwhile. Tab
 * and title clicks arrive through showOneFragment, showTwoFragment and onLeftButtonClick.
 */
package com.mm.android.easy4ip.me.localfile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mm.android.common.baseclass.BaseTabFragment;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.me.localfile.task.QueryFilesTask;

import java.util.ArrayList;

public class LocalFileFragment extends BaseTabFragment {
    private Button mTitleSelectAll;

    private ArrayList<String> mThumbs;
    private ArrayList<String> mVideos;
    private ArrayList<String> mPhotos;
    private ArrayList<String> mPhotoThumbs;

    private Fragment videoFragment;
    private Fragment picFragment;

    /**
     * Set on the first resume and cleared on destroy.
     */
    public static LocalFileFragment instance = null;
    /**
     * True after the photo tab is chosen, so the query callback knows to show it.
     */
    private boolean mNeedGoPhoto = false;

    /**
     * True from the start of the photo query until its callback runs; until then showTwoFragment
     * does not switch.
     */
    private boolean mIsQueryData = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View onCreateTabView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // initDate builds both fragments and initViewElement binds the buttons; switchContent
        // needs both, so it runs last.
        rootView = inflater.inflate(R.layout.me_localfile, container, false);
        initDate();
        initViewElement(rootView);
        switchContent(videoFragment);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For a result with request code 113, whichever child fragment is showing leaves edit
        // mode.
        if (requestCode == 113) {
            Fragment fragment = getChildFragmentManager().findFragmentById(
                    R.id.settings_localfile_fragmentcontent);
            if (null != fragment && fragment instanceof LocalFilePicFragment) {
                if (((LocalFilePicFragment) fragment).getEditMode()) {
                    ((LocalFilePicFragment) fragment).setEditMode(false);
                }

            }
            if (null != fragment && fragment instanceof LocalFileVideoFragment) {
                if (((LocalFileVideoFragment) fragment).getEditMode()) {
                    ((LocalFileVideoFragment) fragment).setEditMode(false);
                }
            }
        }
    }

    private void initDate() {
        mThumbs = LocalFileManager.get(getActivity()).getVideoThumbPaths();
        mVideos = LocalFileManager.get(getActivity()).getVideoPicPaths();
        // If either video list is null or there are no thumbnails, updateVideoData rescans and
        // both lists are read again.
        if (null == mThumbs || null == mVideos || mThumbs.size() == 0) {
            LocalFileManager.get(getActivity()).updateVideoData();
            mThumbs = LocalFileManager.get(getActivity()).getVideoThumbPaths();
            mVideos = LocalFileManager.get(getActivity()).getVideoPicPaths();
        }

        mPhotos = LocalFileManager.get(getActivity()).getPhotoPaths();
        mPhotoThumbs = LocalFileManager.get(getActivity()).getPhotoThumbsPath();
        if (null == mPhotos || null == mPhotoThumbs || mPhotos.size() == 0
                || mPhotoThumbs.size() == 0) {
            QueryFilesTask query = new QueryFilesTask(LocalFileManager.get(getActivity()), "photo",
                    new QueryFilesTask.OnFilePathsUpdated() {
                        @Override
                        public void onFilePathUpdated() {
                            // The flag is cleared even when the fragment is not visible, so a
                            // later photo tab tap switches at once. The paths are re-read and the
                            // tab switched only while the fragment is visible.
                            mIsQueryData = false;
                            if (isVisible()) {
                                mPhotos = LocalFileManager.get(getActivity()).getPhotoPaths();
                                mPhotoThumbs = LocalFileManager.get(getActivity())
                                        .getPhotoThumbsPath();
                                if (mNeedGoPhoto) {
                                    switchContent(picFragment);
                                }
                            }
                        }
                    });
            // Set before execute, so a photo tab tap in between waits for the callback.
            mIsQueryData = true;
            query.execute();
        }

        videoFragment = LocalFileVideoFragment.createInstance(getActivity(), mVideos, mThumbs);
        picFragment = LocalFilePicFragment.createInstance(getActivity(), mPhotos, mPhotoThumbs);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (instance == null) {
            instance = this;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance != null) {
            instance = null;
        }
        System.gc();
    }


    private void initViewElement(View view) {
        initTitle();
    }

    private void initTitle() {
        // Buttons are looked up in rootView, so they must sit in the me_localfile layout inflated
        // above.
        mTitleSelectAll = (Button) rootView.findViewById(R.id.settings_localfile_selectall);// 全选按钮
        title_left = (Button) rootView.findViewById(R.id.settings_localfile_back);
        title_right = (Button) rootView.findViewById(R.id.settings_localfile_manage);
        tab_One = (Button) rootView.findViewById(R.id.settings_localfile_tagvideo);
        tab_Two = (Button) rootView.findViewById(R.id.settings_localfile_tagphoto);
    }

    private void switchContent(Fragment fragment) {
        title_left.setVisibility(View.VISIBLE);

        // 复原编辑模式
        mTitleSelectAll.setVisibility(View.GONE);
        mTitleSelectAll.setSelected(false);
        title_right.setBackgroundResource(R.drawable.mydevice_alledit_selector);
        // Clears any label so that only the background shows.
        title_right.setText(null);

        // The child fragment manager keeps the video and photo fragments scoped to this fragment;
        // commitAllowingStateLoss does not throw after state has been saved.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.settings_localfile_fragmentcontent, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onLeftButtonClick(View v) {
        FragmentActivity activity = getActivity();
        // When the fragment is detached, getActivity() is null and the click does nothing.
        if (activity != null) {
            activity.getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onRightButtonClick(View v) {

    }

    @Override
    protected void showOneFragment(View v) {
        mNeedGoPhoto = false;
        switchContent(videoFragment);
    }

    @Override
    protected void showTwoFragment(View v) {
        mNeedGoPhoto = true;
        if (!mIsQueryData) {
            switchContent(picFragment);
        }
    }
}
