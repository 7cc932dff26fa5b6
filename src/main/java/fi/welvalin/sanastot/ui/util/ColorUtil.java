package fi.welvalin.sanastot.ui.util;

import android.graphics.Color;

import androidx.core.content.ContextCompat;

import fi.welvalin.sanastot.App;

public class ColorUtil {
    /**
     * @param colour           colour string such as "#1565C0", may be null
     * @param defaultColourRes colour resource used when colour is null or doesn't parse
     * @return colour int
     */
    public static int getColor(String colour, int defaultColourRes) {
        if (colour != null) {
            try {
                return Color.parseColor(colour);
            } catch (IllegalArgumentException ignored) {
            }
        }
        return ContextCompat.getColor(App.getContext(), defaultColourRes);
    }
}
