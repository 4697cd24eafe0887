/*
 * Supplies the swipeable cover pages for one device in the device list. Page 0 stands for the
 * whole device, and each later page n shows channel n-1. instantiateItem builds each page: it
 * picks a cover image source, draws offline overlays and wires taps either to preview or to a
 * motion-alarm subscription toggle. Each toggle creates a SubscribeController keyed by device
 * serial, which reports back through onSubscribeFailed or onSubscribeSucceed; both drop that map
 * entry. setImageLoader must be called before pages are built, because page building uses the
 * loader and its memory cache.
 */
package com.mm.android.easy4ip.devices.devicelist.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.devicelist.controller.SubscribeController;
import com.mm.android.easy4ip.devices.devicelist.minterface.IDeviceCoverView;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.easy4ip.share.views.MLImageView;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.utility.SDsolutionUtility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class DeviceCoverAdapter extends PagerAdapter implements IDeviceCoverView {

    private LayoutInflater mInflater;
    private Device mDevice;
    private List<Channel> mChannels;
    /**
     * Sets the page count; the channel list is only indexed by it, so page n needs at least n
     * channels.
     */
    private List<String> mCoverPaths;
    private String mCoverRootPath;
    /**
     * Device-level local cover, named <serial>.jpg under the thumbnail root.
     */
    private File mCoverFile;
    /**
     * Local snapshot of the first channel, named <serial>_<channel num>.jpg; it is only used for
     * capture-mode, single-channel, non-HUB devices.
     */
    private File mFirstChannelCoverFile;
    private Context mContext;
    private ImageLoader mImagetLoader;
    /**
     * Pending subscribe controllers keyed by device serial, so this map holds at most one per
     * serial.
     */
    private HashMap<String, SubscribeController> mSubControllers;
    private DisplayImageOptions mOptions;

    /**
     * Channels must be non-empty, since the first channel is read here to name the snapshot file.
     */
    DeviceCoverAdapter(Context ctx, Device dev, List<Channel> channels, List<String> covers) {
        mCoverPaths = covers;
        mContext = ctx;
        mDevice = dev;
        mChannels = channels;
        mInflater = LayoutInflater.from(ctx);
        mCoverRootPath = SDsolutionUtility.getThumbPath();
        mCoverFile = new File(mCoverRootPath, mDevice.getSN() + ".jpg");
        mFirstChannelCoverFile = new File(mCoverRootPath, mDevice.getSN() + "_" + mChannels.get(0).getNum() + ".jpg");
        mSubControllers = new HashMap<>();
    }

    void setImageLoader(ImageLoader loader, DisplayImageOptions options) {
        mImagetLoader = loader;
        mOptions = options;
    }

    @Override
    public int getCount() {
        return mCoverPaths.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged, called from updateData, rebuild
        // every page instead of keeping stale ones.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The page is not attached during inflation; it is added to the pager explicitly before
        // returning.
        final View view = mInflater.inflate(R.layout.device_cover_item, container, false);
        final MLImageView imageView = (MLImageView) view.findViewById(R.id.cover);
        MLImageView grayView = (MLImageView) view.findViewById(R.id.device_offline_bg);
        TextView textView = (TextView) view.findViewById(R.id.device_offline);
        final ImageView alarmBtn = (ImageView) view.findViewById(R.id.alarm_btn);
        // Channels handed to preview: all of them for page 0, only the page's own channel
        // otherwise.
        final List<Channel> channels = new ArrayList<>();
        Log.i("abc", "  position=" + position);
        if (position == 0) {
            channels.addAll(mChannels);
            // On page 0 the alarm button shows only for single-channel devices that are not shared
            // (isShared == 1 hides it).
            if (mDevice.getChannelCount() > 1) {
                alarmBtn.setVisibility(View.GONE);
            } else {
                if (mDevice.getIsShared() == 1) {
                    alarmBtn.setVisibility(View.GONE);
                } else {
                    alarmBtn.setVisibility(View.VISIBLE);
                }
            }
        } else {
            channels.add(mChannels.get(position - 1));
            if (mDevice.getIsShared() == 1) {
                alarmBtn.setVisibility(View.GONE);
            } else {
                alarmBtn.setVisibility(View.VISIBLE);
            }
        }
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A cover tap opens preview only when the device is online; the gray offline
                // overlay has its own tap handler below.
                if (CommonHelper.isDeviceOnline(mDevice)) {
                    gotoPreview(position, channels);
                }
            }
        });
        // The selected state mirrors the channel's motion-detection setting, except on page 0 of a
        // multi-channel device, where no single channel applies.
        if (mChannels.size() > 1 && position == 0) {
            // Don't set alarm button
        } else {
            Channel channel = mChannels.size() > 1 ? mChannels.get(position - 1) : mChannels.get(0);
            alarmBtn.setSelected(CommonHelper.isVideoMotionOpen(mDevice, channel));
        }
        alarmBtn.setTag(position);
        alarmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Maps page to channel index. With 3 channels, page 2 gives index 1; with one
                // channel, page 0 gives index 0.
                final int pos = mChannels.size() > 1 ? position - 1 : position;
                // Any earlier controller for this serial is destroyed and removed first, so only
                // one subscription request per device is in flight.
                if (mSubControllers.containsKey(mDevice.getSN())) {
                    SubscribeController controller = mSubControllers.get(mDevice.getSN());
                    if (controller != null) {
                        controller.onDestroy();
                    }
                    mSubControllers.remove(mDevice.getSN());
                }
                // The button flips at once, and the controller receives the state from before the
                // tap.
                view.setSelected(!view.isSelected());
                SubscribeController newController = new SubscribeController(mDevice, mChannels.get(pos).getNum(), !view.isSelected(), mChannels, DeviceCoverAdapter.this);
                newController.onStartPushPrepare();
                mSubControllers.put(mDevice.getSN(), newController);
            }
        });
        // The path stays empty when no source applies, which leads to the fallback branch after
        // the loader call.
        String path = "";
        String coverPath = mCoverRootPath;
        if (position != 0) {
            // The page's channel snapshot is evicted from the memory cache so a newer file on disk
            // is shown instead of an old bitmap.
            coverPath = coverPath + mDevice.getSN() + "_" + mChannels.get(position - 1).getNum() + ".jpg";
            path = ImageDownloader.Scheme.FILE.wrap(coverPath);
            MemoryCacheUtils.removeFromCache(path, mImagetLoader.getMemoryCache());
        } else {
            // In capture mode, page 0 uses the first channel's snapshot only for a non-HUB,
            // single-channel device whose file exists; otherwise there is no path.
            if (mDevice.getDevCoverMode() == AppConstant.DEV_CAPTURE_MODE) {
                if (!CommonHelper.isHUBtype(mDevice) && mChannels.size() == 1 && mFirstChannelCoverFile.exists()) {
                    coverPath = coverPath + mDevice.getSN() + "_" + mChannels.get(0).getNum() + ".jpg";
                    path = ImageDownloader.Scheme.FILE.wrap(coverPath);
                }
            } else {
                // Otherwise the order is: a remote cover flagged for download (evicted so it is
                // fetched again), then the local device cover file, then the remote path as
                // stored, which may be empty.
                if (!TextUtils.isEmpty(mDevice.getDevCoverPath()) && mDevice.getIsCoverNeedDown() == 1) {
                    path = mDevice.getDevCoverPath();
                    MemoryCacheUtils.removeFromCache(path, mImagetLoader.getMemoryCache());
                } else if (mCoverFile.exists()) {
                    coverPath = mCoverFile.getPath();
                    path = ImageDownloader.Scheme.FILE.wrap(coverPath);
                } else {
                    path = mDevice.getDevCoverPath();
                }
            }
        }
        if (!TextUtils.isEmpty(path)) {
            mImagetLoader.displayImage(path, imageView, mOptions, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // While a remote image loads, the local device cover, if present, is shown in
                    // the meantime.
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    if (imageUri.startsWith("http://") || imageUri.startsWith("https://")) {
                        if (mCoverFile.exists()) {
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            String coverPath = ImageDownloader.Scheme.FILE.wrap(mCoverFile.getPath());
                            imageView.setImageURI(Uri.parse(coverPath));
                        }
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // On failure a remote URI falls back to the local cover; otherwise only page 0
                    // gets the default background.
                    if ((imageUri.startsWith("http://") || imageUri.startsWith("https://")) && mCoverFile.exists()) {
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        String coverPath = ImageDownloader.Scheme.FILE.wrap(mCoverFile.getPath());
                        imageView.setImageURI(Uri.parse(coverPath));
                    } else {
                        if (position == 0) {
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            imageView.setImageResource(R.drawable.default_bg);
                        }
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    //configure image view
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // After a remote download, the bitmap is saved as the local cover and the
                    // needs-download flag is cleared in the database, so later builds use the
                    // file. The old file bitmap is evicted so the new one is read.
                    if (imageUri.startsWith("http://") || imageUri.startsWith("https://")) {
                        CommonHelper.saveDevCoverToLocal(mCoverRootPath, mDevice.getSN(), loadedImage);
                        mDevice.setIsCoverNeedDown(0);
                        DeviceManager.instance().updateDevice(mDevice);
                        if (mCoverFile.exists()) {
                            MemoryCacheUtils.removeFromCache(ImageDownloader.Scheme.FILE.wrap(mCoverFile.getPath()), mImagetLoader.getMemoryCache());
                        }
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        } else {
            // With no source, page 0 shows the default background and channel pages stay blank.
            if (position == 0) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(R.drawable.default_bg);
            } else {
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        }
        // An offline device grays every page and shows the offline text on page 0. For HUB devices
        // the text shows on every page. Tapping the overlay still calls gotoPreview.
        if (!CommonHelper.isDeviceOnline(mDevice)) {
            grayView.setVisibility(View.VISIBLE);
            if (position == 0) {
                textView.setVisibility(View.VISIBLE);
            }
            if (CommonHelper.isHUBtype(mDevice)) {//如果是HUB，无论哪个通道都属于离线状态？
                textView.setVisibility(View.VISIBLE);
            }
            grayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoPreview(position, channels);
                }
            });
        } else if (CommonHelper.isHUBtype(mDevice) && position > 0) {
            if (!CommonHelper.isHubIPCOnline(mDevice, channels.get(0).getNum())) {
                grayView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                grayView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoPreview(position, channels);
                    }
                });
            }
        } else {
            // Overlays are hidden explicitly.
            grayView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }
        ((ViewPager) container).addView(view, 0);

        return view;
    }

    /**
     * Page 0 of a HUB opens the HUB detail page; every other case opens preview with the given
     * channels.
     */
    private void gotoPreview(int position, List<Channel> channels) {
        if (CommonHelper.isHUBtype(mDevice) && position == 0) {
            CommonHelper.gotoHubDetailPage(mContext, mDevice, false);
        } else {
            CommonHelper.gotoPreview(mContext, mDevice, channels);
        }
    }

    /**
     * Only the channels are replaced; the cover path list, and with it the page count, stays the
     * same.
     */
    public void updateData(List<Channel> channels) {
        mChannels = channels;
        notifyDataSetChanged();
    }

    @Override
    public void onSubscribeFailed(int errMsgId, int errId) {
        // The toast reads as the resolved message followed by the code in parentheses, e.g.
        // "...(5)" for errId 5. The device and channels are then reloaded from the database so the
        // rebuilt pages redraw the alarm state from stored data, dropping the earlier flip.
        Toast.makeText(mContext, mContext.getResources().getString(errMsgId) + "(" + errId + ")", Toast.LENGTH_SHORT).show();
        String deviceSN = mDevice.getSN();
        mDevice = DeviceManager.instance().getDeviceBySN(deviceSN);
        updateData(ChannelManager.instance().getChannelsByDSN(deviceSN));
        if (mSubControllers.containsKey(deviceSN)) {
            mSubControllers.remove(deviceSN);
        }
    }

    @Override
    public void onSubscribeSucceed() {
        // The button already shows the new state from the tap, so success only releases the
        // controller entry.
        if (mSubControllers.containsKey(mDevice.getSN())) {
            mSubControllers.remove(mDevice.getSN());
        }
    }
}
