/*
 * Stores purchase line items in the purchase_item table, addressed by the UNIQUE puid column.
 * Local writes leave bsync at 0, so getAllPurchaseItemsForSynch returns those rows. synchronize
 * later sets bsync to 1 only while sync_id still equals the given value. downloadPurchaseItems
 * merges server rows in one transaction and writes them as already synced.
 */
package cn.evvoto.database;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 采购子单表
 */
public class PurchaseItemDB 
{
	public DatabaseObject database = null;
	/**
	 * Column names passed to createForm in create(); downloadPurchaseItems copies only JSON keys
	 * found here, so while the set is empty no key is copied.
	 */
	HashSet<String> _dbfields = new HashSet<String>();
	public PurchaseItemDB(DatabaseObject db)
	{
		this.database = db;
	}
	
	public void create()
	{
		//创建表单
		String fields = 
		"barcode:TEXT INDEX;" +
		"name:TEXT INDEX;" +
		"unit:TEXT INDEX;" +
		"count:REAL;" +
		
		"price:REAL;" +
		"total:REAL;" +
		"recved:REAL;" +
		
		"purchaseid:INTEGER INDEX;" +
		"bid:INTEGER;" +
		"puid:INTEGER UNIQUE;" +
		"lid:INTEGER INDEX;" +
		
		"descr:TEXT;" +			//备注
		
		"majorid:INTEGER INDEX;" +
		
		"bsync:INTEGER INDEX;" +
		"sync_id:INTEGER INDEX;";
		// Entries are name:TYPE with optional INDEX or UNIQUE, separated by semicolons; puid being
		// UNIQUE lets the puid-based paths hit at most one row.
		database.createForm(_dbfields, "purchase_item", fields);
	}
	
	public JSONArray getPurchaseItemsList(long purchaseid)
	{
		JSONArray array = this.database.query("purchase_item", null, "purchaseid=?", new String[]{""+purchaseid}, null);
		return array;
	}
	
	public JSONArray getAllPurchaseItemsForSynch()
	{
		// Rows changed locally and not yet confirmed by synchronize.
		JSONArray array = this.database.query("purchase_item", null, "bsync = 0", null, null);
		return array;
	}
	
	public boolean createItem(String barcode,
			String name,
			String unit,
			double count,
			
			double price,
			double total,
			double recved,
			
			long purchaseid,

			int bid,
			long puid,
			int lid,
			
			String descr,
			long majorid)
	{
		// Numbers are turned into strings because insertValue takes strings. bsync and sync_id
		// start at 0, so a new row is pending upload. A positive insert result counts as success.
		double ret = this.database.insertValue("purchase_item", new String[]{"barcode","name","unit","count","price","total","recved","purchaseid","bid","puid","lid","descr","majorid","bsync","sync_id"},
				new String[]{barcode,name,unit,CheckSumFactory.doubleToString(count),CheckSumFactory.doubleToString(price),CheckSumFactory.doubleToString(total),CheckSumFactory.doubleToString(recved),"" + purchaseid,"" + bid,""+puid,""+lid,descr,""+majorid,"0","0"});
		return 0 < ret ? true : false;
	}

	public boolean updateItem(String barcode,
			String name,
			String unit,
			double count,
			
			double price,
			double total,
			double recved,
			
			long purchaseid,
			
			int bid,
			long puid,
			int lid,
			
			String descr)
	{
		// Matches on puid and leaves puid and majorid as stored. The last field name carries
		// sync_id=sync_id+1 ahead of bsync, so with value 0 an edit bumps sync_id and marks the
		// row pending again.
		int ret = this.database.updateValue("purchase_item", "puid = ?", new String[]{""+puid}, 
				new String[]{"barcode","name","unit","count","price","total","recved","purchaseid","bid","lid","descr","sync_id=sync_id+1,bsync"},
				new String[]{barcode,name,unit,CheckSumFactory.doubleToString(count),CheckSumFactory.doubleToString(price),CheckSumFactory.doubleToString(total),CheckSumFactory.doubleToString(recved),"" + purchaseid,"" + bid,""+lid,descr,"0"});
		return ret > 0 ? true : false;
	}
	
	public boolean updatePurchaseItemDescr(long puid, String descr)
	{
		int ret = this.database.updateValue("purchase_item", "puid = ?", new String[]{""+puid}, 
				new String[]{"descr","sync_id=sync_id+1,bsync"},
				new String[]{descr,"0"});
		return ret > 0 ? true : false;
	}
	
	public boolean updatePurchaseRecved(long puid, double recved)
	{
		int ret = this.database.updateValue("purchase_item", "puid = ?", new String[]{""+puid}, 
				new String[]{"recved","sync_id=sync_id+1,bsync"},
				new String[]{CheckSumFactory.doubleToString(recved),"0"});
		return ret > 0 ? true : false;
	}
	
