package utils;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import BaseActivities.MelnerixActivity;

/**
 * An AppCompat screen (MelnerixActivity) with the list members of a ListActivity. The layout holds
 * a ListView with the id android.R.id.list (and may hold an empty view with android.R.id.empty);
 * without one, a plain ListView becomes the content.
 */
public class AppCompatListActivity extends MelnerixActivity {
    private ListView mListView;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // A new layout brings its own list, found again on the next getListView.
        mListView = null;
    }

    public ListView getListView() {
        if (mListView == null) {
            ListView listView = findViewById(android.R.id.list);
            if (listView == null) {
                listView = new ListView(this);
                listView.setId(android.R.id.list);
                setContentView(listView);
            }
            View emptyView = findViewById(android.R.id.empty);
            if (emptyView != null) {
                listView.setEmptyView(emptyView);
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onListItemClick((ListView) parent, view, position, id);
                }
            });
            mListView = listView;
        }
        return mListView;
    }

    public void setListAdapter(ListAdapter adapter) {
        getListView().setAdapter(adapter);
    }

    /**
     * Called when a list row is clicked; does nothing unless overridden.
     */
    protected void onListItemClick(ListView l, View v, int position, long id) {
    }
}
