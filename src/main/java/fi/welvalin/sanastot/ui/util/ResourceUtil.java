package fi.welvalin.sanastot.ui.util;

import android.content.Context;

import java.util.Locale;

public class ResourceUtil {
    /**
     * The language's name in the UI language, capitalised: "fi" gives "Finnish" in English.
     */
    public static String getFormattedLanguage(Context context, String code) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        String name = new Locale(code).getDisplayLanguage(locale);
        return name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }
}
