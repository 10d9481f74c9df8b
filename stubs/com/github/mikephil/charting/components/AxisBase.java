// Stand-in for MPAndroidChart (com.github.mikephil.charting, a chart renderer not served on Maven
// Central): what an axis keeps.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Stores each axis setting as given; unlike MPAndroidChart, this stub draws no axis, so none of
 * them changes the view.
 */
public abstract class AxisBase extends ComponentBase {
    protected float mAxisLineWidth = 1f;
    protected Float mAxisMinimum;
    protected float mGranularity = 1f;
    protected int mGridColor = 0xFFC0C0C0;
    protected int mLabelCount = 6;
    protected ValueFormatter mValueFormatter;

    public void setAxisLineWidth(float width) {
        mAxisLineWidth = width;
    }

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public void setLabelCount(int count) {
        mLabelCount = count;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }
}
