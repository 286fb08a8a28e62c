package com.zaltalor.mobileprint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaltalor.lld.DeviceManager;
import com.zaltalor.mobileprint.fragment.homePage.bean.HomePageEntity;
import com.zaltalor.mobileprint.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ixteMex.params.GlobalParams;

/**
 * For tests that start the app as the launcher does and go through the screens it opens; each
 * screen started is closed after the test.
 */
public abstract class AppScreens {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected final List<ActivityController<?>> started = new ArrayList<>();

    /** Each test is a new process of the app: GlobalParams as a new process has it. */
    @Before
    public void newProcess() throws Exception {
        Class<?> fresh = new URLClassLoader(new URL[]{new File("target/classes").toURI().toURL()}, null).loadClass(GlobalParams.class.getName());
        for (Field field : GlobalParams.class.getFields()) field.set(null, fresh.getField(field.getName()).get(null));
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> controller : started) controller.pause().stop().destroy();
        started.clear();
    }

    protected MainActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(MainActivity.class, intent);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The screen that the app opened last. */
    protected <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Starts the app and taps the personal centre's row with this pos. */
    protected MainActivity personalCentre(int pos) {
        MainActivity main = launch();
        LinearLayout tabs = main.findViewById(R.id.tab_bar);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        ListView rows = main.findViewById(R.id.listView);
        for (int row = 0; row < rows.getCount(); row++) {
            if (((HomePageEntity) rows.getAdapter().getItem(row)).getPos() == pos) tap(rows, row);
        }
        return main;
    }

    /** The printer settings of the stand-in (a JSON array of printers) from now on. */
    protected void settings(String printers) throws Exception {
        Files.write(new File(app.getFilesDir(), DeviceManager.PRINTERS_FILE).toPath(), printers.getBytes(StandardCharsets.UTF_8));
    }

    protected static void tap(ListView list, int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }
}
