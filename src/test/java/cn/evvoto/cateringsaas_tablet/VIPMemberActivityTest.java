/*
 * Opens the store info screen for the branch, goes on to the membership-rule screen, creates a
 * rule named 金卡 in its name dialog, sets the add rate to 2 and saves, then reads the branch's
 * rules back from the cloud.
 */
package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;

import cn.evvoto.server.Synchronizer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class VIPMemberActivityTest extends SignedInTest {
	@Test
	public void membershipRuleSaved() throws Exception {
		BaseFragment.showWithIntArg(act, UpdateInfoActivity.class, "id", bid);
		current().getView().findViewById(R.id.fmsaas_ctrl_53).performClick();
		final VIPMemberActivity vip = (VIPMemberActivity) current();
		vip.binding.newviprule.performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		findEdit(dlg).setText("金卡");
		dlg.findViewById(R.id.btnOk).performClick();
		vip.binding.addrate.setText("2");
		vip.binding.btnsave.performClick();
		// The save reaches the cloud asynchronously, so the rule list is polled until it holds
		// exactly one rule before it is read.
		AppRun.idleUntil(() -> Synchronizer.submitVipRule(bid, null).length() == 1);
		JSONObject saved = Synchronizer.submitVipRule(bid, null).getJSONObject(0);
		assertEquals("金卡", saved.getString("name"));
		assertEquals(1, saved.getInt("id"));
		assertEquals(2.0, saved.getDouble("addrate"), 0);
	}

	/**
	 * Takes the last child of the dialog's frmcontent as the name field; the cast fails if that
	 * child is not an EditText.
	 */
	static EditText findEdit(Dialog dlg) {
		android.view.ViewGroup frm = dlg.findViewById(R.id.frmcontent);
		return (EditText) frm.getChildAt(frm.getChildCount() - 1);
	}
}
