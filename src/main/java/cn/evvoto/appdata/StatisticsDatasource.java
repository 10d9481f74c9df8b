/*
 * Builds the statistics menu as an encoded title string chosen by registration type and the Wlevel
 * value, and maps each tapped entry to a report screen. Most reports open over the range from
 * Statistics.getAuditDate() to the current CheckSumFactory.getDateTime(). Income and expense
 * screens are told which side to show through an exp argument of 1 for income and 0 for expense.
 * Two helper routines walk every cached menu record and rewrite stored price or business values
 * that disagree with what they recompute.
 */
package cn.evvoto.appdata;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import cn.evvoto.cateringsaas_tablet.BaseActivity;
import cn.evvoto.cateringsaas_tablet.BusinessDataActivity;
import cn.evvoto.cateringsaas_tablet.IEActivity;
import cn.evvoto.cateringsaas_tablet.IEDetailActivity;
import cn.evvoto.cateringsaas_tablet.IESisActivity;
import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.cateringsaas_tablet.ReportActivity;
import cn.evvoto.cateringsaas_tablet.SalcSisActivity;
import cn.evvoto.cateringsaas_tablet.ToplistActivity;
import cn.evvoto.cateringsaas_tablet.TurnoversActivity;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.database.Statistics;
import cn.evvoto.uicomponent.SettingViewAdapter;

