/*
 * Holds the nine child views of the orderitem layout under its LinearLayout root: seven TextViews,
 * a nested LinearLayout and an ImageView. Inflation always ends in bind, which resolves every id
 * under the root before the private constructor runs, so a built instance never has a null field.
 * The first id that cannot be found is turned into its resource name and thrown as a
 * NullPointerException.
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

public final class OrderitemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView balance;

  @NonNull
  public final TextView dateview;

  @NonNull
  public final TextView deskview;

  @NonNull
  public final LinearLayout frmpayinfo;

  @NonNull
  public final TextView idxview;

  @NonNull
  public final TextView paied;

  @NonNull
  public final ImageView paytype;

  @NonNull
  public final TextView priceview;

  @NonNull
  public final TextView textView34;

  /**
   * Reachable only from bind, so all nine view arguments are already known to be non-null.
   */
  private OrderitemBinding(@NonNull LinearLayout rootView, @NonNull TextView balance,
      @NonNull TextView dateview, @NonNull TextView deskview, @NonNull LinearLayout frmpayinfo,
      @NonNull TextView idxview, @NonNull TextView paied, @NonNull ImageView paytype,
      @NonNull TextView priceview, @NonNull TextView textView34) {
    this.rootView = rootView;
    this.balance = balance;
    this.dateview = dateview;
    this.deskview = deskview;
    this.frmpayinfo = frmpayinfo;
    this.idxview = idxview;
    this.paied = paied;
    this.paytype = paytype;
    this.priceview = priceview;
    this.textView34 = textView34;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderitemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attach; the root then carries no layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never handed to the inflater, so the returned root is always the item
    // layout itself. Attaching, if requested, happens through addView, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.orderitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderitemBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    // Each failed lookup leaves id set to the view just tried, so the code after the block reports
    // exactly that view; later ids are not checked.
    missingId: {
      id = R.id.balance;
      TextView balance = ViewBindings.findChildViewById(rootView, id);
      if (balance == null) {
        break missingId;
      }

      id = R.id.dateview;
      TextView dateview = ViewBindings.findChildViewById(rootView, id);
      if (dateview == null) {
        break missingId;
      }

      id = R.id.deskview;
      TextView deskview = ViewBindings.findChildViewById(rootView, id);
      if (deskview == null) {
        break missingId;
      }

      id = R.id.frmpayinfo;
      // The generic lookup is cast to LinearLayout on assignment, so a view of another type with
      // this id throws ClassCastException here rather than reaching the null check.
      LinearLayout frmpayinfo = ViewBindings.findChildViewById(rootView, id);
      if (frmpayinfo == null) {
        break missingId;
      }

      id = R.id.idxview;
      TextView idxview = ViewBindings.findChildViewById(rootView, id);
      if (idxview == null) {
        break missingId;
      }

      id = R.id.paied;
      TextView paied = ViewBindings.findChildViewById(rootView, id);
      if (paied == null) {
        break missingId;
      }

      id = R.id.paytype;
      ImageView paytype = ViewBindings.findChildViewById(rootView, id);
      if (paytype == null) {
        break missingId;
      }

      id = R.id.priceview;
      TextView priceview = ViewBindings.findChildViewById(rootView, id);
      if (priceview == null) {
        break missingId;
      }

      id = R.id.textView34;
      TextView textView34 = ViewBindings.findChildViewById(rootView, id);
      if (textView34 == null) {
        break missingId;
      }

      // An unchecked cast: binding a view whose root is not a LinearLayout throws
      // ClassCastException after all lookups succeed.
      return new OrderitemBinding((LinearLayout) rootView, balance, dateview, deskview, frmpayinfo,
          idxview, paied, paytype, priceview, textView34);
    }
    // A missing textView34, for example, leads to a message naming "<package>:id/textView34".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
