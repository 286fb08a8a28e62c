package com.zaltalor.mobileprint.fragment.homePage.view;

import com.zaltalor.lld.PrintBonjour;
import com.zaltalor.mobileprint.base.IBaseView;

public interface IHomePageView extends IBaseView {

    void getPrintBonjour(PrintBonjour printBonjour);

    /**
     * title is one of the online, offline, fault and connecting texts.
     */
    void setStatusTitle(String title, int tonerRemain);
}
