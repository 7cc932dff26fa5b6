/*
 * Checks navigation through the real activity against the served catalogue: the rows at each
 * level, the analytics events logged on the way, the start-game screen for a section, and that
 * back climbs one level per press. It then reopens the same material to check that it comes from
 * the device store.
 */
package fi.welvalin.sanastot;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static fi.welvalin.sanastot.Launch.items;
import static fi.welvalin.sanastot.Launch.logs;
import static fi.welvalin.sanastot.Launch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tapsFromCatalogueThroughMaterialAndUnitToTheStartGameScreen() throws Exception {
        MainActivity activity = Launch.mainActivity();
        assertEquals(Arrays.asList("Englanti", "Biologia"), items(activity));

        tap(activity, "Englanti");
        assertEquals(Arrays.asList("Eläimet", "Arki"), items(activity));
        // A first open logs a download and then an open.
        assertTrue(logs("Piwik").contains("category=material action=download name=Englanti"));
        assertTrue(logs("Piwik").contains("category=material action=open name=Englanti"));

        tap(activity, "Eläimet");
        assertEquals(Arrays.asList("Lemmikit", "Villieläimet"), items(activity));
        tap(activity, "Lemmikit");
        assertEquals("Practise words", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
        assertEquals("Lemmikit", activity.getSupportActionBar().getTitle());
        assertTrue(logs("Piwik").contains("category=unit action=open name=Eläimet"));
        assertTrue(logs("Piwik").contains("category=section action=open name=Eläimet / Lemmikit"));

        // back goes up a level at a time; a stored material opens without a second download
        for (int i = 0; i < 3; i++) {
            activity.onBackPressed();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Englanti", "Biologia"), items(activity));
        // With no level open, the title falls back to the app_name string.
        assertEquals("Sanastot", activity.getSupportActionBar().getTitle());
        tap(activity, "Englanti");
        assertEquals(Arrays.asList("Eläimet", "Arki"), items(activity));
        // split yields one more part than there are matches, hence the minus one. That gives one
        // download but two opens, because the second tap reads the stored file.
        assertEquals(1, logs("Piwik").split("action=download").length - 1);
        assertEquals(2, logs("Piwik").split("category=material action=open").length - 1);
    }
}
