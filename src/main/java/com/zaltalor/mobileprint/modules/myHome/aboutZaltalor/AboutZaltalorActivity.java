/*
 * The About screen. initView sets the title, writes the app's version name into the version line,
 * and makes the licence row and the privacy row each open their own activity. initData does
 * nothing.
 */
package com.zaltalor.mobileprint.modules.myHome.aboutZaltalor;

import android.content.Intent;
import android.widget.TextView;

import com.zaltalor.mobileprint.BuildConfig;
import com.zaltalor.mobileprint.R;
import com.zaltalor.mobileprint.base.BaseMvpActivity;
import com.zaltalor.mobileprint.modules.myHome.aboutZaltalor.activity.PrivacyAgreement.PrivacyAgreementActivity;
import com.zaltalor.mobileprint.modules.myHome.aboutZaltalor.activity.UserLicenseAgreement.UserLicenseAgreementActivity;

import utils.ResString;

/**
 * About: the app's name and version, and the rows that open the licence and the privacy texts.
 */
public class AboutZaltalorActivity extends BaseMvpActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initView() {
        // The version line fills every %s of its tip with VERSION_NAME by literal replace rather
        // than format, so a stray % in a translation cannot throw.
        initTitle(ResString.getString(R.string.PT_PersonalCenter_AboutZaltalor_Title));
        ((TextView) findViewById(R.id.tv_version)).setText(
                ResString.getString(R.string.PT_About_Version_Tips).replace("%s", BuildConfig.VERSION_NAME));
        findViewById(R.id.tv_license).setOnClickListener(v ->
                startActivity(new Intent(this, UserLicenseAgreementActivity.class)));
        findViewById(R.id.tv_privacy).setOnClickListener(v ->
                startActivity(new Intent(this, PrivacyAgreementActivity.class)));
    }

    @Override
    public void initData() {
    }
}
