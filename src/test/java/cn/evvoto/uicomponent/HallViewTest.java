package cn.evvoto.uicomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A floor plan with a table turned half round (its matrix holds -0.0) is saved in the same text
 * it was loaded from.
 */
@RunWith(RobolectricTestRunner.class)
public class HallViewTest
{
	@Test
	public void tableTurnedHalfRoundIsSaved() throws Exception
	{
		// -1, -0, 300 / 0, -1, 200 / 0, 0, 1 in the stored base-62 float bits
		String[] m = { "-1bevyE", "-2lkCB2", "1eJKc8", "0", "-1bevyE", "1eoinC", "0", "0", "1a672o" };
		JSONObject table = new JSONObject().put("i", 0).put("n", 1);
		for (int j = 0; j < m.length; j++)
			table.put("" + j, m[j]);
		JSONObject hall = new JSONObject().put("w", 600).put("h", 400).put("o", new JSONArray().put(table));

		HallView view = new HallView(RuntimeEnvironment.getApplication());
		assertTrue(view.loadData("大厅", hall));
		JSONObject saved = new JSONObject(view.getData()).getJSONArray("o").getJSONObject(0);
		for (int j = 0; j < m.length; j++)
			assertEquals("" + j, m[j], saved.getString("" + j));
	}
}
