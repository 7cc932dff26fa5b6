/*
 * Drives a three-level list (catalogue, then a material's units, then a unit's sections) in one
 * ListView, and shows the start-game, index and settings screens as fragments over it on the back
 * stack. The open level is held in mMaterial and mUnit, and every change to them or to the back
 * stack ends in showList, which picks the rows, title and menu from that state. A material is read
 * from the device store, or downloaded and stored first, before its units are listed. Back first
 * pops a shown screen, then clears mUnit, then mMaterial.
 */
package fi.welvalin.sanastot;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import fi.welvalin.sanastot.fragment.AlphabeticalIndexFragment;
import fi.welvalin.sanastot.fragment.SettingsFragment;
import fi.welvalin.sanastot.fragment.StartGameFragment;
import fi.welvalin.sanastot.model.VocabulariesModel;
import fi.welvalin.sanastot.model.pojo.Entry;
import fi.welvalin.sanastot.model.pojo.Material;
import fi.welvalin.sanastot.model.pojo.Section;
import fi.welvalin.sanastot.model.pojo.Unit;
import fi.welvalin.sanastot.network.VocabulariesApi;
import fi.welvalin.sanastot.ui.adapter.AlphabeticalIndexAdapter;
import fi.welvalin.sanastot.ui.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import timber.log.Timber;

/**
 * The launcher: one list that goes from the catalogue to a material's units and a unit's sections,
 * with the start-game, alphabetical index and settings screens shown over it. Back goes up a level.
 * The game and an entry screen are not part of this app's code: their callbacks log the choice.
 */
