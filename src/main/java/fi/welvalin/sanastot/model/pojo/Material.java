/*
 * Gson-filled model of a material, read from the server or the device store. Its fields take their
 * values from JSON keys of the same names, so renaming a field breaks parsing. Its units hold
 * sections, which hold entries.
 */
package fi.welvalin.sanastot.model.pojo;

import java.util.List;

/**
 * A material (a language or an academic subject): its units, their sections and entries.
 */
public class Material extends JsonParcelable {
    public static final Creator<Material> CREATOR = new JsonCreator<>(Material.class);

    private String materialId;
    private String materialTitle;
    private String language;
    private boolean academicSubject;
    private String primaryColor;
    private List<Unit> units;

    public String getMaterialId() {
        return materialId;
    }

    public String getMaterialTitle() {
        return materialTitle;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isAcademicSubject() {
        return academicSubject;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public List<Unit> getUnits() {
        return units;
    }

    @Override
    public String toString() {
        return materialTitle;
    }
}
