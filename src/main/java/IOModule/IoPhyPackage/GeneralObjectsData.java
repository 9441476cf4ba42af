/*
 * Loads supplier and object lists parsed from an XML file into a public SQLite database and reads
 * suppliers and objects back from it; objects saved one at a time go to a separate private
 * database instead. A single shared instance creates each database helper lazily on first use, so
 * once a helper exists the fDb and context passed to later calls are ignored. The XML load runs in
 * this order: parse, clear tables, insert suppliers, read supplier ids back, then insert objects.
 * A failure at parse or at either insert step maps to its own LoadXmlErrors value.
 */
package IOModule.IoPhyPackage;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class GeneralObjectsData {
    /**
     * Shared instance, created on the first get_Instance call; the constructor stays public, so
     * other instances can still exist.
     */
    private static GeneralObjectsData _genObjData = null;
    private SQLiteContextAndroid sqLiteContextPublic;
    private SQLiteContextAndroidPrivate sqLiteContextPrivate;

    private final String LOG_TAG = "PV> GeneralObjectsData";

    public GeneralObjectsData() {
    }

    public static GeneralObjectsData get_Instance() {
        if (_genObjData == null) {
            _genObjData = new GeneralObjectsData();
        }
        return _genObjData;
    }

    public enum LoadXmlErrors {NoError, ParsingXmlError, WritingSuppliersToDbError, WritingGeneralObjectsToDbError}

    private GeneralObjectSaxParser saxParser;

    /**
     * Returns ParsingXmlError when parsing fails, leaving the database untouched. Otherwise it
     * clears both tables before writing, so a later write failure leaves either both tables empty
     * or suppliers without objects.
     */
    public LoadXmlErrors LoadListFromXml(File fXml, File fDb, Context context) {
        LoadXmlErrors rt;
        if (sqLiteContextPublic == null)
            sqLiteContextPublic = new SQLiteContextAndroid(context, fDb.getAbsolutePath());

        List<String> _supplierList = new ArrayList<String>();
        List<GeneralObject> _genObjList = new ArrayList<GeneralObject>();

        if (!LoadFileSax(fXml, _genObjList, _supplierList)) {
            rt = LoadXmlErrors.ParsingXmlError;
        } else {
            List<Supplier> _supplierObjList = new ArrayList<Supplier>();
            Supplier sup;
            for (Iterator<String> i = _supplierList.iterator(); i.hasNext(); ) {
                sup = new Supplier(i.next());
                _supplierObjList.add(sup);
            }

            // A failure to clear is only logged; the inserts still run.
            try {
                sqLiteContextPublic.ClearTables();
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage());
            }
            if (!sqLiteContextPublic.AddSuppliers(_supplierObjList)) {
                rt = LoadXmlErrors.WritingSuppliersToDbError;
            } else {
                // Supplier ids are assigned by the database, so they are read back keyed by name
                // and copied onto each object. Every object's supplier name must match an inserted
                // supplier.
                Hashtable<String, Supplier> supplierHashtable = sqLiteContextPublic.getAllSuppliersHash();
                for (Iterator<GeneralObject> iGenObj = _genObjList.iterator(); iGenObj.hasNext(); ) {
                    GeneralObject Obj = iGenObj.next();
                    Obj.setSupplierId(supplierHashtable.get(Obj.getSupplier()).getId());
                }
                if (!sqLiteContextPublic.AddObjests(_genObjList)) {
                    rt = LoadXmlErrors.WritingGeneralObjectsToDbError;
                } else {
                    rt = LoadXmlErrors.NoError;
                }
            }
        }
        return rt;
    }

    /**
     * The parser is built on first use and reused; it fills both lists in place and reports
     * success.
     */
    private boolean LoadFileSax(File fileIn, List<GeneralObject> generalObjects, List<String> supplliers) {
        if (saxParser == null)
            saxParser = new GeneralObjectSaxParser();

        return saxParser.ParseXML(fileIn, generalObjects, supplliers);
    }

    /**
     * Returns null unless exactly one supplier has the given id. The found supplier then gets
     * every object whose SupplierId matches; for example, Id 7 runs the clause "Id = 7" and then
     * "SupplierId = 7".
     */
    public Supplier GetSupplier(int Id, File fDb, Context context) {
        Supplier sup;
        if (sqLiteContextPublic == null)
            sqLiteContextPublic = new SQLiteContextAndroid(context, fDb.getAbsolutePath());

        String sqlNewQ = String.format("Id = %s", Id);
        List<Supplier> list = sqLiteContextPublic.getSuppliers(sqlNewQ);
        if (list.size() != 1) {
            Log.e(LOG_TAG, "No element with Id");
            sup = null;
        } else {
            sup = list.get(0);
            sqlNewQ = String.format("SupplierId = %s", sup.getId());
            List<GeneralObject> generalObjects = sqLiteContextPublic.getObjects(sqlNewQ);
            sup.set_panels(generalObjects);
        }
        return sup;
    }

    public List<Supplier> GetSuppliers(String sqlQ, File fDb, Context context) {
        if (sqLiteContextPublic == null)
            sqLiteContextPublic = new SQLiteContextAndroid(context, fDb.getAbsolutePath());

        // Prefix search on supplier name with single quotes doubled, e.g. sqlQ "Ab" gives the
        // clause Supplier LIKE 'Ab%'.
        String sqlNewQ = String.format("Supplier LIKE '%s%%'", SQLiteContextAndroid.escapeSql(sqlQ));
        List<Supplier> list = sqLiteContextPublic.getSuppliers(sqlNewQ);
        return list;
    }

    public GeneralObject GetGeneralObjectById(int Id, File fDb, Context context) {
        GeneralObject genObj;
        if (sqLiteContextPublic == null)
            sqLiteContextPublic = new SQLiteContextAndroid(context, fDb.getAbsolutePath());
        String sqlNewQ = String.format("Id = %s", Id);
        List<GeneralObject> list = sqLiteContextPublic.getObjects(sqlNewQ);
        if (list.size() != 1) {
            Log.e(LOG_TAG, "No element with Id");
            genObj = null;
        } else {
            genObj = list.get(0);
        }
        return genObj;
    }


    /**
     * Writes to the private database through AddObjects, which skips the object unless it is
     * dirty; false is returned whatever AddObjects reports.
     */
    public boolean saveGeneralObject(GeneralObject generalObject, File fDb, Context context) {
        if (sqLiteContextPrivate == null)
            sqLiteContextPrivate = new SQLiteContextAndroidPrivate(context, fDb.getAbsolutePath());
        List<GeneralObject> objectList = new ArrayList<GeneralObject>();
        objectList.add(generalObject);
        sqLiteContextPrivate.AddObjects(objectList);
        return false;
    }

    /**
     * Runs the same prefix search on supplier names as GetSuppliers and returns suppliers, not
     * objects.
     */
    public List<Supplier> GetGeneralObjects(String sqlQ, File fDb, Context context) {
        if (sqLiteContextPublic == null)
            sqLiteContextPublic = new SQLiteContextAndroid(context, fDb.getAbsolutePath());

        String sqlNewQ = String.format("Supplier LIKE '%s%%'", SQLiteContextAndroid.escapeSql(sqlQ));
        List<Supplier> list = sqLiteContextPublic.getSuppliers(sqlNewQ);
        return list;
    }


}
