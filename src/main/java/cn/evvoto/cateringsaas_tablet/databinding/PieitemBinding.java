/*
 * Maps the pieitem layout's LinearLayout root and its three TextViews, iename, ievalue and worker,
 * to fields. Instances come only from bind, reached directly or through inflate. bind throws on
 * the first of the three ids it cannot find, so every field of a returned binding is set.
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

public final class PieitemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView iename;

  @NonNull
  public final TextView ievalue;

  @NonNull
  public final TextView worker;

  private PieitemBinding(@NonNull LinearLayout rootView, @NonNull TextView iename,
      @NonNull TextView ievalue, @NonNull TextView worker) {
    this.rootView = rootView;
    this.iename = iename;
    this.ievalue = ievalue;
    this.worker = worker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PieitemBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the root is returned detached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PieitemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching is done by addView after inflation, so the method returns the item root either
    // way; a null parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.pieitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PieitemBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    // Order is iename, ievalue, worker; whichever fails first is the only one named in the
    // exception.
    missingId: {
      id = R.id.iename;
      TextView iename = ViewBindings.findChildViewById(rootView, id);
      if (iename == null) {
        break missingId;
      }

      id = R.id.ievalue;
      TextView ievalue = ViewBindings.findChildViewById(rootView, id);
      if (ievalue == null) {
        break missingId;
      }

      id = R.id.worker;
      TextView worker = ViewBindings.findChildViewById(rootView, id);
      if (worker == null) {
        break missingId;
      }

      // An unchecked cast: a root other than a LinearLayout throws ClassCastException.
      return new PieitemBinding((LinearLayout) rootView, iename, ievalue, worker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
