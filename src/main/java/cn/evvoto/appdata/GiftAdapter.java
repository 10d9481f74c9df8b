/*
 * Holds rows of four strings (name, unit price, count, total) for a list, plus one selected index
 * shared by remove, setSelection and getView. Each change calls notifyDataSetChanged so the list
 * redraws.
 */
package cn.evvoto.appdata;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.utils._Utils;

import java.util.ArrayList;

public class GiftAdapter extends BaseAdapter {

    /**
     * getView reads indexes 0 to 3 of each entry. A shorter array throws there; the exception is
     * logged, and the row's remaining fields keep whatever the recycled view showed.
     */
    ArrayList<String[]> datalist = new ArrayList<String[]>();
    Activity activity = null;
    /**
     * Starts at 0, so the first row is highlighted before any setSelection. The index is not
     * adjusted when rows are removed or cleared.
     */
    int nCurrentSelection = 0;

    public GiftAdapter(Activity mActivity) {
        activity = mActivity;
    }

    @Override
    public int getCount() {
        return datalist.size();
    }

    @Override
    public Object getItem(int arg0) {
        return datalist.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * Removes the selected row only when the index is in range; otherwise nothing changes.
     */
    public void remove() {
        if (nCurrentSelection >= 0 && nCurrentSelection < datalist.size()) {
            datalist.remove(nCurrentSelection);
            notifyDataSetChanged();
        }
    }

    public void addItem(String[] dataItem) {
        datalist.add(dataItem);
        notifyDataSetChanged();
    }

    public void setSelection(int index) {
        nCurrentSelection = index;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        if (arg1 == null) {
            arg1 = activity.getLayoutInflater().inflate(R.layout.giftitem,
                    null);
        }
        TextView productName = (TextView) arg1.findViewById(R.id.dishesname);
        TextView singlePrice = (TextView) arg1.findViewById(R.id.singleprice);
        TextView numberCount = (TextView) arg1.findViewById(R.id.count);
        TextView productTotal = (TextView) arg1.findViewById(R.id.total);

        // The selected row gets a translucent blue background. Other rows are reset to transparent
        // because views are recycled.
        if (nCurrentSelection == arg0)
            arg1.setBackgroundColor(0x3f0000ff);
        else
            arg1.setBackgroundColor(0);
        try {
            String[] _data = datalist.get(arg0);
            productName.setText(_data[0]);
            singlePrice.setText(_data[1]);
            numberCount.setText(_data[2]);
            productTotal.setText(_data[3]);
        } catch (Exception ex) {
            _Utils.PrintStackTrace(ex);
        }
        return arg1;
    }

    public void clear() {
        datalist.clear();
        notifyDataSetChanged();
    }
}
