/*
 * Manages purchase orders in the purchase table, keyed by a unique checkcode. createOrder inserts
 * a Draft, UnSubmited row, and edits are accepted only while the order is not discarded and is
 * UnSubmited or Rejected. submit fixes the order; after that Audit needs Submited, pay needs
 * Audited and receive needs Paied. Every edit or state change sets bsync to 0 and increments
 * sync_id, getAllPurchaseForSynch returns those rows, and synchronize clears the flag only if
 * sync_id still matches. downloadPurchase merges server rows in one transaction without
 * overwriting rows that have pending local changes.
 */
package cn.evvoto.database;

import android.text.TextUtils;

import com.welderen.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseDB {
	/**
	 * Default sort for getOrdersListPage when the caller passes null.
	 */
	private final static String orderbystring="gentime asc";
	public DatabaseObject database=null;
	HashSet<String> _dbfields = new HashSet<String>();
	public PurchaseDB(DatabaseObject database){
		this.database=database;
	}
	
	public void create(){
        database.createForm(this._dbfields,"purchase","bid:INTEGER;" +
                "gentime:TIMESTAMP INDEX;" +
				"state:INTEGER INDEX;" +
				"step:INTEGER INDEX;" +
                "type:INTEGER INDEX;"+
                "descr:TEXT INDEX;"+
                "kind:TEXT INDEX;" +
                "checkcode:INTEGER UNIQUE;"+
                "price:REAL;"+
                "pay_price:REAL;"+
                "wid:INTEGER;"+
                "worker:TEXT;"+
                "paytype:TEXT INDEX;"+
                "supplier:TEXT INDEX;"+
                "supplierid:TEXT INDEX;"+
				"paymethod:INTEGER INDEX;" +
				"majorid:INTEGER INDEX;"+
				"reson:TEXT INDEX;" +
				"bsync:INTEGER INDEX;"+
				"sync_id:INTEGER INDEX;");		
	}
	
	/**
	 * Text fields start empty and both prices at 0; genDateTime is stored as gentime, the column
	 * the list queries filter on.
	 */
	public boolean createOrder(int bid, int type, long checkcode, long majorid, int wid, String worker, String genDateTime){

		long rowid=database.insertValue(
	                "purchase",
	                new String[]{
	                        "bid", "gentime", "state","step","type","descr","kind","checkcode","price","pay_price",
							"wid","worker","paytype","supplier","supplierid","paymethod","majorid", "bsync", "sync_id"},
	                new String[]{
	                        bid+"",genDateTime,Purchase.State.Draft+"",Purchase.Step.UnSubmited+"",type+"","","",checkcode+"","0","0",
	                        wid+"",worker,"","","","0",majorid+"", "0", "0"}
	        );

		if(rowid > 0 ) return true;
		return false;
	}

	public boolean updateOrder(long checkcode, String descr, double price, String paytype, String supplier,String kind){
		// Matches only orders not discarded and still UnSubmited or Rejected. The last column name
		// carries an SQL fragment that relies on updateValue writing names into the SET clause as
		// given: it increments sync_id and sets bsync to the paired 0. Every state change below
		// uses the same pair.
		long cnt=database.updateValue("purchase","checkcode = ? and state <> ? and (step = ? or step = ?)",
				new String[]{checkcode+"",Purchase.State.Discard+"",Purchase.Step.UnSubmited+"",Purchase.Step.Reject+""},
				new String[]{"descr","price","paytype","supplier","kind", "sync_id=sync_id+1,bsync"},
				new String[]{descr,CheckSumFactory.doubleToString(price),paytype,supplier,kind, "0"});

		return (cnt>0);
	}
	/**
	 * Unlike the other edits, the description can change at any state or step.
	 */
	public boolean updateOrderDescr(long checkcode,String descr){
		long cnt=database.updateValue("purchase","checkcode = ?",
				new String[]{checkcode+""},
				new String[]{"descr", "sync_id=sync_id+1,bsync"},
				new String[]{descr, "0"});
		return (cnt>0);
	}
	public boolean updateOrderPrice(long checkcode,double price){
		long cnt=database.updateValue("purchase","checkcode = ? and state <> ? and (step = ? or step = ?)",
				new String[]{checkcode+"",Purchase.State.Discard+"",Purchase.Step.UnSubmited+"",Purchase.Step.Reject+""},
				new String[]{"price", "sync_id=sync_id+1,bsync"},
				new String[]{CheckSumFactory.doubleToString(price), "0"});
		return (cnt>0);
	}
	public boolean updateOrderPayType(long checkcode,String paytype){
		long cnt=database.updateValue("purchase","checkcode = ? and state <> ? and (step = ? or step = ?)",
				new String[]{checkcode+"",Purchase.State.Discard+"",Purchase.Step.UnSubmited+"",Purchase.Step.Reject+""},
				new String[]{"paytype", "sync_id=sync_id+1,bsync"},
				new String[]{paytype, "0"});
		return (cnt>0);
	}
	public boolean updateOrderSupplier(long checkcode,String supplier){
		long cnt=database.updateValue("purchase","checkcode = ? and state <> ? and (step = ? or step = ?)",
				new String[]{checkcode+"",Purchase.State.Discard+"",Purchase.Step.UnSubmited+"",Purchase.Step.Reject+""},
				new String[]{"supplier", "sync_id=sync_id+1,bsync"},
				new String[]{supplier, "0"});
		return (cnt>0);
	}
	public boolean updateOrderKind(long checkcode,String kind){
		long cnt=database.updateValue("purchase","checkcode = ? and state <> ? and (step = ? or step = ?)",
				new String[]{checkcode+"",Purchase.State.Discard+"",Purchase.Step.UnSubmited+"",Purchase.Step.Reject+""},
				new String[]{"kind", "sync_id=sync_id+1,bsync"},
				new String[]{kind, "0"});
		return (cnt>0);
	}
	/**
	 * Includes Rejected orders, so a rejected order can be edited and submitted again.
	 */
	public boolean submit(long checkcode){		
		long cnt=database.updateValue("purchase","checkcode = ? and state <> ? and (step = ? or step = ?)",
				new String[]{checkcode+"",Purchase.State.Discard+"",Purchase.Step.UnSubmited+"",Purchase.Step.Reject+""},
				new String[]{"step","state", "sync_id=sync_id+1,bsync"},
                new String[]{Purchase.Step.Submited+"",Purchase.State.Fixed+"", "0"});
		return (cnt>0);
	}	
	public boolean Audit(long checkcode){
		long cnt=database.updateValue("purchase","checkcode = ? and state = ? and step = ?",
				new String[]{checkcode+"",Purchase.State.Fixed+"",Purchase.Step.Submited+""},
				new String[]{"step", "sync_id=sync_id+1,bsync"},
                new String[]{Purchase.Step.Audited+"", "0"});
		return (cnt>0);		
	}	
	public boolean pay(long checkcode,double payprice,int paymethod){
		long cnt=database.updateValue("purchase","checkcode = ? and state = ? and step = ?",
				new String[]{checkcode+"",Purchase.State.Fixed+"",Purchase.Step.Audited+""},
				new String[]{"pay_price = pay_price + " + CheckSumFactory.doubleToString(payprice)+",paymethod", "sync_id=sync_id+1,bsync"},
                new String[]{paymethod+"", "0"});
		return (cnt>0);		
	}	
	public boolean receive(long checkcode){
		long cnt=database.updateValue("purchase","checkcode = ? and state = ? and step = ?",
				new String[]{checkcode+"",Purchase.State.Fixed+"",Purchase.Step.Paied+""},
				new String[]{"step", "sync_id=sync_id+1,bsync"},
                new String[]{Purchase.Step.Received+"", "0"});
		return (cnt>0);		
	}

	/**
	 * Only Draft matches, and submit sets Fixed, so a submitted order no longer matches here.
	 */
	public boolean cancel(long checkcode){
		long cnt=database.updateValue("purchase","checkcode = ? and state = ? and (step = ? or step = ?)",
				new String[]{checkcode+"",Purchase.State.Draft+"",Purchase.Step.UnSubmited+"",Purchase.Step.Reject+""},
				new String[]{"state", "sync_id=sync_id+1,bsync"},
                new String[]{Purchase.State.Discard+"", "0"});
		return (cnt>0);		
	}		
	/**
	 * State stays Fixed, which the edit methods accept because they exclude only Discard.
	 */
	public boolean reject(long checkcode,String reson){
		long cnt=database.updateValue("purchase","checkcode = ? and state = ? and step = ?",
				new String[]{checkcode+"",Purchase.State.Fixed+"",Purchase.Step.Submited+""},
				new String[]{"step","reson", "sync_id=sync_id+1,bsync"},
                new String[]{Purchase.Step.Reject+"",reson, "0"});
		return (cnt>0);
	}		
	public JSONObject getOrder(String checkcode){
		JSONArray jArray= this.database.query("purchase",null, "checkcode=?",new String[]{checkcode},null);
		if(jArray!=null && jArray.length()>0)
			try{
				return jArray.optJSONObject(0);
			}
			catch (Exception e){}
		return null;
	}
	/**
	 * Returns 0 both for a Draft order and for an unknown checkcode.
	 */
	public int getOrderState(String checkcode){
		JSONObject jObject=getOrder(checkcode);
		if(jObject!=null){
			return jObject.optInt("state");
		}
		return 0;
	}
	
	/**
	 * orderState -2 selects every state other than -2, which covers all Purchase.State values; any
	 * other value must match exactly and is bound last because whstring is appended last.
	 * orderType -1 drops the type filter. A non-empty kword is wrapped in % so that, e.g., "oil"
	 * matches "olive oil". gentime bounds are inclusive.
	 */
	public JSONArray getOrdersListPage(String sdate,String edate,String orderby,int page,int scrsz,String kword,int orderType,int orderState){
		JSONArray jArray=null;
		String whstring = null;
		if(orderState==-2){
			whstring=" state <> ?";
		}else
		{
			whstring=" state = ?";
		}	
		if(orderType==-1){
			if(TextUtils.isEmpty(kword))
			{
				if(orderby==null) orderby=orderbystring;
				jArray=database.query("purchase",null,"gentime>=? and gentime<=? and "+whstring,new String[]{sdate,edate,orderState+""},orderby);
			}else{
				kword="%" + kword + "%";
				if(orderby==null) orderby=orderbystring;
				jArray=database.query("purchase",null,"gentime>=? and gentime<=?  and descr like ? and "+whstring,new String[]{sdate,edate,kword,orderState+""},orderby);
			}

		}
		else
		{
			if(TextUtils.isEmpty(kword))
			{
				if(orderby==null) orderby=orderbystring;
				jArray=database.query("purchase",null,"gentime>=? and gentime<=? and type = ? and "+whstring,new String[]{sdate,edate,orderType+"",orderState+""},orderby);
			}else{
				kword="%" + kword + "%";
				if(orderby==null) orderby=orderbystring;
				jArray=database.query("purchase",null,"gentime>=? and gentime<=?  and type = ? and descr like ? and "+whstring,new String[]{sdate,edate,orderType+"",kword,orderState+""},orderby);
			}
		}
		return jArray;
	}	
	public JSONArray getOrdersList(String sdate,String edate){
		JSONArray jArray=null;
		// No state filter, so discarded orders are included.
		jArray=database.query("purchase",null,"gentime>=? and gentime<=?",new String[]{sdate,edate},null);
		return jArray;
	}	
	public JSONArray getAllPurchaseForSynch(){
		JSONArray jArray=null;
		// Rows created or changed locally since their last successful synchronize.
		jArray=database.query("purchase",null,"bsync = 0",null,null);
		return jArray;
	}
	public JSONArray getPurchaseOrdersList(){
		JSONArray jArray=null;
		jArray=database.query("purchase",null,null,null,null);
		return jArray;
	}
	/**
	 * An edit made after the upload has incremented sync_id, so the row stays pending and is sent
	 * again.
	 */
	public boolean synchronize(long checkcode, int sync_id){
		long cnt=database.updateValue("purchase","checkcode = ? and sync_id = ?",
				new String[]{checkcode+"", sync_id+""},
				new String[]{"bsync"},
				new String[]{"1"});
		return (cnt>0);
	}


	/**
	 * The id key is dropped, other keys are kept only if they are table columns, and bsync 1 with
	 * sync_id 0 marks each row as synchronized. listener gets one addProgress call per object,
	 * false when that object threw.
	 */
	public void downloadPurchase(JSONArray jArray,LocalCacher.onProgressListener listener){		
		try {		
			if(jArray!=null&&jArray.length()>0){
				database.workBegin();
				ArrayList<String> keys = new ArrayList<String>();
				ArrayList<String> values = new ArrayList<String>();
				for(int i=0;i<jArray.length();i++){
					JSONObject jTask=jArray.optJSONObject(i);
					if(jTask==null) continue;
					try {
					keys.clear();
					values.clear();
					Iterator<?> iterator =jTask.keys();
					int keyoff=-1;
					String cc = null;
					while (iterator.hasNext()) 
					{
						String key=iterator.next().toString();
						if(key.equals("id")) continue;
						if(this._dbfields.contains(key)){
							keys.add(key);
							String val=jTask.optString(key);
							if(key.equals("checkcode")){
								keyoff=values.size();
								cc =val;
							}
							values.add(val);
						}
					}
					keys.add("bsync");
					values.add("1");
					keys.add("sync_id");
					values.add("0");
					// checkcode is removed from the SET lists by its recorded position; an object
					// without checkcode leaves keyoff at -1, so remove throws and the object is
					// reported as failed.
					keys.remove(keyoff);
					values.remove(keyoff);
					// Only rows with bsync 1 are overwritten, so a row with pending local changes
					// keeps them.
					long cnt=database.updateValue("purchase","checkcode = ? and bsync = ?",
							new String[]{cc,"1"},
							keys.toArray(new String[0]),
							values.toArray(new String[0]));
					// The insert's result is not checked, and progress is still reported as
					// success.
					if(cnt==0){
						keys.add("checkcode");
						values.add(cc);
						database.insertValue("purchase",keys.toArray(new String[0]),values.toArray(new String[0]));
					}
					if(listener!=null) listener.addProgress(1, true);
					} catch (Exception e) {
						if(listener!=null) listener.addProgress(1, false);
					}
				}
				database.commit();
			}
		} catch (Exception e) {
			
		}
		
	}
	
	public float SumOrder(String start,String stop){
		// Sums price over non-discarded orders in the inclusive gentime range, returned as one row
		// aliased price.
		JSONArray jArray=database.query("purchase",new String[]{"SUM(price) as price"},"gentime>=? and gentime<=? and state <> ?",new String[]{start,stop,Purchase.State.Discard+""},null);
		if(jArray!=null&&jArray.length()>0){
			JSONObject jItem= jArray.optJSONObject(0);
			if(jItem!=null) return Utils.getFloatValue(jItem.optString("price"));
		}
		return 0;
	}	

}
