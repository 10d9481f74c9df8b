/*
 * Shows the dish lines of one order in a list and turns the lines the user ticks into printable
 * rows. reloadData pulls the order's lines from LocalCacher into the shared orders array. getView
 * draws each line from that array, and its check box writes an "isPrint" flag back into the same
 * row objects. getItemsBy, getSelectedItem and getSelectedDishes later read that flag, and
 * deselectItems clears it. servDishes, backDishes and setAddition open dialogs for one row, and
 * their callbacks reload or redraw the list.
 */
package cn.evvoto.cateringsaas_tablet;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.evvoto.appdata.Setting;
import cn.evvoto.appdata.Util;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.device.TableItem;
import cn.evvoto.uicomponent.DynamicUi;
import cn.evvoto.utils._Utils;

import com.welderen.utils.Utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each row is a JSONObject taken from the cached order. Row state such as the print selection
 * lives in those objects, so it is lost when reloadData replaces the array.
 */
public class OrderMenuAdapter extends BaseAdapter {

    /**
     * Holds the rows every method reads. It can be null when the cache returns null and
     * hidden-retreat mode is off, so the list methods check for null first.
     */
    JSONArray orders = new JSONArray();
    Activity activity = null;
    long orderid = 0;
    /**
     * When nonzero, the order counts as paid, and getView hides the print count and check box on
     * every row.
     */
    int paied = 0;
    /**
     * When false, getView hides the print count and check box even if the order is unpaid.
     */
    boolean boptionable = false;

    public OrderMenuAdapter(Activity act, long _orderid, int _paied, boolean _boptionable) {
        activity = act;
        orderid = _orderid;
        paied = _paied;
        boptionable = _boptionable;
        reloadData();
    }

