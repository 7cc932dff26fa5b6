/*
 * Stand-in for the Piwik PRO analytics SDK (see Piwik): the server and site a tracker would send to.
 */
package pro.piwik.sdk;

public class TrackerConfig {
    final String mUrl;
    final String mSiteId;

    private TrackerConfig(String url, String siteId) {
        mUrl = url;
        mSiteId = siteId;
    }

    public static TrackerConfig createDefault(String url, String siteId) {
        return new TrackerConfig(url, siteId);
    }
}
