package cn.evvoto.cateringsaas_tablet;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

/**
 * A customer's "call service" (a push of target 16 with the table) is counted on the board's
 * badge and listed with its table until it is tapped away.
 */
public class CallServiceTest extends AppTest {
	@Test
	public void callServiceListed() throws Exception {
		String phone = AppRun.newAccount("13900000037", true);
		MainActivity main = AppRun.openMain(phone);
		AppRun.settle();
		TextView badge = main.findViewById(R.id.textView38);

		// B28 the push client hands table 5's call to the application
		FMApplication.onPushNotify((16L << 32) | 5);
		AppRun.idleUntil(() -> badge.getVisibility() == View.VISIBLE && "1".contentEquals(badge.getText()));
		main.findViewById(R.id.button19).performClick();
		AppRun.idle();
		HallRun.tapItem("呼叫服务: 5号 ");
		AppRun.idleUntil(() -> badge.getVisibility() != View.VISIBLE);
		main.findViewById(R.id.button19).performClick();
		AppRun.idle();
		AppRun.idleUntil(() -> AppRun.dialogText().contains("没有待处理的订单和消息."));
	}
}
