/*
 * Builds and holds one greenDAO DAO for each of four entities (black-list records, call records,
 * message drafts and message records) from a shared map of DAO configurations. The constructor
 * clones each configuration and gives the clone an identity scope of the requested type. It then
 * creates a DAO on each clone and registers that DAO under its entity class. clear empties those
 * identity scopes, and the getters return the same DAO instances for the whole life of the
 * session.
 */
package com.calnovo.sipcall.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
 */

public class DaoSession extends AbstractDaoSession
{

    private final DaoConfig blackListRecordDaoConfig;

    private final DaoConfig callRecordDaoConfig;

    private final DaoConfig messageDraftDaoConfig;

    private final DaoConfig messageRecordDaoConfig;

    private final BlackListRecordDao blackListRecordDao;

    private final CallRecordDao callRecordDao;

    private final MessageDraftDao messageDraftDao;

    private final MessageRecordDao messageRecordDao;

    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap)
    {
        super(db);

        // Cloning gives this session its own config and identity scope, so sessions built from the
        // same map do not share cached entities; a class missing from the map makes get return
        // null and throws here.
        blackListRecordDaoConfig = daoConfigMap.get(BlackListRecordDao.class).clone();
        blackListRecordDaoConfig.initIdentityScope(type);

        callRecordDaoConfig = daoConfigMap.get(CallRecordDao.class).clone();
        callRecordDaoConfig.initIdentityScope(type);

        messageDraftDaoConfig = daoConfigMap.get(MessageDraftDao.class).clone();
        messageDraftDaoConfig.initIdentityScope(type);

        messageRecordDaoConfig = daoConfigMap.get(MessageRecordDao.class).clone();
        messageRecordDaoConfig.initIdentityScope(type);

        // Each DAO is bound to its cloned, scope-initialised config and to this session.
        blackListRecordDao = new BlackListRecordDao(blackListRecordDaoConfig, this);
        callRecordDao = new CallRecordDao(callRecordDaoConfig, this);
        messageDraftDao = new MessageDraftDao(messageDraftDaoConfig, this);
        messageRecordDao = new MessageRecordDao(messageRecordDaoConfig, this);

        // Registering maps each entity class to its DAO so the base session's generic entity
        // methods can route to it.
        registerDao(BlackListRecord.class, blackListRecordDao);
        registerDao(CallRecord.class, callRecordDao);
        registerDao(MessageDraft.class, messageDraftDao);
        registerDao(MessageRecord.class, messageRecordDao);
    }

    /**
     * Empties the identity-scope caches of all four DAOs, so later loads are not answered from
     * previously cached entity objects; the DAOs themselves stay usable.
     */
    public void clear()
    {
        blackListRecordDaoConfig.clearIdentityScope();
        callRecordDaoConfig.clearIdentityScope();
        messageDraftDaoConfig.clearIdentityScope();
        messageRecordDaoConfig.clearIdentityScope();
    }

    public BlackListRecordDao getBlackListRecordDao()
    {
        return blackListRecordDao;
    }

    public CallRecordDao getCallRecordDao()
    {
        return callRecordDao;
    }

    public MessageDraftDao getMessageDraftDao()
    {
        return messageDraftDao;
    }

    public MessageRecordDao getMessageRecordDao()
    {
        return messageRecordDao;
    }

}
