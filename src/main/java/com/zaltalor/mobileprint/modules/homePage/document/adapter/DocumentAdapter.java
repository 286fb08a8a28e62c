/*
 * Binds a list of strings to rows that show a file type icon beside the string. The icon is chosen
 * by row position alone.
 */
package com.zaltalor.mobileprint.modules.homePage.document.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltalor.mobileprint.R;

import java.util.List;

import recycler.CommonAdapter;
import recycler.base.ViewHolder;

public class DocumentAdapter extends CommonAdapter<String> {
    int[] icons={R.mipmap.type_word, R.mipmap.type_ppt, R.mipmap.type_xls, R.mipmap.type_pdf, R.mipmap.type_txt};

    public DocumentAdapter(Context context, int layoutId, List<String> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, String s, int position) {
        ImageView image=holder.getView(R.id.img);
        // The position picks the icon: 0 Word, 1 PPT, 2 XLS, 3 PDF, 4 TXT. Each string is shown
        // beside the icon at its own index.
        image.setImageResource(icons[position]);
        TextView name=holder.getView(DirectOffice.R.id.name);
        name.setText(s);
    }
}
