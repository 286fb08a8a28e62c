/*
 * Robolectric tests that make one printer from DeviceManager's list the online device, launch the
 * main screen, and check the home card and the detail screen it opens. They also check how both
 * screens react when the phone's network, the location setting or the stored printer settings
 * change. details(n) and directLinkPrinterAtTheStart() each store a printer, launch the app and
 * keep the main activity in the field main, so later checks on the home page read that same
 * instance. Connection work finishes on its own schedule, so the direct-link tests poll with
 * PhoneNetwork.waitFor until the home status label's tag holds the online or offline string.
 * status() builds the expected detail label from the page's template.
 */
package com.zaltalor.mobileprint.modules.homePage.wifiSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zaltalor.lld.BonjourUtils;
import com.zaltalor.lld.DeviceManager;
import com.zaltalor.lld.PrintBonjour;
import com.zaltalor.lld.StatusEvent;
import com.zaltalor.mobileprint.AppScreens;
import com.zaltalor.mobileprint.PhoneNetwork;
import com.zaltalor.mobileprint.R;
import com.zaltalor.mobileprint.base.BaseData;
import com.zaltalor.mobileprint.main.MainActivity;
import com.zaltalor.mobileprint.modules.homePage.wifiSearch.activity.deviceDetail.DeviceDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import ixteMex.wifi.WifiPresenter;

