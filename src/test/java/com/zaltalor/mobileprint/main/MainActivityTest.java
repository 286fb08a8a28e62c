/*
 * Drives the main activity under Robolectric, starting it from the package's launch intent as a
 * launcher would. It checks the home tab with and without a selected printer, tile presses, drag
 * reordering and removal surviving a restart, the personal-centre reset, and a tap on a lost
 * printer's status label. Every controller that launch() creates is kept in started, so
 * closeActivities can tear it down after each test, and restart() uses the same pair to relaunch
 * the app. page() finds a tab's fragment by type, and tiles() reads the home grid's order as the
 * entities' pos values.
 */
package com.zaltalor.mobileprint.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.zaltalor.lld.BonjourUtils;
import com.zaltalor.lld.DeviceManager;
import com.zaltalor.lld.PrintBonjour;
import com.zaltalor.lld.PrinterStatus;
import com.zaltalor.mobileprint.R;
import com.zaltalor.mobileprint.fragment.homePage.HomePageFragment;
import com.zaltalor.mobileprint.fragment.homePage.adapter.DragGrid;
import com.zaltalor.mobileprint.fragment.homePage.bean.HomePageEntity;
import com.zaltalor.mobileprint.fragment.myHome.MyHomeFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import sharepresenter.ShareCommon;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Robolectric's application for the running test; the tests use it for strings, permissions
     * and the launch intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Running controllers; only restart and the lost-status test clear it, right after closing
     * them, so no controller is destroyed twice.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @After
    public void closeActivities() {
        // Tears each activity down in lifecycle order; restart() also calls this before it
        // launches again.
        for (ActivityController<MainActivity> controller : started) controller.pause().stop().destroy();
    }

    /**
     * Starts the app as the launcher does.
     */
    private MainActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launcher entry is anything other than MainActivity.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        started.add(controller);
        // Runs work posted to the main looper during setup, so fragments and views are in place
        // before the caller inspects them.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Returns the first attached fragment of the given type, and fails the test with an
     * AssertionError naming the type when none is attached.
     */
    private static <T extends Fragment> T page(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The tiles as pos values in list order, so comparing two snapshots checks both order and
     * membership.
     */
    private static List<Integer> tiles(HomePageFragment home) {
        List<Integer> pos = new ArrayList<>();
        for (HomePageEntity entity : home.getList()) pos.add(entity.getPos());
        return pos;
    }

    @Test
    public void startsToTheHomeTabWithTheAddPrinterCard() {
        HomePageFragment home = page(launch(), HomePageFragment.class);

        // A true hint means the home page is the tab shown at start.
        assertTrue(home.getUserVisibleHint());
        View view = home.requireView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.add_device).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.ll_device).getVisibility());
        assertEquals(app.getString(R.string.app_name), ((TextView) view.findViewById(R.id.tv_no_device_title)).getText().toString());
        DragGrid grid = view.findViewById(R.id.dragGrid);
        // One grid child per entity shows that every tile was laid out.
        assertEquals(home.getList().size(), grid.getChildCount());
    }

    @Test
    public void aTilePressWithNoPrinterOffersToAddOne() {
        DragGrid grid = page(launch(), HomePageFragment.class).requireView().findViewById(R.id.dragGrid);

        // performItemClick fires the grid's item listener for position 0, as a tap would.
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The add-printer offer is recognised by the my_open_wifi view inside the dialog's
        // content.
        assertNotNull(dialog.findViewById(R.id.my_open_wifi));
    }

    @Test
    public void aTilePressWithAPrinterAndStorageGrantedRunsTheTile() {
        // Selects the first known printer as the online device before launch, so the home page
        // starts with it.
        BonjourUtils.getInstance().setOnLineDevice(DeviceManager.getInstance().getPrinters().get(0));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomePageFragment home = page(launch(), HomePageFragment.class);
        DragGrid grid = home.requireView().findViewById(R.id.dragGrid);
        // Cleared so that the assertion below can only pass if the tile press sets it.
        ShareCommon.printType = "";

        grid.performItemClick(grid.getChildAt(0), 0, 0);

        // A plain press must leave the first tile at position 0.
        assertEquals(0, home.getList().get(0).getPos());
        assertEquals("1", ShareCommon.printType);
    }

    @Test
    public void tileOrderAndRemovalsSurviveARestart() {
        HomePageFragment home = page(launch(), HomePageFragment.class);
        DragGrid grid = home.requireView().findViewById(R.id.dragGrid);
        List<Integer> expected = tiles(home);
        // Expected order after the first tile is dropped onto the second: the two swap, e.g. [a,
        // b, c] becomes [b, a, c].
        expected.add(1, expected.remove(0));

        // long press on the first tile, drag it onto the second, let go
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        View second = grid.getChildAt(1);
        // Move and then release at the centre of the second tile, which amounts to a drop onto it.
        touch(grid, MotionEvent.ACTION_MOVE, second);
        touch(grid, MotionEvent.ACTION_UP, second);
        assertEquals(expected, tiles(home));

        // The fresh activity must read back the order that the drag stored.
        home = restart();
        grid = home.requireView().findViewById(R.id.dragGrid);
        assertEquals(expected, tiles(home));

        // A long press released in place, without moving anything; idling runs the posted work
        // before the last tile's remove control is clicked.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.tile_remove).performClick();
        // The removed tile is the last one, so it is also dropped from the expected list before
        // the restart check.
        expected.remove(expected.size() - 1);
        assertEquals(expected, tiles(restart()));
    }

    /**
     * Relaunches the app: destroys and forgets the running activities, then returns the home
     * fragment of a new launch.
     */
    private HomePageFragment restart() {
        closeActivities();
        started.clear();
        return page(launch(), HomePageFragment.class);
    }

    /**
     * Sends a single-pointer event of the given action at the centre of at; at's left and top are
     * relative to its parent grid, so the point is in grid coordinates. The event is recycled
     * after dispatch.
     */
    private static void touch(View grid, int action, View at) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void thePersonalCentreResetForgetsThePrinter() {
        BonjourUtils.getInstance().setOnLineDevice(DeviceManager.getInstance().getPrinters().get(0));
        MainActivity activity = launch();
        View home = page(activity, HomePageFragment.class).requireView();
        // The device panel shows first, so the reset's effect on the home page can be seen.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_device).getVisibility());

        LinearLayout tabs = activity.findViewById(R.id.tab_bar);
        // The last tab bar child is taken as the personal-centre tab, whose MyHomeFragment page()
        // then finds.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        page(activity, MyHomeFragment.class).requireView().findViewById(R.id.reset).performClick();
        // Idling lets the reset's posted updates reach the home view captured before the tab
        // switch.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(BonjourUtils.getInstance().isHasDevice());
        assertEquals(View.VISIBLE, home.findViewById(R.id.add_device).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_device).getVisibility());
    }

    @Test
    public void tappingALostPrinterStatusTurnsItOnlineOnlyWhenItsAddressAnswers() throws Exception {
        // The loopback address answers, so the label turns online.
        assertEquals(app.getString(R.string.PT_PrinterStatus_Online), tapLostPrinterStatus("127.0.0.1"));
        // Tears down the first run and forgets its controllers, so the second launch starts from a
        // fresh home page.
        closeActivities();
        started.clear();
        // TEST-NET-3: an address that answers nobody
        assertEquals(app.getString(R.string.PT_PrinterStatus_Offline), tapLostPrinterStatus("203.0.113.1"));
    }

    /**
     * Stores the first printer, lost at ip in the stand-in's settings, taps the home card's status
     * label (shown offline) and returns the label's status after the ping had time to answer.
     */
    private String tapLostPrinterStatus(String ip) throws Exception {
        List<PrintBonjour> printers = DeviceManager.getInstance().getPrinters();
        PrintBonjour printer = printers.get(0);
        printer.setPrinterStatus(PrinterStatus.PRINTER_LOST);
        printer.setPrintIp(ip);
        // The changed printer is saved by writing the whole list as JSON to the app's files
        // directory under DeviceManager.PRINTERS_FILE.
        Files.write(new File(app.getFilesDir(), DeviceManager.PRINTERS_FILE).toPath(), new Gson().toJson(printers).getBytes(StandardCharsets.UTF_8));
        BonjourUtils.getInstance().setOnLineDevice(printer);
        TextView status = page(launch(), HomePageFragment.class).requireView().findViewById(R.id.status);
        // The label's tag, not its text, carries the status string that is compared.
        assertEquals(app.getString(R.string.PT_PrinterStatus_Offline), status.getTag());

        status.performClick();
        // Polls up to 30 times at 100 ms, about three seconds, idling the main looper each round
        // so a result posted back gets applied; it stops early once the tag reads online.
        for (int i = 0; i < 30 && !app.getString(R.string.PT_PrinterStatus_Online).equals(status.getTag()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return status.getTag().toString();
    }
}
