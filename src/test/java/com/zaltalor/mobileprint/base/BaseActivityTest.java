/*
 * Checks under Robolectric that the base activity's progress dialog, given an empty title and
 * message, falls back to default texts, and that hiding it both dismisses the dialog and clears
 * the activity's progressDialog field.
 */
package com.zaltalor.mobileprint.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;

import com.zaltalor.mobileprint.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import utils.ResString;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void emptyTitleAndMessageShowTheDefaultTexts() {
        // setup() drives the activity through create, start and resume, so it has a window the
        // dialog can attach to.
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.showProgressDialog("", "");

        // getLatestDialog returns the dialog shown most recently, which here is the one
        // showProgressDialog opened.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please wait", shadowOf(dialog).getTitle().toString());
        assertEquals("Loading…", shadowOf(dialog).getMessage().toString());
        // Reads the same string once without a context and once through the activity, so both
        // ResString lookups must resolve to the same resource.
        assertEquals(ResString.getString(R.string.PT_Main_AddDevice_Loading_Tips),
                ResString.getString(activity, R.string.PT_Main_AddDevice_Loading_Tips));

        activity.hideProgressDialog();
        assertFalse(dialog.isShowing());
        // Checked after hiding, so hideProgressDialog must drop its reference to the dialog as
        // well as dismiss it.
        assertNull(activity.progressDialog);
    }
}
