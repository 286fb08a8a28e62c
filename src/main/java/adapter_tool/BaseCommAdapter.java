/*
 * Base ListView adapter over a list: subclasses supply the row layout and setUI, and getView
 * reuses rows, inflating each once and keeping its ViewHolder in the row's tag.
 */
package adapter_tool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter over a list: rows come from getLayoutId and are filled in by setUI.
 */
public abstract class BaseCommAdapter<T> extends BaseAdapter {

    protected List<T> mList;

    public BaseCommAdapter(List<T> list) {
        mList = list;
    }

    protected abstract void setUI(ViewHolder viewHolder, int position, Context context);

    protected abstract int getLayoutId();

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled rows already hold their ViewHolder in the tag, so only a new row is inflated
        // and tagged.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Runs for recycled rows too, so setUI must set every view, or a reused row shows the
        // previous item's values.
        setUI(viewHolder, position, parent.getContext());
        return convertView;
    }
}
