package cn.evvoto.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The one SQLite connection that LocalCacher opens and every table class shares. Each table has
 * a local "id INTEGER PRIMARY KEY AUTOINCREMENT" besides the columns of its spec. Values are
 * passed as text and stored with the column's affinity; rows come back as JSONObjects keyed by
 * column name, with NULL columns left out.
 */
public class DatabaseObject {
    private static final String TAG = "DatabaseObject";
    private SQLiteDatabase db = null;

    public DatabaseObject() {
    }

    public boolean create(String dbname, Context context) {
        db = context.openOrCreateDatabase(dbname, Context.MODE_PRIVATE, null);
        return db != null;
    }

    public void close() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /**
     * spec is "col:TYPE[ UNIQUE][ INDEX];...". Creates the table when absent, adds the columns an
     * older table lacks, creates the indexes, and adds every column name to fields.
     */
    public boolean createForm(HashSet<String> fields, String table, String spec) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
            HashSet<String> existing = new HashSet<String>();
            Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            while (c.moveToNext()) {
                existing.add(c.getString(c.getColumnIndex("name")));
            }
            c.close();
            for (String item : spec.split(";")) {
                int colon = item.indexOf(':');
                if (colon <= 0)
                    continue;
                String name = item.substring(0, colon).trim();
                String[] words = item.substring(colon + 1).trim().split("\\s+");
                boolean unique = false;
                boolean index = false;
                for (int i = 1; i < words.length; i++) {
                    unique |= words[i].equalsIgnoreCase("UNIQUE");
                    index |= words[i].equalsIgnoreCase("INDEX");
                }
                if (!existing.contains(name)) {
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + name + " " + words[0]);
                }
                if (unique) {
                    db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS " + table + "_u_" + name + " ON " + table + "(" + name + ")");
                } else if (index) {
                    db.execSQL("CREATE INDEX IF NOT EXISTS " + table + "_i_" + name + " ON " + table + "(" + name + ")");
                }
                fields.add(name);
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "createForm " + table, e);
            return false;
        }
    }

    public void workBegin() {
        db.beginTransaction();
    }

    public void commit() {
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void clear(String table) {
        db.delete(table, null, null);
    }

    /**
     * Returns the new row id, or -1 when the row is refused (e.g. a UNIQUE value already stored).
     */
    public long insertValue(String table, String[] cols, String[] vals) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < cols.length; i++) {
            cv.put(cols[i], vals[i]);
        }
        try {
            return db.insert(table, null, cv);
        } catch (Exception e) {
            Log.e(TAG, "insert " + table, e);
            return -1;
        }
    }

    /**
     * A column name becomes "name = ?"; an entry that already holds its "?" (e.g.
     * "sync_id = sync_id + ?") is used as it is. vals are bound in order, then whereArgs.
     * Returns the number of rows changed.
     */
    public int updateValue(String table, String where, String[] whereArgs, String[] cols, String[] vals) {
        StringBuilder sql = new StringBuilder("UPDATE " + table + " SET ");
        for (int i = 0; i < cols.length; i++) {
            if (i > 0)
                sql.append(", ");
            sql.append(cols[i].indexOf('?') >= 0 ? cols[i] : cols[i] + " = ?");
        }
        if (where != null)
            sql.append(" WHERE ").append(where);
        SQLiteStatement st = null;
        try {
            st = db.compileStatement(sql.toString());
            int n = 1;
            for (String v : vals)
                bind(st, n++, v);
            if (whereArgs != null) {
                for (String v : whereArgs)
                    bind(st, n++, v);
            }
            return st.executeUpdateDelete();
        } catch (Exception e) {
            Log.e(TAG, "update " + table, e);
            return 0;
        } finally {
            if (st != null)
                st.close();
        }
    }

    private static void bind(SQLiteStatement st, int index, String value) {
        if (value == null)
            st.bindNull(index);
        else
            st.bindString(index, value);
    }

    public int removeValue(String table, String where, String[] whereArgs) {
        return db.delete(table, where, whereArgs);
    }

    public JSONArray query(String table, String[] cols, String where, String[] whereArgs, String orderBy) {
        return query(false, table, cols, where, whereArgs, orderBy, null);
    }

    /**
     * Never null: an error or no match gives an empty array.
     */
    public JSONArray query(boolean distinct, String table, String[] cols, String where, String[] whereArgs, String orderBy, String limit) {
        JSONArray rows = new JSONArray();
        Cursor c = null;
        try {
            c = db.query(distinct, table, cols, where, whereArgs, null, null, orderBy, limit);
            int n = c.getColumnCount();
            while (c.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < n; i++) {
                    String name = c.getColumnName(i);
                    switch (c.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            row.put(name, c.getLong(i));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            row.put(name, c.getDouble(i));
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            row.put(name, c.getString(i));
                            break;
                        default:
                            break;
                    }
                }
                rows.put(row);
            }
        } catch (Exception e) {
            Log.e(TAG, "query " + table, e);
        } finally {
            if (c != null)
                c.close();
        }
        return rows;
    }
}
