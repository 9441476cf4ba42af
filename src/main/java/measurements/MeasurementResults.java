/*
 * Parses one text packet from a PV measuring device into typed measurement values and into I-U and
 * P-U curve series, then builds nominal array curves from the panel datasheet values. The
 * constructor only splits the packet into "\r" lines, and parse() must be called next. parse()
 * checks the AUTO marker, the date line and its CRC, then slices the semicolon-separated data line
 * into header, measured values, panel data, settings, point count and value grid, handing each
 * slice to its own parser in that order. A failed check makes parse() return -1 with a message in
 * errorString, while fields filled before the failure keep their values. The value getters ending
 * in _nom recompute their result on each call from panel data and module counts.
 */
package measurements;

import android.util.Log;

import com.melnerix.androidPV.R;
import com.melnerix.androidpv.ApplicationPV;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import utils.ArrayUtils;
import utils.MelnerixCRC16;

public class MeasurementResults
{

    /**
     * Log tag used by the Log.e calls in parse and calculateNominalValues.
     */
    private static final String TAG = "PV> Measurement Results";

    /**
     * Kept unchanged so that saveString() returns the packet exactly as received.
     */
    public            String   stringToParse         = null;  //original string coming from device

    /**
     * Taken from the optional "V;..." line and empty when that line is absent; only the value "3"
     * enables reading the warning field.
     */
    private String protocolVersion = "";

    /**
     * Raw warning code, set only for protocol version 3; getPanelWarning maps it to a string
     * resource.
     */
    private String panelMeasurementWarningStatus = "";

	/**
	 * Header fields set by MeasurementHeaderParse; only TYPE "F" with SUB_FUNC 5 is accepted,
	 * while FUNCTION and status are stored without checks.
	 */
	private		   String	 TYPE;
	private       int      FUNCTION;
	private 	   int		 SUB_FUNC;
	private 	   int 		status;

    private String userErrorString;

	/**
	 * Each value starts at 0.0 with its unit text. The plain and _stc values come from
	 * MeasurementsParse, the _nom values from the getters below, and Pmpp_nom is also written by
	 * calculateNominalValues.
	 */
	private Measurement<Double> Uoc_stc = new Measurement<Double>(0.0,"V");
	private Measurement<Double> Uoc_nom = new Measurement<Double>(0.0,"V");
	private Measurement<Double> Uoc = new Measurement<Double>(0.0,"V");
	private Measurement<Double> Isc_stc = new Measurement<Double>(0.0,"A");
	private Measurement<Double> Isc_nom = new Measurement<Double>(0.0,"A");
	private Measurement<Double> Isc = new Measurement<Double>(0.0,"A");
	private Measurement<Double> Umpp_stc = new Measurement<Double>(0.0,"V");
	private Measurement<Double> Umpp_nom = new Measurement<Double>(0.0,"V");
	private Measurement<Double> Umpp = new Measurement<Double>(0.0,"V");
	private Measurement<Double> Impp_stc = new Measurement<Double>(0.0,"A");
	private Measurement<Double> Impp_nom = new Measurement<Double>(0.0,"A");
	private Measurement<Double> Impp = new Measurement<Double>(0.0,"A");
	private Measurement<Double> Pmpp_stc = new Measurement<Double>(0.0,"W");
	private Measurement<Double> Pmpp_nom = new Measurement<Double>(0.0,"W");
	private Measurement<Double> Pmpp = new Measurement<Double>(0.0,"W");
	private Measurement<Double> Tsens = new Measurement<Double>(0.0,"");
	private Measurement envInput = new Measurement<>();
	/**
	 * The unit is HTML markup that renders as W/m² when displayed.
	 */
	private Measurement<Double> Irr = new Measurement<Double>(0.0,"<small>W/m</small><small><small><sup>2</sup></small></small>");
	private Measurement<Double> Tcell = new Measurement<Double>(0.0,"°C");
	/**
	 * Sample with the highest STC power, found by parseGraphSeries; it stays null until parse
	 * reaches that step.
	 */
	private graphPoint MPP_stc_calculated;

