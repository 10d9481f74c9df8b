/*
 * Base type for printer backends, plus static helpers that map printer display strings to devices
 * and configuration. getPrinterString builds strings such as name[brand] : LANNET:address from one
 * entry of the JSON array stored under LanPrinterConfigure. getPrinterDevice parses such a string
 * back into a device, and getPrinterObject finds the configured entry whose built string matches
 * exactly.
 */
package cn.evvoto.appdata;

import android.text.TextUtils;

import cn.evvoto.cateringsaas_tablet.Preference;
import cn.evvoto.device.HostPrinter;
import cn.evvoto.device.TableItem;
import cn.evvoto.device.WebHttpPrinter;
import cn.evvoto.device.XPrinter;
import cn.evvoto.server.KitchenServer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class IPrinterDevice {

	
	public static final int LOCALHOST_PRINTER = 0;
	public static final int LANWEB_PRINTER = 1;
	public static final int LANTCP_PRINTER = 2;
	public static final int LANNET_PRINTER = 3;
	public static final int BLUETOOTH_PRINTER = 4;
	public static final int HOSTUSB_PRINTER = 5;
	
	/**
	 * "本机" or "localhost" gives the host printer; otherwise the text after the last " : " picks
	 * the kind, and null means the string was not recognised.
	 */
	public static IPrinterDevice getPrinterDevice(final String name)
	{
		if (name.equals("本机") || name.equals("localhost"))
			return new HostPrinter(name);
		
		int idx = name.lastIndexOf(" : ");
		if (idx == -1)
			return null;
		
		// For "Bar[B] : LANNET:a", protocol is "LANNET:a" and pnname is "Bar[B]".
		final String protocol = name.substring(idx + 3);
		final String pnname = name.substring(0, idx);
		
		// Prefix checks ignore case, so a protocol starting with "http" or "HTTP" both reach
		// WebHttpPrinter.
		if (protocol.toUpperCase().startsWith("HTTP"))
			return new WebHttpPrinter(name, protocol);

		if (protocol.toUpperCase().startsWith("LANNET:") == false && 
			protocol.toUpperCase().startsWith("LOCALBT:") == false &&
			protocol.toUpperCase().startsWith("HOSTUSB:") == false)
		{
			return null;
		}
		
		// The text before the first '[' must equal the displayed name of a configured entry, with
		// an empty "name" shown as "未命名". The first matching entry wins.
		idx = pnname.indexOf('[');
		if (idx == -1)
			return null;
		
		String bname = pnname.substring(0, idx);
		String ps = Preference.getString("LanPrinterConfigure");
		JSONArray bs = new JSONArray();
		// A missing or unparsable configuration leaves bs empty, so the lookup below returns null.
		if (ps != null)
		{
			try {
				bs = new JSONArray(ps);
			} catch (Exception e) {
			}
		}
		
		for (int i = 0; i < bs.length(); ++i)
		{
			JSONObject pr = bs.optJSONObject(i);
			String cname = pr.optString("name");
			if ((TextUtils.isEmpty(cname) ? "未命名" : cname).equals(bname))
				return new XPrinter(name, pr);
		}
		
		return null;
	}
	
	public abstract boolean test();
	
	public interface TickPrinterServer
	{
		public abstract boolean printToKitchen(
				String receptName,
				String tableName,
				long time,
				String waiter,
				String customer,
				String queueTitle,
				String remark,
				int groupID,
				List<TableItem> items
        );		
	}
	
	public static JSONObject getPrinterObject(String defaultPrinterName)
	{
		JSONObject prnobj = null;
		String ps =  Preference.getString("LanPrinterConfigure");
		if (ps != null)
		{
			try {
				JSONArray bs = new JSONArray(ps);
				for (int i = 0; i < bs.length(); ++i) {
					JSONObject pr = bs.optJSONObject(i);

					String s = getPrinterString(pr);
					
					// The first entry whose built string equals the name wins; a parse failure
					// yields null.
					if (defaultPrinterName.equals(s))
					{
						prnobj = pr;
						break;
					}
				}
			} catch (Exception e) {
			}
		}
		
		return prnobj;
	}

	public static String getPrinterString(JSONObject pr)
	{
		// Indexed by the entry's type field: 0, 1 and 2 map to these prefixes in order, and a
		// missing type reads as 0.
		String[] ptypes = {"LANNET", "LOCALBT", "HOSTUSB"};
		
		String s;
		String paddr = pr.optString("address");
		String pbrand = pr.optString("brand");
		int ptype = pr.optInt("type");
		
		// Other type values produce no string, so getPrinterObject cannot match such entries.
		if (ptype < 0 || ptype >= 3)
			return null;
		
		s = pr.optString("name");
		// Example: name "", brand "B", type 1, address "a" gives "未命名[B] : LOCALBT:a".
		return (TextUtils.isEmpty(s) ? "未命名" : s) +  
				"[" + pbrand + "] : " + ptypes[ptype] + 
				":" + paddr;
	}
		
	public abstract boolean printToKitchen(final KitchenServer.PrintTask task, final String groupTitle);
	
	public abstract boolean printTick(
    		int computerID,//计算机编号
			String receptName, //店铺名称
			String tableName, //餐桌名称
			String tickCode, //单据编号
			String footString,
			String cashierName, //收款人名称
			int numberOfDiners, //就餐人数
			String paymentName, //支付帐号
			double amountPayable, //应付帐款
			double amountPaid, //实收账款
			int printType,//打印性质
			final List<TableItem> tableItems, //打印销售项目
			String tickMemo, //备忘录
			KitchenServer.PrintCallback after_process
	);
	
	
	public abstract boolean openCashBox(int port, int on, int off);

}
