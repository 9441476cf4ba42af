/*
 * Drives StartMeasurementActivity through ViewInterface; its constructor restores the picker
 * counts, the stored module list and the stored selection into the view. getModulesOnInstrument
 * replaces the in-memory list and both stored tables with what the instrument sends, retrying
 * failed downloads. startMeasurement runs an IV measurement on the selected index, either closing
 * the screen at once or waiting for a result string that it parses into the application's
 * measurement result. Subscriptions gather in one CompositeDisposable, and onDestroy saves the
 * counts, disposes them and closes the database, ending this presenter's use.
 */
package startmeasurement;

import IOModule.IoPhyPackage.DaoMaster;
import IOModule.IoPhyPackage.DaoSession;
import IOModule.IoPhyPackage.GeneralObject;
import IOModule.IoPhyPackage.GeneralObjects;

import SolroRo.SolroRo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Pair;

import com.melnerix.androidPV.R;
import com.melnerix.androidpv.ApplicationPV;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import measurements.MeasurementResults;

import melnerix.si.btcommunication.bt.BluetoothCOMM;

import startmeasurement.data.SelectedModule;
import startmeasurement.data.SelectedModuleDao;

/**
 * Keeps the module list and the selected index in module_list.db, and the serial and parallel
 * counts in shared preferences. It starts IV measurements through SolroRo.
 */
public class StartMeasurementPresenter {

    private static final boolean D = true;
    private static final String TAG = "startMeas presenter";
    private ViewInterface viewInterface = null;
    private final Context context;
    private SolroRo InstrumenManager;
    private List<GeneralObject> modulListFromInstrument;
    private SharedPreferences sharedPreferences;
    /**
     * -1 means no module is selected, and startMeasurement refuses to start while it is -1.
     */
    private int moduleIndex;
    private Pair<Integer, Integer> moduleData;
    private CompositeDisposable mCompositeSubscription = new CompositeDisposable();
    private DaoSession mDaoSession;
    private SelectedModuleDao selectDao;


    public StartMeasurementPresenter(ViewInterface viewInterface, Context context, BluetoothCOMM mCOMService) {
        this.viewInterface = viewInterface;
        this.context = context;
        this.moduleIndex = -1;
        InstrumenManager = new SolroRo(mCOMService);
        modulListFromInstrument = new ArrayList<>(GeneralObjects.MaxArraySize);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Both counts read 0 when they were never saved.
        int numParalel = sharedPreferences.getInt("parallelModules", 0);
        int numSerial = sharedPreferences.getInt("serialModules", 0);
        viewInterface.setNumModulesData(numSerial, numParalel);
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "module_list.db");
        mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
        selectDao = mDaoSession.getSelectedModuleDao();

