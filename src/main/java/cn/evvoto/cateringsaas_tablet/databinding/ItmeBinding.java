/*
 * Holds typed references to the views of the itme layout: a LinearLayout root with three TextViews
 * (address, name, start) and a plain View (icon). Both inflate overloads build the view tree and
 * hand it to bind, which finds each child by id and passes them to the private constructor.
 * Callers may also call bind on a tree they inflated themselves. Every field is final and set
 * once, so a binding stays tied to one view tree.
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

public final class ItmeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView address;

  @NonNull
  public final View icon;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView start;

  private ItmeBinding(@NonNull LinearLayout rootView, @NonNull TextView address, @NonNull View icon,
      @NonNull TextView name, @NonNull TextView start) {
    this.rootView = rootView;
    this.address = address;
    this.icon = icon;
    this.name = name;
    this.start = start;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItmeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItmeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can build layout params from
    // it without adding the view; adding is then done explicitly and only when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.itme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItmeBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    // Lookups run in declaration order, and the first null jumps past the return; e.g. if address
    // and icon are found but name is not, id still holds R.id.name when the break runs, so the
    // message names name.
    missingId: {
      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.icon;
      View icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.start;
      TextView start = ViewBindings.findChildViewById(rootView, id);
      if (start == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view is not a LinearLayout.
      return new ItmeBinding((LinearLayout) rootView, address, icon, name, start);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
