// Stand-in for MPAndroidChart's Legend: keeps whether it is enabled.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {}
