/*
 * Keeps orders that arrive ahead of processing in the preprocess_order table. downloadPreorder
 * inserts them as unprocessed and unsynced. get_all_preorders reads them back, and its unprocessed
 * view folds all orders of one desk into a single entry with a combined dish list. Each merged
 * entry carries an idx array of the nid values it absorbed, ready for processItems to mark them
 * all processed.
 */
package cn.evvoto.database;

import android.content.Context;

import cn.evvoto.utils._Utils;

import com.welderen.utils.Utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class Preorder {
	public DatabaseObject database=null;
	/**
	 * Handed to createForm in create; downloadPreorder stores an incoming key only if it is in
	 * this set, so with an empty set only processed and bsync are written.
	 */
	HashSet<String> _dbfields = new HashSet<String>();
	public Preorder(DatabaseObject database){
		this.database=database;
	}

	public void create(Context context){
        database.createForm(this._dbfields,"preprocess_order","nid:INTEGER UNIQUE;" +
                "bid:INTEGER;" +
				"deskno:INTEGER;" +
				"datetimestamp:TIMESTAMP;" +
				"content:TEXT;" +
				"processed:INTEGER INDEX;" +
				"bsync:INTEGER INDEX;");
	}

	public JSONArray get_all_preorders(boolean showAll){
		JSONArray jOrders = null;
		if(showAll){
			jOrders = this.database.query("preprocess_order",null,null,null,null);
		}else{
			// Only rows still at processed = 0 are merged; with showAll every row comes back as
			// stored and has no idx array.
			jOrders = this.megerOrder(this.database.query("preprocess_order",null,"processed = ?",new String[]{"0"},null));
		}
		return jOrders;
	}


	/**
	 * Groups orders by deskno (0 when absent), keeping the first order of each desk and folding
	 * later ones into it in place. Example: nid 5 and nid 7 at desk 3, both with type-1 contents,
	 * give one entry whose idx is [5,7].
	 */
	JSONArray megerOrder(JSONArray jOrders){
		Map<Integer,JSONObject> map= new HashMap<Integer,JSONObject>();
		JSONArray jArray=new JSONArray();
		int index, orderId;
		JSONObject jOrder = null;
		JSONObject momatch = null;
		for(index =0; index < jOrders.length(); ++ index){
			jOrder = jOrders.optJSONObject(index) ;
			if(jOrder==null) continue;
			orderId = jOrder.optInt("deskno");
			boolean merge=false;
			if((momatch=map.get(orderId))!=null){
				try {					
					String json = this.mergeItems(momatch.optString("content"), jOrder.optString("content"));
					if(json!=null){
						while(momatch.has("content"))momatch.remove("content");
						momatch.put("content",json);
						momatch.optJSONArray("idx").put(jOrder.optInt("nid"));
						//Merge List
						merge=true;
					}
				}
				catch (Exception e) {
				}
			}
			// When mergeItems returns null, the order stays separate and replaces the map entry,
			// so later orders at that desk merge into it instead.
			if(!merge){
				map.put(orderId, jOrder);
				JSONArray jidx=new JSONArray();
				try{
					jidx.put(jOrder.optInt("nid"));
					jOrder.put("idx", jidx);
				}catch(Exception e){
					
				}
				jArray.put(jOrder);
			}
		}
		return jArray;
	}

	/**
	 * A dish with the same id and opt text (empty when absent) has its num increased, e.g. "2"
	 * plus "1.5" gives 3.5; otherwise dish1 is appended. At most one existing dish changes.
	 */
	void mergeDishes(JSONArray jArray,JSONObject dish1){
		int id1=dish1.optInt("id");
		String opt1=dish1.optString("opt");
		for(int index =0; index < jArray.length(); ++ index){
			JSONObject dish0 = jArray.optJSONObject(index) ;
			if(dish0==null) continue;
			String opt0=dish0.optString("opt");
			int id0=dish0.optInt("id");
			if(id1!=id0 || !opt0.equals(opt1)) continue;
			float num0=Utils.getFloatValue(dish0.optString("num"));
			float num1=Utils.getFloatValue(dish1.optString("num"));
			while(dish0.has("num"))dish0.remove("num");			    	
			try {
				dish0.put("num", CheckSumFactory.doubleToString(num0+num1));
			} catch (Exception e) {
			}			
			return;
		}
		jArray.put(dish1);
	}
	
	/**
	 * Returns null when either text is not a type-1 JSON object or any step throws, which
	 * megerOrder treats as not mergeable.
	 */
	public String mergeItems(String json1,String json2)
	{
		JSONObject jOrder0 = null;
		JSONObject jOrder1 = null;
		JSONArray jItems0 = null;
		try {
			jOrder0 = new JSONObject(json1);
			jOrder1=new JSONObject(json2);
			if(jOrder0.optInt("type")!=1 || jOrder1.optInt("type")!=1) return null;			
			
			jItems0 = jOrder0.optJSONArray("data") ;
			JSONArray jitems1= jOrder1.optJSONArray("data") ;
			
			for(int k=0;k<jitems1.length();k++){
				JSONObject ditem1=jitems1.optJSONObject(k);
				if(ditem1==null) continue;
				mergeDishes(jItems0,ditem1);
			}			
		} catch (Exception e) {
			return null;
		}

		// Without a dish list in the first order its content is kept unchanged
		return jItems0 != null ? jOrder0.toString() : json1;
	}
	
	/**
	 * Matches only processed = 0, so a second call for the same nid returns false, as does an
	 * unknown nid.
	 */
	public boolean set_processed(int orderNo){
		long cnt=database.updateValue("preprocess_order","nid = ? and processed = ?", new String[]{orderNo+"","0"},
				new String[]{"processed"},
				new String[]{"1"});
		if(cnt>0) return true;
		return false;
	}
	/**
	 * Entries that are not numbers become 0; individual results are ignored.
	 */
	public void processItems(JSONArray jArray){
		for (int k=0; k<jArray.length(); k++){
			this.set_processed(jArray.optInt(k));
		}
	}
	/**
	 * Has no condition on the current flag, unlike set_processed.
	 */
	public boolean setSynchronized(int nid){
		long cnt=database.updateValue("preprocess_order","nid = ?",
				new String[]{nid+""},
				new String[]{"bsync"},
				new String[]{"1"});
		if(cnt>0) return true;
		return false;		
	}
	public int downloadPreorder(JSONArray jArray){
		int count=0;
		JSONObject jObject=null;
		try {
			if(jArray.length()>0){
				for (int k=0; k<jArray.length(); k++){
					jObject=jArray.optJSONObject(k);
					if(jObject==null) continue;
					
					Vector<String> vkey=new Vector<String>();
					Vector<String> vval=new Vector<String>();

					Iterator<?> iterator = jObject.keys();
					while (iterator.hasNext()) 
					{
						String key=iterator.next().toString();
						String val=jObject.optString(key);
						if(key.equals("id")) key="nid";
						if(this._dbfields.contains(key)){
							vkey.add(key);
							vval.add(val);
						}
					}

					vkey.add("processed");
					vval.add("0");
					vkey.add("bsync");
					vval.add("0");

					long rowid=database.insertValue("preprocess_order",vkey.toArray(new String[0]),vval.toArray(new String[0]));
					// An exception stops the loop but keeps the count reached so far.
					if(rowid>0) ++count;
				}
			}
		} catch (Exception e) {
			_Utils.PrintStackTrace(e);
		} 		
		return count;		
	}
	
}
