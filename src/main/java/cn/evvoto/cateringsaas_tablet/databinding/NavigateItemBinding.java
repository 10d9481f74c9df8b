/*
 * Binds the navigate_item layout: inflate builds the tree from R.layout.navigate_item, and bind
 * finds the icon and label children and stores them with the root. Callers read the two final
 * fields and place getRoot wherever the item is shown. Either child being absent makes bind throw.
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

public final class NavigateItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * icon is typed as LinearLayout, not ImageView, so callers must treat it as a container or as a
   * plain view.
   */
  @NonNull
  public final LinearLayout icon;

  @NonNull
  public final TextView label;

  private NavigateItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout icon,
      @NonNull TextView label) {
    this.rootView = rootView;
    this.icon = icon;
    this.label = label;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigateItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the layout's own root the return value, which bind needs; a
    // non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.navigate_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigateItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // id stays outside the block so that after a break the code below can name the id that failed.
    missingId: {
      id = R.id.icon;
      LinearLayout icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // Reached only when both icon and label were found; rootView must itself be a LinearLayout
      // for this cast to succeed.
      return new NavigateItemBinding((LinearLayout) rootView, icon, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
