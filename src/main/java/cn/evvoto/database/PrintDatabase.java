/*
 * Stores a print count, an amount to deposit and a description per checkcode in print_database.
 * Each getter returns 0, 0.0 or an empty string when no row exists. Each update tries an UPDATE
 * first and inserts a row with only that column when nothing matched, so one row per checkcode can
 * hold all three values.
 */
package cn.evvoto.database;

import android.content.Context;

import cn.evvoto.utils._Utils;

import com.welderen.utils.Utils;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrintDatabase {
	public DatabaseObject database=null;
	HashSet<String> _dbfields = new HashSet<String>();
	public PrintDatabase(DatabaseObject database){
		this.database=database;
	}
	
	public void create(Context context){
        database.createForm(this._dbfields,"print_database","checkcode:INTEGER UNIQUE INDEX;" +
                "print_count:INTEGER;" +
                "to_deposit:REAL;" +
                "description:TEXT;");
	}

	public int get_print_count(long checkcode){
		JSONArray jArray= this.database.query("print_database",null, "checkcode=?",new String[]{checkcode+""},null);
		if(jArray==null||jArray.length()==0) return 0;
		try{
			JSONObject jObject= jArray.optJSONObject(0);
			return jObject.optInt("print_count");
		}catch (Exception e){
			_Utils.PrintStackTrace(e);
			return 0;
		}
	}

	public boolean update_print_count(long checkcode, int count){
		long cnt=database.updateValue("print_database","checkcode = ?",
				new String[]{checkcode+""},
				new String[]{"print_count"},
				new String[]{count+""});

		// No row for this checkcode: insert one with just checkcode and print_count; true means
		// either step touched a row.
		if(cnt==0){
			long rowid=database.insertValue("print_database", new String[]{"checkcode","print_count"},
				new String[]{checkcode+"",count+""});
			if(rowid>0) cnt=1;
		}

		return cnt>0;
	}

	public double get_todeposit_count(long checkcode){
		JSONArray jArray= this.database.query("print_database",null, "checkcode=?",new String[]{checkcode+""},null);
		if(jArray==null||jArray.length()==0) return 0.0;
		try{
			JSONObject jObject= jArray.optJSONObject(0);
			return Utils.getDoubleValue(jObject.optString("to_deposit"));
		}catch (Exception e){
			_Utils.PrintStackTrace(e);
			return 0.0;
		}
	}

	/**
	 * The amount is written through CheckSumFactory.doubleToString, the same formatting PurchaseDB
	 * uses for prices.
	 */
	public boolean update_todeposit_count(long checkcode, double price){
		long cnt=database.updateValue("print_database","checkcode = ?",
				new String[]{checkcode+""},
				new String[]{"to_deposit"},
				new String[]{CheckSumFactory.doubleToString(price)});

		if(cnt==0){
			long rowid=database.insertValue("print_database", new String[]{"checkcode","to_deposit"},
					new String[]{checkcode+"",CheckSumFactory.doubleToString(price)});
			if(rowid>0) cnt=1;
		}

		return cnt>0;
	}

	/**
	 * The description methods use the checkcode column as their key, so a description type and a
	 * check code with the same number share one row.
	 */
	public  String get_dish_description(long type){
		JSONArray jArray= this.database.query("print_database",null,"checkcode=?", new String[]{type+""},null);
		if(jArray == null || jArray.length() == 0) return "";
		try{
			JSONObject jObject= jArray.optJSONObject(0);
			return jObject.optString("description");
		}catch (Exception e){
			_Utils.PrintStackTrace(e);
		}

		return "";
	}

	/**
	 * Returns every row, including those holding only counts or deposits.
	 */
	public JSONArray get_all_dish_addition(){
		return this.database.query("print_database",null,null,null, null);
	}

	public boolean update_dish_description(long description_type,String desc){
		long cnt=database.updateValue("print_database","checkcode = ?",
				new String[]{description_type+""},
				new String[]{"description"},
				new String[]{desc});

		if(cnt==0){
			long rowid=database.insertValue("print_database", new String[]{"checkcode","description"},
					new String[]{description_type+"",desc});
			if(rowid>0) cnt=1;
		}

		return cnt>0;
	}
}
