/*
 * Opens a section of the English material by tapping the material, unit and section names, and
 * waits until the start button is enabled. It then checks the four radio options: their text,
 * whether each is enabled, visible and checked. Finally it taps start and checks the game that the
 * main activity logs. The two sections give opposite cases: one has both directions with images,
 * and the other has only the Finnish → English direction and no image options.
 */
package fi.welvalin.sanastot.fragment;

import android.view.View;
import android.widget.RadioButton;

import fi.welvalin.sanastot.Launch;
import fi.welvalin.sanastot.MainActivity;
import fi.welvalin.sanastot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartGameFragmentTest {

    private static MainActivity openSection(String unit, String section) throws Exception {
        final MainActivity activity = Launch.mainActivity();
        Launch.tap(activity, "Englanti");
        Launch.tap(activity, unit);
        Launch.tap(activity, section);
        // the options are enabled once the stored entries have been read
        Launch.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.raised_button).isEnabled();
            }
        });
        return activity;
    }

    /**
     * The return type is inferred from findViewById, so an id whose view is not a RadioButton
     * fails with ClassCastException.
     */
    private static RadioButton option(MainActivity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void sectionWithBothLanguagesAndImagesOffersImageCards() throws Exception {
        MainActivity activity = openSection("Eläimet", "Lemmikit");
        assertEquals("Word cards: English → Finnish", option(activity, R.id.radio_button_default).getText().toString());
        assertEquals("Word cards: Finnish → English", option(activity, R.id.radio_button_other).getText().toString());
        assertEquals("Image cards: English → Finnish", option(activity, R.id.radio_button_default_images).getText().toString());
        assertEquals("Image cards: Finnish → English", option(activity, R.id.radio_button_other_images).getText().toString());
        // Both image directions are offered: enabled and visible.
        for (int id : new int[]{R.id.radio_button_default_images, R.id.radio_button_other_images}) {
            assertTrue(option(activity, id).isEnabled());
            assertEquals(View.VISIBLE, option(activity, id).getVisibility());
        }
        // image cards replace the word cards of the same direction
        assertEquals(View.GONE, option(activity, R.id.radio_button_default).getVisibility());
        assertEquals(View.GONE, option(activity, R.id.radio_button_other).getVisibility());
        // The English → Finnish image option is checked first.
        assertTrue(option(activity, R.id.radio_button_default_images).isChecked());

        activity.findViewById(R.id.raised_button).performClick();
        // "en" names the checked English → Finnish direction; the other test pairs "fi" with
        // Finnish → English.
        assertTrue(Launch.logs("MainActivity").contains("Start an image card game in en"));
    }

    @Test
    public void sectionWithOnlyTheMaterialLanguageOffersTheOtherDirection() throws Exception {
        MainActivity activity = openSection("Eläimet", "Villieläimet");
        // The English → Finnish option is disabled and left unchecked, so the check moves to the
        // Finnish → English option.
        assertFalse(option(activity, R.id.radio_button_default).isEnabled());
        assertFalse(option(activity, R.id.radio_button_default).isChecked());
        assertTrue(option(activity, R.id.radio_button_other).isEnabled());
        assertTrue(option(activity, R.id.radio_button_other).isChecked());
        // This section offers no image options in either direction.
        assertEquals(View.GONE, option(activity, R.id.radio_button_default_images).getVisibility());
        assertEquals(View.GONE, option(activity, R.id.radio_button_other_images).getVisibility());

        activity.findViewById(R.id.raised_button).performClick();
        assertTrue(Launch.logs("MainActivity").contains("Start a word card game in fi"));
    }
}
