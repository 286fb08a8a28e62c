package com.zaltalor.mobileprint.main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;

import com.zaltalor.lld.BonjourUtils;
import com.zaltalor.lld.DeviceManager;
import com.zaltalor.mobileprint.LauncherSteps;
import com.zaltalor.mobileprint.PhoneNetwork;
import com.zaltalor.mobileprint.R;
import com.zaltalor.mobileprint.modules.homePage.picture.activity.print.PrintActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import utils.SysLocaleUtils;

/**
 * The start command (README): runs the app's launcher activity under Robolectric, with the
 * stand-ins of stubs/, and saves pictures of the screen for a person to look at, in
 * target/screenshots (or -Dscreenshot.dir): the home tab without a printer, the printers found on
 * the LAN after a tap on its add-printer card, the personal centre, and the home tab with the
 * first printer of the stand-in's settings stored; where the locale offers it, an ID card copy by
 * camera (the camera app's answers, two photos, given as it gives them): its copy preview and
 * print preview. The phone's networks are PhoneNetwork's. -Dstart.locale=zh runs it in that locale.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        String locale = System.getProperty("start.locale", "");
        if (!locale.isEmpty()) RuntimeEnvironment.setQualifiers("+" + locale);
        PhoneNetwork phone = new PhoneNetwork();
        ActivityController<? extends Activity> controller = launch();
        save(controller.get(), "home");
        phone.waitFor(() -> !BonjourUtils.getInstance().getBonjourMap().isEmpty(), 10);
        controller.get().findViewById(R.id.add_device).performClick();
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity printers = Robolectric.buildActivity(Class.forName(search.getComponent().getClassName()).asSubclass(Activity.class), search).setup().get();
        phone.waitFor(() -> printers.findViewById(R.id.listView1).getVisibility() == View.VISIBLE, 10);
        save(printers, "add-printer");
        LinearLayout tabs = controller.get().findViewById(R.id.tab_bar);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        save(controller.get(), "personal-centre");
        controller.pause().stop().destroy();

        BonjourUtils.getInstance().setOnLineDevice(DeviceManager.getInstance().getPrinters().get(0));
        controller = launch();
        save(controller.get(), "home-with-printer");
        if (!SysLocaleUtils.doesShieldIDCardCopy()) {
            // the user allows storage and camera when asked
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            LauncherSteps.tapTile((MainActivity) controller.get(), 6);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            LauncherSteps.camera(controller.get(), Color.rgb(240, 200, 150));
            LauncherSteps.camera(controller.get(), Color.rgb(150, 200, 240));
            Activity preview = next();
            save(preview, "id-card-preview");
            preview.findViewById(R.id.copy).performClick();
            Activity print = LauncherSteps.rendered((PrintActivity) next());
            Thread.sleep(2000); // the page picture loads in the background
            save(print, "id-card-copy");
        }
        controller.pause().stop().destroy();
    }

    /** The screen the app started last, running. */
    private static Activity next() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void save(Activity activity, String name) throws Exception {
        // let the page scroll finish
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + new File(dir, name + ".png").getAbsolutePath());
    }
}
