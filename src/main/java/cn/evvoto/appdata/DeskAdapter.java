/*
 * Shows a grid of tiles from a list of TagData items, each with a title, time text, value, details
 * and a bit-flag state. Two kinds of selection coexist: one current item set by addTag or
 * setSelect and drawn highlighted, and any number of items whose SELECTED bit is set, collected by
 * getSelectedItems. getView picks a background from the disable, idle and selection state, in the
 * small or normal size chosen by bSmall.
 */
package cn.evvoto.appdata;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evvoto.cateringsaas_tablet.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DeskAdapter extends BaseAdapter {

    public void clear() {
        this.taglist.clear();
    }

    /**
     * IDLE is zero, meaning no bits set; BUSY, HOVER, DISABLE and SELECTED are separate bits
     * combined in TagData.state, e.g. 0x9 is busy and selected.
     */
    public static int IDLE = 0;

    public static int BUSY = 1;

    public static int HOVER = 2;
    public static int DISABLE = 0x4;
    public static int SELECTED = 0x8;

    /**
     * Covers the low three bits, BUSY, HOVER and DISABLE.
     */
    public static int IMAGE_MASK = 0x7;

    Activity mActivity;
    /**
     * Held by reference, so after clear it still points at a removed item until isSelectValid
     * checks the list.
     */
    TagData current_selected = null;

    boolean bSmall = false;

    /**
     * Affects only views inflated after the call; recycled views keep the layout they were made
     * with.
     */
    public void setbSmall(boolean bSmall) {
        this.bSmall = bSmall;
    }

    public ArrayList<TagData> getSelectedItems() {
        ArrayList<TagData> set = new ArrayList<TagData>();
        for (TagData tag : taglist) {
            if (tag.isSelected())
                set.add(tag);
        }
        return set;
    }

    public DeskAdapter(Activity c) {
        mActivity = c;
    }

    public static class TagData {
        String title;
        String datetime = "";
        public boolean isIdle() {
            // Tests only the BUSY bit, so a disabled or selected item still counts as idle unless
            // BUSY is set.
            return (state & (DeskAdapter.BUSY)) != DeskAdapter.BUSY;
        }

        public boolean isOver() {
            return (state & HOVER) == HOVER;
        }

        public boolean isDisable() {
            return (state & DISABLE) == DISABLE;
        }

        public boolean isSelected() {
            return (state & SELECTED) == SELECTED;
        }

        public void setSelected(boolean sel) {
            if (sel)
                state |= SELECTED;
            else
                state &= ~SELECTED;
        }

        public void setBusy(boolean bSet) {
            if (bSet)
                state |= BUSY;
            else
                state &= ~BUSY;
        }

        public void setOver(boolean bSet) {
            if (bSet)
                state |= HOVER;
            else
                state &= ~HOVER;
        }
        long starttime = 0;
        public int state = IDLE;

        public void setDisable(boolean disable) {
            if (disable)
                state |= DISABLE;
            else
                state &= ~DISABLE;
        }

        /**
         * tile holds the title and orderid fills id; a non-zero starttime is shown as month/day
         * hour:minute until updateTime replaces it.
         */
        public TagData(String tile, String details, int color, long starttime, boolean bIdle, String value, int desk, long orderid) {
            this.starttime = starttime;
            this.title = tile;
            this.details = details;
            this.id = orderid;
            this.desk = desk;
            this._color = color;
            if (starttime != 0) {
                datetime = new SimpleDateFormat("MM/dd HH:mm").format(new Date(starttime));
            }
            if (!bIdle)
                state = DeskAdapter.BUSY;
            this.value = value;
        }

        public void updateTime(long currentms) {
            if (starttime == 0)
                return;
            // Whole minutes elapsed, rounded down by integer division; e.g. 125 minutes show as
            // 2小时5分, while exactly 60 shows as 60分 because the hour form needs more than 60.
            long mins = (currentms - starttime) / 1000 / 60;
            if (mins > 60) {
                datetime = "用时:" + String.format("%d小时%d分", (mins / 60), (mins % 60));
            } else
                datetime = "用时:" + String.format("%d分", mins);
        }

        String details = "";
        public int desk;
        public long id = 0;
        public int _color;
        String value;
    }

    ArrayList<TagData> taglist = new ArrayList<TagData>();

    /**
     * bSelect makes the tag the current item without redrawing; the caller must notify the
     * adapter.
     */
    public void addTag(TagData tag, boolean bSelect) {
        taglist.add(tag);
        if (bSelect) {
            current_selected = tag;
        }
    }

    public int idleCount() {
        int count = 0;
        for (TagData data : taglist) {
            if (data.isIdle())
                ++count;
        }
        return count;
    }

    public void setSelect(int i) {
        // Out-of-range indexes are ignored and leave the current item unchanged.
        if (i >= 0 && i < taglist.size()) {
            current_selected = taglist.get(i);
            this.notifyDataSetChanged();
        }
    }

    public boolean isSelectValid() {
        // indexOf uses equals, which TagData does not override, so this is an identity check; a
        // current item no longer in the list is dropped.
        if (taglist.indexOf(current_selected) != -1)
            return true;
        current_selected = null;
        return false;
    }

    public int getCount() {
        return taglist.size();
    }

    public Object getItem(int position) {
        return taglist.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public TagData getCurrentItem() {
        return current_selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            if (bSmall)
                view = mActivity.getLayoutInflater().inflate(R.layout.deskitem_small, null);
            else
                view = mActivity.getLayoutInflater().inflate(R.layout.deskitem, null);
        }
        // Background priority: disabled wins over everything, then the SELECTED bit, then being
        // the current item.
        TagData tagData = taglist.get(position);
        if (tagData != null) {
            TextView dname = (TextView) view.findViewById(R.id.dname);
            TextView dtime = (TextView) view.findViewById(R.id.dtime);
            TextView dprice = (TextView) view.findViewById(R.id.dprice);
            TextView dcus = (TextView) view.findViewById(R.id.dcus);
            dname.setText(tagData.title);
            dtime.setText(tagData.datetime);
            dprice.setText(tagData.value);
            dcus.setText(tagData.details);
            if (tagData.isDisable()) {
                view.setBackgroundResource(!bSmall?R.drawable.idle_d:R.drawable.idle_d_s);
            } else if (tagData.isIdle()) {
                if (tagData.isSelected()) {
                    view.setBackgroundResource(!bSmall?R.drawable.idle_sel_f:R.drawable.idle_sel_f_s);
                } else if (current_selected == tagData) {
                    view.setBackgroundResource(bSmall?R.drawable.idle_sel_s:R.drawable.idle_sel);
                } else {
                    view.setBackgroundResource(bSmall?R.drawable.idle_s:R.drawable.idle);
                }
            } else {
                if (tagData.isSelected()) {
                    view.setBackgroundResource(!bSmall?R.drawable.idle_sel_f:R.drawable.idle_sel_f_s);
                } else if (current_selected == tagData) {
                    view.setBackgroundResource(bSmall?R.drawable.busy_sel_h_s:R.drawable.busy_sel_h);
                } else {
                    view.setBackgroundResource(bSmall?R.drawable.busy_h_s:R.drawable.busy_h);
                }
            }
        }
        return view;
    }
}
