/*
 * Lets the user look up suppliers by typed text and open selectModuleActivity for the chosen one.
 * Each text change, and each press of the Get Suppliers button with non-empty text, first checks
 * the public database file, then queries suppliers matching the text and rebuilds the list view's
 * adapter over _suplierList. Tapping a row passes that supplier's id as the "supplierId" extra,
 * empties the list and starts the next screen. onResume blanks the text box, which runs the
 * watcher again and leaves an empty list.
 */
package privaro;

import IOModule.IoPhyPackage.FileHelpers;
import IOModule.IoPhyPackage.GeneralObjectsData;
import IOModule.IoPhyPackage.Supplier;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.melnerix.androidPV.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class selectSupplierActivity extends AppCompatActivity implements View.OnClickListener
{
    private final static String TAG = "PV> selectSupplier";
    private Context _context;
    /**
     * Replaced by a new list on every query. ArrayAdapter shows the list object it was given, so
     * clearing this list empties the rows on screen.
     */
    private List<Supplier> _suplierList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_selectsupplier);
        _context = this;

        Button buttonQ = findViewById(R.id.button_selectSupplierActivity_GetSuppliers);
        buttonQ.setOnClickListener(this);

        EditText editText = findViewById(R.id.editText_selectSupplierActivity_SuppliersTextBox);
        // The watcher also fires on setText calls from code, as in onResume, not only on typing.
        editText.addTextChangedListener(textWatcher);
    }
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            Log.d(TAG, "openeing suppliaer databse!!!");

            File flDb = FileHelpers.GetPath(FileHelpers.FileSelected.PublicDb);
            // When the database file check fails, _suplierList and the current adapter stay as
            // they were.
            if(!ContextHelpers.CheckForDataExistence( flDb,true, _context))
            {
                Log.e(TAG, "Error finding suppliaer databse!!!");
                return;
            }

            // Empty text gives an empty list without a query, so deleting every character clears
            // the rows.
            if(editable.toString().length() < 1)
            {
                _suplierList = new ArrayList<Supplier>();
            }
            else
            {
                _suplierList = GeneralObjectsData.get_Instance().GetSuppliers(editable.toString(), flDb, _context);
            }


            Log.d(TAG, "supplier list length  " + _suplierList.size());

            ListView listView = findViewById(R.id.listView_selectSupplierActivity_SuppliersDisplay);

            // A new adapter is built on every change; with simple_list_item_1 and text1,
            // ArrayAdapter shows each Supplier through its toString().
            ArrayAdapter<Supplier> listAdapter = new ArrayAdapter<>(_context, android.R.layout.simple_list_item_1, android.R.id.text1, _suplierList);

            listView.setAdapter(listAdapter);
            // Click event for single list row
            listView.setOnItemClickListener(lstHandler);


        }
    };
    AdapterView.OnItemClickListener lstHandler = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // position indexes _suplierList, which backs the adapter, so it matches the tapped
            // row.
            Supplier sup = _suplierList.get(position);
            Intent intent = new Intent(selectSupplierActivity.this, selectModuleActivity.class);
            intent.putExtra("supplierId", sup.getId());

            // The id is copied into the intent first, because clear() empties the list it was read
            // from. The adapter shows that list, so it is told of the change.
            _suplierList.clear();
            ((ArrayAdapter<?>) parent.getAdapter()).notifyDataSetChanged();

            startActivity(intent);
        }
    };


    @Override
    public void onResume() {

        super.onResume();

        ((EditText) findViewById(R.id.editText_selectSupplierActivity_SuppliersTextBox)).setText("");

        // The list is still null when no query has run yet, for example when the database check
        // failed on the first resume.
        if(_suplierList != null)
            _suplierList.clear();
    }

    @Override
    public void onClick(View v) {

        File flDb = FileHelpers.GetPath(FileHelpers.FileSelected.PublicDb);
        if (ContextHelpers.CheckForDataExistence(flDb, true, _context)) {

            // The view ids are compared, so only the Get Suppliers button runs a query.
            if (findViewById(R.id.button_selectSupplierActivity_GetSuppliers).getId() == v.getId()) {

                EditText editText = findViewById(R.id.editText_selectSupplierActivity_SuppliersTextBox);

                // With empty text the button does nothing.
                if (editText.getText().toString().length() >= 1) {
                    _suplierList = GeneralObjectsData.get_Instance().GetSuppliers(editText.getText().toString(), flDb, _context);
                    // Calling the watcher directly rebuilds the list view; it queries again with
                    // the same text and replaces _suplierList once more.
                    textWatcher.afterTextChanged(editText.getText());
                }
            }
        }

    }
}
