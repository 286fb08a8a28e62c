/*
 * Shows a title and a WebView that loads an HTML privacy page bundled in the app's assets.
 * getLayoutId names the shared agreement layout, initView sets the title and loads the page, and
 * initData does nothing.
 */
package com.zaltalor.mobileprint.modules.myHome.aboutZaltalor.activity.PrivacyAgreement;

import android.webkit.WebView;

import com.zaltalor.mobileprint.R;
import com.zaltalor.mobileprint.base.BaseMvpActivity;
import com.zaltalor.mobileprint.modules.myHome.aboutZaltalor.activity.UserLicenseAgreement.presenter.UserLicenseAgreementPresenter;
import com.zaltalor.mobileprint.modules.myHome.aboutZaltalor.activity.UserLicenseAgreement.view.IUserLicenseAgreementView;

import java.util.ArrayList;
import java.util.Arrays;

import utils.ResString;

public class PrivacyAgreementActivity extends BaseMvpActivity<UserLicenseAgreementPresenter>  implements IUserLicenseAgreementView {

    private WebView wv_content;
    private ArrayList<String> list = new ArrayList<>(Arrays.asList("ar", "de", "en", "es", "fr", "iw","it","ja","ko","pt","ro","ru","th","tr","zh"));

    @Override
    public void initView() {
        initTitle(ResString.getString(R.string.PT_PrivacyAgreement_Title));
        wv_content = findViewById(R.id.content);
        wv_content.loadUrl("file:///android_asset/zh_CN/Privacy.html");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    public void initData() {
    }
}
