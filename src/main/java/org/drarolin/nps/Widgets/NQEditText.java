/*
 * Extends EditText so that each instance uses the Kufi bold font from the app's assets, applied
 * right after the superclass constructor.
 */
package org.drarolin.nps.Widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Global editText
 */
public class NQEditText extends EditText {

    public NQEditText(Context context) {
        super(context);
        // Skipped in the layout editor's preview, where the field keeps its default typeface.
        if (!isInEditMode()) {
            applyTypeface(context);
        }
    }

    public NQEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            applyTypeface(context);
        }
    }

    public NQEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Applies the font with no edit-mode check, unlike the other two constructors.
        applyTypeface(context);
    }

    private void applyTypeface(Context context) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/kufibold.otf");
        setTypeface(typeface);
    }

    /**
     * Both overrides only call the superclass, so drawing and resizing behave as in a plain
     * EditText.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
    }

}
