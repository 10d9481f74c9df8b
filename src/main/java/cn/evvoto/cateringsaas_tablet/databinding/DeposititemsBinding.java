/*
 * Binds the deposititems layout, a LinearLayout row with a CheckBox and four TextViews named
 * account, descr, expired and product. bind resolves the five children in that order and returns a
 * binding only if every one is found. Otherwise it throws an exception naming the first missing
 * id. Fields are final and set once by the private constructor.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;

public final class DeposititemsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView account;

  @NonNull
  public final CheckBox chksel;

  @NonNull
  public final TextView descr;

  @NonNull
  public final TextView expired;

  @NonNull
  public final TextView product;

  private DeposititemsBinding(@NonNull LinearLayout rootView, @NonNull TextView account,
      @NonNull CheckBox chksel, @NonNull TextView descr, @NonNull TextView expired,
      @NonNull TextView product) {
    this.rootView = rootView;
    this.account = account;
    this.chksel = chksel;
    this.descr = descr;
    this.expired = expired;
    this.product = product;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeposititemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeposititemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is left false so root is the inflated row, not parent; parent only provides
    // LayoutParams.
    View root = inflater.inflate(R.layout.deposititems, parent, false);
    // Requires a non-null parent when true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeposititemsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // If account and chksel exist but descr does not, the break leaves id at R.id.descr, and
    // expired and product are never looked up.
    missingId: {
      id = R.id.account;
      TextView account = ViewBindings.findChildViewById(rootView, id);
      if (account == null) {
        break missingId;
      }

      id = R.id.chksel;
      CheckBox chksel = ViewBindings.findChildViewById(rootView, id);
      if (chksel == null) {
        break missingId;
      }

      id = R.id.descr;
      TextView descr = ViewBindings.findChildViewById(rootView, id);
      if (descr == null) {
        break missingId;
      }

      id = R.id.expired;
      TextView expired = ViewBindings.findChildViewById(rootView, id);
      if (expired == null) {
        break missingId;
      }

      id = R.id.product;
      TextView product = ViewBindings.findChildViewById(rootView, id);
      if (product == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new DeposititemsBinding((LinearLayout) rootView, account, chksel, descr, expired,
          product);
    }
    // Looks up the name of whichever id was last assigned before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
