/*
 * Contract for the Bluetooth link. It covers connecting with or without a status listener,
 * disconnecting, and registering data listeners or a Handler. It also covers sending messages and
 * reporting the connection state and the last connected device.
 */
package melnerix.si.btcommunication.bt;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import melnerix.si.btcommunication.Ipp.connection.ISerialComDataListener;

public interface IBluetoothCOMM {



	//Shared settings
    String KEY_PREF_BT_NAME = "instrument_bt_name";
    /**
     * Preference key for the instrument's Bluetooth address, used alongside KEY_PREF_BT_NAME.
     */
    String KEY_PREF_BT_ADDRESS = "instrument_bt_address";

	void disconnect_onRequest();
	void connect(BluetoothDevice bluetoothDevice,boolean oldConnectionMethod,boolean isReConn);
	void connect(BluetoothDevice bluetoothDevice, ConnectedInstrumentStatusListner listener, boolean oldConnectionMethod, boolean isReConn);
	void setHandler(Handler handler);
	void registerDataListner(ISerialComDataListener dataListener);
	void unregisterDataListner(ISerialComDataListener dataListener);
    /**
     * Returns the reply as a String or throws BluetoothException; completionListener is the
     * ICompletionListener whose isAnswerFinished tests a reply.
     */
    String sendBTMessageBlocking(String message, ICompletionListener completionListener, int timeout) throws BluetoothException;
    void sendBTMessageFullCharset(String message);
    int getConnectionState();
	BluetoothDevice getLastConnectedDevice();
}
