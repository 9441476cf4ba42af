// Stand-in for AChartEngine's XY series: a titled list of points kept in the order added.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
    private final String title;
    private final List<double[]> points = new ArrayList<>();

    public XYSeries(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public synchronized void add(double x, double y) {
        points.add(new double[]{x, y});
    }

    public synchronized void clear() {
        points.clear();
    }

    public synchronized int getItemCount() {
        return points.size();
    }

    public synchronized double getX(int index) {
        return points.get(index)[0];
    }

    public synchronized double getY(int index) {
        return points.get(index)[1];
    }

    /** Largest X, or -Double.MAX_VALUE for an empty series. */
    public synchronized double getMaxX() {
        double max = -Double.MAX_VALUE;
        for (double[] p : points) {
            max = Math.max(max, p[0]);
        }
        return max;
    }

    /** Largest Y, or -Double.MAX_VALUE for an empty series. */
    public synchronized double getMaxY() {
        double max = -Double.MAX_VALUE;
        for (double[] p : points) {
            max = Math.max(max, p[1]);
        }
        return max;
    }
}
