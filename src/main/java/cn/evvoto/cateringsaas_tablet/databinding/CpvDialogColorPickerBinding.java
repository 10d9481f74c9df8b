/*
 * Binds the cpv_dialog_color_picker layout, whose root is a ScrollView holding an arrow image, two
 * ColorPanelViews, a ColorPickerView and an EditText. Callers either inflate or pass an existing
 * tree to bind. bind resolves the five children in a fixed order and stops at the first one that
 * is absent. An instance exists only when all five were found, so every public field is non-null
 * once construction returns.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;

import com.jaredrummler.android.colorpicker.ColorPanelView;
import com.jaredrummler.android.colorpicker.ColorPickerView;

public final class CpvDialogColorPickerBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView cpvArrowRight;

  @NonNull
  public final ColorPanelView cpvColorPanelNew;

  @NonNull
  public final ColorPanelView cpvColorPanelOld;

  @NonNull
  public final ColorPickerView cpvColorPickerView;

  @NonNull
  public final EditText cpvHex;

  private CpvDialogColorPickerBinding(@NonNull ScrollView rootView,
      @NonNull ImageView cpvArrowRight, @NonNull ColorPanelView cpvColorPanelNew,
      @NonNull ColorPanelView cpvColorPanelOld, @NonNull ColorPickerView cpvColorPickerView,
      @NonNull EditText cpvHex) {
    this.rootView = rootView;
    this.cpvArrowRight = cpvArrowRight;
    this.cpvColorPanelNew = cpvColorPanelNew;
    this.cpvColorPanelOld = cpvColorPanelOld;
    this.cpvColorPickerView = cpvColorPickerView;
    this.cpvHex = cpvHex;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static CpvDialogColorPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent, so the root's layout_ attributes are dropped and the caller attaches the
    // view if needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CpvDialogColorPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the inflated root; true here would hand parent to bind
    // instead.
    View root = inflater.inflate(R.layout.cpv_dialog_color_picker, parent, false);
    // attachToParent true with a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CpvDialogColorPickerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // If the first four are found and cpv_hex is missing, id ends as R.id.cpv_hex and that name
    // appears in the exception.
    missingId: {
      id = R.id.cpv_arrow_right;
      ImageView cpvArrowRight = ViewBindings.findChildViewById(rootView, id);
      if (cpvArrowRight == null) {
        break missingId;
      }

      id = R.id.cpv_color_panel_new;
      ColorPanelView cpvColorPanelNew = ViewBindings.findChildViewById(rootView, id);
      if (cpvColorPanelNew == null) {
        break missingId;
      }

      id = R.id.cpv_color_panel_old;
      ColorPanelView cpvColorPanelOld = ViewBindings.findChildViewById(rootView, id);
      if (cpvColorPanelOld == null) {
        break missingId;
      }

      id = R.id.cpv_color_picker_view;
      ColorPickerView cpvColorPickerView = ViewBindings.findChildViewById(rootView, id);
      if (cpvColorPickerView == null) {
        break missingId;
      }

      id = R.id.cpv_hex;
      EditText cpvHex = ViewBindings.findChildViewById(rootView, id);
      if (cpvHex == null) {
        break missingId;
      }

      // ClassCastException results if the inflated root is not a ScrollView.
      return new CpvDialogColorPickerBinding((ScrollView) rootView, cpvArrowRight, cpvColorPanelNew,
          cpvColorPanelOld, cpvColorPickerView, cpvHex);
    }
    // getResourceName maps the recorded numeric id to its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
