/*
 * Sets up achartengine line charts and finds series maxima. setGraphLook scans every series of the
 * dataset for the largest X and Y values and sizes the pan, zoom and axis ranges from them. It
 * then styles the renderer in black on white, with text sizes, margins and point size read from
 * dimension resources. Finally it returns the line chart view for the dataset.
 */
package utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.LinearLayout;

import com.melnerix.androidPV.R;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartUtils {
    /**
     * Object tag name used for debug.
     */
    private static final String TAG = "PV> graph";
    /**
     * Debugging.
     */
    static final boolean D = true;

    public GraphicalView setGraphLook(XYMultipleSeriesRenderer mRenderer, Context context, XYMultipleSeriesDataset mDataset, LinearLayout layout, String xName, String yName) {
        mRenderer.setPanEnabled(true, true);
        mRenderer.setZoomEnabled(true, true);
        mRenderer.setZoomButtonsVisible(false);
        mRenderer.setExternalZoomEnabled(true);
        // Both values start at zero, so with no series, or only negative maxima, every limit comes
        // out as zero.
        double maxXPanLimit = 0, maxYPanLimit = 0;
        for (int i = 0; i < mDataset.getSeriesCount(); i++) {
            if (mDataset.getSeriesAt(i).getMaxX() > maxXPanLimit) {
                maxXPanLimit = mDataset.getSeriesAt(i).getMaxX();
            }
            if (mDataset.getSeriesAt(i).getMaxY() > maxYPanLimit) {
                maxYPanLimit = mDataset.getSeriesAt(i).getMaxY();
            }
        }

        // Example: series maxima of X 10 and 20 and of Y 5 and 3 give X 20 and Y 5. The pan limits
        // are then 0 to 40 and 0 to 10, the zoom limits -0.5 to 60 and -0.5 to 15, and the axes
        // end at 22 and 5.5.
        mRenderer.setPanLimits(new double[]{0, 2 * maxXPanLimit, 0, 2 * maxYPanLimit});
        mRenderer.setZoomLimits(new double[]{-0.5, 3 * maxXPanLimit, -0.5, 3 * maxYPanLimit});
        mRenderer.setXAxisMax(1.1 * maxXPanLimit);
        mRenderer.setYAxisMax(1.1 * maxYPanLimit);
        mRenderer.setShowLegend(false);

        mRenderer.setXTitle(xName);
        mRenderer.setYTitle(yName);
        mRenderer.setBackgroundColor(Color.WHITE);
        mRenderer.setApplyBackgroundColor(true);
        mRenderer.setMarginsColor(Color.argb(255, 255, 255, 255));
        mRenderer.setGridColor(Color.BLACK);
        mRenderer.setAxesColor(Color.BLACK);
        mRenderer.setLabelsColor(Color.BLACK);
        mRenderer.setXLabels(10);
        mRenderer.setYLabels(10);
        mRenderer.setYLabelsAlign(Paint.Align.RIGHT);
        mRenderer.setShowGrid(true);
        mRenderer.setShowLabels(true);
        // One text size from resources is used for the axis titles, the chart title and the
        // labels.
        float size = context.getResources().getDimension(R.dimen.chart_value_text_size);
        mRenderer.setAxisTitleTextSize(size);
        mRenderer.setChartTitleTextSize(size);
        mRenderer.setLabelsTextSize(size);
        int top = (int) (context.getResources().getDimension(R.dimen.chart_margin_top));
        int left = (int) (context.getResources().getDimension(R.dimen.chart_margin_left));
        int bottom = (int) (context.getResources().getDimension(R.dimen.chart_margin_bottom));
        int right = (int) (context.getResources().getDimension(R.dimen.chart_margin_right));
        // The array order is top, left, bottom, right, matching the values read above.
        mRenderer.setMargins(new int[]{top, left, bottom, right});
        mRenderer.setAntialiasing(true);
        mRenderer.setPointSize(context.getResources().getDimension(R.dimen.chart_value_point_size));
        mRenderer.setClickEnabled(false);
        mRenderer.setSelectableBuffer(1000);
        return ChartFactory.getLineChartView(context, mDataset, mRenderer);
    }

    /**
     * Same Y scan as in setGraphLook. Returns 0 for an empty dataset or when every series maximum
     * is below zero.
     */
    public static double getYMaxSeriesValue(XYMultipleSeriesDataset Dataset) {
        double maxY = 0;
        for (int i = 0; i < Dataset.getSeriesCount(); i++) {
            if (Dataset.getSeriesAt(i).getMaxY() > maxY) {
                maxY = Dataset.getSeriesAt(i).getMaxY();
            }
        }
        return maxY;
    }


}
