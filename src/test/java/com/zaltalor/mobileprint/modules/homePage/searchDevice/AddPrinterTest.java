/*
 * Covers adding a printer in five ways. From the home page, printers on the LAN are added through
 * the Wi-Fi search list. With none on the LAN, the same button opens an access-point Wi-Fi setup.
 * Another path goes from a QR scan to help, a fourth is the direct connection from the personal
 * centre, and the last is a bluetooth setup. One local HTTP server on a fixed port is shared by
 * the class: started once and stopped after the last test. Each test makes its own PhoneNetwork
 * and polls through its waitFor with a limit. Printer lists change by saving new settings with
 * settings(). The scan result for CaptureActivity comes from a system property that is cleared
 * after each test.
 */
package com.zaltalor.mobileprint.modules.homePage.searchDevice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.xch.scanzxing.zxing.android.CaptureActivity;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.zaltalor.lld.BonjourUtils;
import com.zaltalor.lld.DeviceManager;
import com.zaltalor.lld.PrintBonjour;
import com.zaltalor.lld.PrinterStatus;
import com.zaltalor.lld.stub.PrinterAccessPoint;
import com.zaltalor.mobileprint.AppScreens;
import com.zaltalor.mobileprint.PhoneNetwork;
import com.zaltalor.mobileprint.R;
import com.zaltalor.mobileprint.main.MainActivity;
import com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.addDevice.AddDeviceActivity;
import com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.distribution.DistrbutionWifiActivity;
import com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.distribution.DistributionActivity;
import com.zaltalor.mobileprint.modules.homePage.searchDevice.activity.searchdeviceresultnull.SearchDeviceResultNullActivity;
import com.zaltalor.mobileprint.modules.homePage.wifiSearch.WifiSearchActivity;
import com.zaltalor.mobileprint.modules.myHome.commonProblem.activity.CommonProblemAnswerActivity;
import com.zaltalor.mobileprint.modules.myHome.consumable.ConnectActivity;
import com.zaltalor.mobileprint.modules.myHome.consumable.ConnectPrinterActivity;
import com.zaltalor.mobileprint.modules.myHome.consumable.DiscriminateDeviceActivity;
import com.zaltalor.mobileprint.utils.NetDeviceBean;
import com.zaltalor.mobileprint.utils.SearchDeviceUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

