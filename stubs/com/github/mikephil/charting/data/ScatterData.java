// Stand-in for MPAndroidChart's ScatterData: an empty scatter layer.
package com.github.mikephil.charting.data;

public class ScatterData {}
