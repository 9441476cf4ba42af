/*
 * Drives a measuring instrument over a Bluetooth link by sending text commands that end in a
 * carriage return, then waiting until each answer ends in "SER\r". Public methods wrap these
 * exchanges in RxJava Observables. The static helpers take the instance and an emitter, block on
 * the link and report results or errors through that emitter. A module download asks for a count,
 * fetches modules one position at a time, parses each answer and emits the growing list. An upload
 * checks the modules, sends a preparing command, then sends each module and emits its index. The
 * counters and the downloaded list are instance fields kept between calls.
 */
package SolroRo;

import IOModule.IoPhyPackage.FileHelpers;
import IOModule.IoPhyPackage.GeneralObject;
import IOModule.IoPhyPackage.GeneralObjects;
import IOModule.IoPhyPackage.GeneralObjectsData;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.melnerix.androidPV.R;
import com.melnerix.androidpv.ApplicationPV;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import melnerix.si.btcommunication.bt.BluetoothCOMM;
import melnerix.si.btcommunication.bt.BluetoothException;
import melnerix.si.btcommunication.bt.ICompletionListener;

import privaro.instrumentMemoryListActivity;

/**
 * Wraps the one BluetoothCOMM given at construction; every exchange goes through it, and the
 * fields below carry progress between the steps of an upload or download on the same instance.
 */
public class SolroRo {


    enum commState {
        RECEIVING,
        SENDING,
        NONE
    }
    /**
     * Timeout in milliseconds for the count, module, latest-result and upload-start exchanges;
     * other exchanges pass their own values of 1000, 2000 or 60000.
     */
    private final int DEFAULT_BT_TIMEOUT = 10000;
    /**
     * Modules downloaded so far; replaced by a new list once the count is parsed, then appended to
     * after each parsed module.
     */
    private ArrayList<GeneralObject> modulListFromInstrument = new ArrayList<>(0);
    private BluetoothCOMM mCOMService;
    private commState mState;
    /**
     * Number of leading modules that pass isSavable in the latest upload; the send loop runs
     * exactly this many times.
     */
    int numModulesToSend = 0;
    /**
     * Count parsed from the instrument's answer; the download loop runs while nextModulToGet is at
     * most this value.
     */
    int numModulesToReceive =0;
    /**
     * 1-based position of the next module to request, also used as the order number of the module
     * parsed from that answer.
     */
    int nextModulToGet = 0;
    private boolean D = true;
    private String TAG = "Inst. manager";
    /**
     * The link is only stored here; no command is sent until an Observable is subscribed or
     * startIVmeasurement is called.
     */
    public  SolroRo(BluetoothCOMM cm)
    {
        mCOMService = cm;
    }



    /**
     * With fullDownload false, only the order number and name of each module are parsed.
     */
    public Observable<ArrayList<GeneralObject>> receiveModulesObservable( boolean fullDownload)
    {
       return getModulesObservable(fullDownload);
    }


    /**
     * Emits the latest-result answer as raw text, unparsed, then completes.
     */
    public Observable<String> getLatestIV(){
        return  Observable.create(SolroRo$$Lambda$1.lambdaFactory$(this));
    }

    static void _lambda$getLatestIV$0(SolroRo solroRo, ObservableEmitter<String> observableEmitter) throws Exception {
            String answer="";
            try {
                solroRo.mCOMService.clearBuffer();
                answer = solroRo.mCOMService.sendBTMessageBlocking("MRC\r", new ICompletionListener() {
                    @Override
                    public boolean isAnswerFinished(String answer) {
                        return answer.endsWith("SER\r");
                    }
                }, solroRo.DEFAULT_BT_TIMEOUT);
            } catch (BluetoothException e) {
                e.printStackTrace();
                // Any Bluetooth failure becomes one generic Exception, so subscribers get no
                // BluetoothException detail.
                observableEmitter.onError(new Exception("Error getting latest result"));
                return;
            }
            observableEmitter.onNext(answer);
            observableEmitter.onComplete();
    }




    /**
     * Emits the 0-based index of each module just before it is sent, so subscribers can treat the
     * indexes as upload progress.
     */
    public Observable<Integer> sendMmodulesToInstrument(List<GeneralObject> _genList)
    {
        return Observable.create(
                SolroRo$$Lambda$2.lambdaFactory$(this, _genList)
        );
    }

