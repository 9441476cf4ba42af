/*
 * Callbacks that IVPresenter invokes on the main thread to show progress, frames, errors and the
 * warning, and to refresh the tabs.
 */
package mitano.view;

public interface IVViewInterface {

    void showProgress(int opID);

    void gotResponse(String frame);

    void ShowError(String error);

    void ShowPVWarningMsg();

    void dismissProgress();

    void refreshMeasurementTabs();
}
