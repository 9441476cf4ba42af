/*
 * Shows the instrument's module memory as a list of slots held in a static list, so the list
 * outlives a recreated activity. The list is topped up with an empty placeholder slot (id -1)
 * whenever it is below GeneralObjects.MaxArraySize and does not already end in one. Tapping a slot
 * records its 1-based number in memoryPosition and opens either the supplier picker or the module
 * editor; onResume then puts an edited module back into its slot from the intent. Menu actions
 * pass downloads and uploads to ModulListPresenter, which onStart creates. The presenter reports
 * back through the ViewInterface methods to show progress, replace the list or report a timeout. A
 * long press opens a contextual action mode for edit, replace, delete and delete-all.
 */
package privaro;

import IOModule.IoPhyPackage.GeneralObject;
import IOModule.IoPhyPackage.GeneralObjects;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.util.Pair;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnerix.androidPV.R;
import com.melnerix.androidpv.ApplicationPV;
import com.melnerix.androidpv.ConnectionStatus;
import com.melnerix.androidpv.MessageDefinitions;
import com.melnerix.androidpv.myBTmessageHandler;

import interfaces.BTreceiverInterface;

import java.util.ArrayList;
import java.util.List;

import melnerix.si.btcommunication.bt.BluetoothCOMM;

import privaro.presenter.ModulListPresenter;

import startmeasurement.ViewInterface;

import utils.AppCompatListActivity;
import utils.Dialogs;

public class instrumentMemoryListActivity extends AppCompatListActivity  implements MessageDefinitions,BTreceiverInterface, ViewInterface {

	static final boolean D = false;
	private static final String TAG = "instMemoryListActivity";
	//Instance of service sending messages via bluetooth
	public static BluetoothCOMM mCOMService = null;
	/**
	 * State of communication
	 */
	enum commState {RECEIVING,SENDING,NONE};

	/**
	 * Shared by every instance of the activity and null only before the first onCreate in the
	 * process; the element at index i carries instrument position id i+1.
	 */
	static List<GeneralObject> _genList;
	/**
	 * 1-based slot number of the element being edited or replaced, set just before the supplier or
	 * edit screen is launched; -1 means no slot.
	 */
	static int memoryPosition = -1;

	private Context _context;

	final int _arrayTestSize = 5;



	private int moduleSlotToSend = 0;
	int numModulesToSend = 0;
	int numModulesToReceive = 0;
	int nextModulToGet = 0;

	instrumentMemoryListAdapter adapter = null;

	ActionMode mMode;
	//Handler of bluetooth messages
	private myBTmessageHandler mHandler;
	ImageView appSign;
	//ProgrssDialog hovewer it is deprecated but still works...
	private ProgressDialog progress;
	//Showing connection state
	TextView connectionTitle = null;
	private AlertDialog alertDialog=null;
	private ModulListPresenter presenter;


