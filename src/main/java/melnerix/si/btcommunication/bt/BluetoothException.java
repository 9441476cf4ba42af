/*
 * Checked exception carrying only a message, declared by sendBTMessageBlocking in IBluetoothCOMM.
 */
package melnerix.si.btcommunication.bt;

public class BluetoothException extends Exception {

	private static final long serialVersionUID = 3847269999981432552L;


	public BluetoothException(String msg)
	{
		super(msg);
	}
}
