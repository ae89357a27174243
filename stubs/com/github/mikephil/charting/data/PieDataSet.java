// Stand-in for MPAndroidChart's PieDataSet: the slices with their colours and value style.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class PieDataSet {
    private final List<PieEntry> entries;
    private int[] colors = {Color.rgb(140, 234, 255)};
    private boolean drawValues = true;
    private int valueTextColor = Color.BLACK;

    /**
     * The label is dropped, while MPAndroidChart's PieDataSet keeps it as the set's label.
     */
    public PieDataSet(List<PieEntry> yVals, String label) { entries = yVals; }

    public void setColors(int... colors) { this.colors = colors; }

    public int getColor(int index) { return colors[index % colors.length]; }

    public int getEntryCount() { return entries.size(); }

    public PieEntry getEntryForIndex(int index) { return entries.get(index); }

    public int getEntryIndex(Entry e) { return entries.indexOf(e); }

    public void setDrawValues(boolean enabled) { drawValues = enabled; }

    public boolean isDrawValuesEnabled() { return drawValues; }

    public void setValueTextColor(int color) { valueTextColor = color; }

    public int getValueTextColor() { return valueTextColor; }
}
