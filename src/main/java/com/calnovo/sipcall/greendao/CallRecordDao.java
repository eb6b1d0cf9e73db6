/*
 * Converts CallRecord objects to rows of CALL_RECORD and back for greenDAO's AbstractDao. The nine
 * Properties ordinals set the column order: bindValues fills statement slots 1 to 9, and
 * readEntity reads cursor columns offset+0 to offset+8. Nullable object columns are bound only
 * when non-null and read through isNull checks. Primitive columns are NOT NULL, so they are always
 * bound and read directly, and booleans travel as 1 or 0. After an insert the row id becomes the
 * entity's id.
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
 * DAO for table "CALL_RECORD", in the form greenDAO 3.2.2 generates.
 */
public class CallRecordDao extends AbstractDao<CallRecord, Long>
{

    public static final String TABLENAME = "CALL_RECORD";

    /**
     * Properties of entity CallRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties
    {
        /**
         * Ordinal n is the cursor offset n and the statement slot n+1, so adding or moving a
         * column means changing both bindValues overloads and both readEntity methods.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Primitive types here match the NOT NULL columns below.
         */
        public final static Property Date = new Property(1, long.class, "date", false, "DATE");
        public final static Property Period = new Property(2, int.class, "period", false, "PERIOD");
        public final static Property Incoming = new Property(3, boolean.class, "incoming", false, "INCOMING");
        public final static Property Missed = new Property(4, boolean.class, "missed", false, "MISSED");
        public final static Property Number = new Property(5, String.class, "number", false, "NUMBER");
        public final static Property Video = new Property(6, boolean.class, "video", false, "VIDEO");
        public final static Property Local = new Property(7, String.class, "local", false, "LOCAL");
        public final static Property Name = new Property(8, String.class, "name", false, "NAME");
    }

    public CallRecordDao(DaoConfig config)
    {
        super(config);
    }

    public CallRecordDao(DaoConfig config, DaoSession daoSession)
    {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists)
    {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The five primitive fields get NOT NULL columns, which lets readEntity read them without
        // isNull checks. number, local and name may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CALL_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DATE\" INTEGER NOT NULL ," + // 1: date
                "\"PERIOD\" INTEGER NOT NULL ," + // 2: period
                "\"INCOMING\" INTEGER NOT NULL ," + // 3: incoming
                "\"MISSED\" INTEGER NOT NULL ," + // 4: missed
                "\"NUMBER\" TEXT ," + // 5: number
                "\"VIDEO\" INTEGER NOT NULL ," + // 6: video
                "\"LOCAL\" TEXT ," + // 7: local
                "\"NAME\" TEXT);"); // 8: name
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists)
    {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CALL_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CallRecord entity)
    {
        // Clearing first turns the unbound null slots into SQL NULL when a statement is reused for
        // another entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null)
        {
            stmt.bindLong(1, id);
        }
        // date and period are always bound; period widens from int to long.
        stmt.bindLong(2, entity.getDate());
        stmt.bindLong(3, entity.getPeriod());
        // Booleans are bound as integers: incoming true binds 1, false binds 0.
        stmt.bindLong(4, entity.getIncoming() ? 1L : 0L);
        stmt.bindLong(5, entity.getMissed() ? 1L : 0L);

        String number = entity.getNumber();
        if (number != null)
        {
            stmt.bindString(6, number);
        }
        // video sits at slot 7, between number and local; the slot follows the column order, not
        // the order of the Java fields.
        stmt.bindLong(7, entity.getVideo() ? 1L : 0L);

        String local = entity.getLocal();
        if (local != null)
        {
            stmt.bindString(8, local);
        }

        String name = entity.getName();
        if (name != null)
        {
            stmt.bindString(9, name);
        }
    }

    /**
     * Same binding on the platform SQLiteStatement; keep it identical to the overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CallRecord entity)
    {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null)
        {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDate());
        stmt.bindLong(3, entity.getPeriod());
        stmt.bindLong(4, entity.getIncoming() ? 1L : 0L);
        stmt.bindLong(5, entity.getMissed() ? 1L : 0L);

        String number = entity.getNumber();
        if (number != null)
        {
            stmt.bindString(6, number);
        }
        stmt.bindLong(7, entity.getVideo() ? 1L : 0L);

        String local = entity.getLocal();
        if (local != null)
        {
            stmt.bindString(8, local);
        }

        String name = entity.getName();
        if (name != null)
        {
            stmt.bindString(9, name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset)
    {
        // Reads only the id column at the entity's start offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CallRecord readEntity(Cursor cursor, int offset)
    {
        // Flags are read as getShort != 0, so any nonzero stored value becomes true; for example
        // MISSED 1 gives true and 0 gives false.
        CallRecord entity = new CallRecord( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // date
                cursor.getInt(offset + 2), // period
                cursor.getShort(offset + 3) != 0, // incoming
                cursor.getShort(offset + 4) != 0, // missed
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // number
                cursor.getShort(offset + 6) != 0, // video
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // local
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // name
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CallRecord entity, int offset)
    {
        // Refreshes an existing object in place with the same conversions as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate(cursor.getLong(offset + 1));
        entity.setPeriod(cursor.getInt(offset + 2));
        entity.setIncoming(cursor.getShort(offset + 3) != 0);
        entity.setMissed(cursor.getShort(offset + 4) != 0);
        entity.setNumber(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVideo(cursor.getShort(offset + 6) != 0);
        entity.setLocal(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(CallRecord entity, long rowId)
    {
        // Copies the SQLite-assigned row id into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CallRecord entity)
    {
        // A null entity yields a null key rather than an exception.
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
    public boolean hasKey(CallRecord entity)
    {
        // Dereferences entity, so a null entity throws here although getKey would not.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable()
    {
        // Returning true allows CallRecord rows to be updated through this DAO.
        return true;
    }

}
