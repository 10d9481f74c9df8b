/*
 * Records an income or expense entry and lists earlier entries of the same kind beneath the form.
 * The int argument exp picks the kind: 1 is income, any other value is expense. The same value
 * goes to the name suggestions, the list adapter and the saved record. Submitting checks the name
 * and amount, saves through LocalCacher.submitie, then reloads the suggestions and the list from
 * that same store.
 */
package cn.evvoto.cateringsaas_tablet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;

import cn.evvoto.appdata.Util;
import cn.evvoto.cateringsaas_tablet.databinding.ActivityIeBinding;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.Expenditure_name;
import cn.evvoto.database.LocalCacher;

import com.welderen.utils.Utils;

import org.json.JSONArray;

/**
 * IEActivity
 * 收入/支出录入; 参数 exp: 1 收入, 0 支出. 下方列出该类型的记录.
 */
public class IEActivity extends BaseFragment {
    ActivityIeBinding binding;
    PIEAdapter adapter;
    int exp = 0;

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ie);
        binding = ActivityIeBinding.bind(getView());
        // A missing exp gives 0, so a plain open shows the expense form.
        exp = getIntArg("exp", 0);
        binding.TextView03.setText(exp == 1 ? "收入" : "支出");

        // The positions follow the pay types: 1 cash, 2 Alipay, 3 WeChat.
        binding.incomemethod.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, new String[]{"现金", "支付宝", "微信"}));
        binding.incomemethod.setTitle("选择方式");
        binding.incomemethod.setPositiveButton("确定");
        // The entry time starts at the current time and can be edited before saving.
        binding.timestart.setDefault(CheckSumFactory.getDateTime(CheckSumFactory.currentTimeMillis()));
        loadNames();

        adapter = new PIEAdapter(getActivity(), exp);
        binding.incomelist.setAdapter(adapter);
        binding.incomelist.setShadowVisible(false);

        binding.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the extra fields panel: visible becomes gone, and anything else becomes
                // visible.
                binding.frmmore.setVisibility(binding.frmmore.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        binding.button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSubmit();
            }
        });
    }

    /**
     * Names already used for this type are offered as suggestions.
     */
    void loadNames() {
        Expenditure_name en = LocalCacher.getExpenditureName();
        JSONArray names = en == null ? null : en.getAllExpenditureName(exp);
        // With no name store or no names for this kind, the suggestions already set are left as
        // they are.
        if (names == null)
            return;
        String[] items = new String[names.length()];
        for (int i = 0; i < names.length(); i++)
            items[i] = names.optJSONObject(i).optString("name");
        binding.incomename.setAdapter(items);
    }

    void onSubmit() {
        String name = binding.incomename.getText().toString();
        double amount = Utils.getDoubleValue(binding.incomevalue.getText().toString());
        String countText = binding.number.getText().toString();
        // An empty count means one unit, so entering only an amount saves a count of 1.
        double count = TextUtils.isEmpty(countText) ? 1 : Utils.getDoubleValue(countText);
        if (TextUtils.isEmpty(name)) {
            Util.Critical(this, "注意", "未填写名称!", "重新编辑", null, null, null, false);
            return;
        }
        if (amount <= 0) {
            Util.Critical(this, "注意", "金额必须大于零!", "重新编辑", null, null, null, false);
            return;
        }
        // Spinner positions start at 0, so the first item (cash) is stored as pay type 1 and the
        // third (WeChat) as 3.
        int paytype = binding.incomemethod.getSelectedItemPosition() + 1;
        boolean ok = LocalCacher.submitie(name, binding.incomecategory.getText().toString(), binding.seccategory.getText().toString(),
                binding.trdcategory.getText().toString(), binding.unit.getText().toString(), amount, count,
                binding.timestart.getText().toString(), paytype, exp, CheckSumFactory.getCheckSum(), "");
        if (!ok) {
            Util.Critical(this, "注意", "保存失败!", "好", null, null, null, false);
            return;
        }
        // Only amount and count are cleared, so name, categories and unit stay for the next
        // similar entry. Reloading the names adds a newly used name to the suggestions, and the
        // list is refreshed for this kind.
        binding.incomevalue.setText("");
        binding.number.setText("");
        loadNames();
        adapter.update(exp, null, null, null);
    }
}
