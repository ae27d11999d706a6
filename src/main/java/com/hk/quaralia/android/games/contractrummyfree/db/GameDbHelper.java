/*
 * Defines and seeds the "contractrummy.db" SQLite database that GameDao opens through a new
 * instance on each call. onCreate runs when the database file is first created: it makes six
 * tables, gives item 0 a starting count and records the current time under last_ticket_update.
 * onUpgrade does nothing.
 */
package com.hk.quaralia.android.games.contractrummyfree.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Date;

public final class GameDbHelper extends SQLiteOpenHelper {
    private Context context;

    public GameDbHelper(final Context context) {
        // Schema version 1; SQLiteOpenHelper calls onUpgrade only when this number is raised above
        // the stored version.
        super(context, "contractrummy.db", null, 1);
        this.context = context;
    }

    @Override
    public final void onCreate(final SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE lookup (key TEXT PRIMARY KEY, value TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE saved_game (guid TEXT PRIMARY KEY, type NUMERIC, data TEXT, timestamp NUMERIC)");
        sqLiteDatabase.execSQL("CREATE TABLE score (guid TEXT PRIMARY KEY, score NUMERIC, ranking NUMERIC, contract_count NUMERIC, scoring_type NUMERIC, timestamp NUMERIC)");
        sqLiteDatabase.execSQL("CREATE TABLE item_v2 (item_id NUMERIC PRIMARY KEY, count NUMERIC, link_id TEXT DEFAULT NULL)");
        sqLiteDatabase.execSQL("CREATE TABLE chara (chara_name TEXT PRIMARY KEY, wins NUMERIC)");
        sqLiteDatabase.execSQL("CREATE TABLE achievement (idx TEXT PRIMARY KEY, data TEXT DEFAULT NULL)");
        // Starting stock: 20 of item 0
        sqLiteDatabase.execSQL("INSERT INTO item_v2 (item_id, count) VALUES(" + 0 + "," + 20 + ")");
        // Stores the creation time in epoch milliseconds as the value of last_ticket_update.
        sqLiteDatabase.execSQL("INSERT INTO lookup VALUES('last_ticket_update'," + new Date().getTime() + ")");
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int n, final int n2) {
    }
}
