package com.calnovo.sipcall.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The app's database helper: creates the tables on first open and, unlike greenDAO's
 * DevOpenHelper, drops nothing on an upgrade.
 */
public class GreenDaoHelper extends DaoMaster.OpenHelper
{
    public GreenDaoHelper(Context context, String name, SQLiteDatabase.CursorFactory factory)
    {
        super(context, name, factory);
    }
}
