/*
 * Binds module objects to list rows that show each slot as "n/20" and the module's short name.
 * Rows are reused through a holder stored in the view tag. One position can be highlighted through
 * setSelectedViews, which stores it and redraws. The adapter keeps the caller's list, so changes
 * to that list appear after notifyDataSetChanged.
 */
package privaro;

import IOModule.IoPhyPackage.GeneralObject;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melnerix.androidPV.R;

import java.util.List;

public class instrumentMemoryListAdapter extends ArrayAdapter<GeneralObject>{

	int layoutResourceId;
	/**
	 * Position to highlight; -1 highlights nothing.
	 */
	int selectedId = -1;
	Context context;
	List<GeneralObject> data = null;

	public instrumentMemoryListAdapter(Context context, int layoutResourceId, List<GeneralObject> objects) {
		super(context, layoutResourceId, objects);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View row = convertView;
		memoryListDataHolder holder = null;
		
		
		if(row == null)
		{
			// The context must be an Activity, because its layout inflater is used; any other
			// context makes the cast fail.
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			
			holder = new memoryListDataHolder();
			holder.txtId = row.findViewById(R.id.textViewInstrumentMemListId);
			holder.txtShortName = row.findViewById(R.id.textViewInstrumentMemListShortName);
			row.setTag(holder);
		}
		else
		{
			holder = (memoryListDataHolder)row.getTag();
		}
		
		//Set text values
		GeneralObject genObj = data.get(position);
		// The denominator is fixed at 20. For example, position id 3 shows "3/20".
		holder.txtId.setText(String.format("%s/20",genObj.get_InstrumentPositionId()));
		holder.txtShortName.setText(genObj.getModuleShortName());
		
		//Set selected color if position is selected
		if( position == selectedId )
		{
			 holder.txtId.setBackgroundColor(getContext().getResources().getColor( R.color.ics_blue));
			 holder.txtShortName.setBackgroundColor(getContext().getResources().getColor(R.color.ics_blue));
		}
		else
		{
			holder.txtId.setBackgroundResource( R.drawable.blue_list_item );
			holder.txtShortName.setBackgroundResource( R.drawable.blue_list_item );
		}
		
		return row;
	}
    
	public void setSelectedViews(int selectedPosition)
	{		
		selectedId = selectedPosition;
		notifyDataSetChanged();
		
	}
	
	
	/**
	 * Caches the row's two text views so recycled rows skip findViewById.
	 */
	static class memoryListDataHolder
	{
		TextView txtId;
		TextView txtShortName;
	}

	@Override
	@Nullable
	public GeneralObject getItem(int position) {
		// Reads from the list passed to the constructor.
		return data.get(position);
	}

	@Override
	public int getPosition(@Nullable GeneralObject item) {
		return super.getPosition(item);
	}
}
