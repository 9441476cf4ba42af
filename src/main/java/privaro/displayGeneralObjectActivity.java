/*
 * Shows a module record (a GeneralObject) as editable fields and saves it back. Each onResume runs
 * doTheWork, which takes the object from the launching intent. Depending on the caller id,
 * doTheWork selects the relative or absolute coefficient buttons, and then executeUpdate fills the
 * labels and fields. Toggling an absolute button converts the typed current or voltage coefficient
 * between relative and absolute, using Isc or Voc. Saving validates the text, copies it into
 * _genObj, converts relative coefficients to absolute and checks completeness and bounds, then
 * stores the object and returns to the instrument memory list.
 */
package privaro;

import BaseActivities.MelnerixActivity;

import IOModule.IoPhyPackage.CalculationHelpers;
import IOModule.IoPhyPackage.FileHelpers;
import IOModule.IoPhyPackage.GeneralObject;
import IOModule.IoPhyPackage.GeneralObjectsData;
import IOModule.IoPhyPackage.ParseHelpers;
import IOModule.IoPhyPackage.StringHelpers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.melnerix.androidPV.R;
import com.melnerix.androidpv.ApplicationPV;

import java.io.File;
import java.util.List;


public class displayGeneralObjectActivity extends MelnerixActivity
{

	/**
	 * Set in doTheWork and used by saveGeneralObject and brokenRulesAlertDisplay, so saving relies
	 * on doTheWork having run on a resume first.
	 */
	private Context _context;
	ImageView appSign;
	TextView connectionTitle = null;

	/**
	 * The record being edited. It is kept across resumes unless the intent carries an object with
	 * a different id, so values written into it by a failed save are still there on the next
	 * resume.
	 */
	private GeneralObject _genObj;

