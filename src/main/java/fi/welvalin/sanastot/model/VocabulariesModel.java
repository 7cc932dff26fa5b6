package fi.welvalin.sanastot.model;

import android.content.Context;

import com.google.gson.Gson;

import fi.welvalin.sanastot.model.pojo.Entry;
import fi.welvalin.sanastot.model.pojo.Material;
import fi.welvalin.sanastot.model.pojo.Section;
import fi.welvalin.sanastot.model.pojo.Unit;
import fi.welvalin.sanastot.network.VocabulariesApi;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Action1;

/**
 * Downloads materials and keeps them on the device, one Gson JSON file each in the app's files
 * directory, and answers the screens' questions from the stored ones.
 */
public class VocabulariesModel {
    private static VocabulariesModel instance;
    private final Gson mGson = new Gson();

    public static synchronized VocabulariesModel getInstance() {
        if (instance == null) {
            instance = new VocabulariesModel();
        }
        return instance;
    }

    private File getFile(Context context, String materialId) {
        return new File(context.getFilesDir(), "material_" + materialId + ".json");
    }

    /**
     * Downloads the material from the server and stores it before it is emitted.
     */
    public Observable<Material> downloadMaterial(final Context context, String materialId) {
        return VocabulariesApi.getInstance().getMaterial(materialId)
                .doOnNext(new Action1<Material>() {
                    @Override
                    public void call(Material material) {
                        try (Writer writer = new FileWriter(getFile(context, material.getMaterialId()))) {
                            mGson.toJson(material, writer);
                        } catch (IOException e) {
                            throw Exceptions.propagate(e);
                        }
                    }
                });
    }

    /**
     * @return the stored material, or null when it hasn't been downloaded
     */
    public Material getLocalMaterial(Context context, String materialId) {
        File file = getFile(context, materialId);
        if (!file.exists()) {
            return null;
        }
        try (Reader reader = new FileReader(file)) {
            return mGson.fromJson(reader, Material.class);
        } catch (IOException e) {
            throw Exceptions.propagate(e);
        }
    }

    /**
     * The stored material's entries in the given unit and section; -1 takes every unit or section.
     */
    private List<Entry> getLocalEntries(Context context, String materialId, int unitId, int sectionId) {
        List<Entry> entries = new ArrayList<>();
        for (Unit unit : getLocalMaterial(context, materialId).getUnits()) {
            for (Section section : unit.getSections()) {
                if ((unitId == -1 || unit.getUnitId() == unitId)
                        && (sectionId == -1 || section.getSectionId() == sectionId)) {
                    entries.addAll(section.getEntries());
                }
            }
        }
        return entries;
    }

    /**
     * The material's entries in the language whose word starts with the query (case ignored),
     * sorted alphabetically in that language.
     */
    public Observable<List<Entry>> getLocalAlphaEntries(final Context context, final String materialId,
            final String language, final String query) {
        return Observable.fromCallable(new Callable<List<Entry>>() {
            @Override
            public List<Entry> call() {
                List<Entry> entries = new ArrayList<>();
                for (Entry entry : getLocalEntries(context, materialId, -1, -1)) {
                    if (entry.getLanguage().equals(language)
                            && entry.getWord().regionMatches(true, 0, query, 0, query.length())) {
                        entries.add(entry);
                    }
                }
                final Collator collator = Collator.getInstance(new Locale(language));
                Collections.sort(entries, new Comparator<Entry>() {
                    @Override
                    public int compare(Entry a, Entry b) {
                        return collator.compare(a.getWord(), b.getWord());
                    }
                });
                return entries;
            }
        });
    }

    /**
     * Which games the unit, or only its section when sectionId isn't -1, has entries for: keys are
     * both languages, each also with "WithImages" for entries that have an image.
     */
    public Observable<Hashtable<String, Boolean>> hasGameEntries(final Context context,
            final String materialId, final int unitId, final int sectionId,
            final String nativeLanguage, final String targetLanguage) {
        return Observable.fromCallable(new Callable<Hashtable<String, Boolean>>() {
            @Override
            public Hashtable<String, Boolean> call() {
                Hashtable<String, Boolean> languages = new Hashtable<>();
                for (String language : new String[]{nativeLanguage, targetLanguage}) {
                    languages.put(language, false);
                    languages.put(language + "WithImages", false);
                }
                for (Entry entry : getLocalEntries(context, materialId, unitId, sectionId)) {
                    if (languages.containsKey(entry.getLanguage())) {
                        languages.put(entry.getLanguage(), true);
                        if (entry.getImage() != null) {
                            languages.put(entry.getLanguage() + "WithImages", true);
                        }
                    }
                }
                return languages;
            }
        });
    }
}
