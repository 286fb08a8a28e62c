/*
 * Drives the fax flow through the real screens under Robolectric. Three of the four tests reach
 * FaxActivity through the launcher tile, with a camera page or album pictures. Those tests then
 * edit recipients or contacts, or the page range, and one sends the fax and reads the job that was
 * written. The @Before step empties both the in-memory recipient list and the stored contacts of
 * type 1, so each test starts with no recipients and no saved contacts. The private helpers are
 * the user's steps. back() must be called when the user returns to a lower screen, so that its
 * resume work runs before anything is asserted.
 */
package com.zaltalor.mobileprint.modules.homePage.fax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zaltalor.lld.BonjourUtils;
import com.zaltalor.lld.DeviceManager;
import com.zaltalor.lld.PrintBonjour;
import com.zaltalor.lld.PrinterStatus;
import com.zaltalor.mobileprint.LauncherSteps;
import com.zaltalor.mobileprint.R;
import com.zaltalor.mobileprint.main.MainActivity;
import com.zaltalor.mobileprint.modules.homePage.fax.activity.addcontact.AddcontactActivity;
import com.zaltalor.mobileprint.modules.homePage.fax.activity.contact.ContactActivity;
import com.zaltalor.mobileprint.modules.homePage.fax.activity.inputPhone.InputPhoneActivity;
import com.zaltalor.mobileprint.modules.homePage.picture.PictureActivity;
import com.zaltalor.mobileprint.modules.homePage.picture.activity.printAttributes.PrintAttributesActivity;
import com.zaltalor.mobileprint.modules.homePage.picture.bean.PrintJobBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import db.FaxDao;
import db.FaxHistory;
import db.PtDatabase;
import ixteMex.params.CommonVariables;

