/*
 * Reads and writes blacklist records for BlacklistActivity through the greenDAO session obtained
 * from getDaoSession. It keeps no state of its own, and its subscribe and unSubscribe do nothing.
 */
package com.calnovo.sipcall.contract.blacklist;

import com.calnovo.sipcall.greendao.BlackListRecord;
import com.calnovo.sipcall.greendao.BlackListRecordDao;
import com.calnovo.sipcall.mvp.BasePresenter;

import java.util.List;

public class BlackListPresenter extends BasePresenter<BlacklistActivity> {

    public BlackListPresenter(BlacklistActivity view) {
        super(view);
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unSubscribe() {

    }

    List<BlackListRecord> getBlackList() {
        return getDaoSession().getBlackListRecordDao().loadAll();
    }

    /**
     * Works as an upsert keyed by number. Saving ("Home", "123") and then ("Office", "123") leaves
     * one row for 123, named "Office". If several rows share the number, only the first one
     * returned is renamed.
     */
    void saveNewBlacklistNumber(String name, String number) {
        List<BlackListRecord> query = getDaoSession().getBlackListRecordDao().queryBuilder().where(BlackListRecordDao.Properties.Number.eq(number)).list();
        if (query.isEmpty()) {
            BlackListRecord saveRecord = new BlackListRecord();
            saveRecord.setNumber(number);
            saveRecord.setName(name);
            getDaoSession().getBlackListRecordDao().insert(saveRecord);
        } else {
            BlackListRecord updateRecord = query.get(0);
            updateRecord.setName(name);
            getDaoSession().getBlackListRecordDao().update(updateRecord);
        }
    }

    /**
     * Writes the record's current number and name back to the row that has its key.
     */
    void saveEditBlacklistNumber(BlackListRecord record) {
        getDaoSession().getBlackListRecordDao().update(record);
    }

    void deleteBlacklistNumber(long id) {
        getDaoSession().getBlackListRecordDao().deleteByKey(id);
    }
}
