/*
 * Serves a local JSON query endpoint for the kitchen web server and turns submitted preorders into
 * order lines. On registration it unpacks a bundled raw archive into the app files directory and
 * points the server root at its "server" folder. Each GET or POST is dispatched on its "function"
 * argument to a LocalCacher read or write, and any request that has a function argument gets a
 * reply with error, msg, data and timestamp fields.
 */
package cn.evvoto.server;

import android.content.Context;
import android.text.TextUtils;

import cn.evvoto.appdata.Setting;
import cn.evvoto.cateringsaas_tablet.FMApplication;
import cn.evvoto.cateringsaas_tablet.MainActivity;
import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.utils._Utils;

import com.welderen.utils.Utils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataCentral extends KitchenWebServer.HttpServlet
{
	DataCentral()
	{
		// The path is a regular expression, so the dot is escaped to match only a literal dot.
		super("/query\\.x", 1);
	}
	
	@Override
	void onRegistry(KitchenWebServer srv)
	{
		prepareStatic(srv);
	}
	
	void prepareStatic(KitchenWebServer srv)
	{
		// If unpacking fails, the exception is only printed and setRootDir is skipped, so the root
		// directory is left as it was.
		Context context = FMApplication.getApplication();
		File files = context.getFilesDir();
		InputStream im = null;
		try 
		{
			// 自动解压缩
			im = context.getResources().openRawResource(R.raw.server);
			_Utils.unzip(im, files.getAbsolutePath());
			srv.setRootDir(new File(files, "server"));
		} 
		catch (Exception e) 
		{
			_Utils.PrintStackTrace(e);
		}
		finally
		{
			if(im != null)
			{
				try
				{
					im.close();
				}
				catch(Exception e)
				{
				}
			}
		}
	}

	@Override
	void doGet(KitchenWebServer.HttpServletRequest req, KitchenWebServer.HttpServletResponse response) 
	{
		String funcString = req.getArg("function");
		// Without a function argument nothing is written to the response at all.
		if(funcString == null)
			return;
		
		JSONArray out = null;
		// result carries per-function keys such as order or result alongside the shared fields
		// added after the switch.
		JSONObject result = new JSONObject();
		switch(funcString)
		{
		case "createorder":
			{
				int desk = Utils.getIntValue(req.getArg("desk")); 
				int capacity = Utils.getIntValue(req.getArg("c")) ;
				long orderid = LocalCacher.createOrder(MainActivity.getInstance(), 0, desk, LocalCacher.getDeskName(desk), capacity, 0, true, 0, true);
				MainActivity.refreshOrders(FMApplication.getApplication());
				try { result.put("order", orderid); }catch(Exception e){}
			}
			break;
		case "mall":
			{
				out = new JSONArray();
				JSONObject item = LocalCacher.getCurrentMall();
				if(item != null)
				{
					try { item.put("max", Setting.getDeskMax()); }catch(Exception e){}
					out.put(item);
				}
			}
			break;
		case "order":
			{
				out = new JSONArray();
				JSONObject item =LocalCacher.getOrder(req.getArg("id"));
				if(item != null)
					out.put(item);
			}
			break;
		case "orders_content":
			{
				// Each dish row gets an option field from the stored description keyed by its
				// checkcode; rows whose description is empty get no option field.
				out = LocalCacher.getOrderMenuList(Utils.getLongValue(req.getArg("id")));
				if(out != null)
				{
					for(int i = 0 ; i < out.length() ; ++i)
					{
						JSONObject dish = out.optJSONObject(i);
						if(dish == null)
							continue;
						long checkcode = Utils.getLongValue(dish.optString("checkcode"));
						String options = LocalCacher.get_dish_description(checkcode);
						if(!TextUtils.isEmpty(options))
						{
							try { dish.put("option",  options); }catch(Exception e) {}
						}
					}
				}
			}
			break;
		case "goods":
			out = LocalCacher.getDishesList();
			break;
		case "deskmap":
			out = LocalCacher.getCurrentMallDeskMap();
			break;
		case "unclosed_orders":
			out = LocalCacher.getUncloseOrder();
			break;
		case "resever":
			out = LocalCacher.listResever(-1);
			break;
		case "passgive":
			{
				// Search results get the same option enrichment as orders_content.
				out = LocalCacher.searchServer(req.getArg("id"));
				if(out != null)
				{
					for(int i = 0 ; i < out.length() ; ++i)
					{
						JSONObject dish = out.optJSONObject(i);
						if(dish == null)
							continue;
						long checkcode = Utils.getLongValue(dish.optString("checkcode"));
						String options = LocalCacher.get_dish_description(checkcode);
						if(!TextUtils.isEmpty(options))
						{
							try { dish.put("option",  options); }catch(Exception e) {}
						}
					}
				}
			}
			break;
		case "do_passgive":
			try
			{
				// The reply's result is the string "true" or "false", not a JSON boolean.
				if(LocalCacher.passgive(req.getArg("id"), Utils.getDoubleValue(req.getArg("count"))))
					result.put("result", "true");
				else
					result.put("result", "false");
			}catch(Exception e)
			{
			}
			break;
		case "submit_order":
			{
				String id = req.getArg("id");
				String content = req.getArg("content");
				try
				{
					// Malformed content JSON or any exception from processPreorder yields result
					// "false", while the error field is still 0.
					JSONObject contentJson = new JSONObject(content);
					processPreorder(id, contentJson);
					result.put("result", "true");
				}
				catch(Exception e)
				{
					try { result.put("result", "false"); }catch(Exception x){}
				}
			}
			break;
		}
		// Unknown functions reach here too and still answer error 0 with an empty data array.
		if(out == null)
			out = new JSONArray();
		try 
		{
			result.put("error", 0);
			result.put("msg", "ok");
			result.put("data", out);
			// The timestamp is in whole seconds: 1234567 ms becomes 1234.
			long current = CheckSumFactory.currentTimeMillis() / 1000;
			result.put("timestamp", current);
		} 
		catch (Exception e) 
		{
		}
		response.output(result.toString());
	}

	@Override
	void doPost(KitchenWebServer.HttpServletRequest req, KitchenWebServer.HttpServletResponse response) 
	{
		doGet(req, response);
	}
	
	/**
	 * Adds each submitted dish to order id, stores its option text and collects the stored menu
	 * rows for printing. It returns early when id parses to 0 or no such order exists; entries
	 * with an unknown dish id, or for which addMenu returns 0, are skipped.
	 */
	void processPreorder(String id, JSONObject content)
	{
		JSONArray dishes = null;
		try
		{
			dishes = content.optJSONArray("data");
		}
		catch(Exception e)
		{
		}
		
		final ArrayList<JSONObject> outlist = new ArrayList<>();
		long orderid = Utils.getLongValue(id);
		if(orderid == 0)
			return;
		final JSONObject orderobj = LocalCacher.getOrder(id);
		if(orderobj == null)
			return;
		
		for(int i = 0 ; i < dishes.length() ; ++i)
		{
			JSONObject item  = dishes.optJSONObject(i);
			JSONObject dish = LocalCacher.getDisheByNId(item.optInt("id"));
			if(dish == null)
				continue;
			
			// The line total is price times num in float: a price of 12.5 and num 2 give 25.0,
			// while the quantity itself is passed as a double.
			float price = Utils.getFloatValue(dish.optString("price"));  
			float num = Utils.getFloatValue(item.optString("num"));  
			String pack = item.optString("packcontent");
			long menuId = LocalCacher.addMenu(orderid, dish.optInt("nid"), dish.optString("name"), 
					 CheckSumFactory.getDateTime(), dish.optString("category")
					 , dish.optString("business"), dish.optString("unit")
					 , item.optDouble("num"), price, price * num, pack, false);
			if(menuId == 0)
				continue;
			
			// 更新选项
			String options = item.optString("opt");
			// When no opt is given an empty string is stored, so each new menu row gets a
			// description entry.
			if(options == null)
				options = "";
			LocalCacher.update_dish_description(menuId, options);
			
			// 打印数据	
			JSONObject fetched = LocalCacher.dishesMenu_getMenu(menuId);
			if(fetched == null)
				continue;
			try
			{
				fetched.put("pr_option", 1);
			}catch(Exception e){}
			outlist.add(fetched);
		}
		
		// 启动打印
		new Thread()
		{
			public void run()
			{
				KitchenServer.print_order_task(MainActivity.getInstance(), 
						orderobj.optString("deskname"), orderid, outlist, Setting.getOrderTitles());
				
				MainActivity.refreshOrders(FMApplication.getApplication());
			}
		}.start();
		
		LocalCacher.localSynchronizer.requestSynchronizeOrder(orderid);
	}
}
