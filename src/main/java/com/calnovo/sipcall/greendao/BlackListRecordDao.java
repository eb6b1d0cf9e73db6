/*
 * Converts BlackListRecord objects to rows of BLACK_LIST_RECORD and back for greenDAO's
 * AbstractDao, which runs the insert, load and update calls. The column order is fixed by the
 * Properties ordinals 0 to 2: bindValues writes them to statement slots 1 to 3, and readEntity
 * reads cursor columns offset+0 to offset+2. DaoMaster.createAllTables calls createTable. The key
 * is the nullable Long id, which is filled in from the row id after an insert.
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
 * DAO for table "BLACK_LIST_RECORD", in the form greenDAO 3.2.2 generates.
 */
public class BlackListRecordDao extends AbstractDao<BlackListRecord, Long>
{

    public static final String TABLENAME = "BLACK_LIST_RECORD";

    /**
     * Properties of entity BlackListRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties
    {
        /**
         * Each ordinal equals the cursor column offset and is one less than the statement slot;
         * "_id" is the primary-key column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Number = new Property(1, String.class, "number", false, "NUMBER");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
    }

    public BlackListRecordDao(DaoConfig config)
    {
        super(config);
    }

    public BlackListRecordDao(DaoConfig config, DaoSession daoSession)
    {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists)
    {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows. NUMBER and NAME allow
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"BLACK_LIST_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NUMBER\" TEXT ," + // 1: number
                "\"NAME\" TEXT);"); // 2: name
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists)
    {
        // With ifExists false, execSQL fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BLACK_LIST_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BlackListRecord entity)
    {
        // Clearing first matters when the statement is reused: a null field then binds as SQL NULL
        // instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving slot 1 unbound for a null id makes SQLite pick the next id on insert.
        if (id != null)
        {
            stmt.bindLong(1, id);
        }

        String number = entity.getNumber();
        if (number != null)
        {
            stmt.bindString(2, number);
        }

        String name = entity.getName();
        if (name != null)
        {
            stmt.bindString(3, name);
        }
    }

    /**
     * Same binding for the platform SQLiteStatement; the two overloads must be changed together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BlackListRecord entity)
    {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null)
        {
            stmt.bindLong(1, id);
        }

        String number = entity.getNumber();
        if (number != null)
        {
            stmt.bindString(2, number);
        }

        String name = entity.getName();
        if (name != null)
        {
            stmt.bindString(3, name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset)
    {
        // offset is where this entity's columns begin in the cursor row; only the id column is
        // read.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BlackListRecord readEntity(Cursor cursor, int offset)
    {
        // Each column is checked with isNull, so a NULL id becomes null instead of getLong's 0.
        BlackListRecord entity = new BlackListRecord( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // number
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // name
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BlackListRecord entity, int offset)
    {
        // Fills an existing object in place, reading columns in the same order as the constructor
        // form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(BlackListRecord entity, long rowId)
    {
        // Writes the assigned row id into the entity; for example, inserting a record with a null
        // id that lands as row 7 leaves getId() returning 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BlackListRecord entity)
    {
        // Returns null for a null entity instead of throwing.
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
    public boolean hasKey(BlackListRecord entity)
    {
        // Unlike getKey, this dereferences entity, so a null entity throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable()
    {
        // Returning true allows rows of this entity to be updated through the DAO.
        return true;
    }

}
