// Stand-in for AChartEngine's chart point shapes.
package org.achartengine.chart;

public enum PointStyle {
    POINT,
    CIRCLE,
    DIAMOND
}
