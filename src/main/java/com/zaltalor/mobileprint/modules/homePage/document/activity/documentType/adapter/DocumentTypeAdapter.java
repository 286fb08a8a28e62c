/*
 * Binds each DocumentTypeBean to a list row by writing its name into the row's name TextView. The
 * caller supplies the layout and the list.
 */
package com.zaltalor.mobileprint.modules.homePage.document.activity.documentType.adapter;

import DirectOffice.R;

import android.content.Context;
import android.widget.TextView;

import com.zaltalor.mobileprint.modules.homePage.document.activity.documentType.bean.DocumentTypeBean;

import java.util.List;

import recycler.CommonAdapter;
import recycler.base.ViewHolder;

public class DocumentTypeAdapter extends CommonAdapter<DocumentTypeBean> {
    public DocumentTypeAdapter(Context context, int layoutId, List<DocumentTypeBean> datas) {
        super(context, layoutId, datas);
    }

    /*
    *
    *  列表行的实现
    *
    * */
    @Override
    protected void convert(ViewHolder holder, DocumentTypeBean s, int position) {
        // The id comes from DirectOffice.R, so the row layout passed in needs a view with that id.
        TextView name=holder.getView(R.id.name);
        //这个东西才是实际展示的数据 s.getName()
        name.setText(s.getName());

    }
}
