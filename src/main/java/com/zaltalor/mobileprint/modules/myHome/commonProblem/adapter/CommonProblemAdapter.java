/*
 * Shows each string of the list in the name TextView of an item_commonproblem row.
 */
package com.zaltalor.mobileprint.modules.myHome.commonProblem.adapter;

import DirectOffice.R;

import adapter_tool.BaseCommAdapter;
import adapter_tool.ViewHolder;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

public class CommonProblemAdapter extends BaseCommAdapter<String> {
    public CommonProblemAdapter(List<String> list) {
        super(list);
    }

    @Override
    protected void setUI(ViewHolder viewHolder, int position, Context context) {
        TextView name = viewHolder.getView(R.id.name);
        // The row text is the raw string at this position, with no formatting applied.
        name.setText(getItem(position));
    }

    @Override
    protected int getLayoutId() {
        // The layout comes from the app's own R class, while the row's name id comes from the
        // imported DirectOffice.R, so that id must exist there.
        return com.zaltalor.mobileprint.R.layout.item_commonproblem;
    }
}
