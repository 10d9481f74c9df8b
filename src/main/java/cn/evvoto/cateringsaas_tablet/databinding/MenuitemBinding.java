/*
 * Binds the menuitem layout: inflate builds the tree from R.layout.menuitem and passes its root to
 * bind. bind finds chkprt, count, dishes, printview and singleprice under that root and hands them
 * to the private constructor. Callers read these final fields and place getRoot in a container; if
 * any of these views is absent, bind throws instead of returning.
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

public final class MenuitemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * chkprt is the only CheckBox and the other four fields are TextViews; this class sets no text
   * or state on any of them, leaving that to callers.
   */
  @NonNull
  public final CheckBox chkprt;

  @NonNull
  public final TextView count;

  @NonNull
  public final TextView dishes;

  @NonNull
  public final TextView printview;

  @NonNull
  public final TextView singleprice;

  private MenuitemBinding(@NonNull LinearLayout rootView, @NonNull CheckBox chkprt,
      @NonNull TextView count, @NonNull TextView dishes, @NonNull TextView printview,
      @NonNull TextView singleprice) {
    this.rootView = rootView;
    this.chkprt = chkprt;
    this.count = count;
    this.dishes = dishes;
    this.printview = printview;
    this.singleprice = singleprice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuitemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent with attachToParent false gives the root layout params built from parent while
   * leaving the adding to the caller; true makes this method call parent.addView itself, which
   * needs parent non-null.
   */
  @NonNull
  public static MenuitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.menuitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuitemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Views are checked in the order written; if count and dishes both lack a match, the message
    // names count, because its break runs first.
    missingId: {
      id = R.id.chkprt;
      CheckBox chkprt = ViewBindings.findChildViewById(rootView, id);
      if (chkprt == null) {
        break missingId;
      }

      id = R.id.count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.dishes;
      TextView dishes = ViewBindings.findChildViewById(rootView, id);
      if (dishes == null) {
        break missingId;
      }

      id = R.id.printview;
      TextView printview = ViewBindings.findChildViewById(rootView, id);
      if (printview == null) {
        break missingId;
      }

      id = R.id.singleprice;
      TextView singleprice = ViewBindings.findChildViewById(rootView, id);
      if (singleprice == null) {
        break missingId;
      }

      // rootView must itself be a LinearLayout; otherwise this cast throws ClassCastException even
      // though all five children were found.
      return new MenuitemBinding((LinearLayout) rootView, chkprt, count, dishes, printview,
          singleprice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
