/*
 * Switches a new store to the second entry of the store-type spinner, after which the store form
 * shows a customer list instead of desks, and then adds, saves and deletes customers through that
 * list. openStore walks 设置 → 门店设置 → the store named by the account phone. view looks ids up in
 * whichever screen is current, so references must be fetched again after each navigation. Saved
 * customers live in the branch's deskmap JSON as objects with n for the name and i for the number.
 */
package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * A store switched to 批发/零售 keeps a customer list instead of desks: a customer is refused
 * without contact and phone, then added, saved with the store (the cloud numbers it) and deleted
 * at the cloud.
 */
public class CustomerListTest extends AppTest {
	static View view(MainActivity main, int id) {
		return main.currentScreen().getView().findViewById(id);
	}

	static void openStore(MainActivity main, String name) {
		AppRun.clickRow(main.findViewById(R.id.leftbar), "设置");
		AppRun.clickRow((ListView) view(main, R.id.settingView1), "门店设置");
		AppRun.clickRow((ListView) view(main, R.id.settingView1), name);
	}

	static void press(Dialog d, String text) {
		AppRun.find(d.getWindow().getDecorView(), text).performClick();
		// Idling lets the dialog's click handlers, and any message dialog they open, run before
		// the next step looks for it.
		AppRun.idle();
	}

	@Test
	public void customerAddedSavedAndDeleted() throws Exception {
		String phone = AppRun.newAccount("13900000027", true);
		MainActivity main = AppRun.openMain(phone);
		int bid = CheckSumFactory.getBranchId();
		openStore(main, phone);
		((Spinner) view(main, R.id.ctlstoretype)).setSelection(1);
		((EditText) view(main, R.id.mallAddress)).setText("批发市场3号");
		view(main, R.id.btnSubmit).performClick();
		AppRun.idleUntil(() -> main.currentScreen() instanceof MallActivity);
		// The spinner's second entry is stored as store type 1.
		assertEquals(1, LocalCacher.getStoreType());

		openStore(main, phone);
		assertTrue(AppRun.texts(main).contains("客户列表"));
		view(main, R.id.deskfrm).performClick();
		AppRun.idle();
		view(main, R.id.btnadd).performClick();
		Dialog form = ShadowDialog.getLatestDialog();
		((EditText) form.findViewById(R.id.edtName)).setText("东城超市");
		press(form, "好");
		assertTrue(AppRun.dialogText().contains("填写不完整, 请填写客户名、联系人和电话!"));
		press(ShadowDialog.getLatestDialog(), "好");
		((EditText) form.findViewById(R.id.edtCon)).setText("李经理");
		((EditText) form.findViewById(R.id.edtPh)).setText("13700000000");
		press(form, "好");
		// Only the complete form closes; the incomplete attempt left the same dialog open, so its
		// fields are filled in again.
		assertTrue(!form.isShowing());
		view(main, R.id.btnsave).performClick();
		AppRun.idle();
		view(main, R.id.btnSubmit).performClick();
		AppRun.idleUntil(() -> main.currentScreen() instanceof MallActivity);
		JSONArray customers = new JSONArray(LocalCacher.getBranchObject(bid).getString("deskmap"));
		assertEquals("东城超市", customers.getJSONObject(0).getString("n"));
		// The number is assigned on save, so a positive i shows the customer went through the
		// cloud and not only into the local list.
		assertTrue(customers.getJSONObject(0).optInt("i") > 0);

		openStore(main, phone);
		view(main, R.id.deskfrm).performClick();
		AppRun.idle();
		ListView list = (ListView) view(main, R.id.deskslist);
		AppRun.clickRow(list, "东城超市");
		// The row tap opens a dialog, which is cancelled so that only the delete button acts.
		press(ShadowDialog.getLatestDialog(), "取消");
		view(main, R.id.btndel).performClick();
		// Deletion reaches the cache asynchronously, so the test waits until deskmap is an empty
		// array.
		AppRun.idleUntil(() -> LocalCacher.getBranchObject(bid).optString("deskmap").equals("[]"));

		// a customer not yet saved is deleted from the list alone, with no wait left showing
		view(main, R.id.btnadd).performClick();
		form = ShadowDialog.getLatestDialog();
		((EditText) form.findViewById(R.id.edtName)).setText("西城超市");
		((EditText) form.findViewById(R.id.edtCon)).setText("王经理");
		((EditText) form.findViewById(R.id.edtPh)).setText("13700000001");
		press(form, "好");
		AppRun.clickRow(list, "西城超市");
		press(ShadowDialog.getLatestDialog(), "取消");
		view(main, R.id.btndel).performClick();
		// There is no cache change to wait for here, because the unsaved customer never reached
		// the cloud; settling and checking the list count is enough.
		AppRun.settle();
		assertEquals(0, list.getCount());
	}
}
