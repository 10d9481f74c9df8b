/*
 * Edits the discount and coupon rules of one mall, whose id comes from the "id" argument, and
 * keeps them in an insertion-ordered map from rule name to Discount. One rule at a time is shown
 * in a form. onsave copies the form back into the static currentdiscount, so it has to run before
 * that field is pointed at another rule. Loading and submitting both go through loadDicsount on a
 * background thread, and the server's reply replaces the map through loadData. The screen can also
 * generate coupon cards for the current rule, draw their QR codes onto one bitmap and save it, and
 * it can walk the user through a tooltip wizard when the "type" argument is "conf_settlement".
 */
package cn.evvoto.cateringsaas_tablet;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import cn.evvoto.appdata.Util;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.server.Synchronizer;
import cn.evvoto.uicomponent.BitmapUtils;
import cn.evvoto.uicomponent.DateTimeEdit;
import cn.evvoto.uicomponent.FMDialog;
import cn.evvoto.uicomponent.ProgressView;
import cn.evvoto.utils._Utils;

import com.toptoche.searchablespinnerlibrary.SearchableEditText;
import com.welderen.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.OrderedMap;
import org.apache.commons.collections4.map.ListOrderedMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscountActivity extends BaseFragment {
    /**
     * One discount rule as held in memory; the JSON constructor reads it from the server and
     * getJson writes it back. type is the sale-type spinner position plus one: 1 for amount, 2 for
     * discount rate, 3 (SCOPE_MASKS) for a package.
     */
    static class Discount {
        int id = 0;
        String name;
        int type = 0;
        /**
         * Value range of the rule; for rate rules 85 means 85 percent, as the wizard tip explains,
         * and onsave only accepts 0 <= min <= max.
         */
        int min, max;
        int condition;
        /**
         * Number of cards to generate; -1 means the limit checkbox is off, and onGeneratDiscount
         * accepts only 1 to 100.
         */
        int count;
        int days;
        String startdate;
        String enddate;
        /**
         * Bit set built from SCOPE_BRANCH (1), APPLY_SETTLEMENT (4) and BUY_CYCLE (8); onsave sets
         * or clears each bit on its own, so other bits pass through unchanged.
         */
        int flags;
        String categories = "";
        /**
         * Package contents, taken from the "c" array when categories holds a JSON object;
         * saveDishList writes them back into categories for package rules.
         */
        JSONArray packcont = null;
        /**
         * Kept in hundredths of the displayed amount: onsave multiplies the typed value by 100 and
         * updateDisplay divides by 100, so typing 12.5 stores 1250.
         */
        public double price;
        public int mumlimit;
        public int datescopelimit;
        public double settlement_price;
        /**
         * 1 when the reset checkbox was ticked, otherwise 0; getJson only sends it when it is
         * nonzero, and the JSON constructor never sets it, so loaded rules start at 0.
         */
        private int reset_count = 0;
        public int onmall;

        /**
         * Fresh rule with defaults for its type: amount rules get the range 5 to 30 and rate rules
         * 85 to 99, while any other type keeps 0 to 0. The rule is valid from now until seven days
         * later.
         */
        public Discount(String name, int type) {
            this.name = name;
            this.type = type;
            if (type == 1) {
                min = 5;
                max = 30;
            } else if (type == 2) {
                min = 85;
                max = 99;
            }

            startdate = CheckSumFactory.getDateTime(CheckSumFactory.currentTimeMillis());
            // 86400000 * 7 is 604800000, which still fits in an int before it is added to the long
            // timestamp.
            enddate = CheckSumFactory.getDateTime(CheckSumFactory.currentTimeMillis() + 86400000 * 7);
        }

        /**
         * Builds a rule from one server record, mapping the short JSON keys to fields; the name is
         * passed in separately because loadData also uses it as the map key.
         */
        public Discount(String name, JSONObject jsonObject) {
            this.name = name;
            id = jsonObject.optInt("id");
            type = jsonObject.optInt("dtype");
            min = jsonObject.optInt("vmin");
            max = jsonObject.optInt("vmax");
            condition = jsonObject.optInt("cond");
            count = jsonObject.optInt("count");
            days = jsonObject.optInt("days");
            flags = jsonObject.optInt("allbr");
            categories = jsonObject.optString("categories");
            startdate = jsonObject.optString("startdate");
            enddate = jsonObject.optString("enddate");
            price = jsonObject.optInt("price");
            onmall = jsonObject.optInt("onmall");
            mumlimit = jsonObject.optInt("mumlimit");
            datescopelimit = jsonObject.optInt("datescopelimit");
            settlement_price = Utils.getDoubleValue(jsonObject.optString("settlement_price"));
            // A package rule stores its contents as a JSON object in categories. For plain
            // category text the parse throws and is ignored, so packcont stays null.
            if (categories != null) {
                try {
                    JSONObject jobj = new JSONObject(categories);
                    if (jobj.has("c")) {
                        packcont = jobj.optJSONArray("c");
                    }
                } catch (Exception e) {

                }
            }
        }

        /**
         * Serialises the rule for submitting or generating, and returns null if any put throws. A
         * rule with id 0 is sent without an "id" key.
         */
        JSONObject getJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                if (id != 0) {
                    jsonObject.put("id", id);
                }
                // Package rules have no value range or threshold, so these fields are zeroed on
                // the object itself, not only in the output.
                if (type == DiscountActivity.SCOPE_MASKS) {
                    condition = 0;
                    min = 0;
                    max = 0;
                }
                jsonObject.put("name", name);
                jsonObject.put("dtype", type);
                jsonObject.put("vmin", min);
                jsonObject.put("vmax", max);
                jsonObject.put("cond", condition);
                jsonObject.put("count", count);
                jsonObject.put("days", days);
                jsonObject.put("allbr", flags);
                jsonObject.put("startdate", startdate);
                jsonObject.put("enddate", enddate);
                jsonObject.put("categories", categories);

                jsonObject.put("trim", 0);
                jsonObject.put("price", price);
                jsonObject.put("onmall", onmall);
                jsonObject.put("mumlimit", mumlimit);
                jsonObject.put("datescopelimit", datescopelimit);
                jsonObject.put("settlement_price", settlement_price);
                //0表示不重置 ，1表示重置
                if (reset_count != 0)
                    jsonObject.put("reset_count", 1);
            } catch (Exception e) {
                // Callers receive null here; onSubmit puts the result straight into its array.
                return null;
            }
            return jsonObject;
        }

        public String getName() {
            return name;
        }

        public void setCategory(String c) {
            categories = c;
        }
    }

    /**
     * SCOPE_BRANCH, APPLY_SETTLEMENT and BUY_CYCLE are bit values tested against Discount.flags,
     * while SCOPE_MASKS is compared with Discount.type to pick the package layout.
     */
    public static final int SCOPE_BRANCH = 1;
    public static final int SCOPE_COMPANY = 2;
    public static final int SCOPE_MASKS = 3;
    public static final int APPLY_SETTLEMENT = 4;
    public static final int BUY_CYCLE = 8;
    /**
     * Request code passed with the storage permission request; onRequestPermissionsResult does not
     * check it.
     */
    private static final int REQUEST_GPS = 1;

    /**
     * The rule being edited, or null when none is selected. Because it is static, it outlives this
     * fragment instance and is shared by all instances.
     */
    public static Discount currentdiscount;
    Spinner saletype = null;
    int mallId = -1;
    /**
     * Spinner labels in position order, rebuilt from the map keys by updateKeys; the selection
     * listener maps a position back to a key through this array.
     */
    String[] _discount_list = {};
    /**
     * Rules keyed by name, so names must be unique; ListOrderedMap keeps insertion order, which
     * fixes the spinner order and the order of submission.
     */
    OrderedMap<String, Discount> __dismap = new ListOrderedMap<>();

    /**
     * Progress of the tooltip wizard; bWizard is set once onWindowFocusChanged sees the
     * "conf_settlement" argument.
     */
    int wizard_step = 0;
    boolean bWizard = false;

    /**
     * Writes the bitmap as a JPEG at quality 90 into the DCIM/Camera folder of external storage,
     * named picName plus ".jpg", overwriting any file with that name. It then inserts the bitmap
     * into the media store, broadcasts a media scan for the file and shows a toast saying whether
     * saving worked.
     */
    public static void saveBmp2Gallery(Context context, Bitmap bitmap, String picName) {
        String fileName = null;
        //系统相册目录
        String gallery = Environment.getExternalStorageDirectory()
                + File.separator
                + Environment.DIRECTORY_DCIM
                + File.separator
                + "Camera"
                + File.separator;


        // 声明文件对象
        File file = null;
        // 声明输出流
        FileOutputStream outStream = null;

        // The file name is assigned before the stream is opened, so it is already set even when
        // opening or compressing fails.
        try {
            // 以picName为名称的目标文件
            file = new File(gallery, picName + ".jpg");

            // 获得文件路径
            fileName = file.toString();
            // 获得输出流，覆盖已有内容
            outStream = new FileOutputStream(fileName);
            if (null != outStream) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
            }

        } catch (Exception e) {
            e.getStackTrace();
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                _Utils.PrintStackTrace(e);
            }

        }

        // Runs whether or not the file write succeeded; the media store insert and the broadcast
        // are the only steps whose failure produces the failure toast.
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, fileName, null);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            context.sendBroadcast(intent);
            Toast.makeText(context, "图片保存成功", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            _Utils.PrintStackTrace(e);
            Toast.makeText(context, "图片保存失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Leaves at once when customer management is off or no mall id was passed. Otherwise it wires
     * the widgets, starts loading the mall's rules and asks for storage permissions.
     */
    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        if (!CheckSumFactory.isCustomerManagement()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_discount);

        Spinner spinner1 = (Spinner) findViewById(R.id.spinner3);
        // On every selection the form is first saved into the previous rule, and only then does
        // currentdiscount move to the rule under the new position.
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
                onsave();
                if (_discount_list.length > 0) {
                    String key = _discount_list[selectedItemPosition];
                    if (key != null) {
                        currentdiscount = __dismap.get(key);
                    }
                }
                updateDisplay();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        final TextView disunit = (TextView) findViewById(R.id.disunit);
        saletype = (Spinner) findViewById(R.id.saletype);
        // The positions give types 1, 2 and 3, so choosing the third entry switches the form to
        // the package layout.
        saletype.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, new String[]{"金额优惠", "打折优惠", "套餐优惠"}));
        saletype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Only the amount type shows the currency unit; the other two show the rate unit.
                disunit.setText((position == 0) ? "元" : "折");
                updateTypeDisplay(position + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Without a mall id there is nothing to edit. finish() does not return early, so the rest
        // of the setup still runs.
        mallId = getIntArg("id", -1);
        if (mallId != -1) {
            loadDicsount(null);
        } else {
            finish();
        }

        final DateTimeEdit startdate_edt = (DateTimeEdit) findViewById(R.id.startdate);
        final DateTimeEdit enddate_edt = (DateTimeEdit) findViewById(R.id.enddate);
        long td = CheckSumFactory.currentTimeMillis();
        // Defaults for the date pickers cover the last seven days, ending now.
        startdate_edt.setDefault(CheckSumFactory.getDateTime(td - 86400000 * 7));
        enddate_edt.setDefault(CheckSumFactory.getDateTime(td));
        loadcategories();

        // Only the first result is inspected in onRequestPermissionsResult, which warns that
        // saving generated coupons will not work without it.
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS},
                REQUEST_GPS);

        findViewById(R.id.newrule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newdiscount(v);
            }
        });
        findViewById(R.id.layout11).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditPacket(v);
            }
        });
        findViewById(R.id.fmsaas_ctrl_13).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDelete(v);
            }
        });
        findViewById(R.id.fmsaas_ctrl_14).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGeneratDiscount(v);
            }
        });
        findViewById(R.id.fmsaas_ctrl_15).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowAllDiscount(v);
            }
        });
        findViewById(R.id.btnsave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit(v);
            }
        });
        CheckBox canbuy_ckb = (CheckBox) findViewById(R.id.rule_canbuy);
        canbuy_ckb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                onCanBuy(b);
            }
        });
    }

    /**
     * onsave reads the same checkbox again, so onmall ends up equal to isChecked either way.
     * updateDisplay then enables or disables the purchase fields; it re-checks the box with the
     * same value, which does not fire this listener again.
     */
    private void onCanBuy(boolean isChecked) {
        if (currentdiscount != null) {
            currentdiscount.onmall = isChecked ? 1 : 0;
            onsave();
        }
        updateDisplay();
    }

    /**
     * Shows or hides layout1 to layout17 for a rule type, using row 1 for packages and row 0
     * otherwise. Column i belongs to layout i+1, so both rows and the id array must stay at 17
     * entries.
     */
    void updateTypeDisplay(int selectedType) {
        int visibility_data[][] = {
                //金额/折扣
                {View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE},
                //套餐
                {View.GONE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE}
        };
        int layoutIds[] = {R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4, R.id.layout5, R.id.layout6,
                R.id.layout7, R.id.layout8, R.id.layout9, R.id.layout10, R.id.layout11, R.id.layout12, R.id.layout13,
                R.id.layout14, R.id.layout15, R.id.layout16, R.id.layout17};
        // Example: a package shows layout10 and layout11 (the package editor) but hides layout1,
        // 4, 6, 8, 16 and 17; layout3 is hidden for every type.
        int vpos = (selectedType == SCOPE_MASKS) ? 1 : 0;
        for (int i = 0; i < 17; i++) {
            findViewById(layoutIds[i]).setVisibility(visibility_data[vpos][i]);
        }
    }

    /**
     * Fills the multi-select category picker with the distinct "category" values of the cached
     * dishes. A HashSet is used, so duplicates collapse and the list has no fixed order.
     */
    void loadcategories() {
        Set<String> categories = new HashSet<>();
        JSONArray dishList = LocalCacher.getDishesList();
        // With no cached dishes the picker is left without an adapter.
        if(dishList==null)return;
        for (int i = 0; i < dishList.length(); i++) {
            try {
                // An entry that is not a JSON object throws here and is skipped; one without a
                // category adds the empty string once.
                categories.add(dishList.optJSONObject(i).optString("category"));
            } catch (Exception ex) {
                _Utils.PrintStackTrace(ex);
            }
        }
        SearchableEditText cate = (SearchableEditText) findViewById(R.id.allcategory);
        cate.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories.toArray(new String[0])));
        cate.setTitle("选择适用分类");
        cate.setMultipleSelect(true);
        cate.setPositiveButton("好");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults[0], the write permission, decides whether the warning is shown.
        if (null != grantResults && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Util.Critical(this, "注意", "获取权限失败, 生成优惠券功能将无法保存!", "好", null, null, null, true);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Both loads and submits go through here. A null content asks for the mall's rules, and
     * otherwise content is the JSON array of every rule; either way the server's reply array is
     * handed to loadData on the UI thread.
     */
    void loadDicsount(final String content) {
        final ProgressView pv = ProgressView.showWait(this, -1);
        pv.setTitleText(content == null ? "正在加载" : "正在提交");
        new Thread() {
            public void run() {
                // Network call made off the UI thread; the progress view is retitled and scheduled
                // to close from this thread.
                final JSONArray disarray = Synchronizer.submitDiscount(mallId, content);
                pv.setTitleText("完成");
                pv.dismissAfter(1000);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadData(disarray);
                    }
                });
                super.run();
            }
        }.start();
    }

    /**
     * Rebuilds the spinner from the map keys in insertion order and returns how many rules there
     * are. Setting a new adapter resets the spinner, and when it is non-empty, callers rely on the
     * selection listener to pick and show a rule.
     */
    int updateKeys() {
        Spinner spinner1 = (Spinner) findViewById(R.id.spinner3);
        _discount_list = __dismap.keySet().toArray(new String[]{});
        spinner1.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, _discount_list));
        return _discount_list.length;
    }

    /**
     * Replaces every local rule with the reply. A null or empty reply keeps the current map and
     * only refreshes the form.
     */
    void loadData(JSONArray disarray) {
        if (disarray == null || disarray.length() == 0) {
            updateDisplay();
            return;
        }
        __dismap.clear();
        for (int i = 0; i < disarray.length(); i++) {
            JSONObject jobj = disarray.optJSONObject(i);
            String key = jobj.optString("name");
            // Records with the same name collapse into one entry: the later record wins but keeps
            // the first record's position.
            __dismap.put(key, new Discount(key, jobj));
        }
        // An empty result has no spinner selection to trigger updateDisplay, so it is called
        // directly to hide the form.
        if (updateKeys() == 0) updateDisplay();
    }

    /**
     * Adds a rule of the given type and selects it. The current form is saved first so pending
     * edits to the old rule are kept.
     */
    void createDiscount(int type, String name) {
        onsave();
        if (name.length() == 0) {
            if (type == 1) {
                name = "代金券规则";
            } else if (type == 2) {
                name = "折扣券规则";
            }
            int vpos = 1;
            // Picks the smallest suffix from 1 upwards that is not taken. For example, if "代金券规则1"
            // exists, the new name becomes "代金券规则2". A type other than 1 or 2 gets a bare number.
            for (; __dismap.containsKey(name + vpos); vpos++) ;
            name = name + vpos;
        }
        currentdiscount = new Discount(name, type);
        // Shown before the spinner moves: its listener saves the form into currentdiscount.
        updateDisplay();
        __dismap.put(name, currentdiscount);
        updateKeys();
        Spinner spinner1 = (Spinner) findViewById(R.id.spinner3);
        // New rules go to the end of the ordered map, so the last position selects the rule just
        // created.
        spinner1.setSelection(_discount_list.length - 1);
    }

    /**
     * The packet editor needs a selected rule; with none, an alert is shown instead.
     */
    public void onEditPacket(View v) {
        if (currentdiscount != null)
            PacketActivity.Show(getActivity(), PacketActivity.class);
        else
            Util.Critical(this, "注意", "门店未创建,请创建成功后再添加预置商品", "好", null, null, null, true);
    }

    /**
     * Copies currentdiscount into every form widget, or hides the whole form when no rule is
     * selected.
     */
    void updateDisplay() {
        LinearLayout lm = (LinearLayout) findViewById(R.id.frmcontent);
        if (currentdiscount == null) {
            lm.setVisibility(View.GONE);
            return;
        }
        lm.setVisibility(View.VISIBLE);

        final EditText min_edt = (EditText) findViewById(R.id.edtmin);
        final EditText max_edt = (EditText) findViewById(R.id.edtmax);
        final EditText $_edt = (EditText) findViewById(R.id.edtcod);
        final EditText cnt_edt = (EditText) findViewById(R.id.edtcnt);
        final EditText day_edt = (EditText) findViewById(R.id.edtdays);
        final DateTimeEdit startdate_edt = (DateTimeEdit) findViewById(R.id.startdate);
        final DateTimeEdit enddate_edt = (DateTimeEdit) findViewById(R.id.enddate);
        final CheckBox limit_ck = (CheckBox) findViewById(R.id.chkcnt);

        final CheckBox allbranch_ck = (CheckBox) findViewById(R.id.allbranch);
        final CheckBox anysale_ckb = (CheckBox) findViewById(R.id.anyuse);
        final CheckBox canbuy_ckb = (CheckBox) findViewById(R.id.rule_canbuy);
        final CheckBox cyclebuy_ckb = (CheckBox) findViewById(R.id.rule_cycbuy);
        final CheckBox resetcnt_ckb = (CheckBox) findViewById(R.id.reset_rulecount);

        final SearchableEditText categoteies_edt = (SearchableEditText) findViewById(R.id.allcategory);
        final EditText price_edt = (EditText) findViewById(R.id.rule_price);
        final EditText settprice_edt = (EditText) findViewById(R.id.rule_settlementprice);
        final EditText numlimit_edt = (EditText) findViewById(R.id.rule_numlimit);
        final EditText scopelimit_edt = (EditText) findViewById(R.id.rule_scopelimit);

        min_edt.setText("" + currentdiscount.min);
        max_edt.setText("" + currentdiscount.max);
        $_edt.setText("" + currentdiscount.condition);
        // An unlimited rule (count -1) unticks the limit box and leaves the count field as it was.
        limit_ck.setChecked(currentdiscount.count != -1);
        boolean canbuy = currentdiscount.onmall != 0;
        canbuy_ckb.setChecked(canbuy);
        cyclebuy_ckb.setChecked((currentdiscount.flags & BUY_CYCLE) == BUY_CYCLE);
        resetcnt_ckb.setChecked((currentdiscount.reset_count == 1));
        // Converts the stored hundredths back to the displayed amount, for example 1250 becomes
        // 12.5.
        price_edt.setText(CheckSumFactory.doubleToString(currentdiscount.price / 100));
        settprice_edt.setText(CheckSumFactory.doubleToString(currentdiscount.settlement_price));
        numlimit_edt.setText("" + currentdiscount.mumlimit);
        scopelimit_edt.setText("" + currentdiscount.datescopelimit);
        if (currentdiscount.count != -1) cnt_edt.setText("" + currentdiscount.count);
        categoteies_edt.setText(currentdiscount.categories);

        // Only types 1 to 3 exist in the spinner; another type leaves its selection unchanged.
        if ((currentdiscount.type > 0) && (currentdiscount.type < 4)) {
            saletype.setSelection(currentdiscount.type - 1);
        }
        day_edt.setText("" + currentdiscount.days);
        startdate_edt.setText(currentdiscount.startdate);
        enddate_edt.setText(currentdiscount.enddate);
        allbranch_ck.setChecked((currentdiscount.flags & SCOPE_BRANCH) == SCOPE_BRANCH);
        anysale_ckb.setChecked((currentdiscount.flags & APPLY_SETTLEMENT) == APPLY_SETTLEMENT);
        // Purchase-related fields are editable only while the "can buy" box is ticked.
        cyclebuy_ckb.setEnabled(canbuy);
        price_edt.setEnabled(canbuy);
        resetcnt_ckb.setEnabled(canbuy);
        scopelimit_edt.setEnabled(canbuy);
        numlimit_edt.setEnabled(canbuy);
        // Uses the spinner position rather than currentdiscount.type, so a type outside 1 to 3
        // shows whatever layout the spinner already had.
        updateTypeDisplay(saletype.getSelectedItemPosition() + 1);
    }

    /**
     * Asks for a rule name of at most 20 characters. An empty name is accepted, and createDiscount
     * then generates one.
     */
    public void showCreateDialog(final int type) {
        FMDialog alertDialog = new FMDialog(getActivity());
        final EditText nameedt = new EditText(getActivity());
        nameedt.setText("");
        nameedt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        alertDialog.setTitle("填写规则名称");
        alertDialog.setView(nameedt);
        alertDialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setPositiveButton("好", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = nameedt.getText().toString();
                // Names are map keys, so a duplicate would replace an existing rule; it is refused
                // with an alert.
                if (__dismap.containsKey(name)) {
                    Util.Critical(DiscountActivity.this, "注意", "名称已存在!", null, null, null, null, false);
                    return;
                }
                createDiscount(type, name);
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * The first two choices create amount (type 1) or rate (type 2) rules; the third only closes
     * the dialog.
     */
    public void newdiscount(View itemview) {
        FMDialog alertDialog = new FMDialog(getActivity());
        alertDialog.setIcon(R.drawable.ic_launcher);
        alertDialog.setTitle("选择优惠政策的种类");
        alertDialog.setItems(new String[]{"代金优惠", "折扣优惠", "取消"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    showCreateDialog(1);
                } else if (which == 1) {
                    showCreateDialog(2);
                } else if (which == 2) {
                    dialog.dismiss();
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Writes every form field into currentdiscount. It returns false only when the range check
     * fails, after showing an alert, and the fields are written even then. With no rule selected
     * it changes nothing and returns true.
     */
    boolean onsave() {
        final EditText min_edt = (EditText) findViewById(R.id.edtmin);
        final EditText max_edt = (EditText) findViewById(R.id.edtmax);
        final EditText $_edt = (EditText) findViewById(R.id.edtcod);
        final EditText cnt_edt = (EditText) findViewById(R.id.edtcnt);
        final EditText day_edt = (EditText) findViewById(R.id.edtdays);
        final DateTimeEdit startdate_edt = (DateTimeEdit) findViewById(R.id.startdate);
        final DateTimeEdit enddate_edt = (DateTimeEdit) findViewById(R.id.enddate);
        final CheckBox limit_ck = (CheckBox) findViewById(R.id.chkcnt);
        final CheckBox allbranch_ck = (CheckBox) findViewById(R.id.allbranch);
        final CheckBox anysale_ckb = (CheckBox) findViewById(R.id.anyuse);
        final CheckBox canbuy_ckb = (CheckBox) findViewById(R.id.rule_canbuy);
        final CheckBox cyclebuy_ckb = (CheckBox) findViewById(R.id.rule_cycbuy);
        final CheckBox resetcnt_ckb = (CheckBox) findViewById(R.id.reset_rulecount);
        final SearchableEditText categoteies_edt = (SearchableEditText) findViewById(R.id.allcategory);
        final EditText price_edt = (EditText) findViewById(R.id.rule_price);
        final EditText settprice_edt = (EditText) findViewById(R.id.rule_settlementprice);
        final EditText numlimit_edt = (EditText) findViewById(R.id.rule_numlimit);
        final EditText scopelimit_edt = (EditText) findViewById(R.id.rule_scopelimit);

        if (currentdiscount != null) {
            currentdiscount.min = Utils.getIntValue(min_edt.getText().toString());
            currentdiscount.max = Utils.getIntValue(max_edt.getText().toString());
            currentdiscount.condition = Utils.getIntValue($_edt.getText().toString());
            // Each bit is set or cleared on its own, so flag bits this form does not show are
            // preserved.
            if (allbranch_ck.isChecked()) currentdiscount.flags |= SCOPE_BRANCH;
            else currentdiscount.flags &= (~SCOPE_BRANCH);

            if (cyclebuy_ckb.isChecked()) currentdiscount.flags |= BUY_CYCLE;
            else currentdiscount.flags &= (~BUY_CYCLE);
            currentdiscount.reset_count = resetcnt_ckb.isChecked() ? 1 : 0;
            currentdiscount.onmall = canbuy_ckb.isChecked() ? 1 : 0;
            currentdiscount.datescopelimit = Utils.getIntValue(scopelimit_edt.getText().toString());
            // A blank or non-numeric price is stored as whatever Utils.getDoubleValue returns for
            // it, times 100.
            currentdiscount.price = Utils.getDoubleValue(price_edt.getText().toString()) * 100;
            currentdiscount.mumlimit = Utils.getIntValue(numlimit_edt.getText().toString());
            currentdiscount.settlement_price = Utils.getDoubleValue(settprice_edt.getText().toString());
            if (anysale_ckb.isChecked()) currentdiscount.flags |= APPLY_SETTLEMENT;
            else currentdiscount.flags &= (~APPLY_SETTLEMENT);
            // -1 marks an unlimited count; updateDisplay and onGeneratDiscount both test for it.
            if (limit_ck.isChecked())
                currentdiscount.count = Utils.getIntValue(cnt_edt.getText().toString());
            else currentdiscount.count = -1;
            // The type always follows the spinner, so changing the sale type retypes the rule.
            currentdiscount.type = saletype.getSelectedItemPosition() + 1;
            currentdiscount.categories = categoteies_edt.getText().toString();
            currentdiscount.days = Utils.getIntValue(day_edt.getText().toString());
            currentdiscount.startdate = startdate_edt.getText().toString();
            currentdiscount.enddate = enddate_edt.getText().toString();

            // For packages, the category text just read is replaced by the package JSON built in
            // saveDishList.
            if (currentdiscount.type > 2) {
                saveDishList();
            }
            // Range rule: 0 <= min <= max, for example min 85 and max 99 passes, while min 30 and
            // max 5 fails.
            if ((currentdiscount.min <= currentdiscount.max) && (currentdiscount.min >= 0))
                return true;
            Util.Critical(this, "注意", "范围不正确", "确定", null, null, null, false);
            return false;
        }
        return true;
    }

    /**
     * Packs the settlement price and package contents into categories as {"settlement_price": ...,
     * "c": [...]}. The JSON constructor reads "c" back into packcont.
     */
    private void saveDishList() {
        if (currentdiscount == null)
            return;
        JSONObject catobj = new JSONObject();
        try {
            catobj.put("settlement_price", currentdiscount.settlement_price);
            // A rule without contents still gets an empty "c" array.
            catobj.put("c", (null == currentdiscount.packcont) ? new JSONArray() : currentdiscount.packcont);
            currentdiscount.setCategory(catobj.toString());
        } catch (Exception ex) {
        }
    }

    /**
     * Fetches every discount in the background and lists them in the item details screen with flag
     * "3", or shows an alert when there are none.
     */
    public void onShowAllDiscount(View itemview) {
        final ProgressView pv = ProgressView.showWait(this, -1);
        pv.setTitleText("请稍候...");

        new Thread() {
            @Override
            public void run() {
                final JSONArray discountmaps = Synchronizer.get_all_discount();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pv.dismiss();
                        if (discountmaps != null && discountmaps.length() > 0) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("flag", "3");
                            MenusActivity.showItemDetails(DiscountActivity.this, map, discountmaps.toString());
                        } else {
                            Util.Critical(DiscountActivity.this, "提示", "没有可显示的优惠券", "好", null, null, null, false);
                        }
                    }
                });
                super.run();
            }
        }.start();
    }

    /**
     * Saves the form, checks the current rule, asks the server to generate cards for it and then
     * draws them as QR codes. The rule is held in a local variable so the background callback
     * keeps using it even if the selection changes.
     */
    public void onGeneratDiscount(View itemview) {
        onsave();
        if (currentdiscount == null) return;
        final Discount __discount = currentdiscount;
        // Same range rule as onsave, checked again because onsave's result is ignored here.
        if ((currentdiscount.min > currentdiscount.max) || (currentdiscount.min < 0)) {
            Util.Critical(this, "注意", "范围不正确", "确定", null, null, null, false);
            return;
        }

        // An unlimited rule has count -1 and is refused, so a count from 1 to 100 must be set
        // before generating.
        if ((currentdiscount.count < 1) || (currentdiscount.count > 100)) {
            Util.Critical(this, "注意", "生成数量不正确, 应为1~100", "确定", null, null, null, false);
            return;
        }
        // The timestamp is written into the request as "mgtime" and also passed separately to the
        // server call.
        final JSONObject json = __discount.getJson();
        final long mgid = CheckSumFactory.currentTimeMillis();

        try {
            json.put("mgtime", mgid);
            json.put("mgid", CheckSumFactory.getWorkerName() + ":" + CheckSumFactory.getWorkerId());
            json.put("gcount", 2);
        } catch (JSONException e) {
            _Utils.PrintStackTrace(e);
        }

        final ProgressView pv = ProgressView.showWait(this, -1);
        pv.setTitleText("请稍候...");
        new Thread() {
            @Override
            public void run() {
                final JSONArray discountmaps = Synchronizer.manual_generate_discountcard(json.toString(), mgid);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pv.dismiss();
                        if (discountmaps != null && discountmaps.length() > 0) {
                            // The flag passed on is the rule type plus 2, so an amount rule gives
                            // "3" and a rate rule "4".
                            generate_qr(discountmaps, __discount);
                            Map<String, Object> map = new HashMap<>();
                            map.put("flag", "" + (__discount.type + 2));
                            MenusActivity.showItemDetails(DiscountActivity.this, map, discountmaps.toString());
                        } else {
                            Util.Critical(DiscountActivity.this, "提示", "未生成优惠券", "好", null, null, null, false);
                        }
                    }
                });
                super.run();
            }
        }.start();
    }

    /**
     * Draws a header line and one 150-pixel QR code per generated card on a white 1700 by 1750
     * canvas, saves the image and reports success.
     */
    public void generate_qr(JSONArray discountmaps, Discount __discount) {
        int __width = 1700;
        int __height = 1750;
        Bitmap bitmap = Bitmap.createBitmap(__width, __height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        // Header at y 40. The grid starts at y 50, below it.
        canvas.drawText("Information Denomination:" + __discount.min + "~" + __discount.max + " ,Limit:"
                + __discount.condition + " ,Date:"
                + CheckSumFactory.getDateTime(CheckSumFactory.currentTimeMillis())
                + ",count : " + __discount.count, 0, 40, textPaint);
        for (int i = 0; i < discountmaps.length(); i++) {
            String qrdata = "https://coupons.example/bill/dc.html?";
            // Each QR code encodes the fixed address followed by the card's "ssid".
            qrdata += "ssid=" + discountmaps.optJSONObject(i).optString("ssid");
            Bitmap obitmap = BitmapUtils.generateQRCore(qrdata, 150, 150);
            // Ten codes per row in 160-pixel cells. Card 23 lands at x 480, y 370, and the 100th
            // card at x 1440, y 1490, which still fits inside the canvas.
            canvas.drawBitmap(obitmap, (i % 10) * 160, (i / 10) * 160 + 50, textPaint);
            // Each QR bitmap is freed right after drawing, so only the large canvas stays in
            // memory.
            obitmap.recycle();
        }
        // The file name carries the current timestamp, so each sheet gets a new name.
        BitmapUtils.saveFile(getActivity(), bitmap, new File("discount" + CheckSumFactory.currentTimeMillis() + ".jpg"));
        bitmap.recycle();
        Util.Success(this, "提示", "已保存至相册, 请打开相册检查!", "好", null, null, null, true);
    }

    /**
     * Saves the form, then sends every rule in map order. The server's reply reloads the map
     * through loadDicsount and loadData.
     */
    public void onSubmit(View itemview) {
        if (!onsave()) return;
        JSONArray array = new JSONArray();
        for (Map.Entry<String, Discount> d : __dismap.entrySet()) {
            array.put(d.getValue().getJson());
        }
        loadDicsount(array.toString());
    }

    /**
     * Removes the current rule. Rules with an id are also deleted on the server in the background,
     * while rules with id 0 exist only locally.
     */
    public void onDelete(View itemview) {
        if (currentdiscount == null) return;
        Spinner spinner1 = (Spinner) findViewById(R.id.spinner3);
        if (currentdiscount.id != 0) {
            final int discountid = currentdiscount.id;
            final ProgressView pv = ProgressView.showWait(this, -1);
            pv.setTitleText("正在删除");
            new Thread() {
                public void run() {
                    // The server's answer only affects the result shown in the progress view; the
                    // local removal below happens whatever it is.
                    pv.showResult(true, Synchronizer.removeDiscount(discountid));
                    pv.dismissAfter(1000);
                    super.run();
                }
            }.start();
        }
        // currentdiscount is cleared before the spinner moves, so the listener's onsave writes
        // nothing into the deleted rule.
        __dismap.remove(currentdiscount.getName());
        currentdiscount = null;
        // When rules remain, the first one is selected through the listener; otherwise the form is
        // hidden directly.
        if (updateKeys() > 0) {
            spinner1.setSelection(0);
        } else {
            updateDisplay();
        }
    }

    /**
     * Each time the window regains focus with the "conf_settlement" argument, the wizard is
     * switched on and its first tip points at the new-rule button.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            String type = peekArg("type");
            if (type != null && type.equals("conf_settlement")) {
                bWizard = true;
                showToolTips(findViewById(R.id.newrule), 0, true, "点击新建结算规则\n👆轻触继续");
            }
        }
    }

    /**
     * Each dismissal with the indicator advances wizard_step and shows the next tip: rule spinner,
     * sale type, threshold, categories, range and the save button. After step 6 no tip is shown,
     * and the counter is never reset.
     */
    @Override
    public void onHoverViewDismissed(View target, int step, boolean indicator) {
        if (indicator && bWizard) {
            switch (++wizard_step) {
                case 1:
                    showToolTips(findViewById(R.id.spinner3), 0, true, "选择新建的规则\n👆轻触继续");
                    break;
                case 2:
                    showToolTips(findViewById(R.id.saletype), 0, true, "选择结算优惠类型\n打折 或者优惠金额\n👆轻触继续");
                    break;
                case 3:
                   showToolTips(findViewById(R.id.edtcod),0,true,
                           "设置一个使用门槛\n消费满多少钱才能用.\n注意如果选择了适用分类,则只有当适用的分类消费满足才能适用\n不设置则没有使用门槛\n👆轻触继续");
                    break;
                case 4:
                    showToolTips(findViewById(R.id.allcategory),0,true,
                            "选择对哪些分类的商品进行优惠\n不设置则对所有商品都产生优惠.\n\n👆轻触继续");
                    break;
                case 5:
                    showToolTips(findViewById(R.id.edtmin),0,true,
                            "填写优惠范围.\n如果是金额请直接填写数额\n如果是折扣优惠则填写折扣数,例如:八五折填写 85 \n如果最大和最小额度不同,系统会在最小到最大额度之间随机产生一个值.\n\n👆轻触继续");
                    break;
                case 6:
                    showToolTips(findViewById(R.id.btnsave), 0, true,
                            "其他没有提示到的就不用管啦,直接点击这个按钮保存\n保存以后就可以在其他的功能中使用这个结算规则了");
                    break;
            }
        }

    }
}
