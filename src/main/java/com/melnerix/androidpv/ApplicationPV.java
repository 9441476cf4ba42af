/*
 * Holds process-wide state for the app in static fields: the Application instance as a Context,
 * the current measurement results, the reconnect flags and the reconnect and alert dialogs, plus
 * intent extra keys and numeric codes that activities share. onCreate starts Crashlytics through
 * Fabric and then stores itself, so getSingletonContext returns null until Android has created the
 * Application. The dialog accessors are synchronized on ApplicationPV.class. The reconnect and
 * stop flags are volatile so other threads see their writes, while disconnectButtonPressed and
 * measurementResult are neither volatile nor guarded.
 */
package com.melnerix.androidpv;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import measurements.MeasurementResults;

/**
 * Main application class
 */
public class ApplicationPV extends Application {
    /**static application Context*/
    private static Context mContext;
    /**
     * Reconnecting status object
     */
    public static volatile Boolean reconnecting = false;
    /**
     * Will stop re-connecting thread if true.
     */
    static volatile boolean stopConnecting = false;

    /**
     * Used to find whether disconnect button was pressed.
     */
    static boolean disconnectButtonPressed = false;
    /**
     * Starts as an object built from an empty string, not null, so readers get an object until
     * setMeasurementResult replaces it.
     */
    public static MeasurementResults measurementResult = new MeasurementResults("");

    static ProgressDialog reConnectiondialog = null;

    static AlertDialog alertConnectiondialog = null;

    public static MeasurementResults getMeasurementResult() {
        return measurementResult;
    }

    public static void setMeasurementResult(MeasurementResults measurementResult) {
        ApplicationPV.measurementResult = measurementResult;
    }

    /**
     * All four dialog accessors lock the same class monitor, so a read never overlaps a write of
     * either dialog reference.
     */
    public static synchronized ProgressDialog getReConnectiondialog() {
        return reConnectiondialog;
    }

    public static synchronized void setReConnectiondialog(ProgressDialog reConnectiondialog1) {
        reConnectiondialog = reConnectiondialog1;
    }

    public static synchronized AlertDialog getAlertConnectiondialog() {
        return alertConnectiondialog;
    }

    public static synchronized void setAlertConnectiondialog(AlertDialog alertConnectiondialog1) {
        alertConnectiondialog = alertConnectiondialog1;
    }

    public static boolean isDisconnectButtonPressed() {
        return disconnectButtonPressed;
    }

    public static void setDisconnectButtonPressed(boolean disconnectButtonPressed) {
        ApplicationPV.disconnectButtonPressed = disconnectButtonPressed;
    }

    public static boolean isStopConnecting() {
        return stopConnecting;
    }

    public static void setStopConnecting(boolean stopConnecting) {
        ApplicationPV.stopConnecting = stopConnecting;
    }

    public static Boolean getReconnectingStatus() {
        return reconnecting;
    }

    public static void setReconnectingStatus(Boolean reconnecting1) {
        // Replaces the Boolean reference itself; the volatile write makes the new value visible to
        // the re-connecting thread.
        reconnecting = reconnecting1;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // Assigned only after Crashlytics is initialised, so the static context is available from
        // this point on.
        mContext = this;
    }

    /**
     * Get static context
     */
    public static Context getSingletonContext() {
        return mContext;
    }

    /**
     * Static Intent Bundle
     */
    public interface activityIntentExtras {
        public final String UPDATE_MEMORY_LIST_PARCEL = "GeneralObjectParceledForUpdate";
        public final String ACTIVITY_ID = "callingIntentActivityId";
        public final String UPDATE_GENERAL_OBJECT = "GeneralObjectUpdateFrom";
        public final String NEW_FILE_TEXT_CONTENT = "newFileContentToText";
        public final String NEW_FILE_IMAGE_CONTENT = "saveImageToFile";
        public final String TEXT_CONTENT_FROM_SAVED_FILE = "newFileContentFromText";
        public final String IMAGE_CONTENT_FROM_SAVED_FILE = "savedImageFromFile";
        public final String OPEN_FILE_SAVE_DIALOG = "OpenSaveFileDialog";

        /**
         * Key for the current file content type.
         */
        public final String FILE_CONTENT_TYPE = "fileContentType";
    }

    /**
     * Static Request codes
     */
    public interface activityRequestCodes {
        public final int REQUEST_CODE_TEXT = 20001;
        public final int REQUEST_CODE_IMAGE = 20001;
    }

    /**
     * Identifies the activity an intent came from, so that the receiving activity
     * can perform the suitable task.
     */
    public interface activityIdSenderConstants {
        /**
         * Distinct values from 10001 to 10005, so a receiver can branch on which sender started
         * it.
         */
        public final int UPDATE_MEMORY_LIST = 10001;
        public final int EDIT_FROM_INSTRUMENT = 10002;
        public final int EDIT_FROM_DATABASE = 10003;
        public final int FILE_MANIP_SAVE_FILE = 10004;
        public final int FILE_MANIP_OPEN_FILE = 10005;
    }
}
