/*
 * Wraps the printer_item layout, whose LinearLayout root holds five TextViews, in typed fields.
 * Inflating and binding an existing view both end in bind. bind looks the five ids up in field
 * order and builds the object only when all are found. The first missing id is reported by
 * resource name in a NullPointerException.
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

public final class PrinterItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView prtdhcp;

  @NonNull
  public final TextView prtgate;

  @NonNull
  public final TextView prtip;

  @NonNull
  public final TextView prtmac;

  @NonNull
  public final TextView prtmask;

  /**
   * Only bind constructs this, so each stored view has already been checked for null.
   */
  private PrinterItemBinding(@NonNull LinearLayout rootView, @NonNull TextView prtdhcp,
      @NonNull TextView prtgate, @NonNull TextView prtip, @NonNull TextView prtmac,
      @NonNull TextView prtmask) {
    this.rootView = rootView;
    this.prtdhcp = prtdhcp;
    this.prtgate = prtgate;
    this.prtip = prtip;
    this.prtmac = prtmac;
    this.prtmask = prtmask;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrinterItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the returned root is detached and its XML layout_ attributes are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrinterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent while the inflater itself never attaches; addView does that
    // afterwards and requires parent to be non-null.
    View root = inflater.inflate(R.layout.printer_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrinterItemBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    // With prtip and prtmac both absent, the break happens at prtip, so only that id reaches the
    // error below.
    missingId: {
      id = R.id.prtdhcp;
      TextView prtdhcp = ViewBindings.findChildViewById(rootView, id);
      if (prtdhcp == null) {
        break missingId;
      }

      id = R.id.prtgate;
      TextView prtgate = ViewBindings.findChildViewById(rootView, id);
      if (prtgate == null) {
        break missingId;
      }

      id = R.id.prtip;
      TextView prtip = ViewBindings.findChildViewById(rootView, id);
      if (prtip == null) {
        break missingId;
      }

      id = R.id.prtmac;
      TextView prtmac = ViewBindings.findChildViewById(rootView, id);
      if (prtmac == null) {
        break missingId;
      }

      id = R.id.prtmask;
      TextView prtmask = ViewBindings.findChildViewById(rootView, id);
      if (prtmask == null) {
        break missingId;
      }

      // Reached only when prtdhcp through prtmask all resolved; the root cast throws
      // ClassCastException if the root is not a LinearLayout.
      return new PrinterItemBinding((LinearLayout) rootView, prtdhcp, prtgate, prtip, prtmac,
          prtmask);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
