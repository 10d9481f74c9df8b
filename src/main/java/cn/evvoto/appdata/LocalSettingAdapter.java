/*
 * Builds the local settings screen: the constructor writes one long descriptor string of grouped
 * setting entries, passes it to parseTitleString, and then lays the values stored in Preference
 * over the parsed items. Switch flips, edits and combo choices are written straight back to
 * Preference under the item's key. Choosing the cash-box type or opening method turns the
 * dependent cash-box rows on or off and refreshes the list. Choosing a notification ring plays it
 * as a sample.
 */
package cn.evvoto.appdata;

import android.serialport.SerialPortFinder;
import android.text.TextUtils;

import cn.evvoto.TTSReporter;
import cn.evvoto.cateringsaas_tablet.BaseActivity;
import cn.evvoto.cateringsaas_tablet.Preference;
import cn.evvoto.media.SoundMgr;
import cn.evvoto.uicomponent.SettingViewAdapter;

public class LocalSettingAdapter extends SettingViewAdapter {
	public LocalSettingAdapter(BaseActivity context) {
		super(context);
		// The serial choices start with "无", so the list is never empty. Each device path found is
		// added after a comma: devices /dev/ttyS0 and /dev/ttyS1 give "无,/dev/ttyS0,/dev/ttyS1".
		// If scanning throws, only "无" remains.
		String serial = "无";
		try {
			SerialPortFinder finder = new SerialPortFinder();
			String[] sds = finder.getAllDevicesPath();
			for (String s : sds) {
				serial += ("," + s);
			}
		} catch (Exception ex) {

		}
		// "|title;" opens a group and "|;" closes it. Each entry reads key:{label$kind...}, and
		// its key is also the Preference key. For $c entries the choices sit in brackets, and the
		// cashboxtype branches in onComboBoxSelected rely on their order.
		String title = "|本机设置;"
				+ "deskmax:{台数$D:30};"
				+ "preset:{启用预置商品功能$s};"
				+ "deep_bk:{深色大厅背景$s};"
				+ "tof_preset:{外卖单不添加预置商品$s};"
				+ "settlement_deftime:{默认结算时间$m};"
				+ "reckon_time:{启用订单计时$s};"
				+ "order_intime:{订单收入以收款时间为准$s};"
		        + "input_discount_amount:{设置优惠金额时输入实收金额$s};"
				+ "consumer_mode:{开台输入人数$c:[必须输入人数,外卖无须输入人数,无须输入人数]};"
				+ "scanqr_mode:{扫码模式$c:[摄像头,扫码器或扫描枪]};"
				+ "allretreathide:{订单商品列表中不显示已退$s};"
				+ "dishes_orderby:{商品视图顺序$c:[名称排序,名称首字母排序,价格排序,默认排序,推荐指数排序,加速键排序,积分价排序]};"
				+ "|;"
				+ "|通知;"
				+ "ringforneworder:{新订单声音通知$s};"
				+ "f2msound:{扫码收款播报$s};"
				+ "ttsreport:{语音播报$s};"
				+ "hide_readed:{不显示已读消息$s};"
				+ "orderring:{通知铃声$c:[铃声1,铃声2,铃声3,铃声4,铃声5]};"
				+ "print_ring:{打印状态提示音$s};"
				+ "|;"
				+ "|手机点单和网络订单;"
				+ "ordernotify:{订单通知$c:[仅显示待处理订单,显示所有订单通知]};"
				+ "preorder:{新订单下单$c:[自动下单,仅已支付订单自动下单,需要确认]};"
				+ "print_nettakeaway:{外卖自动打印账单$c:[不打印,仅打印已付款订单,打印]};"
				+ "|;"
				+ "|账单打印;"
				+ "print_bysettle:{结账时打印账单$c:[不打印,仅打印线上结账的订单,打印]};"
				+ "printbykind:{打印账单时分类$s};"
				+ "meger_same_goods:{打印账单时合并相同商品$s};"
				+ "printorderqrcode:{打印账单二维码$s};"
			    + "print_orderdescr:{打印订单备注$s};"
				+ "print_pack:{打印套餐内容$s};"
				+ "print_packitem_price:{打印套餐内价格$s};"
				+ "print_packtotal:{打印套餐总价$s};"
				+ "tail_of_order:{账单尾语$e};"
		        + "tail_of_resever:{预约单尾语$e};"
				+ "|;"
				+ "|出单设置;"
				+ "printmode:{出单模式$c:[单联,双联,三联]};"
				+ "first_title:{一联标题$e};"
				+ "duplex_title:{二联标题$e};"
				+ "triplet_title:{三联标题$e};"
				+ "printgive:{打印赠品标识$s};"
				+ "no_print_brname:{精简出单信息$s};"
				+ "order_print_price:{出单时打印价格$s};"
				+ "merge_by_terminal:{合并相同终端商品$s};"
				+ "print_on_preset:{预置商品下单时自动出单$s};"
				+ "print_on_payorder:{订单结账时出单$c:[不出单,提示,自动出单]};"
				+ "print_on_order:{商品下单时出单(不含预置)$s};"
				+ "alone_on_order:{每项商品打印独立指令单$s};"
				+ "print_backretreat:{退货时打印指令单$s};"
				+ "print_changedesk:{换台时打印指令单$s};"
				+ "printconsumer:{出单时打印人数$s};"
				+ "shortcmds:{快捷指令$e};"
				+ "so_print_pack:{打印套餐内容$s};"
				+ "so_print_packitem_price:{打印套餐内价格$s};"
				+ "so_print_packtotal:{打印套餐总价$s};"
				+ "|;"
				+ "|钱箱设置;"
				+ "cashboxtype:{钱箱连接类型$c:[无,连接到主机的钱箱,连接到打印机的钱箱]};"
				+ "cashboxopenmethod:{连接到主机的钱箱打开方式$c:[广播,串口]};"
				+ "cashbox_serial:{选择串口$c:[" + serial + "]};"
				+ "cashboxopenbroadcast:{广播内容:$e:android.intent.cashbox_open};"
				+ "cashbox_baudrate:{串口波特率:$D:9600};"
				+ "cashboxopencmd:{串口指令:$e:1B7000055F};"
				+ "cashopenbox:{现金收款时打开钱箱$c:[不启用,提示,自动打开]};"
				+ "cashno:{钱箱编号(默认0):$D};"
				+ "cashbox_t1:{电磁脉冲闭合时间:$D};cashbox_t2:{电磁脉冲等待时间:$D};"
				+ "|;"
				+ "|锁屏设置;"
				+ "lockscr_tips:{锁屏界面提示语$e};"
				+ "lockscr_mode:{锁屏界面内容$c:[显示离开状态,展示点餐二维码]};"
				+ "lockscr_qridx:{选择桌台二维码$K};"
				+ "|;"
				+ "|其他设置;"
				+ "digi_soft_kb:{输入数额时使用软键盘$s};"
				+ "update:{启用自动更新$s};"
		+ "";
		// loadSetting walks titleList, so the descriptor must be parsed first.
		parseTitleString(title);
		loadSetting();
	}

