package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;

import com.welderen.pushsrv.VsyPushSrvWork;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PushServer;

/**
 * From the store screen's 店员 entry: a clerk account is created (after the user name rule
 * refuses a short one), given a level and a permission, disabled by its switch, renamed (it stays
 * disabled) and deleted. The owner makes itself the 总台 that receives pushes: this tablet's push
 * client signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkersScreenTest {
	static PushServer push;

	@BeforeClass
	public static void hosts() throws Exception {
		AppRun.startCloud();
		push = new PushServer(0);
		System.setProperty(VsyPushSrvWork.PUSH_ADDRESS_KEY, push.address());
	}

	@AfterClass
	public static void stop() throws Exception {
		AppRun.stopAll();
		push.close();
	}

	static View view(MainActivity main, int id) {
		return main.currentScreen().getView().findViewById(id);
	}

	@Test
	public void clerkCreatedDisabledRenamedDeletedOwnerMadePusher() throws Exception {
		String phone = AppRun.newAccount("13900000021", true);
		MainActivity main = AppRun.openMain(phone);
		AppRun.idleUntil(() -> LocalCacher.workers != null);
		int bid = CheckSumFactory.getBranchId();

		AppRun.clickRow(main.findViewById(R.id.leftbar), "设置");
		AppRun.clickRow((ListView) view(main, R.id.settingView1), "门店设置");
		AppRun.clickRow((ListView) view(main, R.id.settingView1), phone);
		view(main, R.id.fmsaas_ctrl_47).performClick();
		AppRun.idle();
		assertTrue(main.currentScreen() instanceof WorkersActivity);
		assertTrue(AppRun.texts(view(main, R.id.settingView1)).contains(phone + "(管理员)"));

		AppRun.click(main, "新建店员");
		assertFalse(view(main, R.id.setbar).isEnabled()); // no id yet: it can't be the store's 总台
		((EditText) view(main, R.id.workerinfo)).setText("小王");
		((EditText) view(main, R.id.workername)).setText("clerk");
		((EditText) view(main, R.id.workerpwd)).setText("secret2");
		view(main, R.id.btnSubmit).performClick();
		assertTrue(AppRun.dialogText().contains("用户名长度不合法,应为6~20"));
		AppRun.click(main, "好");
		((EditText) view(main, R.id.workername)).setText("clerk01");
		view(main, R.id.btnSubmit).performClick();
		AppRun.idleUntil(() -> main.currentScreen() instanceof WorkersActivity);
		ListView list = (ListView) view(main, R.id.settingView1);
		AppRun.idleUntil(() -> AppRun.texts(list).contains("小王(子账号)\n已启用"));
		JSONObject clerk = LocalCacher.getWorkersFor(bid).getJSONObject(1);
		int wid = clerk.getInt("id");
		assertEquals("clerk01", clerk.getString("username"));

		// opened again: made a business manager (level 3) allowed to audit purchases (permission bits 0 and 3)
		AppRun.clickRow(list, "小王");
		for (int id : new int[] { R.id.chkbusiness, R.id.opencus, R.id.auditpur })
			view(main, id).performClick();
		view(main, R.id.btnSubmit).performClick();
		AppRun.idleUntil(() -> main.currentScreen() instanceof WorkersActivity && LocalCacher.getWorkerObject(wid).optInt("level") == 3);
		assertEquals(1 | 1 << Permission.PERMISSION_AUDIT_PURCHASE, LocalCacher.getWorkerObject(wid).optInt("permission"));

		// the row's switch disables the account at the cloud
		ListView workers = (ListView) view(main, R.id.settingView1);
		View row = null;
		for (int i = 0; row == null; i++)
			if (AppRun.texts(workers.getAdapter().getView(i, null, workers)).contains("小王"))
				row = workers.getAdapter().getView(i, null, workers);
		row.findViewById(R.id.itemSwitch).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		AppRun.idleUntil(() -> LocalCacher.getWorkerObject(wid).optInt("disable") == 1);

		// opened again: renamed, it stays disabled; then it is deleted
		AppRun.clickRow(workers, "小王");
		((EditText) view(main, R.id.workerinfo)).setText("小王二");
		view(main, R.id.btnSubmit).performClick();
		AppRun.idleUntil(() -> main.currentScreen() instanceof WorkersActivity && AppRun.texts(view(main, R.id.settingView1)).contains("小王二(子账号)\n已禁用"));
		AppRun.clickRow((ListView) view(main, R.id.settingView1), "小王二");
		view(main, R.id.btnDelete).performClick();
		AppRun.idleUntil(() -> main.currentScreen() instanceof WorkersActivity);
		assertNull(LocalCacher.getWorkerObject(wid));
		assertFalse(AppRun.texts(view(main, R.id.settingView1)).contains("小王"));

		// the owner's own row: it becomes the branch's 总台 and this tablet's push client signs in
		AppRun.clickRow((ListView) view(main, R.id.settingView1), phone);
		view(main, R.id.setbar).performClick();
		AppRun.idleUntil(() -> LocalCacher.getBranchPusher(bid) == CheckSumFactory.getWorkerId());
		assertTrue(push.waitForClient(CheckSumFactory.getWorkerId(), 15000));
	}
}
