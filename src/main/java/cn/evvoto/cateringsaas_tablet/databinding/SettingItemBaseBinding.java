/*
 * Inflates the setting_item_base layout and binds its nine required children, of seven view
 * classes including CustomSwitch from cn.evvoto.uicomponent, to public final fields. Both inflate
 * overloads hand the inflated tree to bind. bind is the only caller of the private constructor, so
 * every field is filled with a view that was found. Lookups run in a fixed order and stop at the
 * first gap, which is reported by its resource name in a NullPointerException.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.uicomponent.CustomSwitch;

public final class SettingItemBaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner combox;

  @NonNull
  public final LinearLayout confrm;

  @NonNull
  public final EditText edit;

  @NonNull
  public final Button itemBtn;

  @NonNull
  public final TextView itemDescription;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final TextView itemSkip;

  @NonNull
  public final CustomSwitch itemSwitch;

  @NonNull
  public final TextView itemTitle;

  /**
   * Private so that instances come only from bind, after each view has been checked for null.
   */
  private SettingItemBaseBinding(@NonNull LinearLayout rootView, @NonNull Spinner combox,
      @NonNull LinearLayout confrm, @NonNull EditText edit, @NonNull Button itemBtn,
      @NonNull TextView itemDescription, @NonNull ImageView itemImage, @NonNull TextView itemSkip,
      @NonNull CustomSwitch itemSwitch, @NonNull TextView itemTitle) {
    this.rootView = rootView;
    this.combox = combox;
    this.confrm = confrm;
    this.edit = edit;
    this.itemBtn = itemBtn;
    this.itemDescription = itemDescription;
    this.itemImage = itemImage;
    this.itemSkip = itemSkip;
    this.itemSwitch = itemSwitch;
    this.itemTitle = itemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingItemBaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the result is a standalone view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingItemBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the layout root itself; a non-null parent
    // only shapes its layout params.
    View root = inflater.inflate(R.layout.setting_item_base, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingItemBaseBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.combox;
      // findChildViewById is generic, so the expected class comes from this variable's type. A
      // view with this id but a different class raises ClassCastException at this assignment
      // rather than being skipped.
      Spinner combox = ViewBindings.findChildViewById(rootView, id);
      if (combox == null) {
        break missingId;
      }

      id = R.id.confrm;
      LinearLayout confrm = ViewBindings.findChildViewById(rootView, id);
      if (confrm == null) {
        break missingId;
      }

      id = R.id.edit;
      EditText edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.itemBtn;
      Button itemBtn = ViewBindings.findChildViewById(rootView, id);
      if (itemBtn == null) {
        break missingId;
      }

      id = R.id.itemDescription;
      TextView itemDescription = ViewBindings.findChildViewById(rootView, id);
      if (itemDescription == null) {
        break missingId;
      }

      id = R.id.itemImage;
      ImageView itemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemImage == null) {
        break missingId;
      }

      id = R.id.itemSkip;
      TextView itemSkip = ViewBindings.findChildViewById(rootView, id);
      if (itemSkip == null) {
        break missingId;
      }

      id = R.id.itemSwitch;
      // Looked up like the platform views; the view under this id must be a CustomSwitch or a
      // subclass of it.
      CustomSwitch itemSwitch = ViewBindings.findChildViewById(rootView, id);
      if (itemSwitch == null) {
        break missingId;
      }

      id = R.id.itemTitle;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      // All nine lookups succeeded; the cast requires the layout's top element to be a
      // LinearLayout.
      return new SettingItemBaseBinding((LinearLayout) rootView, combox, confrm, edit, itemBtn,
          itemDescription, itemImage, itemSkip, itemSwitch, itemTitle);
    }
    // Example: if combox, confrm and edit exist but itemBtn does not, id is R.id.itemBtn here, and
    // the five lookups after it were skipped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
