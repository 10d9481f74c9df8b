/*
 * Shows the dishes of an order as a checkable list and turns the chosen or unchosen dishes into
 * grouped printable rows. OrderDishItem.OrderItem wraps one order-line JSON object, precomputing
 * the display title, quantity text, price text, print count and description when it is
 * constructed; the adapter holds an array of them supplied by setItems. The checkbox in each row
 * writes straight into its OrderItem, and the selection helpers (selectAll, setSelect,
 * deselectItems) change the same flag and refresh the list. getSelectedItem, getSelectedDishes and
 * getItemsBy then read that flag to collect the raw JSON objects or build TableItem rows per
 * group.
 */
package cn.evvoto.appdata;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.device.TableItem;

import com.welderen.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDishItem extends BaseAdapter {
    Activity mActivity = null;
    OrderItem[] listArrays = new OrderItem[]{};

    /**
     * Holds one order line; every display string is computed once in the constructor, so later
     * changes to the JSON are not shown until a new OrderItem is built.
     */
    public static class OrderItem {
        int btnimg = 2;
        /**
         * Selection flag: 1 means selected, 0 means not.
         */
        int ckimg = 0;
        public boolean bhov;
        public JSONObject object;
        String title;
        String number;
        String price;
        int print_count = 0;
        String descr;
        public long checkcode;

        public boolean isSelected() {
            return ckimg == 1;
        }

        public void setSelect(boolean value) {
            ckimg = value ? 1 : 0;
        }

        /**
         * Quantity still in effect, count minus retreat; getView greys the title and strikes it
         * through when this is 0 or less.
         */
        double avaiable = 0;

        public boolean bgive=false;
        /**
         * Example: count 3, retreat 1, unit "份", single 12 gives avaiable 2. The quantity text
         * then shows either 2 alone, when the all-retreat-hide setting is on, or 3 followed by 1
         * retreated; the price is computed from 12 × 2 = 24.
         */
        public OrderItem(JSONObject _object) {
            object = _object;
            title = object.optString("dishesname");
            double retreat = Utils.getDoubleValue(object.optString("retreat"));
            String unit = object.optString("unit");
            double count = Utils.getDoubleValue(object.optString("count"));
            double single = Utils.getDoubleValue(object.optString("single"));
            avaiable = count - retreat;
            if (Setting.isAllRetreatHide()) {
                number = "x " + CheckSumFactory.doubleToString(avaiable) + unit;
            } else {
                if (retreat != 0) {
                    number = "x " + CheckSumFactory.doubleToString(count) + unit + "/退" + CheckSumFactory.doubleToString(retreat) + unit;
                } else
                    number = "x " + CheckSumFactory.doubleToString(count) + unit;
            }
            // Bit 1 of "flags" marks the dish as given; its price is then shown inside square
            // brackets.
            if ((object.optInt("flags") & 1) == 1) {
                bgive=true;
                price = "[￥" + CheckSumFactory.doubleToString(single * avaiable) + "]";
            } else {
                bgive=false;
                price = "￥" + CheckSumFactory.doubleToString(single * avaiable);
            }
            checkcode = Utils.getLongValue(object.optString("checkcode"));
            // Print count and description come from LocalCacher keyed by checkcode, not from the
            // JSON.
            print_count = LocalCacher.get_print_count(checkcode);
            descr = LocalCacher.get_dish_description(checkcode);
        }
    }

    public OrderDishItem(Activity activity) {
        super();
        mActivity = activity;
    }

    public void setItems(OrderItem[] items) {
        listArrays = items;
        notifyDataSetChanged();
    }

    /**
     * Assumes listArrays and every entry in it are non-null; getSelectedDishes performs the same
     * selection with null checks.
     */
    public List<JSONObject> getSelectedItem() {
        List<JSONObject> data = new ArrayList<>();
        for (OrderItem item : listArrays) {
            if (item.isSelected()) {
                data.add(item.object);
            }
        }
        return data;
    }


    public List<JSONObject> getSelectedDishes() {
        List<JSONObject> data = new LinkedList<>();
        if (listArrays != null && listArrays.length > 0) {
            for (int i = 0; i < listArrays.length; i++) {
                OrderItem item = listArrays[i];
                if (item != null) {
                    if (item.isSelected()) {
                        data.add(item.object);
                    }
                }
            }
        }
        return data;
    }
    public void deselectItems()

    {
        if (listArrays != null && listArrays.length > 0) {
            for (int i = 0; i < listArrays.length; i++) {
                // Unlike getSelectedDishes, null entries are not skipped here.
                listArrays[i].setSelect(false);
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Groups the items whose selection state equals `selected` under the value of `field` in their
     * JSON, and turns each into printable TableItem rows. A key is added to the map as soon as a
     * matching item is seen, even if that item produces no rows.
     */
    public Map<String, List<TableItem>> getItemsBy(boolean selected, String field) {
        Map<String, List<TableItem>> data = new HashMap<>();
        if (listArrays != null && listArrays.length > 0) {
            for (int i = 0; i < listArrays.length; i++) {
                OrderItem item = listArrays[i];
                JSONObject object = item.object;
                if (object != null) {
                    boolean bsel = item.isSelected();
                    if (bsel == selected) {
                        String value = object.optString(field);
                        List<TableItem> tables = data.get(value);
                        if (tables == null) {
                            tables = new LinkedList<TableItem>();
                            data.put(value, tables);
                        }

                        String dishesName = object.optString("dishesname");
                        String unit = object.optString("unit");
                        double count = Utils.getDoubleValue(object.optString("count"));
                        double complete = Utils.getDoubleValue(object.optString("complete"));
                        double mycomplete = Utils.getDoubleValue(object.optString("mycomplete"));
                        double retreat = Utils.getDoubleValue(object.optString("retreat"));
                        boolean bgive = (object.optInt("flags") & 1) == 1;
                        long checkcode = Utils.getLongValue(object.optString("checkcode"));
                        // Example: count 5, complete 2, mycomplete 1, retreat 1 gives left 1, so
                        // one row is added for a quantity of 1.
                        double left = (count - (complete + mycomplete + retreat));
                        if (left > 0) {
                            String descr = LocalCacher.get_dish_description(checkcode);
                            if (descr == null) descr = "";
                            if (descr.length() != 0) {
                                dishesName += "(" + descr + ")";
                            }

                            String num = CheckSumFactory.doubleToString(left) + " " + unit;
                            // The price column uses count minus retreat, not left: with single 10
                            // and the example above it prints 10 × 4 = 40.
                            String single = CheckSumFactory.doubleToString(Utils.getDoubleValue(object.optString("single")) * (count - retreat)) + " 元";
                            String[] dishText;
                            if (bgive)
                                dishText = new String[]{dishesName + "[赠送]", num, single};
                            else
                                dishText = new String[]{dishesName, num, single};
                            TableItem tbItem = new TableItem();
                            tbItem.tagid = checkcode;
                            tbItem.print_count = LocalCacher.get_print_count(tbItem.tagid);
                            tbItem.setText(dishText);
                            // Every row, including package lines, uses the same column widths and
                            // alignment, keeping them in the same three columns as the dish row.
                            tbItem.setWidth(new int[]{5, 3, 2});
                            tbItem.setAlign(new int[]{0, 0, 0});
                            tbItem.setCategory(object.optString("category"));
                            tables.add(tbItem);
                        }
                        // This block is outside the left > 0 block but checks left again, so the
                        // package lines are added only when the dish line was.
                        String packcontent = object.optString("packcontent");
                        if (left > 0 && Setting.isSOPrintPackage() && !TextUtils.isEmpty(packcontent)) {
                            {
                                TableItem li = new TableItem();
                                li.setText(new String[]{"┣━套餐内容━", "", ""});
                                li.setWidth(new int[]{5, 3, 2});
                                li.setAlign(new int[]{0, 0, 0});
                                tables.add(li);
                            }
                            JSONArray array = null;
                            boolean bShowPrice = Setting.isSOPrintPackagePrice();
                            try {
                                // A parse failure or a bad entry stops the component rows, but the
                                // header row already added stays and the closing row below is
                                // still appended.
                                array = new JSONArray(packcontent);
                                for (int f = 0; f < array.length(); f++) {
                                    JSONObject obj = array.optJSONObject(f);
                                    TableItem orderitem = new TableItem();
                                    double value1 = Utils.getDoubleValue(obj.optString("p"));
                                    double count1 = Utils.getDoubleValue(obj.optString("c"));
                                    if (bShowPrice) {
                                        // Each component quantity is scaled by left, e.g. c 2 with
                                        // left 3 gives 6, and its bracketed price is p × 6.
                                        orderitem.setText(new String[]{"┃" + obj.optString("n"), CheckSumFactory.doubleToString(left * count1) + " " + obj.optString("u"), "[" + CheckSumFactory.doubleToString(value1 * left * count1) + "]"});
                                    } else {
                                        orderitem.setText(new String[]{"┃" + obj.optString("n"), CheckSumFactory.doubleToString(count1 * left) + " " + obj.optString("u"), ""});
                                    }
                                    orderitem.setWidth(new int[]{5, 3, 2});
                                    orderitem.setAlign(new int[]{0, 0, 0});
                                    tables.add(orderitem);
                                }
                            } catch (Exception ex) {

                            }
                            {
                                TableItem li = new TableItem();
                                li.setText(new String[]{"┗━━━━", "", ""});
                                li.setWidth(new int[]{5, 3, 2});
                                li.setAlign(new int[]{0, 0, 0});
                                tables.add(li);
                            }
                        }
                    }
                }
            }
        }
        return data;
    }

    public void selectAll(boolean selectall) {
        for (OrderItem item :
                listArrays) {
            item.setSelect(selectall);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears every item first, so at most the given item stays selected; passing null clears them
     * all.
     */
    public void setSelect(OrderItem _selectedItem) {
        for (OrderItem item :
                listArrays) {
            item.setSelect(false);
        }
        if (_selectedItem != null) {
            _selectedItem.setSelect(true);
        }

        notifyDataSetChanged();
    }

    public void update() {
    }

    @Override
    public int getCount() {
        if (listArrays == null) return 0;
        return listArrays.length;
    }

    @Override
    public Object getItem(int i) {
        return listArrays[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    long current_item = 0;

    public boolean isSelected(long code) {
        return current_item == code;
    }

    /**
     * Recycled rows are fully rebound: text colour and strike-through are both set on each branch
     * so a reused view does not keep the previous item's look.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View convertView = view;
        if (view == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.orderitemdetail, null);
        }

        final OrderItem item = listArrays[i];
        if (item != null) {
            TextView title = convertView.findViewById(R.id.diname);
            TextView num = convertView.findViewById(R.id.dinum);
            TextView out = convertView.findViewById(R.id.diout);
            TextView price = convertView.findViewById(R.id.diprice);
            TextView descr = convertView.findViewById(R.id.didescr);
            CheckBox select = convertView.findViewById(R.id.checkBox4);
            title.setText(item.title);
            num.setText(item.number);
            if (item.avaiable > 0) {
                title.setTextColor(0xFF0E539A);
                title.setPaintFlags(title.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                title.setPaintFlags(title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                title.setTextColor(0xFFCCCCCC);
            }

            // The new listener is attached before setChecked, so a recycled checkbox does not
            // write the old item's state; setChecked then stores the same value again through this
            // listener.
            select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    item.setSelect(b);
                }
            });
            select.setChecked(item.isSelected());

            // A print count of 0 shows the not-printed text in red; otherwise the count is shown
            // in blue.
            if (item.print_count == 0) {
                out.setText("未出单");
                out.setTextColor(0xffff0000);
            } else {
                out.setText("出单" + item.print_count + "次");
                out.setTextColor(0xff0000ff);
            }
            if (TextUtils.isEmpty(item.descr)) {
                // INVISIBLE rather than GONE keeps the description space, so rows keep the same
                // layout.
                descr.setVisibility(View.INVISIBLE);
            } else {
                descr.setText(item.descr);
                descr.setVisibility(View.VISIBLE);
            }
            price.setText(item.price);
        }
        return convertView;
    }

}
