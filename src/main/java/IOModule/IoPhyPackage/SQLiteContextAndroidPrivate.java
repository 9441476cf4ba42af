/*
 * Opens a second database file that holds general objects saved one at a time, and reads them
 * back. Writes run in one transaction that skips objects not marked dirty, and roll back on the
 * first object that is not savable or whose insert fails. Reads map columns to GeneralObject
 * fields through a hashtable filled by reflection from each result cursor, and skip and log rows
 * that fail to convert.
 */
package IOModule.IoPhyPackage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

class SQLiteContextAndroidPrivate extends SQLiteOpenHelper {
    private final String LOG_TAG = "SQLiteContextAndroidPrivate";

    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_GEN_OBJ = "GeneralObjects";

    /**
     * Field name to column index for the current query, rebuilt before each read loop.
     */
    private Hashtable<String, Integer> _IdHashGeneralObjects;

    public SQLiteContextAndroidPrivate(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
        _IdHashGeneralObjects = new Hashtable<String, Integer>();
    }


    /**
     * Creates nothing; the GeneralObjects table must already exist in the file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    // Adding new Objects (only the dirty ones are written)
    public boolean AddObjects(List<GeneralObject> generalObject) {
        boolean retOnErr = false;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("BEGIN");
            String insertStr;
            Iterator<GeneralObject> i = generalObject.iterator();
            while (i.hasNext()) {
                GeneralObject Obj = i.next();
                // Clean objects are skipped, so a list with none dirty commits an empty
                // transaction and returns true.
                if (Obj.isDirty()) {
                    if (Obj.isSavable().size() > 0) {
                        Log.e("DB:GeneralObject", "Object appears to be not savable!");
                        db.execSQL("ROLLBACK");
                        return retOnErr;
                    }
                    // A failure to build or run one insert returns false before COMMIT.
                    try {
                        insertStr = Obj.toDataBaseInsertString(TABLE_GEN_OBJ);
                        if (insertStr != null)
                            db.execSQL(insertStr);
                        else
                            throw new Exception("Insert string not composed");
                    } catch (Exception e) {
                        Log.e("DB:GeneralObject", "Inserting to DB (Composing Insert string)");
                        db.execSQL("ROLLBACK");
                        return retOnErr;
                    }
                }
            }
            db.execSQL("COMMIT");
        } catch (Exception e) {
            Log.e("DB:GeneralObject", "Inserting to DB");

            return retOnErr;
        } finally {
            if (db != null)
                db.close();
        }
        return true;
    }

    /**
     * Deletes all rows from GeneralObjects and Suppliers and resets their
     * autoincrement counters in sqlite_sequence.
     */
    public void ClearTables() {
        // Also deletes from Suppliers, so both tables must exist in this file; a failing DELETE
        // throws to the caller.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM GeneralObjects");
        db.execSQL("DELETE FROM Suppliers");

        // sqlite_sequence holds the autoincrement counters of the tables;
        // clearing it makes new ids start from the beginning again
        db.execSQL("DELETE FROM sqlite_sequence WHERE name='GeneralObjects'");
        db.execSQL("DELETE FROM sqlite_sequence WHERE name='Suppliers'");
        db.close();
    }

    /**
     * Getting all General Object
     */
    public List<GeneralObject> getAllObjects() {
        // Reads through a writable database and closes only the cursor.
        List<GeneralObject> retList = new ArrayList<GeneralObject>();
        String selectQuery = "SELECT  * FROM " + TABLE_GEN_OBJ;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor rs = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (rs.moveToFirst()) {
            fillHashTableGeneralObjects(rs);
            do {
                try {
                    GeneralObject genObj = GeneralObject.CreateFromDb(rs, _IdHashGeneralObjects);
                    retList.add(genObj);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Row skipped: " + e);
                }
            } while (rs.moveToNext());
        }
        rs.close();
        return retList;
    }

    /**
     * data goes verbatim after WHERE; a failing query is logged and gives an empty list.
     */
    public List<GeneralObject> getObjects(String data) {
        List<GeneralObject> retList = new ArrayList<GeneralObject>();
        String selectQuery = String.format("SELECT  * FROM %s WHERE %s", TABLE_GEN_OBJ, data);

        Cursor rs;
        try {
            rs = this.getReadableDatabase().rawQuery(selectQuery, null);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            return retList;
        }
        // looping through all rows and adding to list
        if (rs.moveToFirst()) {
            fillHashTableGeneralObjects(rs);
            do {
                try {
                    GeneralObject genObj = GeneralObject.CreateFromDb(rs, _IdHashGeneralObjects);
                    retList.add(genObj);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Row skipped: " + e);
                }
            } while (rs.moveToNext());
        }
        rs.close();
        return retList;
    }

    /**
     * Same mapping as the public helper: every declared GeneralObject field except the three named
     * ones, with -1 for a field that has no column.
     */
    private void fillHashTableGeneralObjects(Cursor rs) {
        Field fld[] = GeneralObject.class.getDeclaredFields();
        _IdHashGeneralObjects.clear();
        for (int i = 0; i < fld.length; i++) {
            if (!fld[i].getName().equals("serialVersionUID") && !fld[i].getName().equals("_enumeratedSupplier") && !fld[i].getName().equals("_enumeratedModuleType"))
                _IdHashGeneralObjects.put(fld[i].getName(), new Integer(rs.getColumnIndex(fld[i].getName())));
        }
    }

    private static final int SUPPLIER_ID = 1;

}
