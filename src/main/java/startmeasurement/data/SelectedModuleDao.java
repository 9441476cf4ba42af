/*
 * greenDAO mapping that stores SelectedModule rows in one integer column of a table that has no
 * primary key. bindValues writes the position when a row is inserted, and readEntity rebuilds
 * objects from a cursor. Every key method returns null or false, because there is no key column.
 */
package startmeasurement.data;

import IOModule.IoPhyPackage.DaoSession;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class SelectedModuleDao  extends AbstractDao<SelectedModule, Void> {

    /**
     * Used by both createTable and dropTable, so the table name is spelled the same way in each.
     */
    public static final String TABLENAME = "SelectedModuel";

    public SelectedModuleDao(DaoConfig config) {
        super(config);
    }

    public SelectedModuleDao(DaoConfig config, DaoSession daoSession) {

        super(config, daoSession);
    }
    public static class Properties {
        /**
         * Ordinal 0 matches cursor offset plus 0 in readEntity and bind index 1 in bindValues,
         * since SQL parameters are counted from one.
         */
        public final static Property SelectedPosition = new Property(0, Integer.class, "selectedPosition", false, "instrumentSelectedPositionId");

    }
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"" + TABLENAME + "\""
                + " (" +
                "\"instrumentSelectedPositionId\" INTEGER);"; // 0: pos
        db.execSQL(sql);
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SelectedModule entity) {
        // Clears the values left from a previous entity, so a null position is written as NULL and
        // not as an old value.
        stmt.clearBindings();

        Integer selectedPosition = entity.getSelectedPosition();
        if (selectedPosition != null) {
            stmt.bindLong(1, selectedPosition);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SelectedModule entity) {
        stmt.clearBindings();

        Integer selectedPosition = entity.getSelectedPosition();
        if (selectedPosition != null) {
            stmt.bindLong(1, selectedPosition);
        }
    }

    @Override
    public SelectedModule readEntity(Cursor cursor, int offset) {
        // Checks isNull first so that a stored NULL comes back as null instead of going through
        // getInt.
        SelectedModule entity = new SelectedModule(
                cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SelectedModule entity, int offset) {
        entity.setSelectedPosition(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
    }

    @Override
    protected final Void updateKeyAfterInsert(SelectedModule entity, long rowId) {
        return null;
    }
    @Override
    public Void getKey(SelectedModule entity) {
        return null;
    }

    @Override
    public boolean hasKey(SelectedModule entity) {
        return  false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
