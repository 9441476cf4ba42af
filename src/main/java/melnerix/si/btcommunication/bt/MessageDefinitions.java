/*
 * Shared constants for Bluetooth messaging: msg.what codes that myBTmessageHandler switches on,
 * Bundle keys for message data, activity request codes and connection alert codes.
 */
package melnerix.si.btcommunication.bt;

public interface MessageDefinitions {

    // Message types
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    public static final int MESSAGE_ERROR = 6;
    public static final int MESSAGE_CLOSING_CONNECTION = 7;
    public static final int MESSAGE_FOUND_INSTRUMENT_MODEL = 8;
    public static final int MESSAGE_RESPONSE = 9;
    public static final int UNABLE_TO_GET_DEVICE_INFO = 66;
    /**
     * Compared against msg.arg1 of a MESSAGE_RESPONSE message to mark a timed-out command.
     */
    public static final int RESPONSE_TIMEOUT = -1;
    // Intent request codes
    public static final int REQUEST_CONNECT_DEVICE = 1;
    public static final int REQUEST_ENABLE_BT = 2;
    // Key names
    public static final String TEST_LOG = "test_logging";
    public static final String DEVICE_NAME = "device_name";
    public static final String INSTRUMENT_MODEL = "instrument_model";
    public static final String TOAST = "toast";
    public static final String ERROR = "error";
    public static final String CLOSING = "closing";

    /**
     * A long because the handler reads it with Bundle.getLong under the CLOSING key.
     */
    public final static long CLOSING_CONNECTION=4;

    /**
     * The alert codes 0 to 3 use the same numbers as the connection errors in
     * ConnectionStatusDefinitions, which the handler compares against.
     */
    public final static long ALERT_NOT_CONNECTED=0;
    public final static int ALERT_UNABLE_TO_CONNECT=1;
    public final static int ALERT_CONNECTION_LOST=2;
    public final static long ALERT_UNABLE_TO_RECONNECT=3;
}
