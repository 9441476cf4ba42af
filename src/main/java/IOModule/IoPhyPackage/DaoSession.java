/*
 * greenDAO session owning one DAO each for GeneralObject and SelectedModule. The constructor
 * copies each DAO's configuration, gives the copy an identity scope of the requested type, builds
 * the DAO on it and registers it against its entity class, so the session's generic entity methods
 * reach it. clear empties both identity scopes.
 */
package IOModule.IoPhyPackage;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import startmeasurement.data.SelectedModule;
import startmeasurement.data.SelectedModuleDao;

public class DaoSession extends AbstractDaoSession
{
    private final DaoConfig generalObjectDaoConfig;
    private final DaoConfig selectedModuleDaoConfig;

    private final GeneralObjectDao generalObjectDao;
    private final SelectedModuleDao selectedModuleDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap)
    {
        super(db);

        // Cloning keeps this session's identity cache apart from other sessions built from the
        // same map; the map must hold both DAO classes, or get returns null and this line throws.
        generalObjectDaoConfig = daoConfigMap.get(GeneralObjectDao.class).clone();
        generalObjectDaoConfig.initIdentityScope(type);

        selectedModuleDaoConfig = daoConfigMap.get(SelectedModuleDao.class).clone();
        selectedModuleDaoConfig.initIdentityScope(type);

        generalObjectDao = new GeneralObjectDao(generalObjectDaoConfig, this);
        selectedModuleDao = new SelectedModuleDao(selectedModuleDaoConfig, this);

        // Registration maps each entity class to its DAO, so generic session calls such as
        // insert(entity) find the right one.
        registerDao(GeneralObject.class, generalObjectDao);
        registerDao(SelectedModule.class, selectedModuleDao);
    }

    public void clear()
    {
        // Dropping the cached entities makes later loads read the database instead of returning
        // instances cached earlier.
        generalObjectDaoConfig.clearIdentityScope();
        selectedModuleDaoConfig.clearIdentityScope();
    }

    public GeneralObjectDao getGeneralObjectDao() {
        return generalObjectDao;
    }

    public SelectedModuleDao getSelectedModuleDao() {
        return selectedModuleDao;
    }

}
