/*
 * Stand-in for the Piwik PRO analytics SDK (see pro.piwik.sdk.Piwik): builds an event and hands
 * it to the tracker.
 */
package pro.piwik.sdk.extra;

import pro.piwik.sdk.Tracker;

public class TrackHelper {
    public static TrackHelper track() {
        return new TrackHelper();
    }

    public EventBuilder event(String category, String action) {
        return new EventBuilder(category, action);
    }

    public static class EventBuilder {
        private final String mCategory;
        private final String mAction;
        private String mName;

        EventBuilder(String category, String action) {
            mCategory = category;
            mAction = action;
        }

        public EventBuilder name(String name) {
            mName = name;
            return this;
        }

        public void with(Tracker tracker) {
            tracker.trackEvent(mCategory, mAction, mName);
        }
    }
}
