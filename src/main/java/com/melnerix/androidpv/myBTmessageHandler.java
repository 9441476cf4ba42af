/*
 * Receives the Bluetooth service's messages on an Android Handler and turns them into UI updates,
 * activity callbacks and reconnection steps. The constructor registers this handler with the
 * BluetoothCOMM singleton, so that service's events come here. The activity and the two status
 * views are held only weakly, and each message first checks that all three are still alive.
 * Incoming text and command responses go to the activity, which must implement
 * BTreceiverInterface. Connection errors become dialogs or toasts, and a lost link may start
 * automatic reconnection, depending on shared preferences. The preferences and the attempt count
 * are static, so every instance shares them.
 */
package com.melnerix.androidpv;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import interfaces.BTreceiverInterface;

import java.lang.ref.WeakReference;

import melnerix.si.btcommunication.bt.BluetoothCOMM;

import utils.Dialogs;

public class myBTmessageHandler extends Handler
{
    private static final boolean D = false;
    // Debugging
    private static final String TAG = "PV> handler";
    /**
     * Static, so each new handler replaces it with the preferences of its own activity's
     * application context.
     */
    private static SharedPreferences settings;
    /**
     * Reloaded from the "reconnect_atempts" preference string (default "5") on every connect and
     * before every reconnect; a non-numeric value makes Integer.valueOf throw
     * NumberFormatException.
     */
    private static int connnectionAttempts = 0;
    static final int maxRetries = 3;
    
    /**
     * Budget of delayed timeout callbacks. It is checked when a timeout arrives, but decremented
     * only when the delayed callback runs 2000 ms later, so two timeouts inside that window both
     * pass the check. A received response resets it to maxRetries (3).
     */
    int commandSentWaitingResponseRetries = maxRetries;
    
    WeakReference<Activity> callingActivity;
    WeakReference<TextView> statusView;
    WeakReference<ImageView> appSign;
    
    
    // connection service
    private BluetoothCOMM mCOMService;
    
