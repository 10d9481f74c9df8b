/*
 * Stores server messages in a local table keyed by a unique nid, with a synch flag that starts at
 * 0. downloadMessage inserts new rows or updates existing ones, get_all_message reads them newest
 * first, and set_processed, processItems and setSynchronized set synch to 1.
 */
package cn.evvoto.database;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageDb {
	public DatabaseObject database = null;
	/**
	 * Passed to createForm, and nothing else here fills it; downloadMessage keeps only keys it
	 * holds.
	 */
	HashSet<String> _dbfields = new HashSet<String>();

	public MessageDb(DatabaseObject database) {
		this.database = database;
	}
	
	public void create() {
		database.createForm(
				_dbfields,
				"message_form",
				"nid:INTEGER UNIQUE;cid:INTEGER INDEX;bid:INTEGER INDEX;type:INTEGER INDEX;sendtime:TIMESTAMP INDEX;content:TEXT;synch:INTEGER INDEX;");
	}
	
	public JSONArray get_all_message(boolean bprocessed) {
		if (bprocessed) {
			// true returns only rows with synch 0; false returns every row.
			return database
					.query("message_form", null, "synch = ?", new String[] { "0" }, "sendtime desc");
		} else {
			return database
					.query("message_form", null, null, null, "sendtime desc");
		}
	}
	
	public boolean set_processed(int message_nid) {
		// The synch = 0 condition returns false both for an unknown nid and for one already
		// marked.
		int updatedRows = database.updateValue("message_form",
				"nid = ? and synch = ?",
				new String[] { String.valueOf(message_nid), "0" },
				new String[] { "synch" }, new String[] { "1" });

		if (updatedRows > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public void processItems(JSONArray array) {
		for(int i = 0; i < array.length(); i++){
			set_processed(array.optInt(i));
		}
	}
	
	public boolean setSynchronized(int message_nid) {
		// Has no synch condition, so it returns true for any stored nid.
		int updatedRows = database.updateValue("message_form",
				"nid = ?",
				new String[] { String.valueOf(message_nid)},
				new String[] { "synch" }, new String[] { "1" });

		if (updatedRows > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public int downloadMessage(JSONArray orders) {
		int success = 0;
		try {
			if (orders.length() <= 0)
				return 0;			
			for (int i = 0; i < orders.length(); i++) {
				JSONObject message = orders.optJSONObject(i);
				if (message != null) {
					Vector<String> fields = new Vector<String>();
					Vector<String> values = new Vector<String>();
					String id = "0";
					Iterator<?> iter = message.keys();
					while (iter.hasNext()) {
						String key = iter.next().toString();
						String value = message.optString(key);
						// The server id becomes the nid column and the key for the update
						// fallback; a message without id falls back to nid "0".
						if (key.equals("id")) {
							key = "nid";
							id = value;
						}
						if ( _dbfields.contains(key)) {
							fields.add(key);
							values.add(value);
						}
					}

					long ret = database.insertValue("message_form",
							fields.toArray(new String[0]),
							values.toArray(new String[0]));
					// A positive insert result counts as new. Otherwise the same fields update the
					// row with that nid: for example, id 5 already stored gets its content
					// replaced and is not counted.
					if (0 < ret)
					{
						success++;
					} else {
					
						database.updateValue("message_form",
								 "nid = ?", new String[] { id },
								 fields.toArray(new String[0]),
								 values.toArray(new String[0]));
					
					}
				}
			}
		} catch (Exception e) {
			
		}
		return success;
	}
}
