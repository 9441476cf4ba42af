/*
 * Draws a power-versus-voltage chart with measured, STC and nominal curves, plus a seek-bar cursor
 * that reads each curve's power at a chosen voltage. createIPGraph runs recalculateGraph on an io
 * thread to rebuild mDataset and mRenderer, then on the main thread builds the chart view, the
 * seek bar, its range and a zeroed result box. The seek-bar listener, zoom listener and click
 * handler all read these shared fields, so they work only after a createIPGraph call has
 * completed. Series 0 to 2 hold the curves, and series 3 and 4 are the cursor line and marker that
 * the seek bar adds.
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
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.tools.ZoomEvent;
import org.achartengine.tools.ZoomListener;

import utils.ChartUtils;

public class IPFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "PV> IPFragment";
    private static final boolean D = false;
    LinearLayout layout = null;
    GraphicalView mChartView = null;
    XYMultipleSeriesDataset mDataset = null;
    XYMultipleSeriesRenderer mRenderer = null;
    SeekBar bar;
    TextView resultBox;
    /**
     * Voltage under the cursor, taken from bar progress and the current X-axis maximum before it
     * is rounded for display.
     */
    private double cursorVoltage;
    private ProgressDialog progress;
    /**
     * Point count of the measured series, refreshed after each recalculation.
     */
    private int itemCount;

    /**
     * Step the seek bar one position left or right; they need bar, which is only set once
     * setupSeekBar has run.
     */
    Button left_bar_button;
    Button right_bar_button;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_ip_frag_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Container that createGraphView adds the chart view into.
        layout = getView().findViewById(R.id.chartIP);
        // tells the host activity which graph is shown
        ((MeasurementTabViewerActivity) getActivity()).passDataToActivity("IP");

        //creates text result box
        resultBox= getView().findViewById(R.id.graphIP_results_text);

        //setup zoom buttons and their listeners:
        Button zoomin=getView().findViewById(R.id.zoominIP);
        zoomin.setOnClickListener(this);
        Button zoomout=getView().findViewById(R.id.zoomoutIP);
        zoomout.setOnClickListener(this);
        Button zoomreset=getView().findViewById(R.id.zoomAutoIP);
        zoomreset.setOnClickListener(this);

        //setup seek bar control buttons
        left_bar_button = getView().findViewById(R.id.button_bar_left);
        left_bar_button.setOnClickListener(this);
        right_bar_button = getView().findViewById(R.id.button_bar_right);
        right_bar_button.setOnClickListener(this);
    }

    /**
     * Looks up the bar and attaches a new listener; createIPGraph calls it after every
     * recalculation, so the listener always reads the current dataset.
     */
    private void setupSeekBar() {
        bar=getView().findViewById(R.id.seekBarIP);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressBarLocation=0;

            // Each progress change rebuilds the cursor series and their renderers, repaints, and
            // rewrites the result box.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressBarLocation=progress;
                //add vertical line series
                XYSeries selectedSeries=new XYValueSeries("SEL");
                XYSeries selectedPointSeries=new XYValueSeries("POINT");
                Double maxXValue = mRenderer.getXAxisMax();
                // Because setMaxBarPoints sets the bar maximum to about axis max / 0.1, one step
                // is about 0.1 V; e.g. axis max 20, bar max 200, progress 57 gives 5.7.
                cursorVoltage= (maxXValue/seekBar.getMax())*progressBarLocation;
                //obvious but to be sure there is not negative voltages:
                if(cursorVoltage<0)cursorVoltage=0;
                double value=cursorVoltage;
                BigDecimal bd;
                try {
                    // new BigDecimal(double) throws NumberFormatException for NaN or infinity,
                    // which the catch turns into a 0 V cursor; otherwise e.g. 5.700000001 becomes
                    // 5.7.
                    bd=new BigDecimal(value).setScale(1, RoundingMode.HALF_EVEN);  //note: sets the number of decimal places
                }
                catch (Exception e){
                    e.printStackTrace();
                    bd=new BigDecimal(0);
                }
                value=bd.doubleValue(); //set value to BigDecimal rounded value
                // Top of the vertical cursor line, so it spans the full visible Y range.
                Double maxValue=mRenderer.getYAxisMax();
                double valueY= findNearestPointInSeries(0,value);     //value is 0 when U is outside of the graph

                selectedSeries.add(value,0);         //Y is from 0 to max value for current series
                selectedPointSeries.add(value,valueY); //point "*" on graph
                selectedSeries.add(value,maxValue);

                // Removing index 4 before index 3 matters: removing 3 first would shift the marker
                // down to 3 and leave nothing at 4.
                if(mDataset.getSeriesCount()==5){    //5 series - 2 selected
                    mDataset.removeSeries(4);
                    mDataset.removeSeries(3);
                }
                mDataset.addSeries(3,selectedSeries);    //4th series - vertical line
                mDataset.addSeries(4,selectedPointSeries);    //5th series -"*" on selected point

                // Thin black line for series 3; the renderer for series 4 follows it.
                XYSeriesRenderer vertical_line_renderer=new XYSeriesRenderer();
                vertical_line_renderer.setChartValuesTextSize(getResources().getDimension(R.dimen.chart_value_text_size));
                vertical_line_renderer.setColor(Color.BLACK);
                vertical_line_renderer.setLineWidth(getResources().getDimension(R.dimen.line_thicknes_small));
                vertical_line_renderer.setPointStyle(PointStyle.POINT);
                vertical_line_renderer.setFillPoints(true);
                vertical_line_renderer.setChartValuesSpacing(getResources().getDimension(R.dimen.chart_values_spacing));

                mRenderer.addSeriesRenderer(vertical_line_renderer);

                XYSeriesRenderer selected_point_renderer=new XYSeriesRenderer();
                selected_point_renderer.setChartValuesTextSize(getResources().getDimension(R.dimen.chart_value_text_size));
                selected_point_renderer.setColor(Color.BLACK);
                selected_point_renderer.setFillPoints(true);
                selected_point_renderer.setPointStyle(PointStyle.CIRCLE);
                selected_point_renderer.setDisplayChartValues(true);
                selected_point_renderer.setChartValuesTextAlign(Paint.Align.LEFT);
                selected_point_renderer.setChartValuesSpacing(getResources().getDimension(R.dimen.chart_values_spacing));
                mRenderer.addSeriesRenderer(selected_point_renderer);

                mRenderer.setInScroll(true);
                mChartView.repaint();

                //fill the text with results
                StringBuilder chartValues = new StringBuilder();
                final String[] names=new String[]{"P<small>meas</small>","P<small>stc</small>","P<small>nom</small>"}; //stc and nom may not exist
                // Only series 0 to 2 are written, skipping the cursor series; recalculateGraph
                // always adds all three, so three lines and the U value appear, and an empty
                // series reads 0.
                for(int i=0;i<mDataset.getSeriesCount(); i++) {
                    if (i < 3) {
                        if (i == 0) {
                            double yValue= findNearestPointInSeries(i,value);
                            chartValues.append("<font color='#EE0000'>");
                            chartValues.append(names[i]);
                            chartValues.append(": ").append(yValue).append(" </font>").append(" <br/>");
                        }
                        if (i == 1) {
                            double yValue = findNearestPointInSeries(i, value);
                            chartValues.append("<font color='#0000ff'>");
                            chartValues.append(names[i]);
                            chartValues.append(": ").append(yValue).append(" </font>").append(" <br/>");
                        }
                        if (i == 2) {
                            double yValue = findNearestPointInSeries(i, value);
                            chartValues.append("<font color='#228b22'>");
                            chartValues.append(names[i]);
                            chartValues.append(": ").append(yValue).append(" </font>").append(" <br/>");
                            chartValues.append("U:");
                            chartValues.append(value);
                        }
                    }
                }
                // fromHtml applies the font colours and the small subscripts.
                resultBox.setText(Html.fromHtml(chartValues.toString()));
            }
            //returns the interpolated Y value of the given series (0 - meas, 1 - stc, 2 - nom) at Umeas
            private double findNearestPointInSeries(int seriesNumber, double Umeas){
                int pos=0,pos1,pos2;
                XYSeries list=mDataset.getSeriesAt(seriesNumber);
                if(list.getItemCount()!=0) {      //when deleting the series you cant access ITEMS in it
                    // The bound is the point count of the series searched, which may differ from
                    // series 0.
                    for (pos = 0; pos < list.getItemCount(); pos++) {
                        // A point within 0.0005 V counts as an exact hit and its stored Y is
                        // returned unrounded.
                        if(Math.abs(list.getX(pos) - Umeas)< 0.0005){
                            return list.getY(pos);
                        }
                        if(list.getX(pos)<Umeas){ //first point with X below Umeas
                            break;
                        }
                    }
                    // Umeas lies above the series when the very first point is already below it,
                    // and below the series when no point is; there is nothing to interpolate.
                    if(pos==0 || pos==list.getItemCount()) return 0;  //value is 0 when the meas is outside of the graph coordinates
                    // Here x1 is at least Umeas and x2 is below it, so x2 - x1 is never zero.
                    pos2 = pos;
                    pos1 = pos - 1;
                    // linear interpolation between the two neighbouring points
                    double x1 = list.getX(pos1);
                    double x2 = list.getX(pos2);
                    double y1 = list.getY(pos1);
                    double y2 = list.getY(pos2);
                    Double y = 0.0;
                    // Y = [(Y2 - Y1) / (X2 - X1) * (Umeas - X1)] + Y1
                    y = (((y2 - y1) / (x2 - x1)) * (Umeas - x1)) + y1;

                    // Interpolated values are rounded to one decimal place, matching the cursor
                    // voltage.
                    return Double.valueOf(new BigDecimal(y).setScale(1, RoundingMode.HALF_EVEN).doubleValue());
                }
                else return 0;
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Sizes the bar so one step is about 0.1 V of the current X-axis maximum; e.g. max 21.37 gives
     * 213.7, truncated to 213 positions. Zoom and the step buttons call it again because zooming
     * changes the axis maximum.
     */
    private void setMaxBarPoints() {
        Double max = mRenderer.getXAxisMax(); //maxX = Uoc
        BigDecimal bd=new BigDecimal(max).setScale(2, RoundingMode.HALF_UP);
        int maxBarPoints=(int)(bd.doubleValue()/0.1);
        bar.setMax(maxBarPoints); //set maximum for seek bar (zoom changes it)
    }

    /**
     * Writes the same three-line layout as the seek-bar listener but with zero values, for a
     * freshly drawn graph before the cursor has moved.
     */
    private void clearResultBox() {
        //fill the text with results
        StringBuilder chartValues = new StringBuilder();
        final String[] names = new String[]{"P<small>meas</small>", "P<small>stc</small>", "P<small>nom</small>"}; //stc and nom may not exist
        for (int i = 0; i < mDataset.getSeriesCount(); i++) {
            if (i < 3) {
                if (i == 0) {
                    double yValue = 0;
                    chartValues.append("<font color='#EE0000'>");
                    chartValues.append(names[i]);
                    chartValues.append(": ").append(yValue).append(" </font>").append(" <br/>");
                }
                if (i == 1) {
                    double yValue = 0;
                    chartValues.append("<font color='#0000ff'>");
                    chartValues.append(names[i]);
                    chartValues.append(": ").append(yValue).append(" </font>").append(" <br/>");
                }
                if (i == 2) {
                    // An int here, so the NOM line prints 0 where the others print 0.0.
                    int yValue = 0;
                    chartValues.append("<font color='#228b22'>");
                    chartValues.append(names[i]);
                    chartValues.append(": ").append(yValue).append(" </font>").append(" <br/>");
                    chartValues.append("U:");
                    chartValues.append(0.0);
                }
            }
        }
        resultBox.setText(Html.fromHtml(chartValues.toString()));
    }

    /**
     * Needs the chart view, which exists only after createIPGraph has completed.
     */
    public Bitmap getScreenShot() {
        return mChartView.toBitmap();
    }

    public void onResume(){
        super.onResume();
    }

    /**
     * The callable emits one value that onNext ignores; completion, not the value, triggers the
     * view setup.
     */
    public void createIPGraph(final MeasurementResults pars){
        getGraphObservable(pars).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) { //progress show
                showProgress();
            }
            @Override
            public void onNext(Object o) {
            }
            // On failure only the dialog is closed and the error logged; the chart, bar and result
            // box are left as they were.
            @Override
            public void onError(Throwable e) {
                dismissProgress();  //progress hide
                Log.e(TAG,e.toString());
            }
            @Override
            public void onComplete() { //progress hide
                Log.e(TAG,"Graph recalculated");
                dismissProgress();
                if(!isAdded()) return;  //the fragment was destroyed while the graph was calculated
                // The order matters: the chart needs the new dataset, and setMaxBarPoints needs
                // the bar from setupSeekBar.
                createGraphView();
                setupSeekBar();
                // Read after setupSeekBar, from the dataset just rebuilt.
                itemCount=mDataset.getSeriesAt(0).getItemCount();
                setMaxBarPoints();
                clearResultBox();
            }
        });
    }

    /**
     * Each call creates a new dialog and keeps only the latest in progress; setCancelable(false)
     * keeps it up until dismissProgress runs.
     */
    public void showProgress(){
        progress = new ProgressDialog(getActivity());
        progress.setMessage("");
        progress.setIndeterminate(true);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        progress.show();
    }
    /**
     * The null check covers calls before any dialog was shown, e.g. onDestroy right after
     * creation.
     */
    public void dismissProgress(){
        if(progress!=null && progress.isShowing()){
            progress.dismiss();
        }

    }
    public void onDestroy(){  //close progress dialog on destroy (if opened)
        super.onDestroy();
        dismissProgress();
    }
    /**
     * ChartUtils builds the view from the current renderer and dataset, with axis titles U(V) and
     * P(W).
     */
    private void createGraphView(){
        ChartUtils chart=new ChartUtils();
        mChartView=chart.setGraphLook(mRenderer,getActivity().getApplicationContext(),mDataset, layout,"U(V)","P(W)");
        layout.addView(mChartView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));//graph fills the layout
        mChartView.repaint();

        //setup zoom listener to prevent too big zoom
        mChartView.addZoomListener(new ZoomListener() {
            @Override
            public void zoomApplied(ZoomEvent zoomEvent) {
                double maxX=mRenderer.getXAxisMax();
                double minX=mRenderer.getXAxisMin();
                double diff=maxX-minX; //how much is visible on bar on screen
                // Keeps about 0.1 V per bar step after the visible range changes.
                setMaxBarPoints();
                if(zoomEvent.isZoomIn()){
                    // Example: zooming in to a 0.08 V wide range turns off zoom on both axes and
                    // shows a toast; a zero width is excluded from this check.
                    if(diff<0.1 && diff!=0){
                        mRenderer.setZoomEnabled(false, false);  //max zoom level is 0.1
                        Toast t=Toast.makeText(getActivity().getApplicationContext(),getResources().getString(R.string.max_zoom_reached),Toast.LENGTH_LONG);
                        t.show();
                    }
                }
                else{
                    // Any zoom-out turns zoom back on, so the 0.1 V limit can only be hit again by
                    // zooming in.
                    mRenderer.setZoomEnabled(true, true);  //min zoom level is limited to screen size
                }
            }
            @Override
            public void zoomReset() {
                mRenderer.setZoomEnabled(true, true);  //min zoom level is limited to screen size
                setMaxBarPoints(); //recalculates seek bar to zoom level
            }
        },true,true);
    }

    /**
     * fromCallable runs recalculateGraph when subscribed, on the io scheduler here, and turns any
     * exception into onError.
     */
    private Observable getGraphObservable(final MeasurementResults pars){
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                recalculateGraph(pars);
                return "done";
            }
        });
    }

    /**
     * Creates a fresh dataset and renderer, so cursor series and renderers from earlier seek-bar
     * moves are dropped; the three curve series are always added, even when empty.
     */
    private void recalculateGraph(MeasurementResults pars) {
        mDataset =new XYMultipleSeriesDataset();
        mRenderer=new XYMultipleSeriesRenderer();
        XYSeries IPseries =new XYValueSeries("MEAS"); //index 0
        XYSeries IP_stc_series =new XYValueSeries("STC"); //index 1
        XYSeries IP_nom_series =new XYValueSeries("NOM"); //index 2

        if(pars.getPI_series().size()>0){
            for (graphPoint p:pars.getPI_series())
            {
                IPseries.add(p.getX(),p.getY());
            }
        }
        if(pars.getPI_stc_series().size()>0){
            for (graphPoint p:pars.getPI_stc_series())
            {
                IP_stc_series.add(p.getX(),p.getY());
            }
        }
        if(pars.getPI_nom_series().size()>0){
            for (graphPoint p:pars.getPI_nom_series())
            {
                // A single negative X empties the whole nominal series and stops reading it, so
                // that curve is not drawn at all.
                if(p.getX()<0) {
                    IP_nom_series.clear();
                    break;
                }
                IP_nom_series.add(p.getX(),p.getY());
            }
        }

        // These indices are fixed: the seek-bar listener reads series 0 to 2 by number and puts
        // the cursor at 3 and 4.
        mDataset.addSeries(0, IPseries);     //add series 0 - MEAS series
        mDataset.addSeries(1, IP_stc_series);     //add series 1 - STC series
        mDataset.addSeries(2, IP_nom_series);     //add series 2 - NOM series

        XYSeriesRenderer IPrenderer =new XYSeriesRenderer();          //(U,P)
        IPrenderer.setLineWidth(getResources().getDimension(R.dimen.line_thicknes_big));
        IPrenderer.setColor(Color.RED);
        // Renderers are added in series order so each colour and width applies to the series with
        // the same index.
        mRenderer.addSeriesRenderer(IPrenderer);

        XYSeriesRenderer IP_stc_renderer =new XYSeriesRenderer();//(U,P) _(stc)
        IP_stc_renderer.setLineWidth(getResources().getDimension(R.dimen.line_thicknes_big));
        IP_stc_renderer.setColor(Color.BLUE);
        mRenderer.addSeriesRenderer(IP_stc_renderer);

        XYSeriesRenderer IP_nom_renderer =new XYSeriesRenderer();    //(U,P) _(nom)
        IP_nom_renderer.setLineWidth(getResources().getDimension(R.dimen.line_thicknes_big));
        IP_nom_renderer.setColor(Color.rgb(16,135,0));          //darker shade of green
        mRenderer.addSeriesRenderer(IP_nom_renderer);
    }

    /**
     * Zoom buttons go straight to the chart view; the bar buttons first resize the bar to the
     * current axis, then step one position, and SeekBar clamps progress to its range, so stepping
     * below 0 has no effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zoominIP: {
                mChartView.zoomIn();
                break;
            }
            case R.id.zoomoutIP: { //ZOOM OUT
                mChartView.zoomOut();
                break;
            }
            case R.id.zoomAutoIP: {
                mChartView.zoomReset();    //ZOOM BUTTON AUTO
                break;
            }
            case R.id.button_bar_left: {
                setMaxBarPoints();
                bar.setProgress(bar.getProgress()-1);
                break;
            }
            case R.id.button_bar_right: {
                setMaxBarPoints();
                bar.setProgress(bar.getProgress()+1);
                break;
            }
            default:
                break;
        }
    }
}
