/*
 * Drives the alphabetical index of the English material through the main activity. The test opens
 * the index from the menu and filters it by query. It checks that a slow load for an older query
 * does not overwrite a newer one, then swaps the direction and taps a row. words() reads every
 * adapter position, and waitForWords() polls through Launch.waitFor until that list equals the
 * expected words.
 */
package fi.welvalin.sanastot.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fi.welvalin.sanastot.Launch;
import fi.welvalin.sanastot.MainActivity;
import fi.welvalin.sanastot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlphabeticalIndexFragmentTest {

    /**
     * The words the index's rows show, in order, the ones below the screen too.
     */
    @SuppressWarnings("unchecked")
    private static List<String> words(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<String> words = new ArrayList<>();
        // When the list is missing or not VISIBLE, the loop runs zero times, so
        // waitForWords(activity) with no words matches a hidden list as well as an empty adapter.
        for (int i = 0; list != null && list.getVisibility() == View.VISIBLE && i < list.getAdapter().getItemCount(); i++) {
            // Binding a fresh holder for each position gets the row's text without the
            // RecyclerView laying rows out, so rows below the screen count too; view type 0 is
            // used for every position.
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
            ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).bindViewHolder(row, i);
            words.add(((TextView) row.itemView.findViewById(android.R.id.text1)).getText().toString());
        }
        return words;
    }

    private static void waitForWords(final MainActivity activity, String... expected) throws Exception {
        final List<String> words = Arrays.asList(expected);
        Launch.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // List.equals checks order and count, and Arrays.asList() of no arguments is
                // empty.
                return words(activity).equals(words);
            }
        });
    }

    @Test
    public void listsSearchesSwapsAndTapsEntries() throws Exception {
        MainActivity activity = Launch.mainActivity();
        Launch.tap(activity, "Englanti");
        shadowOf(activity).clickMenuItem(R.id.action_index);
        waitForWords(activity, "apple", "bear", "cat", "dog", "Monday", "mother", "wolf");
        assertEquals(View.GONE, activity.findViewById(R.id.content_loading_progress_bar).getVisibility());
        assertEquals("English → Finnish", activity.getSupportActionBar().getSubtitle());

        AlphabeticalIndexFragment index = (AlphabeticalIndexFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AlphabeticalIndexFragment.FRAGMENT_TAG);
        // Called directly, not through a search view; "mo" keeps Monday and mother, so the query
        // ignores case.
        index.onQueryTextChange("mo");
        waitForWords(activity, "Monday", "mother");
        index.onQueryTextChange("x");
        waitForWords(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_empty).getVisibility());

        // An older query's load that finishes last doesn't replace the newer query's list.
        final List<Runnable> loads = new ArrayList<>();
        // Each piece of work scheduled on the IO scheduler while this hook is set is queued in
        // loads, not run, so the test chooses the order in which loads finish.
        RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return Schedulers.from(new Executor() {
                    @Override
                    public void execute(Runnable load) {
                        loads.add(load);
                    }
                });
            }
        });
        index.onQueryTextChange("mo");
        index.onQueryTextChange("d");
        // Resets the hooks so later loads run normally; the queued runnables stay in loads.
        RxJavaHooks.reset();
        // The "d" load (index 1) finishes before the "mo" load (index 0); the expected list
        // ["dog"] shows that the late "mo" result was dropped.
        loads.get(1).run();
        loads.get(0).run();
        waitForWords(activity, "dog");

        // Clears the query so the swapped list is unfiltered.
        index.onQueryTextChange("");
        shadowOf(activity).clickMenuItem(R.id.action_swap);
        waitForWords(activity, "kissa", "koira", "maanantai", "omena", "äiti");
        assertEquals("Finnish → English", activity.getSupportActionBar().getSubtitle());

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Child 1 is the second row, "koira", and the log pairs it with its translation.
        list.getChildAt(1).performClick();
        assertTrue(Launch.logs("MainActivity").contains("Entry clicked: koira (dog)"));
    }
}
