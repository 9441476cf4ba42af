package privaro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.melnerix.androidPV.R;
import com.melnerix.androidpv.ApplicationPV;

import fileManipulator.FileManipulations;

import java.io.File;

/**
 * Checks and messages shared by the privaro screens.
 */
public class ContextHelpers
{
    /**
     * True when the file can be opened for reading. Otherwise, with showMessage, an alert names
     * the missing file. A null file counts as missing.
     */
    public static boolean CheckForDataExistence(File file, boolean showMessage, Context context)
    {
        if (FileManipulations.fileExists(file))
            return true;
        if (showMessage)
            displayAlert(context.getString(R.string.dialog_data_not_found, file == null ? "" : file.getName()), context);
        return false;
    }

    /**
     * A string resource read through the application context.
     */
    public static String getStringFromValues(int resId)
    {
        return ApplicationPV.getSingletonContext().getString(resId);
    }

    /**
     * Shows message with an OK button under the application's name and returns the shown alert.
     */
    public static AlertDialog displayAlert(String message, Context context)
    {
        AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                })
                .create();
        alert.show();
        return alert;
    }
}
