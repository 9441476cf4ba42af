/*
 * Screen for choosing an instrument module and the serial and parallel module counts, then
 * starting an IV measurement. It implements ViewInterface so a StartMeasurementPresenter, created
 * anew in each onResume, can drive progress dialogs, errors, the module list and the end of the
 * screen, while both buttons call that presenter. The Bluetooth service sits in a static field,
 * fetched from BluetoothCOMM in onCreate and in onStart and passed to each presenter, and the
 * custom action bar shows its connection state. On destroy the presenter saves the picker counts
 * and cancels its work.
 */
package startmeasurement;

import IOModule.IoPhyPackage.GeneralObject;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.melnerix.androidPV.R;
import com.melnerix.androidpv.ConnectionStatus;
import com.melnerix.androidpv.myBTmessageHandler;

import interfaces.BTreceiverInterface;

import java.util.ArrayList;
import java.util.List;

import melnerix.si.btcommunication.bt.BluetoothCOMM;

import privaro.instrumentMemoryListAdapter;

public class StartMeasurementActivity extends AppCompatActivity implements ViewInterface, BTreceiverInterface {

    private List<GeneralObject> moduleList;
    private ListView listView;
    private ImageView appSign;
    private ConstraintLayout mainLayout;
    private myBTmessageHandler mHandler;
    private NumberPicker numSerialModues, numParalelModues;
    /**
     * Static, so every instance of this activity sees the same service; onStart fetches it again
     * before onResume hands it to a new presenter.
     */
    public static BluetoothCOMM mCOMService = null;
    private TextView connectionTitle;
    private ProgressDialog progress;
    private StartMeasurementPresenter presenter;
    /**
     * Replaced on each setupListView; the row click listener reads this field rather than a local
     * copy.
     */
    instrumentMemoryListAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_measurement);
        // setupActionBar must run first because it sets connectionTitle and appSign, which
        // myBTmessageHandler receives below.
        setupActionBar();
        mainLayout = findViewById(R.id.constraintStartMeas);
        listView = findViewById(R.id.modulList);
        numSerialModues = findViewById(R.id.n_ser);
        numParalelModues = findViewById(R.id.n_par);
        // These bounds are set before onResume creates the presenter, whose constructor pushes the
        // saved counts into the pickers; saved counts default to 0, below the minimum of 1.
        numSerialModues.setMinValue(1);
        numSerialModues.setMaxValue(30);
        numParalelModues.setMinValue(1);
        numParalelModues.setMaxValue(10);
        mHandler = new myBTmessageHandler(this, connectionTitle, appSign);
        mCOMService = BluetoothCOMM.getBluetoothServiceInstance(true);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The constructor loads counts, modules and the saved selection at once and calls back
        // setNumModulesData and setupListView, so the pickers and list view must already exist.
        presenter = new StartMeasurementPresenter(this, getApplicationContext(), mCOMService);

        Button button_start_IV = findViewById(R.id.button_start_IV);
        // true selects the path that shows a spinner and waits for the measurement result before
        // the screen closes.
        button_start_IV.setOnClickListener(view -> presenter.startMeasurement(true));

        Button button_sync_IV = findViewById(R.id.button_sync_modules);
        button_sync_IV.setOnClickListener(view -> presenter.getModulesOnInstrument());

        // With no service the bar shows STATE_NONE.
        if (mCOMService != null) {
            ConnectionStatus.setConnectionStatus(mCOMService.getConnectionState(), connectionTitle, appSign, this);
        } else {
            ConnectionStatus.setConnectionStatus(BluetoothCOMM.STATE_NONE, connectionTitle, appSign, this);
        }
    }


    protected void setupActionBar() {

        ActionBar actionBar = getSupportActionBar();

        View mActionBarView = getLayoutInflater().inflate(R.layout.action_connectstatus, null);
        actionBar.setCustomView(mActionBarView);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.ics_blue));

        // These views come from the custom view set on the action bar just above, so they can be
        // found only after setCustomView.
        connectionTitle = findViewById(R.id.connected_status_text);
        appSign = findViewById(R.id.melnerixSign);
    }

    @Override
    public void showProgressDownload(int maxModules) {

        // Each call makes a new dialog and overwrites progress, so dismissProgress closes only the
        // latest one.
        progress = new ProgressDialog(this);
        progress.setMessage(getResources().getString(R.string.receiving_modules));
        progress.setIndeterminate(false);
        progress.setMax(maxModules);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The user may cancel this dialog; later setProgressvalue calls then skip it because it is
        // no longer showing.
        progress.setCancelable(true);
        progress.show();
    }

    @Override
    public void showProgressUpload(int size) {
    }

    @Override
    public void showProgressIndeterminate() {

        progress = new ProgressDialog(this);
        progress.setMessage(getResources().getString(R.string.waiting_measurement_end));
        // Spinner style ignores any maximum; the dialog cannot be cancelled, so only
        // dismissProgress closes it.
        progress.setIndeterminate(false);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        progress.show();
    }

    @Override
    public Pair<Integer, Integer> getNumModulesData() {
        // first is the serial count and second the parallel count, the order the presenter saves
        // them in.
        Pair<Integer, Integer> moduleNumData = new Pair<>(numSerialModues.getValue(), numParalelModues.getValue());
        return moduleNumData;
    }

    @Override
    public void setNumModulesData(int numSerial, int numParallel) {

        numSerialModues.setValue(numSerial);
        numParalelModues.setValue(numParallel);
    }

    @Override
    public void setProgressvalue(final int nextModulToGet) {

        // Updates are dropped when no dialog is showing; runOnUiThread runs the action at once
        // when already on the main thread.
        if (progress != null && progress.isShowing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.setProgress(nextModulToGet);
                }
            });
        }
    }

    @Override
    public void launchUploadDoneDialog() {
    }

    @Override
    public void dismissProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the presenter made in the latest onResume to save the counts, dispose its
        // subscriptions and close its database.
        presenter.onDestroy();
    }

    @Override
    public void endActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        endActivity();
    }

    @Override
    public void showMessage(String msg) {
        // Prefixing "" turns a null message into the text "null" instead of failing.
        Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetched again on every start, so the static service and the handler are fresh before
        // onResume builds a presenter.
        mHandler = new myBTmessageHandler(this, connectionTitle, appSign);
        mCOMService = BluetoothCOMM.getBluetoothServiceInstance(true);
    }

    @Override
    public void ShowError(String msg) {
        // The snackbar is anchored on the screen's main layout.
        Snackbar snackBar = Snackbar.make(mainLayout, msg, Snackbar.LENGTH_SHORT);
        snackBar.show();

    }

    /**
     * selectedModuleIndex is -1 for no selection, and then no row is highlighted.
     */
    @Override public void setupListView(ArrayList<GeneralObject> moduleList, int selectedModuleIndex) {

        adapter = new instrumentMemoryListAdapter(this, R.layout.row_listview_activity_instrument_memory_list, moduleList);
        listView.setAdapter(adapter);

        if (selectedModuleIndex != -1) {
            adapter.setSelectedViews(selectedModuleIndex);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The row is highlighted, then the presenter stores the index so it survives a new
                // presenter.
                adapter.setSelectedViews(position);
                presenter.setSelectedModule(position);
            }
        });
    }

    // myBTmessageHandler hands instrument messages to its activity; replies here come through the
    // presenter, so these have nothing to do.
    @Override
    public void gotMessage(String msg) {
    }

    @Override
    public void gotResponseTimeout() {
    }

    @Override
    public void gotResponseMessage(String response) {
    }
}
