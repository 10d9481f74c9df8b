/*
 * Backs an editable purchase table. Each row is an ItemData holding ten text cells, a checked flag
 * and a per-cell enabled flag, and is shown as ten EditTexts and a CheckBox. Edits flow from each
 * EditText through a CTextWatcher into that row's texts. For columns 0, 2, 3, 5, 6 and 8, the
 * owner's onCellChangeListener is also told the row and column. The binding flag keeps getView's
 * own setText calls from reaching the listener. Column 2 offers suggestions from the library names
 * loaded by setLibrarys.
 */
package cn.evvoto.appdata;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.evvoto.cateringsaas_tablet.R;

import com.toptoche.searchablespinnerlibrary.SearchableEditText;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseTableAdapter extends BaseAdapter {

    /**
     * A row's index in this list is the row number tagged on its cells. removeRow and clear do not
     * redraw, so the caller must trigger a redraw before views read rows or before tagged indices
     * are relied on again.
     */
    ArrayList<ItemData> _data = new ArrayList<>();
    Activity mActivity = null;
    ArrayList<String> libraryNames = null;
    onCellChangeListener listener = null;
    /**
     * Set while getView writes a row's texts into its views: those writes are no edits.
     */
    boolean binding = false;

    class CTextWatcher implements TextWatcher {
        EditText ctrl = null;

        public CTextWatcher(EditText ct) {
            this.ctrl = ct;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * The tag gives {row, column}, and the model is updated before the binding check, so text
         * written by getView or setCell is stored as well. A user edit in column 4 only updates
         * texts[4], while one in column 3 also calls onEditCell(row, 3). Any exception, such as a
         * tagged row that no longer exists, is caught and that edit is dropped.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                int[] tag = (int[]) ctrl.getTag();
                _data.get(tag[0]).texts[tag[1]] = s.toString();
                if (binding)
                    return;
                switch (tag[1]) {
                    case 0:
                    case 2:
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                        listener.onEditCell(tag[0],tag[1]);break;
                }
            } catch (Exception ee){
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    public static class ItemData {
        public boolean sel = false;
        public String[] texts = null;
        /**
         * One flag per column, all enabled at first; getView applies them through setEnabled.
         */
        boolean[] enabs = new boolean[]{
                true, true, true, true, true,
                true, true, true, true, true
        };

        /**
         * texts must hold at least ten entries, because getView reads indices 0 to 9.
         */
        public ItemData(String[] texts) {
            this.texts = texts;
        }
    }

    public interface onCellChangeListener{
        void onEditCell(int row,int col);
    }

    public String get(int row,int col){
        return _data.get(row).texts[col];
    }

    /**
     * Returns -1 both when setLibrarys was never called and when the name is absent.
     */
    public int indexOfLibrary(String name){
        return libraryNames!=null?libraryNames.indexOf(name):-1;
    }

    /**
     * setText here runs with binding false, so for columns 0, 2, 3, 5, 6 and 8 the listener's
     * onEditCell fires as if the user had typed. The view must be this row's own view; with null,
     * only the model changes.
     */
    public void setCell(int row,int col,String text,View view){
        _data.get(row).texts[col] = text;
        int[] refs = {R.id.cell1,R.id.cell2,R.id.cell3,R.id.cell4,R.id.cell5,R.id.cell6,R.id.cell7,R.id.cell8,R.id.cell9,R.id.cell10};
        if(view!=null){
            EditText editText = (EditText)view.findViewById(refs[col]);
            if(editText!=null) editText.setText(text);
        }
    }

    /**
     * Rows out of range are ignored, but col must be 0 to 9. The change shows the next time
     * getView draws that row.
     */
    public void enableCell(int row,int col,boolean enable){
        if(row>=0&&row<_data.size()){
            ItemData d = _data.get(row);
            if(d!=null){
                d.enabs[col] = enable;
            }
        }
    }

    /**
     * Must run before any row is first inflated, because getView passes this list to column 2 only
     * once per new view. Null entries throw and are skipped.
     */
    public void setLibrarys(JSONArray objects) {
        ArrayList<String> lib_names = new ArrayList<>();
        for (int i = 0; i < objects.length(); i++) {
            try {
                JSONObject item = objects.optJSONObject(i);
                lib_names.add(item.optString("name"));
            } catch (Exception ex) {

            }
        }
        this.libraryNames = lib_names;
    }

    public void removeRow(int row){
        _data.remove(row);
    }

    /**
     * Checks or unchecks every row, then redraws.
     */
    public void setSelected(boolean select){
        for(ItemData data:_data){
            data.sel = select;
        }
        notifyDataSetChanged();
    }

    public void clear(){
        _data.clear();
    }

    public PurchaseTableAdapter(Activity activity,onCellChangeListener o){
        mActivity = activity;
        listener = o;
    }

    @Override
    public int getCount() {
        return _data.size();
    }

    /**
     * Each call returns a new array, but the ItemData objects are shared, so changing them changes
     * the table.
     */
    public ItemData[] getData(){
        return _data.toArray(new ItemData[0]);
    }

    @Override
    public Object getItem(int i) {
        return _data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        boolean reuse = true;
        if (view == null) {
            reuse = false;
            LayoutInflater inflater = mActivity.getLayoutInflater();
            view = inflater.inflate(R.layout.purchase_tab_item, null);
        }

        int[] refs = {R.id.cell1,R.id.cell2,R.id.cell3,R.id.cell4,R.id.cell5,R.id.cell6,R.id.cell7,R.id.cell8,R.id.cell9,R.id.cell10};
        ItemData item = _data.get(i);
        String[] cells = item.texts;
        CheckBox checkBox = (CheckBox)view.findViewById(R.id.checkBox8);
        // Clearing the old listener first keeps setChecked from writing this row's state into the
        // row the recycled view showed before.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.sel);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                item.sel = b;
            }
        });
        // Held for the whole loop so that each setText below updates texts without calling the
        // listener.
        binding = true;
        for(int j=0;j<10;j++){
            EditText editText = (EditText) view.findViewById(refs[j]);
            editText.setEnabled(item.enabs[j]);
            int[] tags={i,j};
            // The {row, column} tag is how the shared watcher finds the cell it edits. It is set
            // before the text, so a recycled view does not write this row's text into its old row.
            editText.setTag(tags);
            editText.setText(cells[j]);
            // listeners are only attached once, when the row view is first inflated
            if(!reuse) {
                if(j==0){
                    // TYPE_NULL stops the soft keyboard from typing into column 0.
                    editText.setInputType(InputType.TYPE_NULL);
                }
                editText.addTextChangedListener(new CTextWatcher(editText));
                if (j == 2){
                    // Column 2 in purchase_tab_item must be a SearchableEditText, or this cast
                    // throws; libraryNames must already be set.
                    SearchableEditText searchableEditText = (SearchableEditText) editText;
                    searchableEditText.setAdapter(libraryNames.toArray(new String[0]));
                }
            }
        }
        binding = false;
        return view;
    }

    public void addRow(){
        // A new row starts with ten empty strings and all cells enabled.
        String[] val = new String[10];
        for(int i=0;i<10;i++) val[i] = "";
        _data.add(new ItemData(val));
        notifyDataSetChanged();
    }

    public void addRow(String[] row){
        _data.add(new ItemData(row));
        notifyDataSetChanged();
    }

}
