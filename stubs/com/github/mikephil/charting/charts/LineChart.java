// Stand-in for MPAndroidChart (com.github.mikephil.charting, a chart renderer not served on Maven
// Central): a line chart view (placeholder drawing, see Chart).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.LineData;

public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
