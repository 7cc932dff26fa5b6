/*
 * Adds nothing to AppCompatButton; its one constructor passes the context and attributes straight
 * through.
 */
package fi.welvalin.sanastot.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A plain button, used from layouts.
 */
public class RaisedButton extends AppCompatButton {
    /**
     * Layout inflation needs this two-argument constructor, so removing it breaks inflating the
     * button from XML.
     */
    public RaisedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
