package start;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import instrument.InstrumentEmulator;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import melnerix.si.btcommunication.bt.BluetoothCOMM;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothSocket;

/**
 * Puts the emulated PV tester behind Robolectric's Bluetooth: pair() enables the adapter and adds
 * the instrument as a bonded device; each socket the app then connects to it is served by an
 * InstrumentEmulator thread. Needs ShadowInstrumentDevice among Robolectric's shadows.
 */
public final class InstrumentPairing {

    private static final Map<String, InstrumentEmulator> instruments = new HashMap<>();
    private static final List<Link> links = new ArrayList<>();
    private static volatile boolean reachable = true;

    private InstrumentPairing() {
    }

    /**
     * Enables Bluetooth and pairs an instrument with this name and address, e.g.
     * pair("MI 3108", "00:11:22:33:44:55"). Starts from a fresh Bluetooth service, as a new process
     * would.
     */
    public static synchronized BluetoothDevice pair(String name, String address) {
        resetService();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadowAdapter = Shadow.extract(adapter);
        shadowAdapter.setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        Object shadow = Shadow.extract(device);
        if (!(shadow instanceof ShadowInstrumentDevice))
            throw new IllegalStateException("Robolectric needs shadows=" + ShadowInstrumentDevice.class.getName());
        ShadowInstrumentDevice shadowDevice = (ShadowInstrumentDevice) shadow;
        shadowDevice.setName(name);
        shadowDevice.setBondState(BluetoothDevice.BOND_BONDED);
        // a device reports its class of device; the picker skips audio, phone etc. by it
        shadowDevice.setBluetoothClass(new BluetoothClass(BluetoothClass.Device.Major.UNCATEGORIZED));
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowAdapter.setBondedDevices(bonded);
        instruments.put(address, new InstrumentEmulator());
        reachable = true;
        return device;
    }

    /** The emulated instrument paired at this address. */
    public static synchronized InstrumentEmulator instrument(String address) {
        return instruments.get(address);
    }

    /** While false, connecting to the instrument fails (switched off or out of range). */
    public static void setReachable(boolean isReachable) {
        reachable = isReachable;
    }

    /** Drops every open link, as when the instrument goes out of range. */
    public static synchronized void dropLink() {
        for (Link link : links)
            link.drop();
        links.clear();
    }

    static synchronized BluetoothSocket openSocket(BluetoothDevice device) throws IOException {
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        ShadowBluetoothSocket shadowSocket = Shadow.extract(socket);
        InstrumentEmulator instrument = instruments.get(device.getAddress());
        if (instrument == null || !reachable) {
            // connect() then fails the way an unanswered page does
            shadowSocket.setConnectException(new IOException("read failed, socket might closed or timeout"));
            socket.close();
            return socket;
        }
        Link link = new Link(instrument, shadowSocket);
        links.add(link);
        link.start();
        return socket;
    }

    // Ends the previous run's links and service, so nothing reaches this run's screens.
    private static void resetService() {
        try {
            Field field = BluetoothCOMM.class.getDeclaredField("instance");
            field.setAccessible(true);
            BluetoothCOMM old = (BluetoothCOMM) field.get(null);
            if (old != null) {
                old.setHandler(null);
                old.disconnect_onRequest();
            }
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        dropLink();
        instruments.clear();
    }

    // One connection: the emulator reads what the app writes and answers into the app's input.
    private static final class Link extends Thread {
        private final InstrumentEmulator instrument;
        private final PipedInputStream fromApp;
        private final PipedOutputStream toApp;
        private volatile boolean dropped;

        Link(InstrumentEmulator instrument, ShadowBluetoothSocket socket) {
            super("Instrument link");
            setDaemon(true);
            this.instrument = instrument;
            fromApp = socket.getOutputStreamSink();
            toApp = socket.getInputStreamFeeder();
        }

        @Override
        public void run() {
            try {
                instrument.serve(new AppOutput(), toApp);
            } catch (IOException e) {
                // the app closed its end, or the link was dropped
            }
            close();
        }

        void drop() {
            dropped = true;
            close();
            interrupt();
        }

        private void close() {
            try {
                toApp.close();
                fromApp.close();
            } catch (IOException e) {
                // already closed
            }
        }

        // A piped stream reports "Write end dead" once the thread that last wrote has ended; the
        // app writes from several threads, so that only means waiting for the next write.
        private final class AppOutput extends InputStream {
            @Override
            public int read() throws IOException {
                while (true) {
                    try {
                        return fromApp.read();
                    } catch (InterruptedIOException e) {
                        throw e;
                    } catch (IOException e) {
                        if (dropped || !("Write end dead".equals(e.getMessage()) || "Pipe broken".equals(e.getMessage())))
                            throw e;
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException ie) {
                            throw new InterruptedIOException();
                        }
                    }
                }
            }
        }
    }
}
