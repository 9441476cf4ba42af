/*
 * Holds one module's rated electrical values with its supplier and naming data. It moves them
 * between a database cursor, an Android Parcel, an SQL insert statement and a semicolon-separated
 * serial text. Objects come from CreateFromDb, from fixed instrument defaults, or from a Parcel.
 * The setters in the upper group mark the object dirty, while the Integer-typed setters near the
 * end do not. Parcel writing, parcel reading and SQL building all walk the declared fields by
 * reflection in one order, skipping the names isOnIgnoreList lists, and toSendOverSerialString
 * builds text only when isSavable reports no broken rule.
 */
package IOModule.IoPhyPackage;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.melnerix.androidPV.R;
import com.melnerix.androidpv.ApplicationPV;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class GeneralObject implements Parcelable
{
    /**
     * Decimal count handed to StringHelpers.toText for each number in the serial text; being
     * static, it is skipped by name in isOnIgnoreList and never enters the parcel or the SQL.
     */
    public static final int roundingDecimalsCnt = 6;

    private final String LOG_NAME = "GeneralObject";
    /**
     * -1 marks an object with no stored row; toDataBaseInsertString reads it only to choose
     * between a plain insert and an insert-or-replace.
     */
    private Integer Id;
    /**
     * Set true by the upper group of setters, cleared by CreateFromDb through setDirty, and also
     * writable through set_isDirty.
     */
    private boolean _isDirty = false;
    /**
     * Init gives -1, which fails the Id rule of isSavable and isComplete; the instrument
     * constructors give 0, which passes.
     */
    private Integer ID_x0020_Module;
    private Double Nominal_x0020_power;
    private Double NOCT;
    private Double Vmpp_x0020_1000;
    private Double Impp_x0020_1000;
    private Double Voc;
    private Double Isc;
    private Double Current_x0020_coefficient;
    private Double Voltage_x0020_coefficient;
    private Double Power_x0020_coefficient;
    private Double Serial_x0020_Resistance;
    private Double Pos_x0020_Power_x0020_tolerance;
    private Double Neg_x0020_Power_x0020_tolerance;
    private String Module_x0020_type;
    /**
     * Kept at 14 characters or fewer to meet isBaseSavable, and sent as the second field of the M
     * line.
     */
    private String ModuleShortName;
    private String Supplier;
    private Integer SupplierId;
    /**
     * Sent in the MAM header line; both instrument constructors copy Id into it.
     */
    private Integer InstrumentPositionId;
    private String Cell_x0020_type;
    private Integer Number_x0020_of_x0020_cells;
    private Double Max_x0020_system_x0020_voltage_x0020_EU;

    public GeneralObject() {
        Init();
        Id = -1;
    }

    public GeneralObject(int Id) {
        Init();
        this.Id = Id;
    }

    public GeneralObject(int Id, String ModuleShortName)
    {
        // Builds an instrument entry with position equal to Id, electrical values of zero, and
        // supplier and type fixed to "Instrument". Module id 0 lets the Id, supplier and type
        // rules pass, but the zero values still fail isBaseSavable's ranges until real values are
        // set. Fields are assigned directly, so the dirty flag stays false.
        this.Id = Id;
        this.InstrumentPositionId = Id;
        this.ModuleShortName = ModuleShortName;
        Nominal_x0020_power = 0.0;
        NOCT = 0.0;
        Vmpp_x0020_1000 = 0.0;
        Impp_x0020_1000 = 0.0;
        Isc = 0.0;
        Voc = 0.0;
        Current_x0020_coefficient = 0.0;
        Voltage_x0020_coefficient = 0.0;
        Power_x0020_coefficient = 0.0;
        Serial_x0020_Resistance = 0.0;
        Supplier = "Instrument";
        Module_x0020_type = "Instrument";
        ID_x0020_Module = new Integer(0);
    }

    // eff is accepted but not stored
    public GeneralObject(int Id, String ModuleShortName, double nominal_x0020_power, double eff, double noct,
                         double VMpp, double IMpp, double Isc, double Uoc, double alpha, double beta, double gamma,
                         double serial_x0020_Resistance) {
        // Uoc goes to Voc, and alpha, beta and gamma go to the current, voltage and power
        // coefficients; tolerances, cell data and SupplierId stay null.
        this.Id = Id;
        this.InstrumentPositionId = Id;
        this.ModuleShortName = ModuleShortName;
        this.Nominal_x0020_power = nominal_x0020_power;
        this.NOCT = noct;
        this.Vmpp_x0020_1000 = VMpp;
        this.Impp_x0020_1000 = IMpp;
        this.Isc = Isc;
        this.Voc = Uoc;
        this.Current_x0020_coefficient = alpha;
        this.Voltage_x0020_coefficient = beta;
        this.Power_x0020_coefficient = gamma;
        this.Serial_x0020_Resistance = serial_x0020_Resistance;
        this.Supplier = "Instrument";
        this.Module_x0020_type = "Instrument";
        this.ID_x0020_Module = new Integer(0);
    }

    public GeneralObject(Parcel parcel)
    {
        // Reads one value per non-ignored declared field in getDeclaredFields order, so it must
        // match the order writeToParcel writes in. On any exception the error is logged and the
        // fields not yet read keep their defaults.
        Field[] fld = GeneralObject.class.getDeclaredFields();
        try {
            for (int i=0; i<fld.length; i++)
            {
                if (!isOnIgnoreList(fld[i].getName()))
                {
                    fld[i].setAccessible(true);
                    Object val = parcel.readValue(GeneralObject.class.getClassLoader());
                    fld[i].set(this,val);
                }
            }
        } catch (Exception e) {
            Log.e(LOG_NAME, "Read from parcel error");
        }
    }

    public GeneralObject(Integer Id, Integer InstrumentPositionId, String ModuleShortName, String Supplier)
    {
        // Sets only these four fields; every other field stays null and the dirty flag stays
        // false.
        this.Id = Id;
        this.InstrumentPositionId = InstrumentPositionId;
        this.ModuleShortName = ModuleShortName;
        this.Supplier = Supplier;
    }

    public int get_Id() {
        return Id; }
    public void set_Id(int _Id) {
        Id = _Id;
        _isDirty = true;
    }

    public void set_InstrumentPositionId(int positionId)
    {
        InstrumentPositionId = positionId;
        _isDirty = true;
    }
    public int get_InstrumentPositionId() { return InstrumentPositionId; }

    public int getID_x0020_Module() {
        return ID_x0020_Module; }
    public void setID_x0020_Module(int ID_x0020_Module) {
        this.ID_x0020_Module = ID_x0020_Module;
        _isDirty = true;
    }

    public String getSupplier() {
        return this.Supplier;
    }
    public void setSupplier(String supplier) {
        this.Supplier = supplier;
        _isDirty = true;
    }

    public String getModuleShortName() {
        return this.ModuleShortName;
    }
    public void setModuleShortName(String name) {
        // A name longer than 14 characters is shortened before storing so the limit in
        // isBaseSavable is met; null is stored unchanged.
        if (name != null && name.length() > 14)
            name = name.substring(0,13);
        this.ModuleShortName = name;
        _isDirty = true;
    }

    public int getSupplierId() { return SupplierId; }
    public void setSupplierId(int supplierId) { this.SupplierId = supplierId;
        _isDirty = true;
    }

    public String getModule_x0020_type() {
        return Module_x0020_type;
    }
    public void setModule_x0020_type(String module_x0020_type) {
        this.Module_x0020_type = module_x0020_type;
        _isDirty = true;
    }

    public Double getNominal_x0020_power() {
        return Nominal_x0020_power;
    }
    public void setNominal_x0020_power(Double nominal_x0020_power)
    {
        Nominal_x0020_power = nominal_x0020_power;
        _isDirty = true;
    }

    public Double getVmpp_x0020_1000() {
        return Vmpp_x0020_1000;
    }
    public void setVmpp_x0020_1000(Double vmpp_x0020_1000) {
        Vmpp_x0020_1000 = vmpp_x0020_1000;
        _isDirty = true;
    }

    public Double getImpp_x0020_1000() {
        return Impp_x0020_1000;
    }
    public void setImpp_x0020_1000(Double impp_x0020_1000) {
        Impp_x0020_1000 = impp_x0020_1000;
        _isDirty = true;
    }

    public Double getUoc() {
        return Voc;
    }
    public void setUoc(Double voc) {
        this.Voc = voc;
        _isDirty = true;
    }

    public Double getIsc() {
        return Isc;
    }
    public void setIsc(Double isc) {
        this.Isc = isc;
        _isDirty = true;
    }

    public Double getNOCT() {
        return NOCT;
    }
    public void setNOCT(Double NOCT) {
        this.NOCT = NOCT;
        _isDirty = true;
    }

    public Double getCurrent_x0020_coefficient() {
        return Current_x0020_coefficient;
    }
    public void setCurrent_x0020_coefficient(Double current_x0020_coefficient) {
        Current_x0020_coefficient = current_x0020_coefficient;
        _isDirty = true;
    }

    public Double getVoltage_x0020_coefficient() {
        return Voltage_x0020_coefficient;
    }
    public void setVoltage_x0020_coefficient(Double voltage_x0020_coefficient) {
        Voltage_x0020_coefficient = voltage_x0020_coefficient;
        _isDirty = true;
    }

    public Double getPower_x0020_coefficient() {
        return Power_x0020_coefficient;
    }
    public void setPower_x0020_coefficient(Double power_x0020_coefficient) {
        Power_x0020_coefficient = power_x0020_coefficient;
        _isDirty = true;
    }

    public Double getSerial_x0020_Resistance() {
        return Serial_x0020_Resistance;
    }
    public void setSerial_x0020_Resistance(Double serial_x0020_Resistance) {
        Serial_x0020_Resistance = serial_x0020_Resistance;
        _isDirty = true;
    }

    public Double getPos_x0020_Power_x0020_tolerance() {
        return Pos_x0020_Power_x0020_tolerance;
    }
    public void setPos_x0020_Power_x0020_tolerance(Double pos_x0020_Power_x0020_tolerance) {
        Pos_x0020_Power_x0020_tolerance = pos_x0020_Power_x0020_tolerance;
        _isDirty = true;
    }

    public Double getNeg_x0020_Power_x0020_tolerance() {
        return Neg_x0020_Power_x0020_tolerance;
    }
    public void setNeg_x0020_Power_x0020_tolerance(Double neg_x0020_Power_x0020_tolerance) {
        Neg_x0020_Power_x0020_tolerance = neg_x0020_Power_x0020_tolerance;
        _isDirty = true;
    }

    public String getCell_x0020_type() {
        return Cell_x0020_type;
    }
    public void setCell_x0020_type(String cell_x0020_type) {
        Cell_x0020_type = cell_x0020_type;
        _isDirty = true;
    }

    public Integer getNumber_x0020_of_x0020_cells() {
        return Number_x0020_of_x0020_cells;
    }
    public void setNumber_x0020_of_x0020_cells(Integer number_x0020_of_x0020_cells) {
        Number_x0020_of_x0020_cells = number_x0020_of_x0020_cells;
        _isDirty = true;
    }

    public Double getMax_x0020_system_x0020_voltage_x0020_EU() {
        return Max_x0020_system_x0020_voltage_x0020_EU;
    }
    public void setMax_x0020_system_x0020_voltage_x0020_EU(Double max_x0020_system_x0020_voltage_x0020_EU) {
        Max_x0020_system_x0020_voltage_x0020_EU = max_x0020_system_x0020_voltage_x0020_EU;
        _isDirty = true;
    }

    // creating new object from DB data Cursor
    public static GeneralObject CreateFromDb(Cursor rs, Hashtable<String, Integer> _IdHashGeneralObjects) {
        // Each column index is looked up by name in the map, so the map must hold every name used
        // here or unboxing the missing index throws. The first five columns are read without a
        // null check. ID_x0020_Module is read as text and parsed, so non-numeric text throws
        // NumberFormatException.
        GeneralObject genObj = new GeneralObject(rs.getInt(_IdHashGeneralObjects.get("Id")));
        genObj.setID_x0020_Module(Integer.parseInt(rs.getString(_IdHashGeneralObjects.get("ID_x0020_Module"))));
        genObj.setSupplier(rs.getString(_IdHashGeneralObjects.get("Supplier")));
        genObj.setSupplierId(rs.getInt(_IdHashGeneralObjects.get("SupplierId")));
        genObj.setModule_x0020_type(rs.getString(_IdHashGeneralObjects.get("Module_x0020_type")));

        // A nullable column is copied only when not NULL, so a NULL leaves the field null, where
        // isComplete and tryCompleteObject can see it, rather than the 0 that getDouble would
        // give.
        if (!rs.isNull(_IdHashGeneralObjects.get("Nominal_x0020_power")))
            genObj.setNominal_x0020_power(rs.getDouble(_IdHashGeneralObjects.get("Nominal_x0020_power")));

        if (!rs.isNull(_IdHashGeneralObjects.get("Vmpp_x0020_1000")))
            genObj.setVmpp_x0020_1000(rs.getDouble(_IdHashGeneralObjects.get("Vmpp_x0020_1000")));

        if (!rs.isNull(_IdHashGeneralObjects.get("Impp_x0020_1000")))
            genObj.setImpp_x0020_1000(rs.getDouble(_IdHashGeneralObjects.get("Impp_x0020_1000")));

        if (!rs.isNull(_IdHashGeneralObjects.get("Voc")))
            genObj.setUoc(rs.getDouble(_IdHashGeneralObjects.get("Voc")));

        if (!rs.isNull(_IdHashGeneralObjects.get("Isc")))
            genObj.setIsc(rs.getDouble(_IdHashGeneralObjects.get("Isc")));

        if (!rs.isNull(_IdHashGeneralObjects.get("NOCT")))
            genObj.setNOCT(rs.getDouble(_IdHashGeneralObjects.get("NOCT")));

        if (!rs.isNull(_IdHashGeneralObjects.get("Current_x0020_coefficient")))
            genObj.setCurrent_x0020_coefficient(rs.getDouble(_IdHashGeneralObjects.get("Current_x0020_coefficient")));

        if (!rs.isNull(_IdHashGeneralObjects.get("Voltage_x0020_coefficient")))
            genObj.setVoltage_x0020_coefficient(rs.getDouble(_IdHashGeneralObjects.get("Voltage_x0020_coefficient")));

        if (!rs.isNull(_IdHashGeneralObjects.get("Power_x0020_coefficient")))
            genObj.setPower_x0020_coefficient(rs.getDouble(_IdHashGeneralObjects.get("Power_x0020_coefficient")));

        if (!rs.isNull(_IdHashGeneralObjects.get("Serial_x0020_Resistance")))
            genObj.setSerial_x0020_Resistance(rs.getDouble(_IdHashGeneralObjects.get("Serial_x0020_Resistance")));

        if (!rs.isNull(_IdHashGeneralObjects.get("Pos_x0020_Power_x0020_tolerance")))
            genObj.setPos_x0020_Power_x0020_tolerance(rs.getDouble(_IdHashGeneralObjects.get("Pos_x0020_Power_x0020_tolerance")));

        if (!rs.isNull(_IdHashGeneralObjects.get("Neg_x0020_Power_x0020_tolerance")))
            genObj.setNeg_x0020_Power_x0020_tolerance(rs.getDouble(_IdHashGeneralObjects.get("Neg_x0020_Power_x0020_tolerance")));

        if (!rs.isNull(_IdHashGeneralObjects.get("Cell_x0020_type")))
            genObj.setCell_x0020_type(rs.getString(_IdHashGeneralObjects.get("Cell_x0020_type")));

        if (!rs.isNull(_IdHashGeneralObjects.get("Number_x0020_of_x0020_cells")))
            genObj.setNumber_x0020_of_x0020_cells(rs.getInt(_IdHashGeneralObjects.get("Number_x0020_of_x0020_cells")));

        if (!rs.isNull(_IdHashGeneralObjects.get("Max_x0020_system_x0020_voltage_x0020_EU")))
            genObj.setMax_x0020_system_x0020_voltage_x0020_EU(rs.getDouble(_IdHashGeneralObjects.get("Max_x0020_system_x0020_voltage_x0020_EU")));

        // The short name is not read from the cursor here; it falls back to the module type,
        // shortened by setModuleShortName if long.
        if (genObj.getModuleShortName() == null && genObj.getModule_x0020_type() != null)
            genObj.setModuleShortName(genObj.getModule_x0020_type());

        // The setters above marked the object dirty, so the flag is cleared to make a freshly
        // loaded object count as unchanged.
        genObj.setDirty(false);
        return genObj;
    }

    /**
     * Both ids at -1 mark the object as not yet stored.
     */
    private void Init() {
        Id = -1;
        ID_x0020_Module = -1;
    }

    @Override
    public  String toString()  {
        // Returns the module type, which is null when no type has been set.
        return getModule_x0020_type();
    }

    public String toExtendedString() {
        return String.format("Id:%s, Supplier:%s, ModuleType:%s",
                Id, getSupplier(), getModule_x0020_type());
    }

    /**
     * Orders by supplier text, with null suppliers after named ones and two null suppliers equal.
     * A null argument or one that is not a GeneralObject yields -1.
     */
    public int compareTo(Object o)
    {
        int i = -1;
        // try to cast object of base type to simple class type
        if (o != null )
        {
            GeneralObject go = GeneralObject.as(GeneralObject.class, o);
            if (go != null)
            {
                if (this.getSupplier() == null && go.getSupplier() != null)
                    i = 1;
                else if (this.getSupplier() == null && go.getSupplier() == null)
                    i = 0;
                else if (this.getSupplier() != null && go.getSupplier() == null)
                    i = -1;
                else
                    i =  this.getSupplier().compareTo(go.getSupplier());
            }
        }
        return i;
    }

    public static <T> T as(Class<T> t, Object o)
    {
        // Returns null instead of throwing ClassCastException when o is not a T.
        return t.isInstance(o)
                ? t.cast(o)
                : null;
    }

    protected void setDirty(boolean isDirty) {
        _isDirty = isDirty;
    }

    /**
     * Produces two CR-terminated lines, a MAM header and an M data line, or null when validation
     * fails.
     */
    public String toSendOverSerialString() {
        String result = null;
        String msp = "";

        // Any broken rule from isSavable stops the build, so callers must handle a null result.
        if (isSavable().size() > 0) {
            return null;
        }
        else {
            // Header holds the position id, e.g. position 3 gives "MAM;3;" followed by CR.
            msp += "MAM" +";"+ String.format("%s;\r", this.InstrumentPositionId);

            msp += "M;" + String.format("%s;", this.ModuleShortName);
            msp += String.format("%s;", StringHelpers.toText(this.Nominal_x0020_power, roundingDecimalsCnt));
            // A fixed literal sits between nominal power and NOCT; it is not taken from any field.
            msp += String.format("%s;", "1.0%");

            msp += String.format("%s;", StringHelpers.toText(this.NOCT, roundingDecimalsCnt));
            msp += String.format("%s;", StringHelpers.toText(this.Vmpp_x0020_1000, roundingDecimalsCnt));
            msp += String.format("%s;", StringHelpers.toText(this.Impp_x0020_1000, roundingDecimalsCnt));
            msp += String.format("%s;", StringHelpers.toText(this.Isc, roundingDecimalsCnt));

            msp += String.format("%s;", StringHelpers.toText(this.Voc, roundingDecimalsCnt));
            // Only the current coefficient is divided by 1000 before formatting, e.g. a stored 4.5
            // is sent as 0.0045; the others go out as stored.
            msp += String.format("%s;", StringHelpers.toText(this.Current_x0020_coefficient/1000, roundingDecimalsCnt));
            msp += String.format("%s;", StringHelpers.toText(this.Voltage_x0020_coefficient, roundingDecimalsCnt));
            msp += String.format("%s;", StringHelpers.toText(this.Power_x0020_coefficient, roundingDecimalsCnt));

            msp += String.format("%s;", StringHelpers.toText(this.Serial_x0020_Resistance, roundingDecimalsCnt));
            msp += "\r";

            result = msp;
        }
        return result;
    }

    public List<String> isBaseSavable() {
        // Localized messages need the application's singleton context, so this check depends on it
        // being available.
        Context context = ApplicationPV.getSingletonContext();
        List<String> brokenRules = new ArrayList<String>();

        // Each range is inclusive at both ends and a null value fails, e.g. Vmpp 999 passes while
        // 1000 fails.
        if (Nominal_x0020_power == null || Nominal_x0020_power < 1 || Nominal_x0020_power > 2000)
        {
            brokenRules.add(context.getString(R.string.general_object_param_nominal_power));
        }

        if (Vmpp_x0020_1000 == null || Vmpp_x0020_1000 < 1 || Vmpp_x0020_1000 > 999)
        {
            brokenRules.add(context.getString(R.string.general_object_param_Umpp));
        }

        if (Impp_x0020_1000 == null || Impp_x0020_1000 < 0.01 || Impp_x0020_1000 > 15)
        {
            brokenRules.add(context.getString(R.string.general_object_param_Impp));
        }

        if (Voc == null || Voc < 1 || Voc > 999)
        {
            brokenRules.add(context.getString(R.string.general_object_param_Uoc));
        }

        if (Isc == null || Isc < 0.01 || Isc > 15)
        {
            brokenRules.add(context.getString(R.string.general_object_param_Isc));
        }

        // Blank or over-14-character names fail; 14 matches the limit setModuleShortName enforces.
        if (StringHelpers.isNullOrEmptyOrWhitespace(ModuleShortName) || ModuleShortName.length() > 14)
        {
            brokenRules.add(context.getString(R.string.general_object_param_short_name));
        }

        return brokenRules;
    }

    public List<String> isSavable() {
        Context context = ApplicationPV.getSingletonContext();
        List<String> brokenRules = new ArrayList<String>();

        // Negative module id fails, so Init's -1 is rejected and the instrument constructors' 0
        // passes.
        if (ID_x0020_Module < 0)
        {
            brokenRules.add(context.getString(R.string.general_object_param_id));
        }
        if (StringHelpers.isNullOrEmptyOrWhitespace(Supplier))
        {
            brokenRules.add(context.getString(R.string.general_object_param_supplier));
        }
        if (StringHelpers.isNullOrEmptyOrWhitespace(Module_x0020_type))
        {
            brokenRules.add(context.getString(R.string.general_object_param_module_type));
        }

        // The base checks run between the identity rules and the extra rules, which fixes the
        // order of messages in the list.
        brokenRules.addAll(isBaseSavable());

        if (NOCT == null || NOCT < 1 || NOCT > 99)
        {
            brokenRules.add(context.getString(R.string.general_object_param_noct));
        }

        if (Current_x0020_coefficient == null || Current_x0020_coefficient < -5 || Current_x0020_coefficient > 300)
        {
            brokenRules.add(context.getString(R.string.general_object_param_alpha));
        }

        // The voltage coefficient must be negative, from -5 up to -0.001, so 0 fails.
        if (Voltage_x0020_coefficient == null || Voltage_x0020_coefficient < -5 || Voltage_x0020_coefficient > -0.001)
        {
            brokenRules.add(context.getString(R.string.general_object_param_beta));
        }

        // The power coefficient may run from -5 up to 0.999.
        if (Power_x0020_coefficient == null || Power_x0020_coefficient < -5 || Power_x0020_coefficient > 0.999)
        {
            brokenRules.add(context.getString(R.string.general_object_param_gama));
        }

        if (Serial_x0020_Resistance == null || Serial_x0020_Resistance < 0.01 || Serial_x0020_Resistance > 9.99)
        {
            brokenRules.add(context.getString(R.string.general_object_param_resistance));
        }

        return brokenRules;
    }

    public List<String> isComplete()
    {
        // Checks presence only, with fixed English labels and no context. It says nothing about
        // NOCT or the coefficients, which tryCompleteObject can fill.
        List<String> brokenRules = new ArrayList<String>();

        if (ID_x0020_Module < 0)
        {
            brokenRules.add("Id");
        }
        if (StringHelpers.isNullOrEmptyOrWhitespace(Supplier))
        {
            brokenRules.add("Supplier");
        }
        if (StringHelpers.isNullOrEmptyOrWhitespace(Module_x0020_type))
        {
            brokenRules.add("Module Type");
        }

        if (StringHelpers.isNullOrEmptyOrWhitespace(ModuleShortName))
        {
            brokenRules.add("Short Name");
        }

        if (Nominal_x0020_power == null )
        {
            brokenRules.add("Nominal Power");
        }

        if (Vmpp_x0020_1000 == null )
        {
            brokenRules.add("Umpp");
        }

        if (Impp_x0020_1000 == null)
        {
            brokenRules.add("Impp");
        }

        if (Voc == null )
        {
            brokenRules.add("Uoc");
        }

        if (Isc == null)
        {
            brokenRules.add("Isc");
        }

        return brokenRules;
    }

    public void tryCompleteObject()
    {
        // Fills each missing value with a default; the two derived ones need Isc and Voc set, or
        // unboxing null throws. E.g. Isc 9.0 gives a current coefficient of 4.5 and Voc 40.0 gives
        // -0.14, both inside isSavable's ranges.
        if (NOCT == null) {
            setNOCT(42.0);
        }
        if (Current_x0020_coefficient == null) {
            setCurrent_x0020_coefficient(this.Isc * 0.5);
        }
        if (Voltage_x0020_coefficient == null) {
            setVoltage_x0020_coefficient(-0.0035 * this.Voc);
        }
        if (Power_x0020_coefficient == null) {
            setPower_x0020_coefficient(-0.44);
        }
        if (Serial_x0020_Resistance == null)  {
            setSerial_x0020_Resistance(0.5);
        }
    }

    /**
     * Builds an SQL insert listing every non-ignored field as a column named exactly as the field,
     * with its current value. Any failure returns null rather than a partial statement.
     */
    public String toDataBaseInsertString(String  tableName) {
        Field[] fld = GeneralObject.class.getDeclaredFields();
        StringBuilder strBuilder = new StringBuilder();
        StringBuilder strBuilderProp = new StringBuilder();
        StringBuilder strBuilderVals = new StringBuilder();

        try {
            for (int i=0; i<fld.length; i++)
            {
                if (!isOnIgnoreList(fld[i].getName()))
                {
                    fld[i].setAccessible(true);
                    // The Id field only picks the statement verb and is never added as a column.
                    // Because the verb and the column and value lists go into separate builders,
                    // Id's place among the fields does not matter. A null Id makes parsing throw,
                    // which returns null.
                    if (fld[i].getName().equals("Id") && Integer.parseInt(fld[i].get(this).toString()) < 0) {
                        strBuilder.append(String.format("insert into %s", tableName));
                    }
                    else if (fld[i].getName().equals("Id") && Integer.parseInt(fld[i].get(this).toString())  > -1)
                        strBuilder.append(String.format("insert or replace into %s", tableName));
                    else
                    {
                        strBuilderProp.append(String.format("%s, ", fld[i].getName()));
                        fld[i].setAccessible(true);

                        // Strings are quoted with inner single quotes doubled, e.g. a'b becomes
                        // 'a''b'.
                        if (fld[i].getType().equals(String.class)) {
                            // null strings are stored as empty strings
                            if (fld[i].get(this) == null)
                                strBuilderVals.append("'', ");
                            else
                                strBuilderVals.append(String.format("'%s', ", fld[i].get(this).toString().replaceAll("'", "''")));
                        } else {
                            // Other values are formatted with %s, so a null field becomes the bare
                            // text null, which SQL reads as NULL.
                            strBuilderVals.append(String.format("%s, ", fld[i].get(this)));
                        }
                    }
                }
            }// end for loop
        } catch (Exception e) {
            return null;
        }

        // Both lists end with ", ", so the last two characters are cut before wrapping them in
        // parentheses.
        strBuilder.append(String.format(" (%s)",strBuilderProp.toString().substring(0,strBuilderProp.toString().length()-2)));
        strBuilder.append(String.format(" VALUES (%s)",strBuilderVals.toString().substring(0,strBuilderVals.toString().length()-2)));

        return strBuilder.toString();
    }

    private static final long serialVersionUID = 1L;
    /**
     * Names the static members that the parcel and SQL loops must skip. A static field added later
     * has to be listed here too, or those loops will treat it as instance data.
     */
    public boolean isOnIgnoreList(String dataIn)
    {
        boolean result = false;
        if (dataIn.equals("serialVersionUID") || dataIn.equals("CREATOR") || dataIn.equals("roundingDecimalsCnt"))
            result =  true;

        return result;
    }

    public boolean isDirty() { return _isDirty; }

    public GeneralObject cloneObject() {
        // Copies the object by writing it to a pooled Parcel and reading it back through CREATOR.
        Parcel p = Parcel.obtain();
        writeToParcel(p, 0);
        // Rewinds to the start so reading begins at the first written value.
        p.setDataPosition(0);
        GeneralObject newObj = (GeneralObject) CREATOR.createFromParcel(p);
        // Returns the parcel to the pool; newObj no longer needs it once built.
        p.recycle();
        return newObj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes one value per non-ignored field in getDeclaredFields order, matching the Parcel
        // constructor. An exception is logged and leaves a partly written parcel.
        Field[] fld = GeneralObject.class.getDeclaredFields();
        try {
            for (int i = 0; i < fld.length; i++) {
                if (!isOnIgnoreList(fld[i].getName())) {
                    fld[i].setAccessible(true);
                    dest.writeValue(fld[i].get(this));
                }
            }
        } catch (Exception e) {
            Log.e(LOG_NAME, "writeToParcel error");
        }
    }


    /**
     * Android finds this Creator by the field name CREATOR; both cloneObject and the platform use
     * it to rebuild objects.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public GeneralObject createFromParcel(Parcel in) {
            return new GeneralObject(in);
        }

        @Override
        public GeneralObject[] newArray(int size) {
            return new GeneralObject[size];
        }
    };

    public boolean get_isDirty() {
        return _isDirty;
    }

    public void set_isDirty(boolean _isDirty) {
        this._isDirty = _isDirty;
    }

    public Integer getId() {
        return Id;
    }

    /**
     * The Integer-typed setters from here on leave the dirty flag untouched, unlike the int
     * overloads above. Java picks the int version for primitive arguments, as in CreateFromDb's
     * setSupplierId(rs.getInt(...)).
     */
    public void setId(Integer Id) {
        this.Id = Id;
    }

    public Integer getInstrumentPositionId() {
        return InstrumentPositionId;
    }

    public void setInstrumentPositionId(Integer InstrumentPositionId) {
        this.InstrumentPositionId = InstrumentPositionId;
    }

    public void setID_x0020_Module(Integer ID_x0020_Module) {
        this.ID_x0020_Module = ID_x0020_Module;
    }

    public void setSupplierId(Integer SupplierId) {
        this.SupplierId = SupplierId;
    }

    /**
     * Returns the same field as getUoc, but setVoc below does not mark the object dirty, while
     * setUoc does.
     */
    public Double getVoc() {
        return Voc;
    }

    public void setVoc(Double Voc) {
        this.Voc = Voc;
    }
}
