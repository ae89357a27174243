// Stand-in for MPAndroidChart's PieData: the chart's one data set.
package com.github.mikephil.charting.data;

public class PieData {
    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) { this.dataSet = dataSet; }

    public PieDataSet getDataSet() { return dataSet; }

    public PieDataSet getDataSetForEntry(Entry e) { return dataSet.getEntryIndex(e) >= 0 ? dataSet : null; }

    public void setDrawValues(boolean enabled) { dataSet.setDrawValues(enabled); }

    public void setValueTextColor(int color) { dataSet.setValueTextColor(color); }
}
