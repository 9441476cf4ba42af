package mitano.view;

import SolroRo.SolroRo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnerix.androidPV.R;
import com.melnerix.androidpv.ApplicationPV;
import com.melnerix.androidpv.ConnectionStatus;
import com.melnerix.androidpv.myBTmessageHandler;

import fragments.ActivityCommunicator;
import fragments.IPFragment;
import fragments.IVFragment;
import fragments.MeasurementFragment;
import fragments.ParamsFragment;

import interfaces.BTreceiverInterface;

import java.io.ByteArrayOutputStream;

import measurements.MeasurementResults;

import melnerix.si.btcommunication.bt.BluetoothCOMM;

import mitano.presenter.IVPresenter;

import privaro.instrumentFileListExplorerActivity;

import startmeasurement.StartMeasurementActivity;

/**
 * The I-U curve viewer. It shows the current result, ApplicationPV.getMeasurementResult(), in four
 * tabs (measurement table, I-U chart, P-U chart, parameters). Only the selected tab's fragment
 * exists; each fragment asks for the result through passDataToActivity when it is created. The
 * menu reads the latest measurement from the instrument, starts a new one, and opens and saves
 * measurements (.aul) and chart pictures (.png) through the file explorer.
 */
public class MeasurementTabViewerActivity extends AppCompatActivity
        implements ActivityCommunicator, IVViewInterface, BTreceiverInterface {

    /**
     * Request code of the start-measurement screen. It returns no data: its result is stored in
     * ApplicationPV.
     */
    public static final int REQUEST_START_MEASUREMENT = 20002;

    private static final String STATE_SELECTED_TAB = "selectedTab";

    private BluetoothCOMM mCOMService;
    private myBTmessageHandler mHandler;
    private TextView connectionTitle;
    private ImageView appSign;
    private TabLayout tabLayout;
    private ProgressDialog progress;
    private IVPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measurement_tab_viewer);
        setupActionBar();

        mCOMService = BluetoothCOMM.getBluetoothServiceInstance(true);
        presenter = new IVPresenter(new SolroRo(mCOMService), this);

        tabLayout = findViewById(R.id.viewer_tabs);
        // A recreated activity gets its fragment back from the fragment manager, so only the
        // selected tab is restored here.
        if (savedInstanceState == null) {
            showTab(0);
        } else {
            tabLayout.getTabAt(savedInstanceState.getInt(STATE_SELECTED_TAB, 0)).select();
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * The status views live in the custom action bar layout, so they are looked up after
     * setCustomView.
     */
    protected void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();

        View mActionBarView = getLayoutInflater().inflate(R.layout.action_connectstatus, null);
        actionBar.setCustomView(mActionBarView);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.ics_blue));

        connectionTitle = findViewById(R.id.connected_status_text);
        appSign = findViewById(R.id.melnerixSign);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The handler is rebuilt on every start, so the shared service reports to this screen
        // again after another screen has set its own handler.
        mHandler = new myBTmessageHandler(this, connectionTitle, appSign);
        mCOMService = BluetoothCOMM.getBluetoothServiceInstance(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConnectionStatus.setConnectionStatus(mCOMService.getConnectionState(), connectionTitle, appSign, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_TAB, tabLayout.getSelectedTabPosition());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgress();
        presenter.Destroy();
    }

    /**
     * Puts a new fragment for the tab at position (0 measurement, 1 I-U, 2 P-U, 3 parameters) in
     * place of the shown one.
     */
    private void showTab(int position) {
        Fragment fragment;
        switch (position) {
            case 1:
                fragment = new IVFragment();
                break;
            case 2:
                fragment = new IPFragment();
                break;
            case 3:
                fragment = new ParamsFragment();
                break;
            default:
                fragment = new MeasurementFragment();
                break;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.viewer_tab_content, fragment).commit();
    }

    /**
     * Called by the shown fragment with its own name; it gets the current result through its own
     * method.
     */
    @Override
    public void passDataToActivity(String graph_name) {
        MeasurementResults pars = ApplicationPV.getMeasurementResult();
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.viewer_tab_content);
        switch (graph_name) {
            case "MEASUREMENTS":
                ((MeasurementFragment) fragment).updateMeasurementTableValues(pars, this);
                break;
            case "IV":
                ((IVFragment) fragment).createIVGraph(pars);
                break;
            case "IP":
                ((IPFragment) fragment).createIPGraph(pars);
                break;
            case "PARAMETERS":
                ((ParamsFragment) fragment).updateSettingsTable(pars);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_measurement_tab_viewer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == R.id.viewer_read_latest) {
            presenter.getLatestMeasurements();
        } else if (item.getItemId() == R.id.viewer_new_measurement) {
            startActivityForResult(new Intent(this, StartMeasurementActivity.class), REQUEST_START_MEASUREMENT);
        } else if (item.getItemId() == R.id.viewer_open_measurement) {
            Intent intent = fileExplorerIntent(ApplicationPV.activityIdSenderConstants.FILE_MANIP_OPEN_FILE,
                    instrumentFileListExplorerActivity.fileRWManipulationType.Text);
            startActivityForResult(intent, ApplicationPV.activityRequestCodes.REQUEST_CODE_TEXT);
        } else if (item.getItemId() == R.id.viewer_save_measurement) {
            Intent intent = fileExplorerIntent(ApplicationPV.activityIdSenderConstants.FILE_MANIP_SAVE_FILE,
                    instrumentFileListExplorerActivity.fileRWManipulationType.Text);
            // The packet is saved as it was received, so opening the file parses it again.
            intent.putExtra(ApplicationPV.activityIntentExtras.NEW_FILE_TEXT_CONTENT, ApplicationPV.getMeasurementResult().saveString());
            startActivityForResult(intent, ApplicationPV.activityRequestCodes.REQUEST_CODE_TEXT);
        } else if (item.getItemId() == R.id.viewer_save_chart) {
            saveChart();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private Intent fileExplorerIntent(int senderId, instrumentFileListExplorerActivity.fileRWManipulationType type) {
        Intent intent = new Intent(this, instrumentFileListExplorerActivity.class);
        intent.putExtra(ApplicationPV.activityIntentExtras.OPEN_FILE_SAVE_DIALOG, senderId);
        intent.putExtra(ApplicationPV.activityIntentExtras.FILE_CONTENT_TYPE, type.name());
        return intent;
    }

    /**
     * Saves the chart of the shown I-U or P-U tab as a PNG picture.
     */
    private void saveChart() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.viewer_tab_content);
        Bitmap chart;
        if (fragment instanceof IVFragment) {
            chart = ((IVFragment) fragment).getScreenShot();
        } else if (fragment instanceof IPFragment) {
            chart = ((IPFragment) fragment).getScreenShot();
        } else {
            Toast.makeText(this, R.string.viewer_select_chart_tab, Toast.LENGTH_SHORT).show();
            return;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        chart.compress(Bitmap.CompressFormat.PNG, 100, stream);

        Intent intent = fileExplorerIntent(ApplicationPV.activityIdSenderConstants.FILE_MANIP_SAVE_FILE,
                instrumentFileListExplorerActivity.fileRWManipulationType.Binary);
        intent.putExtra(ApplicationPV.activityIntentExtras.NEW_FILE_IMAGE_CONTENT, stream.toByteArray());
        startActivityForResult(intent, ApplicationPV.activityRequestCodes.REQUEST_CODE_IMAGE);
    }

    /**
     * The explorer returns data only when a file was opened; saving returns no result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_START_MEASUREMENT) {
            refreshMeasurementTabs();
        } else if (requestCode == ApplicationPV.activityRequestCodes.REQUEST_CODE_TEXT && resultCode == RESULT_OK) {
            gotResponse(data.getStringExtra(ApplicationPV.activityIntentExtras.TEXT_CONTENT_FROM_SAVED_FILE));
            refreshMeasurementTabs();
        }
    }

    @Override
    public void showProgress(int opID) {
        progress = new ProgressDialog(this);
        progress.setMessage(getString(R.string.viewer_reading_measurement));
        progress.setIndeterminate(true);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        progress.show();
    }

    @Override
    public void dismissProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * Parses a measurement packet and makes it the current result. As on the start-measurement
     * screen, a parse error is shown but the result is still stored.
     */
    @Override
    public void gotResponse(String frame) {
        MeasurementResults measurementResults = new MeasurementResults(frame);
        if (measurementResults.parse() != 0) {
            // Not every failure sets a message for the user; the detailed one is shown then.
            String errUserMsg = measurementResults.getUserErrorString();
            ShowError(getString(R.string.viewer_parse_error, errUserMsg != null ? errUserMsg : measurementResults.getErrorString()));
        }
        ApplicationPV.setMeasurementResult(measurementResults);
    }

    @Override
    public void ShowError(String error) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.viewer_error_title)
                .setMessage(error)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * The warning line is part of the measurement tab, so it is filled only while that tab shows.
     */
    @Override
    public void ShowPVWarningMsg() {
        TextView warningView = findViewById(R.id.warningText);
        if (warningView != null) {
            warningView.setText(ApplicationPV.getMeasurementResult().getPanelWarning());
        }
    }

    /**
     * Recreates the shown tab, so it asks for the current result again.
     */
    @Override
    public void refreshMeasurementTabs() {
        showTab(tabLayout.getSelectedTabPosition());
    }

    @Override
    public void gotMessage(String message) {
    }

    @Override
    public void gotResponseMessage(String message) {
    }

    @Override
    public void gotResponseTimeout() {
    }
}
