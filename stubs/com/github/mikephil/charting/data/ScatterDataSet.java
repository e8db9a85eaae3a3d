// Stand-in for MPAndroidChart's ScatterDataSet: keeps the point settings it is given.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.charts.ScatterChart;
import java.util.List;

public class ScatterDataSet extends DataSet {
    private float scatterShapeSize = 15f;
    private ScatterChart.ScatterShape scatterShape = ScatterChart.ScatterShape.CIRCLE;

    public ScatterDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setScatterShapeSize(float size) {
        scatterShapeSize = size;
    }

    /**
     * MPAndroidChart picks a shape renderer here; this stub only stores the shape.
     */
    public void setScatterShape(ScatterChart.ScatterShape shape) {
        scatterShape = shape;
    }
}
