/*
 * Adds nothing of its own; it fixes the adapter's holder type.
 */
package utils;

import android.view.View;

import recycler.base.ViewHolder;

/**
 * Row holder of BaseQuickAdapter.
 */
public class BaseViewHolder extends ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
