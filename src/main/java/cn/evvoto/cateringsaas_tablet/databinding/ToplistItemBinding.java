/*
 * Inflates the toplist_item layout and binds its five TextViews, profit, txtamount, txtcost,
 * txtcount and txtkey, under a LinearLayout root. Either inflate overload passes the inflated tree
 * to bind, which finds each view by id in turn. Only when all five are present does bind construct
 * the binding; otherwise it throws a NullPointerException naming the first absent id.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;

public final class ToplistItemBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view bind received, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView profit;

  @NonNull
  public final TextView txtamount;

  @NonNull
  public final TextView txtcost;

  @NonNull
  public final TextView txtcount;

  @NonNull
  public final TextView txtkey;

  private ToplistItemBinding(@NonNull LinearLayout rootView, @NonNull TextView profit,
      @NonNull TextView txtamount, @NonNull TextView txtcost, @NonNull TextView txtcount,
      @NonNull TextView txtkey) {
    this.rootView = rootView;
    this.profit = profit;
    this.txtamount = txtamount;
    this.txtcost = txtcost;
    this.txtcount = txtcount;
    this.txtkey = txtkey;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToplistItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToplistItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is not attached during inflation, so the returned view is the layout root; parent,
    // if given, only provides its layout params.
    View root = inflater.inflate(R.layout.toplist_item, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToplistItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    // Lookups follow field order; a break skips both the remaining lookups and the return.
    missingId: {
      id = R.id.profit;
      TextView profit = ViewBindings.findChildViewById(rootView, id);
      if (profit == null) {
        break missingId;
      }

      id = R.id.txtamount;
      TextView txtamount = ViewBindings.findChildViewById(rootView, id);
      if (txtamount == null) {
        break missingId;
      }

      id = R.id.txtcost;
      TextView txtcost = ViewBindings.findChildViewById(rootView, id);
      if (txtcost == null) {
        break missingId;
      }

      id = R.id.txtcount;
      TextView txtcount = ViewBindings.findChildViewById(rootView, id);
      if (txtcount == null) {
        break missingId;
      }

      id = R.id.txtkey;
      TextView txtkey = ViewBindings.findChildViewById(rootView, id);
      if (txtkey == null) {
        break missingId;
      }

      // Reached only when every view was found; a root that is not a LinearLayout makes this cast
      // throw ClassCastException.
      return new ToplistItemBinding((LinearLayout) rootView, profit, txtamount, txtcost, txtcount,
          txtkey);
    }
    // Example: a row view missing both txtcost and txtkey is reported only for txtcost. The block
    // exits at the third lookup, and id is not updated after that.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
