package privaro;

import IOModule.IoPhyPackage.FileHelpers;
import IOModule.IoPhyPackage.GeneralObject;
import IOModule.IoPhyPackage.GeneralObjectsData;
import IOModule.IoPhyPackage.Supplier;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melnerix.androidPV.R;
import com.melnerix.androidpv.ApplicationPV;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lists the panels of one supplier. Picking one opens the display screen with caller id 10003.
 */
public class selectModuleActivity extends AppCompatActivity {

	// LogCat tag
	private static final String TAG = "ModulSelectAct";
	// supplier where to find modules from
	private Supplier _supplier;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectmodule);

		context = this;

		//retreive supplier id from preceding intent 
		int _supplierId = getIntent().getIntExtra("supplierId", -1);

		// A missing "supplierId" extra is passed on as -1.
		LoadFromDataBase(_supplierId);

	}

	@Override
	public void onResume() {
		super.onResume();

		//retreive info from intent if data were wiped out
		if(_supplier == null)
		{
			//retreive supplier id from preceding intent 
			int _supplierId = getIntent().getIntExtra("supplierId", -1);

			// Runs after an item click has cleared _supplier, so the supplier is read from the
			// database again.
			LoadFromDataBase(_supplierId);
		}

		if(context == null)
		{
			context = this;
		}
	}

	/**
	 * Method which retreive supplier with specific id from database
	 */
	private void LoadFromDataBase(int _supplierId) {

		File flDb = FileHelpers.GetPath(FileHelpers.FileSelected.PublicDb);

		// When the database data is not present, the bundled asset is opened. If that fails, the
		// method returns early, leaving _supplier null and the list empty.
		if(!ContextHelpers.CheckForDataExistence(flDb,true,context))
		{
			try{
				InputStream ins = context.getAssets().open("PublicPvDb.sqlite.mp3");
				if(ins==null){//if database with test data is not present
					Log.e(TAG,"Error opening");
				}
				else
					ins.close();
			}
			catch(IOException exc)
			{
				exc.printStackTrace();
				return;
			}
		}

		GeneralObjectsData data = GeneralObjectsData.get_Instance();
		_supplier = data.GetSupplier(_supplierId, flDb, this);

		TextView txtV = findViewById(R.id.textViewSupplier);
		// _supplier must not be null here; the lookup for this id has to find a supplier.
		txtV.setText(String.format("Supplier: %s", _supplier.getSupplier()));

		ListView listView = findViewById(R.id.listViewPanels);
		ArrayAdapter<GeneralObject> adapter = new ArrayAdapter<GeneralObject>(this, 
				android.R.layout.simple_list_item_1, android.R.id.text1,_supplier.get_panels());

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(lstHandler);

	}
	/**
	 * Handler of events yielded when list item is clicked
	 */
	AdapterView.OnItemClickListener lstHandler = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			//get generalObject element selected by view clicked
			GeneralObject genObj = _supplier.get_panels().get(position);

			//create intent which start general module display
			Intent intent = new Intent(selectModuleActivity.this, displayGeneralObjectActivity.class);
			//add general object to intent
			intent.putExtra("callingIntentActivityId", ApplicationPV.activityIdSenderConstants.EDIT_FROM_DATABASE);
			intent.putExtra("GeneralObjectUpdateFrom", genObj);

			// Cleared so that onResume reloads the supplier when the user comes back to this
			// screen.
			_supplier = null;

			startActivity(intent);

		}
	};

}
