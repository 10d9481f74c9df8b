/*
 * Binds the activity_pricelist layout and exposes only its LinearLayout root. No child views are
 * looked up, so binding cannot fail on a missing id. inflate builds the tree and hands it to bind,
 * the only path to an instance.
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

public final class ActivityPricelistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ActivityPricelistBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPricelistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPricelistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_pricelist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPricelistBinding bind(@NonNull View rootView) {
    // An explicit null check takes the place of per-id lookups and fails fast with the parameter
    // name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    return new ActivityPricelistBinding((LinearLayout) rootView);
  }
}
