/*
 * Gson-filled section of a unit, holding its entries. The field names must match the JSON keys.
 */
package fi.welvalin.sanastot.model.pojo;

import java.util.List;

public class Section extends JsonParcelable {
    public static final Creator<Section> CREATOR = new JsonCreator<>(Section.class);

    private int sectionId;
    private String sectionTitle;
    private List<Entry> entries;

    public int getSectionId() {
        return sectionId;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    @Override
    public String toString() {
        return sectionTitle;
    }
}
