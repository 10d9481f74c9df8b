/*
 * Keeps a local table of named entries, each with a type (ietype), three category levels, a unit
 * and two sync columns, keyed by a unique checksum. submitieName adds local rows with bsync 0 and
 * returns their checksum. The ForSynch queries find rows still at bsync 0, and synchronize sets
 * bsync to 1. Server rows come in through flush, which takes one reply inside a transaction, or
 * downloadIENames, which takes a parsed array and reports progress. Both keep only keys held in
 * _dbfields, so create has to run before either.
 */
package cn.evvoto.database;

import android.content.Context;

import cn.evvoto.utils._Utils;

import com.welderen.client.Client;
import com.welderen.utils.Utils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class Expenditure_name {

	public DatabaseObject database = null;
	/**
	 * Column whitelist for incoming rows. Nothing in this class adds to it; it is only passed to
	 * createForm, so before create runs, flush and downloadIENames store nothing but sync_id.
	 */
	HashSet<String> _dbfields = new HashSet<String>();

	public Expenditure_name(DatabaseObject database) {
		this.database = database;
	}

	public void create(Context context) {
		database.createForm(
				_dbfields,
				"expenditurename",
				"name:TEXT;cid:INTEGER;bid:INTEGER;checksum:TEXT UNIQUE;ietype:INTEGER;category:TEXT INDEX;seccategory:TEXT INDEX;trdcategory:TEXT INDEX;unit:TEXT;bsync:INTEGER INDEX;sync_id:INTEGER INDEX;");
	}

	public JSONArray getAllExpenditureName(int IOType) {
		// -1 means every type; any other value, e.g. 2, is bound as the string "2" for ietype = ?.
		if (IOType == -1) {
			return database.query("expenditurename", null, null, null, null);
		} else {
			String selection = "ietype = ?";
			String[] args = new String[] { String.valueOf(IOType) };
			return database.query("expenditurename", null, selection, args,
					null);
		}
	}

	public boolean synchronize(String checksum, int type) {
		// Sets bsync to 1 only where both checksum and sync_id match; submitieName stores sync_id
		// 0, so only type 0 reaches its rows. The result is true when at least one row changed.
		int updatedRows = database.updateValue("expenditurename",
				"checksum = ? and sync_id = ?",
				new String[] { checksum, String.valueOf(type) },
				new String[] { "bsync" }, new String[] { "1" });

		if (updatedRows > 0) {
			return true;
		} else {
			return false;
		}
	}

	/***
	 * 新建出入购名
	 * **/
	public String submitieName(String value, String cn, String scn, String tcn,
			String sp, int type) {
		String checksum = CheckSumFactory.getCheckSum1(value, type);
		try {
			database.insertValue("expenditurename",
					new String[] { "name", "cid", "bid", "checksum", "ietype",
							"category", "seccategory", "trdcategory", "unit",
							"bsync", "sync_id" },
					new String[] { value,
							String.valueOf(CheckSumFactory.getCompanyId()),
							String.valueOf(CheckSumFactory.getBranchId()),
							checksum, String.valueOf(type), cn, scn, tcn, sp,
							"0", "0" });
		} catch (Exception e) {

		}
		return checksum;
	}

	/**
	 * 获得出入购名
	 * */
	public JSONArray getExpenditureName(String checksum) {
		String selection = "checksum = ?";
		String[] args = new String[] { checksum };
		return database.query("expenditurename", null, selection, args, null);
	}

	public void flush(Client.caParameterSet result) {
		// A null reply, or one whose error value is not 0, writes nothing.
		if (result == null)
			return;
		if (Utils.getIntValue(result.get("error")) != 0)
			return;
		String strdata = result.get("data");

		try {
			JSONArray array = new JSONArray(strdata);
			if (array.length() > 0) {
				// All rows go in one transaction. An exception still ends it with commit.
				database.workBegin();
				try {
				for (int i = 0; i < array.length(); i++) {
					// A non-object element leaves obj null, so keys() throws; the loop stops, the
					// finally commits the rows already inserted, and the outer catch logs the
					// error.
					JSONObject obj = array.optJSONObject(i);

					Vector<String> fields = new Vector<String>();
					Vector<String> values = new Vector<String>();
					// sync_id is forced to 0 first; the server's id key is dropped, and any other
					// key is kept only if _dbfields holds it.
					fields.add("sync_id");
					values.add("0");
					Iterator<?> iter = obj.keys();
					while (iter.hasNext()) {
						String key = iter.next().toString();
						if (key.equals("id"))
							continue;
						if ( _dbfields.contains(key)) {
							String value = obj.optString(key);
							fields.add(key);
							values.add(value);
						}
					}
					database.insertValue("expenditurename",
							fields.toArray(new String[0]),
							values.toArray(new String[0]));
				
				}
				} finally {
					database.commit();
				}
			}

		} catch (Exception e) {
			_Utils.PrintStackTrace(e);
		}
	}

	/**
	 * 获得出入购名
	 * */
	public JSONArray getExpenditureNameForSynch(String checksum) {
		// Returns the row only while bsync is still 0, so it comes back empty once synchronize has
		// flagged it.
		String selection = "checksum = ? and bsync = 0";
		String[] args = new String[] { checksum };
		return database.query("expenditurename", null, selection, args, null);
	}
	
	/**
	 * Same field filtering as flush but without a transaction. Null elements are skipped, and
	 * onprogress, when given, gets one step per row just before that row's insert.
	 */
	public void downloadIENames(JSONArray ropiArray, LocalCacher.onProgressListener onprogress) {	
		if (ropiArray.length() > 0) {
			for (int i = 0; i < ropiArray.length(); i++) {
				JSONObject obj = ropiArray.optJSONObject(i);
				if (obj != null) {
					Vector<String> fields = new Vector<String>();
					Vector<String> values = new Vector<String>();
					Iterator<?> iter = obj.keys();
					fields.add("sync_id");
					values.add("0");
					while (iter.hasNext()) {
						String key = iter.next().toString();
						if (key.equals("id"))
							continue;						
						if (_dbfields.contains(key)) {
							String value = obj.optString(key);
							fields.add(key);
							values.add(value);
						}
					}
					if (onprogress != null)
						onprogress.addProgress(1, true);			
					database.insertValue("expenditurename",
							fields.toArray(new String[0]),
							values.toArray(new String[0]));
				}
			}
		}
	}
	
	
	public JSONArray getAllExpenditureNameForSynch() {
		String selection = "bsync = ?";
		String[] args = new String[] { "0" };
		return database.query("expenditurename", null, selection, args, null);
	}

}
