/*
 * Records a value per order for a vid in vip_log, one row per orderid since that column is UNIQUE;
 * rows are added, listed in full, and removed by id.
 */
package cn.evvoto.database;

import java.util.HashSet;

import org.json.JSONArray;

public class VIPLogs 
{
	public final static int PRINT_TYPE_ORDER = 0;
	public final static int PRINT_TYPE_CMD = 1;
	public final static int PRINT_TYPE_ANALYZE = 2;
	
	public final static int PRINT_RES_DEF = 80;
	public DatabaseObject database = null;
	HashSet<String> _dbfields = new HashSet<String>();
	public VIPLogs(DatabaseObject db)
	{
		this.database = db;
	}
	public void create()
	{
		String dbfields = 
				"vid:INTEGER;" +
				"orderid:INTEGER UNIQUE;" +
				"value:INTEGER;"
				;
		database.createForm(_dbfields, "vip_log", dbfields);	
	}
	public long add_log(int vid, int orderid, int value)
	{
		// Returns the new row id as given by insertValue.
		long id = database.insertValue("vip_log", 
				new String[]{"vid","orderid","value"}, 
				new String[]{""+vid,""+orderid,""+value});
		return id;
	}
	public JSONArray get_logs()
	{
		return database.query("vip_log", null, null, null, null);
	}
	
	public boolean removeLog(long id)
	{
		// True only when at least one row was deleted.
		int ret = database.removeValue("vip_log", "id = ?", new String[]{""+id});
		return ret > 0 ? true : false;
	}
}
