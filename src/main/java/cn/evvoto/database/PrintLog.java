/*
 * Records print jobs in print_log. add_log inserts a row stamped with CheckSumFactory.getDateTime
 * and returns the id from insertValue. update_print_result later rewrites that row's result, and
 * the read methods return rows as JSON.
 */
package cn.evvoto.database;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrintLog { 
	public DatabaseObject database=null;
	public static final int PRINT_RES_DEF=80;
	public static final int PRINT_TYPE_ORDER=0;
	public static final int PRINT_TYPE_CMD=1;
	public static final int PRINT_TYPE_ANALYZE=2;
	HashSet<String> _dbfields = new HashSet<String>();
	public PrintLog(DatabaseObject database){
		this.database=database;
	}
	
	public void create(){
        database.createForm(this._dbfields,"print_log","printer:TEXT;" +
                "title:TEXT;" +
                "desk:TEXT;" +
                "type:INTEGER;"+
                "content:TEXT;" +
                "printtime:TIMESTAMP INDEX;" +
                "result:INTEGER;");		
	}

	public boolean update_print_result(long id,int result){
		database.updateValue("print_log","id = ?",
				new String[]{id+""},
				new String[]{"result"},
				new String[]{result+""});

		// Returns true even when no row has that id, since the update count is not checked.
		return true;
	}


	public long add_log(int ptype, String ptitle, String pdesc,String pprinter,String puuid,int presult){
		String datetime= CheckSumFactory.getDateTime();
		// pdesc goes into the desk column and puuid into content.
		long id=database.insertValue("print_log",new String[]{"type","title","desk","printer","content","printtime","result"},
				new String[]{ptype+"",ptitle,pdesc,pprinter,puuid,datetime,presult+""});
		return id;
	}
	/**
	 * orderby is handed unchanged to query as the sort clause.
	 */
	public JSONArray get_all_logs(String orderby){
		JSONArray jArray= this.database.query("print_log",null,null,null,orderby);
		return jArray;
	}

	/**
	 * Returns null when no row has that id.
	 */
	public JSONObject getItem(int jdx){
		JSONArray jArray= this.database.query("print_log",null,"id=?",new String[]{jdx+""}, null);
		if(jArray!=null && jArray.length()>0 )
			try{
				return jArray.optJSONObject(0);
			}
			catch(Exception e){
				return null;
			}
		return null;
	}

	public void clear(){
		database.clear("print_log");
	}

	
}
