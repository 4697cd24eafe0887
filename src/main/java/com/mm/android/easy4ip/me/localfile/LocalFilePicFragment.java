/*
 * Shows snapshot photos in a grid backed by a StickyPhotoAdapter over a list of paths and a
 * parallel list of thumbnails, and keeps those lists across recreation through the saved-instance
 * Bundle. Grid positions are mapped to files through LocalFileManager. A tap opens
 * LocalFilePicReviewFragment inside BaseSingleFragmentActivity on the tapped photo's group, and
 * edit-mode delete and share turn the adapter's selection BitSet into paths. The grid uses three
 * columns in portrait and six in landscape, and the orientation flag is passed on to the review
 * screen.
 */
package com.mm.android.easy4ip.me.localfile;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.common.baseclass.BaseSingleFragmentActivity;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.easy4ip.me.localfile.adapter.StickyPhotoAdapter;

import java.util.ArrayList;

public class LocalFilePicFragment extends GridBaseFragment {

    /**
     * Holds the most recently created instance. onActivityCreated sets the listener on the
     * running instance.
     */
    private static LocalFilePicFragment fragment = null;

    public static boolean mIsNeedRefresh = false;

    /**
     * Tracks the current orientation so that gotoDetail can pass it to the review screen as
     * is_port.
     */
    private boolean is_port = false;

    /**
     * Each call replaces the static fragment field; the lists are stored as given, not copied, and
     * are read in onCreate.
     */
    public static LocalFilePicFragment createInstance(final Context context, ArrayList<String> data, ArrayList<String> thumbData) {
        fragment = new LocalFilePicFragment();
        fragment.mInputData = data;
        fragment.mInputThumbData = thumbData;
        return fragment;

    }

    /**
     * The listener set here is replaced in onActivityCreated, which installs its own whenever the
     * static field is non-null.
     */
    public static LocalFilePicFragment createInstance(final Context context, ArrayList<String> data, ArrayList<String> thumbData, GridViewEventListener listener) {
        fragment = new LocalFilePicFragment();
        fragment.mInputData = data;
        fragment.mInputThumbData = thumbData;
        fragment.setGridViewEventListener(listener);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("info", "onCreate");
        // After recreation these fields start null, so the lists are read back from the keys that
        // onSaveInstanceState wrote.
        if (mInputData == null && savedInstanceState != null) {
            mInputData = savedInstanceState.getStringArrayList("input");
            mInputThumbData = savedInstanceState.getStringArrayList("inputThumb");
        }

        // The adapter is bound only when both lists and the activity are present; otherwise the
        // grid gets no adapter at this point.
        if (mInputData != null && mInputThumbData != null && getActivity() != null) {
            bindAdapter(new StickyPhotoAdapter(getActivity(), mInputData, mInputThumbData));
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("input", mInputData);
        outState.putStringArrayList("inputThumb", mInputThumbData);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("info", "onActivityCreated");
        initTitle();
        mActionBar.setItemVisibility(0, View.VISIBLE);
        mActionBar.setItemVisibility(2, View.GONE);
        // At creation, portrait by display size gets 3 columns and landscape 6.
        // onConfigurationChanged uses the same counts, so the column count stays the same after a
        // rotation.
        if (getActivity().getWindowManager().getDefaultDisplay().getHeight() > getActivity().getWindowManager().getDefaultDisplay().getWidth()) {
            mGrid.setNumColumns(3);
            is_port = true;
        } else {
            is_port = false;
            mGrid.setNumColumns(6);
        }

        if (fragment != null) {
            // Only a switch into edit mode is forwarded and false is ignored, so leaving edit mode
            // depends on the setEditMode(false) calls after delete and share.
            LocalFilePicFragment.this.setGridViewEventListener(new GridViewEventListener() {
                @Override
                public void onChangeEditMode(boolean isEdit) {
                    if (isEdit) {
                        LocalFilePicFragment.this.setEditMode(isEdit);
                    }
                }
            });
        }

    }

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mGrid.setNumColumns(3);
            is_port = true;
        } else {
            is_port = false;
            mGrid.setNumColumns(6);
        }
    }

    @Override
    protected void gotoDetail(int position) {
        // The grid position indexes the manager's full photo list, while getPathDate names the
        // tapped photo's group. The review screen opens on the photo's place within that group,
        // e.g. group [a, b, c] with b tapped starts at index 1. Nothing opens when the photo isn't
        // in the group.
        String filePath = LocalFileManager.get(getActivity()).getPhotoPath(position);
        ArrayList<String> selectPath = LocalFileManager.get(getActivity()).getPhotoSelectPaths(mAdapter.getPathDate(position));
        int index = getIndex(filePath, selectPath);
        if (index >= 0) {
            FlurryUtility.logEvent(getActivity(), "meClickLocalPicture");
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("paths", selectPath);
            bundle.putInt("index", index);
            bundle.putBoolean("is_port", is_port);
            bundle.putString("className", LocalFilePicReviewFragment.class.getName());
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(getActivity(), BaseSingleFragmentActivity.class);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Linear search by equals that returns the first matching index, or -1 when the path is absent
     * or the list is empty.
     */
    private int getIndex(final String path, final ArrayList<String> selectPath) {
        int i = 0;
        for (; i < selectPath.size(); i++) {
            String temp = selectPath.get(i);
            if (path.equals(temp)) {
                break;
            }
        }
        if (i >= selectPath.size()) {
            return -1;
        }
        return i;
    }

    @Override
    public boolean onActionJudge() {
        ArrayList<String> urls = LocalFileManager.get(getActivity()).getSelectedPhotos(mAdapter.getSelectSet());
        if (urls == null || urls.size() == 0) {
            return false;
        }
        return true;
    }

    @Override
    public void onActionDelete() {
        super.onActionDelete();
        // Paths and thumbnails come from the same selection in the same order, so deletePhotos can
        // pair them by index.
        ArrayList<String> urls = LocalFileManager.get(getActivity()).getSelectedPhotos(mAdapter.getSelectSet());
        ArrayList<String> thumbUrls = LocalFileManager.get(getActivity()).getSelectedPhotoThumbs(mAdapter.getSelectSet());
        if (urls == null || urls.size() == 0) {
            return;
        }
        LocalFileManager.get(getActivity()).deletePhotos(urls, thumbUrls);
        // Selection is cleared after deleting because the bit positions referred to the list
        // before entries were removed.
        mAdapter.changeAllSelect(false);
        mAdapter.notifyDataSetChanged();

        if (getEditMode()) {
            setEditMode(false);
        }
    }

    @Override
    public void onActionShare() {
        super.onActionShare();
        ArrayList<Uri> list = new ArrayList<Uri>();
        ArrayList<String> paths = LocalFileManager.get(getActivity()).getSelectedPhotos(mAdapter.getSelectSet());
        if (paths == null || paths.size() == 0) {
            return;
        }

        for (String path : paths) {
            list.add(Uri.parse("file://" + path));
        }

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list);
        emailIntent.setType("image/*");
        // Request code 113 lets onActivityResult leave edit mode once the share activity returns.
        startActivityForResult(emailIntent, 113);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, including a cancel, ends edit mode for the share request.
        if (113 == requestCode && getEditMode()) {
            setEditMode(false);
        }
    }
}
