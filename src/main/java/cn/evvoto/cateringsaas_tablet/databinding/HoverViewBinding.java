/*
 * Binds the hover_view layout: the TextViews dirdown, dirup and tooltipsContent inside a
 * LinearLayout root that is also exposed as rootLayout. bind looks up the three TextViews by id in
 * the order dirdown, dirup, tooltips_content and throws NullPointerException naming the first one
 * missing. inflate creates the tree and delegates to bind.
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

public final class HoverViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dirdown;

  @NonNull
  public final TextView dirup;

  /**
   * Same object as rootView, so getRoot() and rootLayout refer to one view.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView tooltipsContent;

  private HoverViewBinding(@NonNull LinearLayout rootView, @NonNull TextView dirdown,
      @NonNull TextView dirup, @NonNull LinearLayout rootLayout,
      @NonNull TextView tooltipsContent) {
    this.rootView = rootView;
    this.dirdown = dirdown;
    this.dirup = dirup;
    this.rootLayout = rootLayout;
    this.tooltipsContent = tooltipsContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HoverViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HoverViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hover_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HoverViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dirdown;
      TextView dirdown = ViewBindings.findChildViewById(rootView, id);
      if (dirdown == null) {
        break missingId;
      }

      id = R.id.dirup;
      TextView dirup = ViewBindings.findChildViewById(rootView, id);
      if (dirup == null) {
        break missingId;
      }

      // Taken from the root by cast instead of lookup, so it cannot be missing; a non-LinearLayout
      // root throws ClassCastException at this point, after dirdown and dirup were already found.
      LinearLayout rootLayout = (LinearLayout) rootView;

      // The resource id is tooltips_content while the field is tooltipsContent; a failure message
      // uses the resource name, not the field name.
      id = R.id.tooltips_content;
      TextView tooltipsContent = ViewBindings.findChildViewById(rootView, id);
      if (tooltipsContent == null) {
        break missingId;
      }

      return new HoverViewBinding((LinearLayout) rootView, dirdown, dirup, rootLayout,
          tooltipsContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
