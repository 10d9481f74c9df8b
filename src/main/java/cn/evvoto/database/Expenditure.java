/*
 * Keeps a local incomeandexpenses table of income and expense entries, each tied to a checkcode,
 * through the shared DatabaseObject. create builds the table and passes _dbfields to createForm,
 * and downloadIEs later keeps only the incoming keys found in that set. Reads filter by type, date
 * range, note keyword and the incorrect flag, and non-administrators see only rows whose workid is
 * the current worker. Writes follow the same upload protocol as the order table: edits bump
 * sync_id and clear bsync, and synchronize sets bsync to 1 only while sync_id is unchanged.
 */
package cn.evvoto.database;

import android.content.Context;

import cn.evvoto.utils._Utils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *收入和支出的表
 */
public class Expenditure {

	public DatabaseObject database = null;
	/**
	 * Passed to createForm in create and used by downloadIEs to drop incoming keys that are not
	 * columns.
	 */
	HashSet<String> _dbfields = new HashSet<String>();
	private final static String orderbystring = "iedate asc";
	public Expenditure(DatabaseObject dbo)
	{
		this.database = dbo;
	}

	public void create(Context context)
	{
		// checkcode is UNIQUE, so downloadIEs and getBudget treat it as the key of a single entry;
		// ietype separates income from expenses.
		this.database.createForm(
			this._dbfields,
			"incomeandexpenses",
			"ieid:TEXT INDEX;"   +   //收入id
			"amount:real;"+          //金额
			"iedate:TIMESTAMP;"+     //日期
			"method:INTEGER;"+       //方式
			"ietype:INTEGER INDEX;"+ //收入and支出
			"checkcode:INTEGER UNIQUE;"+  //checkcode
			"descr:TEXT INDEX;"+     //备注
			"cid:INTEGER;"+          //公司ID
			"bid:INTEGER;"+          //网店ID
			"worker:TEXT;"+
			"count:real;"+
			"workid:INTEGER;"+
			"incorrect:INTEGER;"+    //是否忽略
			"url:TEXT;"+             //图片地址
			"bsync:INTEGER INDEX;" +
			"sync_id:INTEGER INDEX;"
			);
	}
	
	 
	 /**
	  * 获取收入支出总表，非管理员只返回自己的记录
	  *@param   ietype 类型，-1表示全部
	  *@param   orderby 排序方式，为null时按日期升序
	  *@param   incorrect 是否忽略
      */
	 public JSONArray getAllIExpenditures(int ietype,String orderby,boolean incorrect)
	 {
		 // Administrators see every worker's rows, while others get an extra workid filter for the
		 // current worker. ietype -1 skips the type filter. incorrect selects either the ignored
		 // rows (1) or the normal ones (0), never both.
		 if(CheckSumFactory.isAdministrator())
		 {
			 if(ietype == -1)
				 return this.database.query("incomeandexpenses", null, "incorrect = ?" , new String[]{incorrect?"1":"0"}, orderby==null?orderbystring:orderby);
			 else
				 return this.database.query("incomeandexpenses", null, "ietype = ? and incorrect = ?" , new String[]{ietype+"",incorrect?"1":"0"},  orderby==null?orderbystring:orderby); 
		 } else {
			 String workid = CheckSumFactory.getWorkerId()+"";
			 if(ietype == -1)
				 return this.database.query("incomeandexpenses", null, "incorrect = ? and workid = ?" , new String[]{incorrect?"1":"0",workid}, orderby==null?orderbystring:orderby);
			 else
				 return this.database.query("incomeandexpenses", null, "ietype = ? and incorrect = ? and workid = ?" , new String[]{ietype+"",incorrect?"1":"0",workid},  orderby==null?orderbystring:orderby); 
		 }
	 }
	 
	 
	 /**
	  * 获取一组收入支出的简单信息.
	  * 返回最近5个同类收入支出的金额和数量.
	  *@param   ietype ietype
	  *@param   ieid 类型Id
      */
	 public JSONArray getIeSamples(int ietype,String ieid)
	 {
		 // Newest first with a limit of 5, so at most the five latest amount and count pairs for
		 // this type and ieid are returned.
		 return this.database.query(true, "incomeandexpenses", new String[]{"amount","count"}, "ietype = ? and ieid = ?" , new String[]{ietype+"",ieid},  "iedate desc","5"); 
	 }
	 
	 
	 /**
	  * 按日期范围获取收入支出，非管理员只返回自己的记录
	  *@param   ietype 类型，-1表示全部
	  *@param   keyword 备注中的关键字，为null时不按备注过滤
     */
	 public JSONArray getIes(int ietype,String orderby,String begin,String end,String keyword,boolean incorrect)
	 {
		 // Same administrator and ietype rules as getAllIExpenditures; both date bounds are
		 // inclusive.
		 if(CheckSumFactory.isAdministrator())
		 {
			 // Only null skips the note filter; an empty keyword becomes %% and matches any
			 // non-null descr.
			 if(keyword == null)
			 {	 if(ietype == -1)
				 	return this.database.query("incomeandexpenses", null, "iedate>=? and iedate<=? and incorrect = ?" , new String[]{begin,end,incorrect?"1":"0"},  orderby==null?orderbystring:orderby); 
			 	else
				 	return this.database.query("incomeandexpenses", null, "ietype = ? and iedate>=? and iedate<=? and incorrect = ?" , new String[]{ietype+"",begin,end,incorrect?"1":"0"},  orderby==null?orderbystring:orderby); 
			 } else {
				 if(ietype == -1)
				    return this.database.query("incomeandexpenses", null, "iedate>=? and iedate<=? and descr like ? and incorrect = ?" , new String[]{begin,end,"%"+keyword+"%",incorrect?"1":"0"},  orderby==null?orderbystring:orderby); 
				 else 
					return this.database.query("incomeandexpenses", null, "ietype = ? and iedate>=? and iedate<=? and descr like ? and incorrect = ?" , new String[]{ietype+"",begin,end,"%"+keyword+"%",incorrect?"1":"0"},  orderby==null?orderbystring:orderby); 
			 }
		 } else {
			 String workid = CheckSumFactory.getWorkerId()+"";
			 if(keyword == null)
			 {	 if(ietype == -1)
				 	return this.database.query("incomeandexpenses", null, "iedate>=? and iedate<=? and incorrect = ? and workid = ?" , new String[]{begin,end,incorrect?"1":"0",workid},  orderby==null?orderbystring:orderby); 
			 	else
				 	return this.database.query("incomeandexpenses", null, "ietype = ? and iedate>=? and iedate<=? and incorrect = ? and workid = ?" , new String[]{ietype+"",begin,end,incorrect?"1":"0",workid},  orderby==null?orderbystring:orderby); 
			 } else {
				 if(ietype == -1)
				    return this.database.query("incomeandexpenses", null, "iedate>=? and iedate<=? and descr like ? and incorrect = ? and workid = ?" , new String[]{begin,end,"%"+keyword+"%",incorrect?"1":"0",workid},  orderby==null?orderbystring:orderby); 
				 else 
					return this.database.query("incomeandexpenses", null, "ietype = ? and iedate>=? and iedate<=? and descr like ? and incorrect = ? and workid = ?" , new String[]{ietype+"",begin,end,"%"+keyword+"%",incorrect?"1":"0",workid},  orderby==null?orderbystring:orderby); 
			 }
		 }
	 }
	 
	 
	 /**
	  * 同步记录
	  *@param   checkCode    此次同步的订单
      *@param   sync_id    此次同步的订单同步次数
      *@return  是否已完成同步
      */
	 public boolean synchronize(long checkCode,int sync_id)
	 {	
		 // Succeeds only while sync_id equals the value read at upload time. A local edit in
		 // between bumps sync_id, so the call returns false and the row stays pending.
		 return this.database.updateValue("incomeandexpenses", "checkcode = ? and sync_id = ?", new String[]{checkCode+"",sync_id+""}, new String[]{"bsync"},new String[]{"1"}) > 0;
	 }
	 
