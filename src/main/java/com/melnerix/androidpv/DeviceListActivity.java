package com.melnerix.androidpv;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.Set;

/**
 * Picker listing bonded and discovered Bluetooth devices. The result stays RESULT_CANCELED unless
 * a row with an address is tapped.
 */
public class DeviceListActivity extends AppCompatActivity {
    /**
     * Return Intent extra
     */
    public static String EXTRA_DEVICE_ADDRESS = "device_address";
    public static final String BLUETOOTH_DEVICE_EXTRAKEY = "bt_device_extrakey";
    private static final boolean D = true;
    private static final String TAG = "PV>DeviceListActivity";
    /**
     * When true, only devices whose name starts with an entry of supportedInstruments are listed.
     */
    private static boolean showOnlyMelnerixInstruments = false;
    static String[] supportedInstruments = {"MI 3108", "MI 3109"};
    Button scanButton = null;
    private BluetoothAdapter mBtAdapter;
    private ArrayAdapter<String> mDevicesArrayAdapter;
    private ProgressBar progress;
    /**
     * On click listener
     */
    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> av, View v, int position, long id) {
            mBtAdapter.cancelDiscovery();

            try {
                String info = ((TextView) v).getText().toString();
                // Rows are "name\naddress". A Bluetooth address in text form is 17 characters, for
                // example "00:11:22:33:44:55", so the last 17 characters are the address. A
                // shorter row throws and is caught below.
                String address = info.substring(info.length() - 17);

                Intent intent = new Intent();

                intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
                intent.putExtra(BLUETOOTH_DEVICE_EXTRAKEY, info);

                if ((mBtAdapter != null) && mBtAdapter.isDiscovering()) {
                    mBtAdapter.cancelDiscovery();
                }

                //setResult is always (RESULT_OK)
                setResult(RESULT_OK, intent);
            } catch (StringIndexOutOfBoundsException excp) {
                Log.e(TAG, "Error selecting device from list-Out of bounds exception");
                excp.printStackTrace();
            }

            // Runs on both paths, so a row that fails parsing closes the picker with the
            // RESULT_CANCELED set in onCreate.
            finish();
        }
    };

    // The BroadcastReceiver that listens for discovered devices and to change the title when discovery is finished
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {

                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // This filter also drops IMAGING devices, which the bonded-device loop in
                // doDiscovery keeps.
                int major = device.getBluetoothClass().getMajorDeviceClass();
                //Ignore audio, health, imaging, phone, toy, computer and wearable devices
                if ((major == BluetoothClass.Device.Major.AUDIO_VIDEO) ||
                        (major == BluetoothClass.Device.Major.HEALTH) ||
                        (major == BluetoothClass.Device.Major.IMAGING) ||
                        (major == BluetoothClass.Device.Major.PHONE) ||
                        (major == BluetoothClass.Device.Major.TOY) ||
                        (major == BluetoothClass.Device.Major.COMPUTER) ||
                        (major == BluetoothClass.Device.Major.WEARABLE)) {

                } else {
                    if (D) Log.d(TAG, "discovered device:" + device.getName());
                    if (showOnlyMelnerixInstruments) {
                        if (isDeviceSupported(device.getName())) {
                            // A device whose name is not yet known shows as "null" plus its
                            // address, because string concatenation turns null into "null".
                            // isDeviceSupported returns false for it.
                            mDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
                        }
                    } else {
                        mDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
                    }
                }
            }
            // When discovery is finished, change the Activity title
            else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                setSupportProgressBarIndeterminateVisibility(false);
                setTitle(R.string.select_device);

                scanButton.setVisibility(View.VISIBLE);
                setProgressVisibility(false);
                refreshList();

                // When nothing was found, the none_found text is added as a row so the list is not
                // blank.
                if (mDevicesArrayAdapter.getCount() == 0) {
                    String noDevices = getResources().getText(R.string.none_found).toString();
                    mDevicesArrayAdapter.add(noDevices);
                }
            }
            // discovery has started.
            else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                setProgressVisibility(true);
                setTitle(R.string.scanning);
                scanButton.setVisibility(View.INVISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup the window
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        // Window features must be requested before the content is set. requestWindowFeature throws
        // once content has been added.
        setContentView(R.layout.device_list);

        // Set result CANCELED in case the user backs out
        setResult(RESULT_CANCELED);

        // Initialize the button to perform device discovery
        scanButton = findViewById(R.id.button_scan);
        // The button stays hidden while scanning. ACTION_DISCOVERY_FINISHED makes it visible
        // again.
        scanButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                doDiscovery();
                v.setVisibility(View.GONE);
            }
        });

        // Initialize array adapter
        mDevicesArrayAdapter = new DeviceListAdapter(this, R.layout.device_name);
        // Find and set up the ListViews for paired and newly discovered devices
        ListView pairedListView = findViewById(R.id.paired_devices);
        pairedListView.setAdapter(mDevicesArrayAdapter);
        pairedListView.setOnItemClickListener(mDeviceClickListener);

        // Register for broadcasts when a device is discovered
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // All registrations use the one receiver, which the single unregisterReceiver call in
        // onDestroy removes.
        this.registerReceiver(mReceiver, filter);

        // Register for broadcasts when discovery has finished
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        this.registerReceiver(mReceiver, filter);

        // Register for broadcasts regarding changed device name
        filter = new IntentFilter(BluetoothDevice.ACTION_NAME_CHANGED);
        this.registerReceiver(mReceiver, filter);

        // Get the local Bluetooth adapter
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        // progress is still null here because it is looked up only in onResume, so this call does
        // nothing.
        setProgressVisibility(false);
    }

    /**
     * Only return cancelled activity so that on pressing the back button, nothing will be return.
     */
    @Override
    public void onBackPressed() {
        // Finishing directly leaves the RESULT_CANCELED set in onCreate as the result.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Must be looked up before doDiscovery, which shows the progress bar.
        progress = findViewById(R.id.scan_progress);
        // Every resume clears the list and starts a fresh scan.
        doDiscovery();
        scanButton.setVisibility(View.GONE);
        Log.w(TAG, "+ ON RESUME +");
    }

    @Override
    protected void onPause() {
        super.onPause();

        if ((mBtAdapter != null) && mBtAdapter.isDiscovering()) {
            mBtAdapter.cancelDiscovery();
        }

        // Leaving the foreground closes the picker, so any pause ends the selection with the
        // result set so far.
        this.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.w(TAG, "-- ON STOP --");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.w(TAG, "--- ON DESTROY ---");

        // Make sure we're not doing discovery anymore
        if ((mBtAdapter != null) && mBtAdapter.isDiscovering()) {
            mBtAdapter.cancelDiscovery();
        }
        // Unregister broadcast listeners
        this.unregisterReceiver(mReceiver);
    }

    /**
     * Calls BluetoothDevice.fetchUuidsWithSdp through reflection. A missing class, a missing
     * method or a failed invocation is logged and swallowed rather than thrown.
     */
    public static void startNameDiscovery(BluetoothDevice device) {
        //Invoke the fetchUuidsWithSdp method of the device through reflection
        Class cl = null;

        try {
            cl = Class.forName("android.bluetooth.BluetoothDevice");
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "android.bluetooth.BluetoothDevice" + " not found.");
        }

        if (cl != null) {
            Class[] param = {};

            Method m = null;
            try {
                m = cl.getMethod("fetchUuidsWithSdp", param);
            } catch (NoSuchMethodException e) {
                Log.e(TAG, "fetchUuidsWithSdp" + " not found.");
            }
            if (m != null) {
                Object[] args = {};

                try {
                    m.invoke(device, args);
                } catch (Exception e) {
                    Log.e(TAG, "Failed to invoke fetchUuidsWithSdp method.");
                }
            }
        }
    }

    /**
     * Clears the list, adds the filtered bonded devices, then restarts discovery. Devices found by
     * the scan arrive later through mReceiver.
     */
    private void doDiscovery() {
        Log.d(TAG, "doDiscovery()");

        setSupportProgressBarIndeterminateVisibility(true);
        setTitle(R.string.scanning);

        // Clear old devices
        mDevicesArrayAdapter.clear();
        refreshList();

        // Get adapter paired devices and add them to the pair Array
        Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
        // The bonded-devices title is shown only when at least one device is bonded.
        if (pairedDevices.size() > 0) {
            findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);
            for (BluetoothDevice device : pairedDevices) {
                int major = device.getBluetoothClass().getMajorDeviceClass();
                //Ignore audio, health, phone, toy, computer and wearable devices
                if ((major == BluetoothClass.Device.Major.AUDIO_VIDEO) ||
                        (major == BluetoothClass.Device.Major.HEALTH) ||
                        (major == BluetoothClass.Device.Major.PHONE) ||
                        (major == BluetoothClass.Device.Major.TOY) ||
                        (major == BluetoothClass.Device.Major.COMPUTER) ||
                        (major == BluetoothClass.Device.Major.WEARABLE)) {
                } else {
                    if (D) Log.d(TAG, "paired device:" + device.getName());

                    if (showOnlyMelnerixInstruments) {
                        if (isDeviceSupported(device.getName())) {
                            mDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
                        }
                    } else {
                        mDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
                    }
                }
            }
        }
        // If we're already discovering, stop it
        if (mBtAdapter.isDiscovering()) {
            mBtAdapter.cancelDiscovery();
        }
        // Request discover from BluetoothAdapter
        mBtAdapter.startDiscovery();
        setProgressVisibility(true);
    }

    /**
     * Refresh the list view if needed
     */
    private void refreshList() {
        mDevicesArrayAdapter.notifyDataSetChanged();
    }

    /**
     * Checks whether this type of instrument is supported.
     * Currently only 3108/9 are supported
     *
     * @param deviceBtName - the name of the BT remote device
     * @return t/f if this device is supported
     */
    public static boolean isDeviceSupported(String deviceBtName) {
        // Prefix match: "MI 3108 1234" matches "MI 3108", and a null name matches nothing.
        boolean result = false;
        for (String supportedInstrument : supportedInstruments) {
            if ((deviceBtName != null) && (deviceBtName.startsWith(supportedInstrument))) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Does nothing until onResume has looked up progress.
     */
    private void setProgressVisibility(boolean visible) {
        if (progress != null) {
            if (visible) {
                progress.setVisibility(View.VISIBLE);
            } else {
                progress.setVisibility(View.GONE);
            }
        }
    }
}
