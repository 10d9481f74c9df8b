// Stand-in for com.tomergoldst.hoverview.HoverViewManager (tooltip library, not served on Maven
// Central): adds a tip's view to the root view next to its anchor, removes it when tapped
// (telling the listener, byUser true) or on clear() (byUser false).
package com.tomergoldst.hoverview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class HoverViewManager {
    public interface HoverViewListener {
        void onHoverViewDismissed(View view, int anchorViewId, boolean byUser);
    }

    private final HoverViewListener mListener;
    private final List<HoverView> mShown = new ArrayList<>();

    public HoverViewManager(HoverViewListener listener) {
        mListener = listener;
    }

    public View show(final HoverView tip) {
        tip.rootView.addView(tip.view);
        tip.view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                place(tip);
            }
        });
        tip.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShown.remove(tip)) {
                    dismiss(tip, true);
                }
            }
        });
        mShown.add(tip);
        place(tip);
        return tip.view;
    }

    public void clear() {
        List<HoverView> tips = new ArrayList<>(mShown);
        mShown.clear();
        for (HoverView tip : tips) {
            dismiss(tip, false);
        }
    }

    private void dismiss(HoverView tip, boolean byUser) {
        tip.rootView.removeView(tip.view);
        if (mListener != null) {
            mListener.onHoverViewDismissed(tip.view, tip.anchorView.getId(), byUser);
        }
    }

    /** Centres the tip on the anchor, above or below it, kept inside the root view. */
    private static void place(HoverView tip) {
        int[] anchor = new int[2];
        int[] root = new int[2];
        tip.anchorView.getLocationInWindow(anchor);
        tip.rootView.getLocationInWindow(root);
        int x = anchor[0] - root[0] + (tip.anchorView.getWidth() - tip.view.getWidth()) / 2;
        x = Math.max(0, Math.min(x, tip.rootView.getWidth() - tip.view.getWidth()));
        int y = anchor[1] - root[1];
        y = tip.position == 0 ? y - tip.view.getHeight() : y + tip.anchorView.getHeight();
        tip.view.setX(x);
        tip.view.setY(Math.max(0, y));
    }
}