import com.welderen.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatisticsDatasource extends SettingViewAdapter {
    /**
     * Kept as a plain Activity so the detail and turnover screens can be launched with a
     * FragmentActivity cast of the same object passed to the constructor.
     */
    Activity _activity = null;

    public StatisticsDatasource(BaseActivity activity) {
        super(activity);
        _activity = activity;
        int regType = LocalCacher.getRegType();
        String title = "";
        // Registration types below 2 get the income and expense analysis entries plus separate
        // income and expense detail lists; in every branch each drawable resource id is inserted
        // after % ahead of the label.
        if ( regType < 2 )
            title += "|;" + "report:{%" + R.drawable.baseline_table_view_24 + "#收支简报$p};" + "income_analyz:{%" + R.drawable.baseline_format_indent_increase_24 + "#收入分析$t:分析总体收入情况};" + "expand_analyz:{%" + R.drawable.baseline_format_indent_decrease_24 + "#支出分析$t:分析总体支出情况};|;income_details:{收入$t:收入详细};expend_details:{支出$t:支出详细};ie_details:{%" + R.drawable.baseline_today_24 + "#收支明细$t:收支流水明细};";
        else if(CheckSumFactory.getWlevel() != 3)
            title += "|;" + "report:{%" + R.drawable.baseline_table_view_24 + "#收支简报$p};" + "business_report:{%" + R.drawable.baseline_analytics_24 + "#运营数据分析$t:查看运营情况};" + "sale_analyz:{%" + R.drawable.baseline_auto_graph_24 + "#商品销售分析$t:分析商品销售情况};" + "income_analyz:{%" + R.drawable.baseline_format_indent_increase_24 + "#收入分析$t:分析总体收入情况};" + "expand_analyz:{%" + R.drawable.baseline_format_indent_decrease_24 + "#支出分析$t:分析总体支出情况};" + "turnovers_analyz:{%" + R.drawable.baseline_incomplete_circle_24 + "#营业额分析$t:分析营业额};" + "|;ie_details:{%" + R.drawable.baseline_today_24 + "#收支明细$t:收支流水明细};";
        else{
            // At Wlevel 3 with registration type 2 or higher, only the operations, product-sales
            // and turnover analyses are listed, without the income and expense entries.
            title += "|;" + "business_report:{%" + R.drawable.baseline_analytics_24 + "#运营数据分析$t:查看运营情况};" + "sale_analyz:{%" + R.drawable.baseline_auto_graph_24 + "#商品销售分析$t:分析商品销售情况};"+ "turnovers_analyz:{%" + R.drawable.baseline_incomplete_circle_24 + "#营业额分析$t:分析营业额};";
        }
        // Every registration type of 2 or more also gets the sales-list entry, which onItemClick
        // routes to onToplist.
        if (regType >= 2) {
            title += "|;"+"hot_report:{%"+R.drawable.baseline_shuffle_24+"#销售清单$k:查看货品销售情况}";
        }
        parseTitleString(title);
    }

    /**
     * Both launchers pass the audit date under start and the current date-time under end.
     */
    public void onAmount() {
        ReportActivity.showWithArgs(getActivity(), ReportActivity.class, "start", Statistics.getAuditDate(), "end", CheckSumFactory.getDateTime());
    }

    public void onToplist() {
        ToplistActivity.showWithArgs(getActivity(), ToplistActivity.class, "start", Statistics.getAuditDate(), "end", CheckSumFactory.getDateTime());
    }

    /**
     * Recomputes each cached menu's amount as (count minus retreat) times single and stores it by
     * checkcode when it differs from the stored price. For example, count 3, retreat 1 and single
     * 12.5 give 25.0, so a stored 37.5 is rewritten. Values are parsed from strings through Utils,
     * the comparison is exact double equality, and non-object elements are skipped.
     */
    void fixupAllMenusPrice() {
        JSONArray a = LocalCacher.getAllMenus();
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null) {
                int branch = o.optInt("dishes");
                long checkcode = Utils.getLongValue(o.optString("checkcode"));
                double curpay = (Utils.getDoubleValue(o.optString("count")) - Utils.getDoubleValue(o.optString("retreat"))) * Utils.getDoubleValue(o.optString("single"));
                if (Utils.getDoubleValue(o.optString("price")) != curpay) {
                    LocalCacher.updateMenuPrice(checkcode, curpay);
                }
            }
        }
    }

    /**
     * Looks up the business value for each menu's dishes id and rewrites the menu's stored
     * business by checkcode whenever the two strings differ; non-object array elements are
     * skipped.
     */
    void fixupAllMenusBusiness() {
        JSONArray a = LocalCacher.getAllMenus();
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null) {
                int branch = o.optInt("dishes");
                String business = LocalCacher.getMenuBusiness(branch);
                long checkcode = Utils.getLongValue(o.optString("checkcode"));
                if (o.optString("business") == null || !o.optString("business").equals(business)) {
                    LocalCacher.updateMenuBusiness(checkcode, business);
                }
            }
        }
    }

    @Override
    public SettingItem getObject(String key, SettingItem item) {
        return item;
    }

    /**
     * Keys are matched in a single else-if chain, so at most one screen opens per tap; unknown
     * keys do nothing.
     */
    @Override
    public void onItemClick(SettingItem item) {
        if (item != null && item.key != null && item.key != null) {
            if (item.key.equals("report")) {
                onAmount();
            } else if (item.key.equals("business_report")) {
                onBusinessSis();
            } else if (item.key.equals("sale_analyz")) {
                onSalcSis();
            } else 	if (item.key.equals("income_analyz")) {
                onInsis();
            } else if (item.key.equals("expand_analyz")) {
                onOutsis();
            } else if (item.key.equals("turnovers_analyz")) {
                onTurnovers();
            } else if (item.key.equals("hot_report")) {
                onToplist();
            } else if (item.key.equals("income_details")) {
                // exp 1 opens the income list and exp 0 the expense list, the same flag values
                // onInsis and onOutsis pass.
                IEActivity.showWithIntArg((FragmentActivity) _activity, IEActivity.class, "exp", 1);
            } else if (item.key.equals("expend_details")) {
                IEActivity.showWithIntArg((FragmentActivity) _activity, IEActivity.class, "exp", 0);
            } else if (item.key.equals("ie_details")) {
                IEDetailActivity.show((FragmentActivity) _activity, IEDetailActivity.class);
            }
        }
    }

    @Override
    public void onButtonClick(SettingItem item) {
    }

    @Override
    public void onEditCompleted(SettingItem item, String text) {
    }

    @Override
    public void onSwitchChange(SettingItem item, boolean checked) {
    }

    @Override
    public void onComboBoxSelected(SettingItem item, int position, String text) {
    }

    /**
     * Opens with no date arguments, unlike the other analyses.
     */
    private void onTurnovers() {
        TurnoversActivity.show((FragmentActivity) _activity, TurnoversActivity.class);
    }

    private void onOutsis() {
        IESisActivity.showWithArgs(getActivity(), IESisActivity.class, "start", Statistics.getAuditDate(), "end", CheckSumFactory.getDateTime(), "exp", 0);
    }

    private void onInsis() {
        IESisActivity.showWithArgs(getActivity(), IESisActivity.class, "start", Statistics.getAuditDate(), "end", CheckSumFactory.getDateTime(), "exp", 1);
    }

    private void onSalcSis() {
        SalcSisActivity.showWithArgs(getActivity(), SalcSisActivity.class, "start", Statistics.getAuditDate(), "end", CheckSumFactory.getDateTime());
    }

    private void onBusinessSis() {
        BusinessDataActivity.showWithArgs(getActivity(), BusinessDataActivity.class, "start", Statistics.getAuditDate(), "end", CheckSumFactory.getDateTime());
    }
}
