/*
 * Checks how MeasurementResults.parse validates packets taken from the app's demo assets. A CRC
 * guards both the data line and the date line, an unsupported measurement type is refused, and a
 * version-3 packet parses with a panel warning. Each test loads an asset as one string, edits it
 * by plain string replacement, and compares parse's return code (0 when accepted, -1 when refused)
 * and the error texts.
 */
package measurements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.UserSteps.text;

import com.melnerix.androidPV.R;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.MelnerixCRC16;

/** The packet checks the viewer's results rest on, on the demo files' packets. */
@RunWith(RobolectricTestRunner.class)
public class MeasurementResultsTest {

    @Test
    public void crcGuardsTheDateAndDataLines() throws Exception {
        String packet = asset("stable.aul");
        MeasurementResults valid = new MeasurementResults(packet);
        assertEquals(0, valid.parse());
        assertEquals(35.47, valid.getUoc().getValue(), 0);

        // a data line changed and signed again with MelnerixCRC16 is accepted
        String[] lines = packet.split("\r");
        // Lines are split on carriage returns, and lines[2] is the data line; everything from '!'
        // on is its checksum, so only the text before '!' is edited.
        String data = lines[2].substring(0, lines[2].indexOf('!')).replace(";35.47;", ";35.48;");
        // The CRC is computed over the data up to its last ';' and appended after '!' in hex, and
        // the rebuilt line replaces the old one; parse accepting it shows that this is the span
        // the check covers.
        String resigned = packet.replace(lines[2], data + "!" + new MelnerixCRC16(data.substring(0, data.lastIndexOf(';'))).toHexString());
        MeasurementResults changed = new MeasurementResults(resigned);
        assertEquals(0, changed.parse());
        assertEquals(35.48, changed.getUoc().getValue(), 0);

        // The same edit without re-signing keeps the old checksum, so parse must refuse it with
        // the user-facing wrong-CRC text.
        MeasurementResults badData = new MeasurementResults(packet.replace(";35.47;", ";35.48;"));
        assertEquals(-1, badData.parse());
        assertEquals(text(R.string.wrong_measurement_crc), badData.getUserErrorString());

        // Changing only the day shows that the date line carries its own CRC, which the detailed
        // error string names.
        MeasurementResults badDate = new MeasurementResults(packet.replace("D;14;06;2023", "D;15;06;2023"));
        assertEquals(-1, badDate.parse());
        assertTrue(badDate.getErrorString(), badDate.getErrorString().contains("date CRC"));
    }

    @Test
    public void unsupportedTypeAndVersion3Warning() throws Exception {
        // Only the third field of the F line changes, from 5 to 4, and parse refuses it with a
        // hard-coded English message that ends in a space.
        MeasurementResults otherType = new MeasurementResults(asset("stable.aul").replace("\rF;1;5;", "\rF;1;4;"));
        assertEquals(-1, otherType.parse());
        assertEquals("This type of measurement not supported ", otherType.getUserErrorString());

        MeasurementResults version3 = new MeasurementResults(asset("unstable_environment.aul"));
        assertEquals(0, version3.parse());
        assertEquals(R.string.warning_Irr, version3.getPanelWarning());
        assertEquals(36.58, version3.getUoc().getValue(), 0);
    }

    @Test
    public void version3DataLineCrcIsChecked() throws Exception {
        // the data line follows the version line
        MeasurementResults badData = new MeasurementResults(asset("unstable_environment.aul").replace(";36.58;", ";36.59;"));
        assertEquals(-1, badData.parse());
        assertEquals(text(R.string.wrong_measurement_crc), badData.getUserErrorString());
    }

    /**
     * The \\A delimiter makes Scanner return the whole stream as one token, and ISO-8859-1 maps
     * each byte to one char, so checksummed text arrives unchanged; an empty asset would make
     * next() throw.
     */
    private static String asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name);
             Scanner scanner = new Scanner(in, "ISO-8859-1").useDelimiter("\\A")) {
            return scanner.next();
        }
    }
}
