// Stand-in for AChartEngine's per-series renderer: accepts how one series would be drawn.
package org.achartengine.renderer;

import android.graphics.Paint;

import org.achartengine.chart.PointStyle;

/**
 * Every setter stores nothing here, unlike AChartEngine, which keeps each style for drawing.
 */
public class XYSeriesRenderer {

    public void setColor(int color) {
    }

    public void setLineWidth(float lineWidth) {
    }

    public void setFillPoints(boolean fillPoints) {
    }

    public void setPointStyle(PointStyle pointStyle) {
    }

    public void setDisplayChartValues(boolean displayChartValues) {
    }

    public void setChartValuesTextSize(float chartValuesTextSize) {
    }

    public void setChartValuesTextAlign(Paint.Align chartValuesTextAlign) {
    }

    public void setChartValuesSpacing(float chartValuesSpacing) {
    }

    public void setStroke(BasicStroke stroke) {
    }
}
