/*
 * Binds the menusdetails layout. inflate builds the tree from R.layout.menusdetails and passes its
 * root to bind, which finds frmbot and the seven label views by id and passes them to the private
 * constructor. Callers fill the labels through the public final fields and show getRoot. A tree
 * lacking any of these ids makes bind throw, so no binding ever exists with a field unset.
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

public final class MenusdetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * frmbot is the one LinearLayout besides the root; lblcategory, lbldesc1 to lbldesc3, lblname,
   * lblnum and lbltuenovers are all TextViews.
   */
  @NonNull
  public final LinearLayout frmbot;

  @NonNull
  public final TextView lblcategory;

  @NonNull
  public final TextView lbldesc1;

  @NonNull
  public final TextView lbldesc2;

  @NonNull
  public final TextView lbldesc3;

  @NonNull
  public final TextView lblname;

  @NonNull
  public final TextView lblnum;

  @NonNull
  public final TextView lbltuenovers;

  private MenusdetailsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout frmbot,
      @NonNull TextView lblcategory, @NonNull TextView lbldesc1, @NonNull TextView lbldesc2,
      @NonNull TextView lbldesc3, @NonNull TextView lblname, @NonNull TextView lblnum,
      @NonNull TextView lbltuenovers) {
    this.rootView = rootView;
    this.frmbot = frmbot;
    this.lblcategory = lblcategory;
    this.lbldesc1 = lbldesc1;
    this.lbldesc2 = lbldesc2;
    this.lbldesc3 = lbldesc3;
    this.lblname = lblname;
    this.lblnum = lblnum;
    this.lbltuenovers = lbltuenovers;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, root layout_ attributes that need a parent are not applied; pass the parent to
   * the other overload when one exists.
   */
  @NonNull
  public static MenusdetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenusdetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent here lets the inflater create suitable layout params while still returning the
    // layout's root, which bind requires; adding it to parent is done just below.
    View root = inflater.inflate(R.layout.menusdetails, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenusdetailsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // id stays outside the labeled block so the code after a break can still read which id failed;
    // the return inside the block is the only normal exit.
    missingId: {
      // findChildViewById searches below rootView, not rootView itself, and returns null when no
      // child has this id.
      id = R.id.frmbot;
      LinearLayout frmbot = ViewBindings.findChildViewById(rootView, id);
      if (frmbot == null) {
        break missingId;
      }

      id = R.id.lblcategory;
      TextView lblcategory = ViewBindings.findChildViewById(rootView, id);
      if (lblcategory == null) {
        break missingId;
      }

      id = R.id.lbldesc1;
      TextView lbldesc1 = ViewBindings.findChildViewById(rootView, id);
      if (lbldesc1 == null) {
        break missingId;
      }

      id = R.id.lbldesc2;
      TextView lbldesc2 = ViewBindings.findChildViewById(rootView, id);
      if (lbldesc2 == null) {
        break missingId;
      }

      // Example: with lbldesc1 and lbldesc2 present but lbldesc3 absent, the break happens here
      // with id set to R.id.lbldesc3, and lblname, lblnum and lbltuenovers are never searched.
      id = R.id.lbldesc3;
      TextView lbldesc3 = ViewBindings.findChildViewById(rootView, id);
      if (lbldesc3 == null) {
        break missingId;
      }

      id = R.id.lblname;
      TextView lblname = ViewBindings.findChildViewById(rootView, id);
      if (lblname == null) {
        break missingId;
      }

      id = R.id.lblnum;
      TextView lblnum = ViewBindings.findChildViewById(rootView, id);
      if (lblnum == null) {
        break missingId;
      }

      id = R.id.lbltuenovers;
      TextView lbltuenovers = ViewBindings.findChildViewById(rootView, id);
      if (lbltuenovers == null) {
        break missingId;
      }

      return new MenusdetailsBinding((LinearLayout) rootView, frmbot, lblcategory, lbldesc1,
          lbldesc2, lbldesc3, lblname, lblnum, lbltuenovers);
    }
    // getResourceName turns the failing id into its package:type/entry name, so the message ends
    // in id/ and the view's name rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
