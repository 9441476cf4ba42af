// Stand-in for AChartEngine's line stroke styles: a stroke is solid or dashed.
package org.achartengine.renderer;

public class BasicStroke {
    public static final BasicStroke SOLID = new BasicStroke(null);
    public static final BasicStroke DASHED = new BasicStroke(new float[]{10, 10});

    private final float[] intervals;

    private BasicStroke(float[] intervals) {
        this.intervals = intervals;
    }

    /** On and off lengths of a dash, or null for a solid line. */
    public float[] getIntervals() {
        return intervals;
    }
}
