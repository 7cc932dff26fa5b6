/*
 * Stand-in for the Piwik PRO analytics SDK (see Piwik): logs each event under the tag "Piwik"
 * and sends nothing.
 */
package pro.piwik.sdk;

import android.util.Log;

public class Tracker {
    private final TrackerConfig mConfig;

    Tracker(TrackerConfig config) {
        mConfig = config;
    }

    public void trackEvent(String category, String action, String name) {
        Log.i("Piwik", "event category=" + category + " action=" + action + " name=" + name
                + " (not sent to " + mConfig.mUrl + ", site " + mConfig.mSiteId + ")");
    }
}
