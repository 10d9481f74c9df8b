/*
 * Shows detail rows parsed from a content string. Each caller sets the static content and opens
 * this fragment with its header map as arguments, and the integer "flag" argument selects how
 * TurnoversDetailsAdapter presents the rows.
 */
package cn.evvoto.cateringsaas_tablet;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.evvoto.appdata.TurnoversDetailsAdapter;

import com.welderen.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class MenusActivity extends BaseFragment {
	/**
	 * Static handoff, set just before the fragment is shown and read in onFragmentCreate; because
	 * it is shared, the most recent call wins.
	 */
	static String content = "";
	TurnoversDetailsAdapter _Adapter = null;

	public static void showItemDetails(Activity activity, Map<String, Object> header, String contents) {
		content = contents;
		showWithArgs((FragmentActivity) activity, MenusActivity.class, header);
	}

	public static void showItemDetails(Fragment fragment, Map<String, Object> header, String contents) {
		content = contents;
		showWithArgs(fragment.getActivity(), MenusActivity.class, header);
	}

	public static void showCommonLists(Activity activity, String contents) {
		Map<String, Object> header = new HashMap<String, Object>();
		// Flag "5" marks the common-list mode, for example when a plain list is shown with no
		// other header.
		header.put("flag", "5");
		showItemDetails(activity, header, contents);
	}

	public static void showCommonLists(Fragment fragment, String contents) {
		showCommonLists(fragment.getActivity(), contents);
	}

	@Override
	protected void onFragmentCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_menus);
		ListView listView = (ListView) findViewById(R.id.listview);

		// Null or empty content closes the screen before any adapter is built.
		if(TextUtils.isEmpty(content)) {
			finish();
			return;
		}

		// A missing flag defaults to "0".
		int flag = Utils.getIntValue(getStringArg("flag", "0"));
		_Adapter = new TurnoversDetailsAdapter(getActivity(), content, flag);
		listView.setAdapter(_Adapter);
		// The adapter also handles row clicks.
		listView.setOnItemClickListener(_Adapter);
	}
}
