package cn.evvoto.database;

import android.content.Context;

import java.util.HashSet;

import org.json.JSONArray;

/**
 * Merged desks (拼台): one row per member desk, holding the index desk of its collage. The index
 * desk is a member of its own collage.
 */
public class CollageMap {
    public DatabaseObject database = null;
    HashSet<String> _dbfields = new HashSet<String>();

    public CollageMap(DatabaseObject database) {
        this.database = database;
    }

    public void create(Context c) {
        database.createForm(_dbfields, "collage_map", "deskno:INTEGER UNIQUE;collage:INTEGER INDEX;");
    }

    /**
     * True when every desk was recorded; a desk already in another collage is refused.
     */
    public boolean createCollagedIndex(Integer[] desks, int index) {
        boolean ok = true;
        for (Integer desk : desks) {
            ok &= database.insertValue("collage_map", new String[]{"deskno", "collage"}, new String[]{"" + desk, "" + index}) > 0;
        }
        return ok;
    }

    /**
     * -1 when the desk is in no collage.
     */
    public int getCollagedIndex(int deskno) {
        JSONArray rows = database.query("collage_map", null, "deskno = ?", new String[]{"" + deskno}, null);
        if (rows.length() == 0)
            return -1;
        return rows.optJSONObject(0).optInt("collage");
    }

    public boolean isCollagedIndex(int deskno) {
        return database.query("collage_map", null, "collage = ?", new String[]{"" + deskno}, null).length() > 0;
    }

    public boolean isInCollaged(int deskno) {
        return getCollagedIndex(deskno) != -1;
    }

    /**
     * The order of a collage moved from old_desk to new_desk: new_desk takes old_desk's place and
     * becomes the index. False when old_desk indexes no collage.
     */
    public boolean updateCollagedIndex(int old_desk, int new_desk) {
        if (!isCollagedIndex(old_desk))
            return false;
        database.updateValue("collage_map", "deskno = ?", new String[]{"" + old_desk}, new String[]{"deskno"}, new String[]{"" + new_desk});
        return database.updateValue("collage_map", "collage = ?", new String[]{"" + old_desk}, new String[]{"collage"}, new String[]{"" + new_desk}) > 0;
    }

    /**
     * Member desks in the order they were merged, null when index is no collage.
     */
    public int[] getOriginalArray(int index) {
        JSONArray rows = database.query("collage_map", null, "collage = ?", new String[]{"" + index}, "id asc");
        if (rows.length() == 0)
            return null;
        int[] desks = new int[rows.length()];
        for (int i = 0; i < desks.length; i++) {
            desks[i] = rows.optJSONObject(i).optInt("deskno");
        }
        return desks;
    }

    /**
     * The member desks' names joined by ',', "" when index is no collage.
     */
    public String getOriginalList(int index) {
        int[] desks = getOriginalArray(index);
        StringBuilder sb = new StringBuilder();
        if (desks != null) {
            for (int desk : desks) {
                if (sb.length() > 0)
                    sb.append(',');
                sb.append(LocalCacher.getDeskName(desk));
            }
        }
        return sb.toString();
    }

    public void removeCollagedIndex(int index) {
        database.removeValue("collage_map", "collage = ?", new String[]{"" + index});
    }

    public void clearCollagedIndex() {
        database.clear("collage_map");
    }
}
