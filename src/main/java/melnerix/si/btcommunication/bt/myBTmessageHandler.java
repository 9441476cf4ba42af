/*
 * Android Handler that turns Bluetooth service messages into UI actions on the activity it was
 * built with. Incoming text and command responses go to that activity through BTreceiverInterface.
 * Device-name and toast messages become toasts, and closing or connection-error messages open
 * dialogs. The activity is held weakly, so a message arriving after it is gone is logged and
 * dropped. Response timeouts are retried through a counter that any delivered response resets to
 * maxRetries.
 */
package melnerix.si.btcommunication.bt;

import GeneralUtils.StaticDialogs;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import melnerix.si.btcommunication.R;

public class myBTmessageHandler extends Handler {
	// Debugging
    private static final String TAG = "ActivationHandler";
    private static final boolean D = false;

    /**
     * Number of response timeouts passed on before further ones are dropped; see the
     * MESSAGE_RESPONSE case.
     */
    static final int maxRetries = 3;

    // Layout Views
    WeakReference<TextView> statusView;
    /**
     * Weak so that a pending message does not keep a finished activity alive.
     */
    WeakReference<Activity> callingActivity;
    
    /**
     * Shared service instance, queried here only for its reconnect state.
     */
    private BluetoothCOMM mCOMService = null;
	private static SharedPreferences settings;
	
	
	public myBTmessageHandler(Activity activity, TextView status) {
		callingActivity=new WeakReference<Activity>(activity);
		statusView=new WeakReference<TextView>(status);
		// Only the weak reference is kept; each message reads the activity from it again.
		Activity target = callingActivity.get();
		mCOMService=BluetoothCOMM.getBluetoothServiceInstance(false);
	   	// settings is static, so each new handler replaces the preferences seen by all instances.
	   	// A null activity makes this line throw NullPointerException.
	   	settings = PreferenceManager.getDefaultSharedPreferences(target.getApplicationContext());		
	}

	/**
	 * Drops by one for each delivered timeout and returns to maxRetries on any response. With
	 * maxRetries 3, three timeouts in a row reach gotResponseTimeout and a fourth is ignored until
	 * a response arrives.
	 */
	int commandSentWaitingResponseRetries = maxRetries;
	 
	@Override
    public void handleMessage(Message msg) {
		Activity target = callingActivity.get();
		if (target == null)
		{
			Log.e(TAG, "Activity Weak reference null !!!!!");
			return;
		}

        switch (msg.what) {
        case MessageDefinitions.MESSAGE_STATE_CHANGE:
            break;
        case MessageDefinitions.MESSAGE_READ:
              String readMessage = (String) msg.obj;
			try {
				// The cast is the only check that the activity implements BTreceiverInterface; a
				// failure is rethrown naming the activity, on the handler's thread.
				BTreceiverInterface bTreceiverListener = (BTreceiverInterface)target;
				bTreceiverListener.gotMessage(readMessage);
			} catch (ClassCastException e) {
				// The activity doesn't implement the interface, throw exception
				throw new ClassCastException(target.toString() + " must implement BTreceiverInterface");
			}
            break;
        case MessageDefinitions.MESSAGE_DEVICE_NAME:
            String mConnectedDeviceName = msg.getData().getString(
                    MessageDefinitions.DEVICE_NAME);
            Toast.makeText(target.getApplicationContext(),
                    "Connected to "
                            + mConnectedDeviceName, Toast.LENGTH_SHORT)
                    .show();

            break;
        case MessageDefinitions.MESSAGE_TOAST:
            Toast.makeText(target.getApplicationContext(),
                    msg.getData().getString(MessageDefinitions.TOAST), Toast.LENGTH_SHORT)
                    .show();
            break;

        case MessageDefinitions.MESSAGE_CLOSING_CONNECTION:
            // Any other closing value shows no dialog.
            long closingValue = msg.getData().getLong(MessageDefinitions.CLOSING);
            if (closingValue == MessageDefinitions.CLOSING_CONNECTION)
            {
	            StaticDialogs.showError(target, "Closing connection. Please wait...");
            }
            break;

        case MessageDefinitions.MESSAGE_ERROR:
            // Alerts only while no reconnect runs. CONNECTION_LOST (2) and other
            // codes show no dialog.
            if (mCOMService.getReconnectState() != BluetoothCOMM.STATE_RECONNECTING) {
                if (msg.getData().getLong(MessageDefinitions.ERROR) == ConnectionStatusDefinitions.UNABLE_TO_CONNECT)
                {
                    StaticDialogs.launchAlertDialog(R.string.unable_to_connect_to_instrument, target);
                }
                if (msg.getData().getLong(MessageDefinitions.ERROR) == ConnectionStatusDefinitions.NOT_CONNECTED) {
                    StaticDialogs.launchAlertDialog(R.string.not_connected, target);
                }
                if (msg.getData().getLong(MessageDefinitions.ERROR) == ConnectionStatusDefinitions.UNABLE_TO_RECONNECT)
                {
                    StaticDialogs.launchAlertDialog(R.string.unable_to_reconnect_message, target);
                }
            }
            break;
        case MessageDefinitions.MESSAGE_RESPONSE:
            
        	// arg1 carries the status: RESPONSE_TIMEOUT (-1) takes the retry path, and any other
        	// value is treated as a reply whose text is in obj.
        	if (msg.arg1== MessageDefinitions.RESPONSE_TIMEOUT)
        	{
        		//Retry command
        		if (commandSentWaitingResponseRetries>0)
        		{
        			// The retry is delayed 2000 ms on a Handler bound to the current thread's
        			// looper. The counter drops only when the runnable runs, so two timeouts
        			// within those 2 s both pass the check at the same count.
        			new Handler().postDelayed(new Runnable() {
        			    @Override
        			    public void run() {
        			    	commandSentWaitingResponseRetries--;
                			try {
        						// Uses the target captured when the message arrived, not a fresh
        						// read of the weak reference.
        						BTreceiverInterface bTreceiverListener = (BTreceiverInterface)target;
        						bTreceiverListener.gotResponseTimeout();
        					} catch (ClassCastException e) {
        						// The activity doesn't implement the interface, throw exception
        						throw new ClassCastException(target.toString() + " must implement BTreceiverInterface");
        					}
        					return;
        			    }
        			}, 2000);

        		}
        	}
        	else
        	{
                String responseMessage = (String) msg.obj;
        		try {
        			BTreceiverInterface bTreceiverListener = (BTreceiverInterface)target;
        			bTreceiverListener.gotResponseMessage(responseMessage);
        		} catch (ClassCastException e) {
        			// The activity doesn't implement the interface, throw exception
        			throw new ClassCastException(target.toString() + " must implement BTreceiverInterface");
        		}

        	 	// A delivered response restores the full retry budget for the next command.
        	 	commandSentWaitingResponseRetries=maxRetries;
        	}
        	break;
        default:
            break;
        }
    }
	
}
