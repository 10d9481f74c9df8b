/*
 * Binds the griditem layout: an ImageView and a TextView under a LinearLayout root that is also
 * exposed as frmgnd. bind resolves the two children by id and throws NullPointerException naming
 * the first missing one. inflate creates the tree and delegates to bind.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;

public final class GriditemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView, not to a child, so changes made through frmgnd affect
   * the whole item.
   */
  @NonNull
  public final LinearLayout frmgnd;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final TextView label;

  private GriditemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout frmgnd,
      @NonNull ImageView itemIcon, @NonNull TextView label) {
    this.rootView = rootView;
    this.frmgnd = frmgnd;
    this.itemIcon = itemIcon;
    this.label = label;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GriditemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GriditemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.griditem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GriditemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // frmgnd is the root itself, taken by cast rather than lookup, so it can never be missing
      // and needs no id check; a non-LinearLayout root fails here with ClassCastException before
      // any lookup.
      LinearLayout frmgnd = (LinearLayout) rootView;

      // id is first assigned here, which is enough because the throw below is reached only through
      // a break that follows an assignment.
      id = R.id.item_icon;
      ImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemIcon == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new GriditemBinding((LinearLayout) rootView, frmgnd, itemIcon, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
