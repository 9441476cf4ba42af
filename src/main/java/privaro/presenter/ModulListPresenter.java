/*
 * Moves module lists between the view and the instrument through a SolroRo built on the given
 * Bluetooth service. getModulesOnInstrument opens a download progress dialog, receives lists on
 * the io scheduler and hands them to the view on the main thread. Each emitted list replaces the
 * kept copy, and on completion the last copy fills the list view with no row selected.
 * sendModulesToInstrument uploads the chosen modules, reports each emitted count as progress and
 * opens a done dialog on success. Subscriptions from both transfers go into one
 * CompositeDisposable, which onDestroy disposes.
 */
package privaro.presenter;

import IOModule.IoPhyPackage.GeneralObject;
import IOModule.IoPhyPackage.GeneralObjects;

import SolroRo.SolroRo;

import android.content.Context;
import android.util.Pair;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import melnerix.si.btcommunication.bt.BluetoothCOMM;

import startmeasurement.ViewInterface;

public class ModulListPresenter {

    private static final boolean D = true;
    private static final String TAG = "startMeas presenter";
    private ViewInterface viewInterface = null;
    private final Context context;
    private SolroRo InstrumenManager;
    private ArrayList<GeneralObject> modulListFromInstrument;
    private Pair<Integer, Integer> moduleData;
    private int selectedModule, moduleIndex;
    /**
     * Once disposed in onDestroy, RxJava's CompositeDisposable disposes anything added later at
     * once, so this presenter cannot start new transfers after onDestroy.
     */
    private CompositeDisposable mCompositeSubscription = new CompositeDisposable();

    public ModulListPresenter(ViewInterface viewInterface, Context context, BluetoothCOMM mCOMService) {
        this.viewInterface = viewInterface;
        this.context = context;
        InstrumenManager = new SolroRo(mCOMService);
        // MaxArraySize is only the starting capacity; the list itself starts empty.
        modulListFromInstrument = new ArrayList<>(GeneralObjects.MaxArraySize);

    }

    public void setupTestList() {
    }

    public void getModulesOnInstrument() {

        // The real number of modules is not known before lists arrive, so the bar's maximum is
        // MaxArraySize and onNext moves it to the current list size.
        viewInterface.showProgressDownload(GeneralObjects.MaxArraySize);
        Observable<ArrayList<GeneralObject>> modulesObservable = InstrumenManager.receiveModulesObservable(true);
        modulesObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<GeneralObject>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeping the disposable lets onDestroy cancel a download that is still
                        // running.
                        mCompositeSubscription.add(d);
                    }

                    @Override
                    public void onNext(ArrayList<GeneralObject> generalObjects) {

                        // Clearing before addAll makes the list hold only the latest emission, not
                        // a merge: lists of 3 and then 5 modules leave 5 modules and a progress
                        // value of 5.
                        modulListFromInstrument.clear();
                        modulListFromInstrument.addAll(generalObjects);
                        viewInterface.setProgressvalue(modulListFromInstrument.size());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the dialog closes and the list view is left unchanged.
                        viewInterface.dismissProgress();
                        viewInterface.ShowError(e.getMessage());

                    }

                    @Override
                    public void onComplete() {
                        // An index of -1 leaves every row unselected in the view's list.
                        viewInterface.setupListView(modulListFromInstrument, -1);
                        viewInterface.dismissProgress();
                    }
                });
    }

    public void sendModulesToInstrument(List<GeneralObject> selectedList) {

        // Here the progress maximum is the number of chosen modules, and each onNext value is the
        // count written so far, for example 2 of 4.
        viewInterface.showProgressUpload(selectedList.size());
        Observable<Integer> sendObservable = InstrumenManager.sendMmodulesToInstrument(selectedList);
        sendObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeSubscription.add(d);
                    }

                    @Override
                    public void onNext(Integer writtenOnInstrument) {

                        viewInterface.setProgressvalue(writtenOnInstrument);
                    }

                    @Override
                    public void onError(Throwable e) {
                        viewInterface.dismissProgress();
                        viewInterface.ShowError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        viewInterface.dismissProgress();
                        // The done dialog opens only after a successful upload, never after
                        // onError.
                        viewInterface.launchUploadDoneDialog();
                    }
                });

    }

    public void onDestroy() {
        // The transfers' observers call the view, so they end with it.
        mCompositeSubscription.dispose();
    }
}
