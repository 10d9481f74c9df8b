/*
 * Inflates the vipitems layout and binds ten required children, eight TextViews, a CheckBox and a
 * nested LinearLayout, below its LinearLayout root. Each inflate overload inflates without
 * attaching, optionally adds the root to the given parent, and hands the tree to bind. bind
 * resolves ids in a fixed sequence, mapping underscore ids such as account_amount to camelCase
 * fields like accountAmount. It throws a NullPointerException naming the first id that has no
 * view.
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

public final class VipitemsBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout; getRoot returns it, and the ten fields below
   * are views found inside it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView account;

  @NonNull
  public final TextView accountAmount;

  @NonNull
  public final TextView accountBirth;

  @NonNull
  public final TextView accountLevel;

  @NonNull
  public final TextView accountName;

  @NonNull
  public final TextView accountPts;

  @NonNull
  public final TextView accountStatus;

  @NonNull
  public final CheckBox chksel;

  @NonNull
  public final TextView descr;

  /**
   * A LinearLayout found by its own id, separate from rootView.
   */
  @NonNull
  public final LinearLayout wxicon;

  /**
   * Private, so bind is the only way to obtain an instance, and it calls this only after all ten
   * views are non-null.
   */
  private VipitemsBinding(@NonNull LinearLayout rootView, @NonNull TextView account,
      @NonNull TextView accountAmount, @NonNull TextView accountBirth,
      @NonNull TextView accountLevel, @NonNull TextView accountName, @NonNull TextView accountPts,
      @NonNull TextView accountStatus, @NonNull CheckBox chksel, @NonNull TextView descr,
      @NonNull LinearLayout wxicon) {
    this.rootView = rootView;
    this.account = account;
    this.accountAmount = accountAmount;
    this.accountBirth = accountBirth;
    this.accountLevel = accountLevel;
    this.accountName = accountName;
    this.accountPts = accountPts;
    this.accountStatus = accountStatus;
    this.chksel = chksel;
    this.descr = descr;
    this.wxicon = wxicon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VipitemsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, leaving the root detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VipitemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so the returned view is the layout root rather than
    // parent; parent is used only for layout params.
    View root = inflater.inflate(R.layout.vipitems, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; otherwise this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VipitemsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.account;
      TextView account = ViewBindings.findChildViewById(rootView, id);
      if (account == null) {
        break missingId;
      }

      id = R.id.account_amount;
      TextView accountAmount = ViewBindings.findChildViewById(rootView, id);
      if (accountAmount == null) {
        break missingId;
      }

      id = R.id.account_birth;
      TextView accountBirth = ViewBindings.findChildViewById(rootView, id);
      if (accountBirth == null) {
        break missingId;
      }

      id = R.id.account_level;
      TextView accountLevel = ViewBindings.findChildViewById(rootView, id);
      if (accountLevel == null) {
        break missingId;
      }

      id = R.id.account_name;
      TextView accountName = ViewBindings.findChildViewById(rootView, id);
      if (accountName == null) {
        break missingId;
      }

      id = R.id.account_pts;
      TextView accountPts = ViewBindings.findChildViewById(rootView, id);
      if (accountPts == null) {
        break missingId;
      }

      id = R.id.account_status;
      TextView accountStatus = ViewBindings.findChildViewById(rootView, id);
      if (accountStatus == null) {
        break missingId;
      }

      id = R.id.chksel;
      // The assignment fixes the expected class, so a view of another class under this id fails
      // with ClassCastException.
      CheckBox chksel = ViewBindings.findChildViewById(rootView, id);
      if (chksel == null) {
        break missingId;
      }

      id = R.id.descr;
      TextView descr = ViewBindings.findChildViewById(rootView, id);
      if (descr == null) {
        break missingId;
      }

      id = R.id.wxicon;
      LinearLayout wxicon = ViewBindings.findChildViewById(rootView, id);
      if (wxicon == null) {
        break missingId;
      }

      // All ten views were found; the top element must be a LinearLayout for this cast to succeed.
      return new VipitemsBinding((LinearLayout) rootView, account, accountAmount, accountBirth,
          accountLevel, accountName, accountPts, accountStatus, chksel, descr, wxicon);
    }
    // Example: a root holding every view from account through account_status but no chksel arrives
    // here with id equal to R.id.chksel. descr and wxicon are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
