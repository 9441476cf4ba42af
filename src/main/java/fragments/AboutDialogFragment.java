/*
 * Builds the About alert from the hosting activity's package info, reading the version name each
 * time the dialog is created and formatting it into the dialog_about_version string.
 */
package fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.melnerix.androidPV.R;

/**
 * The About dialog: the application's name and version.
 */
public class AboutDialogFragment extends DialogFragment {

    public static AboutDialogFragment newInstance() {
        return new AboutDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        // Starts empty so the message still formats if the package lookup fails.
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // the version line is left without a number
            e.printStackTrace();
        }
        // The OK button has a null listener, so a click only closes the dialog.
        return new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(getString(R.string.dialog_about_version, versionName))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