/**
 * Faxes from the launcher (the tile is offered in the Chinese locale), on the printer stand-in:
 * its second printer can fax.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class FaxTest extends LauncherSteps {

    @Before
    public void noRecipientsNorContacts() {
        // Static state is cleared before each test, so counts such as faxHistories.size() == 1
        // below start from zero.
        CommonVariables.faxHistories.clear();
        // Deletes stored contacts one by one through FaxDao. Type 1 matches the faxType given to
        // the saved contact in the first test.
        for (FaxHistory contact : PtDatabase.getInstance().fileDao().getFaxHistories(1)) FaxDao.deleteHistory(contact);
    }

    /**
     * Builds a two-page fax with one typed number and one saved contact. The job settings must
     * then list the recipients in entry order, with A4 paper and the chosen 200x200 resolution.
     */
    @Test
    public void twoPagesGoToATypedNumberAndASavedContactInOneFax() throws Exception {
        // The contact is stored before the fax screen opens, so the contacts screen has it to
        // show.
        FaxHistory office = new FaxHistory();
        office.faxName = "Office";
        office.faxPhone = "0123456";
        office.faxType = 1;
        FaxDao.insertPhoneSyn(office);
        FaxActivity fax = albumPages(2);
        assertEquals(2, fax.getBeanList().size());

        // linear11 opens the resolution options. Picking 200x200 shows the Fine label on the fax
        // screen.
        fax.findViewById(R.id.linear11).performClick();
        choose("200x200");
        assertEquals(app.getString(R.string.PT_Option_Fax_Fine), text(fax, R.id.add));
        fax.findViewById(R.id.moreImg).performClick();
        ContactActivity contacts = next(ContactActivity.class);
        contacts.findViewById(R.id.haomaimg).performClick();
        InputPhoneActivity keypad = next(InputPhoneActivity.class);
        RecyclerView keys = keypad.findViewById(R.id.recyclerView);
        // Grid positions, not digits, are tapped. The five taps type 55500, and after delect
        // removes the last digit the field reads 5550.
        for (int key : new int[]{4, 4, 4, 10, 10}) keys.getChildAt(key).performClick(); // 5 5 5 0 0
        keypad.findViewById(R.id.delect).performClick();
        assertEquals("5550", text(keypad, R.id.phone));
        // Adding the typed number closes the keypad at once, so isFinishing is asserted without
        // waiting.
        keypad.findViewById(R.id.tianjiachuanzhen).performClick();
        assertTrue(keypad.isFinishing());
        // back() resumes the contacts screen; recyclerView1 is its saved-contacts list, which is
        // polled until the Office row shows.
        RecyclerView saved = back(contacts).findViewById(R.id.recyclerView1);
        waitFor(() -> saved.getChildCount() == 1);
        assertEquals("Office", text(saved.getChildAt(0), R.id.name));
        // tabbar_print on a saved row adds that contact as a recipient, which makes two with the
        // typed 5550.
        saved.getChildAt(0).findViewById(R.id.tabbar_print).performClick();
        // The contacts screen is closed by hand and the fax screen resumed; faxSize then shows the
        // recipient count, 2.
        contacts.finish();
        back(fax);
        assertEquals("2", text(fax, R.id.faxSize));
        fax.findViewById(R.id.PrintType).performClick();

        // job() and setting() are inherited. The phones array keeps entry order, so the typed
        // number comes before the contact's.
        File job = job(fax);
        JsonObject setting = setting(job);
        assertEquals("[\"5550\",\"0123456\"]", setting.get("phones").toString());
        assertEquals("A4", setting.get("paper").getAsString());
        assertEquals("200x200", setting.get("resolution").getAsString());
        // One page file per album picture.
        File[] pages = pages(job);
        assertEquals(2, pages.length);
    }

    /**
     * A contact is refused without a number and is listed once saved. Deleting it from its view
     * screen removes it from both the saved list and the recipients.
     */
    @Test
    public void aContactNeedsANumberAndIsListedUntilItIsRemoved() throws Exception {
        ContactActivity contacts = contacts();
        contacts.findViewById(R.id.addcontact).performClick();
        AddcontactActivity add = next(AddcontactActivity.class);
        assertEquals(app.getString(R.string.PT_AddContact_Btn), text(add, R.id.titleName));
        ((EditText) add.findViewById(R.id.PT_name_Tips)).setText("Office");
        // copy is the save button. With only a name it shows the fax-number toast and keeps the
        // screen open.
        add.findViewById(R.id.copy).performClick();
        assertEquals(app.getString(R.string.PT_Fax_InputFaxNumber), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        ((EditText) add.findViewById(R.id.PT_PrinterOption_FaxNumber)).setText("0123456");
        add.findViewById(R.id.copy).performClick();
        // Saving with a number finishes the screen, so this is polled rather than asserted at
        // once.
        waitFor(add::isFinishing);

        RecyclerView saved = back(contacts).findViewById(R.id.recyclerView1);
        waitFor(() -> saved.getChildCount() == 1);
        assertEquals("Office", text(saved.getChildAt(0), R.id.name));
        assertEquals("0123456", text(saved.getChildAt(0), R.id.number));
        // Saving also adds the contact to the shared recipient list, so that list holds exactly
        // one entry.
        assertEquals(1, CommonVariables.faxHistories.size());

        // Tapping the row's phone view opens the same AddcontactActivity in view mode, told apart
        // by its title.
        saved.getChildAt(0).findViewById(R.id.phone).performClick();
        AddcontactActivity view = next(AddcontactActivity.class);
        assertEquals(app.getString(R.string.PT_ViewContacts_Title), text(view, R.id.titleName));
        assertEquals("0123456", text(view, R.id.PT_PrinterOption_FaxNumber));
        // Delete finishes the view screen. After resuming contacts, both the saved list and
        // recyclerView, the recipients list, are empty.
        view.findViewById(R.id.delete).performClick();
        assertTrue(view.isFinishing());

        back(contacts);
        waitFor(() -> saved.getChildCount() == 0);
        assertTrue(CommonVariables.faxHistories.isEmpty());
        assertEquals(0, ((RecyclerView) contacts.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /**
     * Without faxTile(), the launcher's default printer stays current. Tile 3 then shows the
     * not-supported alert and starts no activity.
     */
    @Test
    public void aPrinterThatCannotFaxSaysSoFromTheTile() {
        tapTile(launch(), 3);

        assertEquals(app.getString(R.string.PT_NotSupportFax_Tips),
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.textTitle)).getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Confirming the range screen without tapping an option leaves a deselected page deselected.
     * Tapping linear2 (all pages) and confirming reselects it and shows the All label.
     */
    @Test
    public void theRangeConfirmedWithoutAChoiceKeepsTheSelectionAndAllPagesFaxesAll() throws Exception {
        FaxActivity fax = cameraPage();
        List<PrintJobBean> pages = fax.getBeanList();
        // The preview's select toggle deselects the single camera page.
        fax.findViewById(R.id.preview_page).findViewById(R.id.select).performClick();
        assertFalse(pages.get(0).isSelect());

        fax.findViewById(R.id.fanweiLin).performClick();
        Activity range = next(PrintAttributesActivity.class);
        range.findViewById(R.id.copy).performClick();
        assertTrue(range.isFinishing());
        assertFalse(pages.get(0).isSelect());

        fax.findViewById(R.id.fanweiLin).performClick();
        range = next(PrintAttributesActivity.class);
        range.findViewById(R.id.linear2).performClick();
        range.findViewById(R.id.copy).performClick();

        assertTrue(range.isFinishing());
        assertTrue(pages.get(0).isSelect());
        assertEquals(app.getString(R.string.PT_PrinterOption_Scope_All), text(fax, R.id.fanwei));
    }

    // ---- the user's steps

    /** The printer that can fax is the current one; then the launcher's fax tile. */
    private MainActivity faxTile() throws Exception {
        // Index 1 is the printer that can fax. It is marked online, saved as the only entry of the
        // printers file and set as the online device, all before launch().
        PrintBonjour printer = DeviceManager.getInstance().getPrinters().get(1);
        printer.setPrinterStatus(PrinterStatus.PRINTER_ONLINE);
        Files.write(new File(app.getFilesDir(), DeviceManager.PRINTERS_FILE).toPath(), new Gson().toJson(new PrintBonjour[]{printer}).getBytes(StandardCharsets.UTF_8));
        BonjourUtils.getInstance().setOnLineDevice(printer);
        MainActivity main = launch();
        // Tile 3 is fax. With this printer it opens a source dialog, not the not-supported alert.
        tapTile(main, 3);
        return main;
    }

    /** The fax tile, a page from the camera, the fax screen once the page is ready. */
    private FaxActivity cameraPage() throws Exception {
        MainActivity main = faxTile();
        // Item 0 of the source dialog is the camera, item 1 the album (see albumPages).
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // the camera
        camera(main, Color.GREEN);
        return rendered(next(FaxActivity.class));
    }

    /** The fax tile, this many pictures from the album, the fax screen once they are ready. */
    private FaxActivity albumPages(int count) throws Exception {
        // cells holds grid positions 1 to count, and tapGrid is told there are count + 1 cells.
        // For count 2 it sees 3 cells and taps 1 and 2, leaving position 0 untapped.
        int[] cells = new int[count];
        for (int i = 0; i < count; i++) {
            // Each picture has its own file and colour; for i = 1 the colour is rgb(40, 100, 200).
            picture("DCIM/Camera/" + i + ".png", 2000 - i, Color.rgb(40 * i, 100, 200));
            cells[i] = i + 1;
        }
        faxTile();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        PictureActivity pictures = next(PictureActivity.class);
        tapGrid(pictures, count + 1, cells);
        pictures.findViewById(R.id.complete).performClick();
        return rendered(next(FaxActivity.class));
    }

    /** The fax screen's recipients and contacts. */
    private ContactActivity contacts() throws Exception {
        // Opens a one-page fax, then its moreImg button, which leads to the contacts screen.
        albumPages(1).findViewById(R.id.moreImg).performClick();
        return next(ContactActivity.class);
    }

    /**
     * Polls until the fax screen reports its pages rendered, then requires its adapter. Callers
     * use it before touching pages.
     */
    private static FaxActivity rendered(FaxActivity fax) throws InterruptedException {
        waitFor(fax::isRenderFinish);
        assertNotNull(fax.getMAdapter());
        return fax;
    }

    /** Picks the option with this code on the options screen just opened. */
    private void choose(String code) {
        // The options screen is taken to be the activity started by the caller's last click.
        Activity options = next(PrintAttributesActivity.class);
        ListView list = options.findViewById(R.id.listView);
        for (int i = 0; i < list.getCount(); i++) {
            // Clicks every row whose item equals the code. The screen must close after the pick.
            if (code.equals(list.getItemAtPosition(i))) list.performItemClick(list.getChildAt(i), i, i);
        }
        assertTrue(options.isFinishing());
    }

    /** The user is back on this screen, which was under the one that closed. */
    private <T extends Activity> T back(T screen) {
        // started holds the controllers of the screens this test opened. Pausing and resuming the
        // matching one replays the lifecycle that Robolectric does not run when the screen on top
        // finishes.
        for (ActivityController<?> controller : started) {
            if (controller.get() == screen) controller.pause().resume();
        }
        // Runs the main-looper tasks queued by the resume before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return screen;
    }
}
