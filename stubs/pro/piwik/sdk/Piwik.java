/*
 * Stand-in for the Piwik PRO analytics SDK, which no registry serves: only the members the app
 * calls. Its Tracker logs each event and sends nothing.
 */
package pro.piwik.sdk;

import android.content.Context;

public class Piwik {
    private static Piwik instance;

    public static synchronized Piwik getInstance(Context context) {
        if (instance == null) {
            instance = new Piwik();
        }
        return instance;
    }

    public Tracker newTracker(TrackerConfig config) {
        return new Tracker(config);
    }
}
