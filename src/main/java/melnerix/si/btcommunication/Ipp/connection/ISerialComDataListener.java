/*
 * Receives incoming serial data wrapped in SerialComDataEvent, or an integer error status.
 */
package melnerix.si.btcommunication.Ipp.connection;

public interface ISerialComDataListener
{
    void onNewSerialDataAvailable(SerialComDataEvent event);
    void onDataListenerError(int errorStatus);
}
