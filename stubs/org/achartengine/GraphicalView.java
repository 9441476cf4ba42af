// Stand-in for AChartEngine's chart view: a plain View that draws the dataset as lines and points and zooms by buttons.
package org.achartengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.tools.ZoomEvent;
import org.achartengine.tools.ZoomListener;

import java.util.ArrayList;
import java.util.List;

public class GraphicalView extends View {
    private static final float ZOOM_RATE = 1.5f;
    /** Size used by toBitmap while the view has not been laid out. */
    private static final int DEFAULT_WIDTH = 800, DEFAULT_HEIGHT = 600;

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final List<ZoomListener> zoomListeners = new ArrayList<>();
    /** Axis range when the view was made, as {minX, maxX, minY, maxY}: zoomReset returns to it. */
    private final double[] initialRange;
    private final Paint paint = new Paint();

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        initialRange = new double[]{renderer.getXAxisMin(), renderer.getXAxisMax(), renderer.getYAxisMin(), renderer.getYAxisMax()};
    }

    public void repaint() {
        postInvalidate();
    }

    public void addZoomListener(ZoomListener listener, boolean onButtons, boolean onPinch) {
        zoomListeners.add(listener);
    }

    public void zoomIn() {
        zoom(true);
    }

    public void zoomOut() {
        zoom(false);
    }

    /** Returns to the axis range the chart started with. */
    public void zoomReset() {
        renderer.setXAxisMin(initialRange[0]);
        renderer.setXAxisMax(initialRange[1]);
        renderer.setYAxisMin(initialRange[2]);
        renderer.setYAxisMax(initialRange[3]);
        repaint();
        for (ZoomListener listener : new ArrayList<>(zoomListeners)) {
            listener.zoomReset();
        }
    }

    /** The chart as drawn now, at the view's size (or a default size before layout). */
    public Bitmap toBitmap() {
        int width = getWidth() > 0 ? getWidth() : DEFAULT_WIDTH;
        int height = getHeight() > 0 ? getHeight() : DEFAULT_HEIGHT;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawChart(new Canvas(bitmap), width, height);
        return bitmap;
    }

    /**
     * Zooming in narrows each enabled axis around its centre; zooming out widens it, kept inside
     * the zoom limits when they are set. Zooming out works even while zooming is disabled, so a
     * listener can enable it again.
     */
    private void zoom(boolean in) {
        if (in && !renderer.isZoomXEnabled() && !renderer.isZoomYEnabled()) {
            return;
        }
        double factor = in ? 1 / (double) ZOOM_RATE : ZOOM_RATE;
        double[] limits = renderer.getZoomLimits();
        if (!in || renderer.isZoomXEnabled()) {
            double[] x = scale(renderer.getXAxisMin(), renderer.getXAxisMax(), factor, limits, 0);
            renderer.setXAxisMin(x[0]);
            renderer.setXAxisMax(x[1]);
        }
        if (!in || renderer.isZoomYEnabled()) {
            double[] y = scale(renderer.getYAxisMin(), renderer.getYAxisMax(), factor, limits, 2);
            renderer.setYAxisMin(y[0]);
            renderer.setYAxisMax(y[1]);
        }
        repaint();
        ZoomEvent event = new ZoomEvent(in, ZOOM_RATE);
        for (ZoomListener listener : new ArrayList<>(zoomListeners)) {
            listener.zoomApplied(event);
        }
    }

    private static double[] scale(double min, double max, double factor, double[] limits, int limitIndex) {
        double centre = (min + max) / 2;
        double half = (max - min) / 2 * factor;
        double newMin = centre - half;
        double newMax = centre + half;
        if (limits != null && limits.length >= limitIndex + 2) {
            newMin = Math.max(newMin, limits[limitIndex]);
            newMax = Math.min(newMax, limits[limitIndex + 1]);
        }
        return new double[]{newMin, newMax};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawChart(canvas, getWidth(), getHeight());
    }

    private void drawChart(Canvas canvas, int width, int height) {
        int[] margins = renderer.getMargins();
        float left = margins[1], top = margins[0];
        float right = width - margins[3], bottom = height - margins[2];
        if (right <= left || bottom <= top) {
            return;
        }
        paint.reset();
        paint.setAntiAlias(renderer.isAntialiasing());
        if (renderer.isApplyBackgroundColor()) {
            canvas.drawColor(renderer.getMarginsColor());
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(left, top, right, bottom, paint);
        }

        double minX = renderer.getXAxisMin(), maxX = renderer.getXAxisMax();
        double minY = renderer.getYAxisMin(), maxY = renderer.getYAxisMax();
        if (maxX <= minX || maxY <= minY) {
            return;
        }
        float scaleX = (float) ((right - left) / (maxX - minX));
        float scaleY = (float) ((bottom - top) / (maxY - minY));

        // grid and labels
        paint.setTextSize(renderer.getLabelsTextSize());
        paint.setStrokeWidth(1);
        for (int i = 0; i <= renderer.getXLabels(); i++) {
            double value = minX + (maxX - minX) * i / Math.max(1, renderer.getXLabels());
            float x = left + (float) ((value - minX) * scaleX);
            if (renderer.isShowGrid()) {
                paint.setColor(renderer.getGridColor());
                canvas.drawLine(x, top, x, bottom, paint);
            }
            if (renderer.isShowLabels()) {
                paint.setColor(renderer.getLabelsColor());
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(String.format("%.1f", value), x, bottom + renderer.getLabelsTextSize(), paint);
            }
        }
        for (int i = 0; i <= renderer.getYLabels(); i++) {
            double value = minY + (maxY - minY) * i / Math.max(1, renderer.getYLabels());
            float y = bottom - (float) ((value - minY) * scaleY);
            if (renderer.isShowGrid()) {
                paint.setColor(renderer.getGridColor());
                canvas.drawLine(left, y, right, y, paint);
            }
            if (renderer.isShowLabels()) {
                paint.setColor(renderer.getLabelsColor());
                paint.setTextAlign(renderer.getYLabelsAlign());
                canvas.drawText(String.format("%.1f", value), left - 4, y, paint);
            }
        }
        paint.setColor(renderer.getAxesColor());
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);
        paint.setColor(renderer.getLabelsColor());
        paint.setTextSize(renderer.getAxisTitleTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(renderer.getXTitle(), (left + right) / 2, height - 2, paint);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(renderer.getYTitle(), 2, top - 4 > renderer.getAxisTitleTextSize() ? top - 4 : renderer.getAxisTitleTextSize(), paint);

        // series: each one is drawn with the renderer at its index
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        int count = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
        for (int s = 0; s < count; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
            paint.reset();
            paint.setAntiAlias(renderer.isAntialiasing());
            paint.setColor(seriesRenderer.getColor());
            paint.setStrokeWidth(seriesRenderer.getLineWidth());
            paint.setStyle(Paint.Style.STROKE);
            float[] dashes = seriesRenderer.getStroke() == null ? null : seriesRenderer.getStroke().getIntervals();
            if (dashes != null) {
                paint.setPathEffect(new DashPathEffect(dashes, 0));
            }
            Path line = new Path();
            int items = series.getItemCount();
            for (int i = 0; i < items; i++) {
                float x = left + (float) ((series.getX(i) - minX) * scaleX);
                float y = bottom - (float) ((series.getY(i) - minY) * scaleY);
                if (i == 0) {
                    line.moveTo(x, y);
                } else {
                    line.lineTo(x, y);
                }
            }
            canvas.drawPath(line, paint);

            paint.setPathEffect(null);
            paint.setStyle(seriesRenderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
            float size = renderer.getPointSize();
            for (int i = 0; i < items; i++) {
                float x = left + (float) ((series.getX(i) - minX) * scaleX);
                float y = bottom - (float) ((series.getY(i) - minY) * scaleY);
                if (seriesRenderer.getPointStyle() == PointStyle.CIRCLE) {
                    canvas.drawCircle(x, y, size, paint);
                } else if (seriesRenderer.getPointStyle() == PointStyle.DIAMOND) {
                    Path diamond = new Path();
                    diamond.moveTo(x, y - size);
                    diamond.lineTo(x + size, y);
                    diamond.lineTo(x, y + size);
                    diamond.lineTo(x - size, y);
                    diamond.close();
                    canvas.drawPath(diamond, paint);
                }
                if (seriesRenderer.isDisplayChartValues()) {
                    Paint.Style style = paint.getStyle();
                    paint.setStyle(Paint.Style.FILL);
                    paint.setTextSize(seriesRenderer.getChartValuesTextSize());
                    paint.setTextAlign(seriesRenderer.getChartValuesTextAlign());
                    canvas.drawText(String.format("%.2f", series.getY(i)), x + seriesRenderer.getChartValuesSpacing(),
                            y - seriesRenderer.getChartValuesSpacing(), paint);
                    paint.setStyle(style);
                }
            }
        }
        canvas.restore();
    }
}
