/*
 * Robolectric tests that drive the app from launch through printer scanning, printing a picture,
 * the scan, print and copy history, and the service-support feedback form. They check both the
 * screens and the files left on disk. Before each test the database tables are emptied and the
 * static history tab is reset, so every row comes from what that test inserts or produces. Printer
 * jobs are checked as folders on disk: job() waits for a given count and for the app's closing
 * alert, then returns the newest folder. Work off the main thread is awaited with waitFor polls.
 * Pictures answers the gallery query with one file path.
 */
package com.zaltalor.mobileprint.modules.myHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltalor.lld.BonjourUtils;
import com.zaltalor.lld.DeviceManager;
import com.zaltalor.mobileprint.LauncherSteps;
import com.zaltalor.mobileprint.R;
import com.zaltalor.mobileprint.fragment.myHome.MyHomeFragment;
import com.zaltalor.mobileprint.main.MainActivity;
import com.zaltalor.mobileprint.modules.homePage.document.activity.documentType.DocumentTypeActivity;
import com.zaltalor.mobileprint.modules.homePage.picture.PictureActivity;
import com.zaltalor.mobileprint.modules.homePage.picture.activity.print.PrintActivity;
import com.zaltalor.mobileprint.modules.homePage.printerScan.PrinterScanActivity;
import com.zaltalor.mobileprint.modules.myHome.history.HistoryActivity;
import com.zaltalor.mobileprint.modules.myHome.history.activity.historyDetail.HistoryDetailImageActivity;
import com.zaltalor.mobileprint.modules.myHome.history.bean.HistoryBean;
import com.zaltalor.mobileprint.modules.myHome.serviceSupport.ServiceSupportActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import db.PrintDao;
import db.PrintHistory;
import db.PtDatabase;
import db.ScanDao;
import db.ScanHistory;
import fileUtils.FileUtil;
import sharepresenter.ShareCommon;

