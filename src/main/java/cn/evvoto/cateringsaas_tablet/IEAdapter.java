/*
 * Builds the row list for a pinned-section list of income and expenditure records, grouped by day,
 * with a pinned header row above each day's entries. update() is the one loader: it rebuilds a
 * name lookup from LocalCacher, fetches the records newest-first, can keep only those whose name
 * or description contains a key, and then walks them once to add header and entry Items to datas.
 * The constructors store the filter in fields and call reload(), which passes those fields to
 * update(). update() does not store its own arguments, so a direct call is not repeated by a later
 * reload(). getView() turns each Item into one of two layouts and tags the view with the row type,
 * so a recycled view is only reused for the same layout.
 */
package cn.evvoto.cateringsaas_tablet;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.Expenditure_name;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.de.halfbit.pinnedsection.PinnedSectionListView;

import com.welderen.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class IEAdapter  extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter
{
    Activity activity = null;
    /**
     * Number of records that passed the last update(), not the number of rows; datas also holds
     * one header row per day, so getCount() is larger whenever there is data.
     */
    int res_count = 0;
    /**
     * Flat row list in display order: a type-1 day header followed by that day's type-0 record
     * rows.
     */
    ArrayList<Item> datas = new ArrayList<>();
    /**
     * Name and category records keyed by their checksum field; record rows look them up by their
     * ieid, so a record resolves only when its ieid equals a name record's checksum.
     */
    Map<String, IECLass> namedMap = new HashMap<>();
    /**
     * Filter given to a constructor, which reload() repeats; null dates mean no date range and a
     * null key means no text filter.
     */
    int ietype;
    boolean bIncorrect;
    String startDate = null;
    String endDate   = null;
    String key = null;
    public int getRes_count() {
        return res_count;
    }
    /**
     * Rebuilds the rows from the stored filter fields and notifies the list through update().
     */
    public void reload()
    {
        update(ietype,startDate,endDate,key,bIncorrect);
    }

    /**
     * Name plus up to three category levels for one record kind; the getters turn a null level
     * into an empty string so getView() can hide that level by testing its length.
     */
    static class IECLass {
        public String name;
        public String category;
        public String seccategory;
        public String trdcategory;
        public IECLass(String _name,String _category,String _seccategory,String _trdcategory)
        {
            name = _name;
            category = _category;
            seccategory = _seccategory;
            trdcategory = _trdcategory;
        }
        public String getCategory() {
            return category == null?"": category;
        }
        public String getCategory1() {
            return seccategory == null?"": seccategory;
        }
        public String getCategory2() {
            return trdcategory == null?"": trdcategory;
        }
    };

    public IEAdapter(Activity _activity,int _ietype,boolean _bIncorrect)
    {
        activity = _activity;
        ietype = _ietype;
        bIncorrect = _bIncorrect;
        reload();
    }
    public IEAdapter(Activity _activity,int _ietype,String _startDate,String _endDate,String _key,boolean _bIncorrect)
    {
        activity = _activity;
        ietype = _ietype;
        startDate = _startDate;
        endDate   = _endDate;
        key = _key;
        bIncorrect = _bIncorrect;
        reload();
    }
    /**
     * One list row: type 1 is a day header that uses label and date, type 0 is a record row that
     * uses data. The JSON constructor leaves date null, which getDayOfWeek() answers with an empty
     * string.
     */
    static class Item
    {
        public int           type = 0;
        public String        label = "";
        public JSONObject    data = null;
        public long          timestamp;
        Calendar             date;
        Item(int _type,String _label,long _timestamp)
        {
            data = null;
            type = _type;
            label = _label;
            timestamp = _timestamp;
            Date cdate = new Date(_timestamp);
            date = Calendar.getInstance();
            date.setTime(cdate);
        }
        String getDayOfWeek() {
            if (date == null) return "";
            /* day of week, Monday first */
            String[] weekName = {
                    "星期一",
                    "星期二",
                    "星期三",
                    "星期四",
                    "星期五",
                    "星期六",
                    "星期日"};
            // DAY_OF_WEEK is always SUNDAY(1)..SATURDAY(7), independent of the locale
            int dayofweek = (date.get(Calendar.DAY_OF_WEEK) - 1 + 6) % 7;
            // Worked values: Sunday (1) gives (0+6)%7 = 6, the last name, and Monday (2) gives
            // (1+6)%7 = 0, the first; the range check only guards the array index.
            if (dayofweek >= 0 && dayofweek <= 6) {
                return weekName[dayofweek];
            }
            return "";
        }

        Item(int _type,JSONObject jobj)
        {
            type = _type;
            data = jobj;
        }
    }
    /**
     * The row type doubles as the view type, so it must stay within the two types that
     * getViewTypeCount() declares.
     */
    @Override
    public int getItemViewType(int position)
    {
        Item cc = (Item)getItem(position);
        return cc.type;
    }

    /**
     * Parameters shadow the fields of the same names, so the filter passed here is used for this
     * call only and is not kept for reload().
     */
    public int update(int _ietype,String startDate,String endDate,String key,boolean bIncorrect)
    {
        res_count = 0;
        namedMap.clear();
        datas.clear();

        {
            Expenditure_name ini = LocalCacher.getExpenditureName();
            // Without name records the rows are already cleared, the list is notified and
            // 0 is returned.
            if (ini == null) {
                notifyDataSetChanged();
                return res_count;
            }
            // Fills namedMap from every name record of this type; a later record with the same
            // checksum replaces the earlier one.
            JSONArray ieis = ini.getAllExpenditureName(_ietype);
            if (ieis != null) {
                for (int i = 0; i < ieis.length(); i++) {
                    JSONObject obj = ieis.optJSONObject(i);
                    if (obj == null) continue;
                    String name = obj.optString("name");
                    String category = obj.optString("category");
                    String seccategory = obj.optString("seccategory");
                    String trdcategory = obj.optString("trdcategory");
                    String checksum = obj.optString("checksum");
                    namedMap.put(checksum,new IECLass(name,category,seccategory,trdcategory));
                }
            }
        }

        // A date range is applied only when both ends are given; otherwise every record of the
        // type is fetched. Both queries sort by iedate descending, which keeps each day's records
        // together for the grouping below.
        JSONArray iedetail = null;
        if (startDate != null && endDate != null) {
            iedetail = LocalCacher.expenditure_getIes(_ietype, "iedate desc", startDate, endDate, null, bIncorrect);
        } else {
            iedetail = LocalCacher.expenditure_getAllIExpenditures(_ietype, "iedate desc", bIncorrect);
        }

        if (iedetail != null)
        {
            if (key != null) {
                // Walks backwards so removing index i does not shift records not yet checked.
                // getName() returns a placeholder for unknown or unnamed kinds, so a key can also
                // match that placeholder text.
                for (int i = iedetail.length() - 1; i >= 0; i--) {
                    JSONObject obj = iedetail.optJSONObject(i);
                    if (obj == null) continue;
                    String _ieid = obj.optString("ieid");
                    String _name = getName(_ieid);
                    String _descr = obj.optString("descr");
                    if ((_name == null || _name.contains(key) == false) && (_descr == null || _descr.contains(key) == false)) {
                        iedetail.remove(i);
                        continue;
                    }
                }
            }

            // Counted after filtering; an entry that is not a JSON object still counts here but is
            // skipped in the loop.
            res_count = iedetail.length();
            // Date part of the current day, the text before the first space of iedate; when it
            // changes, a new header row starts.
            String iYearMonth = "";
            /*++statistics*/
            double      dayinValue = 0;
            double      dayoutValue = 0;
            int         cnt = 0;
            /*statistics++*/

            Item dailyitem = null;
            for(int i=0;i<res_count;i++)
            {
                JSONObject obj = iedetail.optJSONObject(i);
                if (obj == null) continue;
                String iedate = obj.optString("iedate");
                String[] days = iedate.split(" ");
                // A new date closes the previous header. Its label, so far only the date text,
                // gets the weekday, the record count and whichever sums are positive. Example:
                // expenses of 10 and 5 and an income of 20 on one day append count 3 with income
                // 20 and expense 15; if both sums are 0, nothing is appended.
                if (!iYearMonth.equals(days[0])) {
                    if (dailyitem != null) {
                        if (dayinValue > 0 && dayoutValue > 0) {
                            dailyitem.label += "[" + dailyitem.getDayOfWeek() + "] " + " " + cnt + "笔" + ", 收入" + CheckSumFactory.doubleToString(dayinValue) + "元" + ", 支出" + CheckSumFactory.doubleToString(dayoutValue) + "元";
                        } else if (dayinValue > 0) {
                            dailyitem.label += "[" + dailyitem.getDayOfWeek() + "] " + " " + cnt + "笔" + ", 收入" + CheckSumFactory.doubleToString(dayinValue) + "元";
                        } else if (dayoutValue > 0) {
                            dailyitem.label += "[" + dailyitem.getDayOfWeek() + "] " + " " + cnt + "笔" + ", 支出" + CheckSumFactory.doubleToString(dayoutValue) + "元";
                        }
                    }
                    /* new day */
                    iYearMonth = days[0];
                    // The header's timestamp comes from the full iedate of the day's first record,
                    // which is its latest because of the descending order.
                    dailyitem = new Item(1,iYearMonth,CheckSumFactory.StrToMillion(iedate));
                    datas.add(dailyitem);

                    /* reset statistics */
                    dayinValue  = 0;
                    dayoutValue = 0;
                    cnt = 0;
                }
                double iv = Utils.getDoubleValue(obj.optString("amount"));

                /* statistics */
                cnt++;
                // ietype 0 adds to the expense sum; any other value adds to the income sum.
                int entryType    = obj.optInt("ietype");
                obj.optInt("method");
                if (entryType == 0) {
                    dayoutValue  += iv;
                } else {
                    dayinValue   += iv;
                }
                datas.add(new Item(0, obj));
            }
            // The last day has no later date to close it, so its summary is appended here with the
            // same rules.
            if (dailyitem != null) {
                if (dayinValue > 0 && dayoutValue > 0) {
                    dailyitem.label += "[" + dailyitem.getDayOfWeek() + "] " + " " + cnt + "笔" + ", 收入" + CheckSumFactory.doubleToString(dayinValue) + "元" + ", 支出" + CheckSumFactory.doubleToString(dayoutValue) + "元";
                } else if (dayinValue > 0) {
                    dailyitem.label += "[" + dailyitem.getDayOfWeek() + "] " + " " + cnt + "笔" + ", 收入" + CheckSumFactory.doubleToString(dayinValue) + "元";
                } else if (dayoutValue > 0) {
                    dailyitem.label += "[" + dailyitem.getDayOfWeek() + "] " + " " + cnt + "笔" + ", 支出" + CheckSumFactory.doubleToString(dayoutValue) + "元";
                }
            }
        } // iedetail != null
        notifyDataSetChanged();
        return res_count;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }
    /**
     * Never returns null: an unknown ieid gets a placeholder name with empty categories, so
     * getView() hides all three category views.
     */
    IECLass getIEClass(String ieid)
    {
        IECLass cclass = namedMap.get(ieid);
        if (cclass == null) return new IECLass("未知","","","");
        return cclass;
    }
    /**
     * Returns a placeholder rather than null or empty when the ieid is unknown or its name is
     * empty; used by the key filter and by the action dialog title.
     */
    public String getName(String ieid)
    {
        IECLass cc =  namedMap.get(ieid);
        String name = null;
        if (cc == null) {
            name = null;
        } else {
            name = cc.name;
        }
        if (TextUtils.isEmpty(name)) return "未命名";
        return name;
    }
    /**
     * Every row reports id 0, so ids cannot tell rows apart; rows are identified by position.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Two view types: 0 for record rows and 1 for day headers.
     */
    @Override
    public int getViewTypeCount(){return 2;}

    /**
     * Only day headers stay pinned at the top while scrolling.
     */
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item cc = datas.get(position);
        View cview = null;
        try {
            // A recycled view is reused only when its tag equals this row's type; a missing tag
            // makes the unboxing throw, and the catch then forces a fresh inflate.
            if (convertView == null || ((Integer)convertView.getTag()  != cc.type)) {
                cview = null;
            } else {
                cview = convertView;
            }
        } catch (Exception e) {
            cview = null;
        }
        if (cc.type == 0) {
            if (cview == null) {
                cview = activity.getLayoutInflater().inflate(R.layout.ieitem, null);
            }
            ImageView payment_type = (ImageView) cview.findViewById(R.id.ietype);
            ImageView iecert       = (ImageView) cview.findViewById(R.id.imgcert);
            TextView classname     = (TextView) cview.findViewById(R.id.iekind);
            TextView secclassname     = (TextView) cview.findViewById(R.id.seccate);
            TextView trdclassname     = (TextView) cview.findViewById(R.id.trdcate);
            TextView  name         = (TextView) cview.findViewById(R.id.iename);
            TextView  ievalue      = (TextView) cview.findViewById(R.id.ievalue);
            TextView iedate        = (TextView) cview.findViewById(R.id.iedate);
            TextView worker        = (TextView) cview.findViewById(R.id.worker);
            TextView descr        = (TextView) cview.findViewById(R.id.txtdescr);

            // A record row without data is left showing whatever the recycled view held.
            JSONObject jobj = cc.data;
            if (jobj != null) {
                String _ieid     = jobj.optString("ieid");
                String _iecert   = jobj.optString("url","");
                IECLass cclass = getIEClass(_ieid);
                String _iename   = cclass.name;
                String _iekind   = cclass.getCategory();
                String _iekind1 = cclass.getCategory1();
                String _iekind2 = cclass.getCategory2();
                double _value    = Utils.getDoubleValue(jobj.optString("amount"));
                String _iedate   = jobj.optString("iedate");
                int _method      = jobj.optInt("method");
                int _ietype      = jobj.optInt("ietype");
                String _worker   = jobj.optString("worker");
                String _descr = jobj.optString("descr");

                payment_type.setImageResource(CheckSumFactory.getCapitalTypeIconResId(_method));
                name.setText(_iename);
                // Type 0 shows as a minus amount with the expense background; any other type shows
                // as a plus amount.
                if (_ietype == 0) {
                    ievalue.setText("-"+cn.evvoto.database.CheckSumFactory.doubleToString(_value));
                    ievalue.setBackgroundResource(R.drawable.item_head_back);
                } else {
                    ievalue.setText("+"+cn.evvoto.database.CheckSumFactory.doubleToString(_value));
                    ievalue.setBackgroundResource(R.drawable.item_inhead_back);
                }
                // The certificate icon appears only when the record has a non-empty url.
                if (_iecert == null || _iecert.length() == 0) {
                    iecert.setVisibility(View.GONE);
                } else {
                    iecert.setVisibility(View.VISIBLE);
                }
                // Shows only hour and minute, because the date is already in the day header.
                iedate.setText(CheckSumFactory.getDateTime(CheckSumFactory.StrToMillion(_iedate),"HH:mm"));
                if (_ietype == 0) {
                    name.setBackgroundResource(R.drawable.b_red_back_mask);
                } else {
                    name.setBackgroundResource(R.drawable.b_green_back_mask);
                }

                if (_iekind.length() > 0) {
                    classname.setVisibility(View.VISIBLE);
                    classname.setText(_iekind);
                } else {
                    classname.setVisibility(View.GONE);
                }
                if (_iekind1.length() > 0) {
                    secclassname.setVisibility(View.VISIBLE);
                    secclassname.setText(_iekind1);
                } else {
                    secclassname.setVisibility(View.GONE);
                }
                if (_iekind2.length() > 0) {
                    trdclassname.setVisibility(View.VISIBLE);
                    trdclassname.setText(_iekind2);
                } else {
                    trdclassname.setVisibility(View.GONE);
                }

                if (TextUtils.isEmpty(_descr)) {
                    descr.setVisibility(View.GONE);
                } else {
                    descr.setVisibility(View.VISIBLE);
                    descr.setText(_descr);
                }

                // INVISIBLE rather than GONE keeps the worker's space, so the row layout does not
                // shift.
                if (TextUtils.isEmpty(_worker)) {
                    worker.setVisibility(View.INVISIBLE);
                } else {
                    worker.setVisibility(View.VISIBLE);
                    worker.setText(_worker);
                }
            }
        } else {
            if (cview == null) {
                cview = activity.getLayoutInflater().inflate(R.layout.iehead, null);
            }
            TextView head = (TextView)cview.findViewById(R.id.label);
            head.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            head.setText(cc.label);
        }
        // The reuse test above reads this tag on the next call.
        cview.setTag(cc.type);
        return cview;
    }
}
