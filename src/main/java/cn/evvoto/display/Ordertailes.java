/*
 * Shows an order's outstanding dishes on the SubPresentation display. The constructor sets the
 * presentation layout, looks up its views and attaches an adapter. The adapter's constructor loads
 * the order's menu list from LocalCacher and keeps only entries with a positive remaining count.
 * It turns each kept entry into four display strings in lists, which getView binds to the
 * printitem row layout.
 */
package cn.evvoto.display;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.device.SubPresentation;

import com.welderen.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Ordertailes {
    SubPresentation display=null;
    ListView list;
    TextView lefttop;
    TextView righttop;
    TextView leftbottom;
    TextView rightbottom;
    ViewPager viewpager;
    /**
     * The adapter constructor fills this list; every new adapter appends to the same list, and
     * getView indexes into it by position.
     */
    ArrayList<OrdeitemAdapter.OrderItem> lists=new ArrayList<>();
    class OrdeitemAdapter extends BaseAdapter {
        /**
         * Cached menu list for the order; the constructor removes the entries that have nothing
         * left.
         */
        JSONArray menus=null;
        public OrdeitemAdapter(long orderid){
            menus=LocalCacher.getOrderMenuList(orderid);
            if (menus!=null){
                for (int i=0;i<menus.length();i++){
                    JSONObject obj=menus.optJSONObject(i);
                    if (obj!=null){
                        OrderItem item=new OrderItem();
                        double spcount=obj.optDouble("count");
                        double spcomplete=obj.optDouble("complete",0);
                        double spmycomplete=obj.optDouble("mycomplete",0);
                        double spretreat=obj.optDouble("retreat",0);
                        // Remaining quantity is count less the complete, mycomplete and retreat
                        // amounts, each 0 when absent. For count 5, complete 2 and retreat 1, the
                        // row shows × 2 and a total of 2 × single.
                        spcount=spcount-(spcomplete+spmycomplete+spretreat);
                        String unit=obj.optString("unit");
                        if (TextUtils.isEmpty(unit)){
                            unit="";
                        }
                        int flags=obj.optInt("flags");
                        String original_dishesname=obj.optString("dishesname");
                        double singleprice=Utils.getDoubleValue(obj.optString("single"));
                        // Bit 0 of flags marks a gift, which adds a suffix to the dish name.
                        boolean bGift=((flags&1)==1);
                        // Entries with nothing left, such as count 3 with complete 1 and retreat
                        // 2, are dropped from menus as well as from the display.
                        if (spcount<=0){
                            menus.remove(i);
                            // stay on the same index, the next entry has shifted into it
                            i--;
                            continue;
                        }else{
                            if (bGift){
                                original_dishesname+="赠送";
                            }
                            // The order of the four strings must match the TextView order in
                            // getView: name, unit price, quantity with unit, line total.
                            item.setText(new String[]{
                                    original_dishesname,
                                    CheckSumFactory.doubleToString(singleprice)+"元",
                                    " × "+CheckSumFactory.doubleToString(spcount)+unit,
                                    " =  "+CheckSumFactory.doubleToString(singleprice*spcount)+"元"
                            });
                            lists.add(item);
                        }
                    }
                }
            }
        }
        @Override
        public int getCount() {
            if (lists!=null){
                return lists.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (lists!=null){
                return lists.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when one is given and inflates printitem only for new rows.
            View cancale=convertView;
            if (cancale==null){
                cancale=display.getLayoutInflater().inflate(R.layout.printitem,null);
            }
            TextView[] texts=new TextView[]{
                    cancale.findViewById(R.id.dishesname),
                    cancale.findViewById(R.id.singleprice),
                    cancale.findViewById(R.id.count),
                    cancale.findViewById(R.id.total),
            };
            OrderItem item=lists.get(position);
            for (int i=0;i<texts.length;i++){
                texts[i].setText(item.text[i]);
            }
            return cancale;
        }
        class OrderItem{
            String text[]=new String[4];
            /**
             * Replaces the array instead of copying into it, so the four-element default is
             * discarded.
             */
            public void setText(String[] str){
                text=str;
            }

        }
    }
    OrdeitemAdapter adapter;
    /**
     * The layout is set first because every findViewById call below looks in display.
     */
    public Ordertailes(long orderid){
        display=SubPresentation.setView(R.layout.presenntation);
        list=display.findViewById(R.id.listview);
        lefttop=display.findViewById(R.id.lefttop);
        leftbottom =display.findViewById(R.id.leftbottom);
        viewpager=display.findViewById(R.id.viewpager);
        righttop=display.findViewById(R.id.righttop);
        rightbottom=display.findViewById(R.id.rightbottom);
        adapter=new OrdeitemAdapter(orderid);
        list.setAdapter(adapter);
    }


}
