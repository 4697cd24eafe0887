/*
 * Binds the device list rows, each with a swipeable pager of cover images and optional Wi-Fi and
 * battery icons. For each row it looks up the device's channels by serial number and builds a
 * cover path list with the device cover first. It hands that list to a DeviceCoverAdapter for the
 * row's pager. Left and right arrows and a page listener keep arrow visibility and the status
 * icons in step with the selected page. Page p>0 maps to channel p-1. A Wi-Fi or battery click
 * opens a popup for that channel and tags the list with the row, so updateBtn can later redraw
 * that row's icons. A scroll listener pauses image loading while the list moves.
 */
package com.mm.android.easy4ip.devices.devicelist.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.easy4ip.share.views.popwindow.BasePopWindow;
import com.mm.android.easy4ip.share.views.popwindow.PopWindowFactory;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceViewHolder> {
    private Activity mContext;
    private List<Device> mDevices;
    private ImageLoader mImagetLoader;
    private DisplayImageOptions mOptions;
    private RecyclerView mListView;
    private BasePopWindow mPopWindow;
    /**
     * Cover path lists keyed by device serial number, overwritten each time a row for that device
     * is bound.
     */
    private Map<String, List<String>> mAllCoverPaths;
    /**
     * The page listener currently attached to each holder. A recycled holder would otherwise keep
     * listeners from every device it showed before, and they would all fire on page changes.
     */
    private Map<DeviceViewHolder, ViewPager.OnPageChangeListener> mPageListeners = new HashMap<>();

    /**
     * The owner must attach this listener to the RecyclerView. It pauses the shared image loader
     * while dragging or settling and resumes it when scrolling stops, so covers are not decoded
     * mid-fling.
     */
    public RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState){
                case RecyclerView.SCROLL_STATE_IDLE:
                    mImagetLoader.resume();
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                case RecyclerView.SCROLL_STATE_SETTLING:
                    mImagetLoader.pause();
                    break;
            }
        }
    };

    public DeviceAdapter(List<Device> devices, Activity context, RecyclerView listView) {
        super();
        this.mContext = context;
        this.mDevices = devices;
        this.mListView = listView;
        this.mAllCoverPaths = new HashMap<>();
        mImagetLoader = ImageLoader.getInstance();
        // Each cover shows default_bg while loading and on failure, and is cached in memory;
        // clearCache empties that cache.
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_bg)
                .showImageOnFail(R.drawable.default_bg).cacheInMemory(true).build();
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View deviceItemView = LayoutInflater.from(mContext).inflate(R.layout.device_main_large_item,parent,false);
        return new DeviceViewHolder(deviceItemView);
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onBindViewHolder(final DeviceViewHolder holder, final int position) { final Device device = mDevices.get(position);
        final List<Channel> channels = ChannelManager.instance().getChannelsByDSN(device.getSN());
        int channelSize = channels.size();
        // Any old listener is detached before the new one is added further down, so each holder
        // has at most one attached.
        ViewPager.OnPageChangeListener oldListener = mPageListeners.remove(holder);
        if (oldListener != null) {
            holder.mPager.removeOnPageChangeListener(oldListener);
        }
        // With no channels the row shows only the device name and share state, with an empty
        // pager.
        if (channelSize > 0) {
            // cover paths: device cover first, then the channel covers
            List<String> channelPaths = new ArrayList<>();

            // With the device cover at index 0, pager page p shows channel p-1.
            channelPaths.add(device.getDevCoverPath());

            // For example, 3 channels give 4 paths. A single channel gives only the device cover,
            // unless the device is a hub whose channel online status is not -1; then 2 paths
            // result.
            if (channelSize > 1) {
                for (int i = 0; i < channelSize;i++) {
                    channelPaths.add(channels.get(i).getChanCoverPath());
                }
            } else {
                if (CommonHelper.isHUBtype(device) && channelSize == 1 && channels.get(0).getOnlineStatus() != -1) {
                    channelPaths.add(channels.get(0).getChanCoverPath());
                }
            }
            mAllCoverPaths.put(device.getSN(), channelPaths);
            holder.mDeviceName.setText(device.getDeviceName());
            holder.mDevShareState.setVisibility(device.getIsShared() == 1?View.VISIBLE:View.GONE);
            holder.mWifiImg.setVisibility(View.GONE);
            holder.mElectricityImg.setVisibility(View.GONE);
            holder.mCloudImg.setVisibility(View.GONE);
            // The Wi-Fi and battery click listeners are set only for hubs that are not shared. The
            // icons stay hidden here and only become visible in onPageSelected.
            if (device.getIsShared() != 1) {
                if (CommonHelper.isHUBtype(device)) {
                    holder.mWifiImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The page index is shifted by one to reach the channel behind the
                            // device cover. For example, page 2 maps to channels[1]. Page 0 stays
                            // 0, but the icons are hidden on that page.
                            int curPosition = holder.mPager.getCurrentItem();
                            if (curPosition>0){
                                curPosition -=1;
                            }
                            if (curPosition >= 0 && curPosition < channels.size()) {
                                PopWindowFactory factory = new PopWindowFactory();
                                factory.setCurrentChannel(channels.get(curPosition));
                                // The device is the one bound to this row. The tag records which
                                // row updateBtn should refresh.
                                mPopWindow = factory.createPopWindow(mContext, true, AppConstant.PopWindowType.DevWifiPop, device);
                                mListView.setTag(holder);
                            }
                        }
                    });
                    holder.mElectricityImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int curPosition = holder.mPager.getCurrentItem();
                            if (curPosition>0){
                                curPosition -=1;
                            }
                            if (curPosition >= 0 && curPosition < channels.size()) {
                                PopWindowFactory factory = new PopWindowFactory();
                                factory.setCurrentChannel(channels.get(curPosition));
                                // This does the same as the Wi-Fi click but opens the battery
                                // popup. It also overwrites mPopWindow and the list tag, so only
                                // the latest popup and row are tracked.
                                mPopWindow = factory.createPopWindow(mContext, true, AppConstant.PopWindowType.DevElectricity, device);
                                mListView.setTag(holder);
                            }
                        }
                    });
                }
            }
            // The pager adapter gets the path list just stored, so it matches the channels passed
            // alongside it.
            final DeviceCoverAdapter pagerAdapter = new DeviceCoverAdapter(mContext, device, channels, mAllCoverPaths.get(device.getSN()));
            pagerAdapter.setImageLoader(mImagetLoader, mOptions);
            holder.mPager.setAdapter(pagerAdapter);
            // Arrows are hidden when there is nothing to page. That is a single-channel non-hub,
            // or a hub whose first channel has online status -1.
            if (channels.size() == 1 && !CommonHelper.isHUBtype(device)) {
                holder.mCoverLeft.setVisibility(View.GONE);
                holder.mCoverRight.setVisibility(View.GONE);
            } else if (CommonHelper.isHUBtype(device) && channels.get(0).getOnlineStatus() == -1) {
                holder.mCoverLeft.setVisibility(View.GONE);
                holder.mCoverRight.setVisibility(View.GONE);
            } else {
                holder.mCoverRight.setVisibility(View.VISIBLE);
                // The reused pager's current item decides which end arrow to hide. For example,
                // with 4 pages and item 3, 3+1 == 4 hides the right arrow.
                if (holder.mPager.getCurrentItem() == 0) {
                    holder.mCoverLeft.setVisibility(View.GONE);
                } else if (holder.mPager.getCurrentItem() + 1 == pagerAdapter.getCount()) {
                    holder.mCoverRight.setVisibility(View.GONE);
                }
                holder.mCoverLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.mPager.getCurrentItem();
                        // The bound checks keep arrow taps from moving past the first or last
                        // page.
                        if (pos != 0) {
                            holder.mPager.setCurrentItem(pos - 1);
                        }
                    }
                });
                holder.mCoverRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.mPager.getCurrentItem();
                        if (pos + 1 < pagerAdapter.getCount()) {
                            holder.mPager.setCurrentItem(pos + 1);
                        }
                    }
                });


                ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int pagePosition) {
                        // Both arrows are reset to visible first, so an arrow hidden at the
                        // previous end comes back when the user leaves it.
                        holder.mCoverLeft.setVisibility(View.VISIBLE);
                        holder.mCoverRight.setVisibility(View.VISIBLE);
                        if (pagePosition == 0) {
                            holder.mCoverLeft.setVisibility(View.GONE);
                        } else if (pagePosition + 1 == pagerAdapter.getCount()) {
                            holder.mCoverRight.setVisibility(View.GONE);
                        }
                        if (device.getIsShared() != 1 && CommonHelper.isHUBtype(device)) {
                            // Page 0 shows the device cover and has no channel, so the status
                            // icons are hidden there.
                            if (pagePosition == 0) {
                                holder.mWifiImg.setVisibility(View.GONE);
                                holder.mElectricityImg.setVisibility(View.GONE);
                            } else {

                                holder.mWifiImg.setVisibility(View.VISIBLE);
                                holder.mElectricityImg.setVisibility(View.VISIBLE);
                                // The channel index is checked because the pager can have more
                                // pages than channels exist. For example, a hub with one channel
                                // has 2 pages, and page 1 maps to channels[0].
                                if (pagePosition-1 >= 0 && pagePosition-1 < channels.size()) {
                                    changeElectricityAndWifiImg(holder.mElectricityImg, holder.mWifiImg, channels.get(pagePosition-1));
                                }
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                };
                // The listener is recorded so the next bind of this holder can remove it.
                mPageListeners.put(holder, pageListener);
                holder.mPager.addOnPageChangeListener(pageListener);
            }
        } else {
            holder.mDeviceName.setText(device.getDeviceName());
            holder.mDevShareState.setVisibility(device.getIsShared() == 1?View.VISIBLE:View.GONE);
            holder.mWifiImg.setVisibility(View.GONE);
            holder.mElectricityImg.setVisibility(View.GONE);
            holder.mCloudImg.setVisibility(View.GONE);
            // The adapter is cleared so covers from the device this holder showed before do not
            // stay visible.
            holder.mPager.setAdapter(null);
            holder.mCoverLeft.setVisibility(View.GONE);
            holder.mCoverRight.setVisibility(View.GONE);
        }
    }

    public void updateDevices( List<Device> list) {
        // A null list is replaced with an empty one so getItemCount and onBindViewHolder never
        // dereference null.
        mDevices = list ==null?new ArrayList<Device>(): list;
        this.notifyDataSetChanged();
    }

    /**
     * Every row is rebound after the memory cache is emptied, so covers are loaded again through
     * the image loader.
     */
    public void clearCache() {
        mImagetLoader.clearMemoryCache();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDevices.size();
    }

    /**
     * Wi-Fi: a channel with link enable 0 gets its own drawable whatever its intensity. Otherwise
     * intensity 2–3 and 4–5 each map to a drawable, and any other value, such as 0, 1 or 6, falls
     * to the default.
     */
    private void changeElectricityAndWifiImg(ImageView electricityImg, ImageView wifiImg, Channel channel) {
        if (channel.getWifiLinkEnable() == 0) {
            wifiImg.setImageResource(R.drawable.device_body_wifi_weilianjie);
        } else {
            switch (channel.getWifiIntensity()) {
                case 2:
                case 3:
                    wifiImg.setImageResource(R.drawable.device_body_wifi_yiban);
                    break;
                case 4:
                case 5:
                    wifiImg.setImageResource(R.drawable.device_body_wifi_hao);
                    break;
                default:
                    wifiImg.setImageResource(R.drawable.device_body_wifi_cha);
                    break;
            }
        }

        // Battery: 80 or more gives the first drawable, and 21–79 gives the second. The separate
        // check covers 20 or less, so every int value sets exactly one image; for example, 50
        // gives the second and 20 the third.
        int electric = channel.getElectric();
        if (electric >= 80) {
            electricityImg.setImageResource(R.drawable.device_body_dianliang_hao);
        } else if (electric > 20
                && electric < 80) {
            electricityImg.setImageResource(R.drawable.device_body_dianliang_yiban);
        }
        if (electric <= 20) {
            electricityImg.setImageResource(R.drawable.device_body_dianliang_cha);
        }
    }

    public void dismissPopwindow() {
        // mPopWindow is cleared after dismissing, so repeated calls do nothing.
        if(mPopWindow!= null) {
            mPopWindow.dismiss();
            mPopWindow = null;
        }
    }

    /**
     * Reads the holder stored in the list tag by the last Wi-Fi or battery click. It must only be
     * called after such a click, since the tag is otherwise unset and the cast result would be
     * null.
     */
    public void updateBtn(Channel channel) {
        DeviceViewHolder holder = (DeviceViewHolder) mListView.getTag();
        changeElectricityAndWifiImg(holder.mElectricityImg, holder.mWifiImg, channel);
    }

}
