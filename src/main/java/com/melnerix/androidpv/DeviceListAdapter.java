/*
 * Shows each device string in a reused or newly inflated row. Entries that contain "MI" are
 * coloured light blue and all others black.
 */
package com.melnerix.androidpv;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class DeviceListAdapter extends ArrayAdapter<String> {
    private final Context context;

    public DeviceListAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);

        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String item = getItem(position);
        View rowView = convertView;
        // Inflates a row only when the list has no recycled view to pass in.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.device_name, parent, false);
        }

        TextView text = rowView.findViewById(R.id.device_name_item);
        // Matches anywhere in the text, e.g. "MI 3108\n" followed by the address turns blue.
        if (item.contains("MI")) {
            text.setTextColor(context.getResources().getColor(R.color.my_blue_light));
            text.setText(item);
        } else {
            text.setTextColor(Color.BLACK);
            text.setText(item);
        }

        return rowView;
    }
}