    /**
     * curActivity must be non-null, because its application context is read right away; the two
     * views may be cleared later, and messages are then only logged.
     */
    public myBTmessageHandler(Activity curActivity, TextView connectionTitle, ImageView appSign)
    {     
         callingActivity = new WeakReference<Activity>(curActivity);
         statusView = new WeakReference<TextView>(connectionTitle);
         this.appSign = new WeakReference<ImageView>(appSign);
         // Only the weak reference is kept; each message reads the activity from it again.
         Activity target = callingActivity.get();
         // Passing this handler makes it the target of the service's state, read, response and
         // error messages.
         mCOMService = BluetoothCOMM.getBluetoothServiceInstance(this,true);
         settings = PreferenceManager.getDefaultSharedPreferences(target.getApplicationContext());
    }
    @Override
    public void handleMessage(Message msg)
    {
        Activity target = callingActivity.get();
        if (target == null)
        {
            Log.e(TAG, "Activity Weak reference null !!!!!");
        }           
        else
        {
            TextView w_connectionTitle = statusView.get();
            ImageView w_appSign = appSign.get();
            if ((w_connectionTitle == null ) || (w_appSign == null))
            {
                Log.e(TAG,"Status Weak reference null !!!!!");
            }           
            else
            {
                switch (msg.what)
                {
                // Only NONE, CONNECTING and CONNECTED are handled; any other arg1 value changes
                // nothing.
                case MessageDefinitions.MESSAGE_STATE_CHANGE:                         
                    // connection state is passed in arg1
                    switch (msg.arg1)
                    {
                    case BluetoothCOMM.STATE_NONE:
                        ConnectionStatus.setConnectionStatus(BluetoothCOMM.STATE_NONE, w_connectionTitle, w_appSign, target);
                        break;
                    case BluetoothCOMM.STATE_CONNECTING:
                        ConnectionStatus.setConnectionStatus(BluetoothCOMM.STATE_CONNECTING, w_connectionTitle, w_appSign, target);
                    break;
                    case BluetoothCOMM.STATE_CONNECTED:
                       ConnectionStatus.setConnectionStatus(BluetoothCOMM.STATE_CONNECTED, w_connectionTitle, w_appSign, target);
                       // A successful connection refills the attempt count and ends any reconnect
                       // state and dialog.
                       connnectionAttempts = Integer.valueOf(settings.getString("reconnect_atempts", "5"));
                       ApplicationPV.setReconnectingStatus(false);
                       Dialogs.dismissReconnectDialog();
                    break;
                    }
                    break;
                case MessageDefinitions.MESSAGE_FOUND_INSTRUMENT_MODEL:
                case MessageDefinitions.MESSAGE_WRITE:
                    break;
                // The service puts the received text in msg.obj as a String.
                case MessageDefinitions.MESSAGE_READ:
                	String readMessage = (String)msg.obj;
                    try 
                    {
                         // The activity must implement BTreceiverInterface; if it doesn't, a
                         // ClassCastException naming the activity is thrown on this handler's
                         // thread.
                         BTreceiverInterface bTreceiverListener = (BTreceiverInterface) target;
                         bTreceiverListener.gotMessage(readMessage);
                    } 
                    catch (ClassCastException e) 
                    {
                         throw new ClassCastException(target.toString() + " must implement BTreceiverInterface");
                    }	
                    break;  
                case MessageDefinitions.MESSAGE_RESPONSE:                 	
                	 // RESPONSE_TIMEOUT (-1) in arg1 marks a timeout; any other value means
                	 // msg.obj holds the response text.
                	 if (msg.arg1 == MessageDefinitions.RESPONSE_TIMEOUT)
                	 {
                		 // Once the budget reaches 0, or connecting is stopped, further timeouts
                		 // are dropped silently until a response resets the budget.
                		 if (commandSentWaitingResponseRetries > 0 && !ApplicationPV.isStopConnecting())
                		 {
	                		 // The new Handler is bound to the looper of the thread running
	                		 // handleMessage, so the callback runs on the same thread as this
	                		 // handler.
	                		 new Handler().postDelayed(new Runnable()
	                		 {
	                		      @Override
	                		      public void run()
	                		      {
	                		    	  commandSentWaitingResponseRetries--;	      
   		 					       	  try 
	    						      	{
	    						            BTreceiverInterface bTreceiverListener = (BTreceiverInterface) target;
	    						            bTreceiverListener.gotResponseTimeout();
	    						        } 
	    						      	catch (ClassCastException e) 
	    						      	{
	    						            throw new ClassCastException(target.toString() + " must implement BTreceiverInterface");
	    						        }
	                		      }
	                		 }, 2000);  // 2000 is the delay time in milliseconds.
	                 
                		 }
                	 }
                	 else
                	 {
                		 
                		// response received
                		String responseMessage = (String)msg.obj;
	                    try 
	                    {
	                         BTreceiverInterface bTreceiverListener = (BTreceiverInterface) target;
	                         bTreceiverListener.gotResponseMessage(responseMessage);
	                    } 
	                    catch (ClassCastException e) 
	                    {
	                         throw new ClassCastException(target.toString() + " must implement BTreceiverInterface");
	                    }
	                    // Reset only after the activity has handled the response, so a cast
	                    // failure above leaves the budget unchanged.
	                    commandSentWaitingResponseRetries = maxRetries;
                	 }
                	
                    break;
                    case MessageDefinitions.MESSAGE_DEVICE_NAME:
                        // show the connected device's name
                        String mConnectedDeviceName = msg.getData().getString(MessageDefinitions.DEVICE_NAME);
                           
                        Toast.makeText(target.getApplicationContext(), "Connected to " + mConnectedDeviceName, Toast.LENGTH_SHORT).show();
                        break;
                    case MessageDefinitions.MESSAGE_TOAST:                   
                        Toast.makeText(target.getApplicationContext(), msg.getData().getString(MessageDefinitions.TOAST), Toast.LENGTH_SHORT).show();
                        break;

                    case MessageDefinitions.MESSAGE_ERROR:

                        // Unable-to-connect, not-connected and unable-to-reconnect alerts are
                        // suppressed while the service is reconnecting. Connection-lost, below, is
                        // handled in every state.
                        if (mCOMService.getReconnectState() != BluetoothCOMM.STATE_RECONNECTING)
                        {
                            if (msg.getData().getLong(MessageDefinitions.ERROR) == MessageDefinitions.ALERT_UNABLE_TO_CONNECT)
                            {
                                Dialogs.dismissReconnectDialog();
                                Dialogs.launchAlertDialog(R.string.unable_to_connect_message,
                                        target);
                            }

                            // Bundle.getLong returns 0 when the key is missing, and 0 equals
                            // ALERT_NOT_CONNECTED, so an error message without an ERROR entry is
                            // treated as not connected.
                            if (msg.getData().getLong(MessageDefinitions.ERROR) == MessageDefinitions.ALERT_NOT_CONNECTED)
                            {
                                if (!ApplicationPV.isStopConnecting())
                                    Dialogs.launchAlertDialog(R.string.not_connected, target);
                            }
                            
                            if (msg.getData().getLong(MessageDefinitions.ERROR) == MessageDefinitions.ALERT_UNABLE_TO_RECONNECT)
                            {
                            	Dialogs.dismissReconnectDialog();
                                Dialogs.launchAlertDialog(R.string.unable_to_reconnect_message,
                                        target);
                            }
                        }

                        if (msg.getData().getLong(MessageDefinitions.ERROR) == MessageDefinitions.ALERT_CONNECTION_LOST)
                        {
                        	// Automatic reconnection is off unless the "auto_reconnect_on_loss"
                        	// preference is true.
                        	Boolean reconnectEnabledPref = settings.getBoolean("auto_reconnect_on_loss", false);
                           // connection terminated (BTCommService steel is runing)
                           ConnectionStatus.setConnectionStatus(BluetoothCOMM.STATE_NONE, w_connectionTitle, w_appSign, target);

                           if (reconnectEnabledPref)
                           {
                               // With reconnect enabled but no last device recorded, nothing is
                               // shown beyond the status change above.
                               if (mCOMService.getLastConnectedDevice() != null)
                               {
                                   Log.d(TAG + " reconnect", "Reconnecting num:" + connnectionAttempts + " last device->" + mCOMService.getLastConnectedDevice());
                                   // A pressed disconnect button suppresses both the progress
                                   // dialog and the reconnect call.
                                   if (!ApplicationPV.isDisconnectButtonPressed()) 
                                   {
                                       ApplicationPV.setReconnectingStatus(true);
                                       Dialogs.launchProgressDialog("Connection lost. ", "Reconnecting. Please wait...", target);
                                   }
                                   // Reconnect is skipped if the service already reports
                                   // STATE_CONNECTED. The attempt count is read fresh so that a
                                   // changed preference applies.
                                   if (mCOMService.getConnectionState() != BluetoothCOMM.STATE_CONNECTED && !ApplicationPV.isDisconnectButtonPressed())
                                   {
                                	   connnectionAttempts = Integer.valueOf(settings.getString("reconnect_atempts", "5")); 
                                	   mCOMService.reconnect(connnectionAttempts);
                                       Toast.makeText(target.getApplicationContext(), "Reconnecting to " + mCOMService.getLastConnectedDevice(), Toast.LENGTH_SHORT).show();
                                   }
                               }
                           }

                           // Without auto-reconnect, the user gets an alert instead, unless they
                           // disconnected on purpose.
                           if (!reconnectEnabledPref && !ApplicationPV.isDisconnectButtonPressed())
                               Dialogs.launchAlertDialog(R.string.connection_lost_message, target);
                        }

                        break;

                    case MessageDefinitions.MESSAGE_CLOSING_CONNECTION:

                        // The toast appears only when the CLOSING entry equals CLOSING_CONNECTION
                        // (4).
                        if (msg.getData().getLong(MessageDefinitions.CLOSING) == MessageDefinitions.CLOSING_CONNECTION)
                            Dialogs.launchAlertToast("Closing connection. Please wait...", target);

                        break;
                    }
                }
        }

    }
}
