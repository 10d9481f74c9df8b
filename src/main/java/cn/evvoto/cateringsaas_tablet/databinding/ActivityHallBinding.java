/*
 * Binds the activity_hall layout to twenty-seven typed view fields plus its LinearLayout root.
 * inflate creates the tree from the layout and forwards the root to bind. bind resolves each
 * required view by id in a fixed order and, only when all are present, calls the private
 * constructor with them. The views include a HallView, two nested containers, a CheckBox, a
 * Spinner and twenty-one controls whose ids share the fmsaas_ctrl prefix. A single missing view
 * makes bind throw, so no field of a returned binding is ever null.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.uicomponent.HallView;

public final class ActivityHallBinding implements ViewBinding {
  /**
   * The inflated layout's top view; getRoot returns it, and bind requires it to be a LinearLayout
   * by casting it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox chkEdit;

  /**
   * Each fmsaasCtrlN field holds the view with id fmsaas_ctrl_N. Numbers 16, 17, 18 and 21 are
   * Buttons and the other seventeen are ImageViews, and each declared type has to agree with the
   * widget class in the layout.
   */
  @NonNull
  public final Button fmsaasCtrl16;

  @NonNull
  public final Button fmsaasCtrl17;

  @NonNull
  public final Button fmsaasCtrl18;

  @NonNull
  public final ImageView fmsaasCtrl19;

  @NonNull
  public final ImageView fmsaasCtrl20;

  @NonNull
  public final Button fmsaasCtrl21;

  @NonNull
  public final ImageView fmsaasCtrl22;

  @NonNull
  public final ImageView fmsaasCtrl23;

  @NonNull
  public final ImageView fmsaasCtrl24;

  @NonNull
  public final ImageView fmsaasCtrl25;

  @NonNull
  public final ImageView fmsaasCtrl26;

  @NonNull
  public final ImageView fmsaasCtrl27;

  @NonNull
  public final ImageView fmsaasCtrl28;

  @NonNull
  public final ImageView fmsaasCtrl29;

  @NonNull
  public final ImageView fmsaasCtrl30;

  @NonNull
  public final ImageView fmsaasCtrl31;

  @NonNull
  public final ImageView fmsaasCtrl32;

  @NonNull
  public final ImageView fmsaasCtrl33;

  @NonNull
  public final ImageView fmsaasCtrl34;

  @NonNull
  public final ImageView fmsaasCtrl35;

  @NonNull
  public final ImageView fmsaasCtrl36;

  /**
   * frmedit and frmtool are containers in the layout; the lookup searches all descendants, so
   * views nested inside them are found too.
   */
  @NonNull
  public final LinearLayout frmedit;

  @NonNull
  public final ScrollView frmtool;

  /**
   * HallView is only located and held here; this class does no setup on it.
   */
  @NonNull
  public final HallView hallview;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final Spinner spinner2;

  /**
   * The twenty-eight parameters must match the order of the call at the end of bind. All are
   * positional and many share a type, so swapping two ImageViews would still compile but bind the
   * wrong views.
   */
  private ActivityHallBinding(@NonNull LinearLayout rootView, @NonNull CheckBox chkEdit,
      @NonNull Button fmsaasCtrl16, @NonNull Button fmsaasCtrl17, @NonNull Button fmsaasCtrl18,
      @NonNull ImageView fmsaasCtrl19, @NonNull ImageView fmsaasCtrl20,
      @NonNull Button fmsaasCtrl21, @NonNull ImageView fmsaasCtrl22,
      @NonNull ImageView fmsaasCtrl23, @NonNull ImageView fmsaasCtrl24,
      @NonNull ImageView fmsaasCtrl25, @NonNull ImageView fmsaasCtrl26,
      @NonNull ImageView fmsaasCtrl27, @NonNull ImageView fmsaasCtrl28,
      @NonNull ImageView fmsaasCtrl29, @NonNull ImageView fmsaasCtrl30,
      @NonNull ImageView fmsaasCtrl31, @NonNull ImageView fmsaasCtrl32,
      @NonNull ImageView fmsaasCtrl33, @NonNull ImageView fmsaasCtrl34,
      @NonNull ImageView fmsaasCtrl35, @NonNull ImageView fmsaasCtrl36,
      @NonNull LinearLayout frmedit, @NonNull ScrollView frmtool, @NonNull HallView hallview,
      @NonNull ImageView imageView1, @NonNull Spinner spinner2) {
    this.rootView = rootView;
    this.chkEdit = chkEdit;
    this.fmsaasCtrl16 = fmsaasCtrl16;
    this.fmsaasCtrl17 = fmsaasCtrl17;
    this.fmsaasCtrl18 = fmsaasCtrl18;
    this.fmsaasCtrl19 = fmsaasCtrl19;
    this.fmsaasCtrl20 = fmsaasCtrl20;
    this.fmsaasCtrl21 = fmsaasCtrl21;
    this.fmsaasCtrl22 = fmsaasCtrl22;
    this.fmsaasCtrl23 = fmsaasCtrl23;
    this.fmsaasCtrl24 = fmsaasCtrl24;
    this.fmsaasCtrl25 = fmsaasCtrl25;
    this.fmsaasCtrl26 = fmsaasCtrl26;
    this.fmsaasCtrl27 = fmsaasCtrl27;
    this.fmsaasCtrl28 = fmsaasCtrl28;
    this.fmsaasCtrl29 = fmsaasCtrl29;
    this.fmsaasCtrl30 = fmsaasCtrl30;
    this.fmsaasCtrl31 = fmsaasCtrl31;
    this.fmsaasCtrl32 = fmsaasCtrl32;
    this.fmsaasCtrl33 = fmsaasCtrl33;
    this.fmsaasCtrl34 = fmsaasCtrl34;
    this.fmsaasCtrl35 = fmsaasCtrl35;
    this.fmsaasCtrl36 = fmsaasCtrl36;
    this.frmedit = frmedit;
    this.frmtool = frmtool;
    this.hallview = hallview;
    this.imageView1 = imageView1;
    this.spinner2 = spinner2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHallBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the tree without a parent, so the root's XML layout parameters are not turned into
    // real ones and the caller must attach the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only to build matching layout parameters. attachToRoot stays false so
    // the root is added at most once, by the addView below. A true attachToParent requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_hall, parent, false);
    // The add happens before bind, so if bind then throws, the root stays attached to parent and
    // no binding is returned.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHallBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below when a required view is missing.
    int id;
    // Twenty-seven lookups follow, each storing its id first. A break therefore leaves id naming
    // exactly the first view not found, and nothing after it is looked up.
    missingId: {
      id = R.id.chkEdit;
      CheckBox chkEdit = ViewBindings.findChildViewById(rootView, id);
      if (chkEdit == null) {
        break missingId;
      }

      // This is the first Button lookup. If the view with this id is some other class, the
      // implicit cast on assignment throws ClassCastException instead of breaking out to the
      // missing-view error.
      id = R.id.fmsaas_ctrl_16;
      Button fmsaasCtrl16 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl16 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_17;
      Button fmsaasCtrl17 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl17 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_18;
      Button fmsaasCtrl18 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl18 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_19;
      ImageView fmsaasCtrl19 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl19 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_20;
      ImageView fmsaasCtrl20 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl20 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_21;
      Button fmsaasCtrl21 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl21 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_22;
      ImageView fmsaasCtrl22 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl22 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_23;
      ImageView fmsaasCtrl23 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl23 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_24;
      ImageView fmsaasCtrl24 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl24 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_25;
      ImageView fmsaasCtrl25 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl25 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_26;
      ImageView fmsaasCtrl26 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl26 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_27;
      ImageView fmsaasCtrl27 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl27 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_28;
      ImageView fmsaasCtrl28 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl28 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_29;
      ImageView fmsaasCtrl29 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl29 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_30;
      ImageView fmsaasCtrl30 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl30 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_31;
      ImageView fmsaasCtrl31 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl31 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_32;
      ImageView fmsaasCtrl32 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl32 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_33;
      ImageView fmsaasCtrl33 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl33 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_34;
      ImageView fmsaasCtrl34 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl34 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_35;
      ImageView fmsaasCtrl35 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl35 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_36;
      ImageView fmsaasCtrl36 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl36 == null) {
        break missingId;
      }

      id = R.id.frmedit;
      LinearLayout frmedit = ViewBindings.findChildViewById(rootView, id);
      if (frmedit == null) {
        break missingId;
      }

      id = R.id.frmtool;
      ScrollView frmtool = ViewBindings.findChildViewById(rootView, id);
      if (frmtool == null) {
        break missingId;
      }

      id = R.id.hallview;
      // HallView is looked up like the stock widgets; only its presence and its class are checked.
      HallView hallview = ViewBindings.findChildViewById(rootView, id);
      if (hallview == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.spinner2;
      // This is the last lookup. Once spinner2 is found, all twenty-seven views are non-null and
      // the block falls through to the return.
      Spinner spinner2 = ViewBindings.findChildViewById(rootView, id);
      if (spinner2 == null) {
        break missingId;
      }

      // Builds the binding from the root and the found views; the cast fails with
      // ClassCastException if the layout's top view is not a LinearLayout.
      return new ActivityHallBinding((LinearLayout) rootView, chkEdit, fmsaasCtrl16, fmsaasCtrl17,
          fmsaasCtrl18, fmsaasCtrl19, fmsaasCtrl20, fmsaasCtrl21, fmsaasCtrl22, fmsaasCtrl23,
          fmsaasCtrl24, fmsaasCtrl25, fmsaasCtrl26, fmsaasCtrl27, fmsaasCtrl28, fmsaasCtrl29,
          fmsaasCtrl30, fmsaasCtrl31, fmsaasCtrl32, fmsaasCtrl33, fmsaasCtrl34, fmsaasCtrl35,
          fmsaasCtrl36, frmedit, frmtool, hallview, imageView1, spinner2);
    }
    // Example: if chkEdit and fmsaas_ctrl_16 are present but fmsaas_ctrl_17 is absent, id is
    // R.id.fmsaas_ctrl_17 and getResourceName gives a name like package:id/fmsaas_ctrl_17 for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
