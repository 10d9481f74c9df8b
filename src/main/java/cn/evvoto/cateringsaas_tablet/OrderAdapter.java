/*
 * Turns a JSON array of order records into one flat list for a pinned-section list view: a header
 * row for each run of records on the same calendar day, then that day's order rows. setData
 * rebuilds the list. Each header label gets a summary with the day's order count, its unpaid count
 * and the total received, and the list view is then notified. getView inflates or reuses one of
 * two row layouts, chosen by the item's type. Header rows (type 1) are the pinned ones, and
 * getUsedDesk scans the same list for the desks of open orders.
 */
package cn.evvoto.cateringsaas_tablet;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.de.halfbit.pinnedsection.PinnedSectionListView;
import cn.evvoto.utils._Utils;

import com.welderen.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter
{
    Activity activity=null;
    /**
     * Headers and order rows in display order, where each order item points back to the header
     * just before it.
     */
    ArrayList<Item> datas=new ArrayList<Item>();

    /**
     * Type 0 is an order row that carries its JSON record and its running number within the day.
     * Type 1 is a day header that carries a label, a color, a timestamp and the day's order count.
     */
    static class Item
    {
        public int type=0;
        public JSONObject data=null;
        public String label="";
        public int id=0;
        public int color=0;
        public int ordercnt=0;
        public long timestamp;
        Calendar date;
        public Item group;

        String getDayOfWeek()
        {
            if(date!=null)
            {
                String[] DayOfWeek = new String[] { "星期一", "星期二", "星期三",
                        "星期四", "星期五", "星期六", "星期日" };
                // DAY_OF_WEEK always counts from Sunday (1), shift so that Monday maps to index 0
                int day = date.get(Calendar.DAY_OF_WEEK)-1;
                // Worked case: Sunday gives 1, then 0, then 6, then 6, which is 星期日. Monday gives
                // 2, then 1, then 7, then 0, which is 星期一.
                day +=6;
                day %=7;
                if ( day>=0 && day<=6)
                    return DayOfWeek[day];
            }
            return "";
        }

        /**
         * Only this constructor sets date, so getDayOfWeek gives a weekday for headers and "" for
         * order items.
         */
        Item(int type, String label,long timestamp)
        {
            this.type=type;
            this.label=label;
            this.timestamp=timestamp;
            Date d = new Date(timestamp);
            date = Calendar.getInstance();
            date.setTime(d);
        }

        Item(Item group,int type,int id,JSONObject data)
        {
            this.group=group;
            this.type=type;
            this.data=data;
            this.id=id;
        }

        public int getIndex()
        {
            if(group!=null){
                // Numbers a day's orders in reverse order. With ordercnt 5, the first order (id 1)
                // shows 5 and the last (id 5) shows 1. This relies on setData having stored the
                // final count in the header.
                return group.ordercnt-id+1;
            }
            return id;
        }
    }

    public Integer[] getUsedDesk()
    {
        ArrayList<Integer> list=new ArrayList<Integer>();
        for(int i=0;i<datas.size();i++)
        {
            Item item=datas.get(i);
            // Only order rows whose closed flag is 0 count. A desk with two open orders appears
            // twice.
            if(item!=null && item.type==0 && item.data.optInt("closed")==0)
                list.add(item.data.optInt("deskno"));
        }
        return list.toArray(new Integer[0]);
    }

    public OrderAdapter(Activity context)
    {
        this.activity=context;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType)
    {
        // Headers are type 1, matching the two view types that getViewTypeCount declares.
        return viewType==1;
    }

    public int getItemViewType(int position)
    {
        return ((Item)this.getItem(position)).type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Grouping follows array order, so records must arrive sorted by date. A date that reappears
     * after another date gets a second header. A null array empties the list and calls
     * notifyDataSetChanged.
     */
    public void setData(JSONArray array)
    {
        datas.clear();
        if(array==null)	{ notifyDataSetChanged(); return; }

        int unpaed=0,ordercnt=0;
        double totalpay=0.00;
        Item head=null;
        String strloop;
        long millisloop;
        JSONObject json=null;
        String currentdatetime="";
        for(int i=0;i<array.length();i++){
            try {
                json=array.optJSONObject(i);
                if(json==null)	continue;
                // Records are grouped by the date part of customtime.
                millisloop = CheckSumFactory.StrToMillion(json.optString("customtime"));
                strloop = CheckSumFactory.getDateTime(millisloop,"yyyy-MM-dd");
                boolean paied=json.optInt("paied")!=0;
                // When the date changes, the previous header's summary is finished first, and then
                // the counters are reset for the new day.
                if(!currentdatetime.equals(strloop))
                {
                    currentdatetime=strloop;
                    if(head!=null){
                        String adddesc = "";
                        // Adds the weekday and the order count, followed by either the unpaid
                        // count or the all-settled note, and then the total received.
                        if(unpaed!=0)
                            adddesc = "["+head.getDayOfWeek()+"]"+"  共 "+ordercnt+" 单, "+unpaed+" 单未结, 共收款: "+CheckSumFactory.doubleToString(totalpay)+" 元";
                        else
                            adddesc = "["+head.getDayOfWeek()+"]"+"  共 "+ordercnt+" 单, 已全部结单, 共收款: "+CheckSumFactory.doubleToString(totalpay)+" 元";
                        head.label += adddesc;
                        head.ordercnt=ordercnt;
                    }
                    unpaed=0;
                    ordercnt=0;
                    totalpay=0.00;
                    head=new Item(1,strloop,millisloop);
                    datas.add(head);
                }
                // The header takes its color from the first order of the day whose checkcode gives
                // a nonzero color.
                if(head!=null && head.color==0){
                    strloop = json.optString("checkcode");
                    head.color = CheckSumFactory.getColor(Utils.getLongValue(strloop));
                }
                // Example: one order paid 30 with method 1, one paid 20 with method 4 and one
                // unpaid. This gives unpaed 1, ordercnt 3 and totalpay 30, because method 4
                // payments are left out of the total.
                if(!paied)	unpaed++;
                else if (json.optInt("paymethod")!=4)
                {
                    strloop=json.optString("balance");
                    totalpay+= Utils.getDoubleValue(strloop);
                }
                ordercnt++;
                // The id is the running count within the day, and getIndex later reverses it for
                // display.
                datas.add(new Item(head,0,ordercnt,json));
            } catch (Exception e) {
                // A record that throws is logged, and the loop moves on to the next record.
                _Utils.PrintStackTrace(e);
            }
        }
        // The last day has no following date change, so its header summary is finished here.
        if(head!=null)
        {
            String adddesc = "";
            if(unpaed!=0)
                adddesc = "["+head.getDayOfWeek()+"]"+"  共 "+ordercnt+" 单, "+unpaed+" 单未结, 共收款: "+CheckSumFactory.doubleToString(totalpay)+" 元";
            else
                adddesc = "["+head.getDayOfWeek()+"]"+"  共 "+ordercnt+" 单, 已全部结单, 共收款: "+CheckSumFactory.doubleToString(totalpay)+" 元";
            head.label+=adddesc;
            head.ordercnt=ordercnt;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return datas.size();
    }

    @Override
    public Object getItem(int position)
    {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        JSONObject obj = null;
        View rtview = convertView;
        Item item=datas.get(position);
        // The tag tells the layouts apart: order rows carry their checkcode string and headers
        // carry null. A recycled view with a non-null tag is an order layout, so it is dropped
        // when a header is needed.
        if(rtview!=null && item.type==1 && rtview.getTag()!=null){
            rtview=null;
        }
        if(item.type==0) {

            if(rtview==null)
                rtview = activity.getLayoutInflater().inflate(R.layout.orderitem, null);
            obj=item.data;
            TextView deskview = (TextView)rtview.findViewById(R.id.deskview);
            TextView dateview = (TextView)rtview.findViewById(R.id.dateview);
            TextView priceview = (TextView)rtview.findViewById(R.id.priceview);
            TextView paied = (TextView)rtview.findViewById(R.id.paied);
            TextView idxview = (TextView)rtview.findViewById(R.id.idxview);
            TextView balanceview = (TextView)rtview.findViewById(R.id.balance);
            ImageView showdetail = (ImageView)rtview.findViewById(R.id.paytype);

            idxview.setText(""+item.getIndex());
            int deskno=obj.optInt("deskno");
            // Collaged desks get a "#" prefix.
            if(LocalCacher.isCollagedIndex(deskno))
                deskview.setText("#"+CheckSumFactory.getDeskFirst(deskno));
            else
                deskview.setText(CheckSumFactory.getDeskFirst(deskno));
            // When a desk map is present, the desk cell is made twice as wide as it is tall.
            if(LocalCacher.hasDeskMap()){
                ViewGroup.LayoutParams params = deskview.getLayoutParams();
                params.width=params.height*2;
                deskview.setLayoutParams(params);
            }
            Long millis = CheckSumFactory.StrToMillion(obj.optString("customtime"));
            String datetime = CheckSumFactory.getDateTime(millis,"yyyy-MM-dd HH:mm:ss");
            dateview.setText(datetime);
            // Only store type 0 shows the consumer count. Other store types clear the field so a
            // reused row keeps no stale value.
            if(LocalCacher.getStoreType() == 0)
                priceview.setText(obj.optInt("consumer")+"人");
            else
                priceview.setText("");
            long check = Utils.getLongValue(obj.optString("checkcode"));
            // A non-null tag marks the view as an order row for the reuse check at the top.
            rtview.setTag(""+check);

            // The desk background uses the same checkcode-to-color mapping as the day header
            // color.
            deskview.setBackgroundColor(CheckSumFactory.getColor(check));

            // Paid rows show the payment block with the balance and an icon chosen by paymethod,
            // falling back to the cash icon. Unpaid rows hide the block, the balance and the icon.
            if(obj.optInt("paied")!=0)
            {
                rtview.findViewById(R.id.frmpayinfo).setVisibility(View.VISIBLE);
                paied.setText("已结帐");
                paied.setBackgroundResource(R.drawable.b_green_back_mask);
                balanceview.setText(Utils.getDoubleValue(obj.optString("balance"))+" 元");
                balanceview.setVisibility(View.VISIBLE);
                int zifubaomethod = obj.optInt("paymethod");
                switch (zifubaomethod){
                    case 2:showdetail.setImageResource(R.drawable.zfbc);		break;
                    case 3:showdetail.setImageResource(R.drawable.wxc);			break;
                    case 4:showdetail.setImageResource(R.drawable.wal);			break;
                    case 15:showdetail.setImageResource(R.drawable.p15);		break;
                    default:
                        showdetail.setImageResource(R.drawable.cashc);
                }
                showdetail.setVisibility(View.VISIBLE);
            }
            else
            {
                rtview.findViewById(R.id.frmpayinfo).setVisibility(View.GONE);
                paied.setText("未结帐");
                paied.setBackgroundResource(R.drawable.b_red_back_mask);
                balanceview.setVisibility(View.GONE);
                showdetail.setVisibility(View.GONE);
            }
        }
        else
        {
            if(rtview==null)
                rtview =  activity.getLayoutInflater().inflate(R.layout.iehead, null);
            LinearLayout frmlayer=(LinearLayout)rtview.findViewById(R.id.backlayer);
            TextView txtview = (TextView) rtview.findViewById(R.id.label);
            txtview.setText(item.label);
            // The color picked in setData, or 0 if no order produced a color.
            frmlayer.setBackgroundColor(item.color);
            rtview.setTag(null);//标记,前面可以作直接跳过处理...
        }
        return rtview;
    }
}
