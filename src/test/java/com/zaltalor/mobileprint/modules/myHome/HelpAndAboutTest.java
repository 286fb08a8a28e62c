/*
 * Robolectric tests that open two rows of the personal centre and check the pages they start. The
 * common-problems test opens each answer and checks its title. The About test checks the version
 * line and the licence and privacy pages. assertPage checks both the URL the WebView last loaded
 * and that the bundled asset contains the page's title string, so a renamed asset and a changed
 * title both fail.
 */
package com.zaltalor.mobileprint.modules.myHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltalor.mobileprint.AppScreens;
import com.zaltalor.mobileprint.BuildConfig;
import com.zaltalor.mobileprint.R;
import com.zaltalor.mobileprint.modules.myHome.aboutZaltalor.AboutZaltalorActivity;
import com.zaltalor.mobileprint.modules.myHome.aboutZaltalor.activity.PrivacyAgreement.PrivacyAgreementActivity;
import com.zaltalor.mobileprint.modules.myHome.aboutZaltalor.activity.UserLicenseAgreement.UserLicenseAgreementActivity;
import com.zaltalor.mobileprint.modules.myHome.commonProblem.CommonProblemActivity;
import com.zaltalor.mobileprint.modules.myHome.commonProblem.activity.CommonProblemAnswerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The personal centre's common problems and About, from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpAndAboutTest extends AppScreens {

    @Test
    public void theCommonProblemsListOpensEachAnswer() {
        // personalCentre(5) must lead to CommonProblemActivity, which next() expects.
        personalCentre(5);
        ListView problems = next(CommonProblemActivity.class).findViewById(R.id.lv_CommonTrouble);
        // Expected titles in list order; checking the count first makes a missing or extra row
        // fail before any tap.
        int[] answers = {R.string.PT_CommonProblem_FailToAdd_Title, R.string.PT_CommonProblem_NoFound_Title,
                R.string.PT_CommonProblem_Discriminate_Title_2, R.string.PT_CommonProblem_Offline_Title,
                R.string.PT_CommonProblem_SwitchNet_Title, R.string.PT_CommonProblem_APConnect_Title,
                R.string.PT_CommonProblem_FailedToConfig_Title};
        assertEquals(answers.length, problems.getCount());
        for (int row = 0; row < answers.length; row++) {
            // Rows are tapped by position, so this array's order must match the adapter's order.
            tap(problems, row);
            TextView title = next(CommonProblemAnswerActivity.class).findViewById(R.id.tv_title1);
            assertEquals(app.getString(answers[row]), title.getText().toString());
        }
    }

    @Test
    public void aboutOpensTheLicenceAndThePrivacyPages() throws Exception {
        personalCentre(6);
        AboutZaltalorActivity about = next(AboutZaltalorActivity.class);
        // The version line puts the build's VERSION_NAME into the template in place of %s.
        assertEquals(app.getString(R.string.PT_About_Version_Tips).replace("%s", BuildConfig.VERSION_NAME),
                ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        about.findViewById(R.id.tv_license).performClick();
        // Both pages are expected to load their assets from the zh_CN folder.
        assertPage(next(UserLicenseAgreementActivity.class), "zh_CN/License.htm", R.string.PT_UserLicenseAgreement_Title);
        about.findViewById(R.id.tv_privacy).performClick();
        assertPage(next(PrivacyAgreementActivity.class), "zh_CN/Privacy.html", R.string.PT_PrivacyAgreement_Title);
    }

    /** The page shows the app's asset, which names what it stands for. */
    private void assertPage(Activity page, String asset, int title) throws Exception {
        assertEquals("file:///android_asset/" + asset, shadowOf((WebView) page.findViewById(R.id.content)).getLastLoadedUrl());
        // try-with-resources closes the asset stream, and the whole file is decoded as UTF-8
        // before the title is searched for.
        try (InputStream in = app.getAssets().open(asset)) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(app.getString(title)));
        }
    }
}
