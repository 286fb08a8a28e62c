/*
 * Single-layout adapter: every view type inflates the layout id given at construction, so
 * subclasses only implement convert.
 */
package recycler;

import android.content.Context;

import java.util.List;

/**
 * One row layout for every item.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    protected int mLayoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        super(context, datas);
        mLayoutId = layoutId;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return mLayoutId;
    }
}