	/**
	 * Settings from MeasurementSettingsParse; std, irrSens and Tsens_setting hold text labels.
	 * mSerial and mParallel scale panel values up to array values.
	 */
	Measurement std = new Measurement <>("","");
	Measurement irrSens = new Measurement <>("","");
	Measurement Tsens_setting = new Measurement <>("","");
	Measurement<Integer> irrMin = new Measurement <>( 0,"<small>W/m</small><small><small><sup>2</sup></small></small>");
	Measurement<Integer> mSerial = new Measurement <>(0,"");
	Measurement<Integer> mParallel = new Measurement <>(0,"");
	/**
	 * Panel datasheet values from PanelParse; calculateNominalValues fits its curve model to Isc,
	 * Uoc, Impp and Umpp.
	 */
	Measurement name = new Measurement<String>("","");
	Measurement <Double> Pmax= new Measurement<Double>(0.0,"W");
	Measurement <Double> eff = new Measurement <Double>(0.0,"%");
	Measurement <Double> noct = new Measurement <Double>(0.0,"°C");
	Measurement <Double> Umpp_panel = new Measurement <Double>(0.0,"V");
	Measurement <Double> Impp_panel = new Measurement <Double>(0.0,"A");
	Measurement <Double> Isc_panel = new Measurement <Double>(0.0,"A");
	Measurement <Double> Uoc_panel = new Measurement <Double>(0.0,"V");
	Measurement <Double> alfa = new Measurement <Double>(0.0,"mA/°C");
	Measurement <Double> beta = new Measurement <Double>(0.0,"V/°C");
	Measurement <Double> gamma = new Measurement <Double>(0.0,"%/°C");
	Measurement <Double> Rs = new Measurement <Double>(0.0,"Ω");

	/**
	 * These stay null until parseGraphSeries (measured and STC) or calculateNominalValues (nom)
	 * builds them, which is why the getters substitute empty lists.
	 */
	List<graphPoint> UI_series;
	List<graphPoint> UI_stc_series;
	List<graphPoint> PI_series;
	List<graphPoint> PI_stc_series;
	List<graphPoint> UI_nom_series;
	List<graphPoint> PI_nom_series;

    private String errorString;
    /**
     * The whole expanded value grid, laid out as six consecutive blocks of n values.
     */
    private double[] graphFloatValues;

    /**
     * Lines of the packet; it is set only in the constructor.
     */
    private final String []       receivedData;   //output of measurement
    /**
     * Each slice is stored only after its parser succeeds, except the header, which is stored
     * before it is checked.
     */
    private String[]              measurementArrayF;   //Measured data
    private String[]              headerArrayF;        //Header data
    private String[]              panelArrayF;         //Panel data
    private String[]              measSettingsArrayF;  //Settings used for measurement


	//create measurement result
    public MeasurementResults(String stringToParse)
    {
        this.stringToParse = stringToParse;

        // When an optional protocol version line starting with "V" sits at index 2, the data line
        // moves to index 3.
        receivedData = stringToParse.split("\r");   //line 0 AUTO, 1 Time, 2 F data
	}

    public String [] getMeasurementArray()
    {
        return this.measurementArrayF;
    }

    public String [] getHeaderArray()
    {
        return this.headerArrayF;
    }

    public String [] getPanelArray()
    {
        return this.panelArrayF;
    }

    public String [] getMeasSettingsArray()
    {
        return this.measSettingsArrayF;
    }

    /**
     * Maps "0" to none, "1" to Uoc, "2" to irradiance and "3" to both. The empty initial value,
     * which is what packets without protocol version 3 leave, or any other code gives
     * warning_unknown.
     */
    public int getPanelWarning(){

        switch(panelMeasurementWarningStatus){
            case "0":
                return R.string.warning_none;
            case "1":
                return R.string.warning_Uoc;
            case "2":
                return R.string.warning_Irr;
            case "3":
                return R.string.warning_UocIrr;
            default:
                return R.string.warning_unknown;
        }

    }

    /**
     * Replaces a null series with an empty list so callers can iterate after a failed or missing
     * parse; that list stays in the field until parse builds a new one.
     */
    public List<graphPoint> getUI_series()
    {
        if(UI_series==null)
        {
            UI_series = new ArrayList<graphPoint>(0);
        }
        return UI_series;
    }

    public List<graphPoint> getUI_stc_series()
    {
        if(UI_stc_series==null)
        {
            UI_stc_series = new ArrayList<graphPoint>(0);
        }
        return UI_stc_series;
    }

    public List<graphPoint> getPI_series()
    {
        if(PI_series==null)
        {
            PI_series = new ArrayList<graphPoint>(0);
        }
        return PI_series;
    }

    public List<graphPoint> getPI_stc_series()
    {

        if(PI_stc_series==null)
        {
            PI_stc_series = new ArrayList<graphPoint>(0);
        }
        return PI_stc_series;
    }

    public List<graphPoint> getUI_nom_series()
    {
        if(UI_nom_series==null)
        {
            UI_nom_series = new ArrayList<graphPoint>(0);
        }
        return UI_nom_series;
    }

    public List<graphPoint> getPI_nom_series()
    {
        if(PI_nom_series==null)
        {
            PI_nom_series = new ArrayList<graphPoint>(0);
        }
        return PI_nom_series;
    }

    public graphPoint getMPP_stc_calculated()
    {
        return MPP_stc_calculated;
    }

