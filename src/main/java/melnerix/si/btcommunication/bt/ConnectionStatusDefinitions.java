package melnerix.si.btcommunication.bt;

/**
 * Class defines possible connection states
 */
public class ConnectionStatusDefinitions {
    // Message Handler types
    public static final int MESSAGE_STATE_CHANGE = 1;
    /**
     * Same numbers as MessageDefinitions, which myBTmessageHandler switches on. 8 has no name
     * here.
     */
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    public static final int MESSAGE_ERROR = 6;
    public static final int MESSAGE_CLOSING_CONNECTION = 7;
    public static final int MESSAGE_RESPONSE = 9;

    //Pass device name and other names:
    public static final String DEVICE_NAME = "device_name";
    public static final String INSTRUMENT_MODEL = "instrument_model";
    public static final String TOAST = "toast";
    public static final String ERROR = "error";
    public static final String CLOSING = "closing";


    //Possible connection error type. Used for ERROR message type
    public static final int UNABLE_TO_GET_DEVICE_INFO = 66;
    public static final int RESPONSE_TIMEOUT = -1;
    /**
     * 4 here is a status value, unrelated to MESSAGE_DEVICE_NAME 4.
     */
    public final static int CLOSING_CONNECTION=4;
    //connection establishment errors
    public final static int CONNECTED=5;
    public final static int NOT_CONNECTED=0;
    public final static int UNABLE_TO_CONNECT=1;
    public final static int CONNECTION_LOST=2;
    public final static int UNABLE_TO_RECONNECT=3;
}
