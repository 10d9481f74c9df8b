/*
 * Edits the list of dishes inside one package dish. The package is loaded from the local cache by
 * the checksum passed in the arguments, and its stored JSON array is shown through a
 * PackageAdapter. The user picks a dish name and the unit and price fill in from the cache. The
 * user then adds or deletes rows, and the summary line is rebuilt after each change. Save writes
 * the array back under the same checksum and refreshes the cached dishes. Cancel closes without
 * writing anything.
 */
package cn.evvoto.cateringsaas_tablet;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.evvoto.appdata.PackageAdapter;
import cn.evvoto.appdata.Util;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.utils._Utils;

import com.toptoche.searchablespinnerlibrary.SearchableEditText;
import com.welderen.utils.Utils;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditDishPackageActivity extends BaseFragment {
    PackageAdapter adapter = null;
    ListView presetlist = null;
    /**
     * Checksum key of the package being edited, taken from the "dishes" argument. It is the key
     * for the initial load and for the write in onSave.
     */
    String dishes = null;
    JSONObject dishobject = null;
    SearchableEditText dishesspinner, unitspinner;
    EditText price, number;
    Button btnadd, btndel;
    TextView textView32;

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_dish_package);

        dishes = getStringArg("dishes", null);
        if (dishes != null) {
            dishobject = LocalCacher.getDishesByCheckSum(dishes);
        }

        // A missing argument or a cache miss closes the screen at once. The return keeps the code
        // below from using a null dishobject.
        if (dishobject == null) {
            finish();
            return;
        }

        dishesspinner = (SearchableEditText) findViewById(R.id.dishesspinner);
        textView32 = (TextView) findViewById(R.id.textView32);
        unitspinner = (SearchableEditText) findViewById(R.id.unitspinner);
        price = (EditText) findViewById(R.id.price);
        number = (EditText) findViewById(R.id.number);
        btnadd = (Button) findViewById(R.id.btnadd);
        btndel = (Button) findViewById(R.id.btndel);
        presetlist = (ListView) findViewById(R.id.presetlist);

        String packcontent = dishobject.optString("packcontent");
        JSONArray list = null;

        // A missing or malformed packcontent makes the parse throw. The exception is swallowed, so
        // the editor starts with an empty list.
        try {
            list = new JSONArray(packcontent);
        } catch (Exception e) {
        }

        if (list == null)
            list = new JSONArray();

        adapter = new PackageAdapter(getActivity(), list);
        presetlist.setAdapter(adapter);
        presetlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter tracks the tapped row as its selection, and onDel deletes that
                // selected row.
                adapter.selectItem(position);
            }
        });

        // Picker choices come from every cached dish. Names keep list order and may repeat, while
        // units go into a set, so each distinct unit appears once in no fixed order.
        JSONArray _dishlist = LocalCacher.getDishesList();
        Vector<String> dishesArray = new Vector<String>();
        Set<String> unitArray = new HashSet<String>();
        if (_dishlist != null) {
            for (int i = 0; i < _dishlist.length(); i++) {
                String _dishname, _unitname;
                try {
                    JSONObject _obj = _dishlist.optJSONObject(i);
                    _dishname = _obj.optString("name");
                    _unitname = _obj.optString("unit");
                    dishesArray.add(_dishname);
                    unitArray.add(_unitname);
                } catch (Exception e) {
                    _Utils.PrintStackTrace(e);
                }
            }
        }

        //产品名称选择事件
        ArrayAdapter<String> _dishesadapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, dishesArray.toArray(new String[0]));
        dishesspinner.setAdapter(_dishesadapter);
        dishesspinner.setTitle("选择商品");
        dishesspinner.setPositiveButton("确定");
        dishesspinner.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the typed or picked text matches a cached dish name, its unit and price
                // overwrite the two fields. Text that matches nothing leaves them unchanged.
                String text = s.toString();
                if (text != null) {
                    JSONObject dish = LocalCacher.getDishes(text);
                    if (dish != null) {
                        unitspinner.setText(dish.optString("unit"));
                        price.setText(dish.optString("price"));
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });


        //产品单位
        ArrayAdapter<String> _unitadapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, unitArray.toArray(new String[0]));
        unitspinner.setAdapter(_unitadapter);
        unitspinner.setTitle("选择单位");
        unitspinner.setPositiveButton("确定");

        // Summary reads as "N items, total X yuan" and is rebuilt the same way after every add and
        // delete.
        textView32.setText(" " + adapter.getCount() + " 项商品, 共计: " + CheckSumFactory.doubleToString(adapter.calcTotal()) + " 元");


        findViewById(R.id.btnadd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAdd(view);
            }
        });
        findViewById(R.id.btndel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDel(view);
            }
        });
        findViewById(R.id.btnsave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSave(view);
            }
        });
        findViewById(R.id.btncancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancel(view);
            }
        });
    }

    public void onAdd(View view) {
        String _dish = dishesspinner.getText().toString();
        String _unit = unitspinner.getText().toString();
        String _price = price.getText().toString();
        String _number = number.getText().toString();

        if (TextUtils.isEmpty(_number) ||
                TextUtils.isEmpty(_dish)) {
            Util.Critical(this, "提示", "填写不完整", "重填", null, null, null, false);
            return;
        }

        // The literal "$consumers" is accepted as the quantity without a numeric check. Any other
        // value must parse above zero, so "0" is rejected and "2" passes.
        if (_number.equals("$consumers") == false) {
            double n = Utils.getDoubleValue(_number);
            if (n <= 0) {
                Util.Critical(this, "提示", "所填数量必须大于0", "重填", null, null, null, false);
                return;
            }
        }

        // The name must resolve to a cached dish with a nonzero nid. An unknown name or an nid of
        // 0 is refused before anything is added.
        JSONObject dish = LocalCacher.getDishes(_dish);
        int id = 0;
        if (dish != null) id = dish.optInt("nid");

        if (id == 0) {
            Util.Critical(EditDishPackageActivity.this, "提示", "找不到此商品:" + _dish, "重选", null, null, null, false);
            return;
        }

        // The four strings are stored as typed, so a price the user edited after the auto-fill is
        // kept.
        adapter.add(_dish, _unit, _price, _number);
        textView32.setText(" " + adapter.getCount() + " 项商品, 共计: " + CheckSumFactory.doubleToString(adapter.calcTotal()) + " 元");
    }

    public void onDel(View view) {
        adapter.deleteItem();
        textView32.setText(" " + adapter.getCount() + " 项商品, 共计: " + CheckSumFactory.doubleToString(adapter.calcTotal()) + " 元");
    }

    public void onSave(View view) {
        JSONArray list = adapter.getArray();
        String packcontent = list.toString();
        // A serialized array longer than 2000 characters is refused with a warning. Nothing is
        // saved and the screen stays open.
        if (packcontent.length() > 2000) {
            Util.Warning(EditDishPackageActivity.this, "提示", "内容过多, 请缩减!", "好", null, null, null, false);
            return;
        }

        // Writes back under the same checksum, then refreshes the cached dishes, and only then
        // closes.
        LocalCacher.updateDishesContent(dishes, packcontent);
        BaseActivity.UpdateDishes();
        finish();
    }

    public void onCancel(View view) {
        // Edits live only in the adapter until onSave, so closing here discards them.
        finish();
    }
}
