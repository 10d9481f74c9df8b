/*
 * Binds the dishtag layout, a LinearLayout root with two TextViews, dishname and dishprice, to
 * final fields. inflate creates the tree and calls bind, which returns a binding only if both
 * views are found and otherwise throws naming the missing ID.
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

public final class DishtagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dishname;

  @NonNull
  public final TextView dishprice;

  private DishtagBinding(@NonNull LinearLayout rootView, @NonNull TextView dishname,
      @NonNull TextView dishprice) {
    this.rootView = rootView;
    this.dishname = dishname;
    this.dishprice = dishprice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DishtagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DishtagBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach stays false so the inflater returns the tag root; when attachToParent is true, parent
    // must be non-null for the addView below.
    View root = inflater.inflate(R.layout.dishtag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DishtagBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.dishname;
      TextView dishname = ViewBindings.findChildViewById(rootView, id);
      if (dishname == null) {
        break missingId;
      }

      // Checked second, so it is reported only when dishname was found; if both views are missing,
      // the message names dishname.
      id = R.id.dishprice;
      TextView dishprice = ViewBindings.findChildViewById(rootView, id);
      if (dishprice == null) {
        break missingId;
      }

      return new DishtagBinding((LinearLayout) rootView, dishname, dishprice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
