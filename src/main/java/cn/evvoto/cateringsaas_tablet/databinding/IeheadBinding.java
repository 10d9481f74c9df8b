/*
 * Binds the iehead layout, a LinearLayout root that is also exposed as backlayer and holds a
 * TextView named label. bind takes backlayer from the root by cast and finds label by id, throwing
 * NullPointerException with the resource name if it is absent.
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

public final class IeheadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView and getRoot(), not a child view.
   */
  @NonNull
  public final LinearLayout backlayer;

  @NonNull
  public final TextView label;

  private IeheadBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout backlayer,
      @NonNull TextView label) {
    this.rootView = rootView;
    this.backlayer = backlayer;
    this.label = label;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IeheadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IeheadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.iehead, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IeheadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast rather than looked up, so this step cannot reach the missing-id branch; a root of
      // another type throws ClassCastException here.
      LinearLayout backlayer = (LinearLayout) rootView;

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new IeheadBinding((LinearLayout) rootView, backlayer, label);
    }
    // Only the label lookup can bring control here, so the message always names the label id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