    /*
     * 如果设置隐藏全退订单，则当全退时从列表中去除
     *
     */
    void reloadData() {
        // In hidden-retreat mode, a line is kept only if some quantity is still not returned. A
        // kept line shows its net count and a retreat of 0, and a fully returned line is dropped.
        JSONArray ojson = LocalCacher.getOrderMenuList(orderid);
        if (Setting.isAllRetreatHide()){
            orders = new JSONArray();
            if(ojson!=null) {
                //未退商品
                for (int i = 0; i < ojson.length(); i++) {
                    JSONObject jmenu = ojson.optJSONObject(i);
                    if (jmenu == null) continue;

                    double dretreat = Utils.getDoubleValue(jmenu.optString("retreat"));//已退
                    double dcount   = Utils.getDoubleValue(jmenu.optString("count"));//数量

                    // Both keys are read into locals and removed before the check, so a kept row
                    // is rewritten with fresh values. These are the cached row objects themselves,
                    // edited in place.
                    while(jmenu.has("retreat")){
                        jmenu.remove("retreat");
                    }
                    while(jmenu.has("count")){
                        jmenu.remove("count");
                    }

                    // For example, count 5 and retreat 2 keep the line with count 3 and retreat 0.
                    // Count 2 and retreat 2 drop it, because 2 is not greater than 2.
                    if(dcount > dretreat) {
                        dcount -= dretreat;
                        try {//将新的数量写回到json
                            jmenu.put("count", dcount);
                            jmenu.put("retreat", 0);

                            orders.put(jmenu);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }else{
            // No filtering is done here, and returned lines keep their retreat values for getView
            // to show.
            orders = ojson;
        }
    }

    /**
     * Reloads from the cache and then redraws. The dialog callbacks below use this after they
     * change stored quantities.
     */
    public void update() {
        reloadData();
        this.notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Recycled views are reused, so every widget state set below must be set again on each
        // bind.
        if (v == null) {
            LayoutInflater mInflater = activity.getLayoutInflater();
            v = mInflater.inflate(R.layout.menuitem, null);
        }

        TextView tv_dishesname = (TextView) v.findViewById(R.id.dishes);
        TextView tv_count = (TextView) v.findViewById(R.id.count);
        TextView tv_eachprice = (TextView) v.findViewById(R.id.singleprice);
        TextView tv_printcount = (TextView) v.findViewById(R.id.printview);
        CheckBox cb_print = (CheckBox) v.findViewById(R.id.chkprt);

        try {
            JSONObject json = orders.optJSONObject(position);
            // Bit 0 of "flags" marks a gift line, which gets the [赠送] suffix in the name and
            // subtotal.
            boolean bgift = (json.optInt("flags") & 0x01)==0x01;

            final String dishesname = json.optString("dishesname");
            String unit = json.optString("unit");
            long checkcode = Utils.getLongValue(json.optString("checkcode"));
            // Remarks are looked up by checkcode on every bind. This is why setAddition only needs
            // to notify and not reload.
            String desc = LocalCacher.get_dish_description(checkcode);
            if(desc==null)desc="";
            if(desc.length()!=0) {
                tv_dishesname.setText(dishesname + "(" + desc + ")" + (bgift ? "[赠送]" : ""));
            }else{
                tv_dishesname.setText(dishesname + (bgift ? "[赠送]" : ""));
            }

            int dishesid = json.optInt("dishes");
            double dcount = Utils.getDoubleValue(json.optString("count"));
            double dcomplete = Utils.getDoubleValue(json.optString("complete"));//已上菜
            double dmycomplete = Utils.getDoubleValue(json.optString("mycomplete"));//已上菜
            double dretreat = Utils.getDoubleValue(json.optString("retreat"));//已退菜
            // For example, count 4, complete 1, mycomplete 1 and retreat 1 leave 1 still to serve.
            double dleft = dcount - (dcomplete + dmycomplete + dretreat);//还剩 数量-(完成+退菜)
            // A line counts as completed only when the remainder is exactly zero. Such a line
            // cannot be ticked or served.
            boolean completed = (dleft == 0);

            double singleprice = Utils.getDoubleValue(json.optString("single"));

            //出单状态
            int print_count = LocalCacher.get_print_count(checkcode);
            double todeposit_count = LocalCacher.get_todeposit_count(checkcode);

            if (print_count == 0) {
                tv_printcount.setText("未出单 ");
                tv_printcount.setTextColor(Color.RED);
            } else {
                tv_printcount.setText("已出单" + print_count + "次  ");
                tv_printcount.setTextColor(Color.BLUE);
            }

            // The shown quantity and subtotal leave out returned units. For example, single 12,
            // count 4 and retreat 1 give a quantity of 3 and a subtotal of 36.
            double dremain = dcount - dretreat;
            //数量
            String countstr = "数量:" + CheckSumFactory.doubleToString(dremain) + unit + " 小计:" + CheckSumFactory.doubleToString(singleprice * dremain);
            tv_eachprice.setText(countstr + (bgift ? "[赠送]" : ""));

            //总计
            String totalstr = "总:" + String.valueOf(dcount) + " 还差:" + CheckSumFactory.doubleToString(dleft) + unit;
            // Returned units are listed only when lines are not rewritten by hidden-retreat mode
            // and some were returned.
            totalstr += (!Setting.isAllRetreatHide() && dretreat != 0 ? " 已退:" + CheckSumFactory.doubleToString(dretreat) + unit : "");
            if (todeposit_count != 0) {
                totalstr += " 已存:" + CheckSumFactory.doubleToString(todeposit_count) + unit;
            }
            tv_count.setText(totalstr);

            // The print status and check box appear only for an unpaid order opened with options
            // enabled.
            if (paied == 0  && boptionable ) {
                tv_printcount.setVisibility(View.VISIBLE);
                cb_print.setVisibility(View.VISIBLE);
                cb_print.setEnabled(!completed);
                // Clears any tick left from the row this recycled view last showed, before this
                // row's own flag is restored.
                cb_print.setChecked(false);
                tv_dishesname.setEnabled(!completed);

                if (!completed) {
                    final JSONObject ownjson = json;

                    // The tick comes from the row's "isPrint" flag, so it survives scrolling as
                    // long as the row object stays in orders.
                    cb_print.setChecked(json.optBoolean("isPrint", false));
                    cb_print.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            CheckBox cb = (CheckBox) v;
                            boolean checked = cb.isChecked();

                            // A tick stores isPrint=true. An untick removes the key, so a missing
                            // key means the line is not selected.
                            if (ownjson!=null) {
                                while(ownjson.has("isPrint"))ownjson.remove("isPrint");

                                if (checked) {
                                    try {
                                        ownjson.put("isPrint", checked);
                                    } catch (JSONException e) {
                                        _Utils.PrintStackTrace(e);

                                    }
                                }
                            }
                        }
                    });
                }
            } else {
                // The print controls are hidden and reset so no tick carries over to another row.
                tv_printcount.setVisibility(View.GONE);
                cb_print.setVisibility(View.GONE);
                cb_print.setChecked(false);
                cb_print.setEnabled(false);
                tv_dishesname.setEnabled(false);
            }

        } catch (Exception e) {
            // Any failure while binding, such as a missing row at this position, is logged. The
            // view is returned partly filled.
            _Utils.PrintStackTrace(e);
        }
        return v;
    }

    public int getCount() {
        // A null array is shown as an empty list.
        return orders == null ? 0 : orders.length();
    }

    public Object getItem(int position) {

        if (orders != null && orders.length() > position)
            return orders.optJSONObject(position);
        else
            return null;
    }

    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    /**
     * Removes every selection flag from the rows. Check boxes show the change the next time
     * getView binds each row.
     */
    public void deselectItems() {
        if (orders == null || orders.length() == 0) return;

        for (int i = 0; i < orders.length(); i++) {
            JSONObject json = orders.optJSONObject(i);

            if (json != null) {
            	while(json.has("isPrint"))json.remove("isPrint");
            }
        }
    }
    /*
     * 返回需要打印的项目
     *
     */
    public Map<String, List<TableItem>> getItemsBy(boolean isNeedBarcode, String filterBy) {
        // Groups lines by the value of the field named filterBy. Each line becomes a three-column
        // row of name, remaining quantity and price, followed by an optional set-meal block.
        Map<String, List<TableItem>> tableItemGroup = new HashMap<String, List<TableItem>>();

        if (orders == null || orders.length() == 0) return tableItemGroup;

        for (int i = 0; i < orders.length(); i++) {
            JSONObject json = orders.optJSONObject(i);
            // Lines are picked when their flag equals isNeedBarcode, so passing false picks the
            // unticked lines.
            if (json != null && json.optBoolean("isPrint", false) == isNeedBarcode) {
                // optString gives an empty string for a missing field, so lines without that field
                // share the "" group.
                String category = json.optString(filterBy);
                List<TableItem> tableItems = tableItemGroup.get(category);
                // The group is created before the remainder check, so a key can map to an empty
                // list when all its lines are fully served.
                if (tableItems == null) {
                    tableItems = new LinkedList<TableItem>();
                    tableItemGroup.put(category, tableItems);
                }

                String dishesname = json.optString("dishesname");
                String unit = json.optString("unit");
                double sumcount = Utils.getDoubleValue(json.optString("count"));
                double dcomplete = Utils.getDoubleValue(json.optString("complete"));//已上
                double dmycomplete = Utils.getDoubleValue(json.optString("mycomplete"));//已起菜
                double dretreat = Utils.getDoubleValue(json.optString("retreat"));//已退菜
                boolean gift = (json.optInt("flags") & 0x01)==0x01;
                long checkcode = Utils.getLongValue(json.optString("checkcode"));
                double dleft = sumcount - (dcomplete + dmycomplete + dretreat);//计算还剩的数量
                // Only lines with something left are printed, and their quantity column is that
                // remainder.
                if (dleft > 0) {
                    String desc = LocalCacher.get_dish_description(checkcode);
                    if (desc == null) desc = "";

                    if (desc.length() != 0) {
                        dishesname += "(" + desc + ")";
                    }
                    String count = CheckSumFactory.doubleToString(dleft) + " " + unit;

                    // The price covers count minus retreat, not the remainder. Count 4, retreat 1
                    // and single 12 print 36 元 even if only 1 is left.
                    String price = CheckSumFactory.doubleToString(Utils.getDoubleValue(json.optString("single")) * (sumcount - dretreat)) + " 元";
                    if(gift)dishesname+="[赠送]";
                    String[] texts = new String[]{dishesname, count, price};

                    TableItem ti = new TableItem();
                    // The checkcode is kept on the row so print counts can be looked up for it.
                    ti.tagid       = checkcode;//把checkcode保存到这里
                    ti.print_count = LocalCacher.get_print_count(ti.tagid);
                    ti.setText(texts);
                    ti.setWidth(new int[]{5, 3, 2});
                    ti.setAlign(new int[]{0, 0, 0});
                    ti.setCategory(json.optString("category"));

                    tableItems.add(ti);
                }

                String packcontent = json.optString("packcontent");
                // Package lines are added only when the dish line was, and their quantities are
                // scaled by dleft.
                if (dleft > 0 && Setting.isSOPrintPackage() && !TextUtils.isEmpty(packcontent)) {
                    // The block is a header row, one row per set-meal item and a closing row. None
                    // of these rows carry a tagid or category.
                    TableItem ti = new TableItem();
                    String[] texts = new String[]{"┣━套餐内容━", "", ""};
                    ti.setText(texts);
                    ti.setWidth(new int[]{5, 3, 2});
                    ti.setAlign(new int[]{0, 0, 0});
                    tableItems.add(ti);

                    boolean bprintpackageprice = Setting.isSOPrintPackagePrice();
                    try {
                        // packcontent must be a JSON array of objects with n (name), u (unit), c
                        // (count per set) and p (unit price). A parse error drops the item rows
                        // silently.
                        JSONArray ja = new JSONArray(packcontent);
                        for (int ii = 0; ii < ja.length(); ii++) {
                            JSONObject packitem = ja.optJSONObject(ii);
                            if (packitem != null) {
                                ti = new TableItem();
                                double packprice = Utils.getDoubleValue(packitem.optString("p"));
                                double packcount = Utils.getDoubleValue(packitem.optString("c"));
                                String[] xtexts;
                                // Item quantities scale with the dish remainder. With dleft 2, c 1
                                // and p 8, the row shows 2 plus the unit, and with prices on,
                                // [16].
                                if (bprintpackageprice) {
                                    xtexts = new String[]{
                                            "┃" + packitem.optString("n"),
                                            CheckSumFactory.doubleToString(dleft * packcount) + " " + packitem.optString("u"),
                                            "[" + CheckSumFactory.doubleToString(packprice * dleft * packcount) + "]"
                                    };
                                } else {
                                    xtexts = new String[]{
                                            "┃" + packitem.optString("n"),
                                            CheckSumFactory.doubleToString(packcount * dleft) + " " + packitem.optString("u"),
                                            ""
                                    };
                                }
                                ti.setText(xtexts);
                                ti.setWidth(new int[]{5, 3, 2});
                                ti.setAlign(new int[]{0, 0, 0});
                                tableItems.add(ti);
                            }
                        }
                    } catch (Exception e) {
                    }

                    // The closing row is always added, even when parsing packcontent failed, so
                    // the block still ends.
                    ti = new TableItem();

                    texts = new String[]{"┗━━━━", "", ""};
                    ti.setText(texts);
                    ti.setWidth(new int[]{5, 3, 2});
                    ti.setAlign(new int[]{0, 0, 0});
                    tableItems.add(ti);

                }
            }
        }

        return tableItemGroup;
    }

    /*
     * 返回选中的项目
     *
     */
    public List<TableItem> getSelectedItem() {
        // Builds one row per ticked line, with no remainder filter, remark, gift mark or set-meal
        // block. The price again uses count minus retreat.
        List<TableItem> tableItems = new LinkedList<TableItem>();
        if (orders == null || orders.length() == 0) return tableItems;

        for (int i = 0; i < orders.length(); i++) {
            JSONObject json = orders.optJSONObject(i);
            if (json != null && json.optBoolean("isPrint", false)) {
                int dishesid = json.optInt("dishes");
                String dishesname = json.optString("dishesname");
                String unit = json.optString("unit");
                double sumcount = Utils.getDoubleValue(json.optString("count"));
                double dcomplete = Utils.getDoubleValue(json.optString("complete"));//已上
                double dmycomplete = Utils.getDoubleValue(json.optString("mycomplete"));//已上
                double dretreat = Utils.getDoubleValue(json.optString("retreat"));//已退菜
                double dleft = sumcount - (dcomplete + dmycomplete + dretreat);//计算还剩的数量

                String count = CheckSumFactory.doubleToString(dleft) + " " + unit;
                String price = CheckSumFactory.doubleToString(Utils.getDoubleValue(json.optString("single")) * (sumcount - dretreat)) + " 元";
                String[] texts = new String[]{dishesname, count, price};

                TableItem ti = new TableItem();
                ti.setText(texts);
                ti.setWidth(new int[]{5, 3, 2});
                ti.setAlign(new int[]{0, 0, 0});
                ti.setCategory(json.optString("category"));

                tableItems.add(ti);
            }
        }

        return tableItems;
    }

    /*
     * 返回选中的项目
     *
     */
    public List<JSONObject> getSelectedDishes() {
        // Collects the ticked lines themselves rather than formatted rows.
        List<JSONObject> itemlist = new LinkedList<JSONObject>();
        if (orders == null || orders.length() == 0) return itemlist;

        for (int i = 0; i < orders.length(); i++) {
            JSONObject json = orders.optJSONObject(i);
            if (json != null && json.optBoolean("isPrint", false)) {
                // These are the same objects held in orders, so a caller's edits change what the
                // list shows.
                itemlist.add(json);
            }
        }

        return itemlist;
    }

    /**
     * Opens the serve dialog for one line. The caller must use a position within orders, or the
     * failure is only logged.
     */
    public void servDishes(final int position) {
        try {
            JSONObject json = orders.optJSONObject(position);

            final String dishesname = json.optString("dishesname");
            final long checkcode = Utils.getLongValue(json.optString("checkcode"));

            final double dcount = Utils.getDoubleValue(json.optString("count"));
            double dcomplete = Utils.getDoubleValue(json.optString("complete"));//已上菜
            double dmycomplete = Utils.getDoubleValue(json.optString("mycomplete"));//已上菜
            double dretreat = Utils.getDoubleValue(json.optString("retreat"));//已退菜
            double dleft = dcount - (dcomplete + dmycomplete + dretreat);//还剩 数量-(完成+退菜)
            boolean completed = (dleft == 0);


            // Only the worker who created the order may serve its lines. Everyone else gets a
            // denial message.
            if (LocalCacher.getOrderCreator(orderid) != CheckSumFactory.getWorkerId()) {
                Util.Denied(activity, "注意", "你不能更改此订单, 因为你不是此订单的创建者!", "好", null, null, null, false);
                return;
            } else if (completed) {
                Util.Critical(activity, "注意", "该商品已完成, 无法处理!", "好", null, null, null, false);
                return;
            } else {
                // The dialog is given the unserved, unreturned remainder. For example, count 4,
                // complete 1, mycomplete 0 and retreat 1 give 2.
                DynamicUi.showSpinnerDialog(activity, dishesname, dcount - dcomplete - dretreat - dmycomplete, checkcode, orderid, new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Reloads from the cache so the new served amounts show.
                        update();
                    }
                });
            }
        } catch (Exception e) {
            _Utils.PrintStackTrace(e);
        }
    }

    /**
     * Opens the return dialog for one line. Unlike servDishes, it does not check who created the
     * order.
     */
    public void backDishes(final int position) {

        try {
            JSONObject json = orders.optJSONObject(position);

            double dcount = Utils.getDoubleValue(json.optString("count"));
            double dcomplete = Utils.getDoubleValue(json.optString("complete"));//已上
            double dmycomplete = Utils.getDoubleValue(json.optString("mycomplete"));//已上
            double dretreat = Utils.getDoubleValue(json.optString("retreat"));//已退菜

            final long menuid = Utils.getLongValue(json.optString("checkcode"));
            double dtodeposit = LocalCacher.get_todeposit_count(menuid);

            final double finalSingleprice = Utils.getDoubleValue(json.optString("single"));

            // Returns are limited to units not yet served or returned. At zero the line is
            // refused.
            final double lastcount = dcount - dcomplete - dretreat - dmycomplete;

            if (lastcount == 0) {
                Util.Critical(activity, "提示", "该商品已全数提供,无法进行退货操作.", "好", null, null, null, true);
                return;
            } else if (dtodeposit != 0) {
                // When part of the line is in storage, the user is warned first, and the return
                // dialog opens only after they confirm.
                Util.Warning(activity, "注意", "该商品已有 " + CheckSumFactory.doubleToString(dtodeposit) + json.optString("unit") + " 已经存入寄存中, 请注意修改寄存.",
                        "好", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DynamicUi.showSpinnerBackDialog(activity, lastcount, menuid, dcount, finalSingleprice, dretreat,
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View arg0) {
                                                //如果操作退货, 则清空寄存信息
                                                LocalCacher.update_todeposit_count(menuid, 0.0);
                                                // The stored amount is cleared before reloading so
                                                // the redrawn line no longer shows it.
                                                update();
                                            }
                                        });
                            }
                        }, "取消", null, true);
                return;
            } else {
                DynamicUi.showSpinnerBackDialog(activity, lastcount, menuid, dcount, finalSingleprice, dretreat,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                update();
                            }
                        });
            }
        } catch (Exception e) {
            _Utils.PrintStackTrace(e);
        }

    }

    public void setAddition(final int position) {
        try {
            JSONObject json = orders.optJSONObject(position);

            final long menuid = Utils.getLongValue(json.optString("checkcode"));

            // Offers the known remark texts as choices for this line's remark.
            JSONArray ja = LocalCacher.get_all_dish_addition();

            // The set removes duplicate texts, so each choice appears once, in no fixed order.
            Set<String> descs = new HashSet<String>();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject desc = ja.optJSONObject(i);
                if (desc != null) {
                    String key = desc.optString("description");
                    if (key == null) key = "";
                    descs.add(key);
                }
            }
            String[] keys = descs.toArray(new String[0]);

            DynamicUi.showSpinnerEditDialog(activity, "添加备注", keys, new DynamicUi.OnClickObjectListener() {

                @Override
                public void onClick(String result) {
                    // The remark is stored by checkcode. getView reads it from the cache, so a
                    // redraw is enough and no reload is needed.
                    LocalCacher.update_dish_description(menuid, result);
                    notifyDataSetChanged();
                }
            }, 0x01);
        } catch (Exception e) {
            _Utils.PrintStackTrace(e);
        }

    }
}
