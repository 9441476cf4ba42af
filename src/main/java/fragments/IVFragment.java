/*
 * Draws a photovoltaic I‑V chart with measured, STC and nominal current curves, dashed MPP guide
 * lines and MPP markers. Lets the user move a voltage cursor along the chart and read off the
 * interpolated currents. createIVGraph builds the dataset and renderer on an RxJava io thread
 * through recalculateGraph. Back on the main thread it adds the chart view, wires the seek bar,
 * sizes its step count and blanks the result text. mDataset, mRenderer, mChartView and bar stay
 * null until that first run completes, and the seek bar, zoom and screenshot code all read them.
 * The cursor is kept as extra series at indices 7 and 8, after the seven fixed series.
 */
package fragments;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melnerix.androidPV.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import mitano.view.MeasurementTabViewerActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.Callable;

import measurements.MeasurementResults;
import measurements.graphPoint;

import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.model.XYValueSeries;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.tools.ZoomEvent;
import org.achartengine.tools.ZoomListener;

import utils.ChartUtils;

public class IVFragment extends Fragment implements View.OnClickListener{
    /**
     * Compile-time switch for the debug logging in the interpolation code; each `if (D)` log call
     * depends on it.
     */
    private static final boolean D = true;
    private static final String TAG = "PV> IVFragment";

    /**
     * Holds only the dialog from the latest showProgress call, so dismissProgress can close only
     * that one.
     */
    private ProgressDialog progress;

    /**
     * Chart container found in onActivityCreated; createGraphView adds the chart view to it.
     */
    LinearLayout layout= null;

    /**
     * All three stay null until a graph run completes, and each run replaces the dataset and
     * renderer with new objects.
     */
    GraphicalView mChartView = null;
    XYMultipleSeriesDataset mDataset = null;
    XYMultipleSeriesRenderer mRenderer = null;

