// Stand-in for MPAndroidChart (com.github.mikephil.charting, a chart renderer not served on Maven
// Central): the slices of a pie.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {
    public enum ValuePosition {
        OUTSIDE_SLICE
    }

    protected float mSliceSpace;
    protected int mValueLineColor;
    protected float mValueLinePart1OffsetPercentage;
    protected float mValueLinePart1Length;
    protected float mValueLinePart2Length;
    protected ValuePosition mYValuePosition;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    /**
     * MPAndroidChart clamps the space to 0 to 20 dp and converts it to pixels, while this stub
     * stores the value as given.
     */
    public void setSliceSpace(float space) {
        mSliceSpace = space;
    }

    public void setValueLineColor(int color) {
        mValueLineColor = color;
    }

    public void setValueLinePart1OffsetPercentage(float percentage) {
        mValueLinePart1OffsetPercentage = percentage;
    }

    public void setValueLinePart1Length(float length) {
        mValueLinePart1Length = length;
    }

    public void setValueLinePart2Length(float length) {
        mValueLinePart2Length = length;
    }

    public void setYValuePosition(ValuePosition position) {
        mYValuePosition = position;
    }
}
