// Stand-in for MPAndroidChart (com.github.mikephil.charting, a chart renderer not served on Maven
// Central): a chart with x and y axes.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();
    protected float mBorderWidth = 1f;
    /** The last zoom asked for: scaleX, scaleY, xValue, yValue (shown at once, not animated). */
    protected final float[] mZoom = {1f, 1f, 0f, 0f};

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setBorderWidth(float width) {
        mBorderWidth = width;
    }

    public void zoomAndCenterAnimated(float scaleX, float scaleY, float xValue, float yValue,
                                      YAxis.AxisDependency axis, long duration) {
        mZoom[0] = scaleX;
        mZoom[1] = scaleY;
        mZoom[2] = xValue;
        mZoom[3] = yValue;
        invalidate();
    }
}
