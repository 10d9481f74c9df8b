package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cn.evvoto.appdata.SettingDataSource;

import org.junit.Test;

public class PrinterListActivityTest extends SignedInTest {
	@Test
	public void printerAddedAndListed() {
		new SettingDataSource(act).onItemClick(item("printer_setting"));
		PrinterListActivity list = (PrinterListActivity) current();
		assertNull(list._dataSource.getItemObject("0"));
		list.getView().findViewById(R.id.button1).performClick();
		NewLanPrinterActivity editor = (NewLanPrinterActivity) current();
		((EditText) editor.getView().findViewById(R.id.printername)).setText("前台");
		((EditText) editor.getView().findViewById(R.id.address)).setText("127.0.0.1:9100");
		editor.getView().findViewById(R.id.btnSave).performClick();
		list = (PrinterListActivity) current();
		assertTrue(list._dataSource.getItemObject("0").title.contains("前台"));
		assertEquals("127.0.0.1:9100", list._dataSource.getItemObject("0").description);
	}
}
