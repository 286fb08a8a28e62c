/*
 * initView builds the list once, from the results of the last Wi-Fi scan, and starts no new scan.
 * Both choices go through choose, which returns the result to the caller and closes the screen.
 */
package com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.distribution;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.text.TextUtils;
import android.widget.ListView;

import com.zaltalor.mobileprint.R;
import com.zaltalor.mobileprint.base.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;

import dialog.DistributionAdapter;
import ixteMex.bean.SoftAPBean;
import ixteMex.printUtils.PrintUtils;
import ixteMex.wifi.WifiPresenter;
import utils.ResString;

/**
 * The routers nearby (from the Wi-Fi scan), for the printer to join: a pick returns code 0 with
 * its "ssid"; "connect directly" returns code 1001. 5 GHz networks are left out unless the extra
 * "isSupport5G" is set, and so are printers' own access points.
 */
public class DistrbutionWifiActivity extends BaseMvpActivity {

    /**
     * Holds one entry per SSID, kept in the order the scan results give them.
     */
    private final List<SoftAPBean> list = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_distribution_wifi;
    }

    @Override
    protected void initView() {
        initTitle(ResString.getString(R.string.PT_ChooseWiFi_Title));
        boolean isSupport5G = getIntent().getBooleanExtra("isSupport5G", false);
        for (ScanResult result : WifiPresenter.getInstance().getWifiManager().getScanResults()) {
            // Only the first result for an SSID is kept. If "Home" appears on two access points,
            // the second is dropped along with its level and BSSID.
            boolean known = false;
            for (SoftAPBean bean : list) {
                known |= bean.getSsid().equals(result.SSID);
            }
            if (known || TextUtils.isEmpty(result.SSID) || PrintUtils.isPrintSsid(result.SSID)
                    || (!isSupport5G && result.frequency > 4900)) continue;
            SoftAPBean bean = new SoftAPBean();
            bean.setSsid(result.SSID);
            bean.setLevel(result.level);
            bean.setBssid(result.BSSID);
            list.add(bean);
        }
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(new DistributionAdapter(list));
        listView.setOnItemClickListener((parent, view, position, id) ->
                choose(new Intent().putExtra("code", 0).putExtra("ssid", list.get(position).getSsid())));
        findViewById(R.id.direct).setOnClickListener(v -> choose(new Intent().putExtra("code", 1001)));
    }

    @Override
    protected void initData() {
    }

    private void choose(Intent result) {
        // Both choices return RESULT_OK. The "code" extra, 0 or 1001, is what tells them apart.
        setResult(RESULT_OK, result);
        finish();
    }
}
