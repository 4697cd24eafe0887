/*
 * Shows a swipeable full-screen pager over the photo paths passed in the arguments, starting at
 * the given index and titling each page as position/total. Arguments are read in onCreateView
 * before the pager and its PhotoViewPagerAdapter are built. Page changes update the title, and the
 * back button finishes the hosting activity with RESULT_CANCELED. The static instance field points
 * at the live fragment between onCreate and onDestroy.
 */
package com.mm.android.easy4ip.me.localfile;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.common.title.TitleClickListener;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.me.localfile.adapter.PhotoViewPagerAdapter;
import com.mm.android.easy4ip.share.views.jazzyviewpager.JazzyViewPager;

import java.util.ArrayList;

/**
 * 图片浏览界面
 * 
 */
public class LocalFilePicReviewFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    public static LocalFilePicReviewFragment instance = null;

    /**
     * Zero-based index of the page on screen; the title adds one.
     */
    private int mTempPosition;

    @InjectView(R.id.localfile_pic_review_title)
    private CommonTitle mTitle;

    private JazzyViewPager mViewpager;

    private ArrayList<String> mFilePaths = new ArrayList<String>();

    private PhotoViewPagerAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // initDate must run first, because the adapter and setCurrentItem read mFilePaths and
        // mTempPosition.
        initDate();
        initViewElement(view);
        return view;
    }

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.localfile_pic_review_fragment, container, false);
        return view;
    }

    private void initDate() {
        // These keys match the Bundle that LocalFilePicFragment.gotoDetail builds: paths, index
        // and is_port.
        mTempPosition = getArguments().getInt("index", 0);
        mFilePaths = getArguments().getStringArrayList("paths");
        boolean is_port = getArguments().getBoolean("is_port");
        sendMsgToActivity(is_port);
        if (mFilePaths == null) {
            mFilePaths = new ArrayList<String>();
        }
        // Clamps an index past the end to the last page, e.g. index 5 with three paths becomes 2;
        // with no paths it becomes -1.
        if (mTempPosition >= mFilePaths.size()) {
            mTempPosition = mFilePaths.size() - 1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
        System.gc();
    }

    private void initViewElement(View view) {
        initTitle();
        mViewpager = (JazzyViewPager) view.findViewById(R.id.viewpager);
        mViewpager.setFadeEnabled(true);
        mViewpager.setTransitionEffect(JazzyViewPager.TransitionEffect.Stack);
        mAdapter = new PhotoViewPagerAdapter(getActivity(), mFilePaths, mViewpager);
        mViewpager.setAdapter(mAdapter);
        mViewpager.setOnPageChangeListener(this);

        // Runs after setAdapter, since the pager needs its pages before it can select the start
        // index.
        mViewpager.setCurrentItem(mTempPosition);
    }

    private void initTitle() {
        mTitle.setLeftVisibility(true);
        mTitle.setLeftListener(new TitleClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        mTitle.setRightVisibility(false);
        updateTitle();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mTempPosition = position;
        updateTitle();
    }

    private void updateTitle() {
        // For example, mTempPosition 0 of four paths shows 1/4; an empty list shows 0/0 rather
        // than 0/0 built from a -1 position.
        mTitle.setTitleText(mFilePaths == null || mFilePaths.size() == 0 ? "0/0" : (mTempPosition + 1) + "/" + mFilePaths.size());
    }

    public void goBack() {
        // Ends the hosting activity with RESULT_CANCELED; the grid started it with request code 0,
        // which its onActivityResult does not act on.
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
        System.gc();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            sendMsgToActivity(true);
        } else {
            sendMsgToActivity(false);
        }
    }

    private void sendMsgToActivity(boolean is_port) {
        Bundle args = new Bundle();
        args.putBoolean("is_port", is_port);
    }

}
