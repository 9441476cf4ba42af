package privaro;

import IOModule.IoFileManagerPackage.FileManipulator;
import IOModule.IoPhyPackage.FileHelpers;
import IOModule.IoPhyPackage.GeneralObjectsData;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.melnerix.androidPV.R;

import java.io.File;

/**
 * Screen that imports an XML source into the public database file; the single button is its only
 * click source.
 */
public class importXMLActivity extends Activity implements View.OnClickListener{

	private Context _context;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_importxml);
		_context = this;
		Button buttonXmlToDb = findViewById(R.id.XmlToDbButton);
		buttonXmlToDb.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * The import runs only when both the XML file and the public database pass the existence
	 * check; a failed check shows the data-missing message and ends the click.
	 */
	@Override
	public void onClick(View v) {
		File flXml = null;

		//radio buttons for the data source
		RadioButton radioTest = findViewById(R.id.radioButtonTest);
		RadioButton radioDeploy = findViewById(R.id.radioButtonDeploy);
		if (radioTest.isChecked())
			flXml = new File(FileManipulator.getSDcardMelnerixDirLocation(), "catalogue_test.xml");
		else if (radioDeploy.isChecked())
			flXml = new File(FileManipulator.getSDcardMelnerixDirLocation(), "catalogue.xml");
		if (ContextHelpers.CheckForDataExistence(flXml, true, _context))
		{
			//check for data existence
			File flDb = FileHelpers.GetPath(FileHelpers.FileSelected.PublicDb);
			if(ContextHelpers.CheckForDataExistence(flDb, true, _context))
			{
				//check which button is clicked
				if(findViewById(R.id.XmlToDbButton).getId()==v.getId())
				{
					//import data
					GeneralObjectsData.LoadXmlErrors status = GeneralObjectsData.get_Instance().LoadListFromXml(flXml, flDb, _context);
					// Every status other than NoError gets the same generic error toast.
					switch (status) {
						case NoError: 
							// display message for success
							Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_LONG).show();
							break;
						default :
							//display message for error
							Toast.makeText(getApplicationContext(), "Error importing ", Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
}
