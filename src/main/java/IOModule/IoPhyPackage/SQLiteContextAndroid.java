/*
 * Opens the public database file at a given path and moves suppliers and general objects between
 * it and Java objects, using SQL built as strings. Reads map cursor columns to objects through two
 * hashtables that reflection fills from the field names of GeneralObject and Supplier, so column
 * names must match those field names. Bulk inserts run inside one BEGIN/COMMIT transaction and
 * roll back on the first failure. Every database-touching method except getObjects closes the
 * database it opened.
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

class SQLiteContextAndroid extends SQLiteOpenHelper {
    private final String LOG_TAG = "PV> SQLiteContextAndroid";

    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_GEN_OBJ = "GeneralObjects";
    private static final String TABLE_SUPPLIERS = "Suppliers";

    /**
     * Field name to column index, refilled from the cursor at the start of each read.
     */
    private Hashtable<String, Integer> _IdHashGeneralObjects;
    private Hashtable<String, Integer> _IdHashSuppliers;


    public SQLiteContextAndroid(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
        _IdHashGeneralObjects = new Hashtable<String, Integer>();
        _IdHashSuppliers = new Hashtable<String, Integer>();
    }


    /**
     * Creates nothing, so the tables must already exist in the file at the given path.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    // Doubles single quotes so the value can be placed inside a quoted SQL literal
    static String escapeSql(String value) {
        // A null value is returned as null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Inserts every supplier in one transaction. A failing insert rolls back and throws to the
     * outer catch, which returns false; the database is closed in every case.
     */
    public boolean AddSuppliers(List<Supplier> suppliers) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("BEGIN");
            Iterator<Supplier> i = suppliers.iterator();
            while (i.hasNext()) {
                try {
                    String insertStr = ComposeSupplierInsertString(i.next());
                    if (insertStr != null)
                        db.execSQL(insertStr);
                } catch (
                        Exception e) {
                    db.execSQL("ROLLBACK");
                    throw new Exception("executeUpdate to DB failed - Insert!");
                }
            }
            db.execSQL("COMMIT");
        } catch (Exception e) {
            return false;
        } finally {
            if (db != null)
                db.close();
        }
        return true;
    }

    /**
     * One object with a non-empty isSavable() result, or whose insert fails to build or run,
     * returns false before COMMIT.
     */
    public boolean AddObjests(List<GeneralObject> generalObject) {
        boolean retOnErr = false;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // An empty list still runs BEGIN and COMMIT and returns true.
            db.execSQL("BEGIN");
            String insertStr;
            Iterator<GeneralObject> i = generalObject.iterator();
            while (i.hasNext()) {
                GeneralObject Obj = i.next();
                if (Obj.isSavable().size() > 0) {
                    Log.e("DB:GeneralObject", "Object appears to be not savable!");
                    db.execSQL("ROLLBACK");
                    return retOnErr;
                }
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
        // Exceptions from any DELETE propagate to the caller.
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
     * Getting General Objects matching the given WHERE clause
     */
    public List<GeneralObject> getObjects(String data) {
        // data is placed verbatim after WHERE, so callers must escape any literals; a failing
        // query is logged and yields an empty list.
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
            // Column indexes are read once per query, from the cursor before the loop.
            fillHashTableGeneralObjects(rs);
            do {
                // A row that fails to become an object is dropped without logging.
                try {
                    GeneralObject genObj = GeneralObject.CreateFromDb(rs, _IdHashGeneralObjects);
                    retList.add(genObj);
                } catch (Exception e) {
                }
            } while (rs.moveToNext());
        }
        // Only the cursor is closed; the database from getReadableDatabase stays open.
        rs.close();
        return retList;
    }

    /**
     * Reads every supplier row; a row whose Id, Supplier or Notes column is missing or unreadable
     * is skipped, since index -1 makes the read throw.
     */
    public List<Supplier> getAllSuppliers() {
        List<Supplier> retList = new ArrayList<Supplier>();
        String selectQuery = "SELECT  * FROM " + TABLE_SUPPLIERS;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor rs = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (rs.moveToFirst()) {
            fillHashTableSuppliers(rs);
            do {
                try {
                    Supplier supplier = new Supplier(rs.getInt(_IdHashSuppliers.get("Id").intValue()), rs.getString(_IdHashSuppliers.get("Supplier").intValue()));
                    supplier.setNotes(rs.getString(_IdHashSuppliers.get("Notes").intValue()));
                    retList.add(supplier);
                } catch (Exception e) {
                }
            } while (rs.moveToNext());
        }
        rs.close();
        db.close();
        return retList;
    }

    /**
     * Same as getAllSuppliers but filtered by a raw WHERE clause; a failing query is logged and
     * gives an empty list.
     */
    public List<Supplier> getSuppliers(String data) {
        List<Supplier> retList = new ArrayList<Supplier>();
        String selectQuery = String.format("SELECT  * FROM %s WHERE %s", TABLE_SUPPLIERS, data);
        SQLiteDatabase db;
        Cursor rs;
        try {
            db = this.getReadableDatabase();
            rs = db.rawQuery(selectQuery, null);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            return retList;
        }
        // looping through all rows and adding to list
        if (rs.moveToFirst()) {
            fillHashTableSuppliers(rs);
            do {
                try {
                    Supplier supplier = new Supplier(rs.getInt(_IdHashSuppliers.get("Id").intValue()), rs.getString(_IdHashSuppliers.get("Supplier").intValue()));
                    supplier.setNotes(rs.getString(_IdHashSuppliers.get("Notes").intValue()));
                    retList.add(supplier);
                } catch (Exception e) {
                }
            } while (rs.moveToNext());
        }
        rs.close();
        db.close();
        return retList;
    }

    /**
     * Keyed by supplier name, so if two rows share a name only the later one remains; used to look
     * up database ids after suppliers are inserted.
     */
    public Hashtable<String, Supplier> getAllSuppliersHash() {
        Hashtable<String, Supplier> retList = new Hashtable<String, Supplier>();
        String selectQuery = "SELECT  * FROM " + TABLE_SUPPLIERS;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor rs = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (rs.moveToFirst()) {
            fillHashTableSuppliers(rs);
            do {
                try {
                    Supplier supplier = new Supplier(rs.getInt(_IdHashSuppliers.get("Id").intValue()), rs.getString(_IdHashSuppliers.get("Supplier").intValue()));
                    supplier.setNotes(rs.getString(_IdHashSuppliers.get("Notes").intValue()));
                    retList.put(supplier.getSupplier(), supplier);
                } catch (Exception e) {
                }
            } while (rs.moveToNext());
        }
        rs.close();
        db.close();
        return retList;
    }

    /**
     * Maps each declared field of GeneralObject, except the three named ones, to the cursor column
     * of the same name; getColumnIndex gives -1 for a field with no column.
     */
    private void fillHashTableGeneralObjects(Cursor rs) {
        Field fld[] = GeneralObject.class.getDeclaredFields();
        _IdHashGeneralObjects.clear();
        for (int i = 0; i < fld.length; i++) {
            if (!fld[i].getName().equals("serialVersionUID") && !fld[i].getName().equals("_enumeratedSupplier") && !fld[i].getName().equals("_enumeratedModuleType"))
                _IdHashGeneralObjects.put(fld[i].getName(), new Integer(rs.getColumnIndex(fld[i].getName())));
        }
    }

    /**
     * Supplier fields Id, Supplier and Notes map to columns; _panels is left out.
     */
    private void fillHashTableSuppliers(Cursor rs) {
        Field fld[] = Supplier.class.getDeclaredFields();
        _IdHashSuppliers.clear();
        for (int i = 0; i < fld.length; i++) {
            if (!fld[i].getName().equals("_panels"))
                _IdHashSuppliers.put(fld[i].getName(), new Integer(rs.getColumnIndex(fld[i].getName())));
        }
    }

    /**
     * Builds the insert with quotes doubled, e.g. name A'B with notes x gives insert into
     * Suppliers (Supplier, Notes) VALUES ('A''B', 'x'); Id is left to the database.
     */
    private String ComposeSupplierInsertString(Supplier ObjIn) throws Exception {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(String.format("insert into %s", TABLE_SUPPLIERS));
        strBuilder.append(String.format(" (%s, %s)", "Supplier", "Notes"));
        // Blank notes give VALUES ('abc', null) and store SQL NULL.
        if (StringHelpers.isNullOrEmptyOrWhitespace(ObjIn.getNotes()))
            strBuilder.append(String.format(" VALUES ('%s', null)", escapeSql(ObjIn.getSupplier())));
        else
            strBuilder.append(String.format(" VALUES ('%s', '%s')", escapeSql(ObjIn.getSupplier()), escapeSql(ObjIn.getNotes())));

        return strBuilder.toString();
    }


}
