/*
 * Wraps the activity_purpose layout, whose root must be a LinearLayout, and holds typed references
 * to fourteen of its child views. Both inflate overloads end in bind. bind looks up each required
 * child by id under the root and stops at the first one that is absent. Only when every lookup
 * succeeds does it call the private constructor, so a returned binding never holds a null view.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

public final class ActivityPurposeBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot. Every public field below is a view that bind
   * found under this root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView busimg;

  /**
   * Typed as the library's SearchableSpinner. The view with this id must be of that class, or the
   * typed assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final SearchableSpinner buskinds;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final CheckBox checkBox2;

  @NonNull
  public final TextView curname;

  @NonNull
  public final ImageView curtype;

  @NonNull
  public final ImageView famimg;

  @NonNull
  public final LinearLayout fmsaasCtrl40;

  @NonNull
  public final LinearLayout fmsaasCtrl41;

  @NonNull
  public final LinearLayout fmsaasCtrl42;

  @NonNull
  public final Button fmsaasCtrl43;

  @NonNull
  public final LinearLayout frmSubtype;

  @NonNull
  public final ImageView peoimg;

  @NonNull
  public final TextView typedetail;

  /**
   * Private, so instances come only from bind, after each argument has passed its null check.
   */
  private ActivityPurposeBinding(@NonNull LinearLayout rootView, @NonNull ImageView busimg,
      @NonNull SearchableSpinner buskinds, @NonNull CheckBox checkBox,
      @NonNull CheckBox checkBox2, @NonNull TextView curname, @NonNull ImageView curtype,
      @NonNull ImageView famimg, @NonNull LinearLayout fmsaasCtrl40,
      @NonNull LinearLayout fmsaasCtrl41, @NonNull LinearLayout fmsaasCtrl42,
      @NonNull Button fmsaasCtrl43, @NonNull LinearLayout frmSubtype, @NonNull ImageView peoimg,
      @NonNull TextView typedetail) {
    this.rootView = rootView;
    this.busimg = busimg;
    this.buskinds = buskinds;
    this.checkBox = checkBox;
    this.checkBox2 = checkBox2;
    this.curname = curname;
    this.curtype = curtype;
    this.famimg = famimg;
    this.fmsaasCtrl40 = fmsaasCtrl40;
    this.fmsaasCtrl41 = fmsaasCtrl41;
    this.fmsaasCtrl42 = fmsaasCtrl42;
    this.fmsaasCtrl43 = fmsaasCtrl43;
    this.frmSubtype = frmSubtype;
    this.peoimg = peoimg;
    this.typedetail = typedetail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPurposeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout parameters from a parent and stays detached, so
    // the caller must place it in a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPurposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach. A given parent only supplies layout parameters, and
    // the addView below does the attaching. attachToParent set to true therefore requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_purpose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPurposeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Ids are checked in ASCII order of their names. If both famimg and peoimg are absent, id
    // still holds R.id.famimg when control breaks out, so only famimg is reported.
    missingId: {
      id = R.id.busimg;
      // findChildViewById returns a generic View that Java casts to the declared local type. A
      // view of another class under this id throws ClassCastException here rather than reporting a
      // missing view.
      ImageView busimg = ViewBindings.findChildViewById(rootView, id);
      if (busimg == null) {
        break missingId;
      }

      id = R.id.buskinds;
      SearchableSpinner buskinds = ViewBindings.findChildViewById(rootView, id);
      if (buskinds == null) {
        break missingId;
      }

      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.checkBox2;
      CheckBox checkBox2 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox2 == null) {
        break missingId;
      }

      id = R.id.curname;
      TextView curname = ViewBindings.findChildViewById(rootView, id);
      if (curname == null) {
        break missingId;
      }

      id = R.id.curtype;
      ImageView curtype = ViewBindings.findChildViewById(rootView, id);
      if (curtype == null) {
        break missingId;
      }

      id = R.id.famimg;
      ImageView famimg = ViewBindings.findChildViewById(rootView, id);
      if (famimg == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_40;
      LinearLayout fmsaasCtrl40 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl40 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_41;
      LinearLayout fmsaasCtrl41 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl41 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_42;
      LinearLayout fmsaasCtrl42 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl42 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_43;
      Button fmsaasCtrl43 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl43 == null) {
        break missingId;
      }

      id = R.id.frmSubtype;
      LinearLayout frmSubtype = ViewBindings.findChildViewById(rootView, id);
      if (frmSubtype == null) {
        break missingId;
      }

      id = R.id.peoimg;
      ImageView peoimg = ViewBindings.findChildViewById(rootView, id);
      if (peoimg == null) {
        break missingId;
      }

      id = R.id.typedetail;
      TextView typedetail = ViewBindings.findChildViewById(rootView, id);
      if (typedetail == null) {
        break missingId;
      }

      // This cast runs only after all fourteen lookups succeed. A layout whose root is not a
      // LinearLayout throws ClassCastException here.
      return new ActivityPurposeBinding((LinearLayout) rootView, busimg, buskinds, checkBox,
          checkBox2, curname, curtype, famimg, fmsaasCtrl40, fmsaasCtrl41, fmsaasCtrl42,
          fmsaasCtrl43, frmSubtype, peoimg, typedetail);
    }
    // Turns the integer id into its full resource name, so a missing curname gives a message
    // ending in "id/curname". Java keeps this local and the block label in separate namespaces, so
    // the shared name does not clash.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