/**
 * The current printer's home card and its details, opened from the card, on the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterDetailsTest extends AppScreens {

    /**
     * Set by details() and directLinkPrinterAtTheStart(); tests that go back to the home page
     * after opening details read it from here.
     */
    private MainActivity main;

    /** Stores printer n of the stand-in's settings, starts the app and taps the home card. */
    private DeviceDetailActivity details(int n) {
        // Index n picks from DeviceManager's list (the tests use 0, 1 and 2) and is stored before
        // launch(), so the home page starts with that printer online.
        BonjourUtils.getInstance().setOnLineDevice(DeviceManager.getInstance().getPrinters().get(n));
        main = launch();
        main.findViewById(R.id.ll_device).performClick();
        // The card click is expected to start DeviceDetailActivity; next() hands it back typed, so
        // callers can query its views.
        return next(DeviceDetailActivity.class);
    }

    /**
     * The view is cast to TextView, so id must name a TextView or a subclass of it.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String status(int text) {
        // Uses a plain replace of the literal %s rather than String.format. For example, a
        // template "State: %s" with the online string gives "State: Online". The text argument is
        // a string resource id, not text.
        return app.getString(R.string.PT_PrinterDetail_DeviceState_Tips).replace("%s", app.getString(text));
    }

    @Test
    public void theHomeCardOpensTheDetailsOfTheOnlinePrinter() {
        // Printer 0 supplies the name, address, host name, serial and the two toner levels checked
        // below. Each toner level appears both as bar progress and as percent text, for example 80
        // and "80%".
        DeviceDetailActivity details = details(0);

        assertEquals("M6700DW Plus Series", text(details, R.id.device_name));
        // Compares the resource id the drawable was created from with BaseData's icon for the
        // model, rather than comparing pixels.
        assertEquals((int) BaseData.getModelIcon("M6700DW Plus Series"), shadowOf(((ImageView) details.findViewById(R.id.deviceImg)).getDrawable()).getCreatedFromResId());
        assertEquals(status(R.string.PT_PrinterStatus_Online), text(details, R.id.status));
        assertEquals("M6700DW Plus Series", text(details, R.id.nameDev));
        assertEquals("127.0.0.1", text(details, R.id.ipName));
        assertEquals("M6700DW-4A2B1C", text(details, R.id.PT_PrinterDetail_HostName_Title));
        assertEquals(80, ((ProgressBar) details.findViewById(R.id.tonerRemain)).getProgress());
        assertEquals("80%", text(details, R.id.tonerRemainText));
        assertEquals(65, ((ProgressBar) details.findViewById(R.id.tonerLow)).getProgress());
        assertEquals("65%", text(details, R.id.tonerLowText));
        assertEquals("SN4A2B1C", text(details, R.id.PT_PrinterDetail_SerialNumber_Title));
        // With these levels the extra toner warning line stays hidden, and an online printer hides
        // the reconnect prompt.
        assertEquals(View.GONE, details.findViewById(R.id.tonerRemainText1).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.ll_confirm_layout).getVisibility());
    }

    /** Stores the direct-link printer of the stand-in's settings and starts the app: its home status label. */
    private TextView directLinkPrinterAtTheStart() {
        // Index 2 is the printer reached over its own direct Wi-Fi network, which the SSID checks
        // in the tests below name.
        BonjourUtils.getInstance().setOnLineDevice(DeviceManager.getInstance().getPrinters().get(2));
        main = launch();
        return main.findViewById(R.id.status);
    }

    private boolean phoneOn(String ssid) {
        // WifiManager reports the SSID wrapped in double quotes, so they are stripped before
        // comparing.
        return app.getSystemService(WifiManager.class).getConnectionInfo().getSSID().replace("\"", "").equals(ssid);
    }

    @Test
    public void aDirectLinkPrinterIsRejoinedAtTheStartAndReconnectedFromItsDetailsWhenLost() throws Exception {
        PhoneNetwork phone = new PhoneNetwork();
        TextView homeStatus = directLinkPrinterAtTheStart();
        // Both conditions must hold at once: the phone is on the printer's network and the home
        // label reads online. The status string sits in the label's tag, not its text.
        phone.waitFor(() -> phoneOn("DIRECT-7A-P3310DW") && app.getString(R.string.PT_PrinterStatus_Online).equals(homeStatus.getTag()), 60);

        // the phone back on the router, not on the printer's own Wi-Fi
        phone.join(PhoneNetwork.ROUTER);
        // Once the phone leaves the printer's network, the home label is expected to drop to
        // offline.
        phone.waitFor(() -> app.getString(R.string.PT_PrinterStatus_Offline).equals(homeStatus.getTag()), 10);
        main.findViewById(R.id.ll_device).performClick();
        DeviceDetailActivity details = next(DeviceDetailActivity.class);
        assertEquals(status(R.string.PT_PrinterStatus_Offline), text(details, R.id.status));
        // The offline detail page shows the confirm layout, whose confirm button starts the
        // reconnect tried below.
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_confirm_layout).getVisibility());

        // with Wi-Fi off, the user opens the Wi-Fi settings from the prompt, turns it on and comes back
        phone.wifi(false);
        // Wi-Fi is turned off before the tap, so the reconnect path shows the Wi-Fi-closed prompt
        // instead of connecting.
        details.findViewById(R.id.confirm).performClick();
        phone.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5);
        assertEquals(app.getString(R.string.PT_WiFiClose_Tips), ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // started holds the controllers in start order, so the last one is the details screen.
        // Pausing and stopping it models the user leaving for the system settings.
        ActivityController<?> detailsScreen = started.get(started.size() - 1);
        detailsScreen.pause().stop();
        // Waits until about three seconds of wall time pass, or ends early if WifiPresenter starts
        // connecting. The assert then checks that no attempt began while the screen was stopped
        // with Wi-Fi off.
        long away = System.currentTimeMillis() + 3000;
        phone.waitFor(() -> System.currentTimeMillis() > away || WifiPresenter.getInstance().isConnecting, 5);
        assertFalse(WifiPresenter.getInstance().isConnecting);
        phone.wifi(true);
        // Coming back with Wi-Fi on should let the details screen reconnect and finish itself,
        // after which the home label turns online.
        detailsScreen.restart().resume();
        phone.waitFor(details::isFinishing, 60);
        phone.waitFor(() -> app.getString(R.string.PT_PrinterStatus_Online).equals(homeStatus.getTag()), 10);
    }

    @Test
    public void withLocationOffTheStartAsksForItAndRejoinsTheDirectLinkPrinterOnTheReturn() throws Exception {
        PhoneNetwork phone = new PhoneNetwork();
        LocationManager location = app.getSystemService(LocationManager.class);
        // Location is turned off before launch, so start-up shows the location prompt instead of
        // joining the printer's network.
        shadowOf(location).setLocationEnabled(false);
        TextView homeStatus = directLinkPrinterAtTheStart();
        // The cast needs the location prompt to be the latest dialog at this point.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.PT_LocationInfoEnabledFalse_Tips), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper's queued work so the button's handling completes before polling.
        shadowOf(Looper.getMainLooper()).idle();
        phone.waitFor(() -> app.getString(R.string.PT_PrinterStatus_Offline).equals(homeStatus.getTag()), 10);
        // Location is still off, so the phone must not have joined the printer's network.
        assertFalse(phoneOn("DIRECT-7A-P3310DW"));

        // the user turns location on in the settings and comes back
        ActivityController<?> home = started.get(0);
        home.pause().stop();
        shadowOf(location).setLocationEnabled(true);
        home.restart().resume();
        phone.waitFor(() -> phoneOn("DIRECT-7A-P3310DW") && app.getString(R.string.PT_PrinterStatus_Online).equals(homeStatus.getTag()), 60);
    }

    @Test
    public void deletingThePrinterForgetsItAndTheHomePageOffersToAddOne() {
        DeviceDetailActivity details = details(0);
        // The reset text carries a ClickableSpan instead of a click listener, so the test calls
        // onClick on the first span found over the whole text.
        Spanned link = (Spanned) ((TextView) details.findViewById(R.id.tv_reset)).getText();
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(details.findViewById(R.id.tv_reset));
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm button lives in the dialog's own layout, hence findViewById on the dialog.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Deleting finishes the details screen, clears BonjourUtils' device, and swaps the home
        // card for the add-device entry.
        assertTrue(details.isFinishing());
        assertFalse(BonjourUtils.getInstance().isHasDevice());
        assertEquals(View.VISIBLE, main.findViewById(R.id.add_device).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_device).getVisibility());
    }

    /**
     * A warning counts as online and a fault shows its title; a mono printer tells low toner below
     * 10%, a colour printer shows its four toners and the colours that run low. The page follows
     * each status the printer reports.
     */
    @Test
    public void theStatusAndTonerLinesFollowWhatThePrinterReports() throws Exception {
        // This list object is edited in place below and written back through settings().
        List<PrintBonjour> printers = DeviceManager.getInstance().getPrinters();
        DeviceDetailActivity details = details(1);
        assertEquals(status(R.string.PT_PrinterStatus_Online), text(details, R.id.status));
        assertEquals(View.VISIBLE, details.findViewById(R.id.tonerRemainText1).getVisibility());

        PrintBonjour printer = printers.get(1);
        // Editing the shared StatusEvent and saving the list again is how the open detail page
        // gets a new report. The wait below expects the paper-jam title for this code.
        printer.getStatusEvent().statusCode = 4;
        printer.getStatusEvent().tonerRemain = 50;
        settings(new Gson().toJson(printers));
        PhoneNetwork phone = new PhoneNetwork();
        // Polled, since the page takes up the new settings on its own schedule.
        phone.waitFor(() -> text(details, R.id.status).equals(status(R.string.status_n_error_paper_jam)), 10);
        assertEquals("50%", text(details, R.id.tonerRemainText));
        // At toner 50 the extra warning line, visible for printer 1's first report, goes away.
        assertEquals(View.GONE, details.findViewById(R.id.tonerRemainText1).getVisibility());

        StatusEvent levels = printers.get(0).getStatusEvent();
        // Four colour levels, with magenta at 5.
        levels.TonerRemain_C_1820 = 40;
        levels.TonerRemain_M_1820 = 5;
        levels.TonerRemain_Y_1820 = 60;
        levels.TonerRemain_K_1820 = 70;
        levels.tonerLow = 2;
        JsonObject colour = new Gson().toJsonTree(printers.get(0)).getAsJsonObject();
        // is1820 is set only on the JSON copy; it turns the stored printer into the kind the page
        // lays out with compactView instead of the single toner bar.
        colour.addProperty("is1820", true);
        // settings() now stores a one-entry list, so details(0) below takes this printer.
        settings("[" + colour + "]");
        // Closes the open screens so that details(0) starts from a fresh launch.
        closeActivities();
        DeviceDetailActivity colourDetails = details(0);
        assertEquals(View.VISIBLE, colourDetails.findViewById(R.id.compactView).getVisibility());
        assertEquals(View.GONE, colourDetails.findViewById(R.id.tonerRemain).getVisibility());
        assertEquals(app.getString(R.string.status_n_warning_toner_low), text(colourDetails, R.id.tonerRemainText1));
        assertEquals(View.VISIBLE, colourDetails.findViewById(R.id.tonerRemainText1).getVisibility());
    }
}
