/*
 * Wraps the layout_splash2 view tree in a binding whose only member is its LinearLayout root. The
 * inflate overloads create the tree and call bind, which looks up no children and just validates
 * and casts the root.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.evvoto.cateringsaas_tablet.R;

public final class LayoutSplash2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutSplash2Binding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSplash2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSplash2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching gives the root parent-derived layout params; attachToParent
    // alone decides whether it is added.
    View root = inflater.inflate(R.layout.layout_splash2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSplash2Binding bind(@NonNull View rootView) {
    // A null root fails here with the message rootView, since there is no child id to name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast fails with ClassCastException if the root is not a LinearLayout.
    return new LayoutSplash2Binding((LinearLayout) rootView);
  }
}
