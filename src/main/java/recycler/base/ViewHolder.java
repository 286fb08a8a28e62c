package recycler.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder that finds each child view once and keeps it.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private final adapter_tool.ViewHolder views;

    public ViewHolder(View itemView) {
        super(itemView);
        views = new adapter_tool.ViewHolder(itemView);
    }

    public <T extends View> T getView(int viewId) {
        return views.getView(viewId);
    }
}
