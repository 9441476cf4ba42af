/*
 * Runs the app's start screen, which prepares local files and manages the Bluetooth link to a
 * measuring instrument. onCreate makes sure two database files exist, copying them from assets
 * when they are missing. It then sets up the action-bar status view, warns when Bluetooth or
 * external storage is missing, and wires the buttons. When no permission needs asking, it also
 * copies demo files on first run and migrates files from an old directory. onStart builds the
 * message handler and either asks the system to enable Bluetooth or obtains the BluetoothCOMM
 * instance. Connect, reconnect and disconnect requests come from buttons or the menu; device
 * choices return through onActivityResult and are stored in default preferences for later
 * reconnects.
 */
package com.melnerix.androidpv;

import GeneralHelper.FileUtils;

import IOModule.IoFileManagerPackage.FileManipulator;
import IOModule.IoPhyPackage.FileHelpers;
import IOModule.IoPhyPackage.dataBaseCopier;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import fragments.AboutDialogFragment;
import fragments.ErrorDialogFragment;

import interfaces.BTconnectStatusInterface;
import interfaces.BTreceiverInterface;

import mitano.view.MeasurementTabViewerActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import melnerix.si.btcommunication.bt.BluetoothCOMM;
import melnerix.si.btcommunication.bt.BluetoothException;
import melnerix.si.btcommunication.bt.ICompletionListener;

import preferences.PreferenceActivity;

import privaro.instrumentMemoryListActivity;

import utils.AssetCopy;
import utils.Dialogs;
import utils.PdfHandler;

/**
 * Serves as the click listener for all seven buttons and implements the Bluetooth receiver and
 * status interfaces, whose five callbacks at the end of the class are empty.
 */
