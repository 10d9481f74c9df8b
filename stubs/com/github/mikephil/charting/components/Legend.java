// Stand-in for MPAndroidChart (com.github.mikephil.charting, a chart renderer not served on Maven
// Central): the chart's legend and its layout.
package com.github.mikephil.charting.components;

/**
 * Each enum holds only the one constant shown, where MPAndroidChart offers several. The setters
 * just store their values, and no legend is ever drawn.
 */
public class Legend extends ComponentBase {
    public enum LegendForm {
        CIRCLE
    }

    public enum LegendHorizontalAlignment {
        CENTER
    }

    public enum LegendOrientation {
        HORIZONTAL
    }

    public enum LegendVerticalAlignment {
        BOTTOM
    }

    protected LegendForm mForm;
    protected LegendHorizontalAlignment mHorizontalAlignment;
    protected LegendOrientation mOrientation;
    protected LegendVerticalAlignment mVerticalAlignment;
    protected boolean mDrawInside;
    protected float mXEntrySpace = 6f;
    protected float mYEntrySpace;
    protected float mFormSize = 8f;
    protected boolean mWordWrapEnabled;

    public void setForm(LegendForm form) {
        mForm = form;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        mHorizontalAlignment = alignment;
    }

    public void setOrientation(LegendOrientation orientation) {
        mOrientation = orientation;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        mVerticalAlignment = alignment;
    }

    public void setDrawInside(boolean drawInside) {
        mDrawInside = drawInside;
    }

    public void setXEntrySpace(float space) {
        mXEntrySpace = space;
    }

    public void setYEntrySpace(float space) {
        mYEntrySpace = space;
    }

    public void setFormSize(float size) {
        mFormSize = size;
    }

    public void setWordWrapEnabled(boolean enabled) {
        mWordWrapEnabled = enabled;
    }
}
