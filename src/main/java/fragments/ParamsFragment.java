/*
 * Fills a read-only table with the module settings that a measurement was made with. These are
 * panel ratings, temperature coefficients, series resistance, test standard, sensor settings, and
 * how many modules sit in series and in parallel. onResume looks up the cells and then tells the
 * hosting activity that the parameters tab is showing. updateSettingsTable writes each value's
 * string form into its cell, so it must be called after onResume; before that every cell field is
 * null.
 */
package fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnerix.androidPV.R;

import mitano.view.MeasurementTabViewerActivity;

import measurements.MeasurementResults;

public class ParamsFragment extends Fragment {

    private final static String TAG = "PV> ParamsFragment";
    /**
     * Table cells, found by id in onResume.
     */
    private TextView Module;
    private TextView Pmax;
    private TextView Umpp;
    private TextView Impp;
    private TextView Uoc;
    private TextView Isc;
    private TextView NOCT;
    private TextView ModSer;
    private TextView ModPar;
    private TextView Rs;
    private TextView Teststd;
    private TextView Irr_sens;
    private TextView Irrmin;
    private TextView alfa;
    private TextView beta;
    private TextView gamma;
    private TextView Tsensor;

    /**
     * Adds nothing to the base behaviour.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment framework attaches the returned view itself, hence attachToRoot false.
        return inflater.inflate(R.layout.tab_params_frag_layout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The ids name table rows in column 1. The field order does not follow row order: alfa to
        // gamma sit on rows 9 to 11, and no field takes row 13.
        Module = getView().findViewById(R.id.meas_module_settings_table_row2_col1);
        Pmax = getView().findViewById(R.id.meas_module_settings_table_row3_col1);
        Umpp = getView().findViewById(R.id.meas_module_settings_table_row4_col1);
        Impp = getView().findViewById(R.id.meas_module_settings_table_row5_col1);
        Uoc = getView().findViewById(R.id.meas_module_settings_table_row6_col1);
        Isc = getView().findViewById(R.id.meas_module_settings_table_row7_col1);
        NOCT = getView().findViewById(R.id.meas_module_settings_table_row8_col1);
        alfa = getView().findViewById(R.id.meas_module_settings_table_row9_col1);
        beta = getView().findViewById(R.id.meas_module_settings_table_row10_col1);
        gamma = getView().findViewById(R.id.meas_module_settings_table_row11_col1);
        Rs = getView().findViewById(R.id.meas_module_settings_table_row12_col1);
        Teststd = getView().findViewById(R.id.meas_module_settings_table_row14_col1);
        Irr_sens = getView().findViewById(R.id.meas_module_settings_table_row15_col1);
        Irrmin = getView().findViewById(R.id.meas_module_settings_table_row16_col1);
        Tsensor = getView().findViewById(R.id.meas_module_settings_table_row17_col1);
        ModSer = getView().findViewById(R.id.meas_module_settings_table_row18_col1);
        ModPar = getView().findViewById(R.id.meas_module_settings_table_row19_col1);

        ((MeasurementTabViewerActivity) getActivity()).passDataToActivity("PARAMETERS");
    }

    public void updateSettingsTable(MeasurementResults pars){
        Module.setText(pars.getModuleName().toString());
        Pmax.setText(pars.getPmax_panel().toString());
        Umpp.setText(pars.getUmpp_panel().toString());
        Impp.setText(pars.getImpp_panel().toString());
        Uoc.setText(pars.getUoc_panel().toString());
        Isc.setText(pars.getIsc_panel().toString());
        NOCT.setText(pars.getNoct_panel().toString());
        // The three coefficients and the minimum irradiance go through Html.fromHtml so markup in
        // their text is rendered.
        alfa.setText(Html.fromHtml(pars.getAlfa().toString()));
        beta.setText(Html.fromHtml(pars.getBeta().toString()));
        gamma.setText(Html.fromHtml(pars.getGamma().toString()));
        Rs.setText(pars.getRs().toString());
        Teststd.setText(pars.getStd().toString());
        Irr_sens.setText(pars.getIrrSens().toString());
        Irrmin.setText(Html.fromHtml(pars.getIrrMin().toString()));
        Tsensor.setText(pars.getTsens_setting().toString());
        // ModPar fills row 19 and ModSer row 18; the order of these two writes does not matter.
        ModPar.setText(pars.getmParallel().toString());
        ModSer.setText(pars.getmSerial().toString());
    }
}
