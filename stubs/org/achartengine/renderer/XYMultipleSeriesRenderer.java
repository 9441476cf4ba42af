// Stand-in for AChartEngine's chart renderer: axis ranges, zoom settings, colours and the series renderers.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<>();

    private double xAxisMin = 0, xAxisMax = 0, yAxisMin = 0, yAxisMax = 0;
    private boolean zoomEnabledX = true, zoomEnabledY = true;
    private boolean panEnabledX = true, panEnabledY = true;
    private double[] panLimits;
    private double[] zoomLimits;

    private String xTitle = "", yTitle = "";
    private int backgroundColor = Color.BLACK;
    private boolean applyBackgroundColor;
    private int marginsColor = Color.BLACK;
    private int gridColor = Color.GRAY;
    private int axesColor = Color.LTGRAY;
    private int labelsColor = Color.LTGRAY;
    private int xLabels = 5, yLabels = 5;
    private Paint.Align yLabelsAlign = Paint.Align.CENTER;
    private boolean showGrid;
    private boolean showLabels = true;
    private boolean showLegend = true;
    private float axisTitleTextSize = 12, chartTitleTextSize = 15, labelsTextSize = 10;
    private int[] margins = new int[]{20, 30, 10, 20};
    private boolean antialiasing = true;
    private float pointSize = 3;
    private boolean zoomButtonsVisible, externalZoomEnabled, clickEnabled, inScroll;
    private int selectableBuffer;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return seriesRenderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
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

    public void setZoomEnabled(boolean x, boolean y) {
        zoomEnabledX = x;
        zoomEnabledY = y;
    }

    public boolean isZoomXEnabled() {
        return zoomEnabledX;
    }

    public boolean isZoomYEnabled() {
        return zoomEnabledY;
    }

    public void setPanEnabled(boolean x, boolean y) {
        panEnabledX = x;
        panEnabledY = y;
    }

    /** Pan limits as {minX, maxX, minY, maxY}. */
    public void setPanLimits(double[] limits) {
        panLimits = limits;
    }

    /** Zoom limits as {minX, maxX, minY, maxY}: zooming out stays inside them. */
    public void setZoomLimits(double[] limits) {
        zoomLimits = limits;
    }

    public double[] getZoomLimits() {
        return zoomLimits;
    }

    public String getXTitle() {
        return xTitle;
    }

    public void setXTitle(String title) {
        xTitle = title;
    }

    public String getYTitle() {
        return yTitle;
    }

    public void setYTitle(String title) {
        yTitle = title;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackgroundColor = apply;
    }

    public int getMarginsColor() {
        return marginsColor;
    }

    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public int getAxesColor() {
        return axesColor;
    }

    public void setAxesColor(int color) {
        axesColor = color;
    }

    public int getLabelsColor() {
        return labelsColor;
    }

    public void setLabelsColor(int color) {
        labelsColor = color;
    }

    public int getXLabels() {
        return xLabels;
    }

    public void setXLabels(int count) {
        xLabels = count;
    }

    public int getYLabels() {
        return yLabels;
    }

    public void setYLabels(int count) {
        yLabels = count;
    }

    public Paint.Align getYLabelsAlign() {
        return yLabelsAlign;
    }

    public void setYLabelsAlign(Paint.Align align) {
        yLabelsAlign = align;
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    public void setShowGrid(boolean show) {
        showGrid = show;
    }

    public boolean isShowLabels() {
        return showLabels;
    }

    public void setShowLabels(boolean show) {
        showLabels = show;
    }

    public void setShowLegend(boolean show) {
        showLegend = show;
    }

    public float getAxisTitleTextSize() {
        return axisTitleTextSize;
    }

    public void setAxisTitleTextSize(float size) {
        axisTitleTextSize = size;
    }

    public void setChartTitleTextSize(float size) {
        chartTitleTextSize = size;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    /** Margins as {top, left, bottom, right}. */
    public int[] getMargins() {
        return margins;
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public boolean isAntialiasing() {
        return antialiasing;
    }

    public void setAntialiasing(boolean antialiasing) {
        this.antialiasing = antialiasing;
    }

    public float getPointSize() {
        return pointSize;
    }

    public void setPointSize(float size) {
        pointSize = size;
    }

    public void setZoomButtonsVisible(boolean visible) {
        zoomButtonsVisible = visible;
    }

    public void setExternalZoomEnabled(boolean enabled) {
        externalZoomEnabled = enabled;
    }

    public void setClickEnabled(boolean enabled) {
        clickEnabled = enabled;
    }

    public void setSelectableBuffer(int buffer) {
        selectableBuffer = buffer;
    }

    public void setInScroll(boolean inScroll) {
        this.inScroll = inScroll;
    }
}