public class MainActivity extends AppCompatActivity implements StartGameFragment.OnStartGameListener,
        AlphabeticalIndexAdapter.OnEntryClickListener, AlphabeticalIndexFragment.OnSwapListener,
        AdapterView.OnItemClickListener, FragmentManager.OnBackStackChangedListener {
    private final VocabulariesModel mVocabulariesModel = VocabulariesModel.getInstance();
    /**
     * Shared error handler for both server calls. The failure is only logged, so the list keeps
     * what it showed, which is an empty catalogue if the first call fails.
     */
    private final Action1<Throwable> mOnServerError = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
            Timber.e(throwable, "The vocabulary server didn't answer");
        }
    };
    private ListView mList;
    private List<Material> mCatalogue = new ArrayList<>();
    /**
     * The open material and unit; null when the list shows the level above them.
     */
    private Material mMaterial;
    private Unit mUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is built in code and given android.R.id.list so that Launch can find it by that
        // id.
        mList = new ListView(this);
        mList.setId(android.R.id.list);
        mList.setOnItemClickListener(this);
        setContentView(mList);
        // Registered before any fragment is shown, so each push and pop re-runs showList.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        // Shows the still empty catalogue, titled with the app's name, until the server answers.
        showList();
        VocabulariesApi.getInstance().getMaterials()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Material>>() {
                    @Override
                    public void call(List<Material> materials) {
                        // The server's list replaces the catalogue wholesale. showList re-runs, so
                        // the rows appear at once if no material has been opened meanwhile.
                        mCatalogue = materials;
                        showList();
                    }
                }, mOnServerError);
    }

    /**
     * Shows the open level in the list, or hides the list while a screen is shown over it.
     */
    private void showList() {
        // Any fragment on the back stack means a screen covers the list. The fragment sits in the
        // same content frame, so the list is hidden rather than left under it.
        boolean shown = getSupportFragmentManager().getBackStackEntryCount() == 0;
        mList.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (shown) {
            // The deepest open level names the title: the unit's title when a unit is open, the
            // material's when only a material is, otherwise the app name.
            Object level = mUnit != null ? mUnit : mMaterial;
            getSupportActionBar().setTitle(level != null ? level.toString() : getString(R.string.app_name));
            // Clears the language pair that onSwap sets while the index is shown.
            getSupportActionBar().setSubtitle(null);
            List<?> items = mUnit != null ? mUnit.getSections()
                    : mMaterial != null ? mMaterial.getUnits() : mCatalogue;
            // A new adapter each time. ArrayAdapter renders each row with toString, which returns
            // the title of a material, unit or section.
            mList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items.toArray()));
        }
        // Re-runs onCreateOptionsMenu so the index item follows whether a material is open.
        invalidateOptionsMenu();
    }

    private void showFragment(Fragment fragment, String tag) {
        // replace swaps out any fragment already in the content frame. addToBackStack(null) makes
        // back pop it, which fires onBackStackChanged.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, tag)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onBackStackChanged() {
        showList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof Material) {
            openMaterial((Material) item);
        } else if (item instanceof Unit) {
            Unit unit = (Unit) item;
            PiwikInstance.INSTANCE.unitClicked(unit);
            // A unit without sections goes straight to the start-game screen with a null section;
            // otherwise its sections are listed.
            if (unit.getSections().isEmpty()) {
                showFragment(StartGameFragment.newInstance(mMaterial, unit, null), null);
            } else {
                mUnit = unit;
                showList();
            }
        } else {
            // Rows at the unit level are sections, so this cast takes what the list shows there.
            Section section = (Section) item;
            PiwikInstance.INSTANCE.sectionClicked(mUnit, section);
            showFragment(StartGameFragment.newInstance(mMaterial, mUnit, section), null);
        }
    }

    /**
     * Opens the stored material, downloading it first when it isn't stored yet.
     */
    private void openMaterial(Material material) {
        // A stored copy opens without a network call, so a second tap on the same material logs an
        // open but no download.
        Material stored = mVocabulariesModel.getLocalMaterial(this, material.getMaterialId());
        if (stored != null) {
            open(stored);
            return;
        }
        // downloadMaterial writes the file before emitting, so by the time open runs, the next tap
        // will find it stored.
        mVocabulariesModel.downloadMaterial(this, material.getMaterialId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Material>() {
                    @Override
                    public void call(Material downloaded) {
                        PiwikInstance.INSTANCE.materialDownloaded(downloaded);
                        open(downloaded);
                    }
                }, mOnServerError);
    }

    private void open(Material material) {
        PiwikInstance.INSTANCE.materialOpened(material);
        mMaterial = material;
        showList();
    }

    @Override
    public void onBackPressed() {
        // Climbs a level only when no screen is shown and a material is open. Otherwise the
        // default pops the top fragment, or at the catalogue leaves the activity. From a section's
        // start-game screen, three presses pop the fragment, clear mUnit, then clear mMaterial.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0 && mMaterial != null) {
            if (mUnit != null) {
                mUnit = null;
            } else {
                mMaterial = null;
            }
            showList();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // The index needs a material, so its item is hidden at the catalogue.
        menu.findItem(R.id.action_index).setVisible(mMaterial != null);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_index) {
            showFragment(AlphabeticalIndexFragment.newInstance(mMaterial), AlphabeticalIndexFragment.FRAGMENT_TAG);
        } else if (item.getItemId() == R.id.action_settings) {
            showFragment(SettingsFragment.newInstance(), null);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onStartGame(String language) {
        // Only logs. Timber's debug tree tags these lines MainActivity, the tag Launch.logs reads
        // back.
        Timber.d("Start a word card game in %s", language);
    }

    @Override
    public void onStartGameWithImages(String language) {
        Timber.d("Start an image card game in %s", language);
    }

    @Override
    public void onEntryClick(Entry entry) {
        Timber.d("Entry clicked: %s (%s)", entry.getWord(), entry.getTranslation());
    }

    @Override
    public void onSwap(String fromLanguage, String toLanguage) {
        // Shows the index's current direction. For example, "fi" and "en" in an English UI give
        // "Finnish → English". showList clears it.
        getSupportActionBar().setSubtitle(ResourceUtil.getFormattedLanguage(this, fromLanguage)
                + " → " + ResourceUtil.getFormattedLanguage(this, toLanguage));
    }
}
