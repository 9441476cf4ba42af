package utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.melnerix.androidPV.R;

import IOModule.IoFileManagerPackage.FileManipulator;

import java.io.File;
import java.io.IOException;

/**
 * Opens a PDF shipped in the assets. A viewer app cannot read the assets, so the file is first
 * copied into the app's folder on external storage.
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
        intent.setDataAndType(Uri.fromFile(new File(outputPath + asset)), "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, activity.getString(R.string.dialog_no_pdf_viewer), Toast.LENGTH_LONG).show();
        }
    }
}
