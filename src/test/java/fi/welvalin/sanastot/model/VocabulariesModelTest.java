/*
 * Reads the englanti material through the shared VocabulariesModel instance, which is downloaded
 * again before each test. Each observable is blocked on for its single result. The tests check the
 * alphabetical lists filtered by a query and the game availability flags for a section or a whole
 * unit.
 */
package fi.welvalin.sanastot.model;

import android.content.Context;

import fi.welvalin.sanastot.Launch;
import fi.welvalin.sanastot.model.pojo.Entry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VocabulariesModelTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final VocabulariesModel mModel = VocabulariesModel.getInstance();

    @Before
    public void download() throws Exception {
        Launch.serve();
        // toBlocking().single() waits for the download and fails unless exactly one item is
        // emitted.
        mModel.downloadMaterial(mContext, "englanti").toBlocking().single();
    }

    private String words(String language, String query) {
        List<String> words = new ArrayList<>();
        for (Entry entry : mModel.getLocalAlphaEntries(mContext, "englanti", language, query).toBlocking().single()) {
            words.add(entry.getWord());
        }
        // List.toString gives the "[a, b]" form that the assertions compare.
        return words.toString();
    }

    private Hashtable<String, Boolean> games(int unitId, int sectionId) {
        return mModel.hasGameEntries(mContext, "englanti", unitId, sectionId, "fi", "en").toBlocking().single();
    }

    @Test
    public void alphaEntriesAreTheLanguagesWordsStartingWithTheQuerySortedInThatLanguage() {
        // Finnish sorts ä after z; case is ignored in the query and in the order
        assertEquals("[kissa, koira, maanantai, omena, äiti]", words("fi", ""));
        // The upper-case query "MO" still matches Monday and mother.
        assertEquals("[Monday, mother]", words("en", "MO"));
    }

    @Test
    public void gameEntriesCoverTheSectionOrTheWholeUnit() {
        // Section id -1 asks about the whole unit: unit 1 has every flag true, while its section
        // 12 has only "en"; unit 2 has no image flags. Map.of equals the Hashtable by content.
        assertEquals(Map.of("fi", false, "fiWithImages", false, "en", true, "enWithImages", false), games(1, 12));
        assertEquals(Map.of("fi", true, "fiWithImages", true, "en", true, "enWithImages", true), games(1, -1));
        assertEquals(Map.of("fi", true, "fiWithImages", false, "en", true, "enWithImages", false), games(2, -1));
    }
}
