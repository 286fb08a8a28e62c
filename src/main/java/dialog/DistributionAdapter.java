/*
 * List adapter that shows each found access point in the platform's two-line item: the SSID on the
 * first line and the signal level on the second.
 */
package dialog;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

import adapter_tool.BaseCommAdapter;
import adapter_tool.ViewHolder;
import ixteMex.bean.SoftAPBean;

/**
 * Printer access points found nearby: name and signal level.
 */
public class DistributionAdapter extends BaseCommAdapter<SoftAPBean> {

    public DistributionAdapter(List<SoftAPBean> list) {
        super(list);
    }

    @Override
    protected void setUI(ViewHolder viewHolder, int position, Context context) {
        TextView ssid = viewHolder.getView(android.R.id.text1);
        ssid.setText(getItem(position).getSsid());
        TextView level = viewHolder.getView(android.R.id.text2);
        // The level is shown as read from the bean with a dBm suffix and no conversion; -55
        // becomes "-55 dBm".
        level.setText(getItem(position).getLevel() + " dBm");
    }

    @Override
    protected int getLayoutId() {
        return android.R.layout.simple_list_item_2;
    }
}
