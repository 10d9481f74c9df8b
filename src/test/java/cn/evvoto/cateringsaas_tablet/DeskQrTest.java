package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Paint;
import android.graphics.Rect;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPaint;

/**
 * The store screen's 桌台二维码: with no desk ticked it asks for one; two desks named by the
 * format "A$1" become two QR card images in the gallery.
 */
@Config(shadows = DeskQrTest.MeasuringPaint.class)
public class DeskQrTest extends AppTest {
	/**
	 * Robolectric's Paint leaves text bounds empty, and the card fits its texts by growing the
	 * font until they fill their area: text here measures one text size per character.
	 */
	@Implements(Paint.class)
	public static class MeasuringPaint extends ShadowPaint {
		@Implementation
		protected void getTextBounds(String text, int start, int end, Rect bounds) {
			bounds.set(0, (int) -getTextSize(), (int) ((end - start) * getTextSize()), 0);
		}
	}


	static View view(MainActivity main, int id) {
		return main.currentScreen().getView().findViewById(id);
	}

	@Test
	public void cardsForTickedDesksSaved() throws Exception {
		String phone = AppRun.newAccount("13900000023", true);
		MainActivity main = AppRun.openMain(phone);
		AppRun.clickRow(main.findViewById(R.id.leftbar), "设置");
		AppRun.clickRow((ListView) view(main, R.id.settingView1), "门店设置");
		AppRun.clickRow((ListView) view(main, R.id.settingView1), phone);
		view(main, R.id.fmsaas_ctrl_51).performClick();
		AppRun.idle();
		assertTrue(main.currentScreen() instanceof DeskqrActivity);

		AppRun.click(main, "生成");
		assertTrue(AppRun.dialogText().contains("请勾选要生成的桌台"));
		AppRun.click(main, "好");

		((EditText) view(main, R.id.edtfmt)).setText("A$1");
		view(main, R.id.alldesks).performClick();
		AppRun.idle();
		GridView grid = AppRun.first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class);
		for (int i : new int[] { 1, 2 })
			grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
		AppRun.click(main, "好");
		AppRun.click(main, "生成");
		AppRun.idleUntil(() -> AppRun.dialogText().contains("已保存至相册"));

		List<String> names = new ArrayList<>();
		for (ShadowContentResolver.InsertStatement s : shadowOf(main.getContentResolver()).getInsertStatements()) {
			ContentValues v = s.getContentValues();
			if (s.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI))
				names.add(v.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
		}
		assertEquals("[1号桌.png, 2号桌.png]", names.toString());
	}
}