        // The stored list goes into a local variable, not modulListFromInstrument, which stays
        // empty until a download emits; it is cast because setupListView takes an ArrayList.
        List<GeneralObject> modules = mDaoSession.getGeneralObjectDao().loadAll();
        // getSelectedModuleIndex also sets moduleIndex, so a selection saved earlier lets a
        // measurement start without a new tap.
        viewInterface.setupListView((ArrayList<GeneralObject>) modules, getSelectedModuleIndex());
    }

    public void setupTestList() {
    }

    public void getModulesOnInstrument() {

        viewInterface.showProgressDownload(GeneralObjects.MaxArraySize);
        Observable<ArrayList<GeneralObject>> modulesObservable = InstrumenManager.receiveModulesObservable(false);
        DisposableObserver<ArrayList<GeneralObject>> observer = new DisposableObserver<ArrayList<GeneralObject>>() {

            @Override public void onNext(ArrayList<GeneralObject> generalObjects) {
                // Every emitted list clears the selection and both tables before the new modules
                // are stored, so a stored index never points into an older list: with index 4
                // selected and 3 modules received, the selection becomes -1 and 3 rows are stored.
                moduleIndex = -1;
                selectDao.deleteAll();
                mDaoSession.getGeneralObjectDao().deleteAll();
                modulListFromInstrument.clear();
                modulListFromInstrument.addAll(generalObjects);
                for (GeneralObject generalObject: generalObjects) {
                    mDaoSession.getGeneralObjectDao().insert(generalObject);
                }
                // Progress shows the number of modules received, against the MaxArraySize maximum.
                viewInterface.setProgressvalue(modulListFromInstrument.size());
            }

            @Override public void onError(Throwable e) {
                viewInterface.dismissProgress();
                viewInterface.ShowError(e.getMessage());
            }

            @Override public void onComplete() {
                // -1 because onNext cleared the selection; when no list was emitted, the view gets
                // the empty in-memory list while the stored modules remain.
                viewInterface.setupListView((ArrayList<GeneralObject>) modulListFromInstrument, -1);
                viewInterface.dismissProgress();
            }
        };
        // retry(3) resubscribes after an upstream error up to three times; a fourth error reaches
        // onError, which closes the progress and shows the error.
        modulesObservable
                .retry(3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        // Added after subscribe; disposing the composite in onDestroy stops the download.
        mCompositeSubscription.add(observer);
    }


    public void startMeasurement(boolean autoUpdate) {

        // With no selection nothing is sent; the view only shows an error.
        if (moduleIndex == -1) {
            viewInterface.ShowError(context.getString(R.string.startmeasure_no_module_selected));

        } else {
            // The false path starts the measurement and closes the screen without waiting for a
            // result.
            if (!autoUpdate) {
                moduleData = viewInterface.getNumModulesData();
                InstrumenManager.startIVmeasurement(moduleIndex, moduleData);
                viewInterface.endActivity();
            } else {
                // Counts are read from the pickers at the moment the measurement starts.
                moduleData = viewInterface.getNumModulesData();
                viewInterface.showProgressIndeterminate();
                DisposableObserver<String> observer = new DisposableObserver<String>() {
                    @Override public void onNext(String response) {
                        String responseModified;
                        // Text before the first "AUTO\r" is dropped only when the split gives
                        // exactly two parts: "xyAUTO\r123" gives ["xy", "123"] and becomes
                        // "AUTO\r123". With no marker, a marker at the end (trailing empty parts
                        // are removed, so one part) or two markers (three parts), the response is
                        // parsed whole.
                        String[] parts = response.split("AUTO\r");
                        if (parts.length == 2) {
                            responseModified = "AUTO\r" + parts[1];
                        } else {
                            responseModified = response;
                        }
                        MeasurementResults measurementResults = new MeasurementResults(responseModified);
                        measurementResults.parse();
                        String errUserMsg = measurementResults.getUserErrorString();
                        String errMsg = measurementResults.getErrorString();
                        // The user error is shown and the internal error only logged; the result
                        // is stored either way.
                        if (errUserMsg != null) {
                            viewInterface.ShowError("Error parsing result: " + errUserMsg);
                        }
                        if (errMsg != null) {
                            Log.e(TAG, "Error: " + errMsg);
                        }
                        ApplicationPV.setMeasurementResult(measurementResults);
                        Log.d(TAG, " Measurement parse message> " + measurementResults.getErrorString() + "\n" + responseModified);
                        // Each result closes the spinner, but the screen stays open until
                        // onComplete.
                        viewInterface.dismissProgress();
                    }

                    @Override public void onError(Throwable e) {
                        viewInterface.dismissProgress();
                        viewInterface.ShowError(e.getMessage());
                    }

                    @Override public void onComplete() {
                        viewInterface.dismissProgress();
                        // Completion of the auto-update stream ends the screen.
                        viewInterface.endActivity();
                    }
                };
                InstrumenManager.startIVmeasurementObservableAutoUpdate(moduleIndex, moduleData)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(observer);
                // Disposing the composite stops waiting for results when the screen is destroyed.
                mCompositeSubscription.add(observer);
            }
        }
    }

    public void setSelectedModule(int moduleIndex) {
        this.moduleIndex = moduleIndex;
        // deleteAll before insert keeps at most one row in the selection table.
        selectDao.deleteAll();
        selectDao.insert(new SelectedModule(moduleIndex));
    }

    public void onDestroy() {
        // The counts come from the view's pickers, so this runs while the view still holds them
        // and before the database closes.
        Pair<Integer, Integer> numModules = viewInterface.getNumModulesData();
        saveNumModules(numModules.first, numModules.second);
        mCompositeSubscription.dispose();
        mDaoSession.getDatabase().close();
    }

    private void saveNumModules(int numSerial, int numParallel) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("parallelModules", numParallel);
        editor.putInt("serialModules", numSerial);
        // commit writes synchronously, so the counts are on disk before the screen goes away.
        editor.commit();
    }

    public int getSelectedModuleIndex() {
        List<SelectedModule> sel = selectDao.loadAll();
        // An empty table returns -1 and leaves moduleIndex unchanged.
        if (sel.size() == 0) {
            return -1;
        } else {
            // Only the first row is read; setSelectedModule keeps the table to one row.
            SelectedModule selected = sel.get(0);
            moduleIndex = selected.getSelectedPosition();
            return selected.getSelectedPosition();
        }
    }
}
