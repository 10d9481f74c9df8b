/*
 * Edits the dishes and quantities in the package of the discount held in
 * DiscountActivity.currentdiscount. Creation loads that discount's packcont into a PacketAdapter
 * and fills a searchable spinner with dishes that have a positive nid. Add looks the chosen dish
 * up by name and passes its nid and the typed quantity to the adapter, delete removes the row last
 * clicked, save writes the adapter's array back to packcont before closing, and cancel closes
 * without writing.
 */
package cn.evvoto.cateringsaas_tablet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cn.evvoto.appdata.PacketAdapter;
import cn.evvoto.appdata.Util;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.utils._Utils;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import com.welderen.utils.Utils;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class PacketActivity extends BaseFragment  {
    SearchableSpinner dishesspinner;
    EditText number;
    Button btnadd;
    Button btndel;
    ListView presetlist = null;
    PacketAdapter adapter = null;
    int mallId = 0;
    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_packet);
        // Without customer management enabled the screen closes before any view is bound.
        if(CheckSumFactory.isCustomerManagement() == false){
            finish();
            return;
        }
        dishesspinner = (SearchableSpinner) findViewById(R.id.dishesspinner);
        number = (EditText) findViewById(R.id.number);
        btnadd = (Button) findViewById(R.id.btnadd);
        btndel = (Button) findViewById(R.id.btndel);

        presetlist = (ListView) findViewById(R.id.presetlist);
        JSONArray jarray=DiscountActivity.currentdiscount.packcont;
        // A discount with no package yet starts from an empty list.
        if (jarray == null) {
            jarray = new JSONArray();
        }
        // Same view id as dishesspinner, so the names set here are what onAdd reads back.
        SearchableSpinner spinner2 = (SearchableSpinner) findViewById(R.id.dishesspinner);
        JSONArray all_matches=LocalCacher.getDishesList();
        int countNonSync=0;
        Vector<String> values = new Vector<>();
        if(all_matches!=null){
            for (int i = 0; i < all_matches.length(); ++i) {
                try {
                    JSONObject jo = all_matches.optJSONObject(i);
                    String name = jo.optString("name");
                    int nid=jo.optInt("nid");
                    // Only dishes with a positive nid are offered; the rest are counted as
                    // unsynced and trigger the warning below instead.
                    if(nid>0)
                    values.add(name);
                    else
                    ++countNonSync;
                }catch (Exception ex){
                    _Utils.PrintStackTrace(ex);
                }
            }
        }
        adapter = new PacketAdapter(this.getActivity(), jarray,all_matches);
        presetlist.setAdapter(adapter);
        presetlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clicking marks the row that onDel removes.
                adapter.selectItem(i);
            }
        });
        if(countNonSync!=0){
            Util.Warning(this,"注意","由于网络问题,部分商品信息未能同步成功,可能导致不可用,如需再次同步请重新打开此页面并保持网络畅通","好",null,null,null,false);
        }

        spinner2.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, values.toArray(new String[0])));
        spinner2.setTitle("选择商品");
        spinner2.setPositiveButton("确定");
        findViewById(R.id.btnadd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAdd ( view );
            }
        });
        findViewById(R.id.btndel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDel ( view );
            }
        });
        findViewById(R.id.btnsave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSave ( view );
            }
        });
        findViewById(R.id.btncancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancel ( view );
            }
        });
    }



    public void onAdd(View view) {
        Object selected = dishesspinner.getSelectedItem ( );
        String dish = selected == null ? "" : selected.toString ( );
        String num = number.getText ( ).toString ( );
        // Both a dish and a quantity are required; an empty spinner selection counts as missing.
        if (TextUtils.isEmpty ( num ) || TextUtils.isEmpty ( dish )) {
            Util.Critical(this,"提示","填写不完整","重填",null,null,null,false);
            return;
        }
        // The literal $consumers skips the number check; any other text must parse to more than 0,
        // so 0 or -1 is rejected.
        if(!num.equals("$consumers")){
            if (Utils.getDoubleValue ( num ) <= 0) {
                Util.Critical(this,"提示","所填数量必须大于0","重填",null,null,null,false);
                return;
            }
        }

        // The name is resolved again through LocalCacher; a missing record or nid 0 is reported as
        // not found and nothing is added.
        JSONObject jo = LocalCacher.getDishes(dish);
        int nid = 0;
        if(jo!=null)
            nid = jo.optInt ( "nid" );
        if (nid == 0) {
            Util.Critical(this,"提示","找不到此商品:"+dish,"重选",null,null,null,false);
            return;
        }
        // The quantity goes on as the typed text, not as a number.
        adapter.add ( nid, num );
    }

    public void onDel(View view) {
        adapter.deleteItem();
    }

    public void onSave(View view) {
            // The write is skipped when no discount is current, but the screen closes either way.
            if(DiscountActivity.currentdiscount!=null)
            DiscountActivity.currentdiscount.packcont=adapter.getArray();
            finish();
    }

    public void onCancel(View view) {
        finish();
    }


}
