/*
 * Draws each photo cell from getItem, which gives the thumbnail path when one exists and the full
 * path otherwise. Each cell is sized to a third of the screen width minus a margin, and a check
 * overlay shows the selection in edit mode. Images load through BaseImageLoader, and the view is
 * cleared first only when a recycled cell switches to a different path.
 */
package com.mm.android.easy4ip.me.localfile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mm.android.common.baseclass.BaseImageLoader;
import com.mm.android.easy4ip.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class StickyPhotoAdapter extends StickyLocalAdapter {

    Context mContext;
    DisplayImageOptions mDefaultOptions;
    DisplayImageOptions mResetOptions;

    public StickyPhotoAdapter(Context context, ArrayList<String> data,
                              ArrayList<String> thumbData) {

        super(context, data, thumbData);
        mContext = context;

        mDefaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // Same as the default options, plus clearing the view before loading.
        mResetOptions = new DisplayImageOptions.Builder()
                .cloneFrom(mDefaultOptions)
                .resetViewBeforeLoading().build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.localfile_photo_item, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView
                    .findViewById(R.id.photo_image);
            holder.check = (ImageView) convertView
                    .findViewById(R.id.photo_checked);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A 12 dp margin shared by the three columns; for example at density 2 and a width of 1080
        // px, offset is 24, itemwidth is 352 and the height is 704/3 = 234.
        float offset = mContext.getResources().getDisplayMetrics().density
                * 12;
        int itemwidth = (int) ((mContext.getResources().getDisplayMetrics().widthPixels - offset) / 3);

        // Inflating with the parent and false sets layout params on the root view, so params is
        // present here.
        ViewGroup.LayoutParams params = convertView.getLayoutParams();
        params.width = itemwidth;
        params.height = itemwidth * 2 / 3;
        convertView.setLayoutParams(params);

        if (getEditMode()) {
            holder.check.setVisibility(View.VISIBLE);
            // The icon shows the selection, with a transparent drawable for unselected cells.
            holder.check.setSelected(isItemSelected(position));
            holder.check
                    .setImageResource(isItemSelected(position) ? R.drawable.common_body_check_n
                            : R.drawable.transparent);
        } else {
            holder.check.setVisibility(View.GONE);
        }

        boolean needReset = false;

        // A cell recycled for a different path, or used for the first time with url null, is
        // cleared before loading; the same path keeps its image so it does not flash.
        if (!getItem(position).equals(holder.url)) {
            needReset = true;
        }

        holder.url = getItem(position);


        // An OutOfMemoryError while loading is logged, and the cell keeps whatever it showed
        // before.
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
        /**
         * The path last loaded into this cell, compared on the next bind.
         */
        String url;
    }

}
