/*
 * Binds the dishitems layout, a LinearLayout root with nine TextViews, to typed fields. inflate
 * produces the tree and delegates to bind. bind looks up each TextView by ID in name order and
 * builds the binding only when all nine resolve; otherwise it throws, naming the first one
 * missing. Callers reach the views through the public fields, and getRoot gives the root for
 * placing in a parent.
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

public final class DishitemsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView barcode;

  @NonNull
  public final TextView business;

  @NonNull
  public final TextView category;

  @NonNull
  public final TextView customEnable;

  @NonNull
  public final TextView lbcost;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView namefirst;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView step;

  private DishitemsBinding(@NonNull LinearLayout rootView, @NonNull TextView barcode,
      @NonNull TextView business, @NonNull TextView category, @NonNull TextView customEnable,
      @NonNull TextView lbcost, @NonNull TextView name, @NonNull TextView namefirst,
      @NonNull TextView price, @NonNull TextView step) {
    this.rootView = rootView;
    this.barcode = barcode;
    this.business = business;
    this.category = category;
    this.customEnable = customEnable;
    this.lbcost = lbcost;
    this.name = name;
    this.namefirst = namefirst;
    this.price = price;
    this.step = step;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root on every call: the view that was inflated or passed to bind.
    return rootView;
  }

  @NonNull
  public static DishitemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DishitemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the item layout parameters from parent
    // while still returning the item root for bind.
    View root = inflater.inflate(R.layout.dishitems, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DishitemsBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Lookups run in name order, so when both price and barcode are absent the exception names
    // barcode, the first one reached.
    missingId: {
      id = R.id.barcode;
      TextView barcode = ViewBindings.findChildViewById(rootView, id);
      if (barcode == null) {
        break missingId;
      }

      id = R.id.business;
      TextView business = ViewBindings.findChildViewById(rootView, id);
      if (business == null) {
        break missingId;
      }

      id = R.id.category;
      TextView category = ViewBindings.findChildViewById(rootView, id);
      if (category == null) {
        break missingId;
      }

      // The field is customEnable but the ID is custom_enable, and the message comes from the
      // resource name, so a failure here reports custom_enable.
      id = R.id.custom_enable;
      TextView customEnable = ViewBindings.findChildViewById(rootView, id);
      if (customEnable == null) {
        break missingId;
      }

      id = R.id.lbcost;
      TextView lbcost = ViewBindings.findChildViewById(rootView, id);
      if (lbcost == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.namefirst;
      TextView namefirst = ViewBindings.findChildViewById(rootView, id);
      if (namefirst == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.step;
      TextView step = ViewBindings.findChildViewById(rootView, id);
      if (step == null) {
        break missingId;
      }

      // Reached only after all nine lookups returned non-null; the cast requires the root to be a
      // LinearLayout.
      return new DishitemsBinding((LinearLayout) rootView, barcode, business, category,
          customEnable, lbcost, name, namefirst, price, step);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
