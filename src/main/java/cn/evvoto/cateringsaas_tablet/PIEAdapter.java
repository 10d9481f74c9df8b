/*
 * Adapts income and expenditure records to list rows. update rebuilds namedMap, which links an
 * item checksum to its name and categories, then replaces datas with records of the given type,
 * newest iedate first, either within begin and end or unbounded, and notifies the list. getView
 * looks up each record's ieid in namedMap to show the item name beside the signed amount and the
 * worker.
 */
package cn.evvoto.cateringsaas_tablet;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evvoto.database.CheckSumFactory;
import cn.evvoto.database.Expenditure_name;
import cn.evvoto.database.LocalCacher;
import cn.evvoto.de.halfbit.pinnedsection.PinnedSectionListView;

import com.welderen.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PIEAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * One item's name and three category levels; the category getters turn null into an empty
     * string, while name is read directly.
     */
    static class IECLass{
        public IECLass(String name, String category, String subcategory, String trdcat) {
            this.name = name;
            this.category = category;
            this.seccategory = subcategory;
            this.trdcategory = trdcat;
        }

        public String name;
        public String category;

        public String getCategory(){
            return category==null?"":category;
        }
        public String getCategory1(){
            return seccategory==null?"":seccategory;
        }

        public String getCategory2(){
            return trdcategory==null?"":trdcategory;
        }

        public String seccategory;
        public String trdcategory;
    }
    Activity activity = null;
    JSONArray datas = new JSONArray();

    Map<String, IECLass> namedMap = new HashMap<>();

    public PIEAdapter(Activity activity, int type){
        this.activity = activity;
        update(type,null,null,null);

    }
    public PIEAdapter(Activity activity, int type,String begin,String end,String filter){
        this.activity = activity;
        update(type,begin,end,filter);
    }

    /**
     * Clears the name map first; with no Expenditure_name available it returns without touching
     * datas or notifying, so old rows stay but show the unknown placeholder name. Returns 0 on
     * every path.
     */
    public int update(int type,String begin,String end,String filter){
        namedMap.clear();
        Expenditure_name en = LocalCacher.getExpenditureName();
        if(en==null)
            return 0;
        JSONArray names = en.getAllExpenditureName(type);
        if (names != null) {
            for (int i = 0; i < names.length(); ++i) {
                JSONObject jo = names.optJSONObject(i);
                if (jo == null)
                    continue;
                String name = jo.optString("name");
                String category = jo.optString("category");
                String sec = jo.optString("seccategory");
                String trd = jo.optString("trdcategory");
                String cksum=jo.optString("checksum");
                namedMap.put(cksum, new IECLass(name, category, sec, trd));
            }
        }

        JSONArray ies=null;
        // The date range and filter apply only when both bounds are given; otherwise filter is
        // ignored and every record of the type is loaded.
        if(begin!=null&&end!=null)
            ies = LocalCacher.expenditure_getIes(type, "iedate desc", begin, end, filter, false);
        else
            ies = LocalCacher.expenditure_getAllIExpenditures(type,"iedate desc",false);
        if (ies != null) {
            datas = ies;
        }
        else
            datas=new JSONArray();
        notifyDataSetChanged();
        return 0;
    }

    @Override
    public int getCount() {
        return datas.length();
    }

    @Override
    public Object getItem(int position) {
        return datas.optJSONObject(position);
    }

    /**
     * Never returns null: an unknown ieid yields a fresh placeholder with the unknown name and
     * empty categories.
     */
    IECLass getIEClass(String ieid){
        IECLass cl=namedMap.get(ieid);
        return cl==null ? new IECLass("未知","","","") : cl;
    }
    /**
     * Falls back to the unnamed placeholder both for an unknown ieid and for an item whose name is
     * empty.
     */
    public String getName(String ieid) {
        IECLass cl=namedMap.get(ieid);
        String name= cl==null?null : cl.name;
        return TextUtils.isEmpty(name)?"未命名":name;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JSONObject obj = datas.optJSONObject(position);
        // Rows are recycled; if the record at a position is null, the recycled view keeps the text
        // it last showed.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.pieitem, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.iename);
        TextView value = (TextView) convertView.findViewById(R.id.ievalue);
        TextView worker =(TextView)convertView.findViewById(R.id.worker);
        if(obj!=null) {
            //查询对应的收支项目，用于显示名称
            String ieid = obj.optString("ieid");
            IECLass cls = getIEClass(ieid);
            String nameStr = cls.name;
            String meth1=cls.getCategory();
            String meth2=cls.getCategory1();
            String meth3=cls.getCategory2();
            double amountD = Utils.getDoubleValue(obj.optString("amount"));

            String produceTime = obj.optString("iedate");

            String workerNameStr=obj.optString("worker");
            int incomeType = obj.optInt("ietype");
            String descrStr = obj.optString("descr");

            name.setText(nameStr);
            // ietype 0 shows a minus sign and any other type a plus, so an ietype 0 amount of 12.5
            // appears as a minus followed by 12.5 as formatted by doubleToString.
            if(incomeType==0)
                value.setText("-" + CheckSumFactory.doubleToString(amountD));
            else
                value.setText("+"+CheckSumFactory.doubleToString(amountD));
            if(TextUtils.isEmpty(workerNameStr)){
                // INVISIBLE rather than GONE keeps the row layout the same whether or not a worker
                // is recorded.
                worker.setVisibility(View.INVISIBLE);
            }
            else{
                worker.setVisibility(View.VISIBLE);
                worker.setText(workerNameStr);
            }
        }
        return convertView;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only view type 1 is pinned; getItemViewType is left to BaseAdapter, which reports 0 by
        // default.
        return viewType == 1;
    }
}
