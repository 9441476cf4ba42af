// Stand-in for AChartEngine's chart renderer: keeps the axis ranges and whether zooming is on;
// the other settings are only accepted.
package org.achartengine.renderer;

import android.graphics.Paint;

/**
 * Keeps only the axis ranges and one zoom flag; the other setters, addSeriesRenderer included,
 * store nothing, unlike AChartEngine, which keeps them.
 */
public class XYMultipleSeriesRenderer {
    /**
     * Limits start at 0 here; AChartEngine starts them unset and takes the range from the data.
     */
    private double xAxisMin, xAxisMax, yAxisMin, yAxisMax;
    private boolean zoomEnabled = true;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
    }

    public void setPanEnabled(boolean x, boolean y) {
    }

    public void setPanLimits(double[] limits) {
    }

    public void setZoomLimits(double[] limits) {
    }

    public void setXTitle(String title) {
    }

    public void setYTitle(String title) {
    }

    public void setBackgroundColor(int color) {
    }

    public void setApplyBackgroundColor(boolean apply) {
    }

    public void setMarginsColor(int color) {
    }

    public void setGridColor(int color) {
    }

    public void setAxesColor(int color) {
    }

    public void setLabelsColor(int color) {
    }

    public void setXLabels(int count) {
    }

    public void setYLabels(int count) {
    }

    public void setYLabelsAlign(Paint.Align align) {
    }

    public void setShowGrid(boolean show) {
    }

    public void setShowLabels(boolean show) {
    }

    public void setShowLegend(boolean show) {
    }

    public void setAxisTitleTextSize(float size) {
    }

    public void setChartTitleTextSize(float size) {
    }

    public void setLabelsTextSize(float size) {
    }

    public void setMargins(int[] margins) {
    }

    public void setAntialiasing(boolean antialiasing) {
    }

    public void setPointSize(float size) {
    }

    public void setZoomButtonsVisible(boolean visible) {
    }

    public void setExternalZoomEnabled(boolean enabled) {
    }

    public void setClickEnabled(boolean enabled) {
    }

    public void setSelectableBuffer(int buffer) {
    }

    public void setInScroll(boolean inScroll) {
    }

    public double getXAxisMin() {
        return xAxisMin;
    }

    public void setXAxisMin(double min) {
        xAxisMin = min;
    }

    public double getXAxisMax() {
        return xAxisMax;
    }

    public void setXAxisMax(double max) {
        xAxisMax = max;
    }

    public double getYAxisMin() {
        return yAxisMin;
    }

    public void setYAxisMin(double min) {
        yAxisMin = min;
    }

    public double getYAxisMax() {
        return yAxisMax;
    }

    public void setYAxisMax(double max) {
        yAxisMax = max;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    public void setZoomEnabled(boolean x, boolean y) {
        zoomEnabled = x || y;
    }
}
