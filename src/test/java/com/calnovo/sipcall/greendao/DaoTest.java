/*
 * Exercises the greenDAO tables directly. Before each test a writable database is opened through
 * GreenDaoHelper under the app's file name and wrapped in a DaoMaster session. Tests insert rows,
 * then check ordering, filtering, the grouped raw query, updates and deletes. Call records,
 * blacklist entries, messages and drafts are each handled by their own test through their own DAO
 * from the shared session.
 */
package com.calnovo.sipcall.greendao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The tables opened as SIPApplication.initDatabase opens them, queried as the presenters query
 * them. A plain Application hosts them, so nothing else of the app starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoTest {

    /**
     * A fresh session per test, created in openDatabase.
     */
    private DaoSession session;

    @Before
    public void openDatabase() {
        GreenDaoHelper helper = new GreenDaoHelper(RuntimeEnvironment.getApplication(), "sipcall.db", null);
        session = new DaoMaster(helper.getWritableDatabase()).newSession();
    }

    /**
     * Missed calls get period 0 and answered ones 42, so period tells them apart; insert assigns
     * the record's id.
     */
    private CallRecord call(String number, long date, boolean missed, boolean incoming) {
        CallRecord record = new CallRecord();
        record.setDate(date);
        record.setPeriod(missed ? 0 : 42);
        record.setIncoming(incoming);
        record.setMissed(missed);
        record.setNumber(number);
        record.setVideo(false);
        record.setLocal("1001");
        record.setName("");
        session.getCallRecordDao().insert(record);
        return record;
    }

    @Test
    public void callRecordsNewestFirstMissedAndGroupedByNumber() {
        CallRecord first = call("1002", 1000, false, false);
        call("1003", 2000, true, true);
        call("1002", 3000, true, true);

        // Sorted newest first, the dates come back as 3000, 2000, 1000 whatever the insert order.
        List<CallRecord> all = session.getCallRecordDao().queryBuilder()
                .orderDesc(CallRecordDao.Properties.Date).list();
        assertEquals(Arrays.asList(3000L, 2000L, 1000L),
                Arrays.asList(all.get(0).getDate(), all.get(1).getDate(), all.get(2).getDate()));
        assertEquals(42, all.get(2).getPeriod());
        assertTrue(all.get(0).getIncoming() && !all.get(2).getIncoming());
        // Two of the three calls were missed.
        assertEquals(2, session.getCallRecordDao().queryBuilder()
                .where(CallRecordDao.Properties.Missed.eq(true)).list().size());

        // CallTransferPresenter's raw query: one row per number, the newest first
        String sql = "select max(" + CallRecordDao.Properties.Id.columnName + ")," + CallRecordDao.Properties.Number.columnName
                + "," + CallRecordDao.Properties.Date.columnName + "," + CallRecordDao.Properties.Missed.columnName
                + " from CALL_RECORD group by " + CallRecordDao.Properties.Number.columnName
                + " order by " + CallRecordDao.Properties.Date.columnName + " desc";
        // Grouping by number gives two rows; with SQLite's max() the other bare columns come from
        // the row holding the highest id, so 1002 reports date 3000 and missed stored as 1.
        try (Cursor cursor = session.getDatabase().rawQuery(sql, null)) {
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("1002", cursor.getString(cursor.getColumnIndex("NUMBER")));
            assertEquals(3000L, cursor.getLong(cursor.getColumnIndex("DATE")));
            assertEquals(1, cursor.getInt(cursor.getColumnIndex("MISSED")));
        }

        // Deleting the first record leaves the other two.
        session.getCallRecordDao().deleteInTx(Arrays.asList(first));
        assertEquals(2, session.getCallRecordDao().loadAll().size());
        session.getCallRecordDao().deleteAll();
        assertEquals(0, session.getCallRecordDao().count());
    }

    @Test
    public void blacklistFoundByNumberRenamedAndDeletedByKey() {
        BlackListRecord record = new BlackListRecord();
        record.setNumber("1005");
        record.setName("Spam");
        session.getBlackListRecordDao().insert(record);

        List<BlackListRecord> found = session.getBlackListRecordDao().queryBuilder()
                .where(BlackListRecordDao.Properties.Number.eq("1005")).list();
        assertEquals(1, found.size());
        found.get(0).setName("Telemarketer");
        session.getBlackListRecordDao().update(found.get(0));
        // Clearing the session drops its cached entities, so the reload reads the renamed value
        // from the database.
        session.clear();
        assertEquals("Telemarketer", session.getBlackListRecordDao().loadAll().get(0).getName());

        // insert put the new id on the record object, so it can be deleted by key.
        session.getBlackListRecordDao().deleteByKey(record.getId());
        assertTrue(session.getBlackListRecordDao().loadAll().isEmpty());
    }

    @Test
    public void conversationOldestFirstAndDeletedWithItsDraft() {
        // Dates are inserted out of order (300, 100, 200), so the ascending query has real sorting
        // to do.
        for (long date : new long[]{300, 100, 200}) {
            session.getMessageRecordDao().insert(new MessageRecord(null, "1002", "m" + date, date));
        }
        session.getMessageRecordDao().insert(new MessageRecord(null, "1003", "other", 400));
        session.getMessageDraftDao().insert(new MessageDraft(null, "1002", "unsent", 500));

        List<MessageRecord> conversation = session.getMessageRecordDao().queryBuilder()
                .where(MessageRecordDao.Properties.Remote.eq("1002"))
                .orderAsc(MessageRecordDao.Properties.Date).list();
        assertEquals("m100", conversation.get(0).getMessage());
        assertEquals("m300", conversation.get(2).getMessage());
        assertEquals("unsent", session.getMessageDraftDao().queryBuilder()
                .where(MessageDraftDao.Properties.Remote.eq("1002")).list().get(0).getMessage());

        // Query deletes leave entities cached in the session, so the session is cleared before
        // loading again.
        session.getMessageRecordDao().queryBuilder().where(MessageRecordDao.Properties.Remote.eq("1002"))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        session.getMessageDraftDao().queryBuilder().where(MessageDraftDao.Properties.Remote.eq("1002"))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        session.clear();
        // Only the message from 1003 remains, and 1002's draft went with its conversation.
        assertEquals(1, session.getMessageRecordDao().loadAll().size());
        assertEquals(0, session.getMessageDraftDao().count());
    }
}
