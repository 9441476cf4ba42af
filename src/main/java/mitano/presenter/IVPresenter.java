/*
 * Requests the latest IV measurements from the instrument manager and relays them to a view. The
 * request runs on an RxJava io thread and its callbacks run on the Android main thread. Progress
 * is shown on subscribe, frames containing AUTO go to the view, and completion refreshes the tabs;
 * errors dismiss progress and show the message. Destroy detaches the view, after which every
 * callback but onSubscribe returns without touching it.
 */
package mitano.presenter;

import SolroRo.SolroRo;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import mitano.view.IVViewInterface;

public class IVPresenter {

    private SolroRo InstrumenManager;

    private IVViewInterface viewInterface;

    private Disposable subscripction;

    public IVPresenter(SolroRo instrumenManager, IVViewInterface viewInterface) {
        this.InstrumenManager = instrumenManager;
        this.viewInterface = viewInterface;

    }

    public void getLatestMeasurements() {
        Observer<String> observer = new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                //Lets block the UI for updating all the measurements
                viewInterface.showProgress(0);
            }

            @Override
            public void onNext(String response) {
                if (viewInterface == null) return; //Destroy has run while the request was running
                Log.d("ContentValues", response);
                //Keep only the part of the response starting at "AUTO\r"
                if (response.contains("AUTO")) {
                    String responseModified;
                    // split drops trailing empty strings, so "xAUTO\rV=1" gives two parts and
                    // becomes "AUTO\rV=1". A frame ending in "AUTO\r", lacking the \r, or holding
                    // it twice is passed on unchanged.
                    String[] split = response.split("AUTO\r");
                    if (split.length == 2) {
                        responseModified = "AUTO\r"+split[1];
                    } else {
                        responseModified = response;
                    }


                    viewInterface.gotResponse(responseModified);

                }
            }

            @Override
            public void onError(Throwable e) {
                if (viewInterface == null) return;
                viewInterface.dismissProgress();
                viewInterface.ShowError(e.getMessage());
            }

            @Override
            public void onComplete() {
                if (viewInterface == null) return;
                viewInterface.ShowPVWarningMsg();
                viewInterface.refreshMeasurementTabs();
                viewInterface.dismissProgress();

            }
        };

        // onSubscribe does not keep its Disposable, so Destroy does not cancel the request; the
        // callbacks' null checks handle a result that arrives late.
        InstrumenManager.getLatestIV().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

    }

    public void Destroy() {
        viewInterface = null;
    }

}
