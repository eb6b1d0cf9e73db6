/*
 * Converts MessageDraft objects to rows of MESSAGE_DRAFT and back for greenDAO's AbstractDao. The
 * Properties ordinals 0 to 3 fix the order: bindValues fills statement slots 1 to 4, and
 * readEntity reads cursor columns offset+0 to offset+3. id, remote and message are nullable and
 * checked; date is NOT NULL and always bound. After an insert the row id is written into the
 * entity as its key.
 */
package com.calnovo.sipcall.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE_DRAFT", in the form greenDAO 3.2.2 generates.
 */
public class MessageDraftDao extends AbstractDao<MessageDraft, Long>
{

    public static final String TABLENAME = "MESSAGE_DRAFT";

    /**
     * Properties of entity MessageDraft.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties
    {
        /**
         * Ordinal n is the cursor offset n and the statement slot n+1; REMOTE is the column drafts
         * are looked up by.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Remote = new Property(1, String.class, "remote", false, "REMOTE");
        public final static Property Message = new Property(2, String.class, "message", false, "MESSAGE");
        public final static Property Date = new Property(3, long.class, "date", false, "DATE");
    }

    public MessageDraftDao(DaoConfig config)
    {
        super(config);
    }

    public MessageDraftDao(DaoConfig config, DaoSession daoSession)
    {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists)
    {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only DATE is NOT NULL, because its field is a primitive long. REMOTE and MESSAGE accept
        // NULL, and no index or unique constraint is declared.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_DRAFT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"REMOTE\" TEXT ," + // 1: remote
                "\"MESSAGE\" TEXT ," + // 2: message
                "\"DATE\" INTEGER NOT NULL);"); // 3: date
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists)
    {
        // With ifExists false, execSQL fails when the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_DRAFT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageDraft entity)
    {
        // Clearing first makes the unbound null fields SQL NULL when the statement is reused.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 empty, so SQLite assigns the next id on insert.
        if (id != null)
        {
            stmt.bindLong(1, id);
        }

        // A null remote is stored as NULL, which a lookup by remote value will not match.
        String remote = entity.getRemote();
        if (remote != null)
        {
            stmt.bindString(2, remote);
        }

        String message = entity.getMessage();
        if (message != null)
        {
            stmt.bindString(3, message);
        }
        // Always bound, so a draft whose date was never set is stored with date 0.
        stmt.bindLong(4, entity.getDate());
    }

    /**
     * Same binding on the platform SQLiteStatement; both overloads must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageDraft entity)
    {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null)
        {
            stmt.bindLong(1, id);
        }

        String remote = entity.getRemote();
        if (remote != null)
        {
            stmt.bindString(2, remote);
        }

        String message = entity.getMessage();
        if (message != null)
        {
            stmt.bindString(3, message);
        }
        stmt.bindLong(4, entity.getDate());
    }

    @Override
    public Long readKey(Cursor cursor, int offset)
    {
        // offset is where this entity's columns start in the cursor row; only the id is read.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessageDraft readEntity(Cursor cursor, int offset)
    {
        // isNull guards the nullable columns so NULL becomes null; DATE needs no check because it
        // is NOT NULL.
        MessageDraft entity = new MessageDraft( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // remote
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // message
                cursor.getLong(offset + 3) // date
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageDraft entity, int offset)
    {
        // Overwrites all four fields of an existing object from the cursor.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRemote(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMessage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDate(cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(MessageDraft entity, long rowId)
    {
        // Stores the assigned row id in the entity, so a draft inserted with a null id has an id
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageDraft entity)
    {
        // A null entity gives a null key.
        if (entity != null)
        {
            return entity.getId();
        }
        else
        {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageDraft entity)
    {
        // Dereferences entity, so a null entity throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable()
    {
        // Returning true allows drafts to be updated in place through this DAO.
        return true;
    }

}
