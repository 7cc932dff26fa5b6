/*
 * Gson-filled unit of a material. Its sections list may be empty, which MainActivity checks.
 */
package fi.welvalin.sanastot.model.pojo;

import java.util.List;

public class Unit extends JsonParcelable {
    public static final Creator<Unit> CREATOR = new JsonCreator<>(Unit.class);

    private int unitId;
    private String unitTitle;
    private List<Section> sections;

    public int getUnitId() {
        return unitId;
    }

    public String getUnitTitle() {
        return unitTitle;
    }

    public List<Section> getSections() {
        return sections;
    }

    @Override
    public String toString() {
        return unitTitle;
    }
}
