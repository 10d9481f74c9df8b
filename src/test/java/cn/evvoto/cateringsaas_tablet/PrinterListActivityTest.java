package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cn.evvoto.uicomponent.PrinterSearcher;

import org.junit.Test;

import standin.NetReceiptPrinter;

/** E10 a LAN printer found by 扫描, given a new IP by 设置IP, picked and listed. */
public class PrinterListActivityTest extends SignedInTest {
	@Test
	public void printerFoundSetUpAndListed() throws Exception {
		try (NetReceiptPrinter printer = new NetReceiptPrinter(0)) {
			System.setProperty(PrinterSearcher.SEARCH_ADDRESS_KEY, printer.searchAddress());
			PrintingTest.settings(act, "打印机配置");
			PrinterListActivity list = (PrinterListActivity) current();
			assertNull(list._dataSource.getItemObject("0"));
			act.findViewById(R.id.button1).performClick();
			AppRun.settle();
			act.findViewById(R.id.btnscan).performClick();
			Thread.sleep(200); // the dialog opens its UDP port on a thread of its own
			HallRun.press("刷新");
			AppRun.settle();
			Rows.tap(act, "127.0.0.1");
			EditText ip = HallRun.find(HallRun.top(), EditText.class);
			assertEquals("127.0.0.1", ip.getText().toString());
			ip.setText("127.0.0.9");
			HallRun.press("设置IP");
			Thread.sleep(5000); // the set-up waits ten seconds, then searches again
			AppRun.idleUntil(() -> AppRun.texts(HallRun.top()).contains("127.0.0.9"));
			Rows.tap(act, "127.0.0.9");
			HallRun.press("确定");
			assertEquals("127.0.0.9", ((EditText) act.findViewById(R.id.address)).getText().toString());
			act.findViewById(R.id.btnSave).performClick();
			list = (PrinterListActivity) current();
			assertTrue(list._dataSource.getItemObject("0").title.contains("新建打印机"));
			assertEquals("127.0.0.9", list._dataSource.getItemObject("0").description);
		}
	}
}
