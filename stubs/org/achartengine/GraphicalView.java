// Stand-in for AChartEngine's chart view: a plain View that draws no chart; zooming scales the
// renderer's axis ranges and tells the zoom listeners.
package org.achartengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.tools.ZoomEvent;
import org.achartengine.tools.ZoomListener;

import java.util.ArrayList;
import java.util.List;

public class GraphicalView extends View {
    private static final float ZOOM_RATE = 1.5f;
    /** Size of toBitmap's picture while the view has not been laid out. */
    private static final int DEFAULT_WIDTH = 800, DEFAULT_HEIGHT = 600;

    private final XYMultipleSeriesRenderer renderer;
    private final List<ZoomListener> zoomListeners = new ArrayList<>();
    /** Axis range when the view was made, {minX, maxX, minY, maxY}: zoomReset returns to it. */
    private final double[] initialRange;

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.renderer = renderer;
        initialRange = new double[]{renderer.getXAxisMin(), renderer.getXAxisMax(), renderer.getYAxisMin(), renderer.getYAxisMax()};
    }

    public void repaint() {
        postInvalidate();
    }

    public void addZoomListener(ZoomListener listener, boolean onButtons, boolean onPinch) {
        zoomListeners.add(listener);
    }

    /** Narrows both axes around their centres, unless zooming is switched off. */
    public void zoomIn() {
        if (renderer.isZoomEnabled())
            zoom(1 / ZOOM_RATE, true);
    }

    /** Widens both axes around their centres. */
    public void zoomOut() {
        zoom(ZOOM_RATE, false);
    }

    public void zoomReset() {
        setRange(initialRange[0], initialRange[1], initialRange[2], initialRange[3]);
        for (ZoomListener listener : new ArrayList<>(zoomListeners))
            listener.zoomReset();
    }

    /** The view as drawn now, at its size (or a default size before layout). */
    public Bitmap toBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth() > 0 ? getWidth() : DEFAULT_WIDTH,
                getHeight() > 0 ? getHeight() : DEFAULT_HEIGHT, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    private void zoom(double factor, boolean in) {
        double halfX = (renderer.getXAxisMax() - renderer.getXAxisMin()) / 2, centreX = renderer.getXAxisMin() + halfX;
        double halfY = (renderer.getYAxisMax() - renderer.getYAxisMin()) / 2, centreY = renderer.getYAxisMin() + halfY;
        setRange(centreX - halfX * factor, centreX + halfX * factor, centreY - halfY * factor, centreY + halfY * factor);
        ZoomEvent event = new ZoomEvent(in, ZOOM_RATE);
        for (ZoomListener listener : new ArrayList<>(zoomListeners))
            listener.zoomApplied(event);
    }

    private void setRange(double minX, double maxX, double minY, double maxY) {
        renderer.setXAxisMin(minX);
        renderer.setXAxisMax(maxX);
        renderer.setYAxisMin(minY);
        renderer.setYAxisMax(maxY);
        repaint();
    }
}
