// Stand-in for MPAndroidChart (com.github.mikephil.charting, a chart renderer not served on Maven
// Central): a data set of a line chart.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet extends IDataSet {
}
