/*
 * Static methods store and read the game's local data in SQLite: one saved game per type, high
 * scores, key/value lookup entries, item counts and per-character wins. Each call opens its own
 * writable database through getDatabase and closes its cursor or statement and then the database
 * in a finally block, so no connection is shared between calls. Saved objects are kept as text:
 * saveGame runs the object through AssetLoader.writeObject, ByteCodec.transform and
 * SecureStrings.encode, and loadSavedGame applies SecureStrings.decode, ByteCodec.transform and
 * AssetLoader.readObject to undo it. recordScore inserts a score and trims its group to 30 rows,
 * and getTopScores reads back at most 10 of them.
 */
package com.hk.quaralia.android.games.contractrummyfree.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.hk.quaralia.android.games.contractrummyfree.model.SavedGame;
import com.hk.quaralia.android.games.contractrummyfree.util.AssetLoader;
import com.hk.quaralia.android.games.contractrummyfree.util.ByteCodec;
import com.hk.quaralia.android.games.contractrummyfree.util.SecureStrings;

import java.util.Date;
import java.util.Hashtable;
import java.util.UUID;
import java.util.Vector;

public final class GameDao {
    /**
     * Returns the object read back from the saved_game row of type n, or null when there is no row
     * or when decoding throws; that exception is printed, not rethrown.
     */
    public static Object loadSavedGame(final Context context, final int n) {
        final SQLiteDatabase database = getDatabase(context);
        Object savedGame = null;
        Cursor rawQuery = null;
        try {
            // LIMIT 1 takes the first row; saveGame deletes the old row of a type before
            // inserting, so each type normally holds one row.
            rawQuery = database.rawQuery("SELECT data FROM saved_game WHERE type=" + n + " LIMIT 1", null);
            if (rawQuery.moveToNext()) {
                try {
                    // This is the reverse of the encoding chain in saveGame, applied in the
                    // opposite order.
                    savedGame = AssetLoader.readObject(ByteCodec.transform(SecureStrings.decode(rawQuery.getString(0))));
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // The return still runs the finally block, so the cursor and database close after the
            // value is chosen.
            return savedGame;
        }
        finally {
            if (rawQuery != null) {
                try {
                    rawQuery.close();
                }
                catch (Exception ex2) {}
            }
            if (database != null) {
                try {
                    database.close();
                }
                catch (Exception ex3) {}
            }
        }
    }

    /**
     * Inserts one score row and returns its new random UUID guid. Fields map as score to score,
     * rank to ranking, tableId to contract_count and variant to scoring_type. The timestamp is
     * milliseconds since the epoch.
     */
    public static String recordScore(final Context context, final SavedGame savedGame) {
        final SQLiteDatabase database = getDatabase(context);
        SQLiteStatement sqLiteStatement = database.compileStatement("INSERT INTO score (guid, score, ranking, contract_count, scoring_type, timestamp) VALUES (?,?,?,?,?,?)");
        try {
            final String string = UUID.randomUUID().toString();
            sqLiteStatement.bindString(1, string);
            sqLiteStatement.bindLong(2, savedGame.score);
            sqLiteStatement.bindLong(3, savedGame.rank);
            sqLiteStatement.bindLong(4, savedGame.tableId);
            sqLiteStatement.bindLong(5, savedGame.variant);
            sqLiteStatement.bindLong(6, new Date().getTime());
            sqLiteStatement.execute();
            // The insert statement is closed here because the variable is reassigned next, and
            // finally only closes the statement the variable holds last.
            sqLiteStatement.close();
            // Keep only the best 30 scores per contract count and scoring type
            if (savedGame.variant == 1) {
                sqLiteStatement = database.compileStatement("DELETE FROM score WHERE contract_count=? AND scoring_type=? AND guid NOT IN (SELECT guid FROM score WHERE contract_count=? AND scoring_type=? ORDER BY score ASC, timestamp DESC LIMIT 30)");
            }
            else {
                sqLiteStatement = database.compileStatement("DELETE FROM score WHERE contract_count=? AND scoring_type=? AND guid NOT IN (SELECT guid FROM score WHERE contract_count=? AND scoring_type=? ORDER BY score DESC, timestamp DESC LIMIT 30)");
            }
            // Parameters 1–2 limit the delete and 3–4 limit the subquery to the same contract
            // count and scoring type, so only the group just written is trimmed.
            sqLiteStatement.bindLong(1, savedGame.tableId);
            sqLiteStatement.bindLong(2, savedGame.variant);
            sqLiteStatement.bindLong(3, savedGame.tableId);
            sqLiteStatement.bindLong(4, savedGame.variant);
            sqLiteStatement.execute();
            // If the insert or the trim throws, the exception reaches the caller and no guid is
            // returned.
            return string;
        }
        finally {
            if (sqLiteStatement != null) {
                try {
                    sqLiteStatement.close();
                }
                catch (Exception ex) {}
            }
            if (database != null) {
                try {
                    database.close();
                }
                catch (Exception ex2) {}
            }
        }
    }

    /**
     * Returns the stored value for key s, or the default s2 when no row matches. Synchronized on
     * the class, as clearData is.
     */
    public static synchronized String getLookup(final Context context, final String s, final String s2) {
        final SQLiteDatabase database = getDatabase(context);
        Cursor rawQuery = null;
        try {
            rawQuery = database.rawQuery("SELECT value FROM lookup WHERE key=?", new String[] { s });
            String string = s2;
            if (rawQuery.moveToNext()) {
                string = rawQuery.getString(0);
            }
            return string;
        }
        finally {
            if (rawQuery != null) {
                try {
                    rawQuery.close();
                }
                catch (Exception ex) {}
            }
            if (database != null) {
                try {
                    database.close();
                }
                catch (Exception ex2) {}
            }
        }
    }

    /**
     * Maps each chara_name to its wins count; an empty chara table gives an empty map.
     */
    public static Hashtable getCharaWins(final Context context) {
        Cursor rawQuery = null;
        final Hashtable<String, Integer> hashtable = new Hashtable<String, Integer>();
        final SQLiteDatabase database = getDatabase(context);
        try {
            rawQuery = database.rawQuery("SELECT DISTINCT chara_name, wins FROM chara", null);
            while (rawQuery.moveToNext()) {
                hashtable.put(rawQuery.getString(0), rawQuery.getInt(1));
            }
            return hashtable;
        }
        finally {
            if (rawQuery != null) {
                try {
                    rawQuery.close();
                }
                catch (Exception ex) {}
            }
            if (database != null) {
                try {
                    database.close();
                }
                catch (Exception ex2) {}
            }
        }
    }

    /**
     * Reads up to 10 scores for contract count n and scoring type n2. Each SavedGame carries the
     * row guid in name, its score, ranking and time, and takes tableId and variant from the
     * arguments.
     */
    public static Vector getTopScores(final Context context, final int n, final int n2) {
        Cursor query = null;
        String string = null;
        final Vector<SavedGame> vector = new Vector<SavedGame>();
        final SQLiteDatabase database = getDatabase(context);
        try {
            // Only scoring type 2 sorts descending here, while recordScore makes only type 1
            // ascending; the two orders agree for types 1 and 2.
            if (n2 == 2) {
                string = "DESC";
            }
            else {
                string = "ASC";
            }
            // Equal scores are ordered by lower ranking first, then by the newest timestamp.
            final String string2 = "SELECT guid, score, ranking, timestamp FROM score WHERE contract_count=" + n + " AND scoring_type=" + n2 + " ORDER BY score " + string + ", ranking ASC, timestamp DESC LIMIT 10";
            query = database.rawQuery(string2, null);
            while (query.moveToNext()) {
                final SavedGame entry = new SavedGame();
                entry.name = query.getString(0);
                entry.score = query.getInt(1);
                entry.rank = query.getInt(2);
                // Timestamps are stored as epoch milliseconds, so they convert directly to Date.
                entry.savedAt = new Date(query.getLong(3));
                entry.tableId = n;
                entry.variant = n2;
                vector.add(entry);
            }
            return vector;
        }
        finally {
            if (query != null) {
                try {
                    query.close();
                }
                catch (Exception ex) {}
            }
            if (database != null) {
                try {
                    database.close();
                }
                catch (Exception ex2) {}
            }
        }
    }

    /**
     * b deletes every score; b2 deletes the six endless_* lookup keys and the saved game of type
     * 2. Each delete runs on its own, so if one throws, the deletes before it remain. With both
     * flags false the method only opens and closes the database.
     */
    public static synchronized void clearData(final Context context, final boolean b, final boolean b2) {
        final SQLiteDatabase database = getDatabase(context);
        try {
            if (b) {
                database.execSQL("DELETE FROM score");
            }
            if (b2) {
                database.execSQL("DELETE FROM lookup WHERE key='endless_alltime_pts'");
                database.execSQL("DELETE FROM lookup WHERE key='endless_pts'");
                database.execSQL("DELETE FROM lookup WHERE key='endless_wons'");
                database.execSQL("DELETE FROM lookup WHERE key='endless_cpu_alltime_pts'");
                database.execSQL("DELETE FROM lookup WHERE key='endless_cpu_pts'");
                database.execSQL("DELETE FROM lookup WHERE key='endless_cpu_wons'");
                database.execSQL("DELETE FROM saved_game WHERE type=" + 2);
            }
        }
        finally {
            if (database != null) {
                try {
                    database.close();
                }
                catch (Exception ex) {}
            }
        }
    }

    /**
     * Replaces the saved game of type n with o and returns true. A null o only clears that slot
     * and still returns true.
     */
    public static boolean saveGame(final Context context, final int n, final Object o) {
        final SQLiteDatabase database = getDatabase(context);
        SQLiteStatement sqLiteStatement = null;
        try {
            // The delete runs before encoding, so the old row is gone even when encoding later
            // fails.
            database.execSQL("DELETE FROM saved_game WHERE type=" + n);
            if (o != null) {
                sqLiteStatement = database.compileStatement("INSERT INTO saved_game (guid, type, data, timestamp) VALUES (?,?,?,?)");
                sqLiteStatement.bindString(1, UUID.randomUUID().toString());
                sqLiteStatement.bindLong(2, n);
                try {
                    // Object to bytes, transformed, then encoded as text for the TEXT data column;
                    // loadSavedGame reverses these steps.
                    sqLiteStatement.bindString(3, SecureStrings.encode(ByteCodec.transform(AssetLoader.writeObject(o))));
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    boolean b = false;
                    // Returns false with the slot already emptied by the earlier delete.
                    return b;
                }
                sqLiteStatement.bindLong(4, new Date().getTime());
                sqLiteStatement.execute();
            }
            boolean b = true;
            return b;
        }
        finally {
            if (sqLiteStatement != null) {
                try {
                    sqLiteStatement.close();
                }
                catch (Exception ex2) {}
            }
            if (database != null) {
                try {
                    database.close();
                }
                catch (Exception ex3) {}
            }
        }
    }

    /**
     * Maps item_id to count for every item row; the ORDER BY does not set the Hashtable's
     * iteration order.
     */
    public static Hashtable getItemCounts(final Context context) {
        Cursor rawQuery = null;
        final Hashtable<Integer, Integer> hashtable = new Hashtable<Integer, Integer>();
        final SQLiteDatabase database = getDatabase(context);
        try {
            rawQuery = database.rawQuery("SELECT item_id, count FROM item_v2 ORDER BY item_id", null);
            while (rawQuery.moveToNext()) {
                hashtable.put(rawQuery.getInt(0), rawQuery.getInt(1));
            }
            return hashtable;
        }
        finally {
            if (rawQuery != null) {
                try {
                    rawQuery.close();
                }
                catch (Exception ex) {}
            }
            if (database != null) {
                try {
                    database.close();
                }
                catch (Exception ex2) {}
            }
        }
    }

    /**
     * Lists the distinct contract counts that have scores for scoring type n, largest first; the
     * result is empty when there are none.
     */
    public static Vector getContractCounts(final Context context, final int n) {
        Cursor rawQuery = null;
        final Vector<Integer> vector = new Vector<Integer>();
        final SQLiteDatabase database = getDatabase(context);
        try {
            rawQuery = database.rawQuery("SELECT DISTINCT contract_count FROM score WHERE scoring_type=" + n + " ORDER BY contract_count DESC", null);
            while (rawQuery.moveToNext()) {
                vector.add(new Integer(rawQuery.getInt(0)));
            }
            return vector;
        }
        finally {
            if (rawQuery != null) {
                try {
                    rawQuery.close();
                }
                catch (Exception ex) {}
            }
            if (database != null) {
                try {
                    database.close();
                }
                catch (Exception ex2) {}
            }
        }
    }

    /**
     * Adds n2 to the count of item n. A first insert creates the row; because item_id is the
     * primary key, an existing item makes the insert throw SQLiteConstraintException and the
     * update path adds n2 instead. Example: item 0 seeded at 20, then addItem(context, 0, 5)
     * leaves 25.
     */
    public static void addItem(final Context context, final int n, final int n2) {
        final SQLiteDatabase database = getDatabase(context);
        SQLiteStatement sqLiteStatement = database.compileStatement("INSERT INTO item_v2 (item_id, count) VALUES(?,?)");
        try {
            sqLiteStatement.bindLong(1, n);
            sqLiteStatement.bindLong(2, n2);
            try {
                sqLiteStatement.executeInsert();
            }
            catch (SQLiteConstraintException ex) {
                // Item already present: add to its count instead
                sqLiteStatement.close();
                // The first statement is closed before this reassignment so that finally closes
                // the update statement.
                sqLiteStatement = database.compileStatement("UPDATE item_v2 SET count=count+? WHERE item_id = ?");
                sqLiteStatement.bindLong(1, n2);
                sqLiteStatement.bindLong(2, n);
                sqLiteStatement.execute();
            }
        }
        finally {
            if (sqLiteStatement != null) {
                try {
                    sqLiteStatement.close();
                }
                catch (Exception ex2) {}
            }
            if (database != null) {
                try {
                    database.close();
                }
                catch (Exception ex3) {}
            }
        }
    }

    /**
     * Delete then insert replaces any value for key str. Returns true when executeInsert gives a
     * row id, and false when it reports -1.
     */
    public static boolean setLookup(final Context context, final String str, final String s) {
        final SQLiteDatabase database = getDatabase(context);
        SQLiteStatement sqLiteStatement = null;
        try {
            database.execSQL("DELETE FROM lookup WHERE key=?", new Object[] { str });
            sqLiteStatement = database.compileStatement("INSERT INTO lookup (key, value) VALUES (?,?)");
            sqLiteStatement.bindString(1, str);
            sqLiteStatement.bindString(2, s);
            return sqLiteStatement.executeInsert() != -1L;
        }
        finally {
            if (sqLiteStatement != null) {
                try {
                    sqLiteStatement.close();
                }
                catch (Exception ex) {}
            }
            if (database != null) {
                try {
                    database.close();
                }
                catch (Exception ex2) {}
            }
        }
    }

    /**
     * A new helper on each call; the first open of a new database file runs GameDbHelper.onCreate.
     * Every caller must close what it gets back.
     */
    private static SQLiteDatabase getDatabase(final Context context) {
        return new GameDbHelper(context).getWritableDatabase();
    }

    /**
     * Returns the count of item n, or -1 when no row exists, so a missing item can be told apart
     * from a count of zero.
     */
    public static Integer getItemCount(final Context context, final int n) {
        final SQLiteDatabase database = getDatabase(context);
        Cursor rawQuery = null;
        try {
            rawQuery = database.rawQuery("SELECT count FROM item_v2 WHERE item_id=?", new String[] { String.valueOf(n) });
            Integer value;
            if (rawQuery.moveToNext()) {
                value = rawQuery.getInt(0);
            }
            else {
                value = -1;
            }
            return value;
        }
        finally {
            if (rawQuery != null) {
                try {
                    rawQuery.close();
                }
                catch (Exception ex) {}
            }
            if (database != null) {
                try {
                    database.close();
                }
                catch (Exception ex2) {}
            }
        }
    }
}
