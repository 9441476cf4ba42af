package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.melnerix.androidPV.R;
import com.melnerix.androidpv.DeviceListActivity;

import instrument.InstrumentEmulator;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import melnerix.si.btcommunication.bt.BluetoothCOMM;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import start.InstrumentPairing;

/** The steps a user takes in the app started by StartApp.launch(), shared by the tests. */
public final class UserSteps {

    /** The address StartApp.launch() pairs the instrument "MI 3108" at. */
    public static final String ADDRESS = "00:11:22:33:44:55";

    private UserSteps() {
    }

    /** The instrument at the paired address answers as this one does. */
    public static void answerWith(InstrumentEmulator instrument) throws Exception {
        Field f = InstrumentPairing.class.getDeclaredField("instruments");
        f.setAccessible(true);
        @SuppressWarnings("unchecked") Map<String, InstrumentEmulator> instruments = (Map<String, InstrumentEmulator>) f.get(null);
        instruments.put(ADDRESS, instrument);
    }

    /** Taps Connect on the main screen, picks the instrument's row in the device picker and hands its result back. */
    public static void pickInstrument(Activity main) {
        main.findViewById(R.id.button_connect).performClick();
        // Robolectric lists the start both as started and as started for a result: take it from both
        assertEquals(DeviceListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DeviceListActivity.class.getName(), request.intent.getComponent().getClassName());
        DeviceListActivity picker = Robolectric.buildActivity(DeviceListActivity.class, request.intent).setup().get();
        idle();
        assertNotNull(picker.findViewById(R.id.button_scan));
        ListView list = picker.findViewById(R.id.paired_devices);
        int row = -1;
        for (int i = 0; i < list.getCount(); i++)
            if (((String) list.getItemAtPosition(i)).equals("MI 3108\n" + ADDRESS))
                row = i;
        assertTrue("instrument listed", row >= 0);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
        assertTrue(picker.isFinishing());
        shadowOf(main).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** Picks the instrument as pickInstrument does and waits for the link. */
    public static void connect(Activity main) {
        pickInstrument(main);
        waitFor(() -> comm().getConnectionState() == 3);
    }

    public static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    public static BluetoothCOMM comm() {
        return BluetoothCOMM.getBluetoothServiceInstance(false);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Polls, running the main looper in between, for at most 30 s (a loaded machine is slow). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (condition.getAsBoolean())
                break;
            if (System.currentTimeMillis() > end)
                fail("condition not reached");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idle();
    }
}
