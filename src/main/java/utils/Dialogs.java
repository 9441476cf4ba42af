/*
 * Shows toasts, an alert and a reconnect progress dialog. The alert and reconnect dialogs are kept
 * in static slots of ApplicationPV so that other code can cancel them later. Each dismiss method
 * cancels the stored dialog only if one is stored and then clears the slot, so repeated calls do
 * nothing.
 */
package utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.melnerix.androidpv.ApplicationPV;

public class Dialogs {
    /**
     * Object tag name used for debug.
     */
    private static final String TAG = "PV> connection dialogs";
    /**
     * Debugging.
     */
    static final boolean D = false;

    public static void launchAlertToast(String text, Context context){
        Toast.makeText(context,text,Toast.LENGTH_SHORT).show();
    }
    public static void launchAlertDialog(int resID, Context context) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("Alert");
        alert.setMessage(context.getResources().getString(resID));
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        // show returns the displayed dialog, which is stored so that dismissAlertDialog can cancel
        // it.
        AlertDialog dialog = alert.show();
        ApplicationPV.setAlertConnectiondialog(dialog);
    }

    public static void dismissAlertDialog() {
        if (ApplicationPV.getAlertConnectiondialog() != null) {
            ApplicationPV.getAlertConnectiondialog().cancel();
            ApplicationPV.setAlertConnectiondialog(null);
        }
    }

    public static void launchProgressDialog(String title, String message, Context context) {
        ProgressDialog reConnectiondialog = ProgressDialog.show(context, title, message, true);
        // Not cancelable, so the user cannot close it with back; it closes only through
        // dismissReconnectDialog.
        reConnectiondialog.setCancelable(false);
        // If a reconnect dialog is already stored, it is logged and closed, and the new one is
        // stored in its place.
        if (ApplicationPV.getReConnectiondialog() == null) {
            ApplicationPV.setReConnectiondialog(reConnectiondialog);
        } else {
            Log.e(TAG,"Reconnect dialog problem !!!!");
            // Must run before the new dialog is stored, because dismissReconnectDialog cancels
            // whatever dialog is in the slot.
            dismissReconnectDialog();
            ApplicationPV.setReConnectiondialog(reConnectiondialog);
        }

    }

    public static void dismissReconnectDialog() {
        if (ApplicationPV.getReConnectiondialog() != null) {
            ApplicationPV.getReConnectiondialog().cancel();
            ApplicationPV.setReConnectiondialog(null);
        }
    }

    /**
     * Each call does nothing when its slot is empty.
     */
    public static void dismissConnectionDialogs() {
        dismissAlertDialog();
        dismissReconnectDialog();
    }


}
