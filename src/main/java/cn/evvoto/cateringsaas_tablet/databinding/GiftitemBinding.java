/*
 * Binds the giftitem layout, a LinearLayout holding four TextViews named count, dishesname,
 * singleprice and total. inflate creates the tree and hands it to bind. bind resolves each
 * TextView by id and throws NullPointerException naming the first one it cannot find.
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

public final class GiftitemBinding implements ViewBinding {
  /**
   * Same object returned by getRoot; bind supplies it by casting the passed view to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView count;

  @NonNull
  public final TextView dishesname;

  @NonNull
  public final TextView singleprice;

  @NonNull
  public final TextView total;

  private GiftitemBinding(@NonNull LinearLayout rootView, @NonNull TextView count,
      @NonNull TextView dishesname, @NonNull TextView singleprice, @NonNull TextView total) {
    this.rootView = rootView;
    this.count = count;
    this.dishesname = dishesname;
    this.singleprice = singleprice;
    this.total = total;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GiftitemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GiftitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachment off and added by hand when requested, so the
    // binding's root is this layout rather than the parent; a true flag with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.giftitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GiftitemBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks out with id still set to the view that was not
    // found, and only a complete pass returns.
    missingId: {
      id = R.id.count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.dishesname;
      TextView dishesname = ViewBindings.findChildViewById(rootView, id);
      if (dishesname == null) {
        break missingId;
      }

      id = R.id.singleprice;
      TextView singleprice = ViewBindings.findChildViewById(rootView, id);
      if (singleprice == null) {
        break missingId;
      }

      id = R.id.total;
      TextView total = ViewBindings.findChildViewById(rootView, id);
      if (total == null) {
        break missingId;
      }

      // The constructor stores the references unchanged; if rootView is not a LinearLayout the
      // cast throws ClassCastException here, after all four child lookups have passed.
      return new GiftitemBinding((LinearLayout) rootView, count, dishesname, singleprice, total);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
