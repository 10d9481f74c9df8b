/*
 * Opens the expense screen from the statistics list and saves one entry with a name and an amount.
 * It then checks that the entry appears as the only row, with its amount negated, and that the
 * row's ieid resolves back to the name.
 */
package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import cn.evvoto.appdata.StatisticsDatasource;
import cn.evvoto.database.CheckSumFactory;

import org.json.JSONObject;
import org.junit.Test;

public class IEActivityTest extends SignedInTest {
	@Test
	public void expenseEnteredAndListed() {
		new StatisticsDatasource(act).onItemClick(item("expend_details"));
		IEActivity ie = (IEActivity) current();
		assertEquals("支出", ie.binding.TextView03.getText().toString());
		ie.binding.incomename.setText("房租");
		ie.binding.incomevalue.setText("1200");
		ie.binding.button1.performClick();
		assertEquals(1, ie.adapter.getCount());
		TextView value = ie.adapter.getView(0, null, ie.binding.incomelist).findViewById(R.id.ievalue);
		// An expense row shows the amount with a minus sign in front. The amount is formatted by
		// doubleToString, so 1200 reads as "-" followed by its formatted value.
		assertEquals("-" + CheckSumFactory.doubleToString(1200), value.getText().toString());
		assertEquals("房租", ie.adapter.getName(((JSONObject) ie.adapter.getItem(0)).optString("ieid")));
	}
}
