/*
 * Extends Button so that each instance constructed in code or inflated from XML is drawn in the
 * Kufi bold font from the app's assets. Each constructor calls the superclass first and then
 * applies the font.
 */
package org.drarolin.nps.Widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button drawn with the bundled bold Kufi font
 */
public class NQButton extends Button {

    /**
     * ctor
     */
    public NQButton(Context context) {
        super(context);
        // Skipped in the layout editor's preview, where the button keeps its default typeface.
        if (!isInEditMode()) {
            applyTypeface(context);
        }
    }

    /**
     * ctor
     */
    public NQButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            applyTypeface(context);
        }
    }

    /**
     * ctor
     */
    public NQButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Applies the font with no edit-mode check, unlike the other two constructors.
        applyTypeface(context);
    }

    /**
     * Apply fonts/kufibold.otf to the button
     *
     * @param context
     */
    private void applyTypeface(Context context) {
        // A new Typeface is read from assets on each construction, using a path relative to the
        // assets folder.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/kufibold.otf");
        setTypeface(typeface);
    }

}
