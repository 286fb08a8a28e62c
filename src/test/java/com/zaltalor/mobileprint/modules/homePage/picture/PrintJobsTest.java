/*
 * Drives printing through the real screens. Tests reach PrintActivity from the picture grid, the
 * document list, the content tab or StartJumpActivity, change options and press PrintType. They
 * then inspect the job that job(), setting() and pages() read. PDFs are built on external storage
 * with PDFBox, some of them password-protected, so the page counts are known in advance. Every
 * option screen is PrintAttributesActivity. choose() and range() expect it to be the activity just
 * started and to close itself on confirm. Several checks read the static bean list from
 * PrintActivity.Companion, which holds one entry per page.
 */
package com.zaltalor.mobileprint.modules.homePage.picture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission;
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import com.zaltalor.lld.BonjourUtils;
import com.zaltalor.lld.DeviceManager;
import com.zaltalor.lld.PrintBonjour;
import com.zaltalor.lld.PrinterStatus;
import com.zaltalor.lld.stub.PrinterAccessPoint;
import com.zaltalor.mobileprint.LauncherSteps;
import com.zaltalor.mobileprint.R;
import com.zaltalor.mobileprint.base.StartJumpActivity;
import com.zaltalor.mobileprint.fragment.content.ContentFragment;
import com.zaltalor.mobileprint.main.MainActivity;
import com.zaltalor.mobileprint.modules.homePage.document.activity.documentList.DocumentListActivity;
import com.zaltalor.mobileprint.modules.homePage.document.activity.documentType.DocumentTypeActivity;
import com.zaltalor.mobileprint.modules.homePage.picture.activity.print.PrintActivity;
import com.zaltalor.mobileprint.modules.homePage.picture.activity.printAttributes.PrintAttributesActivity;
import com.zaltalor.mobileprint.modules.homePage.picture.activity.printAttributes.bean.PrintSettingBean;
import com.zaltalor.mobileprint.modules.homePage.picture.bean.PrintJobBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import fileUtils.FileUtil;
import sharepresenter.ShareCommon;

