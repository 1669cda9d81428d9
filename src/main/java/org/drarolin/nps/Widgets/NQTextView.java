/*
 * Extends TextView so that each instance uses the Kufi bold font from the app's assets, applied
 * right after the superclass constructor.
 */
package org.drarolin.nps.Widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view drawn with the bundled bold Kufi font
 */
public class NQTextView extends TextView {

    /**
     * ctor
     */
    public NQTextView(Context context) {
        super(context);
        // Skipped in the layout editor's preview, where the text keeps its default typeface.
        if (!isInEditMode()) {
            applyTypeface(context);
        }
    }

    /**
     * ctor
     */
    public NQTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            applyTypeface(context);
        }
    }

    /**
     * ctor
     */
    public NQTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Applies the font with no edit-mode check, unlike the other two constructors.
        applyTypeface(context);
    }

    /**
     * Apply fonts/kufibold.otf to text view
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
