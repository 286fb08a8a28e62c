/*
 * Drives DialogData's dialogs inside a Robolectric BaseActivity and inspects them through the
 * latest AlertDialog that Robolectric tracked. pdfSecurity must hand the text of its password
 * field to successful and then close, and showTishiKazhi must show its title, body and button
 * text.
 */
package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltalor.mobileprint.R;
import com.zaltalor.mobileprint.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogDataTest {

    /**
     * JUnit makes a new test instance for each test method, so every test gets a freshly built
     * activity that setup() has already driven to the resumed state.
     */
    private final BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

    @Test
    public void pdfSecurityHandsBackTheTypedPassword() {
        // A one-element array lets the anonymous listener store the reply, and it stays null if
        // successful is never called.
        final String[] typed = new String[1];
        DialogData.pdfSecurity(activity, new DialogData.MsgDialogClick() {
            @Override
            public void successful(String msg) {
                typed[0] = msg;
            }

            @Override
            public void cancel() {
            }
        });
        // Relies on pdfSecurity showing its dialog before it returns, so the latest tracked
        // AlertDialog is the one just built.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_pwd)).setText("s3cret");
        dialog.findViewById(R.id.submit).performClick();

        assertEquals("s3cret", typed[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showTishiKazhiShowsTitleAndText() {
        DialogData.showTishiKazhi(activity, "Printer offline", "Check the cable.", "OK", null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        assertTrue(dialog.isShowing());
        assertEquals("Printer offline", ((TextView) dialog.findViewById(R.id.textTitle)).getText().toString());
        TextView content = dialog.findViewById(R.id.content);
        // The body view must be visible, which requires showTishiKazhi to show the content view
        // when text is given.
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals("Check the cable.", content.getText().toString());
        assertEquals("OK", ((TextView) dialog.findViewById(R.id.my_open_wifi)).getText().toString());
    }
}
