/*
 * Drives the main screen's Bluetooth jobs end to end against the emulated instrument that
 * InstrumentPairing serves through ShadowInstrumentDevice: connecting through the picker,
 * disconnecting, reconnecting after a restart, scanning, failed and lost links, automatic
 * reconnection, the back key under both exit settings, the settings screen and the raw
 * BTComManager port. Connections finish on other threads, so most checks poll with waitFor until
 * the status text, connection state or latest dialog changes, then compare against string
 * resources.
 */
package com.melnerix.androidpv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.UserSteps.ADDRESS;
import static testsupport.UserSteps.comm;
import static testsupport.UserSteps.connect;
import static testsupport.UserSteps.idle;
import static testsupport.UserSteps.pickInstrument;
import static testsupport.UserSteps.text;
import static testsupport.UserSteps.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import melnerix.si.btcommunication.Ipp.connection.BTComManager;
import melnerix.si.btcommunication.Ipp.connection.ISerialComDataListener;
import melnerix.si.btcommunication.Ipp.connection.SerialComDataEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import preferences.PreferenceActivity;
import start.InstrumentPairing;
import start.ShadowInstrumentDevice;
import start.StartApp;
import utils.Dialogs;

/** The connection jobs of the main screen, run from the app's start as a user runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowInstrumentDevice.class)
public class ConnectionJobsTest {

    @Before
    public void resetAppState() {
        // the app keeps these in statics, which outlive one test
        ApplicationPV.setDisconnectButtonPressed(false);
        ApplicationPV.setStopConnecting(false);
        ApplicationPV.setReconnectingStatus(false);
        // Connection dialogs left from an earlier test are closed so they cannot be taken for this
        // test's.
        Dialogs.dismissConnectionDialogs();
    }

    @After
    public void tearDown() {
        // Closes any link the test left open before the next test starts.
        comm().disconnect_onRequest();
    }

    @Test
    public void connectPicksTheInstrumentAndShowsConnected() throws Exception {
        MainActivity main = launch();
        assertEquals(text(R.string.disconnected_status_AB_sign), status(main));

        connectThroughPicker(main);

        waitFor(() -> ShadowToast.showedToast("Connected to MI 3108"));
        // Beyond the toast, a real round trip: the emulator answers "MNM\r" with "3;SER\r", and
        // the call waits up to 2000 for an answer ending in "SER\r".
        assertEquals("3;SER\r", comm().sendBTMessageBlocking("MNM\r", a -> a.endsWith("SER\r"), 2000));
    }

    @Test
    public void disconnectOnADeviceWithoutBluetoothShowsDisconnected() throws Exception {
        launch();
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        // a new process on a device without Bluetooth: the service was never set up
        MainActivity.mCOMService = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The disconnect button must cope with the missing service and still leave the
        // disconnected status.
        main.findViewById(R.id.button_disconnect).performClick();
        idle();
        assertEquals(text(R.string.disconnected_status_AB_sign), status(main));
    }

    @Test
    public void menuScanOpensTheDevicePicker() throws Exception {
        MainActivity main = launch();
        shadowOf(main).clickMenuItem(R.id.scan);
        // The picker is started for a result, not as a plain activity, so only
        // getNextStartedActivityForResult finds it.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DeviceListActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(MainActivity.REQUEST_CONNECT_DEVICE, request.requestCode);
    }

    @Test
    public void disconnectThenReconnectAfterRestartUsesTheStoredDevice() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.button_reconnect).performClick();
        // Before any connection there is no stored device, so the reconnect button only shows this
        // toast.
        assertEquals("No instrument connected before", ShadowToast.getTextOfLatestToast());

        connectThroughPicker(main);
        main.findViewById(R.id.button_disconnect).performClick();
        idle();
        assertEquals(0, comm().getConnectionState());
        assertEquals(text(R.string.disconnected_status_AB_sign), status(main));
        // a closed link is no loss: no alert
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // launch() pairs again, which empties the service singleton and the instrument map, so
        // this acts as a restart; the reconnect button still names MI 3108, so the last device
        // outlives the service.
        MainActivity again = launch();
        Button reconnect = again.findViewById(R.id.button_reconnect);
        assertTrue(reconnect.getText().toString().contains("MI 3108"));
        reconnect.performClick();
        waitFor(() -> text(R.string.connected_status_AB_sign).equals(status(again)));
        assertEquals(ADDRESS, comm().getLastConnectedDevice().getAddress());
    }

    @Test
    public void scanAddsDiscoveredInstrumentsOnly() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.button_connect).performClick();
        // The picker is built from the intent main started, so it gets the same extras a real
        // start would.
        DeviceListActivity picker = Robolectric.buildActivity(DeviceListActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        Button scan = picker.findViewById(R.id.button_scan);
        // After a finished discovery the scan button must be visible again for a new scan.
        picker.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        idle();
        assertEquals(View.VISIBLE, scan.getVisibility());

        scan.performClick();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        // MI 3109 is uncategorized and kept, the headset has the AUDIO_VIDEO major class and is
        // left out; with the bonded MI 3108 that makes 2 rows, each "name\naddress".
        picker.sendBroadcast(found("MI 3109", "00:11:22:33:44:66", BluetoothClass.Device.Major.UNCATEGORIZED));
        picker.sendBroadcast(found("Headset", "00:11:22:33:44:77", BluetoothClass.Device.Major.AUDIO_VIDEO));
        idle();
        ListView list = picker.findViewById(R.id.paired_devices);
        assertEquals(2, list.getCount());
        assertEquals("MI 3108\n" + ADDRESS, list.getItemAtPosition(0));
        assertEquals("MI 3109\n00:11:22:33:44:66", list.getItemAtPosition(1));
    }

    @Test
    public void connectFailureShowsTheUnableToConnectAlert() throws Exception {
        MainActivity main = launch();
        // With the instrument unreachable, openSocket hands out a closed socket whose connect()
        // throws, so picking it ends in state -3 and the unable-to-connect alert.
        InstrumentPairing.setReachable(false);
        pickInstrument(main);
        waitFor(() -> comm().getConnectionState() == -3);
        assertAlert(R.string.unable_to_connect_message);
        assertEquals(text(R.string.disconnected_status_AB_sign), status(main));
    }

    @Test
    public void lostLinkShowsTheConnectionLostAlert() throws Exception {
        MainActivity main = launch();
        connectThroughPicker(main);
        // dropLink closes both pipes of every open link; the app then sees a lost connection, and
        // the state returns to 0, as after a disconnect.
        InstrumentPairing.dropLink();
        waitFor(() -> comm().getConnectionState() == 0);
        assertAlert(R.string.connection_lost_message);
        assertEquals(text(R.string.disconnected_status_AB_sign), status(main));
    }

    @Test
    public void autoReconnectAfterLossEndsConnected() throws Exception {
        setPrefs(false, true);
        MainActivity main = launch();
        connectThroughPicker(main);
        InstrumentPairing.dropLink();
        // With auto reconnect on, a lost link first shows a progress dialog; the reference is kept
        // because the reconnect dismisses it later.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Dialog progress = ShadowDialog.getLatestDialog();
        // the reconnect may already have ended it
        assertEquals("Connection lost. ", shadowOf(progress).getTitle().toString());

        // The job ends only when the state is 3 and the progress dialog is gone; the reconnecting
        // flag must be cleared as well.
        waitFor(() -> comm().getConnectionState() == 3 && !progress.isShowing());
        assertEquals(text(R.string.connected_status_AB_sign), status(main));
        assertFalse(ApplicationPV.getReconnectingStatus());
    }

    @Test
    public void autoReconnectToUnreachableInstrumentEndsWithAlert() throws Exception {
        setPrefs(false, true);
        MainActivity main = launch();
        connectThroughPicker(main);
        // Unreachable is set before the drop, so no reconnect attempt can reach the instrument in
        // between; both attempts fail and the state ends at -3.
        InstrumentPairing.setReachable(false);
        InstrumentPairing.dropLink();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Dialog progress = ShadowDialog.getLatestDialog();

        // reconnect_atempts 2: one pause between the attempts
        waitFor(() -> comm().getConnectionState() == -3);
        assertAlert(R.string.unable_to_reconnect_message);
        // The failed reconnect closes its progress dialog and leaves only the alert.
        assertFalse(progress.isShowing());
    }

    @Test
    public void backWithExitDisconnectOnDisconnectsAndFinishesAfterDelay() throws Exception {
        setPrefs(true, false);
        MainActivity main = launch();
        connectThroughPicker(main);

        // Back with exit disconnect on drops the link at once but finishes later: at 2900 ms the
        // activity is still open, at 3100 it is finishing, so the delay lies between those two.
        pressBack(main);
        assertEquals(0, comm().getConnectionState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(main.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(main.isFinishing());
    }

    @Test
    public void backAfterDisconnectButtonFinishesAtOnce() throws Exception {
        setPrefs(true, false);
        MainActivity main = launch();
        connectThroughPicker(main);
        main.findViewById(R.id.button_disconnect).performClick();
        // A link already closed by the button leaves nothing to wait for, so back finishes at
        // once.
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backWithExitDisconnectOffGoesHomeAndKeepsTheLink() throws Exception {
        MainActivity main = launch();
        connectThroughPicker(main);

        // No setPrefs here, so exit disconnect is off: back starts the home screen, and four
        // seconds on the activity is still open and the link still in state 3.
        pressBack(main);
        Intent home = shadowOf(main).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(main.isFinishing());
        assertEquals(3, comm().getConnectionState());
    }

    @Test
    public void settingsShowsThePreferences() throws Exception {
        MainActivity main = launch();
        shadowOf(main).clickMenuItem(R.id.settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        PreferenceActivity settings = Robolectric.buildActivity(PreferenceActivity.class, intent).setup().get();
        // Each key the connection jobs read must have a preference on the screen, and the version
        // entry must show a summary.
        for (String key : new String[]{"disconnect_on_app_exit", "oldbtconnectionmethod", "auto_reconnect_on_loss", "reconnect_atempts"})
            assertNotNull(key, settings.findPreference(key));
        assertNotNull(settings.findPreference("version").getSummary());

        Preference privacy = settings.findPreference("privacy_policy");
        // The listener is called directly, as a click on the preference would; it must start a
        // view intent with an http or https link.
        privacy.getOnPreferenceClickListener().onPreferenceClick(privacy);
        Intent link = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getData().getScheme().startsWith("http"));
    }

    @Test
    public void comPortOpensWritesReceivesAndCloses() throws Exception {
        launch();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        StringBuffer received = new StringBuffer();
        BTComManager port = new BTComManager();

        // The port is used without the main screen's connect job; the listener decodes the answer
        // bytes as ISO-8859-1, so each byte becomes one char.
        assertTrue(port.openComPort(device, null, false));
        port.registerDataListener(new ISerialComDataListener() {
            @Override
            public void onNewSerialDataAvailable(SerialComDataEvent event) {
                received.append(new String(event.getDataBytes(), StandardCharsets.ISO_8859_1));
            }

            @Override
            public void onDataListenerError(int errorStatus) {
            }
        });
        port.writeBytes("MNM\r".getBytes(StandardCharsets.ISO_8859_1));
        waitFor(() -> received.toString().endsWith("SER\r"));
        // The appended chunks add up to exactly these six characters, so nothing else reached the
        // listener.
        assertEquals("3;SER\r", received.toString());

        port.closeComPort();
        assertEquals(0, comm().getConnectionState());
    }

    @Test
    public void comPortToUnreachableInstrumentReturnsFalse() throws Exception {
        launch();
        InstrumentPairing.setReachable(false);
        // A failed connect is reported as false rather than as an exception.
        assertFalse(new BTComManager().openComPort(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS), null, false));
    }

    // --- the user's steps ---

    private static MainActivity launch() throws Exception {
        return (MainActivity) StartApp.launch();
    }

    /** Connects through the picker and waits until the main screen says connected. */
    private static void connectThroughPicker(MainActivity main) {
        // connect() does the user's picker steps; the status changes only once the link, set up on
        // another thread, reports connected.
        connect(main);
        waitFor(() -> text(R.string.connected_status_AB_sign).equals(status(main)));
    }

    /**
     * Builds the broadcast that discovery sends; the shadow gets its name and class of device
     * first, since the picker reads both from the device.
     */
    private static Intent found(String name, String address, int major) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName(name);
        shadow.setBluetoothClass(new BluetoothClass(major));
        return new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device);
    }

    private static void pressBack(Activity activity) {
        // Only the key-down event is sent; that is all the back handling these tests check needs.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * commit writes synchronously, so the values are in place when launch() creates the activity;
     * reconnect_atempts is stored as a string.
     */
    private static void setPrefs(boolean exitDisconnects, boolean autoReconnect) {
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("disconnect_on_app_exit", exitDisconnects)
                .putBoolean("auto_reconnect_on_loss", autoReconnect)
                .putString("reconnect_atempts", "2")
                .commit();
    }

    // --- what the user sees ---

    private static void assertAlert(int message) {
        // the state changes just before the alert is sent
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(message), shadowOf(alert).getMessage().toString());
    }

    private static String status(Activity main) {
        return ((TextView) main.findViewById(R.id.connected_status_text)).getText().toString();
    }
}
