/*
 * Gives typed access to the cpv_color_item_circle layout, which has a FrameLayout root, an
 * ImageView and a ColorPanelView. Both inflate overloads end in bind. bind finds each child by id,
 * then either builds an instance or throws an exception naming the first id it could not find.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;

import com.jaredrummler.android.colorpicker.ColorPanelView;

public final class CpvColorItemCircleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView cpvColorImageView;

  @NonNull
  public final ColorPanelView cpvColorPanelView;

  private CpvColorItemCircleBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView cpvColorImageView, @NonNull ColorPanelView cpvColorPanelView) {
    this.rootView = rootView;
    this.cpvColorImageView = cpvColorImageView;
    this.cpvColorPanelView = cpvColorPanelView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CpvColorItemCircleBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the view stays detached, and the layout root's layout_ attributes are not
    // turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CpvColorItemCircleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so the inflater returns the new root rather than parent, and parent here
    // only supplies LayoutParams.
    View root = inflater.inflate(R.layout.cpv_color_item_circle, parent, false);
    // Callers passing true must give a non-null parent, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CpvColorItemCircleBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break exits with id left at the failed lookup, so a missing panel view leaves
    // R.id.cpv_color_panel_view for the message.
    missingId: {
      id = R.id.cpv_color_image_view;
      ImageView cpvColorImageView = ViewBindings.findChildViewById(rootView, id);
      if (cpvColorImageView == null) {
        break missingId;
      }

      id = R.id.cpv_color_panel_view;
      ColorPanelView cpvColorPanelView = ViewBindings.findChildViewById(rootView, id);
      if (cpvColorPanelView == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a FrameLayout.
      return new CpvColorItemCircleBinding((FrameLayout) rootView, cpvColorImageView,
          cpvColorPanelView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
