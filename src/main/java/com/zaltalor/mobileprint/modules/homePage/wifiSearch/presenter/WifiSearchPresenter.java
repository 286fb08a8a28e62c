package com.zaltalor.mobileprint.modules.homePage.wifiSearch.presenter;

import android.app.Activity;

import com.zaltalor.lld.BonjourUtils;
import com.zaltalor.lld.PrintBonjour;
import com.zaltalor.mobileprint.base.StartJumpActivity;
import com.zaltalor.mobileprint.fragment.homePage.presenter.HomePagePresenter;
import com.zaltalor.mobileprint.modules.homePage.wifiSearch.view.IWifiSearchView;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The LAN search: the printers that Bonjour finds go to the view, each time it looks. It also has
 * the home page's Wi-Fi and location checks.
 */
public class WifiSearchPresenter extends HomePagePresenter {

    private final Activity activity;
    private final IWifiSearchView view;
    private final BonjourUtils.BonjourCallBack callBack = new BonjourUtils.BonjourCallBack() {
        @Override
        public void onServiceFound(PrintBonjour printBonjour) {
        }

        @Override
        public void onChange(Collection<PrintBonjour> printBonjours, boolean isFirst) {
            view.getDataList(new ArrayList<>(printBonjours));
        }

        @Override
        public void onOverTime() {
        }

        @Override
        public boolean onStopFound() {
            return false;
        }
    };

    public WifiSearchPresenter(Activity activity, IWifiSearchView view) {
        super(activity, null);
        this.activity = activity;
        this.view = view;
    }

    public void startSearch() {
        BonjourUtils.getInstance().start();
        BonjourUtils.getInstance().addCallBack(callBack);
    }

    /** The printers found by the last look. */
    public void refreshData() {
        view.getDataList(new ArrayList<>(BonjourUtils.getInstance().getBonjourMap().values()));
    }

    /**
     * With location services on, opens the search for printers to set up; else offers their
     * settings.
     */
    @Override
    public boolean setLocation() {
        boolean enabled = super.setLocation();
        if (enabled) StartJumpActivity.BAPSearchDeviceActivity(activity, false);
        return enabled;
    }

    @Override
    public void detachView() {
        BonjourUtils.getInstance().removeCallBack(callBack);
        super.detachView();
    }
}
