/*
 * Builds a list of dish categories from the locally cached dish list and shows it as tappable
 * labels, one of them highlighted. reload collects distinct category names in first-seen order
 * after a fixed leading entry, and puts one uncategorised entry last when any dish has no
 * category. Taps go to an AdapterView-style listener with the position, while setSelected moves
 * the highlight by index or by name.
 */
package cn.evvoto.appdata;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.database.LocalCacher;

import java.util.Arrays;

import org.apache.commons.collections4.set.ListOrderedSet;
import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    /**
     * Index into categories that gets the highlighted style; it starts on the leading entry.
     */
    int selected = 0;
    FragmentActivity mActivity;
    String[] categories = new String[]{"<全部>"};
    AdapterView.OnItemClickListener clklis = null;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, btm;

        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.textView42);
            btm = view.findViewById(R.id.textView44);
        }
    }

    public CategoryAdapter(FragmentActivity context) {
        mActivity = context;
        reload();
    }

    public void reload() {
        JSONArray dishlist = LocalCacher.getDishesList();

        ListOrderedSet<String> orderedSet = new ListOrderedSet<>();
        orderedSet.add("<全部>");
        // Only a marker that some dish had an empty category; adding it after the loop keeps that
        // entry at the end rather than where the first such dish appears.
        String nullcategory = null;
        if (dishlist != null) {
            for (int i = 0; i < dishlist.length(); i++) {
                JSONObject dish = dishlist.optJSONObject(i);
                String cname = dish.optString("category");
                // A dish with no category key also lands here, because optString returns an empty
                // string for it.
                if(TextUtils.isEmpty(cname)){
                    nullcategory = "<未分类>";
                }else {
                    // ListOrderedSet ignores repeats, so each category appears once at the place
                    // of its first dish; e.g. dishes in categories A, B, A give <全部>, A, B.
                    orderedSet.add(cname);
                }
            }
        }
        if(nullcategory!=null){
            orderedSet.add(nullcategory);
        }
        // Rebuilding does not reset selected, so the highlight stays on the same index even if the
        // names move.
        categories = orderedSet.toArray(new String[0]);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.checkbuttonitem, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.name.setText(categories[position]);
        if (selected == position) {
            holder.btm.setVisibility(View.VISIBLE);
            holder.name.setTextColor(0xFFFF8400);
            holder.name.setBackgroundColor(0xFFB5D1E8);
        } else {
            holder.btm.setVisibility(View.INVISIBLE);
            holder.name.setTextColor(Color.BLACK);
            holder.name.setBackgroundColor(0xFFFFFFFF);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clklis != null)
                    clklis.onItemClick(null, holder.itemView, position, 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.length;
    }

    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    public void setSelected(String name) {
        // A name not in the list gives -1, which leaves no row highlighted.
        selected = Arrays.asList(categories).indexOf(name);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        clklis = listener;
    }

    public Object getItem(int position) {
        if (categories != null)
            return categories[position];
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView does not reuse
        // a holder from one position for a different position.
        return position;
    }
}
