/*
 * Keeps booking and queue rows in resever_database; every list is sorted by customtime ascending,
 * and hasQueue tests for any type 1 row.
 */
package cn.evvoto.database;

import java.util.HashSet;

import org.json.JSONArray;

public class ReseverList {
	public DatabaseObject database = null;
	HashSet<String> _dbfields = new HashSet<String>();
	public ReseverList(DatabaseObject db)
	{
		this.database = db;
	}
	public void create()
	{
		String fields = 
		"callname:TEXT;" +
		"phone:TEXT;" +
		
		"customer:INTEGER;" +
		"type:INTEGER INDEX;" + //0为预定 1为排队
		"deskno:INTEGER;" +
		
		"queueid:INTEGER INDEX;" +
		
		"customtime:INTEGER INDEX;" +
		
		"description:TEXT;";
		
		database.createForm(_dbfields, "resever_database", fields);
	}
	public boolean createResever(
			String callname,
			String phone,
			
			int customer,
			int deskno,
			
			int customtime,
			String description,
			
			int type, //0为预定 1为排队
			int queueid)
	{
		double ret = this.database.insertValue("resever_database", 
				new String[]{"callname","phone","customer","deskno","customtime","description","type","queueid"},
				new String[]{callname, phone, ""+customer, ""+deskno, ""+customtime, description, ""+type, ""+queueid});
		return 0 < ret ? true : false;
	}
	
	public JSONArray listResever(int type)
	{
		// A type of -1 drops the filter and returns every row.
		if(type == -1)
			return this.database.query("resever_database", null, null, null, "customtime asc");
		return this.database.query("resever_database", null, "type = ?", new String[]{type+""}, "customtime asc");
	}
	public boolean hasQueue()
	{
		//1为排队
		JSONArray array = listResever(1);
		return array != null && array.length() > 0;
	}
	
	public JSONArray getResever(int customtime)
	{
		// Type 0 rows whose customtime lies strictly between the given time and 600 beyond it;
		// given 1000, that is 1001 to 1599.
		JSONArray array = this.database.query("resever_database", null, "type = 0 and (customtime - ? < 600) and (customtime - ? > 0)", new String[]{""+customtime,""+customtime}, "customtime asc");
		return array;
	}
	
	public void removeResever(int id)
	{
		// The removal count is not returned, so a missing id goes unnoticed.
		this.database.removeValue("resever_database", "id = ?", new String[]{""+id});
	}
}
