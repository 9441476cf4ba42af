/*
 * Shows one-button alert dialogs from a string resource or a message text, plus a plain toast
 * helper. The message variants all funnel into the three-argument showError, which builds the
 * dialog, runs an optional DialogClosedEvent after OK, and logs each message. When building or
 * showing a dialog fails, both dialog methods log the failure and fall back to a long toast on the
 * application context.
 */
package GeneralUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

public class StaticDialogs
{
    /**
     * Log tag for every entry this class writes.
     */
    private static final String TAG = "Dialogs";

    static public void launchAlertDialog(int resID, Context context)
    {
        try
        {
            // A failure while building or showing, such as a context that cannot host a dialog
            // window, lands in the catch below, which reports it as a toast instead.
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setTitle("Alert");
            alert.setMessage(context.getResources().getString(resID));
            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    dialog.dismiss();
                }
            });
            alert.show();
        }
        catch (Exception ex)
        {
            Log.e(TAG, "showError failed... the error message was: " + context.getResources().getString(resID) + " exception: " + ex.getMessage());
            // The toast uses the application context, which needs no window, so the message can
            // still reach the user when the dialog could not be shown.
            Toast.makeText(context.getApplicationContext(), "Error:" + context.getResources().getString(resID) + " exception: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    static public void showErrorDialog(String Message, Activity activity){
        // Arguments are passed in the opposite order to this method's own parameters.
        StaticDialogs.showError(activity, Message);
    }

    static public void showErrorToast(Context applicationcontext, String message){
        Toast.makeText(applicationcontext, message, Toast.LENGTH_LONG).show();
    }

    static public void showError(Context context, String message)
    {
        showError(context, message, null);
    }

    /**
     * Produces the same dialog and error-level log entry as showError; only the name differs.
     */
    static public void showMessage(Context context, String message)
    {
        showError(context, message);
    }

    static public void showMessage(Context context, String message, DialogClosedEvent dialogClosedEvent)
    {
        showError(context, message, dialogClosedEvent);
    }

    static public void showError(Context context, String message, final DialogClosedEvent dialogClosedEvent)
    {
        try
        {
            Log.e(TAG, "showError(), message: " + message);

            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            // The title is the name field of the app's ApplicationInfo.
            alertDialog.setTitle(context.getApplicationContext().getApplicationInfo().name);
            alertDialog.setMessage(message);

            // The callback runs only from this OK listener, so dismissing the dialog any other way
            // never calls it.
            alertDialog.setButton("OK", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    // Dismissing first means the callback runs with this dialog already closed and
                    // can open another one.
                    dialog.dismiss();
                    if(dialogClosedEvent != null)
                        dialogClosedEvent.onDialogClosed();
                }
            });
            alertDialog.show();
        }
        catch (Exception ex)
        {
            Log.e(TAG, "showError failed... the error message was: " + message + " exception: " + ex.getMessage());
            Toast.makeText(context.getApplicationContext(), "Error:" + message + " exception: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Callback for the end of a message dialog; it fires after OK is pressed, and callers may pass
     * null when they need none.
     */
    public static interface DialogClosedEvent
    {
        public void onDialogClosed();
    }
}
