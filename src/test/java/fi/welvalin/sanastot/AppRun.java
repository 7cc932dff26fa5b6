/*
 * Walks the app as a user would under Robolectric and prints each screen instead of asserting. For
 * each of the two materials it taps down to a section's start-game screen, presses Start, backs up
 * to the units, opens the index, waits for it to load, and returns to the catalogue. It ends on
 * settings, then prints the logged analytics events and callbacks.
 */
package fi.welvalin.sanastot;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, the README's start command (not one of the tests): launches
 * MainActivity against the vocabulary server stand-in, taps through both materials to their
 * start-game screens and opens each one's index and then settings, printing what the screen shows, then the
 * analytics events and the callbacks that the app logged.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    private static void print(View view, StringBuilder screen) {
        // A hidden view and all its children are skipped, so the list under a shown screen doesn't
        // print.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            screen.append("  ").append(((TextView) view).getText());
            if (view instanceof CompoundButton) {
                // Checkable views show their state, "(x)" when checked.
                screen.append(((CompoundButton) view).isChecked() ? " (x)" : " ( )");
            }
            screen.append(view.isEnabled() ? "\n" : " - disabled\n");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), screen);
        }
    }

    private static void show(MainActivity activity, String step) {
        // Runs pending main-thread work first, so the screen printed is the one after the step.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder screen = new StringBuilder("== " + step + "\n");
        print(activity.getWindow().getDecorView(), screen);
        System.out.println(screen);
    }

    @Test
    public void start() throws Exception {
        final MainActivity activity = Launch.mainActivity();
        show(activity, "start");
        for (String[] path : new String[][]{{"Englanti", "Eläimet", "Lemmikit"}, {"Biologia", "Solu", "Soluelimet"}}) {
            for (String row : path) {
                Launch.tap(activity, row);
                show(activity, "tap " + row);
            }
            activity.findViewById(R.id.raised_button).performClick();
            show(activity, "tap Start");
            // The first back pops the start-game screen to the sections. The second clears the
            // unit, so the index opens from the material's units.
            activity.onBackPressed();
            activity.onBackPressed();
            shadowOf(activity).clickMenuItem(R.id.action_index);
            // Waits until the index's progress bar is GONE. A missing bar counts as not yet
            // loaded.
            Launch.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    View progress = activity.findViewById(R.id.content_loading_progress_bar);
                    return progress != null && progress.getVisibility() == View.GONE;
                }
            });
            show(activity, "menu Index");
            // Pops the index, then clears the material, returning to the catalogue for the next
            // path.
            activity.onBackPressed();
            activity.onBackPressed();
            show(activity, "back to the catalogue");
        }
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        show(activity, "menu Settings");
        // Piwik lines are the analytics events; MainActivity lines are the game and entry
        // callbacks.
        System.out.println("== logged events\n" + Launch.logs("Piwik") + "== logged callbacks\n" + Launch.logs("MainActivity"));
    }
}