	 /**
      *加一笔收入或支出
      *@param   keyword  收入id
      *@param   amount   金额
      *@param   iedate	日期
      *@param   method	 方式
      *@param   ietype     类型(收入或支出)
      *@param   checkCode   订单号
      *@param   descr   备注
      *@param   count   数量
      *@param   worker   当前员工
      *@param   workid   当前员工id
      *@return  插入数据的ID
      */
	public long submitie(String keyword,double amount,String iedate,int method,int ietype,long checkCode,String descr,double count,String worker,int workid)
	{
		// New entries start with incorrect 0 and bsync 0, so they show in normal lists and are
		// picked up by getAllIExpendituresForSync. cid and bid come from CheckSumFactory, not from
		// the caller.
		return this.database.insertValue("incomeandexpenses",
				new String[] { "ieid","amount","iedate","method", "ietype","checkcode","descr","cid", "bid","worker","count","incorrect","workid","bsync","sync_id"},
				new String[] { keyword,amount+"", iedate, method+"",ietype+"", checkCode+"",descr,CheckSumFactory.getCompanyId()+"",CheckSumFactory.getBranchId()+"",worker,count+"","0",workid+"","0","0"});
	}

	/**
      *获取整笔收入的信息
      *@param   id   编号
      *@return  本条id的整笔收入
      */
	public JSONObject getIExpenditure(long id)
	{
		// Looks up by the local row id, not by checkcode.
		JSONArray jsons =  this.database.query("incomeandexpenses", null, "id = ?", new String[]{id+""}, null);
		if(jsons!=null && jsons.length()>0) 
			try {
				return jsons.optJSONObject(0);
			} catch (Exception e) {	return null; }
		return null;
	}
	
