/*
 * Binds cpv_preference_circle_large, whose root is a ColorPanelView that serves as the only bound
 * view, so bind does no id lookups.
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

public final class CpvPreferenceCircleLargeBinding implements ViewBinding {
  @NonNull
  private final ColorPanelView rootView;

  @NonNull
  public final ColorPanelView cpvPreferencePreviewColorPanel;

  private CpvPreferenceCircleLargeBinding(@NonNull ColorPanelView rootView,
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
  public static CpvPreferenceCircleLargeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, leaving the layout root's layout_ attributes unapplied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CpvPreferenceCircleLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only LayoutParams, and attachment is done by hand below.
    View root = inflater.inflate(R.layout.cpv_preference_circle_large, parent, false);
    // With attachToParent true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CpvPreferenceCircleLargeBinding bind(@NonNull View rootView) {
    // A null root would otherwise survive both casts and end up stored in the fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This is the same object as rootView. Any root that is not a ColorPanelView makes this cast
    // throw ClassCastException.
    ColorPanelView cpvPreferencePreviewColorPanel = (ColorPanelView) rootView;

    return new CpvPreferenceCircleLargeBinding((ColorPanelView) rootView,
        cpvPreferencePreviewColorPanel);
  }
}
