/*
 * Pages through a list of image paths with one zoomable PhotoView per page, each loaded through
 * BaseImageLoader. Every page that instantiateItem creates is registered with the JazzyViewPager
 * under its position, and destroyItem uses that registry to find and remove it. isViewFromObject
 * accepts either the page itself or an OutlineContainer whose first child is the page.
 */
package com.mm.android.easy4ip.me.localfile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.common.baseclass.BaseImageLoader;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.share.views.jazzyviewpager.JazzyViewPager;
import com.mm.android.easy4ip.share.views.jazzyviewpager.OutlineContainer;
import com.mm.photoview.PhotoView;
import com.mm.photoview.TwoTipDoubleTapListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class PhotoViewPagerAdapter extends PagerAdapter {

    DisplayImageOptions mResetOptions;
    JazzyViewPager mViewPager;
    Context mContext;
    ArrayList<String> mPaths;

    public PhotoViewPagerAdapter(Context context, ArrayList<String> paths, JazzyViewPager viewpager) {

        mContext = context;
        mPaths = paths;
        mViewPager = viewpager;
        // RGB_565 decoding, and the view is cleared before loading so a page never shows the
        // previous image while the new one loads.
        mResetOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading()
                .build();
    }


    @Override
    public int getCount() {

        // A null path list gives zero pages.
        return mPaths == null ? 0 : mPaths.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object obj) {

        if (view instanceof OutlineContainer) {
            // The pager may wrap a page in an OutlineContainer, so the page to compare is its
            // first child.
            return ((OutlineContainer) view).getChildAt(0) == obj;
        } else {
            return view == obj;
        }

    }

    public Object instantiateItem(ViewGroup container, int position) {
        // The layout's root must be a PhotoView, as the cast on the next line requires.
        View view = LayoutInflater.from(mContext).inflate(R.layout.localfile_ui_photoview, container, false);
        PhotoView photoView = ((PhotoView)view);
        BaseImageLoader.display(mContext, photoView, mPaths.get(position), mResetOptions);
        container.addView(photoView);
        photoView.setOnDoubleTapListener(new TwoTipDoubleTapListener(photoView.getIPhotoViewImplementation()));
        // Registering the page by position is what lets destroyItem find it again.
        mViewPager.setObjectForPosition(photoView, position);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view registered for the position rather than the object passed in, then
        // clears that entry.
        container.removeView(mViewPager.findViewFromObject(position));
        mViewPager.setObjectForPosition(null, position);
        System.gc();
    }


}
