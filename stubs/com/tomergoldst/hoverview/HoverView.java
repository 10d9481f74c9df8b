// Stand-in for com.tomergoldst.hoverview.HoverView (tooltip library, not served on Maven
// Central): what a tip is made of; HoverViewManager shows it.
package com.tomergoldst.hoverview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class HoverView {
    final View anchorView;
    final ViewGroup rootView;
    final View view;
    /** 0 places the tip above the anchor, 1 below it. */
    final int position;

    HoverView(Builder builder) {
        anchorView = builder.anchorView;
        rootView = builder.rootView;
        view = builder.view;
        position = builder.position;
    }

    public static class Builder {
        final View anchorView;
        final ViewGroup rootView;
        final View view;
        final int position;

        public Builder(Context context, View anchorView, ViewGroup rootView, View view, int position) {
            this.anchorView = anchorView;
            this.rootView = rootView;
            this.view = view;
            this.position = position;
        }

        public HoverView build() {
            return new HoverView(this);
        }
    }
}
