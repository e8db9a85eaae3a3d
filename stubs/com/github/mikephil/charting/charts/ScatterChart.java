// Stand-in for MPAndroidChart's ScatterChart: only its ScatterShape names are used here.
package com.github.mikephil.charting.charts;

public final class ScatterChart {
    private ScatterChart() {}

    public enum ScatterShape {
        CIRCLE
    }
}
