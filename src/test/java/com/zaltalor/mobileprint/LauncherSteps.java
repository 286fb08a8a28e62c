/*
 * Steps a test takes from the launcher. Before each test, the first configured printer is marked
 * online and the storage and camera permissions are granted. The steps tap home tiles and grid
 * cells and answer the camera request. waitFor polls the main looper with real sleeps, and the
 * job, setting and pages helpers read what the printer side recorded under the app's external
 * files folder.
 */
package com.zaltalor.mobileprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltalor.lld.BonjourUtils;
import com.zaltalor.lld.DeviceManager;
import com.zaltalor.mobileprint.fragment.homePage.HomePageFragment;
import com.zaltalor.mobileprint.fragment.homePage.adapter.DragGrid;
import com.zaltalor.mobileprint.main.MainActivity;
import com.zaltalor.mobileprint.modules.homePage.picture.activity.print.PrintActivity;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * The user's steps from the launcher, with the first printer of the stand-in online, and what the
 * printer stand-in recorded: the tests of the jobs extend it.
 */
public abstract class LauncherSteps extends AppScreens {

    @Before
    public void printerOnline() {
        // Throws if no printer is configured, since get(0) needs at least one.
        BonjourUtils.getInstance().setOnLineDevice(DeviceManager.getInstance().getPrinters().get(0));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    public static void tapTile(MainActivity main, int pos) {
        HomePageFragment home = page(main, HomePageFragment.class);
        DragGrid grid = home.requireView().findViewById(R.id.dragGrid);
        // The grid child at the same index as the list entry is clicked, so children must be laid
        // out in list order. A pos with no tile taps nothing.
        for (int i = 0; i < home.getList().size(); i++) {
            if (home.getList().get(i).getPos() == pos) grid.performItemClick(grid.getChildAt(i), i, i);
        }
        // Runs the posted work so that a screen the tap opened is recorded as started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the screen's grid (gv_content) to show this many cells, then taps these. */
    protected static void tapGrid(Activity screen, int cells, int... positions) throws InterruptedException {
        GridView grid = screen.findViewById(R.id.gv_content);
        // The grid fills asynchronously. Positions index child views, so each tapped cell must be
        // among the laid-out children.
        waitFor(() -> grid.getCount() == cells);
        for (int position : positions) grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /** The camera app: writes a photo of one colour where the app asked and answers OK. */
    public static void camera(Activity activity, int color) throws Exception {
        // This consumes the next started activity, so the capture request must be the app's latest
        // start.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, intent.getAction());
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        // The photo goes to the output Uri that the app put in the request; 60 x 40 makes it
        // landscape, unlike picture's 40 x 60.
        try (OutputStream out = activity.getContentResolver().openOutputStream((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // No data intent is returned, so the app has to read the photo from its own output Uri.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- what the user sees and what the printer got

    public static PrintActivity rendered(PrintActivity print) throws InterruptedException {
        // Both the render flag and a non-empty static bean list are required before returning.
        waitFor(() -> print.isRenderFinish() && !PrintActivity.Companion.getBeanList().isEmpty());
        return print;
    }

    protected static <T extends Fragment> T page(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        // The first fragment of the type is returned; with none, the test fails here.
        throw new AssertionError("no " + type.getSimpleName());
    }

    protected static String text(Object parent, int id) {
        // parent must be an Activity or a View, and the view found must be a TextView, or a
        // ClassCastException follows.
        android.view.View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((android.view.View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** The folder of the job the printer stand-in recorded, once the app has told its end. */
    protected static File job(Activity activity) throws InterruptedException {
        File jobs = new File(activity.getExternalFilesDir(null), "stub-printer/jobs");
        // Waits for exactly one job folder and a showing alert dialog. A second job keeps the
        // count at two, so the wait fails.
        waitFor(() -> jobs.list() != null && jobs.list().length == 1
                && ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return jobs.listFiles()[0];
    }

    protected static JsonObject setting(File job) throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(job, "job.json").toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("setting");
    }

    protected static File[] pages(File job) {
        // listFiles gives no defined order, so callers should not rely on page order.
        return job.listFiles((dir, name) -> name.startsWith("page."));
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 600 rounds of idling plus a 50 ms sleep, about 30 s. Idling runs main-thread
        // callbacks while background threads progress.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Fails the test on time-out; the extra idle then runs callbacks posted by the step that
        // finished.
        assertTrue(done.getAsBoolean());
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- files on the phone

    /** A 40 x 60 picture of one colour, last changed at time. */
    protected static File picture(String path, long time, int color) throws Exception {
        // The path is relative to the external storage root; missing folders are created.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // PNG is lossless, so the file keeps the exact colour.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Lets tests give pictures known times, for screens that sort by modification time.
        file.setLastModified(time);
        return file;
    }
}