    /**
     * Each call replaces the previous message rather than appending to it and adds a leading
     * newline; userErrorString holds the text meant for display.
     */
    public void setErrorString(String errorString) { this.errorString = "\n"+errorString; }

    public String getErrorString() { return errorString; }

    //replaces "#S272" entries with "0.0"
    private static void removeStrangeSymbols(String [] receivedData){
		// The index is counted by hand because the enhanced for loop yields only the element.
		int i=0;
		for(String string : receivedData)
		{
			if(string.contains("#S272"))
			{
				receivedData[i] = "0.0";
			}
			i++;
		}
	}


    /**
     * Fills 14 values in a fixed order: STC and measured pairs for Uoc, Isc, Umpp, Impp and Pmpp,
     * then sensor temperature, environment input, irradiance and cell temperature. Returns 0 or
     * -1.
     */
    private int MeasurementsParse(String [] array) 
    { 
    	int err = 0;
    	
    	removeStrangeSymbols(array);
    	try
    	{	
	    	// Rewrites the array in place into plain decimal strings, so "1.2k" becomes "1200.0"
	    	// before Double.parseDouble. Its return code is not checked, so a failure is caught
	    	// here only if one of the parse calls below then throws.
	    	expandAndConvertMesurementStringsUsingQualifier(array);
			Uoc_stc.setValue(Double.parseDouble(array[0]));
			Uoc.setValue(Double.parseDouble(array[1]));
			Isc_stc.setValue(Double.parseDouble(array[2]));
			Isc.setValue(Double.parseDouble(array[3]));
			Umpp_stc.setValue(Double.parseDouble(array[4]));
			Umpp.setValue(Double.parseDouble(array[5]));
			Impp_stc.setValue(Double.parseDouble(array[6]));
			Impp.setValue(Double.parseDouble(array[7]));
			Pmpp_stc.setValue(Double.parseDouble(array[8]));
			Pmpp.setValue(Double.parseDouble(array[9]));
			Tsens.setValue(Double.parseDouble(array[10]));
			envInput.setValue(Double.parseDouble(array[11]));
			Irr.setValue(Double.parseDouble(array[12]));
			Tcell.setValue(Double.parseDouble(array[13]));

			
	    }
    	catch(NumberFormatException e)
    	{
            setErrorString("Error parsing measurement section NMBR. FRMT> "+ e.toString());
            return -1; //error
    	}
    	catch(NullPointerException e)
    	{
            setErrorString("Error parsing measurement section NULL.PTR > "+e.toString());
            return -1; //error
    	}        

    	return err; 
	}

    /**
     * TYPE is stored even when it is rejected. The method returns 0 only after all four fields
     * pass, and a non-numeric field leads to -1 through the catch below.
     */
    private int MeasurementHeaderParse(String [] array)
    {
    	int err = -1; //we assume error 
    	try
    	{   		
			TYPE 		= array[0];

			if(TYPE.equals("F")) //we support only type F
			{
				FUNCTION= Integer.parseInt(array[1]);
				SUB_FUNC= Integer.parseInt(array[2]);
				// This is the only header failure that sets a user-facing message.
				if(SUB_FUNC != 5)
				{
                    setErrorString("Wrong Sub function type We only support number 5 UI we got "+SUB_FUNC);
                    setUserErrorString("This type of measurement not supported ");

                    return err; //error invalid subfunction ID
				}
								
				status 		= Integer.parseInt(array[3]);			
				err = 0;
			}
			else
			{
                setErrorString("Wrong type in data packet, expected F, got "+TYPE);
                return err; // only type F is supported
			}


    	}
    	catch(NumberFormatException e)
    	{
            setErrorString("Error parsing measurement header "+ e);
    	}      			
    	return err;
    
    }


