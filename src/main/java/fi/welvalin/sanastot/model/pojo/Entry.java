package fi.welvalin.sanastot.model.pojo;

/**
 * A word in its language, its translation and an optional image (null when it has none).
 */
public class Entry {
    private String word;
    private String translation;
    private String language;
    private String image;

    public String getWord() {
        return word;
    }

    public String getTranslation() {
        return translation;
    }

    public String getLanguage() {
        return language;
    }

    public String getImage() {
        return image;
    }
}
