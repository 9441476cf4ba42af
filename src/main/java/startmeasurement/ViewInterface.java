/*
 * Callbacks a view implements so that other code can end it, show errors, messages and progress,
 * and set the module counts and the module list.
 */
package startmeasurement;

import IOModule.IoPhyPackage.GeneralObject;

import android.util.Pair;

import java.util.ArrayList;

public interface ViewInterface {
    void endActivity();

    void ShowError(String error);

    void showProgressUpload(int length);

    void dismissProgress();

    void showProgressDownload(int length);

    void showProgressIndeterminate();

    void showMessage(String MESSAGE);

    Pair<Integer, Integer> getNumModulesData();

    /**
     * Takes the serial count before the parallel count, the reverse of the order used by
     * PVmoduleStartData.create.
     */
    void setNumModulesData(int numSerial, int numParallel);

    void setupListView(ArrayList<GeneralObject> generalObjects,int selectedModuleIndex);

    void launchUploadDoneDialog();

    void setProgressvalue(int progressValue);
}