	/**
	 *获取播报单
	 *@param   checkCode  订单号
	 *@param   sync  是否只取未同步的记录
	 *@return  该订单号的记录，不存在则返回null
	 */
	public JSONObject getBudget(String checkCode,boolean sync)
	{
		// With sync true, a row is returned only if it is still awaiting upload.
		JSONArray jsons =  this.database.query("incomeandexpenses", null, "checkcode=?"+(sync?" and bsync = 0":""), new String[]{checkCode}, null);
		if(jsons!=null && jsons.length()>0)
			try {
				return jsons.optJSONObject(0);
			} catch (Exception e) {	return null; }
		return null;
	}
	
	/**
	  * 取得未同步的收入
	  */
	 public JSONArray getAllIExpendituresForSync()
	 {
		// bsync 0 marks rows created or edited locally since the last confirmed synchronize.
		return this.database.query("incomeandexpenses", null, "bsync = ?" , new String[]{"0"},null);	
	 }
	 
	/**
	  * 将下载的收入支出写入本地表，已有的按订单号更新，没有的插入
	  */
	 public void downloadIEs(JSONArray ies,LocalCacher.onProgressListener pl)
	 {
		try { 
			// Null or empty input returns before the transaction is opened.
			if(ies==null || ies.length()<=0) return;
			
			this.database.workBegin();
			
			for(int i=0;i<ies.length();i++)
			{
				try {
				JSONObject jso = ies.optJSONObject(i);
				Vector<String> f = new Vector<String>(); 
				Vector<String> v = new Vector<String>(); 
				int cdid = -1;
				String cd = null;
				Iterator<?> iter = jso.keys();
				while(iter.hasNext())
				{
					String k = iter.next().toString();
					// The server id is dropped so local ids are kept, and keys that are not
					// columns are skipped.
					if(k.equals("id") || !_dbfields.contains(k)) continue;
					f.add(k);
					String val = jso.optString(k);
					// cdid keeps checkcode's index so that it can later be removed from both
					// vectors.
					if(k.equals("checkcode"))
					{
						cdid = v.size();
						cd = val;
					}
					v.add(val);
				}	  
				
				// Downloaded rows are stored as synced, with sync_id reset to 0.
				f.add("bsync");
				v.add("1");
				f.add("sync_id");
				v.add("0");
				// Remove-by-index using checkcode's recorded position. A record without checkcode
				// throws here and only that record is skipped.
				f.remove(cdid);
				v.remove(cdid);
				
				// Progress is counted before the write, so a record whose update or insert throws
				// is still counted, while a record without checkcode is not.
				if(pl!=null) pl.addProgress(1,true);
				
				// Unlike downloadOrders, this always lets the server copy overwrite the local row,
				// even one with unsent edits. If no row has that checkcode, checkcode is put back
				// and the record is inserted.
				if(0 == this.database.updateValue("incomeandexpenses", "checkcode = ?", new String[]{cd}, 
								f.toArray(new String[0]),v.toArray(new String[0])
                        ))
				{
					f.add("checkcode"); v.add(cd);
					this.database.insertValue("incomeandexpenses",
								f.toArray(new String[0]),v.toArray(new String[0])
                        );
				}
				} catch (Exception e) {	_Utils.PrintStackTrace(e);	}
				
			}						
			// Commits the rows that were written; an exception outside the per-record try skips
			// the commit.
			this.database.commit();
		} catch (Exception ex) {	_Utils.PrintStackTrace(ex);	}
	 }
	 
	public boolean setDescr(int id,String descr)
	{
		// Keyed by the local id; marks the row for upload like every edit here.
		return this.database.updateValue("incomeandexpenses", "id = ?", new String[]{id+""}, new String[]{"descr","sync_id=sync_id+1,bsync"}, new String[]{descr,"0"}) > 0;
	}
	
	public boolean setIncorrect(int id,String descr)
	{
		// Flags the entry as ignored and replaces its note in one update, so it moves from the
		// lists queried with incorrect false to those queried with incorrect true.
		return this.database.updateValue("incomeandexpenses", "id = ?", new String[]{id+""}, new String[]{"incorrect","descr","sync_id=sync_id+1,bsync"}, new String[]{"1",descr,"0"}) > 0;
	}

	public boolean setIEUrl(int id,String url)
	{
		// Stores the picture address and marks the row for upload.
		return this.database.updateValue("incomeandexpenses", "id = ?", new String[]{id+""}, new String[]{"url","sync_id=sync_id+1,bsync"}, new String[]{url,"0"}) > 0;
	}
	
	
}