public class MainActivity extends AppCompatActivity implements
        View.OnClickListener, MessageDefinitions, BTreceiverInterface, BTconnectStatusInterface {
    /**
     * Default-preferences key for the MAC address of the last chosen device; it is written in
     * onActivityResult and read by ConnectToLastInstrument, where an empty value means no earlier
     * device.
     */
    private final String PREFERENCES_BT_DEVICE_KEY = "btdevice";
    /**
     * Key for the display name of the chosen device, which setButtons appends to the reconnect
     * button label; "----" is used when nothing is stored.
     */
    private final String PREFERENCES_BT_SELECTED_KEY = "btdevice_selected_name";
    /**
     * Static and assigned in onCreate, so setButtons and onKeyDown need onCreate to have run
     * first; FirstRun and CopyFilesFromOldLocation use a separate local "EurolinkPV" preferences
     * file instead.
     */
    private static SharedPreferences settings;
    /**
     * Read on every connect attempt and passed as the second argument of BluetoothCOMM.connect; it
     * defaults to false.
     */
    private final String PREFERENCES_OLD_CONNECTION_METHOD = "oldbtconnectionmethod";

    private final static String TAG = "PV> main";
    public final static boolean D = false;
    /**
     * Fallback that getInstrumentCharset assigns lazily when no instrument charset has been set.
     */
    public static final Charset DEFAULT_CHARSET = Charset.forName("Cp1252");

    /**
     * Request codes that onActivityResult switches on: 101 for the device list and 102 for the
     * enable-Bluetooth prompt.
     */
    public static final int REQUEST_CONNECT_DEVICE = 101;
    public static final int REQUEST_ENABLE_BT = 102;

    /**
     * Permission request codes derived from this base: Bluetooth 2911, camera 2912, audio 2913 and
     * external media 2909, so each case in onRequestPermissionsResult stays distinct.
     */
    public static final int REQUEST_PERMISSIONS = 2900;
    public static final int REQUEST_BLUETOOTH_PERMISSION = REQUEST_PERMISSIONS + 11;
    public static final int REQUEST_CAMERA_PERMISSION = REQUEST_PERMISSIONS + 12;
    public static final int REQUEST_AUDIO_PERMISSION = REQUEST_PERMISSIONS + 13;
    public static final int REQUEST_EXTERNAL_MEDIA_WRITE_READ = REQUEST_PERMISSIONS + 9;

    /**
     * Replaced with a new handler bound to this activity's status views on every onStart.
     */
    private static myBTmessageHandler mHandler;
    /**
     * Public and static, so the connection object outlives this activity; setupBT assigns it, and
     * the back key clears it when disconnect_on_app_exit is set.
     */
    public static BluetoothCOMM mCOMService = null;
    TextView connectionTitle = null;
    ImageView appSign;
    private BluetoothAdapter mBluetoothAdapter = null;
    ProgressDialog closingConnectiondialog = null;

    private Button buttonModuleEditor = null, buttonIVCurveVIewer = null,
            buttonHelp = null, buttonAbout = null;

    private Button buttonDisConnect;
    private Button buttonConnect;
    private Button buttonReConnect;
    /**
     * Stays null until getInstrumentCharset first runs and fills in the default.
     */
    private Charset instrumentCharset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs first; a failed database copy is shown in an error dialog, but the rest of the
        // setup still continues.
        try {
            checkIfDataBaseExists();
        } catch (Exception e) {
            showErrorDialog("Error: " + e.toString());
            e.printStackTrace();
        }
        ActionBar actionBar = getSupportActionBar();
        View mActionBarView = getLayoutInflater().inflate(R.layout.action_connectstatus, null);
        actionBar.setCustomView(mActionBarView);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.ics_blue));

        connectionTitle = findViewById(R.id.connected_status_text);
        appSign = findViewById(R.id.melnerixSign);
        // Shows the disconnected state until setupBT can read the real connection state.
        ConnectionStatus.setConnectionStatus(BluetoothCOMM.STATE_NONE, connectionTitle, appSign, this);

        // Must be assigned before setButtons, which reads the stored device name from it.
        settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Get local Bluetooth adapter
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // If the adapter is null, then Bluetooth is not supported
        if (mBluetoothAdapter == null) {
            Toast.makeText(getApplicationContext(), "Error: Bluetooth is not available", Toast.LENGTH_LONG).show();
            showErrorDialog("Error: Bluetooth is not available");
        }
        if (!isExternalStorageAvailable()) {
            Toast.makeText(getApplicationContext(), "Error: SD card / External storage is not available.", Toast.LENGTH_LONG).show();
            showErrorDialog("Error: SD card / External storage is not available.");
        }
        setButtons();
        restoreDialogs();
        // CheckPermissions2 returns false when nothing needs asking or the API level is below M,
        // and the file copies then run at once; when it shows the permission dialog, they are
        // skipped for this launch.
        if (!CheckPermissions2())
        {
            FirstRun();
            CopyFilesFromOldLocation();
        }
    }

    /**
     * Migrates files once, guarded by the "changelocation" flag; the flag is written only when
     * CopyFiles reports success, so a failure is retried on the next launch.
     */
    private void CopyFilesFromOldLocation() {
        SharedPreferences settings = getSharedPreferences("EurolinkPV", MODE_PRIVATE);
        boolean changelocation = settings.getBoolean("changelocation", false);
        String outputPath = FileManipulator.getSDcardMelnerixDirLocation() + "/";
        File dir = new File(outputPath);
        if (!dir.exists()) {
            // Creates the target directory before copying, so that files can be written into it by
            // name.
            dir.mkdirs();
        }
        if (!changelocation) {
            // CopyFiles returns false only when storage is not writable; errors while listing or
            // copying are printed and still count as success, so the flag is set anyway.
            if(!CopyFiles())
            {
                Toast.makeText(getApplicationContext(), "SD card not available, appllication needs external storage to run", Toast.LENGTH_LONG).show();
            }
            else
            {
                SharedPreferences.Editor e = settings.edit();
                e.putBoolean("changelocation", true);
                e.apply();
                Toast.makeText(getApplicationContext(), "Files copied from old location.", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Shows the reconnecting progress dialog again when the activity is recreated during a
     * reconnect, because onPause dismisses the connection dialogs.
     */
    private void restoreDialogs() {
        if (mCOMService != null)
        {
            if (mCOMService.getReconnectState() == BluetoothCOMM.STATE_RECONNECTING)
            {
                if (ApplicationPV.getReconnectingStatus())
                {
                    Dialogs.launchProgressDialog("Connection lost. ", "Reconnecting. Please wait...", this);
                }
            }
        }
    }

    /**
     * Called from both onCreate and onResume, so the reconnect label picks up a device name saved
     * by onActivityResult while this activity was paused.
     */
    private void setButtons() {
        buttonModuleEditor = findViewById(R.id.button_pv_module_editor);
        buttonModuleEditor.setOnClickListener(this);
        buttonIVCurveVIewer = findViewById(R.id.button_iv_curve_viewer);
        buttonIVCurveVIewer.setOnClickListener(this);
        buttonHelp = findViewById(R.id.button_help);
        buttonHelp.setOnClickListener(this);
        buttonAbout = findViewById(R.id.button_about);
        buttonAbout.setOnClickListener(this);

        buttonConnect = findViewById(R.id.button_connect);
        buttonConnect.setOnClickListener(this);

        buttonReConnect = findViewById(R.id.button_reconnect);
        buttonReConnect.setOnClickListener(this);
        String name = settings.getString(PREFERENCES_BT_SELECTED_KEY, "----");
        String originalTest = getString(R.string.reconnect);
        buttonReConnect.setText("");
        // Builds a two-line label, for example the reconnect text followed by "----" when no
        // device has been chosen yet.
        buttonReConnect.setText(originalTest + "\n" + name);

        buttonDisConnect = findViewById(R.id.button_disconnect);
        buttonDisConnect.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Builds a new handler for each start, so messages update this instance's current
        // connectionTitle and appSign views.
        mHandler = new myBTmessageHandler(this, connectionTitle, appSign);
        checkBTStatus();
    }

    /**
     * When Bluetooth is off, the system enable prompt is shown and its REQUEST_ENABLE_BT result
     * either runs setupBT or finishes the activity; when there is no adapter, nothing happens.
     */
    private void checkBTStatus() {
        // If BT is not on, request that it be enabled.
        // setupBT() will then be called during onActivityResult
        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            } else {
                setupBT();
            }

        }
    }

    private void setupBT() {
        // Initialize the BluetoothCOMM to perform bluetooth connections
        mCOMService = BluetoothCOMM.getBluetoothServiceInstance(true);
        if (mCOMService == null) {
            Log.e(TAG, "Error getting BT service instance");
        }
        // Reads the live connection state, so a connection that survives the activity being
        // recreated is still shown as connected.
        ConnectionStatus.setConnectionStatus(mCOMService.getConnectionState(), connectionTitle, appSign, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with restoreDialogs, which shows the reconnect dialog again when the activity
        // comes back.
        Dialogs.dismissConnectionDialogs();
    }

    @Override
    public void onResume() {
        super.onResume();
        setButtons();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Only the back key is consumed and returns true; every other key returns false so the
        // default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With disconnect_on_app_exit set, the activity closes; otherwise the home screen is
            // brought up and the activity and its connection stay alive.
            if (settings.getBoolean("disconnect_on_app_exit", false)) {  /* disconnect on exit */
                if (mCOMService != null) {
                    mCOMService.disconnect_onRequest();
                }
                // When the user already pressed disconnect, the activity finishes at once;
                // otherwise it waits 3000 ms so that disconnect_on_app_exit's disconnect request
                // can proceed first.
                if (ApplicationPV.isDisconnectButtonPressed())
                    finish();
                else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (closingConnectiondialog != null)
                                closingConnectiondialog.cancel();
                            finish();
                        }
                    }, 3000);
                }
                // Repeats the outer condition, so it always holds at this point and the shared
                // service reference is always cleared on this path.
                if (settings.getBoolean("disconnect_on_app_exit", false)) {
                    mCOMService = null;
                }
            } else {        /* else go back to Home page */
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            }
        } else {
            result = false;
        }
        return result;
    }

    private void setInstrumentCharset(Charset charset) {
        this.instrumentCharset = charset;
    }

    /**
     * Lazily sets the default on first use; a later setInstrumentCharset call replaces it.
     */
    private Charset getInstrumentCharset() {
        if (instrumentCharset == null)
            setInstrumentCharset(DEFAULT_CHARSET);
        return instrumentCharset;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Read on each result, so a change made in the settings takes effect on the next connect.
        boolean useOldConnectionMethod = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(PREFERENCES_OLD_CONNECTION_METHOD, false);
        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE:
                // When DeviceListActivity returns with a device to connect
                if (resultCode == Activity.RESULT_OK) {
                    // Get the device MAC address
                    String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    // Both the address and the name are saved before connecting, so the reconnect
                    // button and ConnectToLastInstrument can reuse this device even if the
                    // connection fails.
                    String name = data.getExtras().getString(DeviceListActivity.BLUETOOTH_DEVICE_EXTRAKEY);
                    // Get the BluetoothDevice object
                    BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
                    SharedPreferences.Editor e = settings.edit();
                    e.putString(PREFERENCES_BT_DEVICE_KEY, address);
                    e.putString(PREFERENCES_BT_SELECTED_KEY, name);
                    e.apply();
                    // Clears the flag that DisconnectInstrument sets, so onKeyDown no longer
                    // finishes immediately on the strength of an earlier disconnect.
                    ApplicationPV.setDisconnectButtonPressed(false);
                    // Attempt to connect to the BT-ID device
                    if (mCOMService.getConnectionState() != BluetoothCOMM.STATE_CONNECTED) {
                        mCOMService.connect(device, useOldConnectionMethod, true);
                    }
                }
                break;
            case REQUEST_ENABLE_BT:
                // When the request to enable Bluetooth returns
                if (resultCode == Activity.RESULT_OK) {
                    // BT is now enabled
                    setupBT();
                } else {    // If BT not enabled, just close the application
                    Toast.makeText(getApplicationContext(), R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
                Log.e(TAG, "Unknown code " + resultCode + "for onActivityResult");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Maps the four menu items onto the same actions as the buttons; an unknown item returns
        // false so the default handling runs.
        if (item.getItemId() == R.id.scan) {
            ConnectToInstrument();
        } else if (item.getItemId() == R.id.dissconect) { //disconnect
            DisconnectInstrument();
        } else if (item.getItemId() == R.id.reconnect) { //reconnect
            ConnectToLastInstrument();
        } else if (item.getItemId() == R.id.settings) {    // Show settings activity
            Intent preferenceAcitivity = new Intent(this, PreferenceActivity.class);
            startActivity(preferenceAcitivity);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Reconnects to the stored address without opening the device list, and connects only when not
     * already connected.
     */
    private void ConnectToLastInstrument() {
        ApplicationPV.setDisconnectButtonPressed(false);
        String address = settings.getString(PREFERENCES_BT_DEVICE_KEY, "");
        boolean useOldConnectionMethod = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(PREFERENCES_OLD_CONNECTION_METHOD, false);
        // An empty stored address means no device was ever chosen, so a toast is shown and no
        // connection is attempted.
        if (address.isEmpty()) {
            Toast.makeText(this, "No instrument connected before", Toast.LENGTH_SHORT).show();
        } else if (mBluetoothAdapter != null && mCOMService != null) {
            BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
            if (mCOMService.getConnectionState() != BluetoothCOMM.STATE_CONNECTED)
                mCOMService.connect(device, useOldConnectionMethod, true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_iv_curve_viewer) {
            Intent intent = new Intent(this, MeasurementTabViewerActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.button_pv_module_editor) {
            Intent intent = new Intent(this, instrumentMemoryListActivity.class);
            // Without an adapter the list opens straight away; with an adapter, mCOMService is
            // expected to have been set by setupBT.
            if (mBluetoothAdapter == null)
            {
                startActivity(intent);
            }
            else {
                if (mCOMService.getConnectionState() == BluetoothCOMM.STATE_CONNECTED) {
                    try {
                        // When connected, this command is sent before the list opens, with a
                        // timeout argument of 2000; a BluetoothException is only printed and the
                        // list still opens.
                        mCOMService.sendBTMessageBlocking("MAU;0\r", new ICompletionListener() {
                            @Override
                            public boolean isAnswerFinished(String input) {   // answer is complete once "SER\r" arrives
                                return input.equals("SER\r");
                            }
                        }, 2000);
                    } catch (BluetoothException e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                } else {
                    startActivity(intent);
                }
            }
        } else if (v.getId() == R.id.button_help) {
            // Opens the help PDF by file name through PdfHandler.
            new PdfHandler(this).openPdf("help_en_2.pdf");
        } else if (v.getId() == R.id.button_about) {
            showAboutDialog();
        } else if (v.getId() == R.id.button_connect) {
            ConnectToInstrument();
        } else if (v.getId() == R.id.button_disconnect) {
            DisconnectInstrument();
        } else if (v.getId() == R.id.button_reconnect) {
            ConnectToLastInstrument();
        }
    }

    /**
     * Sets both flags before disconnecting: onKeyDown reads the pressed flag to finish without the
     * 3000 ms wait.
     */
    private void DisconnectInstrument() {
        ApplicationPV.disconnectButtonPressed = true;
        ApplicationPV.setStopConnecting(true);
        if (mCOMService != null)
            mCOMService.disconnect_onRequest();
    }

    /**
     * Clears the stop flag that DisconnectInstrument sets, then opens the device list; the chosen
     * device arrives in onActivityResult under REQUEST_CONNECT_DEVICE.
     */
    private void ConnectToInstrument() {
        ApplicationPV.setStopConnecting(false);
        Intent serverIntent = new Intent(this, DeviceListActivity.class);
        startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
    }

    private void showAboutDialog() {
        FragmentManager fm = getSupportFragmentManager();
        AboutDialogFragment.newInstance().show(fm, "dialog");
    }

    /**
     * Uses commitAllowingStateLoss so the dialog can be added even after the activity state has
     * been saved, where a plain commit would throw an IllegalStateException.
     */
    private void showErrorDialog(String s) {
        ErrorDialogFragment newFragment = ErrorDialogFragment.newInstance(s);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(newFragment, "dialog");
        ft.commitAllowingStateLoss();
    }

    /**
     * Checks the public database and then the private one, copying each from assets only if it is
     * missing; a failed copy throws before the next check, and onCreate catches it.
     */
    private void checkIfDataBaseExists() throws Exception {
        // first check if it exists, if not copy it from assets
        // check public string database
        File flDb = new File(FileHelpers.GetPath(FileHelpers.FileSelected.PublicDb).getAbsolutePath());
        if (!FileHelpers.fileExists(flDb)) {
            if (!dataBaseCopier.copyDataBaseFromAssets(FileHelpers.FileSelected.PublicDb)) {
                throw new IOException("EurolinkPV Private db cant be copied");
            }
        }
        // check private string database
        File flDbPrivate = new File(FileHelpers.GetPath(FileHelpers.FileSelected.PrivateDb).getAbsolutePath());
        if (!FileHelpers.fileExists(flDbPrivate)) {
            if (!dataBaseCopier.copyDataBaseFromAssets(FileHelpers.FileSelected.PrivateDb)) {
                throw new IOException("EurolinkPV Private db cant be copied");
            }
        }
    }

    /**
     * Returns true for both MEDIA_MOUNTED and MEDIA_MOUNTED_READ_ONLY; any other state returns
     * false and triggers the storage error in onCreate.
     */
    private boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        if (Environment.MEDIA_MOUNTED.equals(state)) { // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) { // We can only read the media
            mExternalStorageAvailable = true;
        } else { // Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }
        return mExternalStorageAvailable;
    }

    /**
     * Copies the four demo .aul assets only when storage is mounted read-write; an IOException
     * stops the remaining copies and returns false, leaving any files already copied in place.
     */
    private boolean CopyDemoFiles() {
        boolean success = false;
        String state = Environment.getExternalStorageState();
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        if (Environment.MEDIA_MOUNTED.equals(state)) { // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) { // We can only read the media
            mExternalStorageAvailable = true;
        } else { // Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }
        if (mExternalStorageAvailable && mExternalStorageWriteable) {
            String outputPath = FileManipulator.getSDcardMelnerixDirLocation() + "/";
            try {
                AssetCopy.copyAssets(getApplicationContext(), "stable.aul", outputPath);
                AssetCopy.copyAssets(getApplicationContext(), "unstable_environment.aul", outputPath);
                AssetCopy.copyAssets(getApplicationContext(), "shaded_cell.aul", outputPath);
                AssetCopy.copyAssets(getApplicationContext(), "test.aul", outputPath);
                success = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return success;
    }


    /**
     * Returns false only when storage is not mounted read-write; any other outcome returns true.
     */
    private boolean CopyFiles() {
        boolean success = true;
        String state = Environment.getExternalStorageState();
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        if (Environment.MEDIA_MOUNTED.equals(state)) { // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) { // We can only read the media
            mExternalStorageAvailable = true;
        } else { // Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }
        if (mExternalStorageAvailable && mExternalStorageWriteable) {
            String ooldPath =  FileManipulator.getoldSDcardMelnerixDirLocation()+ "/";
            String outputPath = FileManipulator.getSDcardMelnerixDirLocation() + "/";

            ArrayList<File> ofiles = new ArrayList<File>();
            try {
                // A failure while listing leaves ofiles with whatever had been collected, possibly
                // nothing, and copying continues with that list.
                FileUtils.getAllFilesRecursive(new File[] {new File(ooldPath)}, ofiles);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                for (File ofile : ofiles) {
                    // Only .aul and .png files are copied, and they go into the flat output
                    // directory by name, so two files with the same name in different old
                    // subfolders end up as one file, with the later copy in the list replacing the
                    // earlier one.
                    if(ofile.getName().endsWith(".aul")||ofile.getName().endsWith(".png")) {
                        FileUtils.copyFile(ofile, new File(outputPath +ofile.getName()));
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }


        } else {
            success = false;
        }
        return success;
    }
    /**
     * Runs only while the "firstrun" flag is true, making up to five attempts 100 ms apart on the
     * calling thread; five failures take about 500 ms and leave the flag set, so the next launch
     * tries again.
     */
    private void FirstRun() {
        SharedPreferences settings = getSharedPreferences("EurolinkPV", MODE_PRIVATE);
        boolean firstrun = settings.getBoolean("firstrun", true);
        if (firstrun) {
            int count = 0;
            while (count < 5) {
                if (!CopyDemoFiles()) {
                    Log.e(TAG, "Error copying demo files");
                    count++;
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The flag is cleared only after a fully successful copy, and the method then
                    // returns at once.
                    SharedPreferences.Editor e = settings.edit();
                    e.putBoolean("firstrun", false);
                    e.apply();
                    return;
                }
            }
        }
    }

    @Override
    public void gotMessage(String msg) {
    }

    @Override
    public void gotResponseTimeout() {
    }

    @Override
    public void gotResponseMessage(String response) {
    }

    @Override
    public void gotConnected() {
    }

    @Override
    public void gotDisconnected() {
    }

    /**
     * Builds the same permission list as CheckPermissions2 but requests it directly under
     * REQUEST_EXTERNAL_MEDIA_WRITE_READ, returning true when a request was made.
     */
    private boolean CheckPermissions() {
        boolean RunPermissionsAsynch = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (!Settings.System.canWrite(this)) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.BLUETOOTH_ADMIN);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (!permissions.isEmpty()) {
                String[] params = permissions.toArray(new String[permissions.size()]);
                requestPermissions(params, REQUEST_EXTERNAL_MEDIA_WRITE_READ);
                RunPermissionsAsynch = true;
            }
        }
        return RunPermissionsAsynch;
    }
    /**
     * Returns true only when the explanation dialog is shown; both a fully granted set and an API
     * level below M return false, letting onCreate run the file copies straight away.
     */
    private boolean CheckPermissions2() {
        boolean RunPermissionsAsynch = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            // Storage permissions are added only when the app can't write system settings and
            // write permission is missing; read permission is always added together with write.
            if (!Settings.System.canWrite(this)) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.BLUETOOTH_ADMIN);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (!permissions.isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setMessage(getString(R.string.permission_explanation));
                // Being cancelable means dismissing the dialog requests nothing, and the copies
                // wait for a later launch.
                builder.setCancelable(true);

                builder.setPositiveButton(
                        android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Requests the permissions under REQUEST_PERMISSIONS, whose result
                                // is only logged.
                                String[] params = permissions.toArray(new String[permissions.size()]);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermissions(params, REQUEST_PERMISSIONS);
                                }

                            }
                        });
                builder.show();
            } else {
                RunPermissionsAsynch = false;
            }
        }
        else {
            RunPermissionsAsynch = false;
        }
        return RunPermissionsAsynch;
    }
    /**
     * Every branch checks only grantResults[0], so a request with a granted first permission logs
     * "Granted" even if later ones were denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_MEDIA_WRITE_READ: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("Permission", "Granted");
                } else {
                    Log.e("Permission", "Denied");
                }
                // A result under this code runs the first-run demo copy and the old-location
                // migration whether or not the permission was granted.
                FirstRun();
                CopyFilesFromOldLocation();
                return;
            }
            // Only logs the result; the file copies run on a later onCreate, once
            // CheckPermissions2 finds nothing left to ask.
            case REQUEST_PERMISSIONS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("Permissions", "Granted");
                } else {
                    Log.e("Permissions", "Denied");
                }
                return;
            }
            case REQUEST_BLUETOOTH_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("Permission", "Bluetooth Granted");
                } else {
                    Log.e("Permission", "Bluetooth Denied");
                }
                return;
            }

            case REQUEST_CAMERA_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("Permission", "Camera Granted");
                } else {
                    Log.e("Permission", "Camera Denied");
                }
                return;
            }

            case REQUEST_AUDIO_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("Permission", "Audio Granted");
                } else {
                    Log.e("Permission", "Audio Denied");
                }
                return;
            }
        }
    }
}
