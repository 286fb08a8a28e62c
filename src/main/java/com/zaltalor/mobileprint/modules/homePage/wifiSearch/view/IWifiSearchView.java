package com.zaltalor.mobileprint.modules.homePage.wifiSearch.view;

import com.zaltalor.lld.PrintBonjour;
import com.zaltalor.mobileprint.base.IBaseView;

import java.util.List;

public interface IWifiSearchView extends IBaseView {

    /** The printers found on the LAN; may come from a background thread. */
    void getDataList(List<PrintBonjour> list);
}
