/*
 * Wraps one received byte array, stored as passed without copying.
 */
package melnerix.si.btcommunication.Ipp.connection;

/**
 * Class with wrapped data.
 *
 */

public final class SerialComDataEvent
{
    private byte[] mData=null;

    public SerialComDataEvent(byte[] data)
    {
        mData  = data;
    }

    public byte[] getDataBytes()
    {
        return mData;
    }

	/**
	 * Throws NullPointerException if the event was built with a null array.
	 */
	public int getDataBytesLength() {
		return mData.length;
	}
}
