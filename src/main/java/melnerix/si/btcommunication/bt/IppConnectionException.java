/*
 * Checked exception that carries a connection status code from ConnectionStatusDefinitions
 * alongside its message; the constructor always replaces the NOT_CONNECTED default.
 */
package melnerix.si.btcommunication.bt;

public class IppConnectionException extends Exception {

    private int connectionStatus = ConnectionStatusDefinitions.NOT_CONNECTED;

    public int getConnectionStatus()
    {
    	return connectionStatus;
    }

    public IppConnectionException(String message, int connectionError) {
        super(message);
        connectionStatus = connectionError;
    }

}