/**
 * Printing pictures, documents and content templates, from the launcher, on the printer stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintJobsTest extends LauncherSteps {

    /**
     * Two grid pictures, Letter paper, long-edge duplex and 2 copies end up in one job's settings,
     * and a dialog with the Complete label follows.
     */
    @Test
    public void twoPicturesFromTheGridPrintAsOneJob() throws Exception {
        picture("DCIM/Camera/a.png", 2000, 0);
        picture("DCIM/Camera/b.png", 1000, 0);
        tapTile(launch(), 1);
        PictureActivity pictures = next(PictureActivity.class);
        tapGrid(pictures, 3, 1, 2);
        pictures.findViewById(R.id.complete).performClick();

        PrintActivity print = rendered(next(PrintActivity.class));
        assertEquals(2, ((ViewPager) print.findViewById(R.id.preview_page)).getAdapter().getCount());
        // The duplex row is used only after moreLin has been clicked.
        choose(print, R.id.paperLin, "Letter");
        print.findViewById(R.id.moreLin).performClick();
        choose(print, R.id.duplexLin, "duplex_long");
        ((EditText) print.findViewById(R.id.numOfCopies)).setText("2");
        print.findViewById(R.id.PrintType).performClick();

        File job = job(print);
        JsonObject setting = setting(job);
        assertEquals("Letter", setting.get("paper").getAsString());
        assertEquals(2, setting.get("numOfCopies").getAsInt());
        assertEquals("duplex_long", setting.get("duplex").getAsString());
        assertEquals(2, pages(job).length);
        // The latest alert's view is a TextView whose text is the Complete button label.
        assertEquals(app.getString(R.string.PT_Complete_Btn), ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
    }

    /**
     * A two-page PDF shows two preview pages and prints two page files.
     */
    @Test
    public void aPdfFromTheDocumentListPreviewsItsPagesAndPrints() throws Exception {
        pdf("Documents/report.pdf", 2, null);
        PrintActivity print = rendered(openDocument("report.pdf"));
        assertEquals(2, ((ViewPager) print.findViewById(R.id.preview_page)).getAdapter().getCount());

        print.findViewById(R.id.PrintType).performClick();

        assertEquals(2, pages(job(print)).length);
    }

    /**
     * With printBean removed from the saved printer, the duplex and colour rows fall back to the
     * simplex and bw labels of PrintSettingBean.
     */
    @Test
    public void aPrinterThatReportsNoPrintSettingsGetsTheDefaultOptions() throws Exception {
        // The printer becomes a JSON tree so one field can be dropped before settings() saves it
        // as the only printer.
        JsonObject printer = new Gson().toJsonTree(DeviceManager.getInstance().getPrinters().get(0)).getAsJsonObject();
        printer.remove("printBean");
        settings("[" + printer + "]");
        // The first printer from DeviceManager is then made the online device.
        BonjourUtils.getInstance().setOnLineDevice(DeviceManager.getInstance().getPrinters().get(0));
        pdf("Documents/report.pdf", 1, null);
        PrintActivity print = rendered(openDocument("report.pdf"));

        assertEquals(PrintSettingBean.getInstance().getMap().get("simplex"), text(print, R.id.duplex));
        assertEquals(PrintSettingBean.getInstance().getMap().get("bw"), text(print, R.id.mode));
    }

    /**
     * A wrong password brings up the encrypted-document alert and leaves the screen unrendered.
     * After that alert is dismissed, the right password renders the single page.
     */
    @Test
    public void aProtectedPdfAsksForItsPasswordAndRefusesAWrongOne() throws Exception {
        pdf("Download/secret.pdf", 1, "s3cret");
        PrintActivity print = openDocument("secret.pdf");
        password("wrong");
        // title() gives an empty string while no alert or title view exists, so the wait keeps
        // polling instead of throwing.
        waitFor(() -> title(ShadowAlertDialog.getLatestAlertDialog()).equals(app.getString(R.string.PT_Print_EncryptedDocument_Tips)));
        assertFalse(print.isRenderFinish());
        // Clicking my_open_wifi on that alert is followed by a second password prompt, which
        // password() waits for.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.my_open_wifi).performClick();
        password("s3cret");

        rendered(print);
        assertEquals(1, PrintActivity.Companion.getBeanList().size());
    }

    /**
     * The range is page 2 to page 2 of three. The job then holds one file, equal to the
     * high-resolution render of bean 1. The label reads the custom range 2-2, and the pager moves
     * from the third page to the second.
     */
    @Test
    public void aPageRangePrintsOnlyThosePages() throws Exception {
        pdf("Documents/three.pdf", 3, null);
        PrintActivity print = rendered(openDocument("three.pdf"));
        ViewPager pager = print.findViewById(R.id.preview_page);
        pager.setCurrentItem(2);

        range(print, "2", "2");
        // The label is the custom-range string with %s replaced by from-to, here 2-2.
        assertEquals(app.getString(R.string.PT_PrinterOption_Scope_CustonRange).replace("%s", "2-2"), text(print, R.id.fanwei));
        assertEquals(1, pager.getCurrentItem());
        print.findViewById(R.id.PrintType).performClick();

        File[] pages = pages(job(print));
        assertEquals(1, pages.length);
        // The range counts pages from 1 and the bean list from 0, so page 2 is bean 1.
        assertArrayEquals(Files.readAllBytes(new File(PrintActivity.Companion.getBeanList().get(1).getHighPath()).toPath()),
                Files.readAllBytes(pages[0].toPath()));

        // "all pages" selects them all again and keeps the page shown
        range(print, null, null);
        assertEquals(app.getString(R.string.PT_PrinterOption_Scope_All), text(print, R.id.fanwei));
        for (PrintJobBean page : PrintActivity.Companion.getBeanList()) assertTrue(page.isSelect());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    @Config(qualifiers = "zh")
    public void aContentTemplateDownloadsAndPrints() throws Exception {
        // Port 0 lets the system pick a free port, and the URL is built from the port actually
        // bound. The finally block clears the property and stops the server even when an assertion
        // fails.
        HttpServer server = PrinterAccessPoint.start(0);
        System.setProperty("mobileprint.contentUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/content/templates.json");
        try {
            MainActivity main = launch();
            LinearLayout tabs = main.findViewById(R.id.tab_bar);
            // The second tab opens the content page, whose list is polled until the one downloaded
            // template shows.
            tabs.getChildAt(1).performClick();
            ListView templates = page(main, ContentFragment.class).requireView().findViewById(R.id.listView);
            waitFor(() -> templates.getCount() == 1);
            templates.performItemClick(templates.getChildAt(0), 0, 0);

            PrintActivity print = next(PrintActivity.class);
            assertEquals("Weekly planner", text(print, R.id.tv_context_name));
            // The second page's high-resolution file arrives after the screen opens, so it is
            // awaited before rendered().
            waitFor(() -> PrintActivity.Companion.getBeanList().get(1).getHighPath() != null);
            rendered(print).findViewById(R.id.PrintType).performClick();

            assertEquals(2, pages(job(print)).length);
            // The template leaves exactly one file in the share folder.
            assertEquals(1, FileUtil.getSharePath().list().length);
        } finally {
            System.clearProperty("mobileprint.contentUrl");
            server.stop(0);
        }
    }

    /**
     * An empty copies field gives a toast, and no jobs folder is created.
     */
    @Test
    public void printingWithNoCopiesShowsTheMessageAndPrintsNothing() throws Exception {
        pdf("Documents/report.pdf", 1, null);
        PrintActivity print = rendered(openDocument("report.pdf"));
        ((EditText) print.findViewById(R.id.numOfCopies)).setText("");

        print.findViewById(R.id.PrintType).performClick();
        // There is no state to poll here, so the test sleeps briefly and drains the main looper
        // before checking that nothing was written.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.PT_Print_InputPrintCopies_Tips), ShadowToast.getTextOfLatestToast());
        // A missing stub-printer/jobs folder means no job was written.
        assertFalse(new File(print.getExternalFilesDir(null), "stub-printer/jobs").exists());
    }

    /**
     * A printer saved as lost makes sending fail with the send-data-failed alert.
     */
    @Test
    public void aPrinterThatIsGoneReportsTheSdkError() throws Exception {
        PrintBonjour printer = DeviceManager.getInstance().getPrinters().get(0);
        printer.setPrinterStatus(PrinterStatus.PRINTER_LOST);
        Files.write(new File(app.getFilesDir(), DeviceManager.PRINTERS_FILE).toPath(), new Gson().toJson(new PrintBonjour[]{printer}).getBytes(StandardCharsets.UTF_8));
        File pdf = pdf("Documents/report.pdf", 1, null);
        Activity home = launch();
        // The PDF path goes straight to StartJumpActivity, which skips the document list.
        StartJumpActivity.PrintActivity(home, new String[]{pdf.getPath()});
        PrintActivity print = rendered(next(PrintActivity.class));

        print.findViewById(R.id.PrintType).performClick();

        waitFor(() -> title(ShadowAlertDialog.getLatestAlertDialog()).equals(app.getString(R.string.PT_status_n_status_senddata_failed)));
    }

    /**
     * Builds the options screen straight from an Intent, with three codes and Letter as the
     * current one. Only codes that have a label are listed.
     */
    @Test
    public void optionsWithoutALabelAreLeftOutAndTheCurrentOneIsChecked() {
        Intent intent = new Intent(app, PrintAttributesActivity.class);
        // As the assertions show, B5 is dropped, which leaves A4 at position 0 and Letter at
        // position 1.
        intent.putExtra(ShareCommon.type, "A4,B5,Letter");
        intent.putExtra("selectPos", "Letter");
        ActivityController<PrintAttributesActivity> controller = Robolectric.buildActivity(PrintAttributesActivity.class, intent).setup();
        started.add(controller);
        ListView list = controller.get().findViewById(R.id.listView);

        assertEquals(Arrays.asList("A4", "Letter"), Arrays.asList(list.getItemAtPosition(0), list.getItemAtPosition(1)));
        assertEquals(2, list.getCount());
        // Only the row matching selectPos, Letter, shows its check.
        assertTrue(list.getChildAt(1).findViewById(R.id.select).isShown());
        assertFalse(list.getChildAt(0).findViewById(R.id.select).isShown());
    }

    // ---- the user's steps

    /** Home tile "documents", local documents, then the document of this name. */
    private PrintActivity openDocument(String name) throws InterruptedException {
        // Tile 0 is documents, and the first type row is local documents.
        tapTile(launch(), 0);
        RecyclerView types = next(DocumentTypeActivity.class).findViewById(R.id.main_list);
        types.getChildAt(0).performClick();
        RecyclerView documents = next(DocumentListActivity.class).findViewById(R.id.main_list);
        // The list fills after the screen opens, so any row is awaited before names are matched.
        waitFor(() -> documents.getChildCount() > 0);
        for (int i = 0; i < documents.getChildCount(); i++) {
            // Clicks each row whose name matches the one asked for.
            if (text(documents.getChildAt(i), R.id.name).equals(name)) documents.getChildAt(i).performClick();
        }
        return next(PrintActivity.class);
    }

    /** Opens the option row and picks the option with this code. */
    private void choose(PrintActivity print, int row, String code) {
        // Opens the option row. The options screen must then be the activity just started, and it
        // must close after the pick.
        print.findViewById(row).performClick();
        Activity options = next(PrintAttributesActivity.class);
        ListView list = options.findViewById(R.id.listView);
        for (int i = 0; i < list.getCount(); i++) {
            if (code.equals(list.getItemAtPosition(i))) list.performItemClick(list.getChildAt(i), i, i);
        }
        assertTrue(options.isFinishing());
    }

    /** Opens the page range and confirms from-to, or all pages when from is null. */
    private void range(PrintActivity print, String from, String to) {
        print.findViewById(R.id.fanweiLin).performClick();
        Activity range = next(PrintAttributesActivity.class);
        // A null from taps linear2 (all pages); otherwise edit1 and edit2 get the first and last
        // page.
        if (from == null) {
            range.findViewById(R.id.linear2).performClick();
        } else {
            ((EditText) range.findViewById(R.id.edit1)).setText(from);
            ((EditText) range.findViewById(R.id.edit2)).setText(to);
        }
        // copy confirms, and the range screen must close at once.
        range.findViewById(R.id.copy).performClick();
        assertTrue(range.isFinishing());
    }

    private void password(String password) throws InterruptedException {
        // Waits for a showing alert that holds the et_pwd field, so an earlier alert of another
        // kind is not used.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_pwd) != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_pwd)).setText(password);
        dialog.findViewById(R.id.submit).performClick();
    }

    private static String title(AlertDialog dialog) {
        // Null-safe so waitFor lambdas can call it before any alert or title exists; both cases
        // give an empty string.
        TextView title = dialog == null ? null : dialog.findViewById(R.id.textTitle);
        return title == null ? "" : title.getText().toString();
    }

    // ---- files on the phone

    /** A PDF whose page n is 100 points wider than page n - 1. */
    private static File pdf(String path, int pages, String password) throws Exception {
        // The path is relative to external storage, under Documents or Download as the callers
        // pass it, and missing parent folders are created.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (PDDocument document = new PDDocument()) {
            // Three pages give widths 200, 300 and 400 points, all 400 high.
            for (int i = 0; i < pages; i++) document.addPage(new PDPage(new PDRectangle(200 + 100 * i, 400)));
            // The given password becomes the user password, with a constant owner password. A
            // default AccessPermission grants every permission.
            if (password != null) document.protect(new StandardProtectionPolicy("owner", password, new AccessPermission()));
            document.save(file);
        }
        return file;
    }
}
