/*
 * Holds the greenDAO session for temperature records. The constructor clones the TempEntityDao
 * config from the supplied map, gives the clone an identity scope of the requested type, builds
 * the single TempEntityDao on it and registers that DAO for TempEntity. clear() empties the scope,
 * and getTempEntityDao() returns the shared DAO.
 */
package com.valvatro.temp.bot.greendao;

import com.valvatro.temp.bot.model.TempEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig tempEntityDaoConfig;

    private final TempEntityDao tempEntityDao;

    public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold an entry for TempEntityDao.class; otherwise get returns null and the
        // clone call throws.
        tempEntityDaoConfig = daoConfigMap.get(TempEntityDao.class).clone();
        tempEntityDaoConfig.initIdentityScope(type);

        tempEntityDao = new TempEntityDao(tempEntityDaoConfig, this);

        registerDao(TempEntity.class, tempEntityDao);
    }

    public void clear() {
        tempEntityDaoConfig.clearIdentityScope();
    }

    public TempEntityDao getTempEntityDao() {
        return tempEntityDao;
    }

}
