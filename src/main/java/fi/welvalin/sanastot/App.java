package fi.welvalin.sanastot;

import android.app.Application;
import android.content.Context;

import timber.log.Timber;

/**
 * The application. Its context is kept for code that has none of its own, such as PiwikInstance.
 */
public class App extends Application {
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        Timber.plant(new Timber.DebugTree());
    }
}
