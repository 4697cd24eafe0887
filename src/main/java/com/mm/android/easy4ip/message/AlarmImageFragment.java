/*
 * Shows an alarm's pictures in a pager, one page each. newInstance packs the message and cloud
 * password into the arguments. onViewCreated builds the controller from them, makes it the
 * listener of the arrows, the error view and page changes, and asks it for the pictures. The
 * controller answers through the IAlarmImageView calls, which may come from a download thread.
 * Those calls route their view changes through onUi onto the UI thread. Detaching sets a flag the
 * controller can read and cancels its task.
 */
package com.mm.android.easy4ip.message;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.inject.InjectView;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.message.adapter.ImageViewPagerAdapter;
import com.mm.android.easy4ip.message.controller.AlarmImageController;
import com.mm.android.easy4ip.message.minterface.IAlarmImageView;
import com.mm.android.logic.db.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * An alarm's pictures, one a page, from the cloud or downloaded from the device.
 */
public class AlarmImageFragment extends BaseFragment implements IAlarmImageView {

    @InjectView(R.id.message_image_viewpager)
    private ViewPager mViewPager;

    @InjectView(R.id.message_image_left_btn)
    private View mLeftBtn;

    @InjectView(R.id.message_image_right_btn)
    private View mRightBtn;

    @InjectView(R.id.message_image_error)
    private View mErrorView;

    @InjectView(R.id.message_image_progress)
    private ProgressBar mProgress;

    /**
     * Made once the view exists; it handles clicks and page changes and answers through the view
     * methods below.
     */
    private AlarmImageController mController;
    /**
     * Null until the first onUpdateData runs, so any method that reads it checks for null first.
     */
    private ImageViewPagerAdapter mAdapter;
    /**
     * Set only in onDetach, and reported through isDetach.
     */
    private boolean mIsDetach;

    public static AlarmImageFragment newInstance(Message message, String cloudPwd) {
        AlarmImageFragment instance = new AlarmImageFragment();
        Bundle param = new Bundle();
        param.putSerializable("messageAlarm", message);
        param.putString("cloudPwd", cloudPwd);
        instance.setArguments(param);
        return instance;
    }

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_image_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle param = getArguments();
        mController = new AlarmImageController(getActivity(), this,
                (Message) param.getSerializable("messageAlarm"), param.getString("cloudPwd"));
        mLeftBtn.setOnClickListener(mController);
        mRightBtn.setOnClickListener(mController);
        mErrorView.setOnClickListener(mController);
        mViewPager.addOnPageChangeListener(mController);
        // Starts the query; the progress, error, no-picture or data calls follow.
        mController.getPictures();
    }

    @Override
    public void startQueryUI() {
        mProgress.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }

    @Override
    public void queryFailedUI() {
        // This runs through onUi because it can be called off the UI thread.
        onUi(new Runnable() {
            @Override
            public void run() {
                mProgress.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void initNoPictureUI() {
        onUi(new Runnable() {
            @Override
            public void run() {
                mProgress.setVisibility(View.GONE);
                mErrorView.setVisibility(View.GONE);
                mLeftBtn.setVisibility(View.GONE);
                mRightBtn.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void pagePrevious() {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
    }

    @Override
    public void pageNext() {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
    }

    @Override
    public void onPageSelected(int position) {
        // The arrows follow the page. With 3 pages, page 0 shows only the right arrow and page 2
        // only the left. With no adapter the count is 0, so both arrows are hidden.
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        mLeftBtn.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
        mRightBtn.setVisibility(position < count - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onUpdateData(final String cloudPwd, List<String> urls, final String deviceSN) {
        // The list is copied: the device download reports from its own thread and reuses it.
        final List<String> pages = new ArrayList<>(urls);
        onUi(new Runnable() {
            @Override
            public void run() {
                mProgress.setVisibility(View.GONE);
                // A new adapter is made for each update with the device's serial number and the
                // cloud password.
                mAdapter = new ImageViewPagerAdapter(getActivity(), deviceSN, cloudPwd);
                mAdapter.updateData(pages);
                mViewPager.setAdapter(mAdapter);
                // Sets the arrows for page 0, which the pager shows first after setAdapter.
                onPageSelected(0);
            }
        });
    }

    @Override
    public void onLoadImageSucceed(final String path) {
        onUi(new Runnable() {
            @Override
            public void run() {
                // The refresh is skipped when no pages are loaded yet; otherwise the adapter gets
                // the current position and the loaded path.
                if (mAdapter != null && mAdapter.getCount() > 0) {
                    mAdapter.onIsCurrentItemAndRefresh(mViewPager.getCurrentItem(), path);
                }
            }
        });
    }

    @Override
    public void showToastInfo(final String info) {
        onUi(new Runnable() {
            @Override
            public void run() {
                showToast(info);
            }
        });
    }

    @Override
    public void showToastInfo(final String info, final int error) {
        onUi(new Runnable() {
            @Override
            public void run() {
                showToast(info, error);
            }
        });
    }

    /** The device pictures report from their download thread: views change on the UI thread only. */
    private void onUi(Runnable change) {
        // Once the fragment has no activity, the change is dropped instead of run.
        if (getActivity() != null) {
            getActivity().runOnUiThread(change);
        }
    }

    @Override
    public boolean isDetach() {
        return mIsDetach;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mIsDetach = true;
        if (mController != null) {
            // Cancels the controller's running task once the fragment leaves its activity.
            mController.onCancelTask();
        }
    }
}
