/*
 * Shows a list of option groups, each with a name ("n"), a flag mask ("m") and a list of choices
 * ("d"), and tracks which choices the user picks. Each group row hosts a horizontal
 * AdvOptionAdapter, and its tag callback writes the picked choice text into resultsolt, a grid of
 * one string slot per choice per group. In edit mode the row also shows two flag checkboxes, whose
 * shared listener rewrites "m", and buttons that add a choice or delete the whole group. The query
 * methods then read that shared state: getResult returns the edited JSON, getSelectedResult joins
 * the filled slots, and getUncheckedMustOptions finds a group with flag bit 1 that has no slot
 * filled.
 */
package cn.evvoto.appdata;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.uicomponent.DynamicUi;

import org.json.JSONArray;
import org.json.JSONObject;

public class OptionAdapter extends BaseAdapter {
    /**
     * Used for inflating rows, showing dialogs and creating the per-row layout manager and
     * AdvOptionAdapter.
     */
    FragmentActivity mActivity=null;
    JSONArray optionItems = new JSONArray();
    /**
     * One row per group and one slot per choice; a slot holds the choice text once the tag
     * callback records it, otherwise null.
     */
    String[][] resultsolt = new String[0][0];
    boolean beditMode = false;

    /**
     * Shared by both checkboxes of every row, so all row state comes from view tags: the group
     * JSON, the partner checkbox and this box's bit value.
     */
    static CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            try {
                JSONObject item = (JSONObject) compoundButton.getTag(R.id.tag_item);
                CheckBox pair = (CheckBox) compoundButton.getTag(R.id.tag_pair);
                int value = (int) compoundButton.getTag(R.id.tag_flag);
                int otherval = (int) pair.getTag(R.id.tag_flag);
                // Any existing "m" is cleared before the new mask is stored.
                while (item.has("m")) {
                    item.remove("m");
                }
                // Combines both boxes into one mask, e.g. ckMust checked (bit 1) with ckMulti
                // unchecked gives 1, and both checked gives 3; a missing tag throws and is
                // ignored, leaving "m" unchanged.
                item.put("m", (compoundButton.isChecked() ? value : 0) | (pair.isChecked() ? otherval : 0));
            } catch (Exception ex) {
            }
        }
    };

    public OptionAdapter(FragmentActivity activity, JSONArray array, boolean editMode) {
        // A null array is replaced with an empty one, so later loops see a length of 0 and never
        // null.
        optionItems = array == null ? new JSONArray() : array;
        // Slots are sized from the array before any view is built, because the tag callback and
        // the result methods index into them.
        initSlot();
        beditMode = editMode;
        mActivity=activity;
    }

    /**
     * Rebuilds resultsolt to match optionItems; every earlier pick is dropped.
     */
    void initSlot() {
        resultsolt = new String[optionItems.length()][];
        for (int i = 0; i < optionItems.length(); i++) {
            try {
                JSONObject _item = optionItems.optJSONObject(i);
                JSONArray values = _item.optJSONArray("d");
                // If a group or its "d" array is missing, the exception is swallowed and that row
                // stays null.
                resultsolt[i] = new String[values.length()];
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public int getCount() {
        return optionItems.length();
    }

    @Override
    public Object getItem(int i) {
        return optionItems.optJSONObject(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Returns false without adding anything when a group with the same name already exists.
     */
    public boolean addNewItem(String name) {
        for (int i = 0; i < optionItems.length(); i++) {
            String item = optionItems.optJSONObject(i).optString("n");
            if (name.equals(item)) {
                return false;
            }
        }
        // A new group starts with flags 0 and a single choice entry.
        JSONObject obj = new JSONObject();
        JSONArray d = new JSONArray();
        d.put("缺省");
        try {
            obj.put("n", name);
            obj.put("m", 0);
            obj.put("d", d);
            optionItems.put(obj);
        } catch (Exception ex) {
        }
        notifyDataSetChanged();
        return true;
    }

    /**
     * Receives the group index as the tag that getView passes to each AdvOptionAdapter, plus the
     * choice position, and copies that choice's text into the matching slot.
     */
    AdvOptionAdapter.onTagClickListener tagclklis = new AdvOptionAdapter.onTagClickListener() {
        @Override
        public void onTagClick(Object tag, int position) {
            try {
                int index = (int) tag;
                JSONObject _obj = optionItems.optJSONObject(index);
                JSONArray itemsarray = _obj.optJSONArray("d");
                resultsolt[index][position] = itemsarray.optString(position);
            } catch (Exception ex) {
            }
        }
    };

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = mActivity.getLayoutInflater().inflate(R.layout.advoption_items, null);
        }
        final JSONObject item = optionItems.optJSONObject(i);
        final String name = item.optString("n");
        final JSONArray values = item.optJSONArray("d");
        TextView kindname = view.findViewById(R.id.kindname);
        final AdvOptionAdapter _adapter;
        CheckBox ckMust = view.findViewById(R.id.ckMust);
        CheckBox ckMulti = view.findViewById(R.id.ckMulti);
        RecyclerView listview = view.findViewById(R.id.options);
        final Button btnadd = view.findViewById(R.id.btnadd);
        final Button btndel = view.findViewById(R.id.btndel);
        final int position = i;
        // The saved mask drives both the checkbox states and the child adapter.
        int flags = item.optInt("m");
        if (beditMode) {
            ckMust.setTag(R.id.tag_pair, ckMulti);
            ckMust.setTag(R.id.tag_flag, 1);
            ckMust.setTag(R.id.tag_item, item);
            ckMulti.setTag(R.id.tag_pair, ckMust);
            ckMulti.setTag(R.id.tag_flag, 2);
            ckMulti.setTag(R.id.tag_item, item);
            ckMust.setVisibility(View.VISIBLE);
            ckMulti.setVisibility(View.VISIBLE);
            // Listeners are attached before setChecked, so restoring the saved state also runs
            // checkedListener and rewrites "m" from both boxes.
            ckMust.setOnCheckedChangeListener(checkedListener);
            ckMulti.setOnCheckedChangeListener(checkedListener);
            ckMust.setChecked((flags & 1) != 0);
            ckMulti.setChecked((flags & 2) != 0);
            btnadd.setVisibility(View.VISIBLE);
            btndel.setVisibility(View.VISIBLE);
        } else {
            ckMulti.setVisibility(View.GONE);
            ckMust.setVisibility(View.GONE);
            btnadd.setVisibility(View.GONE);
            btndel.setVisibility(View.GONE);
        }
        kindname.setText(name + ":");

        LinearLayoutManager ll = new LinearLayoutManager(mActivity);
        ll.setOrientation(LinearLayoutManager.HORIZONTAL);
        listview.setLayoutManager(ll);
        // Passing the row position lets tagclklis know which group a choice tap belongs to.
        _adapter = new AdvOptionAdapter(mActivity, beditMode, tagclklis, position);
        _adapter.setData(values, flags);
        listview.setItemAnimator(new DefaultItemAnimator());
        listview.setAdapter(_adapter);
        btnadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DynamicUi.showEditDialog(mActivity, "请输入选项", "", new DynamicUi.OnClickObjectListener() {
                    @Override
                    public void onClick(String str) {
                        // An empty entry is rejected with a warning dialog instead of being
                        // appended.
                        if (!TextUtils.isEmpty(str)) {
                            _adapter.appendItem(str);
                        } else {
                            Util.Critical(mActivity, "注意", "选项不能为空!", "好", null, null, null, true);
                        }
                    }

                    @Override
                    public void onClick(float value) {

                    }
                }, 1, 64);

            }
        });
        btndel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.Question(mActivity, "提示", "是否要删除选项类:" + name,
                        "删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Removes the group captured when this row was last bound.
                                optionItems.remove(position);
                                notifyDataSetChanged();
                            }
                        },
                        "取消", null, true);
            }
        });
        return view;
    }

    public void setData(JSONArray array) {
        optionItems = array == null ? new JSONArray() : array;
        initSlot();
        this.notifyDataSetChanged();
    }

    /**
     * Returns an empty string instead of "[]" when there are no groups.
     */
    public String getResult() {
        if (optionItems.length() > 0) {
            return optionItems.toString();
        }
        return "";
    }

    // 获得所有选定的项目
    public String getSelectedResult() {
        // Joins the non-empty slots in group and choice order, e.g. slots [["A",null],[null,"B"]]
        // give "A;B;". The trailing ";" is always appended, so no picks at all give ";".
        String result = "";
        for (String[] value : resultsolt) {
            for (String _value : value) {
                if (!TextUtils.isEmpty(_value)) {
                    if (result.length() > 0) {
                        result += ";";
                    }
                    result += _value;
                }
            }
        }
        return result + ";";
    }

    // 检查是否必须选择却没有选的项
    public String getUncheckedMustOptions() {

        if (optionItems != null) {
            for (int i = 0; i < optionItems.length(); i++) {
                JSONObject item = optionItems.optJSONObject(i);
                int flags = item.optInt("m");
                // Only groups with bit 1 set must have a pick; a single non-null slot in that
                // group's row is enough.
                if ((flags & 1) != 0) {
                    boolean checked = false;
                    for (String value : resultsolt[i]) {
                        if (value != null) {
                            checked = true;
                            break;
                        }
                    }
                    if (!checked) {
                        // Returns the first failing group's name, or null when every such group
                        // has a pick.
                        return item.optString("n");
                    }
                }
            }

        }
        return null;
    }

}
