/*
 * Reads app settings from Preference and turns each into a typed value for the rest of the app.
 * Flags come straight from getBool and text from getString. Choice settings are looked up by their
 * stored label in a fixed option list, with an unknown or missing label mapped to index 0.
 * getDeskSerial and getQueueId read and then write back their stored counters, so every call
 * advances them. The cash box helpers supply defaults for the broadcast action, open command and
 * baud rate when nothing is stored.
 */
package cn.evvoto.appdata;

import android.text.TextUtils;

import cn.evvoto.cateringsaas_tablet.Preference;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;

import com.welderen.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Setting {

	/**
	 * Returns the next desk serial: the day of month followed by a three-digit counter. The
	 * counter restarts at 501 on a new day, or when nothing usable is stored, and goes on at 000
	 * after 999. The new value is saved before returning. For example, a stored "7512" on the 7th
	 * gives 7513, and on the 8th gives 8501.
	 */
	public static int getDeskSerial(){
		String deskSerial = Preference.getString("deskSerial");
		// Format "d" gives the day of month without a leading zero, so the stored prefix is one or
		// two digits.
		String today = new SimpleDateFormat("d").format(new Date(CheckSumFactory.currentTimeMillis()));
		int serial=500;
		// Requiring more than three characters ensures a day prefix exists before the last three
		// digits are split off and compared with today.
		if(deskSerial!=null && deskSerial.length()>3 && deskSerial.substring(0, deskSerial.length()-3).equals(today))
			serial = Utils.getIntValue(deskSerial.substring(deskSerial.length()-3, deskSerial.length()));
		// The counter keeps three digits, so the day prefix still matches on the next call.
		serial = (serial + 1) % 1000;
		deskSerial = today+String.format("%03d",serial);
		Preference.setSetting("deskSerial",deskSerial);
		// The saved string is parsed back, so the caller gets day and counter as one number, e.g.
		// "12034" becomes 12034.
		return Utils.getIntValue(deskSerial);
	}

	//是否开启新订单提醒
	public static boolean isNewOrderNotify(){
		return Preference.getBool("ringforneworder");
	}
	//是否开启退单也隐藏
	public static boolean isAllRetreatHide(){
		return Preference.getBool("allretreathide");
	}
	
	//是否开始TTS语音报单
	public static boolean isTTSReport(){
		return Preference.getBool("ttsreport");
	}
	//是否开启打印服务
	public static boolean isPrinterServerEnable(){
		return Preference.getBool("printerserver");
	}

	public static boolean newOrderConfirm(){
		return Preference.getString("preorder").equalsIgnoreCase("需要确认");
	}

	public static int getOrderConfirm(){
		// indexOf returns -1 for a label not in the list; Math.max turns that into 0, the first
		// option. The same clamp is used by every other list lookup here.
		return Math.max(Arrays.asList(new String[]{"自动下单", "仅已支付订单自动下单", "需要确认"}).indexOf(Preference.getString("preorder")),0);
	}

	public static int getDeskMax(){
		int deskmax = Utils.getIntValue(Preference.getString("deskmax"));
		// A value at or below zero falls back to 30, and anything above 300 is capped, e.g. 500
		// gives 300.
		if(deskmax<=0) deskmax = 30;
		if(deskmax>300) deskmax = 300;
		return deskmax;
	}

	public static long dateForward(){
		String scale = Preference.getString("daterange");
		long forward = 24*60*60*1000L;//一天
		// Any label not matched below keeps the one-day default; the 24-hour label also yields one
		// day.
		switch (scale){
			case "最近3天":forward = 3*24*60*60*1000L;break;
			case "最近7天":forward = 7*24*60*60*1000L;break;
			case "最近30天":forward = 30*24*60*60*1000L;break;
			case "最近24小时":forward = 1*24*60*60*1000L;break;
		}
		return forward;
	}

	//订单提示铃声
	public static int getRing(){
		int ring = Math.max(Arrays.asList(new String[] {"铃声1","铃声2","铃声3","铃声4","铃声5"}).indexOf(Preference.getString("orderring")), 0);
		return ring;
	}


	//外观颜色
	public static int appearanceColor(){
		int color =  Math.max(Arrays.asList(new String[] {"蓝色","黑色", "红色", "紫色", "绿色"}).indexOf(Preference.getString("swcolor")), 0);
		return  color;
	}
	//打印联数
	public static int getPrintMode(){
		int mode = Math.max(Arrays.asList(new String[]{"单联","双联","三联"}).indexOf( Preference.getString("printmode")), 0);
		// Adds one so the result is the number of copies, 1 to 3, rather than the list index.
		return mode+1;
	}

	public static String[] getOrderTitles(){
		int mode = Math.max(Arrays.asList(new String[]{"单联","双联","三联"}).indexOf( Preference.getString("printmode")), 0);
		String[] settings = new String[]{"first_title","duplex_title","triplet_title"};
		// One title per copy: a stored index of 1 gives two titles, read from first_title and
		// duplex_title in that order.
		String[] titles = new String[mode+1];
		for(int i=0; i<=mode; i++){
			titles[i] = Preference.getString(settings[i]);
			if(TextUtils.isEmpty(titles[i])){
				// An empty title is replaced by a generated label numbered from one, so the array
				// never holds an empty entry.
				titles[i] = "第"+(i+1)+"联";
			}

		}
		return titles;
	}

	//自动更新
	public static boolean getAutoUpdate(){
		return Preference.getBool("update");
	}

	//预订金
	public static boolean isPresetEnabled(){
		return Preference.getBool("preset");
	}
	public static boolean isTofPresetDisabled(){
		return Preference.getBool("tof_preset");
	}
	public static boolean isPrintBackretreat(){
		return Preference.getBool("print_backretreat");
	}

	public static boolean isPrintChangeDesk(){
		return Preference.getBool("print_changedesk");
	}
	
	public static boolean isOrderReckontime(){
		return Preference.getBool("reckon_time");
	}
	//按类打印
	public static boolean isPrintOrderByKind(){
		return Preference.getBool("printbykind");
	}
	//订单尾部文字
	public static String getTailoforder(){
		return Preference.getString("tail_of_order");
	}
	//预订单尾部文字
	public static String getTailofResever(){
		return Preference.getString("tail_of_resever");
	}
	
	public static boolean isPrintOrderQrcode(){
		return Preference.getBool("printorderqrcode");
	}
	public static int getPrintNetTAWOrder(){
		int  no = Math.max( Arrays.asList(new String[]{"不打印","仅打印已付款订单", "打印"}).indexOf(Preference.getString("print_nettakeaway")),0);
		return no; 
	}
	
	public static boolean isAlonePrint(){
		return Preference.getBool("alone_on_order");
	}
	//合并相同商品
	public static boolean isMegerSameGoods(){
		return Preference.getBool("meger_same_goods");
	}
	
	//下单后立即打印
	public static boolean isPrintOnOrder(){
		return Preference.getBool("print_on_order");
	}
	
	public static boolean getOrderInTime(){
		return Preference.getBool("order_intime");
	}
	
	public static boolean isPrintOnApplyPreset(){
		return Preference.getBool("print_on_preset");
	}
	
	//支付订单后的出单方式
	public static int isPrintOnPayorder(){
		return Math.max( Arrays.asList(new String[]{"不出单", "提示","自动出单"}).indexOf(Preference.getString("print_on_payorder") ),0);
	}
	//是否打印订单备注
	public static boolean isPrintOrderDescr(){
		return Preference.getBool("print_orderdescr");
	}
	
	public static int getConsumerMode(){
		return Math.max( Arrays.asList(new String[]{"必须输入人数", "外卖无须输入人数","无须输入人数"}).indexOf(Preference.getString("consumer_mode")), 0);
	}
	public static int getScanMode(){
		int  no = Math.max( Arrays.asList(new String[]{"摄像头", "扫码器或扫描枪"}).indexOf(Preference.getString("scanqr_mode")),0);
		return no; 
	}
	
	public static int getPrintBySettle(){
		int  no = Math.max( Arrays.asList(new String[]{"不打印", "仅打印线上结账的订单", "打印"}).indexOf(Preference.getString("print_bysettle")),0);
		return no; 
	}
		
	public static boolean notifyShowAll(){
		List<String> list = Arrays.asList(new String[]{"仅显示待处理订单", "显示所有订单通知"});
		// Only the exact second label gives true; a missing or unknown label gives false.
		return list.indexOf(Preference.getString("ordernotify")) ==1; 
	}
	public static boolean isF2MTipsSound(){
		return Preference.getBool("f2msound");
	}
	public static boolean isPrintSound(){
		return Preference.getBool("print_ring");
	}
	
	public static boolean isMergeByTerminal(){
		return Preference.getBool("merge_by_terminal");
	}
	//快捷命令表
	public static String[] getShortCmds(){
		// Both '|' and ';' act as separators. split drops trailing empty pieces, so "a;b;" gives
		// two commands.
		String cmds = Preference.getString("shortcmds").replace('|', ';');
		return cmds.split(";");
	}
	
	public static boolean isHideReadedMsg(){
		return Preference.getBool("hide_readed");
	}

	public static boolean isPrintConsumer(){
		return Preference.getBool("printconsumer");
	}
	
	public static boolean inputDiscountAmount(){
		return Preference.getBool("input_discount_amount");
	}
	//套餐打印标题或尾
	public static boolean isSOPrintPackage(){
		return Preference.getBool("so_print_pack");
	}
	public static boolean isSOPrintPackagePrice(){
		return Preference.getBool("so_print_packitem_price");
	}
	public static boolean isSOPrintPackageTotal(){
		return Preference.getBool("so_print_packtotal");
	}
	public static boolean isPrintPackage(){
		return Preference.getBool("print_pack");
	}
	public static boolean isPrintPackagePrice(){
		return Preference.getBool("print_packitem_price");
	}
	public static boolean isPrintPackageTotal(){
		return Preference.getBool("print_packtotal");
	}
	
	public static String getDefaultSettlementTime(){
		return Preference.getString("settlement_deftime");
	}
	//装饰屏幕 锁屏界面的说明
	public static String getLockTips(){
		return Preference.getString("lockscr_tips");
	}
	//装饰屏幕 锁屏界面的二维码对应的桌位号
	public static int getShowDeskNumber(){
		int deskno = 0;
		String deskNo = Preference.getString("lockscr_qridx");
		if(!TextUtils.isEmpty(deskNo)){
			// Converts the stored desk label to its number through LocalCacher; an empty setting
			// leaves 0.
			deskno  = LocalCacher.getDeskNo(deskNo);
				
		}
		return deskno;
	}	
	//装饰屏幕 锁屏界面模式
	public static int getLockScreenMode(){
		int ipLog = Math.max( Arrays.asList(new String[]{"显示离开状态","展示点餐二维码"}).indexOf(Preference.getString("lockscr_mode")),0);
		return ipLog;
	}	
	public static int getDishesOrderby(){
		int index = Math.max( Arrays.asList(new String[]{"名称排序","名称首字母排序","价格排序", "默认排序","推荐指数排序", "加速键排序", "积分价排序" }).indexOf(Preference.getString("dishes_orderby")),0);
		return index;
	}
	
	public static boolean isUseSoftKeyboard(){
		// Unlike the other flags, this one defaults to true when unset.
		return Preference.getBool("digi_soft_kb",true);
	}
	public static boolean isPrintOrderPrice(){
		return Preference.getBool("order_print_price");
	}
	
	public static boolean HallBackdeepColor(){
		return Preference.getBool("deep_bk");
	}
	
	public static boolean isPrintGive(){
		return Preference.getBool("printgive");
	}

	public static boolean isStripPrintInfo(){
		return Preference.getBool("no_print_brname");
	}

	public static int getQueueId(){
		int day = Preference.getInt("queue_day");
		int no = Preference.getInt("queueid");
		Calendar calendar = Calendar.getInstance();
		int date = calendar.get(Calendar.DATE);
		// A stored day that differs from today resets the counter, so numbering restarts each day.
		if(day != date){
			Preference.setSetting( "queue_day", date);
			no = 0;
		}
		no++;
		Preference.setSetting("queueid", no);
		// Day of month times 1000 plus the counter, e.g. the third call on the 12th returns 12003.
		return date*1000+no;

	}

	public static int getCashBoxType(){
		// Arrays.asList is given the labels directly as varargs here, with the same clamp to 0.
		int no = Math.max( Arrays.asList("无", "连接到主机的钱箱", "连接到打印机的钱箱").indexOf(Preference.getString("cashboxtype")),0);
		return no;
	}
	public static int getCashBoxOpenMethod(){
		int no = Math.max( Arrays.asList("广播", "串口").indexOf(Preference.getString("cashboxopenmethod")),0);
		return no;
	}
	public static String getCashboxOpenBroadcast(){
		String action = Preference.getString("cashboxopenbroadcast");
		if(TextUtils.isEmpty(action))
			action = "android.intent.cashbox_open";
		return action;
	}

	public static String getCashboxSerial(){
		return Preference.getString("cashbox_serial");
	}
	public static byte[] getCashboxOpenCmd(){
		String hex = Preference.getString("cashboxopencmd");
		if(TextUtils.isEmpty(hex))
			hex = "1B7000055F";
		// Each pair of hex digits becomes one byte, e.g. "0A0B" gives {0x0A, 0x0B}; a string of
		// odd length returns an empty array.
		if((hex.length()&1)==0){
			byte[] data = new byte[hex.length()/2];
			for(int i=0; i < data.length; i++){
				try{
					// A pair that fails to parse is skipped and its byte stays 0, so the array
					// keeps its full length.
					data[i] = (byte) Integer.parseInt(hex.substring(2*i, 2+2*i),16);
				}catch (Exception e){

				}
			}
			return data;
		}else{
			return new byte[0];
		}
	}
	public static int getCashBoxOpenOption(){
		int no = Math.max( Arrays.asList("不启用","提示", "自动打开").indexOf(Preference.getString("cashopenbox")),0);
		return no;
	}
	public static int getCashBoxNo(){
		return Preference.getInt("cashno");
	}
	public static int getCashBoxT1(){
		return Preference.getInt("cashbox_t1");
	}
	public static int getCashBoxT2(){
		return Preference.getInt("cashbox_t2");
	}
	public static int getCashboxBaudRate(){
		// An unset baud rate gives 9600; otherwise the stored integer is returned as is.
		if(TextUtils.isEmpty(Preference.getString("cashbox_baudrate")))
			return 9600;
		return Preference.getInt("cashbox_baudrate");
	}
}
