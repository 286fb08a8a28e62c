/*
 * Binds FileBean rows showing name, time, size and an icon, with an optional select mode. convert
 * reads checkMode and onItemCheckClick at bind time, so both should be set before rows are bound,
 * and a change reaches visible rows only when they are bound again. Office, PDF and text names get
 * a fixed icon; any other file is shown as a Glide thumbnail of the file itself.
 */
package com.zaltalor.mobileprint.modules.homePage.document.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaltalor.mobileprint.R;
import com.zaltalor.mobileprint.modules.homePage.document.model.FileBean;

import java.io.File;
import java.util.List;

public class DocumentListQuickAdapter extends BaseQuickAdapter<FileBean, BaseViewHolder> {
    /**
     * Every row's linear1 uses this listener, and so does ll_layout in select mode. The listener
     * receives the clicked view, whose tag holds the row position.
     */
    public View.OnClickListener onItemCheckClick;
    public DocumentListQuickAdapter(int layoutResId, List<FileBean> data) {
        super(layoutResId, data);
    }

    public DocumentListQuickAdapter(Context context, int layoutResId, List<FileBean> data) {
        this(layoutResId, data);
    }


    /*
     *
     *   设置 是否是 多选样式
     *
     * */
    private int checkMode = 0;


    public int getCheckMode() {
        return checkMode;
    }

    /**
     * Only 1 turns on select mode; 0 or any other value gives the plain row.
     */
    public void setCheckMode(int checkMode) {
        this.checkMode = checkMode;
    }


    /**
     * Indexes used below: 0 Word, 1 PPT, 2 XLS, 3 PDF, 4 TXT.
     */
    int[] icons={R.mipmap.type_word, R.mipmap.type_ppt, R.mipmap.type_xls, R.mipmap.type_pdf, R.mipmap.type_txt};
    @Override
    protected void convert( BaseViewHolder holder, FileBean item){
        String fileName=item.getFileName();
        ImageView imageView = holder.getView(R.id.img);
        // The position is stored in the tag at bind time, and the check listener reads it to find
        // the row.
        holder.getView(DirectOffice.R.id.linear1).setTag(holder.getAdapterPosition());
        holder.getView(DirectOffice.R.id.linear1).setOnClickListener(onItemCheckClick);
        ImageView checkImage = holder.getView(R.id.selectfileno);
        if (checkMode == 1) {
            checkImage.setVisibility(View.VISIBLE);
            holder.getView(DirectOffice.R.id.ll_layout).setTag(holder.getAdapterPosition());
            holder.getView(DirectOffice.R.id.ll_layout).setOnClickListener(onItemCheckClick);
            // The check image follows FileBean.isCheck only when the row is bound. A click has to
            // change that flag and rebind the row before the image changes.
            if (item.isCheck()) {
                checkImage.setImageResource(R.mipmap.selectfile);
            } else {
                checkImage.setImageResource(R.mipmap.selectfileno);
            }
        } else {
            // The row body does the item click again, also where it had the check listener.
            holder.getView(DirectOffice.R.id.ll_layout).setOnClickListener(v -> getOnItemClickListener().onItemClick(this, v, holder.getAdapterPosition()));
            checkImage.setVisibility(View.GONE);
        }
        TextView nameText = holder.getView(DirectOffice.R.id.name);
        TextView timeText = holder.getView(R.id.time);
        TextView sizeText = holder.getView(R.id.size);

        timeText.setText(item.getTime());
        sizeText.setText(item.getSize());
        nameText.setText(fileName);
        // A picture still loading for the row's earlier file must not replace the icon below.
        Glide.with(mContext).clear(imageView);
        // Names are matched by substring in this order. So "a.docx" gets the Word icon, "b.xlsx"
        // the XLS icon, and "notes.pdf.txt" the PDF icon, because the PDF test runs first.
        if(fileName.toLowerCase().contains(".pdf")){
            imageView.setImageResource(icons[3]);
        }else if(fileName.toLowerCase().contains(".ppt")){
            imageView.setImageResource(icons[1]);
        }else if(fileName.toLowerCase().contains(".doc")){
            imageView.setImageResource(icons[0]);
        }else if(fileName.toLowerCase().contains(".xls")){
            imageView.setImageResource(icons[2]);
        }else if(fileName.toLowerCase().contains(".txt")){
            imageView.setImageResource(icons[4]);
        }else {
            // Any other name, such as "photo.jpg", is loaded from getFilePath. It is sized to the
            // ImageView's current width and height, center cropped and faded in.
            Glide.with(mContext).load(new File(item.getFilePath())).apply(new RequestOptions().override(imageView.getWidth(), imageView.getHeight()).centerCrop()).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
        }

    }

    public void setOnItemCheckClick(View.OnClickListener onItemCheckClick) {
        this.onItemCheckClick = onItemCheckClick;
    }
}