    /**
     * Unit labels beside the current and voltage coefficient fields; their text switches between
     * the absolute and relative strings whenever a conversion or the instrument edit mode sets it.
     */
    TextView alfaUnit = null;
    TextView betaUnit = null;
	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_displaygeneralobject);

		setupActionBar();

        alfaUnit = findViewById(R.id.textViewDispGenObjCurrentCoeff);
        betaUnit = findViewById(R.id.textViewDispGenObjVoltageCoeff);
		
		// Only the two absolute buttons get listeners, so the conversion direction for each
		// coefficient is decided by that button's isChecked value alone.
		eventsInit();

		
	}

	
	@Override
	public void onResume (){
		super.onResume();
		
		// Running on every resume refreshes the screen from the intent, whose caller id
		// saveGeneralObject may have changed after a failed save.
		doTheWork();
	}
	
	

	
	public void eventsInit(){
		RadioButton currentAbsButton = findViewById(R.id.radioButtonDispGenCurrCoeffAbs);
		currentAbsButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			currentCoefficientCheckedChanged (buttonView, isChecked);	
			}
		});
		
		RadioButton voltageAbsButton = findViewById(R.id.radioButtonDispGenVoltCoeffAbs);
		voltageAbsButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				voltageCoefficientCheckedChanged(buttonView,  isChecked);
			}
		});
		
	}

	/**
	 * Converts the current coefficient field in place when the absolute button changes state.
	 * Checked means the typed value is relative and becomes absolute; unchecked means the reverse.
	 * Isc is the reference in both directions. Nothing happens unless both fields parse as
	 * PARSABLE, so a NULL or NOT_PARSABLE result in either field leaves the text and the unit
	 * label unchanged.
	 */
	private void currentCoefficientCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		EditText txtVrt = displayGeneralObjectActivity.this.findViewById(R.id.editTextDispGenObjCurrentCoeff);
		ParseHelpers.objectParsable parObj = ParseHelpers.isParseToDouble(txtVrt.getText());
		EditText txtVrtIsc = displayGeneralObjectActivity.this.findViewById(R.id.editTextDispGenObjIsc);
		ParseHelpers.objectParsable parObjIsc = ParseHelpers.isParseToDouble(txtVrtIsc.getText());
		if((parObj == ParseHelpers.objectParsable.PARSABLE) && (parObjIsc == ParseHelpers.objectParsable.PARSABLE)){
			double origAlpha = Double.parseDouble(txtVrt.getText().toString());
			double isc = Double.parseDouble(txtVrtIsc.getText().toString());
			if (isChecked)
			{
				Double param =  CalculationHelpers.RecalculateCurrentCoefficientRelToAbs(origAlpha, isc);
				// The result is written back through StringHelpers.toText with 6, the same second
				// argument mapGeneralObjectToGui uses for this field, so both paths format it
				// alike.
				txtVrt.setText(StringHelpers.toText(param, 6));
                alfaUnit.setText(getResources().getString(R.string.general_object_textView_param_alpha));
			}
			else
			{
				// The reverse conversion also uses the Isc now in the form, so it matches the
				// forward conversion only if Isc was not edited in between.
				Double param = CalculationHelpers.RecalculateCurrentCoefficientAbsToRel(origAlpha, isc);
				txtVrt.setText(StringHelpers.toText(param, 6));
                alfaUnit.setText(getResources().getString(R.string.general_object_textView_param_alpha_rel));
			}
			txtVrt.requestFocus();
		}
		
	}

	/**
	 * Works like currentCoefficientCheckedChanged but for the voltage coefficient, with the Voc
	 * field as the reference value and the beta labels as units.
	 */
	private void voltageCoefficientCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		EditText txtVrt = displayGeneralObjectActivity.this.findViewById(R.id.editTextDispGenObjVoltageCoeff);
		ParseHelpers.objectParsable parObj = ParseHelpers.isParseToDouble(txtVrt.getText());
		EditText txtVrtVoc = displayGeneralObjectActivity.this.findViewById(R.id.editTextDispGenObjVoc);
		ParseHelpers.objectParsable parObjVoc = ParseHelpers.isParseToDouble(txtVrtVoc.getText());
		if((parObj == ParseHelpers.objectParsable.PARSABLE) && (parObjVoc == ParseHelpers.objectParsable.PARSABLE)){
			double origBeta = Double.parseDouble(txtVrt.getText().toString());
			double Uoc = Double.parseDouble(txtVrtVoc.getText().toString());
			if (isChecked)
			{
				Double param =  CalculationHelpers.RecalculateVoltageCoeficientRelToAbs(origBeta, Uoc);
				txtVrt.setText(StringHelpers.toText(param, 6));
                betaUnit.setText(getResources().getString(R.string.general_object_textView_param_beta));
			}
			else
			{
				Double param =  CalculationHelpers.RecalculateVoltageCoeficientAbsToRel(origBeta, Uoc);
				txtVrt.setText(StringHelpers.toText(param, 6));
                betaUnit.setText(getResources().getString(R.string.general_object_textView_param_beta_rel));
			}
			txtVrt.requestFocus();
		}
		
	}


	/**
	 * Shows the home option and the title in the support action bar, and stores the status text
	 * and sign views from the layout in fields.
	 */
	protected void setupActionBar()
	{
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME);
		actionBar.setDisplayShowTitleEnabled(true);
		connectionTitle = findViewById(R.id.connected_status_text);

		appSign = findViewById(R.id.melnerixSign);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_general_object, menu);
		return true;
	}



    /**
     * Returns false for every item, including after the save item has been handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.save_general_object)
        {
            // The toast appears before saveGeneralObject runs, so it shows even when a later check
            // stops the save.
            Toast.makeText(getApplicationContext(), "Saving module", Toast.LENGTH_SHORT).show();
            saveGeneralObject();
        }
        return false;
    }
	
	
	/**
	 * Does nothing unless the intent carries both the object and the caller id. A caller id other
	 * than the two edit constants also leaves the fields unfilled, although _context is still set.
	 */
	public void doTheWork()
	{
		_context = this;
		
		if(getIntent().hasExtra("GeneralObjectUpdateFrom")
				   && getIntent().hasExtra("callingIntentActivityId"))
		{
			GeneralObject objectSer = getIntent().getParcelableExtra("GeneralObjectUpdateFrom");
			
			// Keeping an existing _genObj with the same id means a resume after a failed save
			// shows the converted in-memory object rather than a fresh copy from the intent.
			if(_genObj == null || _genObj.get_Id() != objectSer.get_Id())
			{
				_genObj = objectSer;
			}
			if(getIntent().getIntExtra("callingIntentActivityId",  0) ==  ApplicationPV.activityIdSenderConstants.EDIT_FROM_DATABASE)
			{
				// Database records open with the relative buttons selected. The buttons are set
				// before executeUpdate, so the fields are filled last with the object's own values
				// and any earlier listener conversion is overwritten.
				RadioButton currentRelButton = findViewById(R.id.radioButtonDispGenCurrCoeffRel);
				currentRelButton.setChecked(true);
				RadioButton voltageRelButton = findViewById(R.id.radioButtonDispGenVoltCoeffRel);
				voltageRelButton.setChecked(true);
				executeUpdate(true);
			}
			else
				if(getIntent().getIntExtra("callingIntentActivityId",  0) ==  ApplicationPV.activityIdSenderConstants.EDIT_FROM_INSTRUMENT)
				{
					RadioButton currentAbsButton = findViewById(R.id.radioButtonDispGenCurrCoeffAbs);
					currentAbsButton.setChecked(true);
					RadioButton voltageAbsButton = findViewById(R.id.radioButtonDispGenVoltCoeffAbs);
					voltageAbsButton.setChecked(true);
                    // The labels are set explicitly because the absolute listener only changes
                    // them when both of its fields already hold numbers.
                    alfaUnit.setText(getResources().getString(R.string.general_object_textView_param_alpha));
                    betaUnit.setText(getResources().getString(R.string.general_object_textView_param_beta));
					executeUpdate(false);
				}

		}

	

	}

	
	
	/**
	 * Fills the header lines using strings from the application context, maps the numeric fields,
	 * and attaches the write button handler. The handler set here replaces any one set on an
	 * earlier resume, so one click still saves once.
	 */
	private void executeUpdate(Boolean updateFromDb)
	{

		Context appContext = ApplicationPV.getSingletonContext();

		TextView txtV = findViewById(R.id.textViewGenType);
		txtV.setText(String.format("%s: %s", appContext.getString(R.string.displayGeneraObjectActivity_pvType), _genObj.getModule_x0020_type()));
		
		txtV = findViewById(R.id.textViewGenSupplier);
		txtV.setText(String.format("%s: %s", appContext.getString(R.string.displayGeneraObjectActivity_pvSupplier), _genObj.getSupplier()));

		txtV = findViewById(R.id.textViewIdModule);
		txtV.setText(String.format("%s: %s", appContext.getString(R.string.displayGeneraObjectActivity_pvId), _genObj.getID_x0020_Module()));

		mapGeneralObjectToGui(updateFromDb);

		Button btnWrite = findViewById(R.id.buttonWriteGeneralObject);
		btnWrite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				displayGeneralObjectActivity.this.saveGeneralObject();
				
			}
		});
		
	}

	/**
	 * Each check can stop the save at its point: the database check, unparsable text, missing
	 * data, or out-of-bounds values. Only the last of these also changes the intent.
	 * objectParsable runs before writeGuiDataToObject, so the object is never partly overwritten
	 * from a form that fails to parse.
	 */
	void saveGeneralObject()
	{
    	Context appContext = ApplicationPV.getSingletonContext();

		File flDb = FileHelpers.GetPath(FileHelpers.FileSelected.PrivateDb);
		// When this check returns false, nothing else happens in this method.
		if(ContextHelpers.CheckForDataExistence(flDb, true, _context))
		{	
			if(!objectParsable())
			{
				super.displayAlert(appContext.getString(R.string.displayGeneraObjectActivity_GenObj_Vals_Error), _context);
			}
			else
			{
				// Its return value is not checked because objectParsable has just shown that every
				// field parses, so all ten numeric fields and the short name are copied.
				writeGuiDataToObject();


				// isComplete returns the list of broken rules; it is called again to build the
				// alert, and only an empty list lets the save go on.
				if(_genObj.isComplete().size() > 0)
				{
					brokenRulesAlertDisplay(appContext.getString(R.string.displayGeneraObjectActivity_data_missing), _genObj.isComplete());
				}
				else
				{
					// coefficients entered as relative values are stored as absolute ones
					RadioButton radioButton = findViewById(R.id.radioButtonDispGenCurrCoeffRel);
					if(radioButton.isChecked())
					{
						if(_genObj.getCurrent_x0020_coefficient() != null)
						{
							// Uses the Isc just copied from the form, so the reference is the
							// value being saved, not the one originally loaded.
							Double param = CalculationHelpers.RecalculateCurrentCoefficientRelToAbs(_genObj.getCurrent_x0020_coefficient(),
									_genObj.getIsc());
							_genObj.setCurrent_x0020_coefficient(param);
						}
					}
					radioButton = findViewById(R.id.radioButtonDispGenVoltCoeffRel);
					if(radioButton.isChecked())
					{
						if(_genObj.getVoltage_x0020_coefficient() != null)
						{
							Double param = CalculationHelpers.RecalculateVoltageCoeficientRelToAbs(_genObj.getVoltage_x0020_coefficient(),
									_genObj.getUoc());
							_genObj.setVoltage_x0020_coefficient(param);
						}
					}
					// Runs after both conversions, so it works on absolute coefficients.
					_genObj.tryCompleteObject();

					// On failure the coefficients in _genObj are already absolute while the fields
					// still show relative values. The next save reads the fields again, and a resume
					// shows _genObj under the absolute buttons (10002), so no value is converted
					// twice.
					if(_genObj.isSavable().size() > 0)
					{
						brokenRulesAlertDisplay(appContext.getString(R.string.displayGeneraObjectActivity_data_data_out_of_bounds), _genObj.isSavable());
						getIntent().putExtra("callingIntentActivityId", ApplicationPV.activityIdSenderConstants.EDIT_FROM_INSTRUMENT);
					}
					else
					{
						// Ties the record to the memory slot held in
						// instrumentMemoryListActivity.memoryPosition at the moment of saving.
						_genObj.set_InstrumentPositionId(instrumentMemoryListActivity.memoryPosition);
						GeneralObjectsData.get_Instance().saveGeneralObject(_genObj, flDb, _context);

						Intent intent = new Intent(_context, instrumentMemoryListActivity.class);
                        // CLEAR_TOP brings back an existing memory list instance and closes the
                        // activities above it, including this one. The parcelled object lets that
                        // list update the saved entry.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("callingIntentActivityId", ApplicationPV.activityIdSenderConstants.UPDATE_MEMORY_LIST); 
						intent.putExtra("GeneralObjectParceledForUpdate", _genObj);

						startActivity(intent);
					}
				}
			}
		}
	}

	
	
	/**
	 * Writes every numeric field and the short name from _genObj. Nominal power gets 2 as the
	 * toText argument and the others get 6. Coefficients are shown as stored, whichever
	 * coefficient buttons are selected.
	 */
	public void mapGeneralObjectToGui(Boolean updateFromDb)
	{
		
		EditText txtVrt = findViewById(R.id.editTextDispGenObjNomPower);
		txtVrt.setText(StringHelpers.toText(_genObj.getNominal_x0020_power(), 2));
		
		txtVrt = findViewById(R.id.editTextDispGenObjVmpp);
		txtVrt.setText(StringHelpers.toText(_genObj.getVmpp_x0020_1000(), 6));
		
		txtVrt = findViewById(R.id.editTextDispGenObjImpp);
		txtVrt.setText(StringHelpers.toText(_genObj.getImpp_x0020_1000(), 6));
		
		
		txtVrt = findViewById(R.id.editTextDispGenObjVoc);
		txtVrt.setText(StringHelpers.toText(_genObj.getUoc(), 6));
		
		txtVrt = findViewById(R.id.editTextDispGenObjIsc);
		txtVrt.setText(StringHelpers.toText(_genObj.getIsc(), 6));
		
		txtVrt = findViewById(R.id.editTextDispGenObjNOCT);
		txtVrt.setText(StringHelpers.toText(_genObj.getNOCT(), 6));
		
		txtVrt = findViewById(R.id.editTextDispGenObjCurrentCoeff);
		txtVrt.setText(StringHelpers.toText(_genObj.getCurrent_x0020_coefficient(),6));
		
		txtVrt = findViewById(R.id.editTextDispGenObjVoltageCoeff);
		txtVrt.setText(StringHelpers.toText(_genObj.getVoltage_x0020_coefficient(),6));
		
		txtVrt = findViewById(R.id.editTextDispGenObjPowerCoeff);
		txtVrt.setText(StringHelpers.toText(_genObj.getPower_x0020_coefficient(),6));
		
		txtVrt = findViewById(R.id.editTextDispGenObjResistance);
		txtVrt.setText(StringHelpers.toText(_genObj.getSerial_x0020_Resistance(),6));
		
		txtVrt = findViewById(R.id.editTextDispGenObjShortName);
		txtVrt.setText(StringHelpers.toText(_genObj.getModuleShortName()));
	}







	/**
	 * Copies the form into _genObj in a fixed order and stops at the first NOT_PARSABLE field.
	 * Fields before it are already written, later ones keep their old values, and false is
	 * returned. A NULL parse result stores null. True comes back only when all ten numeric fields
	 * were copied.
	 */
	public boolean writeGuiDataToObject()
	{
		boolean ret = false;
		EditText txtVrt = findViewById(R.id.editTextDispGenObjShortName);
		// An empty short name is stored as null, not as an empty string.
		if(txtVrt.getText().toString().equals(""))
		{
			_genObj.setModuleShortName(null);	
		}
		else
		{
			_genObj.setModuleShortName(txtVrt.getText().toString());
		}
		
		txtVrt = findViewById(R.id.editTextDispGenObjNomPower);
		ParseHelpers.objectParsable parObj = ParseHelpers.isParseToDouble(txtVrt.getText());
		if(parObj != ParseHelpers.objectParsable.NOT_PARSABLE)
		{
			if(parObj == ParseHelpers.objectParsable.NULL)
			{
				_genObj.setNominal_x0020_power(null);
			}
			else
			{
				_genObj.setNominal_x0020_power(Double.parseDouble(txtVrt.getText().toString()));
			}
			txtVrt = findViewById(R.id.editTextDispGenObjVmpp);
			parObj = ParseHelpers.isParseToDouble(txtVrt.getText());
			if(parObj != ParseHelpers.objectParsable.NOT_PARSABLE)
			{
				if(parObj == ParseHelpers.objectParsable.NULL)
				{
					_genObj.setVmpp_x0020_1000(null);
				}
				else
				{
					_genObj.setVmpp_x0020_1000(Double.parseDouble(txtVrt.getText().toString()));
				}
				txtVrt = findViewById(R.id.editTextDispGenObjImpp);
				parObj = ParseHelpers.isParseToDouble(txtVrt.getText());
				if(parObj != ParseHelpers.objectParsable.NOT_PARSABLE)
				{
					if(parObj == ParseHelpers.objectParsable.NULL)
					{
						_genObj.setImpp_x0020_1000(null);
					}
					else
					{
						_genObj.setImpp_x0020_1000(Double.parseDouble(txtVrt.getText().toString()));
					}
					txtVrt = findViewById(R.id.editTextDispGenObjVoc);
					parObj = ParseHelpers.isParseToDouble(txtVrt.getText());
					if(parObj != ParseHelpers.objectParsable.NOT_PARSABLE)
					{
						if(parObj == ParseHelpers.objectParsable.NULL)
						{
							_genObj.setUoc(null);
						}
						else
						{
							_genObj.setUoc(Double.parseDouble(txtVrt.getText().toString()));
						}
						txtVrt = findViewById(R.id.editTextDispGenObjIsc);
						parObj = ParseHelpers.isParseToDouble(txtVrt.getText());
						if(parObj != ParseHelpers.objectParsable.NOT_PARSABLE)
						{
							if(parObj == ParseHelpers.objectParsable.NULL)
							{
								_genObj.setIsc(null);
							}
							else
							{
								_genObj.setIsc(Double.parseDouble(txtVrt.getText().toString()));
							}
							txtVrt = findViewById(R.id.editTextDispGenObjNOCT);
							parObj = ParseHelpers.isParseToDouble(txtVrt.getText());
							if(parObj != ParseHelpers.objectParsable.NOT_PARSABLE)
							{
								if(parObj == ParseHelpers.objectParsable.NULL)
								{
									_genObj.setNOCT(null);
								}
								else
								{
									_genObj.setNOCT(Double.parseDouble(txtVrt.getText().toString()));
								}
								txtVrt = findViewById(R.id.editTextDispGenObjCurrentCoeff);
								parObj = ParseHelpers.isParseToDouble(txtVrt.getText());
								if(parObj != ParseHelpers.objectParsable.NOT_PARSABLE)
								{
									if(parObj == ParseHelpers.objectParsable.NULL)
									{
										_genObj.setCurrent_x0020_coefficient(null);
									}
									else
									{
										_genObj.setCurrent_x0020_coefficient(Double.parseDouble(txtVrt.getText().toString()));
									}
									txtVrt = findViewById(R.id.editTextDispGenObjVoltageCoeff);
									parObj = ParseHelpers.isParseToDouble(txtVrt.getText());
									if(parObj != ParseHelpers.objectParsable.NOT_PARSABLE)
									{
										if(parObj == ParseHelpers.objectParsable.NULL)
										{
											_genObj.setVoltage_x0020_coefficient(null);
										}
										else
										{
											_genObj.setVoltage_x0020_coefficient(Double.parseDouble(txtVrt.getText().toString()));
										}
										txtVrt = findViewById(R.id.editTextDispGenObjPowerCoeff);
										parObj = ParseHelpers.isParseToDouble(txtVrt.getText());
										if(parObj != ParseHelpers.objectParsable.NOT_PARSABLE)
										{
											if(parObj == ParseHelpers.objectParsable.NULL)
											{
												_genObj.setPower_x0020_coefficient(null);
											}
											else
											{
												_genObj.setPower_x0020_coefficient(Double.parseDouble(txtVrt.getText().toString()));
											}
											txtVrt = findViewById(R.id.editTextDispGenObjResistance);
											parObj = ParseHelpers.isParseToDouble(txtVrt.getText());
											if(parObj != ParseHelpers.objectParsable.NOT_PARSABLE)
											{
												if(parObj == ParseHelpers.objectParsable.NULL)
												{
													_genObj.setSerial_x0020_Resistance(null);
												}
												else
												{
													_genObj.setSerial_x0020_Resistance(Double.parseDouble(txtVrt.getText().toString()));
												}
												// Reached only when the resistance field, the last
												// in the chain, has been handled.
												ret = true;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		return ret;
	}
	
	/**
	 * Checks the same ten numeric fields as writeGuiDataToObject but does not stop at the first
	 * failure. NULL counts as parsable, and the short name is never checked.
	 */
	private boolean objectParsable()
	{
		boolean parsable = true;
		
		EditText txtVrt = findViewById(R.id.editTextDispGenObjNomPower);
		if(ParseHelpers.isParseToDouble(txtVrt.getText()) == ParseHelpers.objectParsable.NOT_PARSABLE)
		{
			parsable = false;
		}
		txtVrt = findViewById(R.id.editTextDispGenObjVmpp);
		if(ParseHelpers.isParseToDouble(txtVrt.getText()) == ParseHelpers.objectParsable.NOT_PARSABLE)
		{
			parsable = false;
		}
		txtVrt = findViewById(R.id.editTextDispGenObjImpp);
		if(ParseHelpers.isParseToDouble(txtVrt.getText()) == ParseHelpers.objectParsable.NOT_PARSABLE)
		{
			parsable = false;
		}
		txtVrt = findViewById(R.id.editTextDispGenObjVoc);
		if(ParseHelpers.isParseToDouble(txtVrt.getText()) == ParseHelpers.objectParsable.NOT_PARSABLE)
		{
			parsable = false;
		}
		txtVrt = findViewById(R.id.editTextDispGenObjIsc);
		if(ParseHelpers.isParseToDouble(txtVrt.getText()) == ParseHelpers.objectParsable.NOT_PARSABLE)
		{
			parsable = false;
		}
		txtVrt = findViewById(R.id.editTextDispGenObjNOCT);
		if(ParseHelpers.isParseToDouble(txtVrt.getText()) == ParseHelpers.objectParsable.NOT_PARSABLE)
		{
			parsable = false;
		}
		txtVrt = findViewById(R.id.editTextDispGenObjCurrentCoeff);
		if(ParseHelpers.isParseToDouble(txtVrt.getText()) == ParseHelpers.objectParsable.NOT_PARSABLE)
		{
			parsable = false;
		}
		txtVrt = findViewById(R.id.editTextDispGenObjVoltageCoeff);
		if(ParseHelpers.isParseToDouble(txtVrt.getText()) == ParseHelpers.objectParsable.NOT_PARSABLE)
		{
			parsable = false;
		}
		txtVrt = findViewById(R.id.editTextDispGenObjPowerCoeff);
		if(ParseHelpers.isParseToDouble(txtVrt.getText()) == ParseHelpers.objectParsable.NOT_PARSABLE)
		{
			parsable = false;
		}
		txtVrt = findViewById(R.id.editTextDispGenObjResistance);
		if(ParseHelpers.isParseToDouble(txtVrt.getText()) == ParseHelpers.objectParsable.NOT_PARSABLE)
		{
			parsable = false;
		}
		
		return parsable;
	}

	/**
	 * Builds one message from a heading and one dash line per error, each ending in CRLF. For
	 * example, preText "Missing" with errors "Isc" and "Uoc" gives "Missing:\r\n- Isc\r\n-
	 * Uoc\r\n"; an empty list gives only the heading line.
	 */
	public void brokenRulesAlertDisplay(String preText, List<String> errors)
	{
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(String.format("%s:\r\n", preText));
		
		for(String error : errors)
		{
			stringBuilder.append(String.format("- %s\r\n", error));
		}
		super.displayAlert(stringBuilder.toString(), _context);
	}




}
