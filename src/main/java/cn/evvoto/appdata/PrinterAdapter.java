/*
 * Shows a list of printer network settings (MAC, IP, mask, gateway, DHCP state), one row per
 * PrinterInf, with at most one row highlighted. setData replaces the list and setSelect moves the
 * highlight, and both redraw the list; getSelected returns the highlighted entry. The list is
 * empty until setData is called.
 */
package cn.evvoto.appdata;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.device.PrinterInf;

import java.util.List;

public class PrinterAdapter extends BaseAdapter {

    List<PrinterInf> listPrinter = null;
    /**
     * -1 means no row is selected; getSelected returns null for it and for any index at or past
     * the list end.
     */
    int selectedId = -1;
    Activity mActivity = null;

    public PrinterAdapter(Activity activity){
        mActivity = activity;
    }

    @Override
    public int getCount() {
        if(listPrinter!=null){
            return listPrinter.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if(listPrinter!=null){
            return listPrinter.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view==null){
            LayoutInflater inflater = mActivity.getLayoutInflater();
            view = inflater.inflate(R.layout.printer_item,null);
        }

        // getView runs only for positions below getCount, which stays 0 until setData provides a
        // list.
        PrinterInf prtinf = listPrinter.get(i);
        TextView prtmac = (TextView)view.findViewById(R.id.prtmac);
        TextView prtip = (TextView)view.findViewById(R.id.prtip);
        TextView prtmask = (TextView)view.findViewById(R.id.prtmask);
        TextView prtgate = (TextView)view.findViewById(R.id.prtgate);
        TextView prtdhcp = (TextView)view.findViewById(R.id.prtdhcp);

        prtmac.setText(prtinf.getMacStr());
        prtip.setText(prtinf.getIp());
        prtmask.setText(prtinf.getMask());
        prtgate.setText(prtinf.getGate());
        prtdhcp.setText(prtinf.getDhcp()?"DHCP启用":"DHCP禁用");

        // Both branches set the background because row views are recycled.
        if(selectedId==i){
            view.setBackgroundColor(0xffb1cde2);
        }else{
            view.setBackgroundColor(0x0);
        }

        return view;
    }

    /**
     * Expects setData to have given a list before a non-negative index is selected, since the size
     * is read without a null check.
     */
    public PrinterInf getSelected(){
        if(selectedId>=0&&selectedId<listPrinter.size()){
            return listPrinter.get(selectedId);
        }
        return null;
    }

    /**
     * The list is kept by reference; later changes to it appear only after another
     * notifyDataSetChanged.
     */
    public void setData(List<PrinterInf> data){
        listPrinter = data;
        notifyDataSetChanged();
    }

    public void setSelect(int index){
        selectedId = index;
        notifyDataSetChanged();
    }
}