	public boolean removeItem(long puid)
	{
		int ret = this.database.removeValue("purchase_item", "puid = ?", new String[]{""+puid});
		return ret > 0 ? true : false;
	}
	
	public JSONObject getItem(long puid)
	{
		JSONArray array = this.database.query("purchase_item", null, "puid = ?", new String[]{""+puid}, null);
		// Returns the first matching row, or null when the query gives null or no rows.
		if(array == null || array.length() <= 0)
			return null;
		else
			return array.optJSONObject(0);
	}
	
	public double getItemReturnCount(long majorid,long exclud_puid)
	{
		double ret = 0.0;
		// Other rows pointing at majorid, leaving out the row whose puid is exclud_puid.
		JSONArray array = this.database.query("purchase_item", null, "majorid = ? and puid <> ?", new String[]{""+majorid, ""+exclud_puid}, null);
		if(array != null && array.length() > 0)
		{
			for(int i=0;i<array.length();i++)
			{
				JSONObject item = array.optJSONObject(i);
				if(item == null)
					continue;
				// optDouble gives NaN for a missing or non-numeric count, which makes the whole
				// sum NaN; counts 2 and 3.5 give 5.5.
				double count = item.optDouble("count");
				ret += count;
			}
		}
		return ret;
	}
	
	public JSONArray getItemReturn(long majorid,long exclud_puid)
	{
		return this.database.query("purchase_item", null, "majorid = ? and puid <> ?", new String[]{""+majorid, ""+exclud_puid}, null);
	}
	public boolean synchronize(long puid,int sync_id)
	{
		// If an edit bumped sync_id after the given value was read, nothing matches, false is
		// returned and the row stays pending.
		int ret = 
		this.database.updateValue("purchase_item", "puid = ? and sync_id = ?", new String[]{""+puid, ""+sync_id}
		, new String[]{"bsync"}, new String[]{"1"});
		return 0 < ret ? true : false;
	}
	
	public boolean submitItem(String barcode,
			String name,
			String unit,
			double count,
			
			double price,
			double total,
			double recved,
			
			long purchaseid,
			
			int bid,
			long puid,
			int lid,
			
			String descr,
			long majorid)
	{
		// Upsert by puid: update first and insert only when no row changed; majorid is written
		// only on the insert path.
		if(!updateItem(barcode,name,unit,count,price,total,recved,purchaseid,bid,puid,lid,descr))
		{
			return createItem(barcode,name,unit,count,price,total,recved,purchaseid,bid,puid,lid,descr,majorid);
		}
		return true;
	}
	
	public void downloadPurchaseItems(JSONArray items,LocalCacher.onProgressListener onProgress)
	{
		try {
			if(items == null || items.length() <= 0)
				return;
			
			// All writes run in one transaction. A row that throws is skipped and the rest are
			// still committed.
			this.database.workBegin();
			
			ArrayList<String> fields = new ArrayList<String>();
			ArrayList<String> values = new ArrayList<String>();
			
			for(int i=0;i<items.length();i++)
			{
				JSONObject item = items.optJSONObject(i);
				if(item == null)
					continue;
				try {
				fields.clear();
				values.clear();
				
				Iterator<String> keys = item.keys();
				int keyid = -1;
				String cmpval = null;
				while(keys.hasNext())
				{
					String key = keys.next();
					// Skips the local id column and any key not in _dbfields.
					if(key.equals("id") || !_dbfields.contains(key))
						continue;
					fields.add(key);
					String val = item.optString(key);
					// Remembers puid's index in the lists and its value, used below as the match
					// key.
					if(key.equals("puid")) {keyid = values.size();cmpval = val;}
					values.add(val);
				}
				// Downloaded rows are stored as synced, with sync_id reset to 0.
				fields.add("bsync");
				values.add("1");
				fields.add("sync_id");
				values.add("0");
				
				// puid is only used as the match key for the update
				fields.remove(keyid);
				// remove(int) drops by index; without a puid key, keyid is -1, the call throws and
				// the inner catch skips the row without counting progress.
				values.remove(keyid);
				
				// Only rows already synced (bsync 1) are overwritten, so a row still pending
				// upload keeps its local edits.
				int ret = 
				database.updateValue("purchase_item", "puid = ? and bsync = ?", new String[]{cmpval, "1"}, 
						fields.toArray(new String[0]), values.toArray(new String[0]));
				if(ret == 0)
				{
					// No synced row matched, so puid is added back and the row is inserted.
					fields.add("puid");
					values.add(cmpval);
					database.insertValue("purchase_item", fields.toArray(new String[0]), values.toArray(new String[0]));
				}
				if(onProgress != null)
					onProgress.addProgress(1, true);
				} catch (Exception e) {
				}
			}
			this.database.commit();
		} catch (Exception e) {
		}
	}
}
