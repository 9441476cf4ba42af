/*
 * Wraps the shared BluetoothCOMM service as a serial port. openComPort fetches the service
 * instance, starts a connection and blocks until it succeeds or fails. After that, writes,
 * data-listener registration and closing are forwarded to the same instance. openComPort has to
 * run before any other method, since btComm is assigned only there.
 */
package melnerix.si.btcommunication.Ipp.connection;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import melnerix.si.btcommunication.bt.BluetoothCOMM;
import melnerix.si.btcommunication.bt.ConnectedInstrumentStatusListner;

public class BTComManager {

	private final static String TAG="BTComManager";
	
	/**
	 * Null until openComPort runs; every other method dereferences it.
	 */
	private BluetoothCOMM btComm;
	
	public void writeBytes(byte[] output)
	{
		btComm.write(output);
	}
	public void registerDataListener(ISerialComDataListener dataListener)
	{
		btComm.registerDataListner(dataListener);
	}
	public void unregisterDataListener(ISerialComDataListener dataListener)
	{
		btComm.unregisterDataListner(dataListener);
	}
	public void closeComPort()
	{
		btComm.disconnect_onRequest();
	}
    /**
     * Blocks the calling thread, polling every 100 ms. Returns true at STATE_CONNECTED and false at
     * STATE_FAILED, with no timeout otherwise.
     */
    public boolean openComPort(BluetoothDevice btDevice, ConnectedInstrumentStatusListner connStatusLstnr, boolean log)
    {
    	boolean connected=false;
    	btComm = BluetoothCOMM.getBluetoothServiceInstance(log);
        // Connects with the given status listener and both flags false; the outcome is then read
        // back by polling getConnectionState.
        btComm.connect(btDevice,connStatusLstnr,false, false);
        
        //sleep until ready (STATE_CONNECTED) or failed (STATE_FAILED); interruptions are logged and waiting goes on
        while (true)
        {
        	try {
        		if (btComm.getConnectionState()==BluetoothCOMM.STATE_CONNECTED)
        		{
        			Log.d(TAG,"Connection established");
        			connected=true;
        			return connected;
        		}
        		// The connected check comes before the sleep and the failed check after it, so a
        		// failure is noticed only after at least one 100 ms pause.
        		Thread.sleep(100);
        		if (btComm.getConnectionState()==BluetoothCOMM.STATE_FAILED)
        		{
        			Log.d(TAG,"Error connecting!!!!");
        			return connected;
        		}
        		Log.d(TAG,"Waiting for connection");
        	} catch (InterruptedException e) {
        		e.printStackTrace();
        	}
        }
    }
}
