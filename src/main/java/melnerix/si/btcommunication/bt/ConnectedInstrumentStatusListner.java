/*
 * Callbacks for connection outcomes: a failed connect with a message, a disconnect, instrument
 * error codes, and a successful connect.
 */
package melnerix.si.btcommunication.bt;

public interface ConnectedInstrumentStatusListner {
    public void unableToConnect(String message);
    public void BTdisconnected();
    public void ConnectedInstrumentErrors(int error);
    public void BTconnected();
}
