/*
 * Shows one set of measurement results as a table of measured, STC and nominal values. It marks
 * the MPP voltage, current and power cells red or green by how far each STC value lies from its
 * nominal value. onResume looks up every cell, tells the hosting activity which tab is showing,
 * and sets up a spinner whose choice sets the tolerance failFactor. updateMeasurementTableValues
 * fills the cells and keeps the results in lastPars, so a new spinner choice can redraw with the
 * same data. It writes to the cells found in onResume, so it has to run after onResume.
 */
package fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnerix.androidPV.R;

import mitano.view.IVViewInterface;
import mitano.view.MeasurementTabViewerActivity;

import measurements.MeasurementResults;

public class MeasurementFragment extends Fragment {

	private final static String TAG = "PV> MeasurementFragment";

	/**
	 * Allowed relative deviation between STC and nominal values; spinner position n gives 0.05 *
	 * (n + 1), so the first item means 5 %.
	 */
	Double failFactor = 0.0;
	/**
	 * Table cells; they stay null until onResume finds them in the inflated layout.
	 */
	private TextView Uoc_stc;
	private TextView Isc_stc;
	private TextView Umpp_stc;
	private TextView Impp_stc;
	private TextView Pmpp_stc;
	private TextView Uoc;
	private TextView Isc;
	private TextView Umpp;
	private TextView Impp;
	private TextView Pmpp;
	private TextView Uoc_nom;
	private TextView Isc_nom;
	private TextView Umpp_nom;
	private TextView Impp_nom;
	private TextView Pmpp_nom;
	private TextView IrrSens;
	private TextView Tsens;
	private TextView warningview;
	/**
	 * One-based spinner choice, the item id plus one.
	 */
	private long passValue;
	/**
	 * Results from the latest update, reused to recolour the table when the tolerance changes.
	 */
	MeasurementResults lastPars;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.tab_measurement_frag_layout, container, false);
	}

	@Override
	public void onResume() {

		super.onResume();

		Uoc_stc = getView().findViewById(R.id.measurementview_Uoc_stc);
		Isc_stc = getView().findViewById(R.id.measurementview_Isc_stc);
		Umpp_stc = getView().findViewById(R.id.measurementview_Umpp_stc);
		Impp_stc = getView().findViewById(R.id.measurementview_Impp_stc);
		Pmpp_stc = getView().findViewById(R.id.measurementview_Pmpp_stc);
		Uoc = getView().findViewById(R.id.measurementview_Uoc);
		Isc = getView().findViewById(R.id.measurementview_Isc);
		Umpp = getView().findViewById(R.id.measurementview_Umpp);
		Impp = getView().findViewById(R.id.measurementview_Impp);
		Pmpp = getView().findViewById(R.id.measurementview_Pmpp);
		Uoc_nom = getView().findViewById(R.id.measurementview_Uoc_nom);
		Isc_nom = getView().findViewById(R.id.measurementview_Isc_nom);
		Umpp_nom = getView().findViewById(R.id.measurementview_Umpp_nom);
		Impp_nom = getView().findViewById(R.id.measurementview_Impp_nom);
		Pmpp_nom = getView().findViewById(R.id.measurementview_Pmpp_nom);
		IrrSens = getView().findViewById(R.id.meas_table2_irrsens_value);
		Tsens = getView().findViewById(R.id.meas_table2_Tsens_value);
		warningview = getView().findViewById(R.id.warningText);

		((MeasurementTabViewerActivity) getActivity()).passDataToActivity("MEASUREMENTS");

		// The spinner items come from a string array resource, and their order fixes the tolerance
		// steps.
		Spinner spinner = getView().findViewById(R.id.spinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
				R.array.fail_pass_criteria_list, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// For an ArrayAdapter the item id equals the position, so position 2 gives
				// passValue 3 and failFactor 0.15, and the table is recoloured at once with the
				// stored results.
				passValue = parent.getItemIdAtPosition(position) + 1;
				failFactor = 0.05 * passValue;
				updateMeasurementTableValues(lastPars, (IVViewInterface) getActivity());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		// Sets the tolerance from the current selection right away, so an update that arrives
		// before any selection callback still uses the spinner's value.
		failFactor = 0.05 * (spinner.getSelectedItemPosition() + 1);
	}

	public void updateMeasurementTableValues(MeasurementResults pars, IVViewInterface viewInterface) {

		lastPars = pars;
		// Relative deviation from nominal: STC 95 against nominal 100 gives -0.05. A nominal of
		// zero gives an infinite value, which is flagged red, or NaN when both are zero, which
		// compares false and stays green.
		double differenceU = (pars.getUmpp_stc().getValue() - pars.getUmpp_nom().getValue())
				/ pars.getUmpp_nom().getValue();
		double differenceI = (pars.getImpp_stc().getValue() - pars.getImpp_nom().getValue())
				/ pars.getImpp_nom().getValue();
		double differenceP = (pars.getPmpp_stc().getValue() - pars.getPmpp_nom().getValue())
				/ pars.getPmpp_nom().getValue();

		// Only a deviation strictly above the tolerance fails, so -0.05 at a 5 % tolerance is
		// still green.
		if (Math.abs(differenceU) > failFactor) {
			if (Umpp_stc != null)
				Umpp_stc.setBackgroundColor(Color.RED);
			Umpp_nom.setBackgroundColor(Color.RED);
		} else {
			if (Umpp_stc != null)
				Umpp_stc.setBackgroundColor(Color.GREEN);
			Umpp_nom.setBackgroundColor(Color.GREEN);
		}

		if (Math.abs(differenceI) > failFactor) {
			if (Impp_stc != null)
				Impp_stc.setBackgroundColor(Color.RED);
			Impp_nom.setBackgroundColor(Color.RED);
		} else {
			if (Impp_stc != null)
				Impp_stc.setBackgroundColor(Color.GREEN);
			Impp_nom.setBackgroundColor(Color.GREEN);
		}

		if (Math.abs(differenceP) > failFactor) {
			if (Pmpp_stc != null)
				Pmpp_stc.setBackgroundColor(Color.RED);
			Pmpp_nom.setBackgroundColor(Color.RED);
		} else {
			if (Pmpp_stc != null)
				Pmpp_stc.setBackgroundColor(Color.GREEN);
			Pmpp_nom.setBackgroundColor(Color.GREEN);
		}

		Uoc_stc.setText(pars.getUoc_stc().toString());
		Isc_stc.setText(pars.getIsc_stc().toString());
		Umpp_stc.setText(pars.getUmpp_stc().toString());
		Impp_stc.setText(pars.getImpp_stc().toString());
		Pmpp_stc.setText(pars.getPmpp_stc().toString());
		Uoc.setText(pars.getUoc().toString());
		Isc.setText(pars.getIsc().toString());
		Umpp.setText(pars.getUmpp().toString());
		Impp.setText(pars.getImpp().toString());
		Pmpp.setText(pars.getPmpp().toString());
		Uoc_nom.setText(pars.getUoc_nom().toString());
		Isc_nom.setText(pars.getIsc_nom().toString());
		Umpp_nom.setText(pars.getUmpp_nom().toString());
		Impp_nom.setText(pars.getImpp_nom().toString());
		Pmpp_nom.setText(pars.getPmpp_nom().toString());
		// Passed through Html.fromHtml so markup in the irradiance text is rendered rather than
		// shown as tags.
		IrrSens.setText(Html.fromHtml(pars.getIrr().toString()));
		Tsens.setText(pars.getTcell().toString());

		// A reading of exactly zero from either sensor is marked red; any other value is green.
		Double irr = (Double) pars.getIrr().getValue();
		Double tsens = (Double) pars.getTcell().getValue();
		
		if(irr == 0)
			IrrSens.setBackgroundColor(Color.RED);
		else IrrSens.setBackgroundColor(Color.GREEN);
		if(tsens == 0)
			Tsens.setBackgroundColor(Color.RED);
		else Tsens.setBackgroundColor(Color.GREEN);
		
		if (pars != null)
			viewInterface.ShowPVWarningMsg();
	}

	/**
	 * Only defers to the base class.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	}
}