/**
 * Scanning on the printer, the print and scan history, and service and support, from the
 * launcher, on the printer stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest extends LauncherSteps {

    /** A fresh start: no history, the history on its first tab. */
    @Before
    public void noHistory() {
        // Empties every table, so each test's history starts with no rows.
        PtDatabase.getInstance().clearAllTables();
        // HistorySelect is static and would otherwise carry over from an earlier test.
        ShareCommon.HistorySelect = 1;
    }

    @Test
    public void aScanWithTheChosenOptionsGivesPagesThatTheScanHistoryLists() throws Exception {
        // Printer 1 is the one whose scan settings offer the options chosen below.
        BonjourUtils.getInstance().setOnLineDevice(DeviceManager.getInstance().getPrinters().get(1));
        tapTile(launch(), 4);
        PrinterScanActivity scan = next(PrinterScanActivity.class);
        choose(scan, R.id.scan_type, app.getString(R.string.PT_Scan_Source_adf));
        choose(scan, R.id.paper, "Letter");
        choose(scan, R.id.mode, app.getString(R.string.PT_Option_gray));
        choose(scan, R.id.resolution, "300 dpi");
        choose(scan, R.id.file_type, "JPEG");
        // The copy button starts the scan with the chips chosen above.
        scan.findViewById(R.id.copy).performClick();

        // The assert compares the serialized string, so job.json's setting must hold exactly these
        // keys in this order. The resolution drops the " dpi" suffix, and source and mode use
        // lower-case codes.
        File job = job(scan, 1);
        JsonObject setting = JsonParser.parseString(new String(Files.readAllBytes(new File(job, "job.json").toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("setting");
        assertEquals("{\"source\":\"adf\",\"paper\":\"Letter\",\"mode\":\"gray\",\"resolution\":\"300\",\"fileType\":\"JPEG\"}", setting.toString());
        // This scan left two page files in the app's scan image folder.
        File[] pages = new File(FileUtil.getScanImageDir(scan)).listFiles();
        assertEquals(2, pages.length);

        scan.findViewById(R.id.scan_histroy).performClick();
        HistoryActivity history = next(HistoryActivity.class);
        List<String> shown = new ArrayList<>();
        // rows() waits for two entries, one per page. Both lists are sorted because the history's
        // order is not part of the check.
        for (HistoryBean row : rows(history, 2)) shown.add(row.getPath());
        List<String> scanned = new ArrayList<>();
        for (File page : pages) scanned.add(page.getPath());
        Collections.sort(shown);
        Collections.sort(scanned);
        assertEquals(scanned, shown);
    }

    @Test
    public void aScanSourceWithoutAModeListStillOffersItsOtherOptions() throws Exception {
        JsonObject printer = new Gson().toJsonTree(DeviceManager.getInstance().getPrinters().get(1)).getAsJsonObject();
        // Removes only the mode key of the fb source from a JSON copy. The printer is then stored
        // as the only entry of the list.
        printer.getAsJsonObject("printBean").getAsJsonObject("scansetting").getAsJsonObject("fb").remove("mode");
        settings("[" + printer + "]");
        // After settings(), index 0 is the edited printer.
        BonjourUtils.getInstance().setOnLineDevice(DeviceManager.getInstance().getPrinters().get(0));
        tapTile(launch(), 4);
        PrinterScanActivity scan = next(PrinterScanActivity.class);

        // The paper row still gets its two chips while the mode row is left empty, so the screen
        // builds the other rows without a mode list.
        assertEquals(2, ((ViewGroup) scan.findViewById(R.id.paper)).getChildCount());
        assertEquals(0, ((ViewGroup) scan.findViewById(R.id.mode)).getChildCount());
    }

    @Test
    public void aPrintedPictureIsInThePrintTabAndItsEntryOpensAndPrintsAgain() throws Exception {
        // The path of this file is what the print history entry must keep.
        File picture = picture("DCIM/Camera/photo.png", 1000, Color.RED);
        MainActivity main = launch();
        tapTile(main, 1);
        PictureActivity pictures = next(PictureActivity.class);
        tapGrid(pictures, 2, 1);
        pictures.findViewById(R.id.complete).performClick();
        PrintActivity print = rendered(next(PrintActivity.class));
        print.findViewById(R.id.PrintType).performClick();
        // Waits for the first job and the app's closing alert. Finishing the print screen returns
        // to the main screen before the history is opened.
        job(print, 1);
        print.finish();

        HistoryActivity history = openHistory(main);
        RecyclerView list = history.findViewById(R.id.historyView);
        // Waits both for the data and for the RecyclerView to lay out the row, because the clicks
        // below need a child view.
        waitFor(() -> history.getListData().size() == 1 && list.getChildCount() == 1);
        assertEquals(picture.getPath(), history.getListData().get(0).getPath());
        // The row shows the file name without its extension.
        assertEquals("photo", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());

        list.getChildAt(0).findViewById(R.id.fl_context).performClick();
        // The detail screen starts after the click's own work, so the test waits for its intent
        // before next().
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        HistoryDetailImageActivity detail = next(HistoryDetailImageActivity.class);
        assertEquals("photo.png", ((TextView) detail.findViewById(R.id.titleName)).getText().toString());
        assertEquals("1/1", ((TextView) detail.findViewById(R.id.page_indicator_tv)).getText().toString());

        // Printing again from the same row adds a second job folder, so job() now waits for a
        // count of 2.
        list.getChildAt(0).findViewById(R.id.PT_Print_Btn).performClick();
        PrintActivity again = rendered(next(PrintActivity.class));
        again.findViewById(R.id.PrintType).performClick();
        job(again, 2);
    }

    @Test
    public void deletingTwoSelectedEntriesRemovesTheirRowsAndFiles() throws Exception {
        // scanned() writes a one-byte file under scanHistory and inserts its ScanHistory row.
        File first = scanned("a.jpg");
        File second = scanned("b.jpg");
        HistoryActivity history = scannedDocuments();
        RecyclerView list = history.findViewById(R.id.historyView);
        rows(history, 2);
        waitFor(() -> list.getChildCount() == 2);
        // Each selection updates the adapter. Waiting for that to settle before the next tap keeps
        // getChildAt(i) pointing at a laid-out row.
        for (int i = 0; i < 2; i++) {
            list.getChildAt(i).findViewById(R.id.fl_touch).performClick();
            waitFor(() -> !list.hasPendingAdapterUpdates());
        }

        history.findViewById(R.id.tv_del).performClick();
        // The confirm button lives in the dialog's own layout.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirm).performClick();

        // Files are removed off the click, so this polls. Then the adapter, the empty-list view
        // and the scan table must all agree that nothing is left.
        waitFor(() -> !first.exists() && !second.exists());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.list_error).getVisibility());
        assertTrue(PtDatabase.getInstance().fileDao().getScanHistories().isEmpty());
    }

    @Test
    public void aCopyEntryDeletedFromTheCopyTabStaysDeleted() throws Exception {
        PrintHistory copy = new PrintHistory();
        copy.path = picture("DCIM/Camera/card.png", 1000, Color.BLUE).getPath();
        copy.fileName = "card";
        // With type "2", this entry is the one row the copy tab shows below.
        copy.type = "2";
        PrintDao.insert(copy);
        MainActivity main = launch();
        HistoryActivity history = openHistory(main);
        history.findViewById(R.id.PT_History_Copy_Title).performClick();
        RecyclerView list = history.findViewById(R.id.historyView);
        rows(history, 1);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.fl_touch).performClick();

        history.findViewById(R.id.tv_del).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirm).performClick();
        rows(history, 0);
        // Switching to the print tab and back reloads the copy tab. The sleep and looper idle let
        // that reload finish, so a deleted entry that came back would show here.
        history.findViewById(R.id.PT_History_Print_Title).performClick();
        history.findViewById(R.id.PT_History_Copy_Title).performClick();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, history.getListData().size());
    }

    @Test
    public void theTrashKeepsAScannedFileThatThePrintHistoryStillNames() throws Exception {
        File scan = scanned("c.jpg");
        File printedToo = scanned("d.jpg");
        PrintHistory print = new PrintHistory();
        print.path = printedToo.getPath();
        print.fileName = "d";
        // Type "1" puts this entry in the print history, which names d.jpg.
        print.type = "1";
        PrintDao.insert(print);
        HistoryActivity history = scannedDocuments();
        rows(history, 2);
        // A single tap here, followed by the trash, takes both rows, so this control selects both
        // entries.
        history.findViewById(R.id.tv_check).performClick();

        history.findViewById(R.id.tabbar_print_document_trash).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.submit).performClick();

        // Both rows leave the scan list, but only the file that no print entry names is deleted
        // from disk.
        rows(history, 0);
        assertFalse(scan.exists());
        assertTrue(printedToo.exists());
    }

    @Test
    @Config(qualifiers = "zh")
    public void feedbackPacksTheLogFolderWithThePickedPictureAndReportsItSent() throws Exception {
        // A file in the app's log folder, which the feedback zip must include.
        File log = new File(app.getExternalFilesDir(null), "log/util_earlier.txt");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "earlier".getBytes(StandardCharsets.UTF_8));
        File picture = new File(Environment.getExternalStorageDirectory(), "Pictures/jam.png");
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        // Registers Pictures under MediaStore's authority, so any query the app makes on the
        // returned media URI gets Pictures.path.
        Robolectric.buildContentProvider(Pictures.class).create(MediaStore.AUTHORITY);
        Pictures.path = picture.getPath();
        ServiceSupportActivity support = openServiceSupport();

        RecyclerView pictures = support.findViewById(R.id.recyclerView);
        pictures.getChildAt(0).performClick();
        Intent pick = shadowOf(support).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Hands back a media URI as the gallery would. Pictures ignores the URI, so the id 7 only
        // has to be present.
        shadowOf(support).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The counter shows one picked picture through the template's %s.
        assertEquals(app.getString(R.string.PT_ServiceSupport_Image_Tips).replace("%s", "1"), ((TextView) support.findViewById(R.id.text_size)).getText().toString());
        support.findViewById(R.id.ll_type).performClick();
        RecyclerView scenarios = support.findViewById(R.id.type_list);
        // The scenario list fills in after the tap. Child 1 is the entry whose label is the file
        // print type, as the next assert checks.
        waitFor(() -> scenarios.getChildCount() > 1);
        scenarios.getChildAt(1).performClick();
        assertEquals(app.getString(R.string.PT_Main_PrintType_File), ((TextView) support.findViewById(R.id.tv_type)).getText().toString());
        ((EditText) support.findViewById(R.id.et_text)).setText("The printer is offline");
        support.findViewById(R.id.copy).performClick();

        // The @Config zh qualifier fixes the expected toast strings to Chinese. The wait ends when
        // the success toast appears.
        waitFor(() -> "提交成功".equals(toast()));
        // Exactly one zip with the icsp_ prefix is left in the temp path.
        File[] zips = new File(FileUtil.getTempPath()).listFiles((dir, name) -> name.startsWith("icsp_") && name.endsWith(".zip"));
        assertEquals(1, zips.length);
        List<String> entries = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new java.io.FileInputStream(zips[0]))) {
            // Only entry names are read, not their contents. The assert message prints the names
            // when it fails.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) entries.add(entry.getName());
        }
        assertTrue(entries.toString(), entries.containsAll(Arrays.asList("util_earlier.txt", "jam.png")));
    }

    @Test
    @Config(qualifiers = "zh")
    public void feedbackWithNoTextIsRefused() throws Exception {
        ServiceSupportActivity support = openServiceSupport();

        support.findViewById(R.id.copy).performClick();

        waitFor(() -> "请输入问题或意见".equals(toast()));
        // Empty text leaves no zip of any name in the temp path.
        assertEquals(0, new File(FileUtil.getTempPath()).list((dir, name) -> name.endsWith(".zip")).length);
    }

    /** The picture the gallery hands back: the file path of its one row. */
    public static class Pictures extends ContentProvider {
        /**
         * Static because Robolectric builds the provider itself. The test sets it after create()
         * and before the pick, and query() returns it for every URI.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A single DATA column, whatever projection or selection the caller passes.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // ---- the user's steps

    /** The personal centre's row with this pos. */
    private void myHome(MainActivity main, int pos) {
        // The tab bar's last child is the personal-centre tab.
        LinearLayout tabs = main.findViewById(R.id.tab_bar);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        ListView rows = page(main, MyHomeFragment.class).requireView().findViewById(R.id.listView);
        for (int i = 0; i < rows.getCount(); i++) {
            // Rows are matched by HomePageEntity.getPos(), not by list index. performItemClick
            // then uses the child at the same index, so the matching row must be laid out.
            if (((com.zaltalor.mobileprint.fragment.homePage.bean.HomePageEntity) rows.getItemAtPosition(i)).getPos() == pos) {
                rows.performItemClick(rows.getChildAt(i), i, i);
            }
        }
    }

    private HistoryActivity openHistory(MainActivity main) {
        myHome(main, 1);
        return next(HistoryActivity.class);
    }

    /** Home tile "documents", then its scanned documents: the history's scans. */
    private HistoryActivity scannedDocuments() {
        // Tile 0 opens the document types, and child 2 of that list opens the history's scans.
        tapTile(launch(), 0);
        RecyclerView types = next(DocumentTypeActivity.class).findViewById(R.id.main_list);
        types.getChildAt(2).performClick();
        return next(HistoryActivity.class);
    }

    private ServiceSupportActivity openServiceSupport() {
        myHome(launch(), 2);
        ServiceSupportActivity support = next(ServiceSupportActivity.class);
        // copy is the submit button; it must be visible before the tests tap it.
        assertEquals(View.VISIBLE, support.findViewById(R.id.copy).getVisibility());
        return support;
    }

    /** Taps the chip with this text. */
    private static void choose(Activity activity, int options, String label) {
        ViewGroup chips = activity.findViewById(options);
        for (int i = 0; i < chips.getChildCount(); i++) {
            // Taps every chip whose text matches. The second loop then requires exactly the
            // matching chips to be selected, so a label that no chip carries fails here.
            if (((TextView) chips.getChildAt(i)).getText().toString().equals(label)) chips.getChildAt(i).performClick();
        }
        for (int i = 0; i < chips.getChildCount(); i++) {
            assertEquals(((TextView) chips.getChildAt(i)).getText().toString().equals(label), chips.getChildAt(i).isSelected());
        }
    }

    // ---- what the user sees and what the printer got

    private static List<HistoryBean> rows(HistoryActivity history, int count) throws InterruptedException {
        // Waits for exactly count entries and returns the activity's live list, not a copy made
        // here.
        waitFor(() -> history.getListData().size() == count);
        return history.getListData();
    }

    /** The folder of the last of count jobs the printer stand-in recorded, once the app has shown its end. */
    private static File job(Activity activity, int count) throws InterruptedException {
        // Job folders are written under the app's external files dir. The wait also needs the
        // latest dialog to be a showing AlertDialog that is not a ProgressDialog, because a count
        // alone could be reached while the job is still in progress.
        File jobs = new File(activity.getExternalFilesDir(null), "stub-printer/jobs");
        waitFor(() -> jobs.list() != null && jobs.list().length == count
                && ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        File[] all = jobs.listFiles();
        // Sorted by name, so the last index is taken as the newest job. For example, count 2
        // returns all[1].
        Arrays.sort(all);
        return all[count - 1];
    }

    private File scanned(String name) throws Exception {
        // Each file gets one byte under scanHistory, and its row records the path.
        File file = new File(app.getExternalFilesDir(""), "scanHistory/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1});
        ScanHistory history = new ScanHistory();
        history.path = file.getPath();
        // The file name drops the extension, so "a.jpg" gives "a". A name without a dot would
        // throw, because indexOf returns -1.
        history.fileName = name.substring(0, name.indexOf('.'));
        ScanDao.insert(history);
        return file;
    }

    /** The text of the last toast (the app's toasts show it in their own view). */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // When there is no toast, or its view has no message TextView, the shadow's recorded text
        // is used instead.
        TextView text = toast == null || toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
        return text == null ? ShadowToast.getTextOfLatestToast() : text.getText().toString();
    }

}