/**
 * Finding and adding a printer, from the launcher, on the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AddPrinterTest extends AppScreens {

    private static HttpServer accessPoint;

    @BeforeClass
    public static void startAccessPoint() throws Exception {
        accessPoint = PrinterAccessPoint.start(18223);
    }

    @AfterClass
    public static void stopAccessPoint() {
        accessPoint.stop(0);
    }

    @After
    public void clearScanResult() {
        // A system property outlives the test that set it, so a scan result would otherwise reach
        // later tests.
        System.clearProperty(CaptureActivity.SCAN_RESULT_PROPERTY);
    }

    /**
     * Text of the latest alert's textTitle view. It throws NullPointerException when there is no
     * alert or no such view.
     */
    private static String dialogTitle() {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.textTitle)).getText().toString();
    }

    /**
     * With LAN printers found, add_device opens the Wi-Fi search list. Tapping the second printer
     * shows it as ready, and confirming makes it the online device shown on the home page.
     */
    @Test
    public void theAddPrinterEntryListsTheLanPrintersAndAddsTheOneTapped() throws Exception {
        PhoneNetwork phone = new PhoneNetwork();
        MainActivity main = launch();
        // Waits for Bonjour to find printers. With an empty map the same button opens the set-up
        // search instead (see searchForPrintersToSetUp).
        phone.waitFor(() -> !BonjourUtils.getInstance().getBonjourMap().isEmpty(), 10);

        main.findViewById(R.id.add_device).performClick();
        WifiSearchActivity search = next(WifiSearchActivity.class);
        ListView list = search.findViewById(R.id.listView1);
        phone.waitFor(() -> list.getAdapter().getCount() == 2, 10);
        String name = ((PrintBonjour) list.getAdapter().getItem(1)).getPrintName();
        // The printer's name is read before the tap, so it can be checked on the next screen and
        // on the home page.
        tap(list, 1);

        AddDeviceActivity added = next(AddDeviceActivity.class);
        assertEquals(name + " is ready to print", ((TextView) added.findViewById(R.id.printName)).getText().toString());
        added.findViewById(R.id.copy).performClick();
        // Confirming returns to the home page, and idling lets the home page show the device
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(name, BonjourUtils.getInstance().getOnLineDevice().getPrintName());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_device).getVisibility());
        assertEquals(name, ((TextView) main.findViewById(R.id.device_name)).getText().toString());
    }

    /**
     * Printers removed from the settings vanish from the LAN list once the search screen is
     * resumed.
     */
    @Test
    public void theLanSearchDropsThePrintersThatAreGoneWhenTheUserComesBack() throws Exception {
        PhoneNetwork phone = new PhoneNetwork();
        MainActivity main = launch();
        main.findViewById(R.id.add_device).performClick();
        WifiSearchActivity search = next(WifiSearchActivity.class);
        ListView list = search.findViewById(R.id.listView1);
        phone.waitFor(() -> list.getAdapter().getCount() == 2, 10);

        // Saving an empty printer array empties the Bonjour map, which is polled for.
        settings("[]");
        phone.waitFor(() -> BonjourUtils.getInstance().getBonjourMap().isEmpty(), 10);
        // Pausing and resuming the last started screen, the search, refreshes it. The list is then
        // empty and the no-device view is visible.
        started.get(started.size() - 1).pause().resume();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_list_device).getVisibility());
    }

    /**
     * Printer settings with the LAN printers lost; the first printer, a BLE model, in access-point
     * mode too when bluetooth is set.
     */
    private void noPrinterOnTheLan(boolean bluetooth) throws Exception {
        // Printers with connectModel 0 are marked lost. When bluetooth is set, the first printer
        // is switched to model 1 before the loop, so it is not marked lost.
        List<PrintBonjour> printers = DeviceManager.getInstance().getPrinters();
        if (bluetooth) printers.get(0).setConnectModel(1);
        for (PrintBonjour printer : printers) {
            if (printer.getConnectModel() == 0) printer.setPrinterStatus(PrinterStatus.PRINTER_LOST);
        }
        // The whole list, lost printers included, is saved as the new settings.
        settings(new Gson().toJson(printers));
    }

    /**
     * From the launcher, with no printer on the LAN, the home page's add-printer card opens the
     * search for printers to set up: its list.
     */
    private ListView searchForPrintersToSetUp(PhoneNetwork phone) throws Exception {
        // Waits for an empty Bonjour map so add_device opens BAPSearchDeviceActivity rather than
        // the LAN list.
        MainActivity main = launch();
        phone.waitFor(() -> BonjourUtils.getInstance().getBonjourMap().isEmpty(), 10);
        main.findViewById(R.id.add_device).performClick();
        return next(BAPSearchDeviceActivity.class).findViewById(R.id.listView);
    }

    /**
     * Wi-Fi setup through an access point. A short password is refused with the length alert. A
     * longer one lets the printer join the router and come online, with that SSID recorded.
     */
    @Test
    public void withNoPrinterOnTheLanTheWifiSetUpOfAnAccessPointAddsThePrinter() throws Exception {
        noPrinterOnTheLan(false);
        PhoneNetwork phone = new PhoneNetwork();
        ListView list = searchForPrintersToSetUp(phone);
        assertEquals(1, list.getAdapter().getCount());
        tap(list, 0);

        DistributionActivity setUp = next(DistributionActivity.class);
        setUp.findViewById(R.id.ll_user_name).performClick();
        // The router picker is started by intent, so the test starts it from that intent and hands
        // its result back to the setup screen itself.
        Intent choose = shadowOf(app).getNextStartedActivity();
        ListView routers = start(DistrbutionWifiActivity.class, choose).findViewById(R.id.listView);
        assertEquals(1, routers.getCount());
        tap(routers, 0);
        // Feeding the picker's result intent to the setup screen fills in the router name.
        shadowOf(setUp).receiveResult(choose, Activity.RESULT_OK, shadowOf((Activity) routers.getContext()).getResultIntent());
        assertEquals(PhoneNetwork.ROUTER, ((TextView) setUp.findViewById(R.id.name)).getText().toString());
        EditText password = setUp.findViewById(R.id.password);
        password.setText("secret");
        setUp.findViewById(R.id.PT_Main_AddDevice).performClick();
        // The six-character password is refused with the length alert; the nine-character one
        // below goes through.
        assertEquals(app.getString(R.string.PT_WiFiConfigResult_PSDLen_Tips), dialogTitle());

        password.setText("secret123");
        setUp.findViewById(R.id.PT_Main_AddDevice).performClick();
        // Polls until a new activity has been started, with a limit of 60 rather than the 10 used
        // for the LAN checks.
        phone.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 60);
        AddDeviceActivity added = next(AddDeviceActivity.class);
        assertEquals("P3310DW Series is ready to print", ((TextView) added.findViewById(R.id.printName)).getText().toString());
        PrintBonjour printer = BonjourUtils.getInstance().getOnLineDevice();
        assertEquals(PrinterStatus.PRINTER_ONLINE, printer.getPrinterStatus());
        // getJoinedSsid records the router the printer joined.
        assertEquals(PhoneNetwork.ROUTER, printer.getJoinedSsid());
    }

    /**
     * With no printers at all, idling 10 seconds leads to the empty-result screen. A scanned QR
     * code that names no printer then leads through the setup to the fail-to-add help.
     */
    @Test
    public void withNoPrinterFoundAQrCodeThatIsNoPrintersEndsInTheHelpOnAddingAPrinter() throws Exception {
        settings("[]");
        // Set before CaptureActivity starts. That screen's result code and intent are then handed
        // to the empty-result screen by hand.
        System.setProperty(CaptureActivity.SCAN_RESULT_PROPERTY, "https://example.com/menu");
        searchForPrintersToSetUp(new PhoneNetwork());
        // Advances the main looper's clock 10 seconds, after which SearchDeviceResultNullActivity
        // must have been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        SearchDeviceResultNullActivity nothingFound = next(SearchDeviceResultNullActivity.class);
        nothingFound.findViewById(R.id.tv_scan).performClick();
        // tv_scan opens an alert whose bt_addPrint button starts the scanner by intent.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bt_addPrint).performClick();
        Intent scan = shadowOf(app).getNextStartedActivity();
        CaptureActivity capture = start(CaptureActivity.class, scan);
        shadowOf(nothingFound).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

        DistributionActivity setUp = next(DistributionActivity.class);
        ((EditText) setUp.findViewById(R.id.password)).setText("secret123");
        // Confirming sends the user to the fail-to-add help, recognised by its title.
        setUp.findViewById(R.id.PT_Main_AddDevice).performClick();
        CommonProblemAnswerActivity help = next(CommonProblemAnswerActivity.class);
        assertEquals(app.getString(R.string.PT_CommonProblem_FailToAdd_Title), ((TextView) help.findViewById(R.id.tv_title1)).getText().toString());
    }

    /**
     * Personal centre item 7 leads to the direct connection. It lists one supported model and the
     * printer's DIRECT access point, then adds the printer at the access point's IP checked below.
     */
    @Test
    public void theDirectConnectionJoinsThePrintersAccessPointAndAddsThePrinter() throws Exception {
        PhoneNetwork phone = new PhoneNetwork();
        personalCentre(7);

        ConnectPrinterActivity connect = next(ConnectPrinterActivity.class);
        // The difference button opens the supported-models list. confirm is then clicked on the
        // connect screen underneath, without back().
        connect.findViewById(R.id.PT_DirectPrinter_Tips_1_Difference_Btn).performClick();
        RecyclerView models = next(DiscriminateDeviceActivity.class).findViewById(R.id.rv_supportBTDevices);
        assertEquals(1, models.getAdapter().getItemCount());
        connect.findViewById(R.id.confirm).performClick();
        BAPSearchDeviceActivity search = next(BAPSearchDeviceActivity.class);
        ListView list = search.findViewById(R.id.listView);
        assertEquals("DIRECT-7A-P3310DW", ((NetDeviceBean) list.getAdapter().getItem(0)).name);
        tap(list, 0);

        // Only the start of ConnectActivity is checked; the wait below covers the join.
        next(ConnectActivity.class);
        phone.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 60);
        AddDeviceActivity added = next(AddDeviceActivity.class);
        assertEquals("P3310DW Series is ready to print", ((TextView) added.findViewById(R.id.printName)).getText().toString());
        assertEquals("192.168.223.1", BonjourUtils.getInstance().getOnLineDevice().getPrintIp());
    }

    /**
     * Bluetooth setup. A wrong router password is cleared and reported, and the right one is
     * written to the printer over GATT. After a relaunch the printer is online with its bluetooth
     * MAC in lower case and a local IP.
     */
    @Test
    public void aBluetoothPrinterJoinsTheRouterOverBleAndIsStoredAsTheOnlinePrinter() throws Exception {
        noPrinterOnTheLan(true);
        PhoneNetwork phone = new PhoneNetwork();
        // phone.routerPassword is the password the router expects. The eight-character entry below
        // differs from it and fails.
        phone.routerPassword = "secret123";
        ListView list = searchForPrintersToSetUp(phone);
        // Three printers are offered for setup, and the third is tapped.
        assertEquals(3, list.getAdapter().getCount());
        tap(list, 2);

        DistributionActivity setUp = next(DistributionActivity.class);
        EditText password = setUp.findViewById(R.id.password);
        password.setText("secret12");
        setUp.findViewById(R.id.PT_Main_AddDevice).performClick();
        // The failed attempt clears the password field, which is polled before the alert is read.
        phone.waitFor(() -> password.getText().length() == 0, 10);
        assertEquals(app.getString(R.string.PT_Main_AddDevice_WiFiError_Tips), dialogTitle());

        password.setText("secret123");
        setUp.findViewById(R.id.PT_Main_AddDevice).performClick();
        // The device picked during the search. The last GATT connection to it must have written
        // exactly these bytes, which end with the accepted password's characters.
        BluetoothDevice printer = SearchDeviceUtils.getInstance().getNetDeviceBean().device;
        List<BluetoothGatt> connections = shadowOf(printer).getBluetoothGatts();
        assertArrayEquals(new byte[]{20, 0, 7, 9, 'H', 'o', 'm', 'e', 'N', 'e', 't', 's', 'e', 'c', 'r', 'e', 't', '1', '2', '3'},
                shadowOf(connections.get(connections.size() - 1)).getLatestWrittenBytes());
        phone.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 30);
        AddDeviceActivity added = next(AddDeviceActivity.class);
        assertEquals("M6700DW Plus-1C is ready to print", ((TextView) added.findViewById(R.id.printName)).getText().toString());
        added.findViewById(R.id.copy).performClick();
        // Confirming asks to start MainActivity, and only the intent is checked.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Closing every screen and launching again checks what was stored, not what the setup
        // screens left in memory.
        closeActivities();
        MainActivity main = launch();
        TextView status = main.findViewById(R.id.status);
        // The online label is awaited on the status view's tag, not its text.
        phone.waitFor(() -> app.getString(R.string.PT_PrinterStatus_Online).equals(status.getTag()), 10);
        assertEquals("M6700DW Plus Series", ((TextView) main.findViewById(R.id.device_name)).getText().toString());
        // The stored MAC is the bluetooth device's address in lower case.
        assertEquals(printer.getAddress().toLowerCase(), BonjourUtils.getInstance().getOnLineDevice().getMac());
        assertEquals("127.0.0.1", BonjourUtils.getInstance().getOnLineDevice().getPrintIp());
    }
}