	/**
	 * Items with a null key are skipped, and so are keys with no stored value. Switch items go
	 * through Boolean.parseBoolean, so any text but "true" (ignoring case) turns them off. Other
	 * items take the stored string as their description unless it is empty, which keeps the parsed
	 * text.
	 */
	private void loadSetting() {
		for (SettingItem item : titleList) {
			if (item.key != null) {
				String value = Preference.getString(item.key);
				if (value != null) {
					if (item.switchrightView) {
						item.switchValue = Boolean.parseBoolean(value);
					} else if (!TextUtils.isEmpty(value)) {
						item.description = value;
					}
				}
			}
		}
	}

	@Override
	public void onSwitchChange(SettingItem item, boolean value) {
		Preference.setSetting(item.key, value);
		// Turning voice reports on or off speaks a confirmation of the new state.
		if (item.key.equals("ttsreport")) {
			TTSReporter.say(value ? "语音播报已开启" : "语音播报已关闭");
		}
	}

	@Override
	public void onEditCompleted(SettingItem item, String newValue) {
		Preference.setSetting(item.key, newValue);
	}

	@Override
	public void onComboBoxSelected(SettingItem item, int _index, String newValue) {
		// The option text, not the index, is stored. loadSetting later restores it as the
		// description, and the "广播" test below reads that description.
		Preference.setSetting(item.key, newValue);
		if (item != null) {
			switch (item.key) {
			// The indexes follow the descriptor's order: 0 none, 1 host box, 2 printer box. None
			// disables every dependent row. Host enables the method picker and cashopenbox, then
			// either the broadcast row or the serial trio. Printer enables cashopenbox, cashno and
			// the two pulse timings.
			case "cashboxtype":
				if (_index == 0) {
					// 无钱箱的情况
					setItemEnabled("cashboxopenmethod", false, false);
					setItemEnabled("cashbox_serial", false, false);
					setItemEnabled("cashboxopenbroadcast", false, false);
					setItemEnabled("cashbox_baudrate", false, false);
					setItemEnabled("cashboxopencmd", false, false);
					setItemEnabled("cashopenbox", false, false);
					setItemEnabled("cashno", false, false);
					setItemEnabled("cashbox_t1", false, false);
					setItemEnabled("cashbox_t2", false, false);
				} else if (_index == 1) {
					setItemEnabled("cashboxopenmethod", true, false);
					// This reads the picker's current value, so switching back to a host box
					// brings back whichever method was chosen last.
					if (getItemObject("cashboxopenmethod").description.equals("广播")) {
						// 广播型钱箱
						setItemEnabled("cashbox_serial", false, false);
						setItemEnabled("cashboxopenbroadcast", true, false);
						setItemEnabled("cashbox_baudrate", false, false);
						setItemEnabled("cashboxopencmd", false, false);
					} else {
						// 串口型钱箱
						setItemEnabled("cashbox_serial", true, false);
						setItemEnabled("cashboxopenbroadcast", false, false);
						setItemEnabled("cashbox_baudrate", true, false);
						setItemEnabled("cashboxopencmd", true, false);
					}
					setItemEnabled("cashopenbox", true, false);
					setItemEnabled("cashno", false, false);
					setItemEnabled("cashbox_t1", false, false);
					setItemEnabled("cashbox_t2", false, false);
				} else if (_index == 2) {
					setItemEnabled("cashboxopenmethod", false, false);
					setItemEnabled("cashbox_serial", false, false);
					setItemEnabled("cashboxopenbroadcast", false, false);
					setItemEnabled("cashbox_baudrate", false, false);
					setItemEnabled("cashboxopencmd", false, false);
					setItemEnabled("cashopenbox", true, false);
					setItemEnabled("cashno", true, false);
					setItemEnabled("cashbox_t1", true, false);
					setItemEnabled("cashbox_t2", true, false);
				}
				notifyDataSetChanged();
				break;
			case "cashboxopenmethod":
				// Any value other than "广播" is treated as serial.
				if (newValue.equals("广播")) {
					// 广播型钱箱
					setItemEnabled("cashbox_serial", false, false);
					setItemEnabled("cashboxopenbroadcast", true, false);
					setItemEnabled("cashbox_baudrate", false, false);
					setItemEnabled("cashboxopencmd", false, false);
				} else {
					// 串口型钱箱
					setItemEnabled("cashbox_serial", true, false);
					setItemEnabled("cashboxopenbroadcast", false, false);
					setItemEnabled("cashbox_baudrate", true, false);
					setItemEnabled("cashboxopencmd", true, false);
				}
				notifyDataSetChanged();
				break;
			case "orderring":
				// The index picks the ring, so 0 plays 铃声1.
				SoundMgr.testRingTips(_index);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onItemClick(SettingItem item) {

	}

	@Override
	public void onButtonClick(SettingItem item) {

	}

	@Override
	public SettingItem getObject(String path, SettingItem si) {
		return si;
	}
}
