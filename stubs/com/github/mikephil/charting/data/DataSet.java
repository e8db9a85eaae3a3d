// Stand-in for MPAndroidChart's DataSet: keeps the entries, label, colour and value flag of a set.
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class DataSet {
    private final List<Entry> entries;
    private final String label;
    private int color;
    private boolean drawValues = true;

    /**
     * Null entries stay null here, unlike MPAndroidChart.
     */
    public DataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }
}
