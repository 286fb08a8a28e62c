package utils;

import android.app.Application;

/**
 * Base Application: keeps the running application in a static field for code without a Context.
 */
public class CommonApp extends Application {

    public static Application app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }
}
