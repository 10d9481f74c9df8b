// Stand-in for MPAndroidChart (com.github.mikephil.charting, a chart renderer not served on Maven
// Central): the bar series of a bar chart and how bars are grouped.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {
    protected float mBarWidth = 0.85f;
    protected float mGroupFromX;
    protected float mGroupSpace;
    protected float mBarSpace;

    public BarData(List<IBarDataSet> dataSets) {
        super(dataSets);
    }

    public void setBarWidth(float width) {
        mBarWidth = width;
    }

    public void groupBars(float fromX, float groupSpace, float barSpace) {
        mGroupFromX = fromX;
        mGroupSpace = groupSpace;
        mBarSpace = barSpace;
    }
}
