package com.melnerix.androidpv;

public interface MessageDefinitions
{

	/**
	 * Carried in arg1 of a MESSAGE_RESPONSE. The handler treats any other arg1 value as a received
	 * response whose text is in obj.
	 */
	public final static int RESPONSE_TIMEOUT = -1;

    
	public static final String TEST_LOG = "test_logging";
    
	/**
	 * Name of instrument
	 */
	public static final String INSTRUMENT_MODEL = "instrument_model";

	/**
	 * Name of the connected device
	 */
	public static final String DEVICE_NAME = "device_name";

	/**
	 * Error code
	 */
	public static final String ERROR = "error";


	/**
	 * Closing connection code
	 */
	public static final String CLOSING = "closing";

	/**
	 * Toast text
	 */
	public static final String TOAST = "toast";

	// Types defined and used in the Service Handler
	/**
	 * State has changed
	 */
	public final static int MESSAGE_STATE_CHANGE = 1;
	/**
	 * Message received, string arrived. Added as a string part in the message
	 * object data
	 */
	public final static int MESSAGE_READ = 2;

	/**
	 * Complete Message just written
	 */
	public final static int MESSAGE_WRITE = 3;
	/**
	 * Device name, received, Device name is added as a string part in the event
	 */
	public final static int MESSAGE_DEVICE_NAME = 4;
	/**
	 * Toast message, added as a string part in the message data
	 */
	public final static int MESSAGE_TOAST = 5;
	/**
	 * Error message, error code added as a long part in the message data
	 */
	public final static int MESSAGE_ERROR = 6;
	
	/**
	 * Message triggered when the connection was closed as a reaction on close user command
	 */
	public final static int MESSAGE_CLOSING_CONNECTION = 7;
	
	/**
	 * The handler accepts this and does nothing with it, the same as MESSAGE_WRITE.
	 */
	public final static int MESSAGE_FOUND_INSTRUMENT_MODEL = 8;
	
	public final static int MESSAGE_RESPONSE = 9;
	
	/**
	 * These are compared against a long read with getLong(ERROR), so the int codes widen to long.
	 * All five values must stay distinct.
	 */
	public final static long ALERT_NOT_CONNECTED = 0L;
	public final static int ALERT_UNABLE_TO_CONNECT = 1;
	public final static int ALERT_CONNECTION_LOST = 2;
	public final static long ALERT_UNABLE_TO_RECONNECT = 3L;
	/**
	 * Expected under the CLOSING key of a MESSAGE_CLOSING_CONNECTION. Any other value shows no
	 * toast.
	 */
	public final static long CLOSING_CONNECTION = 4L;
	 
	
	public final static int REQUEST_CONNECT_DEVICE = 1;
	public final static int REQUEST_ENABLE_BT = 2;

}
