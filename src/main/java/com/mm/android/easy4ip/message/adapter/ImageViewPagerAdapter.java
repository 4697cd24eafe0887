/*
 * Pages through alarm images in a ViewPager, one inflated layout per URL holding an image, a
 * progress bar and a refresh button. Addresses starting with "http" load over the network with
 * options whose downloader extra carries the device serial and cloud password; a failed or
 * cancelled load swaps the image for the refresh button, which retries. Other addresses are loaded
 * as file paths. Because getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds the
 * pages, which updateData and onIsCurrentItemAndRefresh rely on to redraw.
 */
package com.mm.android.easy4ip.message.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mm.android.easy4ip.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ImageViewPagerAdapter extends PagerAdapter {
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    private List<String> mUrls;
    private DisplayImageOptions mOptions;

    public ImageViewPagerAdapter(Context context,String deviceSN,String cloudPwd) {
        this.mInflater = LayoutInflater.from(context);
        this.mUrls = new ArrayList<>();
        mImageLoader=ImageLoader.getInstance();
        Bundle b = new Bundle();
        b.putString("devSN", deviceSN);
        b.putString("cloudPwd",cloudPwd);
        this.mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)//开启内存缓冲
                .cacheOnDisk(true)//开启SD卡缓冲
                .extraForDownloader(b)//给下载器添加额外检测信息，以便于集成时使用
                .build();
    }

    /**
     * Keeps the given list itself as the backing data, then rebuilds the pages.
     */
    public void updateData(List<String> list){
        this.mUrls=list;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds only when imagePath is the current page or a neighbour. E.g. on the last of five
     * pages (4) it checks 4 and 3; on page 0 it checks 0 and 1; with a single page only page 0 is
     * checked. In the middle a match on each neighbour calls notifyDataSetChanged twice.
     */
    public void onIsCurrentItemAndRefresh(int curPosition,String imagePath){
        if(mUrls.get(curPosition).equals(imagePath))
            notifyDataSetChanged();
        else if(curPosition==getCount()-1){
            if(curPosition>0&&mUrls.get(curPosition-1).equals(imagePath))
                notifyDataSetChanged();
        }else if(curPosition==0){
            if(mUrls.get(curPosition+1).equals(imagePath))
                notifyDataSetChanged();
        }else{
            if(mUrls.get(curPosition-1).equals(imagePath))
                notifyDataSetChanged();
            if(mUrls.get(curPosition+1).equals(imagePath))
                notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view==o;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;//将该属性关闭后，notifyDataSetChanged去更新数据，可以达到更新界面内容的目的
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Only network URLs get a refresh listener; local pages hide the button entirely.
        final String url=mUrls.get(position);
        View imageLayout=mInflater.inflate(R.layout.message_image_playbck_item_layout,container,false);
        final ImageView imageView=(ImageView) imageLayout.findViewById(R.id.message_image_playback_image);
        final ImageView refreshView=(ImageView) imageLayout.findViewById(R.id.message_image_playback_refresh);
        final ProgressBar progressBar=(ProgressBar) imageLayout.findViewById(R.id.message_image_playback_pb);
        if(url.startsWith("http")){
            refreshView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadNetImage(url,imageView,progressBar,refreshView);
                }
            });
            loadNetImage(url,imageView,progressBar,refreshView);
        }else{
            refreshView.setVisibility(View.GONE);
            loadLocalImage(url,imageView,progressBar);
        }
        container.addView(imageLayout);
        return imageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    private void loadLocalImage(String url,final ImageView imageView,final ProgressBar progressBar){
        // Wraps the path with the file scheme and passes no display options, so mOptions and its
        // downloader extra do not apply; the progress bar hides only on success and stays visible
        // after a failure or cancel.
        mImageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(url),imageView,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                });
    }
    private void loadNetImage(String url,final ImageView imageView,final ProgressBar progressBar,final ImageView refreshView){
        // On start the image and progress show and refresh hides; failure or cancel hides both and
        // shows refresh, whose click calls this method again; success hides progress and refresh
        // and leaves the image.
        mImageLoader.displayImage(url,imageView,mOptions,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        imageView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        refreshView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        imageView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        refreshView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressBar.setVisibility(View.GONE);
                        refreshView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        imageView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        refreshView.setVisibility(View.VISIBLE);
                    }
                });
    }

}
