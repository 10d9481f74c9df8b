/*
 * Shows a JSON array of option labels as buttons and tracks which positions are selected, one at a
 * time or many, as set by bit flags passed to setData. In edit mode a click asks to delete the
 * label instead of selecting it. Each selection click updates the position set, calls the listener
 * with the caller's user tag and the position, then redraws every row.
 */
package cn.evvoto.appdata;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.evvoto.cateringsaas_tablet.R;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

public class AdvOptionAdapter extends RecyclerView.Adapter<AdvOptionAdapter.ViewHolder> {

    FragmentActivity mActivity;
    JSONArray tags = new JSONArray();
    /**
     * Bit 0x1 means a selection must stay and bit 0x2 allows more than one; e.g. with flag 3
     * multi-select is on, so the must-select bit never stops a deselect.
     */
    int selflag;
    /**
     * Holds adapter positions rather than labels; onBindViewHolder checks membership to pick the
     * checked background.
     */
    Set<Integer> __selectedSet = new HashSet<Integer>();

    public static interface onTagClickListener {
        public void onTagClick(Object usertag, int position);
    }

    boolean beditMode = false;
    onTagClickListener listener = null;
    Object userTag = null;

    public AdvOptionAdapter(FragmentActivity mActivity, boolean editable, onTagClickListener l, Object uTag) {
        userTag = uTag;
        listener = l;
        // This default entry lasts only until setData, which replaces the whole array.
        tags.put("缺省");
        beditMode = editable;
        this.mActivity = mActivity;
    }

    /**
     * Replaces the array without notifying the adapter, so the caller triggers the redraw; the
     * selected positions are kept as they were.
     */
    public void setData(JSONArray tings, int flag) {
        selflag = flag;
        this.tags = tings;
    }

    public boolean isMultiSelect() {
        return (selflag & 0x2) != 0;
    }

    public boolean isMustSelect() {
        return (selflag & 0x1) != 0;
    }

    public void appendItem(String itemtext) {
        tags.put(itemtext);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AdvOptionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = mActivity.getLayoutInflater().inflate(R.layout.button_item, null);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (__selectedSet.contains(position)) {
            holder.tag.setBackgroundResource(R.drawable.white_item_single_checked);
        } else {
            holder.tag.setBackgroundResource(R.drawable.w_item_single_selector);
        }
        holder.tag.setText(tags.optString(position));
        holder.tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (beditMode) {
                    Util.Question(mActivity, "提示", "是否删除该选项[" + tags.optString(position) + "]?", "删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            tags.remove(position);
                            notifyDataSetChanged();
                        }
                    }, "否", null, true);
                    return;
                }

                if (__selectedSet.contains(position)) {
                    // With single must-select, clicking the option already chosen leaves it
                    // selected.
                    if (isMustSelect() && !isMultiSelect()) {

                    } else {
                        __selectedSet.remove(position);
                    }
                } else {
                    // In single-select mode the new choice replaces the previous one.
                    if (!isMultiSelect())
                        __selectedSet.clear();
                    __selectedSet.add(position);
                }
                listener.onTagClick(userTag, position);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return tags.length();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        Button tag;

        public ViewHolder(View v) {
            super(v);
            tag = v.findViewById(R.id.btnlabel);
        }
    }
}
