// Stand-in for MPAndroidChart's ILineDataSet: the type line sets are listed under.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {}
