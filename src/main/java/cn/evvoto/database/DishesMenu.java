/*
 * Stores the dish lines of orders in the local "dishesmenu" table through DatabaseObject and
 * tracks which lines still need uploading. Each line is addressed by a checkcode from
 * CheckSumFactory. Local edits set bsync to 0 and raise sync_id. The upload methods set bsync back
 * to 1 only when sync_id still equals a value snapshotted before the upload, so an edit made
 * during an upload is sent again. downloadMenus merges cloud rows but overwrites only rows with no
 * pending edit. Served amounts are split between complete, the last cloud-returned figure, and
 * mycomplete, the local not-yet-synced figure.
 */
package cn.evvoto.database;

import android.content.Context;

import cn.evvoto.utils._Utils;

import com.welderen.utils.Utils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class DishesMenu {
	
	/**
	 * Shared store for every query and update here; no method checks it for null.
	 */
	public DatabaseObject database = null;
	
	//////////////////////////////////////////
	// DB part
	HashSet<String> _dbfields = new HashSet<String>();
	
	/**
	 * Bit in the flags column marking a dish as given free; setMenuGiveFlag sets or clears only
	 * this bit and keeps the others.
	 */
	public final static int DISH_FLAG_GIVES = 1;

	//////////////////////////////////////////////////////////////////////////////////

	public DishesMenu(DatabaseObject db){
		this.database = db;
	}
	
	//create database
	public void create(Context context){
		
		// _dbfields is handed over with the column spec, and downloadMenus later keeps only JSON
		// keys found in that set; if it stayed empty, no item would yield a checkcode and every
		// downloaded item would be skipped.
		database.createForm(_dbfields, "dishesmenu", 
				"dishes:INTEGER INDEX;"+     	//菜品id  √
				"dishesname:TEXT INDEX;" 	 + 	//菜品名称  √
				"count:REAL;" 				 + 	//数量  √
				"complete:REAL;" 			 +  //最后返回的上菜数量 √
				"mycomplete:REAL;" 			 +  //本地未同步的上菜数量 √
				"retreat:REAL;"  			 +	//退菜 √
				"orderid:INTEGER INDEX;" 	 +	//订单ID √
				"checkcode:INTEGER UNIQUE;"  + 	//内部检查码，防止重复发送 √
				"cid:INTEGER;"  			 + 	//公司编号 √
				"bid:INTEGER;"  			 + 	//分店编号 √
				"wid:INTEGER;"  			 + 	//服务员编号 √
				"flags:INTEGER;"  			 + 	//菜品标志，如赠送 √
				"price:REAL;"  		   	     + 	//实际售价 √
				"single:REAL;"  		     + 	//实际单价 √
				"mdate:TIMESTAMP INDEX;"  	 + 	//日期 √
				"category:TEXT INDEX;"  	 + 	//分类√
				"business:TEXT INDEX;"  	 + 	//套餐ID √
				"unit:TEXT;"  				 + 	//菜品单位 √
				"worker:TEXT;"  			 +  //上菜人  √
				"packcontent:TEXT;"          +  //构成套餐的菜单的标题列表，“;”隔开
				"bsync:INTEGER INDEX;"       + 
				"sync_id:INTEGER INDEX;"	     //同步序号
				);
	}
	//////////////////////////////////////////////////////////////////////////////////

	//insert menu record of an order
	public long addMenu(
			long order,
			int dishes,
			String dishesname,
			String mdate,
			String category,
			String business,
			String unit,
			double count,
			float  single,
			String packcontent,
			float  price
			){
		
		// The checkcode doubles as the return value, so callers use it as the handle for later
		// updates; 0 means insertValue did not report a positive result.
		long checksum = CheckSumFactory.getCheckSum();
		
		// Keys and values are paired by position, 20 each; a new line starts with nothing served,
		// confirmed or returned, and with bsync 0 so it is queued for upload, while flags and
		// worker are left unset.
		String[] keys = new String[]{
				"dishes",
				"dishesname",
				"count",
				"complete",
				"mycomplete",
				"retreat",
				"orderid",
				"checkcode",
				"cid",
				"bid",
				"wid",
				"single",
				"price",
				"mdate",
				"category",
				"business",
				"unit",
				"packcontent",
				"bsync",
				"sync_id",
				};
		
		String[] values = new String[]{
				dishes + "",
				dishesname,
				count + "",
				"0",
				"0",
				"0",
				order + "",
				checksum + "",
				CheckSumFactory.getCompanyId() + "",
				CheckSumFactory.getBranchId()  + "",
				CheckSumFactory.getWorkerId()  + "",
				single + "",
				price  + "",
				mdate,
				category,
				business,
				unit,
				packcontent == null ? "" : packcontent,
				"0",
				"0",
				};
		
		
		if(0L < database.insertValue("dishesmenu", keys, values))
			return checksum;
		else
			return 0L;
	}
	//////////////////////////////////////////////////////////////////////////////////
    //update dishesmenu orderid  
    public boolean setOrderId(long check, long orderid){
    	// Moves the line to another order; the combined key raises sync_id and sets bsync to 0 so
    	// the move is uploaded, and true means at least one row changed.
    	return database.updateValue(
    			"dishesmenu", 
    			"checkcode = ?", new String[]{check + "" },
    			new String[]{"orderid", "sync_id=sync_id+1,bsync"}, new String[]{orderid + "","0"}) > 0;
    }
    //////////////////////////////////////////////////////////////////////////////////

	public JSONArray getOrderMenuList(long order){
		// All lines of the order, whatever their sync state.
		return database.query("dishesmenu", null, "orderid=?", new String[]{order + ""}, null);
	}
	//////////////////////////////////////////////////////////////////////////////////
	
	//////////////////////////////////////////////////////////////////////////////////

	public JSONArray getOrderMenuList(long order, String orderby){
		return database.query("dishesmenu", null, "orderid=?", new String[]{order + ""}, orderby);
	}
	//////////////////////////////////////////////////////////////////////////////////

	public JSONObject getMenu(long checkCode){
		// checkcode is UNIQUE in the schema, so at most one row matches; null when nothing is
		// found or the query gives null.
		JSONArray row = database.query("dishesmenu", null, "checkcode=?", new String[]{checkCode + ""}, null);
		if(row != null && row.length() > 0)
			return row.optJSONObject(0);
		else
			return null;
	}
	//////////////////////////////////////////////////////////////////////////////////

	//////////////////////////////////////////////////////////////////////////////////

	public boolean passgive(String checkCode, double amount){
		// Adds amount to mycomplete instead of replacing it as serverDishes does; the third key
		// raises sync_id by the bound 1, and doubleToString formats the amount for binding.
		return database.updateValue(
				"dishesmenu", 
				"checkcode = ?", new String[]{checkCode + ""},
				new String[]{"mycomplete = mycomplete + ?", "bsync", "sync_id = sync_id + ?"}, 
				new String[]{CheckSumFactory.doubleToString(amount), "0", "1"}
				) > 0;
	}
	//////////////////////////////////////////////////////////////////////////////////

	//获取出餐列表
	public JSONArray searchServer(String orderId){
		// Lines still owed: confirmed, local and returned units together below count, e.g. count
		// 3, complete 1, mycomplete 1, retreat 0 gives 2 < 3 so it is listed, and one more served
		// unit makes 3 < 3 false.
		return database.query("dishesmenu", null, 
				"(mycomplete + complete + retreat) < count and orderid = ?", 
				new String[]{orderId + ""}, null);
	}
	//////////////////////////////////////////////////////////////////////////////////

	//获取出餐列表
	public JSONArray searchServer(int dishes_id){
		// Same outstanding test across all orders, for one dish id.
		return database.query("dishesmenu", null, 
				"(mycomplete + complete + retreat) < count and dishes = ?", 
				new String[]{dishes_id + ""}, null);
	}
	//////////////////////////////////////////////////////////////////////////////////

	public boolean serverDishes(long checkcode, double complete){
		// Replaces mycomplete with the given value, so callers pass the new local total rather
		// than an increment.
		return database.updateValue("dishesmenu", "checkcode = ?", new String[]{checkcode + ""}, 
				new String[]{
				"mycomplete", 
				"sync_id=sync_id+1,bsync"},
				new String[]{
				complete + "",
				"0"
				}
				) > 0;
	}
	//////////////////////////////////////////////////////////////////////////////////

	public boolean backDishes(long checkcode, double count, double price){
		// Overwrites retreat and price rather than adding to them; the caller supplies the
		// recalculated price.
		return database.updateValue("dishesmenu", "checkcode = ?", new String[]{checkcode + ""}, 
				new String[]{
				"retreat", 
				"price", 
				"sync_id=sync_id+1,bsync"}, 
				new String[]{
				count + "", 
				price + "", 
				"0"
				}
				) > 0;
	}
	//////////////////////////////////////////////////////////////////////////////////

	public boolean synchronize(long checknumber, double complete, int backup){
		// sync_id must still equal the snapshot value; if it was bumped by a local edit meanwhile,
		// nothing is marked synced and the row is uploaded again, less the units the cloud has
		// just counted (its complete minus ours), which move from mycomplete to complete.
		database.updateValue("dishesmenu", "checkcode = ? and sync_id <> ? ",
				new String[]{checknumber + "", backup + ""},
				new String[]{"mycomplete = mycomplete + complete - ?", "complete"},
				new String[]{complete + "", complete + ""});
		// The two WHERE clauses exclude each other, so only one update changes the row. Under the
		// branch above, complete 2, mycomplete 3 and cloud 4 leave mycomplete 1 and complete 4.
		// Here the snapshot still matches: the cloud count becomes complete, the pending count is
		// cleared and bsync becomes 1. Only this branch makes the method return true.
		return database.updateValue("dishesmenu", "checkcode = ? and sync_id = ? ", 
				new String[]{checknumber + "", backup + ""}, 
				new String[]{
				"complete", 
				"mycomplete", 
				"bsync"}, 
				new String[]{
				complete + "", 
				"0", 
				"1"
				}
				
				) > 0;
	
	}

	//////////////////////////////////////////////////////////////////////////////////

	public boolean Settlement(long order){
		// Reprices every line of the order; a failed line does not stop the loop.
		JSONArray array = getOrderMenuList(order);
		boolean bSuccess = true;
		for(int i = 0; i < array.length(); i++){
			JSONObject json = array.optJSONObject(i);
			if(json != null){
				double count = Utils.getDoubleValue(json.optString("count"));
				int dishes_id = json.optInt("dishes");
				double retreat = Utils.getDoubleValue(json.optString("retreat"));   
				double single= Utils.getDoubleValue(json.optString("single"));
				// E.g. count 3, retreat 1, single 12.5 gives 25.0, so returned units are not
				// charged.
				double price = (count - retreat) * single;
				if(! SettlementMenu(
						Utils.getLongValue(json.optString("checkcode")), 
						price)){
					bSuccess = false;
				}
			}
		}
		// True only when no line failed to update; an order with no lines gives true.
		return bSuccess;
	}
	//////////////////////////////////////////////////////////////////////////////////

	public boolean SettlementMenu(long checkcode, double price){
		// Marks the row unsynced and bumps sync_id.
		return database.updateValue("dishesmenu", "checkcode = ?", new String[]{checkcode + ""}, 
				new String[]{
				"price", 
				"sync_id=sync_id+1,bsync"}, 
				new String[]{
				price + "",
				"0"
				}
				) > 0;
	}

	//////////////////////////////////////////////////////////////////////////////////

	public void downloadMenus(JSONArray array, LocalCacher.onProgressListener callback){
		
		try{
			// Null or empty input does nothing and opens no transaction.
			if(array != null && array.length() > 0){ 
				// All rows go in one transaction; a row that throws is skipped and the rest are
				// still committed.
				this.database.workBegin();
				for(int i = 0; i < array.length(); i++){
					JSONObject item = array.optJSONObject(i);

					if(item != null){
					    try {
					    Vector<String> keys = new Vector<String>();
					    Vector<String> vlus = new Vector<String>();
					    String checkcode = null;
					    // Stays -1 when the item has no checkcode key in _dbfields; the remove
					    // below then throws, and the inner catch skips the item.
					    int checkcodeIndex = -1;
					    
					    for(Iterator<?> iter = item.keys(); iter.hasNext(); ){
					       String key = iter.next().toString();
					       // The cloud row's id is never copied, and keys that are not table
					       // columns are ignored.
					       if(!key.equals("id") && _dbfields.contains(key)){
				    	       keys.add(key);
				    	       String value = item.optString(key);
				    	       if(key.equals("checkcode")){
				    	    	   // keys and vlus grow in step, so the size of vlus before the
				    	    	   // add is checkcode's position in both.
				    	    	   checkcodeIndex = vlus.size();
				    	    	   checkcode = value;
				    	       }
				    	       vlus.add(value);
					       }
					    }
					    // Downloaded data counts as synced: bsync 1 and sync_id reset to 0.
					    keys.add("bsync");        vlus.add("1");
					    keys.add("sync_id");      vlus.add("0");
					    
					    //for keep this checkcode
					    keys.remove(checkcodeIndex);
					    // checkcode serves only as the match key of the update, so it is kept out
					    // of the assigned columns and added back for the insert.
					    vlus.remove(checkcodeIndex);
					    
					    //update first
					    //if update can't has a effect
					    //insert these value
					    if(database.updateValue("dishesmenu", 
					    		"checkcode = ? and bsync = ?",
					    		new String[]{checkcode, "1"}, 
					    		keys.toArray(new String[]{}), 
					    		vlus.toArray(new String[]{}))==0){
					        
					    	 //插入时补上检查码和本地上菜数量
					    	 keys.add("checkcode");            vlus.add(checkcode);
					         // mycomplete is set only on insert; on the update path it changes
					         // only if the cloud item carries that key.
					         keys.add("mycomplete");           vlus.add("0");
					         
						     // Runs when the update changed nothing: either no row has this
						     // checkcode, or the existing row has bsync 0, because the update
						     // matches synced rows only and never overwrites pending local edits.
						     database.insertValue("dishesmenu", 
						    		 keys.toArray(new String[]{}), 
						    		 vlus.toArray(new String[]{}));	 
					    }
					    
					    // Progress counts only items that got through without throwing.
					    if(callback != null) callback.addProgress(1, true);
					    } catch (Exception e) {
					        // A failing item is logged and skipped; the transaction stays open for
					        // the remaining items.
					        _Utils.PrintStackTrace(e);
					    }
					}
				}
				// Commit is reached only when nothing escapes the loop.
				this.database.commit();
			}

		}catch(Exception e){
			_Utils.PrintStackTrace(e);
		}
	}
	//////////////////////////////////////////////////////////////////////////////////

	public JSONArray getOrderMenuListForSynch(long orderid){
		return database.query("dishesmenu", null, 
				"orderid= ? and bsync = 0", new String[]{orderid + ""}, null);
	
	}
	//////////////////////////////////////////////////////////////////////////////////

	public JSONArray getAllOrderMenuListForSynch(boolean wid){
		// true limits the set to the current worker's unsynced lines; false returns every unsynced
		// line.
		if(wid) return database.query("dishesmenu", null, 
				"wid = ? and bsync = ?", new String[]{CheckSumFactory.getWorkerId() + "","0"}, null);
		else    return database.query("dishesmenu", null, 
				"bsync = 0", new String[]{}, null);
	}
	
	//////////////////////////////////////////////////////////////////////////////////

	public JSONArray getMenus(String fromdate, String todate){
		// Both date bounds are inclusive.
		return database.query("dishesmenu", null, "mdate>=? and mdate<=?", new String[]{fromdate,todate}, null);
	}
	//////////////////////////////////////////////////////////////////////////////////

	public JSONArray getAllMenus(){
		return database.query("dishesmenu", null, null, null, null);
	}
	
	//////////////////////////////////////////////////////////////////////////////////

	public boolean updateMenuPrice(long checkcode, double price){
		// Sets the price and queues the line for upload by raising sync_id and clearing bsync.
		return database.updateValue("dishesmenu", "checkcode = ?", new String[]{checkcode + ""}, 
				new String[]{
				"price", 
				"sync_id=sync_id+1,bsync"}, 
				new String[]{
						price + "",
				"0"
				}) > 0;
	}
	//////////////////////////////////////////////////////////////////////////////////

	public boolean updateMenuBusiness(long checkcode, String business){
		return database.updateValue("dishesmenu", "checkcode = ?", new String[]{checkcode + ""}, 
				new String[]{
				"business", 
				"sync_id=sync_id+1,bsync"}, 
				new String[]{
						business,
				"0"
				}) > 0;
	}

	/**
	 * One backup value is compared with each row's own sync_id, so any line edited after the
	 * snapshot stays unsynced; true if any row changed.
	 */
	public boolean synchronizeAll(long orderid, int backup) {
		return database.updateValue("dishesmenu", "orderid = ? and sync_id = ?", new String[]{orderid + "", backup + ""}, 
				new String[]{"bsync"},	new String[]{"1"}) > 0;
	}

	public JSONArray dishesMenugetOrderMenuJsonArrayForSynch(long orderid) {
		// Returns all lines of the order whatever their bsync, unlike getOrderMenuListForSynch.
		return database.query("dishesmenu", null, 
				"orderid = ?", new String[]{orderid + ""}, null);
	}

	public boolean setMenuGiveFlag(long checkcode, boolean bgive) {	
		// Reads then rewrites flags so the other bits survive; false when the checkcode has no
		// row.
		JSONObject menu = getMenu(checkcode);
		if(menu != null){
			int flags = menu.optInt("flags");
			// E.g. flags 4 becomes 5 when given, and 5 becomes 4 when cleared.
			if(bgive){
				flags = (flags | DishesMenu.DISH_FLAG_GIVES);				
			}else{
				flags = flags & (~DishesMenu.DISH_FLAG_GIVES);
			}
			
			return database.updateValue(
					"dishesmenu", 
					"checkcode = ?", new String[]{checkcode + ""},
					new String[]{"flags", "sync_id=sync_id+1,bsync"}, 
					new String[]{flags + "","0"}) > 0;
		}
		return false;
	}

	public boolean synchronize(long checknumber, int backup) {
		// Same snapshot check as the three-argument form, but served amounts are not touched.
		return database.updateValue("dishesmenu", "checkcode = ? and sync_id = ?", 
				new String[]{checknumber + "", backup + ""}, 
				new String[]{"bsync"}, new String[]{"1"}) > 0;		
	}
	
	//////////////////////////////////////////////////////////////////////////////////

	public boolean unsynchronizeAll() {
		// No WHERE clause, so every row gets bsync 0 and is queued for upload again; sync_id is
		// left as it is.
		return database.updateValue("dishesmenu", null, null, 
				new String[]{"bsync"}, new String[]{"0"}) > 0;		
	}
	//////////////////////////////////////////////////////////////////////////////////

	public JSONObject getMenuForSynch(long checknumber){
		// Returns the line only while it still has pending changes; null otherwise.
		JSONArray row = database.query("dishesmenu", null, "checkcode=? and bsync = 0", new String[]{checknumber + "",}, null);
		if(row != null && row.length() > 0)
			return row.optJSONObject(0);
		else
			return null;
	}

	public boolean handover(String orderid, int wcid, String worker) {
		// Moves all lines of the order to worker wcid and marks them synced without raising
		// sync_id, so the reassignment itself is not queued for upload.
		return database.updateValue("dishesmenu", "orderid = ?", new String[]{orderid},
				new String[]{
				"wid",
				"worker",
				"bsync"},
				new String[]{
				wcid + "",
				worker,
				"1"}
				) > 0;
	}

	public boolean removeHandover(String orderid) {
		// Deletes every local line of the order; true if any row was removed.
		return database.removeValue("dishesmenu", "orderid = ?", new String[]{orderid}) > 0;
	}

}
