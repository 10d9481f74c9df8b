/*
 * Binds the cpv_dialog_presets layout. Its ScrollView root contains a NestedGridView, a shades
 * section with its divider, and a transparency section with a SeekBar and two TextViews. bind
 * looks up all seven children in turn, and any missing one aborts with an exception naming its id,
 * so a partial binding is never returned. Both inflate overloads create the tree first and then
 * call bind on the inflated root.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;

import com.jaredrummler.android.colorpicker.NestedGridView;

public final class CpvDialogPresetsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final NestedGridView gridView;

  /**
   * This field is typed only as View, so callers get no subclass methods on the divider without a
   * cast.
   */
  @NonNull
  public final View shadesDivider;

  @NonNull
  public final LinearLayout shadesLayout;

  @NonNull
  public final LinearLayout transparencyLayout;

  @NonNull
  public final SeekBar transparencySeekbar;

  @NonNull
  public final TextView transparencyText;

  @NonNull
  public final TextView transparencyTitle;

  private CpvDialogPresetsBinding(@NonNull ScrollView rootView, @NonNull NestedGridView gridView,
      @NonNull View shadesDivider, @NonNull LinearLayout shadesLayout,
      @NonNull LinearLayout transparencyLayout, @NonNull SeekBar transparencySeekbar,
      @NonNull TextView transparencyText, @NonNull TextView transparencyTitle) {
    this.rootView = rootView;
    this.gridView = gridView;
    this.shadesDivider = shadesDivider;
    this.shadesLayout = shadesLayout;
    this.transparencyLayout = transparencyLayout;
    this.transparencySeekbar = transparencySeekbar;
    this.transparencyText = transparencyText;
    this.transparencyTitle = transparencyTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static CpvDialogPresetsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached: the root's layout_ attributes are not applied, since there is no parent
    // to build LayoutParams from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CpvDialogPresetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only for LayoutParams. The inflater is told not to attach, so root is the
    // inflated ScrollView, not parent.
    View root = inflater.inflate(R.layout.cpv_dialog_presets, parent, false);
    // A true flag needs a non-null parent, because addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CpvDialogPresetsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Order matters only for the error: gridView is checked first and transparency_title last, so
    // if both are missing the message names gridView.
    missingId: {
      id = R.id.gridView;
      NestedGridView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.shades_divider;
      View shadesDivider = ViewBindings.findChildViewById(rootView, id);
      if (shadesDivider == null) {
        break missingId;
      }

      id = R.id.shades_layout;
      LinearLayout shadesLayout = ViewBindings.findChildViewById(rootView, id);
      if (shadesLayout == null) {
        break missingId;
      }

      id = R.id.transparency_layout;
      LinearLayout transparencyLayout = ViewBindings.findChildViewById(rootView, id);
      if (transparencyLayout == null) {
        break missingId;
      }

      id = R.id.transparency_seekbar;
      SeekBar transparencySeekbar = ViewBindings.findChildViewById(rootView, id);
      if (transparencySeekbar == null) {
        break missingId;
      }

      id = R.id.transparency_text;
      TextView transparencyText = ViewBindings.findChildViewById(rootView, id);
      if (transparencyText == null) {
        break missingId;
      }

      id = R.id.transparency_title;
      TextView transparencyTitle = ViewBindings.findChildViewById(rootView, id);
      if (transparencyTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ScrollView.
      return new CpvDialogPresetsBinding((ScrollView) rootView, gridView, shadesDivider,
          shadesLayout, transparencyLayout, transparencySeekbar, transparencyText, transparencyTitle);
    }
    // id still holds the failed lookup's id here, and it is turned into a resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
