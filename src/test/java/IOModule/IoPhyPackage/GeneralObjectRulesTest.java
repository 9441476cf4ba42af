/*
 * Checks under Robolectric, so string resources resolve, the rules GeneralObject keeps: what makes
 * a module unsavable or incomplete, its serial packet, its clone, the coefficient conversions and
 * the XML catalogue loading. Tests start from the valid module() and break one field at a time.
 */
package IOModule.IoPhyPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melnerix.androidPV.R;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the module jobs rest on: savable checks, the serial packet, the coefficient units, the catalogue parser. */
@RunWith(RobolectricTestRunner.class)
public class GeneralObjectRulesTest {

    /**
     * A module that passes every check, placed at instrument position 3; the serial packet test
     * expects this 3 in its "MAM;3;" header.
     */
    private static GeneralObject module() {
        GeneralObject o = new GeneralObject(3, "SF-250P", 250, 15, 45, 30.5, 8.2, 8.75, 37.6, 4.4, -0.122, -0.42, 0.22);
        o.set_InstrumentPositionId(3);
        return o;
    }

    @Test
    public void savableChecksNameEachBrokenRule() {
        Context c = RuntimeEnvironment.getApplication();
        assertTrue(module().isSavable().isEmpty());
        GeneralObject o = module();
        o.setIsc(15.01);
        o.setVoltage_x0020_coefficient(0.1);
        o.setSerial_x0020_Resistance(null);
        o.setModuleShortName(" ");
        // The expected order is Isc, short name, beta, resistance, not the order the setters ran
        // in, so the list follows the checks' own order; a short name of one blank counts as
        // broken, and the voltage coefficient fault is named by the beta string.
        assertEquals(java.util.Arrays.asList(c.getString(R.string.general_object_param_Isc), c.getString(R.string.general_object_param_short_name),
                c.getString(R.string.general_object_param_beta), c.getString(R.string.general_object_param_resistance)), o.isSavable());
        GeneralObject fresh = new GeneralObject();
        assertTrue(fresh.isSavable().contains(c.getString(R.string.general_object_param_id)));
        // isComplete names missing fields by fixed English labels, not by string resources.
        assertEquals(java.util.Arrays.asList("Id", "Supplier", "Module Type", "Short Name", "Nominal Power", "Umpp", "Impp", "Uoc", "Isc"), fresh.isComplete());
        o = module();
        o.setCurrent_x0020_coefficient(null);
        o.setVoltage_x0020_coefficient(null);
        // With both coefficients null the module fails; after tryCompleteObject isSavable comes
        // back empty again.
        o.tryCompleteObject();
        assertTrue(o.isSavable().isEmpty());
    }

    @Test
    public void serialPacketHasTheInstrumentOrderAndRefusesBadModules() {
        // The constructor's 4.4 goes out as 0.0044, so the packet does not carry every value as
        // given.
        assertEquals("MAM;3;\rM;SF-250P;250;1.0%;45;30.5;8.2;8.75;37.6;0.0044;-0.122;-0.42;0.22;\r", module().toSendOverSerialString());
        GeneralObject o = module();
        o.setNOCT(100.0);
        // A NOCT of 100 makes the packet null instead of a string.
        assertNull(o.toSendOverSerialString());
    }

    @Test
    public void moduleKeepsItsValuesThroughTheParcelThatCarriesItToTheEditor() {
        assertEquals(module().toSendOverSerialString(), module().cloneObject().toSendOverSerialString());
    }

    @Test
    public void coefficientConversionsGoBothWays() {
        // The expected values trace as 4.4 / 8.75 / 10 = 0.050286 for current and -0.1 / 40 * 100
        // = -0.25 for voltage; each RelToAbs call undoes its partner.
        assertEquals(0.050286, CalculationHelpers.RecalculateCurrentCoefficientAbsToRel(4.4, 8.75), 1e-6);
        assertEquals(4.4, CalculationHelpers.RecalculateCurrentCoefficientRelToAbs(0.0502857142857, 8.75), 1e-9);
        assertEquals(-0.25, CalculationHelpers.RecalculateVoltageCoeficientAbsToRel(-0.1, 40), 1e-12);
        assertEquals(-0.1, CalculationHelpers.RecalculateVoltageCoeficientRelToAbs(-0.25, 40), 1e-12);
    }

    @Test
    public void catalogueParserKeepsCompleteRecordsAndFailsOnMalformedFiles() throws Exception {
        File example = new File("src/main/xml-example/catalogue_example.xml");
        List<GeneralObject> modules = new ArrayList<>();
        List<String> suppliers = new ArrayList<>();
        assertTrue(new GeneralObjectSaxParser().ParseXML(example, modules, suppliers));
        assertEquals("[Brightmoor Solar, Valdura PV]", suppliers.toString());
        assertEquals("BMS-330M", modules.get(0).getModuleShortName());
        assertEquals(0.19, modules.get(0).getSerial_x0020_Resistance(), 1e-12);

        File broken = File.createTempFile("broken", ".xml");
        try (FileWriter w = new FileWriter(broken)) {
            // "4x" is not a number, so the parse must fail rather than keep a partial record.
            w.write("<dataroot><Query1><Voc>4x</Voc></Query1></dataroot>");
        }
        assertTrue(!new GeneralObjectSaxParser().ParseXML(broken, new ArrayList<>(), new ArrayList<>()));
        // The database asset is copied into the files directory first, because LoadListFromXml and
        // GetSuppliers take it as a File.
        File db = new File(RuntimeEnvironment.getApplication().getFilesDir(), "PublicPvDb.sqlite.mp3");
        try (java.io.InputStream in = RuntimeEnvironment.getApplication().getAssets().open(db.getName())) {
            java.nio.file.Files.copy(in, db.toPath());
        }
        GeneralObjectsData data = new GeneralObjectsData();
        // The loader reports the failed parse as ParsingXmlError, while the supplier lookup on the
        // same database still finds one match for "Sunfield".
        assertEquals(GeneralObjectsData.LoadXmlErrors.ParsingXmlError, data.LoadListFromXml(broken, db, RuntimeEnvironment.getApplication()));
        assertEquals(1, data.GetSuppliers("Sunfield", db, RuntimeEnvironment.getApplication()).size());
    }
}