     /**
      * Success depends only on the leading 'D'. The parsed date is discarded, and a ParseException
      * just records an error string while 0 is still returned. For example, "D;25;03;2014;15;47;"
      * is parsed as ";25;03;2014;15;47;".
      */
     private int MeasurementDateParse(String string)
    {
         int err = -1; //we assume error
    	try {
            char tmp = string.charAt(0);
            if(tmp=='D')
            {
                String sDate=string.replace("D","");
                SimpleDateFormat formatter = new SimpleDateFormat(";dd;mm;yyyy;hh;mm;");//Ex string: D;25;03;2014;15;47;
                try {
                    formatter.parse(sDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                    setErrorString("Error parsing date: "+e);
                }

                err = 0;
            }
            else
            {
                setErrorString("Wrong type in data packet, expected D, got "+tmp);
                return err;
            }

    	} catch (NumberFormatException e) {
            setErrorString("Error parsing date "+e);
    	}       	
    	return err;
    }
    
    /**
     * Reads only the first six fields, so the three extra fields of the versioned layout are
     * ignored. Field 0 equal to 1 selects "CEI_82_25", and any other number selects "IEC_60891".
     */
    private int MeasurementSettingsParse(String [] array) 
    {
    	int err=-1;
    	
    	try 
    	{
    	    std.setValue(Integer.parseInt(array[0]) == 1 ? "CEI_82_25" : "IEC_60891");
    	    
    	   
			int cellType = Integer.parseInt(array[1]);
    	    // Codes outside 1–4 leave irrSens at its previous value, which is "" at first.
    	    switch (cellType){
    	        case 1: irrSens.setValue("Mono"); break;
    	        case 2: irrSens.setValue("Poly"); break;
    	        case 3: irrSens.setValue("Pyran."); break;
    	        case 4: irrSens.setValue("PV cell"); break;
    	    }

			// The value 1 selects ambient temperature, and every other number selects cell
			// temperature.
			String temperatureType = Integer.parseInt(array[2]) == 1 ? "Tamb" : "Tcell" ;
    		Tsens_setting.setValue(temperatureType);

    		irrMin.setValue( Integer.parseInt(array[3]));
    		mSerial.setValue( Integer.parseInt(array[4]));
    		mParallel.setValue(Integer.parseInt(array[5]));

		} 
    	
    	catch (NumberFormatException e) 
    	{
            setErrorString("Error parsing measurement settings "+ e.toString() );
            return err;
    	}
    	
    	err=0;
    	return err;
    }
    

    
    /**
     * Reads 12 fields with no qualifier expansion, so a "k" suffix here fails. A "%" is stripped
     * from the efficiency and every "m" from alfa, so "15.3%" gives 15.3 and "5m" gives 5.0.
     */
    private int PanelParse(String [] array)
    {
    	int err=0;
    	
    	try
        {

			name.setValue(array[0]);
			Pmax.setValue(Double.parseDouble(array[1]));
			eff.setValue(Double.parseDouble(array[2].replace("%", "")));
			noct.setValue(Double.parseDouble(array[3]));
			Umpp_panel.setValue(Double.parseDouble(array[4]));
			Impp_panel.setValue(Double.parseDouble(array[5]));
			Isc_panel.setValue(Double.parseDouble(array[6]));
			Uoc_panel.setValue(Double.parseDouble(array[7]));
			alfa.setValue(Double.parseDouble(array[8].replace("m", "")));
			beta.setValue(Double.parseDouble(array[9]));
			gamma.setValue(Double.parseDouble(array[10]));
			Rs.setValue(Double.parseDouble(array[11]));


        } 
    	
    	catch (NumberFormatException e)
        {
            setErrorString("Error parsing panel "+e.toString());
            err = -1;
        }
    	
    	return err;
    	    	
    }

    /**
     * Reads six blocks of n values: U, I, U_stc, I_stc, P, P_stc. With n=2 and grid
     * [U0,U1,I0,I1,Us0,Us1,Is0,Is1,P0,P1,Ps0,Ps1], the UI points are (U0,I0),(U1,I1) and the PI
     * points are (U0,P0),(U1,P1). The caller must first ensure the grid holds 6*n values.
     */
    private int parseGraphSeries(double array[], int numMeasurementsPerSeries)
    {
        double maxPmpp_stc = 0.0;
        double Umpp_stc=0.0, Impp_stc=0.0;
        double U_curve , I_curve , U_curve_STC , I_curve_STC ;
        U_curve = I_curve = U_curve_STC = I_curve_STC = 0.0;
        UI_series = new ArrayList<graphPoint>(numMeasurementsPerSeries);
        UI_stc_series = new ArrayList<graphPoint>(numMeasurementsPerSeries);
        PI_series = new ArrayList<graphPoint>(numMeasurementsPerSeries);
        PI_stc_series = new ArrayList<graphPoint>(numMeasurementsPerSeries);
        for(int i=0; i< numMeasurementsPerSeries; i++)
        {
            U_curve = array[i];
            I_curve = array[i + numMeasurementsPerSeries];
            U_curve_STC = array[i + numMeasurementsPerSeries*2];
            I_curve_STC = array[i + numMeasurementsPerSeries*3];

            double P_curve = array[i + numMeasurementsPerSeries*4];
            double P_curve_STC = array[i + numMeasurementsPerSeries*5];

            UI_series.add(new graphPoint(U_curve, I_curve));
            //
            UI_stc_series.add(new graphPoint(U_curve_STC, I_curve_STC));
            //
            PI_series.add(new graphPoint(U_curve, P_curve));
            //
            PI_stc_series.add(new graphPoint(U_curve_STC, P_curve_STC));

            // The strict comparison keeps the first of equal maxima; if no STC power exceeds 0,
            // the MPP stays at (0,0).
            if(P_curve_STC > maxPmpp_stc)
            {
                maxPmpp_stc = P_curve_STC;
                Umpp_stc = U_curve_STC;
                Impp_stc = I_curve_STC;
            }

        }

        // Closes each curve at U=0 using the current of the last sample; with n=0 the curves hold
        // only these closing points, at I=0.
        UI_series.add(new graphPoint(0.0,I_curve)); //add last point on the axis (U = 0)
        UI_stc_series.add(new graphPoint(0.0,I_curve_STC));
        PI_series.add(new graphPoint(0.0,0.0));
        PI_stc_series.add(new graphPoint(0.0, 0.0));
        MPP_stc_calculated = new graphPoint(Umpp_stc, Impp_stc);

        return 0;
    }


    /**
     * A k, M or G anywhere in the string multiplies by 1e3, 1e6 or 1e9, so "2.5k" gives 2500.
     * Values pass through float, keeping about seven significant digits. Only unsuffixed strings
     * that fail to parse become 0, while a suffixed string that fails throws NumberFormatException
     * to the caller. The input array is also modified by removeStrangeSymbols.
     */
    public static double[] expandAndConvertMesurementValuesUsingQualifier(String[] receivedData) 
    {
		removeStrangeSymbols(receivedData);

    	double [] modifiedValues = new double[receivedData.length];
    	int i=0;
		float tmp;
    	
    	for(String string : receivedData)
		{
			//expand qualifier k, M or G
			if(string.contains("k"))
			{
                tmp = Float.parseFloat(string.replace("k", "")) * 1000;
            }
            else if(string.contains("M"))
            {
                tmp = Float.parseFloat(string.replace("M", "")) * 1000000;
            }
            else if(string.contains("G"))
            {
                tmp = Float.parseFloat(string.replace("G", "")) * 1000000000;
            }
			else
			{
				try
				{
					tmp = Float.parseFloat(string);
				} catch (NumberFormatException e)
				{
					tmp = 0; //cut all values out of scale
					e.printStackTrace();
				}
			}
			
			modifiedValues[i++] = tmp;
		}


		return modifiedValues;
		
	}

	/**
	 * Uses the same multipliers in double precision and writes each entry back with
	 * Double.toString, so "1.5M" becomes "1500000.0". At the first unparsable entry it stops,
	 * leaving that entry and later ones as they were, and returns -1.
	 */
	public int expandAndConvertMesurementStringsUsingQualifier(String[] array)
	{
		int err = 0;

		removeStrangeSymbols(array);

		Double tmp;
		int i = 0;

		try
		{
			for (String string : array)
			{
				if(string.contains("k"))
				{
					tmp = Double.parseDouble(string.replace("k", "")) * 1000;
				}
				else if(string.contains("M"))
				{
					tmp = Double.parseDouble(string.replace("M", "")) * 1000000;
				}
				else if(string.contains("G"))
				{
					tmp = Double.parseDouble(string.replace("G", "")) * 1000000000;
				}
				else if(string.startsWith("#."))
				{
					tmp = 0.0; //values starting with "#." are read as zero
				}
				else tmp = Double.parseDouble(string);

				array[i++] = tmp.toString();
			}
		}
		catch (NumberFormatException e){
			setErrorString("expandAndConvertMesurementStringsUsingQualifier> error on data: " + array + "  \nException"+ e.toString() );
            setUserErrorString("expandAndConvertMesurementStringsUsingQualifier> error on data: " + array + "  \nException"+ e.toString() );

			err = -1; //error converting data
		}

		return err;
	}


    //parses the received measurement string, returns 0 on success and -1 on error

    public int   parse(){

        // The date line is split on '!' so the CRC text can be separated from the date fields.
        String dateString[];        //date string is different from rest of string  date is split by (!) regular rest split by (;)
        String splitedString[];     //measurement splited by ";"

        // Index 0 always exists because split returns at least one element; the comparison ignores
        // case.
        if(!receivedData[0].equalsIgnoreCase("AUTO"))
        {
            setErrorString("Wrong packet, There should be AUTO string in first part of message");
            setUserErrorString(ApplicationPV.getSingletonContext().getResources().getString(R.string.packet_not_recognized));

            return -1;
        }



        // A line "D;...;!<code>" splits into the date part and the CRC text.
        dateString = receivedData[1].split("!");    //split off CRC code
		                                                //line 1
        if(dateString.length < 2 || MeasurementDateParse(dateString[0]) == -1){


            setErrorString("Wrong packet, Cant parse date part of message");
            setUserErrorString(ApplicationPV.getSingletonContext().getResources().getString(R.string.packet_not_recognized));

            return -1;
        }

        //check CRC code and see if good
        if(!isCRCcodeOK(dateString[1],receivedData[1]))              //CRC is NOT OK
        {
            // Logs the detailed mismatch text stored by isCRCcodeOK before it is replaced by the
            // short message. This path sets no user error string.
            Log.e(TAG,this.getErrorString());

            setErrorString("Wrong  date CRC !!!");
            Log.e(TAG, this.getErrorString());

            return -1;

        }
        else
        {       //CRC is ok now lets do rest
            // arrOffset shifts the index of the data line; arrMeasOffset widens the settings slice
            // by three fields and shifts the point count and grid that follow it.
            int arrOffset = 0;
            int arrMeasOffset = 0;
            if (receivedData[2].startsWith("V"))
            {       //Protocol version is always at receivedData index 2
                arrOffset = 1;
                arrMeasOffset = 3;
                String versionFields[] = receivedData[2].split(";");
                protocolVersion = versionFields[1];
            }

            splitedString = receivedData[2 + arrOffset].split(";");

            // Fields 0–3 are type, function, sub-function and status.
            String headerArray[] = ArrayUtils.copyOfRange(splitedString,0,4);//Header information          //paket //line 2
            headerArrayF = headerArray;

            if(MeasurementHeaderParse(headerArray) == -1)// parse it and if fails return paket Header contain information of measurement type
            {
                return -1;
            }

            // measurementArrayF ends up holding these strings as already rewritten by the
            // qualifier expansion.
            String measurementArray[] = ArrayUtils.copyOfRange(splitedString,4,18) ;//Values measured         //line 3

            if(MeasurementsParse(measurementArray)==-1)                                                                 //line 3
            {
                return -1;
            }
            else
            {
                measurementArrayF = measurementArray;
            }

            String panelArray[] = ArrayUtils.copyOfRange(splitedString,18,30);//Panel information             //line 4

            if(PanelParse(panelArray) == -1)// parse it and if fails return paket
            {
                return -1;
            }
            else
            {
                panelArrayF = panelArray;
            }


            // This slice has 6 fields, or 9 when a version line is present.
            String measSettingsArray[] = ArrayUtils.copyOfRange(splitedString,30,36+arrMeasOffset); //Measurement settings array        //line 5

            if(MeasurementSettingsParse(measSettingsArray) == -1)
            {
                return -1;
            }

            measSettingsArrayF = measSettingsArray;

            int numMeasuredValues;
            try {
                // A non-numeric count becomes -1 so that it fails the range check below.
                numMeasuredValues = Integer.parseInt(splitedString[36+arrMeasOffset]);     //Number of measured points  //line 6
            } catch (NumberFormatException e) {
                numMeasuredValues = -1;     // rejected below as a wrong point count
            }

            // The grid runs from just after the count to the field before the last one.
            graphFloatValues = expandAndConvertMesurementValuesUsingQualifier(ArrayUtils.copyOfRange(splitedString,37+arrMeasOffset,splitedString.length-1));    //Values grid //line 7

            // Each point needs six values, so n may be at most length/6 with integer division.
            // Extra trailing values are ignored; for example, 121 values allow n up to 20.
            if (numMeasuredValues < 0 || numMeasuredValues > graphFloatValues.length / 6)
            {
                setErrorString("Wrong packet, number of measured points " + numMeasuredValues + " does not match " + graphFloatValues.length + " values");
                setUserErrorString(ApplicationPV.getSingletonContext().getResources().getString(R.string.packet_not_recognized));
                Log.e(TAG, this.getErrorString());

                return -1;
            }



            parseGraphSeries(graphFloatValues, numMeasuredValues);

            // In version 3, the second-to-last field holds the warning code.
            if (protocolVersion.equals("3"))
            {
                int warnigIndex = splitedString.length - 2;


                setPvErrorState(splitedString[warnigIndex]);
            }



            // Depends on the panel values and the series/parallel counts, so it must run after
            // PanelParse and MeasurementSettingsParse.
            calculateNominalValues(numMeasuredValues);

            //check CRC code and see if good
            String splitedCRC[] = receivedData[2 + arrOffset].split("!");

            if (splitedCRC.length > 1)
            {
                boolean isCRCOK;
                String measurementCRC = splitedCRC[1];

                isCRCOK = isCRCcodeOK(measurementCRC, splitedCRC[0]);              //CRC is NOT OK
                if (!isCRCOK)
                {
                    Log.e(TAG, this.getErrorString());
                    setErrorString("Wrong measurement CRC !!!");
                    setUserErrorString(ApplicationPV.getSingletonContext().getResources().getString(R.string.wrong_measurement_crc));
                    Log.e(TAG, this.getErrorString());

                    return -1;
                }
            }
            else
            {
                // A missing data-line CRC is only logged; parse() still returns 0.
                setErrorString("CRC missing !!!");
                Log.e(TAG, this.getErrorString());
            }

            return 0;

        }

    }


    private void setPvErrorState(String warningStatus) {
        panelMeasurementWarningStatus = warningStatus;
    }

    //Sets error message shown to the user
    private void setUserErrorString(String string) {
        userErrorString = string;
    }



    /**
     * Models each module as U = B·ln((Isc − I)/A) − I·Rs. B makes I=0 give Uoc, and Rs makes the
     * curve pass through (Umpp, Impp). Voltage is scaled by the series count and current by the
     * parallel count, giving stepsPerSeries points from I=0 to Isc·parallel plus a closing point
     * at U=0.
     */
    private void calculateNominalValues(final int stepsPerSeries) {

        double Unom, Inom;
        final Double Isc = Isc_panel.getValue();
        final Integer ModSer = mSerial.getValue();
        final Integer Modpar = mParallel.getValue();
        final Double Uoc = Uoc_panel.getValue();
        final Double Impp = Impp_panel.getValue();
        final Double Umpp = Umpp_panel.getValue();
        Double maxPmpp_nom = 0.0;
        Inom = 0.0;
        UI_nom_series = new ArrayList<>(stepsPerSeries);
        PI_nom_series = new ArrayList<>(stepsPerSeries);

        Double c_A, c_B, c_Rs;

            c_A = Math.pow(Math.E, ((Uoc * Math.log(Isc - Impp) - 2 * Umpp * Math.log(Isc) + (Uoc * Impp) / (Isc - Impp)) / (Uoc - 2 * Umpp)));
            c_B = Uoc / Math.log(Isc / c_A);
            c_Rs = (c_B * Math.log((Isc - Impp) / c_A) - Umpp) / Impp;


        // Only A and B are checked. If Impp exceeds Isc, the log of a negative number makes A NaN;
        // the series then stay empty and Pmpp_nom keeps its earlier value.
        if(c_A.isNaN() || c_B.isNaN())
            Log.e(TAG,"Values are Nan whn calculating nominal values");

        else
        {
            for (int i = 0; i < stepsPerSeries; i++) {
                // Current rises in even steps: with 5 steps, Isc 8 and 2 in parallel, i from 0 to
                // 4 gives 0, 4, 8, 12 and 16 A.
                Inom = Modpar * (Isc * i) / (stepsPerSeries - 1);

                // At full short-circuit current the log argument is zero, so the voltage is set to
                // 0 directly.
                if (Double.compare(Inom, Isc * Modpar) == 0) {
                    Unom = 0;
                } else {
                    Unom = ModSer * ((c_B * Math.log((Isc - (Inom / Modpar)) / c_A)) - (Inom / Modpar) * c_Rs);
                }
                // NaN and negative voltages are clamped to 0 so that the plotted curve stays on
                // the axis.
                if (Double.isNaN(Unom))
                    Unom = 0;

                if(Unom < 0)
                    Unom = 0.0;

                graphPoint point = new graphPoint(Unom, Inom);
                UI_nom_series.add(point);
                Double Pnom = Unom * Inom;
                if (Pnom > maxPmpp_nom)
                    maxPmpp_nom = Pnom;
                PI_nom_series.add(new graphPoint(Unom, Pnom));
            }

            // Holds the largest sampled Unom·Inom, but getPmpp_nom() later overwrites it with Pmax
            // × series × parallel.
            Pmpp_nom.setValue(maxPmpp_nom);

            UI_nom_series.add(new graphPoint(0.0, Inom)); //add last point on the axis (U = 0)
            PI_nom_series.add(new graphPoint(0.0, 0.0));
        }

    }


    /**
     * Computes the CRC over stringToParse up to its last ';' and validates it against CRCCode with
     * every ';' removed; on a mismatch the computed hex and the received code go into errorString.
     */
    private boolean isCRCcodeOK(String CRCCode, String stringToParse) 
    {
    	boolean status=false;
    	
    	int lastPosition = stringToParse.lastIndexOf(";");
    	
    	MelnerixCRC16 CRC;
    	
    	CRC = new MelnerixCRC16(stringToParse.substring(0, lastPosition));
    	
    	if(CRC.isValid(CRCCode.replace(";", "")))
    	{
    		status = true;
    	}
    	else 
    	{
            setErrorString("CRC not equal calculated: "+CRC.toHexString()+" ,measurement has "+CRCCode);
    	}
        return status;
    }
    

    
    /**
     * Holds the expanded grid, or null if parse stopped before reaching it.
     */
    public double[] getGraphValues() 
    {
		return graphFloatValues;
	}
    
    public String getTYPE() 
    {
		return TYPE;
	}

	public int getFUNCTION()
	{
		return FUNCTION;
	}
	
	public int getSUB_FUNC() 
	{
		return SUB_FUNC;
	}

	public int getStatus() 
	{
		return status;
	}

	public Measurement<Double> getUoc_stc()
	{
		return Uoc_stc;
	}

	public Measurement<Double> getUoc()
	{
		return Uoc;
	}

	public Measurement getIsc_stc() {
		return Isc_stc;
	}

	public Measurement<Double> getIsc()
	{
		return Isc;
	}

	public Measurement<Double> getUmpp_stc() {
		return Umpp_stc;
	}

	public Measurement<Double> getUmpp() 
	{
		return Umpp;
	}

	public Measurement<Double> getImpp_stc()
	{
		return Impp_stc;
	}

	public Measurement<Double> getImpp() 
	{
		return Impp;
	}

	public Measurement<Double> getPmpp_stc() 
	{
		return Pmpp_stc;
	}

	public Measurement<Double> getPmpp()
	{
		return Pmpp;
	}

	public Measurement getTsens() 
	{
		return Tsens;
	}

	public Measurement getEnvInput()
	{
		return envInput;
	}

	public Measurement getIrr()
	{
		return Irr;
	}

	public Measurement getTcell() 
	{
		return Tcell;
	}

	public Measurement getStd()
	{
		return std;
	}


	public Measurement getIrrSens() 
	{
		return irrSens;
	}


	public Measurement getTsens_setting()
	{
		return Tsens_setting;
	}

	public Measurement getIrrMin() 
	{
		return irrMin;
	}

	public Measurement getmSerial()
	{
		return mSerial;
	}

	public Measurement getmParallel()
	{
		return mParallel;
	}

	public Measurement getModuleName()
	{
		return name;
	}

	public Measurement getPmax_panel()
	{
		return Pmax;
	}

	public Measurement getEff_panel()
	{
		return eff;
	}

	public Measurement getNoct_panel() 
	{
		return noct;
	}
	
	public Measurement getUmpp_panel()
	{
		return Umpp_panel;
	}

	public Measurement getImpp_panel()
	{
		return Impp_panel;
	}
	public Measurement getIsc_panel()
	{
		return Isc_panel;
	}
	
	public Measurement getUoc_panel() 
	{
		return Uoc_panel;
	}
	public Measurement getAlfa()
	{
		return alfa;
	}
	public Measurement getBeta() 
	{
		return beta;
	}

	public Measurement getGamma() 
	{
		return gamma;
	}
	public Measurement getRs()
	{
		return Rs;
	}

    public Measurement<Double> getUoc_nom()
    {
        // Recomputed on each call; for example, Uoc_panel 37.5 V with 10 modules in series gives
        // 375.0 V.
        Double tmp = Uoc_panel.getValue()*mSerial.getValue();
        tmp = round(tmp);
        Uoc_nom.setValue(tmp);
        return Uoc_nom;
    }

    public Measurement<Double> getIsc_nom()
    {
        // Current scales with the number of parallel strings.
        Double tmp = Isc_panel.getValue()*mParallel.getValue();
        tmp = round(tmp);
        Isc_nom.setValue(tmp);
        return Isc_nom;
    }

    public Measurement<Double> getUmpp_nom()
    {
        Double tmp = Umpp_panel.getValue()*mSerial.getValue();
        tmp = round(tmp);
        Umpp_nom.setValue(tmp);
        return Umpp_nom;
    }

    public Measurement<Double> getImpp_nom()
    {
        Double tmp = Impp_panel.getValue()*mParallel.getValue();
        tmp = round(tmp);
        Impp_nom.setValue(tmp);
        return Impp_nom;
    }

    public Measurement<Double> getPmpp_nom()
    {
        // Replaces the curve maximum stored by calculateNominalValues; for example, 250 W × 10 × 2
        // gives 5000 W.
        Double tmp = Pmax.getValue() *mSerial.getValue()*mParallel.getValue();
        tmp = round(tmp);
        Pmpp_nom.setValue(tmp);
        return Pmpp_nom;
    }

	public String saveString(){return stringToParse;}

    /**
     * Null until a failure sets it, and several failure paths, such as a wrong type, a date CRC
     * mismatch or panel errors, never set it.
     */
    public String getUserErrorString() {
		return userErrorString;
	}

	/**
	 * new BigDecimal(double) takes the exact binary value, which is then rounded HALF_UP to 8
	 * decimals, so 0.1*3 = 0.30000000000000004 becomes 0.3.
	 */
	public static double round(double value) {
		BigDecimal bd = new BigDecimal(value);
		// setScale is immutable
		bd = bd.setScale(8, RoundingMode.HALF_UP);
		return bd.doubleValue();
	}

}
