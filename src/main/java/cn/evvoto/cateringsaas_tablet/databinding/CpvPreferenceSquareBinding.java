/*
 * Binds cpv_preference_square, where the root view is the ColorPanelView itself, so both fields
 * hold that one panel and no child lookups take place.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.evvoto.cateringsaas_tablet.R;

import com.jaredrummler.android.colorpicker.ColorPanelView;

public final class CpvPreferenceSquareBinding implements ViewBinding {
  @NonNull
  private final ColorPanelView rootView;

  @NonNull
  public final ColorPanelView cpvPreferencePreviewColorPanel;

  private CpvPreferenceSquareBinding(@NonNull ColorPanelView rootView,
      @NonNull ColorPanelView cpvPreferencePreviewColorPanel) {
    this.rootView = rootView;
    this.cpvPreferencePreviewColorPanel = cpvPreferencePreviewColorPanel;
  }

  @Override
  @NonNull
  public ColorPanelView getRoot() {
    return rootView;
  }

  @NonNull
  public static CpvPreferenceSquareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CpvPreferenceSquareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here keeps root as the inflated panel, which is what bind needs.
    View root = inflater.inflate(R.layout.cpv_preference_square, parent, false);
    // A null parent with attachToParent true throws from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CpvPreferenceSquareBinding bind(@NonNull View rootView) {
    // Checked up front, since casting null succeeds and would leave both fields null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ColorPanelView cpvPreferencePreviewColorPanel = (ColorPanelView) rootView;

    // The cast throws ClassCastException if the root is some other view type.
    return new CpvPreferenceSquareBinding((ColorPanelView) rootView, cpvPreferencePreviewColorPanel
        );
  }
}
