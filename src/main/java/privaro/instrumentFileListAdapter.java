/*
 * Fills each list row with a file's name and its last-modified time, reusing recycled row views
 * through a holder kept in the row's tag. The constructor's list is the same one getView indexes
 * by position, so the caller must keep it in step with the adapter.
 */
package privaro;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melnerix.androidPV.R;

import java.io.File;
import java.util.Date;
import java.util.List;

public class instrumentFileListAdapter extends ArrayAdapter<File>{
	
	List<File> data = null;
	int layoutResourceId;
	Context context;
	
	public instrumentFileListAdapter(Context context, int layoutResourceId, List<File> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView;
		fileListDataHolder holder = null;
		
		if(row == null)
		{
			// The context is cast to Activity to get its inflater, so this adapter must be built
			// with an Activity.
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			
			holder = new fileListDataHolder();
			holder.fileName = row.findViewById(R.id.textViewInstrumentFileListFileName);
			holder.fileDateTime = row.findViewById(R.id.textViewInstrumentFileListFileDate);
			
			// The holder is stored on the row so a recycled row skips the two findViewById
			// lookups.
			row.setTag(holder);
		}
		else 
		{
			holder = (fileListDataHolder)row.getTag();
		}
		
		File file = data.get(position);

		holder.fileName.setText(String.format("%s", file.getName()));
		// File.lastModified returns 0 for a missing file, which shows as the epoch date.
		Date lastModDate = new Date(file.lastModified());		
		holder.fileDateTime.setText(String.format("%s", lastModDate.toString()));
	
		return row;
	}
	
    static class fileListDataHolder
    {
        TextView fileDateTime;
        TextView fileName;
    }
}
