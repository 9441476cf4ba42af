/*
 * greenDAO data-access object mapping GeneralObject to the ModulesOnInstrument table of four
 * nullable columns, two integers and two texts. Statement binding and cursor reading follow the
 * same column order, given by each Property's ordinal, and null fields map to SQL NULL both ways.
 * The table has no primary key, so the key type is Void and every key hook answers null or false.
 */
package IOModule.IoPhyPackage;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ModulesOnInstrument".
 **/
public class GeneralObjectDao extends AbstractDao<GeneralObject, Void>
{
    /**
     * The table name also appears literally in createTable and dropTable, so renaming it means
     * changing all three.
     */
    public static final String TABLENAME = "ModulesOnInstrument";

    /**
     * Properties of entity GeneralObject.<br/>
     * Property and column names may differ. Use {@link Properties} to reference property names.
     **/
    public static class Properties
    {
        /**
         * The first argument is the column position used by bindValues (position + 1) and
         * readEntity (offset + position); the last is the SQL column name, whose case differs from
         * the property name for some columns.
         */
        public final static Property Id = new Property(0, Integer.class, "Id", false, "ID");
        public final static Property InstrumentPositionId = new Property(1, Integer.class, "InstrumentPositionId",
                false, "instrumentPositionId");
        public final static Property ModuleShortName = new Property(2, String.class, "ModuleShortName", false,
                "ModuleShortName");
        public final static Property Supplier = new Property(3, String.class, "Supplier", false, "SUPPLIER");
    }

    public GeneralObjectDao(DaoConfig config)
    {
        super(config);
    }

    public GeneralObjectDao(DaoConfig config, DaoSession daoSession)
    {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     **/
    public static void createTable(Database db, boolean ifNotExists)
    {
        // With ifNotExists, calling this on a database that already has the table does nothing
        // instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ModulesOnInstrument\" (" + //
                "\"ID\" INTEGER," + // 0: Id
                "\"instrumentPositionId\" INTEGER," + // 1: InstrumentPositionId
                "\"ModuleShortName\" TEXT," + // 2: ModuleShortName
                "\"SUPPLIER\" TEXT);"); // 3: Supplier
    }

    /**
     * Drops the underlying database table.
     **/
    public static void dropTable(Database db, boolean ifExists)
    {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ModulesOnInstrument\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GeneralObject entity)
    {
        // Statements are reused between entities, so clearing first makes a skipped null field
        // bind as NULL rather than keep the previous entity's value.
        stmt.clearBindings();

        Integer Id = entity.getId();
        if (Id != null) {
            // Bind indexes start at 1, so the property at position 0 goes to index 1.
            stmt.bindLong(1, Id);
        }

        Integer InstrumentPositionId = entity.getInstrumentPositionId();
        if (InstrumentPositionId != null) {
            stmt.bindLong(2, InstrumentPositionId);
        }

        String ModuleShortName = entity.getModuleShortName();
        if (ModuleShortName != null) {
            stmt.bindString(3, ModuleShortName);
        }

        String Supplier = entity.getSupplier();
        if (Supplier != null) {
            stmt.bindString(4, Supplier);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GeneralObject entity)
    {
        // Same binding as the DatabaseStatement overload above; the two must stay in step.
        stmt.clearBindings();

        Integer Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }

        Integer InstrumentPositionId = entity.getInstrumentPositionId();
        if (InstrumentPositionId != null) {
            stmt.bindLong(2, InstrumentPositionId);
        }

        String ModuleShortName = entity.getModuleShortName();
        if (ModuleShortName != null) {
            stmt.bindString(3, ModuleShortName);
        }

        String Supplier = entity.getSupplier();
        if (Supplier != null) {
            stmt.bindString(4, Supplier);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With no key column, no key is read.
        return null;
    }

    @Override
    public GeneralObject readEntity(Cursor cursor, int offset)
    {
        // offset is where this entity's columns start in the cursor row; each column is checked
        // for NULL first because getInt would turn NULL into 0.
        GeneralObject entity = new GeneralObject(
                cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // Id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // InstrumentPositionId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // ModuleShortName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // Supplier
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GeneralObject entity, int offset)
    {
        // Fills an existing instance in the same column order as the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setInstrumentPositionId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setModuleShortName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSupplier(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    /**
     * The inserted row id is not copied back into the entity.
     */
    @Override
    protected final Void updateKeyAfterInsert(GeneralObject entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(GeneralObject entity) {
        return null;
    }

    /**
     * No entity counts as having a key.
     */
    @Override
    public boolean hasKey(GeneralObject entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
