/*
 * Lets the user pick a file to open, or pick a name to save data under, with the mode and the
 * content type read from the launching intent each time the activity resumes. In open mode,
 * tapping a row reads that file as text or bytes and returns it in the result intent. In save
 * mode, a date-based name is proposed, the menu action writes the intent's data, and a long press
 * starts an action mode to delete or rename a file. The list is rebuilt from the directory,
 * filtered by extension, after each save, rename or delete.
 */
package privaro;

import BaseActivities.MelnerixListActivity;

import IOModule.IoFileManagerPackage.FileManipulator;
import IOModule.IoPhyPackage.FileHelpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnerix.androidPV.R;
import com.melnerix.androidpv.ApplicationPV;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class instrumentFileListExplorerActivity extends MelnerixListActivity {
	
	private instrumentFileListAdapter _adapter;
	//pass calling activity to this argument
	private int _callerArgument = -10;
	//Filter list depending on data -> Text or Binary
	private fileRWManipulationType _callerFileManipType;
	//Filenames data
	private List<File> _fileList;
	//pass data that shall be writen to file
	private Object _dataToBeSaved;
	private Context _context;
	private static final String TAG = "ExplorerActivity";
	/**
	 * Holds the action mode started by a long press.
	 */
	ActionMode mMode;
	//file chosen via long click
	private File _longClickFileSelected; 
	//textBoxFileName
	TextView tView =  null;

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_instrument_file_list);				
		_context = this;
		setupActionBar();
		
		// Placeholder list until setAdapter replaces it with the directory listing.
		if(_fileList == null)
			_fileList = new ArrayList<File>();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Init runs on every resume, so the mode is re-read and the list reflects files changed
		// while the activity was away.
		Init();
	}
	

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// 10005: read file content and return it to the caller
		if(_callerArgument == ApplicationPV.activityIdSenderConstants.FILE_MANIP_OPEN_FILE){
			// The list position maps straight to _fileList, because the adapter was built over
			// this same list.
			File selFile = _fileList.get(position);
			Intent returnIntent = new Intent();
			
			// If the type string was not recognised the type is null, neither branch adds an
			// extra, and RESULT_OK still goes back with an empty intent.
			if(_callerFileManipType == fileRWManipulationType.Text)
			{
				//read file to string
				String dataBack = FileManipulator.readTextFile(selFile);
				returnIntent.putExtra("newFileContentFromText", dataBack);
			}
			else if (_callerFileManipType == fileRWManipulationType.Binary)
			{
				//read file to bytes
				byte[] dataBack = FileManipulator.readBinaryFile(selFile);
				returnIntent.putExtra("savedImageFromFile", dataBack);
			}
			
			setResult(RESULT_OK, returnIntent);
			
			finish();
	
		}
		// 10004: save mode, take over the selected name
		else if(_callerArgument == ApplicationPV.activityIdSenderConstants.FILE_MANIP_SAVE_FILE){
			setTextOnSelectedItemClick(position);
		}	
	}
	
	
	/**
	 * Text is cleared and then appended so that the cursor ends up after the file name.
	 */
	private void setTextOnSelectedItemClick(int position) {
		File selFile = _fileList.get(position);
		tView.setText("");
		tView.append(selFile.getName());
	}


	protected void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		// Only the custom view is shown, so the title is hidden.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.ics_blue));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds the actions bar save and update button
		
		if(_callerArgument==ApplicationPV.activityIdSenderConstants.FILE_MANIP_SAVE_FILE)
			getMenuInflater().inflate(R.menu.activity_file_list, menu); 
		
	    return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.save_content_to_file_on_fs) {
			
			// On failure an alert has already been shown, and the activity stays open so the name
			// can be edited.
			Boolean saved = SaveFileButtonEvent();
			if(saved)
			{
				Toast.makeText(this, "File saved", Toast.LENGTH_SHORT).show();
				finish();
			}
		} else if(item.getItemId() == R.id.send_modules_to_instrument) {
		}
		return false;
	}

	private void Init()
	{
		// work only if activity started like this
		if(getIntent().hasExtra("OpenSaveFileDialog") && getIntent().hasExtra("fileContentType"))
		{
			//get calling activity and type of file to handle
			_callerArgument = getIntent().getIntExtra("OpenSaveFileDialog", 0);
			// Yields null for any string other than "Binary" or "Text".
			_callerFileManipType = get_callerFileManipType(getIntent().getStringExtra("fileContentType"));
			
			if(_callerArgument == ApplicationPV.activityIdSenderConstants.FILE_MANIP_OPEN_FILE) {
				showSaveFilenameTextBox(false);
			}
			else if(_callerArgument == ApplicationPV.activityIdSenderConstants.FILE_MANIP_SAVE_FILE) 
			{
				// The extra key read depends on the type: a String for Text, a byte array for
				// Binary.
				if(_callerFileManipType == fileRWManipulationType.Text) {
					_dataToBeSaved = getIntent().getStringExtra("newFileContentToText"); 
				}
				if(_callerFileManipType == fileRWManipulationType.Binary) {
					_dataToBeSaved = getIntent().getByteArrayExtra("saveImageToFile");
				}
				
				String fileName = getProposedFileName();
				
				tView =  findViewById(R.id.editTextInstrumentFileLisSaveFilename);
				tView.setText("");
				tView.append(fileName);
				// IME_ACTION_NONE gives the keyboard no action key for this field.
				tView.setImeOptions(EditorInfo.IME_ACTION_NONE);
				// long click -> would make different menu appear of delete files
				setupLongClicker();
			}

			setAdapter();
		}
	}
	
	private void showSaveFilenameTextBox(Boolean showed)
	{
		if(showed)
		{			
			findViewById(R.id.relativeLayoutInstrumentFileListSaveLayout).setVisibility(View.VISIBLE);
			//set focus to textBox
			tView.setFocusableInTouchMode(true);
			tView.requestFocus();
		}
		else
		{
			findViewById(R.id.relativeLayoutInstrumentFileListSaveLayout).setVisibility(View.GONE);
		}
	}

	private void setupLongClicker() {
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// fill in save field with name of the file
				showSaveFilenameTextBox(false);
				setTextOnSelectedItemClick(position);
				// continue
				_longClickFileSelected = _fileList.get(position);
				mMode = startSupportActionMode(new AnActionModeFileListCallBack(position));
				return true;
			}
		});
	}
	
	/**
	 * Prefix by type, then year, month and day with no zero padding; Calendar months start at 0,
	 * hence the +1. Example: Text, year Y, month index 2, day 5 gives "EuroLinkPV_Y35". With a
	 * null type only the date part remains.
	 */
	public String getProposedFileName()
	{
		StringBuilder bld = new StringBuilder();
		if(_callerFileManipType == fileRWManipulationType.Text)
			bld.append("EuroLinkPV");
		else if(_callerFileManipType == fileRWManipulationType.Binary)
			bld.append("PVImage");
	
		// append date
		Calendar c = Calendar.getInstance();
		bld.append(String.format("_%s%s%s",c.get(Calendar.YEAR), c.get(Calendar.MONTH)+1, c.get(Calendar.DATE)));
		return bld.toString();
	}
	
	/**
	 * Replaces both the list and the adapter. The "aul" and "png" filters must match
	 * getAppropriateFileExtension.
	 */
	private void setAdapter()
	{
		// check filenames
		switch(_callerFileManipType)
		{
			case Text:
				// These extensions must match the ones getAppropriateFileExtension adds, or newly
				// saved files would not be listed.
				_fileList = FileManipulator.getFilesInDirectory("aul");
				break;
			case Binary:
				_fileList = FileManipulator.getFilesInDirectory("png");
				break;
		}
		
		// A new adapter is built over the new list, because the old adapter still points at the
		// previous list object.
		_adapter = new instrumentFileListAdapter(this, R.layout.row_listview_activity_instrument_file_list, _fileList);
		setListAdapter(_adapter);
	}
	
	
	/**
	 * The steps run in order: data present, name built, name checked, data written, then the field
	 * is cleared and the list reloaded. Any failure returns false and leaves the field and the
	 * list unchanged.
	 */
	private Boolean SaveFileButtonEvent()
	{
		//test if there is something to be saved to file
		if(_dataToBeSaved == null){		
			return false;
		}
		
		File file = getFileWithAppropriateName();
		
		if (!isFileSavable(file)) {
			return false;
		}
	
		//write to file text
		if (_callerFileManipType == fileRWManipulationType.Text) {
			// The cast is valid because Init stored a String for Text and a byte array for Binary.
			if (!FileManipulator.writeTextFile(file, (String) _dataToBeSaved)) {
				super.displayAlert(ContextHelpers.getStringFromValues(R.string.application_file_write_error),this);
				return false;
			}
		} else if (_callerFileManipType == fileRWManipulationType.Binary) { 
			if (!FileManipulator.writeBinaryFile(file, (byte[]) _dataToBeSaved)) {
				super.displayAlert(ContextHelpers.getStringFromValues(R.string.application_file_write_error),this);
				return false;
			}
		}
		// All done, clear data and refresh List
		ClearText();
		setAdapter();
		return true;
	}
	
	private Boolean isFileSavable(File file)
	{
		// The length includes the added extension: "ab" becomes "ab.aul" (6 characters) and
		// passes, while "a" becomes "a.aul" (5 characters) and is rejected.
		if (file.getName().length() < 6) {
			super.displayAlert(ContextHelpers.getStringFromValues(R.string.application_file_write_filename_to_short),this);
			return false;
		}
		// Existing files are never overwritten; the user must choose another name.
		if(FileHelpers.fileExists(file))
		{
			super.displayAlert(ContextHelpers.getStringFromValues(R.string.application_file_already_exists),this);
			return false;
		}
		return true;
	}
	
	
	private void ClearText()
	{
		tView.setText("");
	}
	
	private String getAppropriateFileExtension()
	{
		String fileExtention = "";

		if (_callerFileManipType == fileRWManipulationType.Text) {
			 fileExtention = "aul";
		} else if (_callerFileManipType == fileRWManipulationType.Binary) {
			fileExtention = "png";
		}
		return fileExtention;
	}
	
	private File getFileWithAppropriateName(){
		String fName = tView.getText().toString();
		// The extension is appended only when it is missing, e.g. "notes" becomes "notes.aul"
		// while "notes.aul" stays the same.
		if(!FileManipulator.hasFileAppropriateExtension(fName, getAppropriateFileExtension()))
		{
			fName += "."+ getAppropriateFileExtension();
		}
		return new File(FileManipulator.getSDcardMelnerixDirLocation(), fName);
	}
	
	/**
	 * Builds the target name the same way as a save, then renames the file chosen by long press
	 * and reloads the list on success.
	 */
	private boolean renameFile(String fileNameIn)
	{
		String fName = fileNameIn;
		if(!FileManipulator.hasFileAppropriateExtension(fName, getAppropriateFileExtension()))
		{
			fName += "."+ getAppropriateFileExtension();
		}
		File file = new File (FileManipulator.getSDcardMelnerixDirLocation(), fName);
		if(!isFileSavable(file)) return false;
		Boolean renamed = FileManipulator.renameFile(_longClickFileSelected, file);
		// The selection is cleared whether or not the rename succeeds, so a second attempt needs a
		// new long press.
		_longClickFileSelected = null;
		if(renamed){
			setAdapter();
			return true;
		}
		else {
			super.displayAlert(ContextHelpers.getStringFromValues(R.string.application_file_write_filename_cannot_be_renamed), _context);
			return false;
		}
	}
	
	private fileRWManipulationType get_callerFileManipType(String dataIn)
	{
		if(dataIn.equals("Binary"))
			return fileRWManipulationType.Binary;
		else if(dataIn.equals("Text"))
			return fileRWManipulationType.Text;
		else 
		{
			Log.e(TAG, String.format("%s is not valid fileRWManipulationType enum!", dataIn));
		}
		
		return null;
	}
	
	
	private final class AnActionModeFileListCallBack implements ActionMode.Callback 
	{
		int listIdselected = -1;

		public AnActionModeFileListCallBack(int id) {
			listIdselected = id;
		}

		public boolean onCreateActionMode(ActionMode mode, Menu menu) {

			// Inflate a menu resource providing context menu items
			mode.getMenuInflater().inflate(R.menu.filelist_contextual_menu, menu);
			return true;
		}

		// Called each time the action mode is shown. Always called after
		// onCreateActionMode, but may be called multiple
		// times if the mode is invalidated.
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false tells the action mode that the menu was not changed.
			return false; // Return false if nothing is done
		}

		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			switch (item.getItemId()) {

			case R.id.save_to_file_fs_delete:
				
				// With no file selected the mode just closes.
				if(_longClickFileSelected == null)
				{
					mode.finish();
				}
				else
				{
					//delete file
					Boolean deleted = FileManipulator.deleteFile(_longClickFileSelected);
					
					if(deleted)
					{
						//set to nul
						_longClickFileSelected = null;
						//update list
						setAdapter();
						// Shows the save box again and resets the name field to a freshly proposed
						// name, replacing the deleted file's name.
						returnFileNameAndText();
						ClearText();
						mode.finish();
					}
					else
					{
						// Returning false here leaves the mode open after the failed delete, with the
						// file still selected.
						registerAlert(ContextHelpers.displayAlert(ContextHelpers.getStringFromValues(R.string.application_file_write_filename_cannot_be_deleted), _context));
						return false;
					}
				}
				break;
			case R.id.save_to_file_fs_rename:
				//rename file
				openUpdateDialog(_longClickFileSelected.getName());
				returnFileNameAndText();
				ClearText();
				mode.finish();
				break;
			default:
				returnFileNameAndText();
				// Any other item drops the selection and leaves the mode open.
				_longClickFileSelected = null;
				ClearText();
				return false; // Return false if you didn't handle the click
				// event.
			}
			return true;
		}

		public void onDestroyActionMode(ActionMode mode) {
			// Runs however the mode ends, so the save box always comes back after a long press.
			returnFileNameAndText();
		}
		
		private void returnFileNameAndText()
		{
			if(_callerArgument == ApplicationPV.activityIdSenderConstants.FILE_MANIP_SAVE_FILE ){
				showSaveFilenameTextBox(true);
				String fileName = getProposedFileName();
				// This looks up the same view that the tView field holds.
				TextView tView =  findViewById(R.id.editTextInstrumentFileLisSaveFilename);
				tView.setText(fileName);
			}
		}
	}
	
	/**
	 * Shows a dialog prefilled with the current name; OK passes the edited text to renameFile, and
	 * Cancel does nothing.
	 */
	public void openUpdateDialog(String fNameIn) {

		// Get gui widgets
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		linearLayout.setPadding(30, 0, 30, 0); // Border all around

		final EditText saveas = new EditText(this);
		saveas.setText("");
		saveas.append(fNameIn);
		saveas.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		saveas.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Only the capitalise-sentences flag is set, with no text class bits.
		saveas.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

		// Build dialog
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.change_filename);
		linearLayout.addView(saveas);

		dialog.setView(linearLayout);

		dialog.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {	
						//rename file
						renameFile(saveas.getText().toString());
					}
				});
		
		dialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						
						// Do nothing
					}
				});

		// Show dialog
		AlertDialog alert = dialog.create();
		registerAlert(alert);
		alert.show();
	}
	
	/**
	 * The constant names match the strings that get_callerFileManipType accepts from the intent.
	 */
	public enum fileRWManipulationType {
		Binary, Text
	}
}
