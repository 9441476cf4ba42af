package start;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * Gives every RFCOMM socket the app opens to a device its own link to the emulated instrument
 * paired by InstrumentPairing (Robolectric's own shadow hands out one shared socket). Name it in
 * robolectric.properties (shadows=start.ShadowInstrumentDevice) or in @Config(shadows = ...).
 */
@Implements(BluetoothDevice.class)
public class ShadowInstrumentDevice extends ShadowBluetoothDevice {

    @RealObject
    private BluetoothDevice device;

    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        return InstrumentPairing.openSocket(device);
    }

    // The hidden method that the old connection method calls by reflection
    @Implementation
    protected BluetoothSocket createRfcommSocket(int channel) throws IOException {
        return InstrumentPairing.openSocket(device);
    }
}