	/**
	 * Method called with plublic constructor
	 */
	public instrumentMemoryListActivity(){
		super();
	}
	/**
	 * The list is created only once, so recreating the activity keeps modules already loaded or
	 * edited.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instrument_memory_list);


		//Always empty, when application restarted
		if (_genList == null)
		{
			_genList = new ArrayList<GeneralObject>();
			addNextEmptyGeneralObjectIfPossible();
		}

		setupActionBar();
		restoreConnectionDialogs();

		//Handler of long press to make contextual menù
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// The long-pressed position is captured in the action-mode callback, which
					// later reads it for every contextual action.
					mMode = startActionMode(new AnActionModeOfEpicProportions(position));
				}
				return true;
			}
		});
		//Select only items on buttons
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

	}

	/**
	 *
	 * Setup of action bar state
	 */
	protected void setupActionBar() {

		ActionBar actionBar = getSupportActionBar();

		//Set new layout into action bar
		View mActionBarView = getLayoutInflater().inflate(R.layout.action_connectstatus, null);
		actionBar.setCustomView(mActionBarView);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.ics_blue));

		connectionTitle = findViewById(R.id.connected_status_text);
		appSign = findViewById(R.id.melnerixSign);

	}

	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) {
	  
	 //Inflate menu items from xml
	 getMenuInflater().inflate(R.menu.activity_memory_list, menu);
	 return true;
	 }
	 
	 /**
	  * 
	  * Handler of click on menu
	  */
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	       
		 //State 3 means connected
		 if (mCOMService!=null && mCOMService.getConnectionState() == BluetoothCOMM.STATE_CONNECTED)
		 {
			 // Both transfers need a connected service; otherwise the user gets a toast plus an
			 // error dialog and nothing is sent.
			 if(item.getItemId()== R.id.update_modules_from_instrument){

				 Toast.makeText(this, "Update modules", Toast.LENGTH_SHORT).show();
				 this.getModules();
			 }
			 else if(item.getItemId()== R.id.send_modules_to_instrument){
				 Toast.makeText(this, "Upload modules", Toast.LENGTH_SHORT).show();
				 sendModules();
			 }
		 }
		 else{
			 showErrorToast(R.string.not_connected);
			 launchErrorDialog(R.string.not_connected);
		 }


	  // Returning false leaves the item unconsumed, so any other handler can still process it.
	  return false;
	 }

	private void getModules() {

		presenter.getModulesOnInstrument();
	}


	/**
	 * Retreive generalobject from intent
	 */
	 
	@Override
	public void onResume() {
		super.onResume();


		/**
		 *  Getting general object from intent, and putting it into list which
		 *  is then shown on the screen
		 */
		//Take general object from intent
		if(getIntent().hasExtra("GeneralObjectParceledForUpdate") && 
				getIntent().hasExtra("callingIntentActivityId"))
		{
			// Only results marked UPDATE_MEMORY_LIST are applied. The slot comes from the object's
			// 1-based position id: id 3 removes index 2 and inserts the new object at index 2, so
			// the order stays the same.
			if(getIntent().getIntExtra("callingIntentActivityId", 0) == ApplicationPV.activityIdSenderConstants.UPDATE_MEMORY_LIST)
			{
				GeneralObject objectSer = getIntent().getParcelableExtra("GeneralObjectParceledForUpdate");
				_genList.remove(objectSer.get_InstrumentPositionId()-1);
				_genList.add(objectSer.get_InstrumentPositionId()-1, objectSer);
			    // If the replaced slot was the trailing placeholder, this appends a fresh
			    // placeholder after it.
			    addNextEmptyGeneralObjectIfPossible();
					//Reset the intent to get rid of the parcelable to avoid double adding of general objects
					this.setIntent(new Intent());
			}
		}
		// setAdapter already calls addNextEmptyGeneralObjectIfPossible, and calling it again adds
		// nothing when the list already ends in a placeholder.
		setAdapter();
		addNextEmptyGeneralObjectIfPossible();

		// Without a service the status is shown as STATE_NONE.
		if(mCOMService != null)
			ConnectionStatus.setConnectionStatus(mCOMService.getConnectionState(), connectionTitle, appSign, this);
		else
			ConnectionStatus.setConnectionStatus(BluetoothCOMM.STATE_NONE, connectionTitle, appSign, null);


	}
	/**
	 * Recreates the reconnecting dialog
	 */
	private void restoreConnectionDialogs() {

		//Reconnect state 5 means reconnecting
		if(mCOMService!=null)
			if(mCOMService.getReconnectState() == BluetoothCOMM.STATE_RECONNECTING)
			{
				// The reconnect dialog is restored only while the application still reports a
				// reconnect in progress.
				if(ApplicationPV.getReconnectingStatus())
					Dialogs.launchProgressDialog("Connection lost. ", "Reconnecting. Please wait...", this);
			}

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Dialogs are closed on pause so none stay attached to an activity that is no longer in
		// front.
		if(alertDialog != null)
		{
			alertDialog.dismiss();
		}
		Dialogs.dismissConnectionDialogs();
	}
	@Override
	public void onStart()
	{
		super.onStart();
        // The shared service instance is fetched again on every start, and a new presenter is
        // built with it. Menu actions and onDestroy rely on this presenter existing.
        mCOMService = BluetoothCOMM.getBluetoothServiceInstance(true);

		presenter = new ModulListPresenter(this,getApplicationContext(),mCOMService);

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(progress!=null && progress.isShowing())
			progress.dismiss();
		presenter.onDestroy();
	}
	private void setAdapter() {
		_context = this;
		// The adapter wraps the same _genList object, so later edits to the list show up after
		// notifyDataSetChanged.
		adapter = new instrumentMemoryListAdapter(this, R.layout.row_listview_activity_instrument_memory_list,_genList);
		setListAdapter(adapter);




			addNextEmptyGeneralObjectIfPossible();
		
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		editListElement(position);
	}

	/**
	 * A placeholder (id -1) opens the supplier picker, and a stored module (id 0 or more) opens
	 * the editor with the module parceled. Position 0 sets memoryPosition to 1. Ids below -1 open
	 * nothing.
	 */
	private void editListElement(int position) {
		GeneralObject localGObjhandle = _genList.get(position);
		if(localGObjhandle.get_Id() == -1)
		{
			memoryPosition = position + 1;
			Intent intent = new Intent(instrumentMemoryListActivity.this, selectSupplierActivity.class);
    		startActivity(intent);
		}
		else if(localGObjhandle.get_Id() > -1)
		{
			memoryPosition = position + 1;
			Intent intent = new Intent(instrumentMemoryListActivity.this, displayGeneralObjectActivity.class);
    		intent.putExtra("callingIntentActivityId", ApplicationPV.activityIdSenderConstants.EDIT_FROM_INSTRUMENT);
    		intent.putExtra("GeneralObjectUpdateFrom", localGObjhandle);
    		startActivity(intent);
		}
	}

	/**
	 * Appends at most one placeholder, numbered one past the current size. For example, three
	 * modules with the last id 5 gain a placeholder with position id 4. A list already at
	 * MaxArraySize, or one ending in a placeholder, is left as it is.
	 */
	private void addNextEmptyGeneralObjectIfPossible() {
		//If number of modules on instrument is lower than 20 then add new module 
		if(_genList.size() < GeneralObjects.MaxArraySize)
		{
			//If the last one is empty return and don't add new one
			if(_genList.size()>0)
			{
				GeneralObject localGObjhandle =_genList.get(_genList.size() - 1);
				if(localGObjhandle.get_Id() == -1)
				{
					return;
				}
			}
			 Context appContext = ApplicationPV.getSingletonContext();
			 GeneralObject localGObjhandle = new GeneralObject(-1);
			 localGObjhandle.setModuleShortName(appContext.getString(R.string.instrumentMemoryListActivity_emptyElement));
			 localGObjhandle.set_InstrumentPositionId(_genList.size() + 1);
			 _genList.add(localGObjhandle);
		}
		
	}

	/**
	 * Sends modules to instrument through the presenter.
	 */
	private void sendModules(){

		// The whole list is handed over, including any trailing placeholder.
		presenter.sendModulesToInstrument(_genList);

	}
	@Override
	public void launchUploadDoneDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Finished uploading");
		alert.setMessage("");

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});

		alert.show();
	}


	private AlertDialog launchErrorDialog(int messageId)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Error");
		alert.setMessage(getResources().getString(messageId));

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});

		AlertDialog dialog = alert.show();
		return dialog;
	}
	@Override
	public void ShowError(String msg) {

		launchErrorDialog(msg);
	}

	private void launchErrorDialog(String msg)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Error");
		alert.setMessage(msg);

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});

		alert.show();
	}
	/**
	 * inner class called as holder of object to perform action from contextual menù
	 */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    private final class AnActionModeOfEpicProportions implements ActionMode.Callback {
    	
    	/**
    	 * Index into _genList of the long-pressed row; every action below works on this index.
    	 */
    	int listIdselected = -1;
    	
    	public AnActionModeOfEpicProportions(int id){
    		listIdselected = id;
    	}
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) 
        {
             MenuInflater inflater = mode.getMenuInflater();
             inflater.inflate(R.menu.memorylist_contextual_menu, menu);
             // Highlights the pressed row while the contextual menu is open; onDestroyActionMode
             // clears the highlight.
             getListView().setItemChecked(listIdselected, true);
        	return true;
        }
     
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) 
        {
             // False tells the framework the menu was not changed.
             return false;
        }
     
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) 
        {
        	boolean ret = false;
        	
			 switch (item.getItemId()) 
			 {
			 	  case R.id.edit:
			 		  memoryPosition = -1;
			 		  editListElement(listIdselected);
			 		 ret = true;
			          break;
			 	 case R.id.update:
			 		  // Replace works for filled and empty slots alike: the slot number is stored,
			 		  // a new module is picked from a supplier, and the action mode is closed.
			 		  memoryPosition = listIdselected + 1;
			 		  Intent intent = new Intent(getApplicationContext(), selectSupplierActivity.class);
			          startActivity(intent);
			          mode.finish();
			          ret = true;
			          break;			 			          
			 	 case R.id.delete:
			 		 // The trailing empty slot is never removed; a full list's last module is.
			 		 if(listIdselected == _genList.size() - 1 && _genList.get(listIdselected).get_Id() == -1)
			 		 {
			 			 mode.finish();
			 			 ret = true;
			 			 break;
			 		 }
			 		 // Removing shifts the later modules down one index. For example, slots 1,2,3
			 		 // with index 0 deleted become 1,2 after renumbering. A full list then gains a
			 		 // placeholder at the end.
			 		 _genList.remove(listIdselected);
			 		 //Resort Id's to be in right sequence
			 		 recalculateListIndex();
			 		 addNextEmptyGeneralObjectIfPossible();
			 		 adapter.notifyDataSetChanged();
			         mode.finish();
			         ret = true;
			         break;
			 	  case R.id.delete_all:
			 		 // Leaves exactly one placeholder slot, numbered 1.
			 		 _genList.clear();
			 		 GeneralObject localGObjhandle = new GeneralObject(-1);		
					 localGObjhandle.setModuleShortName(getResources().getString(R.string.instrumentMemoryListActivity_emptyElement));
					 localGObjhandle.set_InstrumentPositionId(_genList.size() + 1);
					 _genList.add(localGObjhandle);
					 _genList.get(0).set_InstrumentPositionId(1);
			 		 adapter.notifyDataSetChanged();
			         mode.finish();
			         ret = true;
			         break;			         
					default:
			 			break;	 		
			 	 
			 }
			 
             return ret;	 
        }
        /**
         * Renumbers position ids to match list order, starting at 1.
         */
        private void recalculateListIndex() {
			int i = 1;
			for(GeneralObject element : _genList)
			{
				element.set_InstrumentPositionId(i++);
			}
			
		}
		@Override
        public void onDestroyActionMode(ActionMode actionMode) 
        {
			getListView().setItemChecked(listIdselected, false);
        }
    }
	@Override
	public void showProgressDownload(int maxModules) {

		// A new dialog is created on each call and kept in progress, so setProgressvalue and
		// dismissProgress act on the most recent one.
		progress = new ProgressDialog(this);
		progress.setMessage(getResources().getString(R.string.receiving_modules));
		progress.setIndeterminate(false);
		progress.setMax(maxModules);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setCancelable(false);
		progress.show();
	}

	@Override
	public void showProgressUpload(int maxSize) {
		progress = new ProgressDialog(this);
		progress.setMessage(getResources().getString(R.string.uploading_modules));
		progress.setIndeterminate(false);
		progress.setMax(maxSize);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setCancelable(false);
		progress.show();
	}

	@Override
	public void showProgressIndeterminate() {

	}


	@Override
	public Pair<Integer, Integer> getNumModulesData() {
		return null;
	}

	@Override
	public void setNumModulesData(int numSerial, int numParallel) {

	}

	@Override
	public void setupListView(ArrayList<GeneralObject> moduleList, int selectedModuleIndex) {

		// The contents are replaced in place so the shared static list object stays the same.
		// setAdapter then appends a placeholder if there is room.
		_genList.clear();
		_genList.addAll(moduleList);
		setAdapter();
	}
	@Override
	public void setProgressvalue(final int nextModulToGet) {

		if(progress!=null && progress.isShowing()) {
			// The update is posted to the UI thread, so callers on other threads can report
			// progress.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progress.setProgress(nextModulToGet);
				}
			});

		}

	}

	@Override
	public void dismissProgress() {
		if(progress!=null && progress.isShowing()) {
			progress.dismiss();
		}
	}

	@Override
	public void endActivity() {
		finish();
	}

	@Override
	public void showMessage(String msg) {

	}
	@Override
	public void gotResponseMessage(String data) {

	}
	@Override
	public void gotResponseTimeout() {
		// A timeout resets the list to a single placeholder, the same as delete-all. It also
		// closes any progress dialog, reports the error by toast and dialog, and resets
		// moduleSlotToSend.
		_genList.clear();
		GeneralObject localGObjhandle = new GeneralObject(-1);
		localGObjhandle.setModuleShortName(getResources().getString(R.string.instrumentMemoryListActivity_emptyElement));
		localGObjhandle.set_InstrumentPositionId(_genList.size() + 1);
		_genList.add(localGObjhandle);
		_genList.get(0).set_InstrumentPositionId(1);
		adapter.notifyDataSetChanged();
		if(progress!=null && progress.isShowing())
			progress.dismiss();
		showErrorToast(R.string.timeout_waitin_response);
		launchErrorDialog(R.string.timeout_waitin_response);
		moduleSlotToSend = 0;
	}

	@Override
	public void gotMessage(String msg) {

	}

	private  void showErrorToast(int messageId)
	{
		Toast.makeText(getApplicationContext(),getResources().getString(messageId),Toast.LENGTH_LONG).show();
		// Only the numeric resource id is logged, not the message text.
		Log.e(TAG, "Error>" + messageId);
	}
	/**
	 * Function it takes Strings and expand measurement values using qualifiers
	 * ("%" is stripped, "m" divides the value by 1000)
	 */
	public static Double[] expandAndConvertMeasurementValuesUsingQualifierM(String[] data) {
		// Results keep the input order. For example, "50%" gives 50.0, "250m" gives 0.25 and "3"
		// gives 3.0. The "%" check comes first, and any other unparseable text makes
		// Double.parseDouble throw NumberFormatException. An empty array gives an empty result.
		Double[] modifiedValues = new Double[data.length];
		int index = 0;

		Double value = 0D;
		for(String element : data){
			if(element.contains("%"))
				value = Double.parseDouble( element.replace("%", ""));
			else if(element.contains("m"))
				value = Double.parseDouble( element.replace("m", ""))/1000;
			else
				value = Double.parseDouble(element);
			modifiedValues[index] = value;
			index++;
		}


		return modifiedValues;

	}



}
