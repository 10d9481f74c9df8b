/*
 * Binds the orderitemdetail layout, a LinearLayout holding a CheckBox and five TextViews, to typed
 * fields. Callers get an instance either by inflating the layout or by binding an existing root.
 * Both routes go through bind, which builds the object only when all six children are present and
 * otherwise throws, naming the first absent one.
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

public final class OrderitemdetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBox4;

  @NonNull
  public final TextView didescr;

  @NonNull
  public final TextView diname;

  @NonNull
  public final TextView dinum;

  @NonNull
  public final TextView diout;

  @NonNull
  public final TextView diprice;

  /**
   * Private; bind supplies the arguments only after its null checks.
   */
  private OrderitemdetailBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkBox4,
      @NonNull TextView didescr, @NonNull TextView diname, @NonNull TextView dinum,
      @NonNull TextView diout, @NonNull TextView diprice) {
    this.rootView = rootView;
    this.checkBox4 = checkBox4;
    this.didescr = didescr;
    this.diname = diname;
    this.dinum = dinum;
    this.diout = diout;
    this.diprice = diprice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderitemdetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderitemdetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params and the inflater never attaches, so bind always
    // receives the item root; asking to attach with a null parent throws at addView.
    View root = inflater.inflate(R.layout.orderitemdetail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderitemdetailBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    // Checks start at checkBox4 and end at diprice. The first null leaves the block by break, so
    // reaching the return means none was missing.
    missingId: {
      id = R.id.checkBox4;
      CheckBox checkBox4 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox4 == null) {
        break missingId;
      }

      id = R.id.didescr;
      TextView didescr = ViewBindings.findChildViewById(rootView, id);
      if (didescr == null) {
        break missingId;
      }

      id = R.id.diname;
      TextView diname = ViewBindings.findChildViewById(rootView, id);
      if (diname == null) {
        break missingId;
      }

      id = R.id.dinum;
      TextView dinum = ViewBindings.findChildViewById(rootView, id);
      if (dinum == null) {
        break missingId;
      }

      id = R.id.diout;
      TextView diout = ViewBindings.findChildViewById(rootView, id);
      if (diout == null) {
        break missingId;
      }

      id = R.id.diprice;
      TextView diprice = ViewBindings.findChildViewById(rootView, id);
      if (diprice == null) {
        break missingId;
      }

      // Throws ClassCastException here if the bound root is not a LinearLayout.
      return new OrderitemdetailBinding((LinearLayout) rootView, checkBox4, didescr, diname, dinum,
          diout, diprice);
    }
    // The name comes from the last id tried, i.e. the view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
