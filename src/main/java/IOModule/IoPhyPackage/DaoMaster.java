/*
 * Ties the schema version to greenDAO's open helpers and hands out sessions. The constructor
 * registers both DAO classes so that daoConfigMap holds their configurations, and each newSession
 * builds a DaoSession from that map, using a Session identity scope unless a type is given.
 * createAllTables and dropAllTables handle both DAOs in the same order, and the helpers call them
 * when a database is created or upgraded.
 */
package IOModule.IoPhyPackage;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import startmeasurement.data.SelectedModuleDao;

/**
 * greenDAO master for the two DAOs of DaoSession (GeneralObjectDao, SelectedModuleDao): it
 * registers them for schema version 1 and creates their tables.
 */
public class DaoMaster extends AbstractDaoMaster
{
    /**
     * Raising this value makes the open helper call onUpgrade on an existing database, which with
     * DevOpenHelper erases its rows.
     */
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(Database db)
    {
        super(db, SCHEMA_VERSION);
        // Registration has to happen here because DaoSession is built only from daoConfigMap, so a
        // DAO not registered would be missing from every session.
        registerDaoClass(GeneralObjectDao.class);
        registerDaoClass(SelectedModuleDao.class);
    }

    public static void createAllTables(Database db, boolean ifNotExists)
    {
        GeneralObjectDao.createTable(db, ifNotExists);
        SelectedModuleDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists)
    {
        GeneralObjectDao.dropTable(db, ifExists);
        SelectedModuleDao.dropTable(db, ifExists);
    }

    @Override
    public DaoSession newSession()
    {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type)
    {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables in a new database.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper
    {
        public OpenHelper(Context context, String name)
        {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db)
        {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate runs for a new database that holds no tables
            // yet.
            createAllTables(db, false);
        }
    }

    /**
     * For development: an upgrade drops all tables and creates them again, so their rows are lost.
     */
    public static class DevOpenHelper extends OpenHelper
    {
        public DevOpenHelper(Context context, String name)
        {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion)
        {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Passing true tolerates tables that an older schema never had; onCreate then builds
            // every table for the current version.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
