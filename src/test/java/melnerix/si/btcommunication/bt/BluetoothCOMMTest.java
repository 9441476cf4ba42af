/*
 * Drives BluetoothCOMM against an instrument paired through InstrumentPairing and served by the
 * ShadowInstrumentDevice shadow. The tests cover connection states, blocking request and answer
 * exchange, timeouts, an unreachable device, and a dropped link followed by reconnect. Each test
 * gets a fresh main-looper handler that stores copies of the messages BluetoothCOMM posts, and the
 * helpers scan that list after idle() has run pending looper work. tearDown disconnects so that no
 * test inherits a live link.
 */
package melnerix.si.btcommunication.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static testsupport.UserSteps.idle;
import static testsupport.UserSteps.waitFor;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.InstrumentPairing;
import start.ShadowInstrumentDevice;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowInstrumentDevice.class)
public class BluetoothCOMMTest {

    /**
     * Messages are copied because the looper recycles a Message once handleMessage returns, so a
     * stored original could have its fields reused.
     */
    private final List<Message> messages = new ArrayList<>();
    private BluetoothDevice device;
    private BluetoothCOMM comm;

    @Before
    public void setUp() {
        device = InstrumentPairing.pair("MI 3108", "00:11:22:33:44:55");
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Message copy = Message.obtain();
                copy.copyFrom(msg);
                messages.add(copy);
            }
        };
        // The instance is fetched with this test's handler, so its messages land in this test's
        // list.
        comm = BluetoothCOMM.getBluetoothServiceInstance(handler, false);
    }

    @After
    public void tearDown() {
        comm.disconnect_onRequest();
    }

    @Test
    public void connectReachesStateConnectedAndNamesTheDevice() {
        comm.connect(device, false, true);
        // deviceName runs idle() on each poll, which lets the posted device-name message be
        // handled.
        waitFor(() -> deviceName() != null);

        assertEquals("MI 3108", deviceName());
        // State-change messages with arg1 2 and 3 must both have been posted, and the final state
        // must be 3.
        assertTrue(has(MessageDefinitions.MESSAGE_STATE_CHANGE, 2));
        assertTrue(has(MessageDefinitions.MESSAGE_STATE_CHANGE, 3));
        assertEquals(3, comm.getConnectionState());
        assertEquals(device, comm.getLastConnectedDevice());
    }

    @Test
    public void oldConnectionMethodConnectsAndTheInstrumentAnswers() throws Exception {
        // Unlike the other tests, the second argument is true here, and the instrument must still
        // answer a name request and a measurement request.
        comm.connect(device, true, true);
        waitFor(() -> comm.getConnectionState() == 3);

        // The call sends the line and returns the collected answer once the predicate accepts it,
        // here when it ends in SER and a carriage return, or gives up at the last argument's
        // limit.
        String answer = comm.sendBTMessageBlocking("MNM\r", a -> a.endsWith("SER\r"), 2000);
        assertEquals("3;SER\r", answer);
        answer = comm.sendBTMessageBlocking("MM1;1\r", a -> a.endsWith("SER\r"), 2000);
        // A measurement answer starts with "M;" and splits into 14 fields on ';'.
        assertTrue(answer, answer.startsWith("M;") && answer.split(";").length == 14);
    }

    @Test
    public void unfinishedAnswerTimesOut() throws Exception {
        comm.connect(device, false, true);
        waitFor(() -> comm.getConnectionState() == 3);
        try {
            // A predicate that never accepts forces the limit to pass, so the call must throw
            // BluetoothException instead of returning.
            comm.sendBTMessageBlocking("MNM\r", a -> false, 300);
            fail("no timeout");
        } catch (BluetoothException e) {
            // expected
        }
        // idle() lets the looper deliver the timeout response message before the list is scanned.
        idle();
        boolean timeout = false;
        for (Message m : messages)
            timeout |= m.what == MessageDefinitions.MESSAGE_RESPONSE && m.arg1 == MessageDefinitions.RESPONSE_TIMEOUT;
        assertTrue(timeout);
    }

    @Test
    public void unreachableInstrumentFailsToConnect() {
        // With the instrument unreachable, the connect attempt must end with the unable-to-connect
        // alert and state -3.
        InstrumentPairing.setReachable(false);
        comm.connect(device, false, true);
        waitFor(() -> hasError(MessageDefinitions.ALERT_UNABLE_TO_CONNECT));
        assertEquals(-3, comm.getConnectionState());
    }

    @Test
    public void droppedLinkIsReportedAndReconnectRestoresIt() throws Exception {
        comm.connect(device, false, true);
        waitFor(() -> comm.getConnectionState() == 3);
        // dropLink cuts the link from the instrument side, which must produce the connection-lost
        // alert and state 0.
        InstrumentPairing.dropLink();
        waitFor(() -> hasError(MessageDefinitions.ALERT_CONNECTION_LOST));
        assertEquals(0, comm.getConnectionState());

        // reconnect(3) must restore state 3, return the reconnect state to 0, and leave a link the
        // instrument answers on.
        comm.reconnect(3);
        waitFor(() -> comm.getConnectionState() == 3);
        assertEquals(0, comm.getReconnectState());
        assertEquals("3;SER\r", comm.sendBTMessageBlocking("MNM\r", a -> a.endsWith("SER\r"), 2000));
    }

    /**
     * Scans without idle(), so callers use it only after a wait that has already run idle().
     */
    private boolean has(int what, int arg1) {
        for (Message m : messages)
            if (m.what == what && m.arg1 == arg1)
                return true;
        return false;
    }

    private String deviceName() {
        idle();
        for (Message m : messages)
            if (m.what == MessageDefinitions.MESSAGE_DEVICE_NAME)
                return m.getData().getString(MessageDefinitions.DEVICE_NAME);
        return null;
    }

    /**
     * The alert code travels as a long under ERROR in the message's data bundle.
     */
    private boolean hasError(long alert) {
        idle();
        for (Message m : messages)
            if (m.what == MessageDefinitions.MESSAGE_ERROR && m.getData().getLong(MessageDefinitions.ERROR) == alert)
                return true;
        return false;
    }
}
