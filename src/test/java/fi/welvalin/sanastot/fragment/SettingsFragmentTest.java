/*
 * Opens the settings screen from the main activity's menu and waits until the version view exists.
 * It then taps each link and checks the action and data of the intent each tap starts. The second
 * test registers a browser for the web store page and turns on activity checks, so only an intent
 * that resolves to an activity is recorded.
 */
package fi.welvalin.sanastot.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import fi.welvalin.sanastot.BuildConfig;
import fi.welvalin.sanastot.Launch;
import fi.welvalin.sanastot.MainActivity;
import fi.welvalin.sanastot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private static MainActivity openSettings() throws Exception {
        final MainActivity activity = Launch.mainActivity();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        // The settings layout counts as shown once R.id.text_version can be found.
        Launch.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.text_version) != null;
            }
        });
        return activity;
    }

    /**
     * Taps the view and returns the URI of the activity it started.
     */
    private static String tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each tap is matched with its
        // own intent; a view that starts nothing gives null, and the next line then throws
        // NullPointerException.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getAction() + " " + intent.getData();
    }

    @Test
    public void showsTheVersionAndStartsEachLink() throws Exception {
        MainActivity activity = openSettings();
        assertEquals("Version 2.4.9", ((TextView) activity.findViewById(R.id.text_version)).getText().toString());
        assertEquals(Intent.ACTION_VIEW + " market://details?id=fi.welvalin.sanastot", tap(activity, R.id.text_rating));
        // The space in the subject is encoded as %20 in the mailto URI.
        assertEquals(Intent.ACTION_SENDTO + " mailto:" + BuildConfig.FEEDBACK_EMAIL + "?subject=Feedback%20on%20Sanastot",
                tap(activity, R.id.give_feedback));
        assertEquals(Intent.ACTION_VIEW + " " + BuildConfig.CONTACT_URL, tap(activity, R.id.text_contact));
        assertEquals(Intent.ACTION_VIEW + " " + BuildConfig.PRIVACY_POLICY_URL, tap(activity, R.id.text_legal));
        assertEquals(Intent.ACTION_VIEW + " " + BuildConfig.TERMS_URL, tap(activity, R.id.text_terms_of_use));
    }

    @Test
    public void ratingOpensTheWebPageWhenNoStoreAppTakesIt() throws Exception {
        MainActivity activity = openSettings();
        String web = "http://play.google.com/store/apps/details?id=fi.welvalin.sanastot";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With checks on, starting an intent that no registered activity resolves throws instead
        // of being recorded; only the web URL has a resolver here, so the market URI cannot be the
        // recorded intent.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals(Intent.ACTION_VIEW + " " + web, tap(activity, R.id.text_rating));
    }
}