    TextView resultBox;
    Button left_bar_button;
    Button right_bar_button;
    /**
     * Voltage under the seek bar cursor, derived from the bar position and the X axis maximum,
     * never below 0.
     */
    private double cursorVoltage;
    /**
     * Assigned only in setupSeekBar, so it is null until the first graph run has completed.
     */
    SeekBar bar;
    private int itemCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passes false so the inflated view is not attached here; the fragment machinery attaches
        // the returned view.
        return inflater.inflate(R.layout.tab_iv_frag_layout, container, false);
    }


    public void showProgress() {
        // A new dialog is built on every call. Because it is not cancelable, the user cannot close
        // it while the graph is calculated.
        progress = new ProgressDialog(getActivity());
        progress.setMessage("");
        progress.setIndeterminate(true);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        progress.show();
    }

    public void dismissProgress() {
        // The null check covers a dismiss that comes before any showProgress call.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes a dialog still on screen so it does not outlive the fragment's activity window.
        dismissProgress();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        layout = getView().findViewById(R.id.chartIV);

        (( MeasurementTabViewerActivity) getActivity()).passDataToActivity("IV");
        // The host must be a MeasurementTabViewerActivity, or the cast above throws
        // ClassCastException.
        resultBox = getView().findViewById(R.id.graphIV_results_text);
        Button zoomIn = getView().findViewById(R.id.zoominIV);
        // All five buttons share this fragment as listener and are told apart by view id in
        // onClick.
        zoomIn.setOnClickListener(this);

        Button zoomOut = getView().findViewById(R.id.zoomoutIV);
        zoomOut.setOnClickListener(this);

        Button zoomReset = getView().findViewById(R.id.zoomAutoIV);
        zoomReset.setOnClickListener(this);

        left_bar_button = getView().findViewById(R.id.button_bar_left);
        left_bar_button.setOnClickListener(this);

        right_bar_button = getView().findViewById(R.id.button_bar_right);
        right_bar_button.setOnClickListener(this);
    }

    private void setupSeekBar() {
        bar = getView().findViewById(R.id.seekBarIV);
        // The listener redraws the cursor and the result text on every progress change, including
        // changes set from code by the arrow buttons.
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            int progressBarLocation = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                progressBarLocation = progress;
                XYSeries selectedSeries = new XYValueSeries("SEL");
                XYSeries selectedPointSeries = new XYValueSeries("POINT");

                Double maxXValue = mRenderer.getXAxisMax();
                // Maps bar steps linearly onto 0..X axis max. Example: axis max 40.0 and bar max
                // 400 give 0.1 V per step, so progress 125 gives 12.5 V. A bar max of 0 gives
                // Infinity or NaN here.
                cursorVoltage = (maxXValue / seekBar.getMax()) * progressBarLocation;

                // Only a negative X axis maximum can give a negative voltage here, and it is
                // clamped to 0.
                if (cursorVoltage < 0.00) {
                    cursorVoltage = 0;
                }
                double value = cursorVoltage;
                BigDecimal bd;
                try {
                    // BigDecimal rejects NaN and Infinity with NumberFormatException, which the
                    // catch turns into 0. Otherwise the value rounds to two decimals, e.g. 3.14159
                    // to 3.14.
                    bd = new BigDecimal(value).setScale(2, RoundingMode.HALF_EVEN);
                } catch (Exception e) {
                    e.printStackTrace();
                    bd = new BigDecimal(0);
                }
                value = bd.doubleValue();

                Double maxValue = mRenderer.getYAxisMax();
                // The cursor point sits on the measured curve, series 0.
                double valueY = findNearestPointInSeries(0, value);
                // The two points of this series draw a vertical line at the cursor voltage from 0
                // up to the Y axis maximum.
                selectedSeries.add(value, 0.00);
                selectedPointSeries.add(value, valueY);
                selectedSeries.add(value, maxValue);

                // Nine series means an earlier cursor pair is present. Removing index 8 before 7
                // keeps index 7 pointing at the old line when it is removed.
                if (mDataset.getSeriesCount() == 9) {
                    mDataset.removeSeries(8);
                    mDataset.removeSeries(7);
                }

                // On the first move the dataset holds series 0..6, so the cursor line and point
                // are appended as 7 and 8.
                mDataset.addSeries(7, selectedSeries);
                mDataset.addSeries(8, selectedPointSeries);

                XYSeriesRenderer vertical_line_renderer = new XYSeriesRenderer();
                vertical_line_renderer.setChartValuesTextSize(getResources().getDimension(R.dimen.chart_value_text_size));
                vertical_line_renderer.setColor(Color.BLACK);
                vertical_line_renderer.setLineWidth(getResources().getDimension(R.dimen.line_thicknes_small));
                vertical_line_renderer.setFillPoints(true);
                vertical_line_renderer.setChartValuesSpacing(getResources().getDimension(R.dimen.chart_values_spacing));
                mRenderer.addSeriesRenderer(vertical_line_renderer);

                XYSeriesRenderer selected_point_renderer = new XYSeriesRenderer();
                selected_point_renderer.setChartValuesTextSize(getResources().getDimension(R.dimen.chart_value_text_size));
                selected_point_renderer.setColor(Color.BLACK);
                selected_point_renderer.setFillPoints(true);
                selected_point_renderer.setPointStyle(PointStyle.CIRCLE);
                selected_point_renderer.setDisplayChartValues(true);
                selected_point_renderer.setChartValuesTextAlign(Paint.Align.LEFT);
                selected_point_renderer.setChartValuesSpacing(getResources().getDimension(R.dimen.chart_values_spacing));
                mRenderer.addSeriesRenderer(selected_point_renderer);

                // make sure to set mRenderer to inScroll state
                mRenderer.setInScroll(true);
                mChartView.repaint();

                StringBuilder chartValues = new StringBuilder();
                String[] names = {"I<small>meas</small>", "I<small>stc</small>", "I<small>nom</small>"};
                // Only the first three series, measured, STC and nominal, get a text line. The
                // voltage follows the third, so it appears only when at least three series exist.
                for (int i = 0; i < mDataset.getSeriesCount(); i++) {
                    if (i < 3) {
                        double yValue = 0;

                        if (i == 0) {
                            yValue = findNearestPointInSeries(i, value);
                            chartValues.append("<font color='#EE0000'>");
                            chartValues.append(names[i]);
                            chartValues.append(": ");
                            chartValues.append(yValue);
                            chartValues.append(" </font>");
                            chartValues.append(" <br/>");
                        }

                        if (i == 1) {
                            yValue = findNearestPointInSeries(i, value);
                            chartValues.append("<font color='#0000ff'>");
                            chartValues.append(names[i]);
                            chartValues.append(": ");
                            chartValues.append(yValue);
                            chartValues.append(" </font>");
                            chartValues.append(" <br/>");
                        }

                        if (i == 2) {
                            yValue = findNearestPointInSeries(i, value);
                            chartValues.append("<font color='#228b22'>");
                            chartValues.append(names[i]);
                            chartValues.append(": ");
                            chartValues.append(yValue);
                            chartValues.append(" </font>");
                            chartValues.append(" <br/>");

                            chartValues.append("U:");
                            chartValues.append(value);
                        }
                    }
                }

                // Html.fromHtml turns the font and small tags into styled text for the result box.
                resultBox.setText(Html.fromHtml(chartValues.toString()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            // Returns the Y of series seriesNumber at voltage Umeas, rounded to two decimals. It
            // returns 0 for an empty series, when the first point is already below Umeas, or when no
            // point is below it.
            private double findNearestPointInSeries(int seriesNumber, double Umeas) {
                XYSeries list = mDataset.getSeriesAt(seriesNumber);

                if (D) Log.d(TAG, "+++++++++++++++++++++++++++++++++++");
                if (D) Log.d(TAG, "Umeas:" +Umeas);
                if (list.getItemCount() != 0) {
                    int pos = 0;
                    // The scan stops at the first point whose X is below Umeas, so pos-1 and pos
                    // bracket Umeas only when X values fall as the position rises. The bound is
                    // the point count of the series being searched.
                    for (pos = 0; pos < list.getItemCount(); pos++) {

                        // The tolerance is far below the 0.01 V rounding step of the cursor. An
                        // exact hit returns the stored Y without the two-decimal rounding used for
                        // interpolated values.
                        if (Math.abs(list.getX(pos) - Umeas) < 0.0005) {
                            if (D) Log.d(TAG, "POSITION:" + pos + " U:" + list.getX(pos));
                            if (D) Log.d(TAG, "EXACT value:" + pos + " Y:" + list.getY(pos));
                            return list.getY(pos);
                        }

                        if (list.getX(pos) < Umeas) {
                            if (D) Log.d(TAG, "POSITION:" + pos + " U:" + list.getX(pos));
                            break;
                        }
                    }


                    //check for boundaries - if point is outside the table (just leave calculation)
                    if(pos == 0 || pos == list.getItemCount()){
                        return 0;
                    }

                    // The point at pos1 passed the loop without breaking, so its X is not below
                    // Umeas while the X at pos2 is. That makes x2 - x1 nonzero.
                    int pos2 = pos;
                    int pos1 = pos - 1;

                    //Find X and Y in these points
                    double x1 = list.getX(pos1);
                    double x2 = list.getX(pos2);
                    double y1 = list.getY(pos1);
                    double y2 = list.getY(pos2);

                    if (D) Log.d(TAG, "+++++++++++++++++++++++++++++++++++");
                    if (D) Log.d(TAG, "POS2:" + pos2 + " X2:" + x2 + " Y2:" + y2);
                    if (D) Log.d(TAG, "POS1:" + pos1 + " X1:" + x1 + " Y1:" + y1);

                    //Interpolate point linearly between the two neighbours
                    Double I= 0.0;

                    // Straight-line interpolation. Example: x1=10, y1=5, x2=9, y2=5.5 and
                    // Umeas=9.5 give slope -0.5, times -0.5 is 0.25, plus 5 gives 5.25.
                    I = (((y2 - y1) / (x2 - x1)) * (Umeas - x1) + y1);

                    BigDecimal bd;
                    try {
                        // A NaN or infinite result, possible only from the Y data, makes
                        // BigDecimal throw; the catch returns 0.00 instead.
                        bd = new BigDecimal(I).setScale(2, RoundingMode.HALF_EVEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        bd = new BigDecimal(0).setScale(2, RoundingMode.HALF_EVEN);
                    }

                    I = bd.doubleValue();
                    if (D) Log.d(TAG, "Irounded:" + I);

                    if (D) Log.d(TAG, "+++++++++++++++++++++++++++++++++++");


                    return I;

                }
                return 0;
            }


        });
    }

    private void setMaxBarPoints(){
        BigDecimal bd;
        // One bar step per 0.1 V of the X axis maximum, rounded HALF_UP to two decimals and then
        // truncated. Example: 12.37 / 0.1 is about 123.7, giving 123 steps. It needs bar and
        // mRenderer to be set.
        Double max = mRenderer.getXAxisMax();
        try {
            bd = new BigDecimal(max).setScale(2, RoundingMode.HALF_UP);
        } catch (Exception e) {
            e.printStackTrace();
            bd = new BigDecimal(0).setScale(2, RoundingMode.HALF_UP);
        }
        int maxBarPoints = (int) (bd.doubleValue()/0.1);
        // Callers run this again before stepping and after zooms, so the step count follows the
        // current axis maximum.
        bar.setMax(maxBarPoints);

    }
    private void clearResultBox() {
        // Writes the same coloured lines as the seek bar listener but with zeros, showing the
        // layout before the cursor first moves.
        StringBuilder chartValues = new StringBuilder();
        String[] names = {"I<small>meas</small>", "I<small>stc</small>", "I<small>nom</small>"};
        for (int i = 0; i < mDataset.getSeriesCount(); i++) {
            if (i < 3) {

                if (i == 0) {
                    chartValues.append("<font color='#EE0000'>");
                    chartValues.append(names[i]);
                    chartValues.append(": ");
                    chartValues.append(0.0);
                    chartValues.append(" </font>");
                    chartValues.append(" <br/>");
                }

                if (i == 1) {
                    chartValues.append("<font color='#0000ff'>");
                    chartValues.append(names[i]);
                    chartValues.append(": ");
                    chartValues.append(0.0);
                    chartValues.append(" </font>");
                    chartValues.append(" <br/>");

                }

                if (i == 2) {
                    chartValues.append("<font color='#228b22'>");
                    chartValues.append(names[i]);
                    chartValues.append(": ");
                    chartValues.append(0.0);
                    chartValues.append(" </font>");
                    chartValues.append(" <br/>");
                    chartValues.append("U:");
                    chartValues.append(0.0);
                }
            }
        }

        resultBox.setText(Html.fromHtml(chartValues.toString()));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private Observable getGraphObservable(final MeasurementResults pars){
        // The callable returns "done" only because RxJava 2 fromCallable treats a null result as
        // an error. The real work is the field changes made by recalculateGraph.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                recalculateGraph(pars);
                return "done";
            }
        });
    }

    public void createIVGraph(MeasurementResults pars) {

        // subscribeOn puts recalculateGraph on an io thread, and observeOn brings onError and
        // onComplete back to the main thread.
        getGraphObservable(pars)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showProgress();
                    }

                    @Override
                    public void onNext(Object o) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure no chart view is built and the fields keep whatever values
                        // the failed run left in them.
                        dismissProgress();
                        Log.e(TAG, e.toString());
                    }

                    @Override
                    public void onComplete() {
                        Log.e(TAG, "Graph recalculated");
                        dismissProgress();
                        // A fragment destroyed while the graph was calculated has no activity or
                        // view left to draw into.
                        if (!isAdded()) {
                            return;
                        }
                        //Graph is now recalculated, create chartView
                        createGraphView();
                        //set-up seekBar
                        try {
                            // setupSeekBar runs after createGraphView because its listener reads
                            // mChartView and mRenderer.
                            setupSeekBar();
                        } catch (Exception e1) {
                            Log.e(TAG, e1.toString());
                            Toast.makeText(getActivity().getApplicationContext(), "Error creating seekBar", Toast.LENGTH_SHORT).show();
                        }

                        //get item count of the measured series
                        itemCount = mDataset.getSeriesAt(0).getItemCount();

                        // Needs bar from setupSeekBar and the renderer's X axis maximum, so it
                        // comes after both calls above.
                        setMaxBarPoints();
                        clearResultBox();
                    }
                });
    }

    /**
     * This method creates chartView and adds it to layout.
     */
    private void createGraphView() {

        ChartUtils chart = new ChartUtils();
        // setGraphLook receives the renderer, dataset, container and axis titles and returns the
        // chart view that is added below.
        mChartView = chart.setGraphLook(mRenderer, getActivity().getApplicationContext(), mDataset, layout, "U(V)", "I(A)");

        // MATCH_PARENT in both directions makes the chart fill the chart container.
        layout.addView(mChartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mChartView.repaint();

        // The two true flags register the listener for both button zoom and pinch zoom.
        mChartView.addZoomListener(new ZoomListener() {

            @Override
            public void zoomApplied(ZoomEvent e) {
                // Reads the axis range after the zoom has been applied, so diff is the visible
                // voltage span.
                double maxX = mRenderer.getXAxisMax();
                double minX = mRenderer.getXAxisMin();
                double diff = maxX - minX;
                // The bar step count is resized first so cursor voltages follow the new X axis
                // maximum.
                setMaxBarPoints();
                if (e.isZoomIn()) {
                    //only when there are points on chart
                    if ((diff < 0.10 && diff != 0.0)) {
                        mRenderer.setZoomEnabled(false, false);
                        Toast t = Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.max_zoom_reached), Toast.LENGTH_LONG);
                        t.show();
                    }
                } else {
                    // Any zoom out enables zoom again after a lock.
                    mRenderer.setZoomEnabled(true, true);
                }
            }

            @Override
            public void zoomReset() {
                // A reset also lifts the zoom lock set in zoomApplied.
                mRenderer.setZoomEnabled(true, true);
                setMaxBarPoints();
            }
        }, true, true);
    }



    /**
     * Builds the IV and MPP series and their renderers.
     *
     * @param pars measurement results with the collected data.
     */
    private void recalculateGraph(final MeasurementResults pars) {
        // Create data series
        mDataset = new XYMultipleSeriesDataset();
        // Fresh objects on every run, built on the io thread and only later read on the main
        // thread in onComplete.
        mRenderer = new XYMultipleSeriesRenderer();
        XYSeries IVseries;


        IVseries = new XYValueSeries("MEAS");
        XYSeries IV_stc_series = new XYValueSeries("STC");
        XYSeries IV_nom_series = new XYValueSeries("NOM");

        int nominal_curve_green = Color.rgb(16, 135, 0);

        XYSeries MPP_series;
        MPP_series = new XYValueSeries("");
        // The three points draw dashed guides from the Y axis to the STC MPP and down to the X
        // axis. Example: MPP (30, 8) gives (0,8), (30,8), (30,0).
        if (pars.getMPP_stc_calculated()!= null) {
            MPP_series.add(0, (pars.getMPP_stc_calculated().getY()));
            MPP_series.add(pars.getMPP_stc_calculated().getX(), (pars.getMPP_stc_calculated().getY()));
            MPP_series.add(pars.getMPP_stc_calculated().getX(), 0);
        }
        XYSeries MPP_point = new XYValueSeries("MPP");
        if (pars.getMPP_stc_calculated()!=null) {
            MPP_point.add(pars.getMPP_stc_calculated().getX(), (pars.getMPP_stc_calculated().getY()));
        }

        XYSeries MPP_nom_series;
        MPP_nom_series = new XYValueSeries("");
        // The nominal guides are drawn only when the STC MPP is present, but they use the nominal
        // Umpp and Impp values.
        if (pars.getMPP_stc_calculated()!= null) {
            MPP_nom_series.add(0, (pars.getImpp_nom().getValue()));
            MPP_nom_series.add((pars.getUmpp_nom().getValue()), (pars.getImpp_nom().getValue()));
            MPP_nom_series.add((pars.getUmpp_nom().getValue()), 0);
        }
        XYSeries MPP_nom_point = new XYValueSeries("MPPnom");
        if (pars.getMPP_stc_calculated()!=null) {
            MPP_nom_point.add((pars.getUmpp_nom().getValue()), (pars.getImpp_nom().getValue()));
        }


        //add values to series
        if(pars.getUI_series().size()>0){
            for (graphPoint p : pars.getUI_series()) {
                IVseries.add(p.getX(), p.getY());
            }
        }

        if(pars.getUI_stc_series().size()>0){
            for (graphPoint p : pars.getUI_stc_series()) {
                IV_stc_series.add(p.getX(), p.getY());
            }
        }

        if(pars.getUI_nom_series().size()>0){
            for (graphPoint p : pars.getUI_nom_series()) {
                //a negative voltage drops the whole nominal curve
                if(p.getX()<0){
                    IV_nom_series.clear();
                    MPP_nom_point.clear();
                    MPP_nom_series.clear();
                    break;
                }
                IV_nom_series.add(p.getX(), p.getY());
            }
        }

        int index = 0;

        // Create IVseries
        mDataset.addSeries(index, IVseries); //register series to dataset
        XYSeriesRenderer IVrenderer = new XYSeriesRenderer();

        IVrenderer.setLineWidth(getResources().getDimension(R.dimen.line_thicknes_big));
        IVrenderer.setColor(Color.RED);

        mRenderer.addSeriesRenderer(IVrenderer);


        index++;
        // Create IV_stc_series and its renderer.
        mDataset.addSeries(index, IV_stc_series);
        XYSeriesRenderer IV_stc_renderer = new XYSeriesRenderer();

        IV_stc_renderer.setLineWidth(getResources().getDimension(R.dimen.line_thicknes_big));
        IV_stc_renderer.setColor(Color.BLUE);

        mRenderer.addSeriesRenderer(IV_stc_renderer);


        index++;
        // Create IV_nom_series and its renderer.
        mDataset.addSeries(index, IV_nom_series);
        XYSeriesRenderer IV_nom_renderer = new XYSeriesRenderer();

        IV_nom_renderer.setLineWidth(getResources().getDimension(R.dimen.line_thicknes_big));
        IV_nom_renderer.setColor(nominal_curve_green);

        mRenderer.addSeriesRenderer(IV_nom_renderer);


        index++;
        // Create MPP_series and its renderer.
        mDataset.addSeries(index, MPP_series);
        XYSeriesRenderer MPP_renderer = new XYSeriesRenderer();

        MPP_renderer.setLineWidth(getResources().getDimension(R.dimen.line_dashed__thicknes_small));
        MPP_renderer.setColor(Color.BLUE);
        // Dashed stroke and diamond points set the guide lines apart from the solid current
        // curves.
        MPP_renderer.setStroke(BasicStroke.DASHED);
        MPP_renderer.setFillPoints(true);
        MPP_renderer.setDisplayChartValues(false);
        MPP_renderer.setPointStyle(PointStyle.DIAMOND);

        mRenderer.addSeriesRenderer(MPP_renderer);

        index++;
        // Create MPP_nom_series and its renderer.
        mDataset.addSeries(index, MPP_nom_series);
        XYSeriesRenderer MPP_nom_renderer = new XYSeriesRenderer();

        MPP_nom_renderer.setLineWidth(getResources().getDimension(R.dimen.line_dashed__thicknes_small));
        MPP_nom_renderer.setStroke(BasicStroke.DASHED);
        MPP_nom_renderer.setColor(nominal_curve_green);

        MPP_nom_renderer.setFillPoints(true);
        MPP_nom_renderer.setPointStyle(PointStyle.DIAMOND);
        MPP_renderer.setDisplayChartValues(false);
        mRenderer.addSeriesRenderer(MPP_nom_renderer);


        index++;
        // Create MPP_point and its renderer.
        mDataset.addSeries(index, MPP_point);
        // The MPP point shows its own coordinates as a label to the left, using the same text size
        // and spacing as the cursor point.
        XYSeriesRenderer MPP_point_renderer = new XYSeriesRenderer();

        MPP_point_renderer.setChartValuesTextSize(getResources().getDimension(R.dimen.chart_value_text_size));
        MPP_point_renderer.setColor(Color.BLUE);
        MPP_point_renderer.setFillPoints(true);
        MPP_point_renderer.setPointStyle(PointStyle.CIRCLE);
        MPP_point_renderer.setDisplayChartValues(true);
        MPP_point_renderer.setChartValuesTextAlign(Paint.Align.LEFT);
        MPP_point_renderer.setChartValuesSpacing(getResources().getDimension(R.dimen.chart_values_spacing));

        mRenderer.addSeriesRenderer(MPP_point_renderer);


        index++;
        // Create MPP_nom_point and its renderer.
        mDataset.addSeries(index, MPP_nom_point);
        // Same label style as the STC MPP point, in the nominal curve's green.
        XYSeriesRenderer MPP_nom_point_renderer = new XYSeriesRenderer();

        MPP_nom_point_renderer.setChartValuesTextSize(getResources().getDimension(R.dimen.chart_value_text_size));
        MPP_nom_point_renderer.setColor(nominal_curve_green);
        MPP_nom_point_renderer.setFillPoints(true);
        MPP_nom_point_renderer.setPointStyle(PointStyle.CIRCLE);
        MPP_nom_point_renderer.setDisplayChartValues(true);
        MPP_nom_point_renderer.setChartValuesTextAlign(Paint.Align.LEFT);
        MPP_nom_point_renderer.setChartValuesSpacing(getResources().getDimension(R.dimen.chart_values_spacing));


        mRenderer.addSeriesRenderer(MPP_nom_point_renderer);

    }

    public Bitmap getScreenShot() {
        // Valid only after a graph run has completed, since mChartView is null before that.
        return mChartView.toBitmap();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_bar_left:
                // Resizing the step count before stepping keeps the cursor grid in line with the
                // current axis maximum.
                setMaxBarPoints();
                // SeekBar keeps progress within 0..max. A step past either end changes nothing and
                // does not redraw the cursor, while any real change calls onProgressChanged.
                bar.setProgress(bar.getProgress() - 1);
                break;

            case R.id.button_bar_right:
                setMaxBarPoints();
                bar.setProgress(bar.getProgress() + 1);
                break;

            case R.id.zoomoutIV:
                // The GraphicalView zoom calls fire the zoom listener from createGraphView, which
                // updates the bar and the zoom lock.
                mChartView.zoomOut();
                break;

            case R.id.zoomAutoIV:
                mChartView.zoomReset();
                break;

            case R.id.zoominIV:
                mChartView.zoomIn();
                break;

            default:
                break;


        }
    }
}
