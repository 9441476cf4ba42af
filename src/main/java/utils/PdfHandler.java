package utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.melnerix.androidPV.R;

import IOModule.IoFileManagerPackage.FileManipulator;

import java.io.File;
import java.io.IOException;

/**
 * Opens a PDF shipped in the assets. A viewer app cannot read the assets, so the file is first
 * copied into the app's folder on external storage and handed to the viewer through a FileProvider.
 */
public class PdfHandler {
    private static final String TAG = "PV> PdfHandler";
    private final Activity activity;

    public PdfHandler(Activity activity) {
        this.activity = activity;
    }

    public void openPdf(String asset) {
        String outputPath = FileManipulator.getSDcardMelnerixDirLocation() + "/";
        try {
            AssetCopy.copyAssets(activity, asset, outputPath);
        } catch (IOException e) {
            Log.e(TAG, "Copying " + asset + " failed: " + e.getMessage());
            Toast.makeText(activity, activity.getString(R.string.dialog_pdf_not_copied), Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".files", new File(outputPath + asset));
        intent.setDataAndType(uri, "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, activity.getString(R.string.dialog_no_pdf_viewer), Toast.LENGTH_LONG).show();
        }
    }
}