    static void _lambda$sendMmodulesToInstrument$1(SolroRo solroRo, List<GeneralObject> _genList, ObservableEmitter<Integer> observableEmitter) throws Exception {

                    // Counting stops at the first module that fails isSavable, so only the modules
                    // before it are uploaded; with valid, valid, invalid, valid the count is 2 and
                    // indexes 0 and 1 are sent.
                    solroRo.numModulesToSend = 0;
                    for (GeneralObject modul: _genList)
                    {
                        if(modul.isSavable().size() == 0) //module is valid
                            solroRo.numModulesToSend++;
                        else
                        {
                            // The reasons from isSavable are logged one per line, and the upload
                            // still goes on with the counted prefix.
                            Log.e(solroRo.TAG,"ERROR in modules to send:Module is not valid !!!!");
                            List<String> ls = modul.isSavable();
                            for (int i =0; i < ls.size(); i++)
                            {
                                Log.e(solroRo.TAG,ls.get(i));
                            }

                            break;
                        }
                    }

                    try {
                        // The preparing command is sent even when the count is 0; in that case the
                        // loop sends nothing and the observable completes straight away.
                        solroRo.mCOMService.sendBTMessageBlocking("MCP\r", new ICompletionListener() {
                            @Override
                            public boolean isAnswerFinished(String answer) {
                                return answer.endsWith("SER\r");
                            }
                        }, solroRo.DEFAULT_BT_TIMEOUT);
                    }
                    catch (BluetoothException e) {
                        observableEmitter.onError(new Exception("Error getting latest result"));
                        return;
                    }


                    int i = 0;
                    for (i = 0; i < solroRo.numModulesToSend; i++)
                    {
                        try {
                            // Because the index is emitted before the send, the last progress
                            // value is numModulesToSend - 1, and only completion marks the end of
                            // the final send.
                            observableEmitter.onNext(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                            observableEmitter.onError(e);

                        }
                        try {
                            // A BluetoothException on any module ends the upload there, and no
                            // later module is sent.
                            solroRo.sendNextModule(_genList, i);

                        } catch (BluetoothException e) {
                            e.printStackTrace();
                            observableEmitter.onError(e);
                            return;
                        }
                    }
                    observableEmitter.onComplete();
    }

    /**
     * Sends the text from toSendOverSerialString and waits up to 2000 ms for an answer ending in
     * "SER\r". It is synchronized, so two callers on one instance cannot interleave module sends.
     * The module is checked again here; an invalid one has its reasons logged and then raises a
     * plain Exception.
     */
    private synchronized void sendNextModule(List<GeneralObject> _genList, int index) throws Exception
    {

        GeneralObject modul = _genList.get(index);
        if(modul.isSavable().size() == 0)
        {
            final String modulPacket = modul.toSendOverSerialString();
            mCOMService.sendBTMessageBlocking(modulPacket, new ICompletionListener() {
                @Override
                public boolean isAnswerFinished(String answer) {
                    return answer.endsWith("SER\r");
                }
            }, 2000);
        }
        else
        {
            Log.e(TAG,"Send:Module is not valid !!!!");
            List<String> ls = modul.isSavable();
            for (int i =0; i < ls.size(); i++)
            {
                Log.e(TAG, ls.get(i));
            }
            throw  new Exception("Send:Module is not valid !!!!");
        }
    }


    /**
     * Sends the auto-update-on command and emits "enabled" once it is acknowledged within 2000 ms;
     * with no link it returns without emitting, completing or failing.
     */
    private Observable<String> EnableAutoUpdate(){
        return  Observable.create(SolroRo$$Lambda$3.lambdaFactory$(this));

    }

    static void _lambda$EnableAutoUpdate$2(SolroRo solroRo, ObservableEmitter<String> observableEmitter) throws Exception {
            if(solroRo.mCOMService == null)
                return;
            try {
                solroRo.mCOMService.sendBTMessageBlocking("MAU;1\r", new ICompletionListener() {
                    @Override
                    public boolean isAnswerFinished(String answer) {
                        return answer.endsWith("SER\r");
                    }
                }, 2000);
            } catch (BluetoothException e) {
                e.printStackTrace();
                observableEmitter.onError(new Exception("Error enabling auto-update"));
                return;
            }
            observableEmitter.onNext("enabled");
            observableEmitter.onComplete();
    }

    /**
     * Sends the auto-update-off command, waits up to 1000 ms and completes without emitting any
     * item.
     */
    private Observable DisableAutoUpdate(){

        return Observable.create(SolroRo$$Lambda$4.lambdaFactory$(this));

    }

    static void _lambda$DisableAutoUpdate$3(SolroRo solroRo, ObservableEmitter observableEmitter) throws Exception {
            if(solroRo.mCOMService == null)
                return;

            try {
                solroRo.mCOMService.sendBTMessageBlocking("MAU;0\r", new ICompletionListener() {
                    @Override
                    public boolean isAnswerFinished(String answer) {
                        return answer.endsWith("SER\r");
                    }
                }, 1000);
            } catch (BluetoothException e) {
                e.printStackTrace();
                observableEmitter.onError(new Exception("Error getting latest result"));
                return;
            }
            observableEmitter.onComplete();
    }

    /**
     * Sends the measurement start command, for example "START_IV;2;5;3;\r" for options (2, 5) and
     * position 3. Bluetooth failures are only printed and are not passed to the caller.
     */
    public void startIVmeasurement(int instrumentPositionId, Pair<Integer, Integer> options)
    {
        String command = "START_IV;" + String.valueOf(options.first) + ";" + String.valueOf(options.second) + ";" + instrumentPositionId + ";\r";
        try {

            mCOMService.sendBTMessageBlocking(command, SolroRo$$Lambda$5.lambdaFactory$(), 1000);

        } catch (BluetoothException e) {
            e.printStackTrace();
        }

    }

    /**
     * Completion check that accepts any text as a finished answer.
     */
    static boolean _lambda$startIVmeasurement$4(String answer) {
        return true;
    }

    /**
     * Turns auto-update on and, once that step emits, subscribes the measurement observable. The
     * "enabled" text is dropped, and the measurement answer is what reaches the subscriber. With
     * no link the enable step emits nothing, so the measurement never starts.
     */
    public Observable<String> startIVmeasurementObservableAutoUpdate( int instrumentPositionId, Pair<Integer, Integer> options)
    {
       Observable<String> o = Observable.create(SolroRo$$Lambda$6.lambdaFactory$(this, options, instrumentPositionId));

       return EnableAutoUpdate().flatMap(SolroRo$$Lambda$7.lambdaFactory$(o));

    }

    static boolean _lambda$startIVmeasurementObservableAutoUpdate$5(String answer) {
        return answer.endsWith("SER\r");
    }

    static void _lambda$startIVmeasurementObservableAutoUpdate$6(SolroRo solroRo, Pair<Integer, Integer> options, int instrumentPositionId, ObservableEmitter<String> observableEmitter) throws Exception {

            // Same command layout as startIVmeasurement, but here the answer is awaited for up to
            // 60000 ms.
            String command = "START_IV;" + options.first + ";" + options.second + ";" + instrumentPositionId + ";\r";
            String answer = "";
            try {

                answer = solroRo.mCOMService.sendBTMessageBlocking(command, SolroRo$$Lambda$12.lambdaFactory$(), 60000);

            } catch (BluetoothException e) {
                e.printStackTrace();

                if (!observableEmitter.isDisposed())
                    observableEmitter.onError(e);


            }

            // Auto-update is switched off again after the measurement exchange, including after a
            // failed one, with the same 1000 ms wait as DisableAutoUpdate.
            if (solroRo.mCOMService != null) {
                try {
                    solroRo.mCOMService.sendBTMessageBlocking("MAU;0\r", new ICompletionListener() {
                        @Override
                        public boolean isAnswerFinished(String answer) {
                            return answer.endsWith("SER\r");
                        }
                    }, 1000);
                } catch (BluetoothException e) {
                    e.printStackTrace();
                    if (!observableEmitter.isDisposed())
                        observableEmitter.onError(new Exception("Error getting latest result"));
                    return;
                }
            }
            // The measurement answer is emitted only after the switch-off exchange has finished.
            observableEmitter.onNext(answer);
            observableEmitter.onComplete();
    }

    /**
     * Ignores the enable answer and returns the measurement observable, which flatMap then
     * subscribes.
     */
    static Observable<String> _lambda$startIVmeasurementObservableAutoUpdate$7(Observable<String> o, String enabledAnswer) {
        return o;
    }

    private Observable<ArrayList<GeneralObject>> getModulesObservable( boolean fullDownload)
    {
        Observable<ArrayList<GeneralObject>> objObs = Observable.create(
                SolroRo$$Lambda$8.lambdaFactory$(this, fullDownload));

        // Every emission is replaced by a copy of the list the field holds at that moment, so a
        // subscriber never reads the list while this download still adds to it.
        return objObs.map(SolroRo$$Lambda$9.lambdaFactory$(this));
    }

    static boolean _lambda$getModulesObservable$8(String answer) {
        return answer.endsWith("SER\r");
    }

    /**
     * Same end check as above, but a null answer gives false instead of being dereferenced.
     */
    static boolean _lambda$getModulesObservable$9(String answer) {
                                return (answer != null) && (answer.endsWith("SER\r"));
    }

    static void _lambda$getModulesObservable$10(SolroRo solroRo, boolean fullDownload, ObservableEmitter<ArrayList<GeneralObject>> observableEmitter) throws Exception {
                    String numModulStr = "";
                    solroRo.mCOMService.clearBuffer();
                    String cmd = "MNM\r";
                    try {
                        numModulStr = solroRo.mCOMService.sendBTMessageBlocking(cmd, SolroRo$$Lambda$10.lambdaFactory$(), solroRo.DEFAULT_BT_TIMEOUT);
                    } catch (BluetoothException e) {
                        // A disposed download is interrupted here and signals nothing.
                        if (!observableEmitter.isDisposed())
                            observableEmitter.onError(e);
                        return;
                    }
                    // A null or empty count answer fails the download before any module is
                    // requested.
                    if (numModulStr == null || numModulStr.isEmpty()) {
                        observableEmitter.onError(new Exception("Error parsing num of modules to receive"));
                        return;
                    } else {
                        // Only the text before the first ';' is the count, with spaces and line
                        // breaks removed; for example " 12;x\r\n" gives 12 modules to fetch.
                        String numModulStrParsed = numModulStr.split(";")[0];
                        try {
                            solroRo.numModulesToReceive = Integer.parseInt(numModulStrParsed.replace(" ", "").replace("\r", "").replace("\n", ""));
                            if (solroRo.modulListFromInstrument.size() > 0)
                                solroRo.modulListFromInstrument.clear();
                            // The old list is cleared and then replaced by a new one, so each
                            // download starts from an empty list.
                            solroRo.modulListFromInstrument = new ArrayList<>();
                            Log.d(solroRo.TAG, "Got num modules:" + numModulStrParsed);
                        } catch (NumberFormatException e) {
                            Log.e(solroRo.TAG, "Error parsing num of modules to receive");
                            observableEmitter.onError(new Exception("Error parsing num of modules to receive"));
                            return;
                        }
                    }

                    try {
                        // An interrupt here comes from a disposed download, which then ends.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }

                    // ParseReceivedModule advances nextModulToGet after each parsed module
                    solroRo.nextModulToGet = 1;
                    // With a count of 0 the body never runs, and the download completes without
                    // emitting any item.
                    while (solroRo.nextModulToGet <= solroRo.numModulesToReceive) {
                        String answerString = "";
                        StringBuilder numModulString = new StringBuilder();
                        numModulString.append("MM1;");
                        // The request is "MM1;" plus the 1-based position, for example "MM1;3\r"
                        // for the third module.
                        numModulString.append(solroRo.nextModulToGet).append("\r");
                        String s = numModulString.toString();
                        try {
                            answerString = solroRo.mCOMService.sendBTMessageBlocking(s, SolroRo$$Lambda$11.lambdaFactory$(), solroRo.DEFAULT_BT_TIMEOUT);
                        } catch (BluetoothException e) {
                            if (!observableEmitter.isDisposed())
                                observableEmitter.onError(e);
                            return;
                        }

                        if (answerString == null) {
                            if (!observableEmitter.isDisposed())
                                observableEmitter.onError(new Exception("Empty response"));
                            return;
                        }
                        // A parse failure ends the download, and nextModulToGet stays at the
                        // position that failed.
                        GeneralObject obj = solroRo.ParseReceivedModule(answerString, observableEmitter, fullDownload);
                        if (obj == null) {
                            if (!observableEmitter.isDisposed())
                                observableEmitter.onError(new Exception("Error parsing received module"));
                            return;
                        }
                        solroRo.modulListFromInstrument.add(obj);
                        // The same growing list instance is emitted after every module; the map
                        // in getModulesObservable hands on a copy.
                        observableEmitter.onNext(solroRo.modulListFromInstrument);
                    }
                    observableEmitter.onComplete();
    }

    static ArrayList<GeneralObject> _lambda$getModulesObservable$11(SolroRo solroRo, ArrayList<GeneralObject> generalObjects) {
        return new ArrayList<>(solroRo.modulListFromInstrument);
    }



    /**
     * Returns null for an answer not starting with "M;", or in full mode for one with fewer than 3
     * or more than 14 ';'-fields; nextModulToGet advances only when an object is built. Field 1 is
     * the name. In full mode, fields 2 up to the second-to-last are copied, so the last field is
     * dropped. Java's split discards trailing empty fields, so a closing ';' adds no field.
     */
    private GeneralObject ParseReceivedModule(String info, ObservableEmitter<ArrayList<GeneralObject>> emitter, boolean fullDownload) {
        GeneralObject GenObj = null;
        if ((info != null && info.startsWith("M;"))) {

            String[] modulInfo = info.split(";");
            String[] modulStorage = new String[11];
            if (modulInfo.length < 2)
                return null;
            if (fullDownload && (modulInfo.length < 3 || modulInfo.length - 3 > modulStorage.length))
                return null;
            int orderNumber = nextModulToGet;
            String parName = modulInfo[1];

            if(fullDownload)
            {
                // For "M;N;a;b;c;z" (6 fields), a, b and c fill slots 0 to 2, and slots 3 to 10
                // stay null before conversion.
                System.arraycopy(modulInfo, 2, modulStorage, 0, modulInfo.length - 3);

                Double[] modulParams = instrumentMemoryListActivity.expandAndConvertMeasurementValuesUsingQualifierM(modulStorage);

                Double f1 = modulParams[0];
                // The second value is fixed at 1.00, whatever the instrument sent in that
                // position.
                Double f2 = Double.parseDouble("1.00");
                Double f3 = modulParams[2];
                Double f4 = modulParams[3];
                Double f5 = modulParams[4];
                Double f6 = modulParams[5];
                Double f7 = modulParams[6];
                Double f8 = modulParams[7];
                Double f9 = modulParams[8];
                Double f10 = modulParams[9];
                Double f11 = modulParams[10];

                // The eighth converted value is multiplied by 1000 before it is stored; for
                // example 0.25 becomes 250.0.
                GenObj = new GeneralObject(orderNumber, parName, f1, f2, f3, f4, f5, f6, f7, f8 * 1000, f9, f10, f11);
            }
            else
            {
                // Light mode keeps only the order number and the name.
                GenObj = new GeneralObject(orderNumber, parName);
            }
            nextModulToGet++;
        }
        return GenObj;
    }



    /**
     * Builds a list without the instrument. Five objects are loaded by fixed id from the public
     * database and placed at positions 0 to 4. Placeholders built with -1 and the empty-element
     * label then fill the list up to GeneralObjects.MaxArraySize.
     */
    public List<GeneralObject> retrieveTestObjectsForDebugging(Context context)
    {
        //TEST: get default modules:
        List<GeneralObject> modulList = new ArrayList<>();
        File flDb = FileHelpers.GetPath(FileHelpers.FileSelected.PublicDb);
        int moduleIds[] = {9758,798,1323,7988,38212};
        GeneralObject obj;
        // Placeholder labels come from the application's singleton context; the context passed in
        // is used only for the database lookups.
        Context appContext = ApplicationPV.getSingletonContext();
        int i;
        for(i = 0; i< 5;i++)
        {
            obj = GeneralObjectsData.get_Instance().GetGeneralObjectById(moduleIds[i], flDb, context);
            obj.set_InstrumentPositionId(i);
            modulList.add(obj);
        }
        // Starts at the list size, 5, so filler positions continue the numbering; if MaxArraySize
        // is 5 or less, no filler is added.
        for(i = modulList.size();i< GeneralObjects.MaxArraySize;i++)
        {
            obj = new GeneralObject(-1);
            obj.setModuleShortName(appContext.getString(R.string.instrumentMemoryListActivity_emptyElement));
            obj.set_InstrumentPositionId(i);
            modulList.add(obj);
        }
        return modulList;
    }
}
