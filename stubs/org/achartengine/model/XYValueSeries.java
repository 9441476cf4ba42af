// Stand-in for AChartEngine's XY value series; here it keeps points exactly like XYSeries.
package org.achartengine.model;

public class XYValueSeries extends XYSeries {
    public XYValueSeries(String title) {
        super(title);
    }
}
