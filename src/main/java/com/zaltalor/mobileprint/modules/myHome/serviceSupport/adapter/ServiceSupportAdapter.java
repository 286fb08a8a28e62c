/*
 * A grid adapter over the file paths of picked pictures. A path shows as a centre-cropped
 * thumbnail, while an empty or null path shows the add-picture icon and its label.
 */
package com.zaltalor.mobileprint.modules.myHome.serviceSupport.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltalor.mobileprint.R;

import java.util.List;

import recycler.CommonAdapter;
import recycler.base.ViewHolder;

/**
 * The pictures picked for the feedback, as thumbnails of their files; the empty item is the slot
 * that adds one.
 */
public class ServiceSupportAdapter extends CommonAdapter<String> {
    public ServiceSupportAdapter(Context context, int layoutId, List<String> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, String path, int position) {
        ImageView image = holder.getView(R.id.img);
        // Clearing Glide first stops a load started for the row's earlier item from landing on a
        // reused view after the add icon is set.
        Glide.with(mContext).clear(image);
        holder.getView(R.id.add_picture).setVisibility(TextUtils.isEmpty(path) ? View.VISIBLE : View.GONE);
        if (TextUtils.isEmpty(path)) {
            image.setImageResource(R.drawable.ic_add_picture);
        } else {
            Glide.with(mContext).load(path).centerCrop().into(image);
        }
    }
}
