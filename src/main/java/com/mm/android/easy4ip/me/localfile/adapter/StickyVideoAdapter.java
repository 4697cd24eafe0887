/*
 * Draws each video cell as a thumbnail with a time label taken from the path that getItem returns,
 * which is the thumbnail path when one exists. Each cell is sized to a third of the screen width
 * minus a margin, and a check overlay and a selected label show the selection in edit mode. The
 * view is cleared before loading only when a recycled cell switches to a different path, and a
 * cell whose image fails to load shows default_bg.
 */
package com.mm.android.easy4ip.me.localfile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseImageLoader;
import com.mm.android.easy4ip.R;
import com.mm.android.logic.utility.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class StickyVideoAdapter extends StickyLocalAdapter {

    Context mContext;
    DisplayImageOptions mDefaultOptions;
    DisplayImageOptions mResetOptions;

    public StickyVideoAdapter(Context context, ArrayList<String> data,
                              ArrayList<String> thumbData) {
        super(context, data, thumbData);

        mContext = context;

        // default_bg is shown when a thumbnail fails to load; the reset options inherit this.
        mDefaultOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.default_bg)
                .cacheInMemory()
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        mResetOptions = new DisplayImageOptions.Builder()
                .cloneFrom(mDefaultOptions)
                .resetViewBeforeLoading().build();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.localfile_video_item, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.check = (ImageView) convertView.findViewById(R.id.check);
            holder.text = (TextView) convertView.findViewById(R.id.text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Same sizing as the photo grid; for example at density 2 and a width of 1080 px the cells
        // are 352 by 234 px.
        float offset = mContext.getResources().getDisplayMetrics().density
                * 12;
        int itemwidth = (int) ((mContext.getResources().getDisplayMetrics().widthPixels - offset) / 3);

        ViewGroup.LayoutParams params = convertView.getLayoutParams();
        params.width = itemwidth;
        params.height = itemwidth * 2 / 3;
        convertView.setLayoutParams(params);

        if (getEditMode()) {
            holder.check.setVisibility(View.VISIBLE);
            holder.check.setSelected(isItemSelected(position));
            // The label's selected state follows the bit in edit mode and is cleared outside it,
            // so a recycled cell carries no stale state.
            holder.text.setSelected(isItemSelected(position));
            holder.check
                    .setImageResource(isItemSelected(position) ? R.drawable.common_body_check_n
                            : R.drawable.transparent);
        } else {
            holder.check.setVisibility(View.GONE);
            holder.text.setSelected(false);
        }

        String path = getItem(position);

        // The time comes from the displayed path, which is the thumbnail path when thumbnails
        // exist, not the video path.
        path = TimeUtils.getTimeFromPath(path);

        holder.text.setText(path);

        boolean needReset = false;

        // A cell recycled for a different path, or used for the first time, is cleared before
        // loading; the same path keeps its image.
        if (!getItem(position).equals(holder.url)) {
            needReset = true;
        }

        holder.url = getItem(position);

        // An OutOfMemoryError is logged, and the cell keeps its previous image.
        try {
            BaseImageLoader.display(mContext, holder.image, getItem(position), needReset ? mResetOptions : mDefaultOptions);
        } catch (OutOfMemoryError e) {
            Log.e("localfile", "OutOfMemoryError");
        }

        return convertView;
    }

    class ViewHolder {

        ImageView image;
        ImageView check;
        TextView text;
        /**
         * The path last loaded into this cell, compared on the next bind.
         */
        String url;

    }

}
