/*
 * Binds the deskselecter layout to typed public fields: a LinearLayout root with two Buttons,
 * seven RadioButtons dc1 to dc7, a nested LinearLayout, a GridView and two TextViews. inflate
 * builds the view tree from the layout and passes its root to bind, and bind can also be called on
 * a tree inflated elsewhere. bind resolves all thirteen children in a fixed order before it
 * constructs the binding. A returned binding therefore holds every view, and a failed call throws
 * without creating any object.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;

public final class DeskselecterBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, whose LinearLayout return type narrows the View
   * that ViewBinding requires.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final RadioButton dc1;

  @NonNull
  public final RadioButton dc2;

  @NonNull
  public final RadioButton dc3;

  @NonNull
  public final RadioButton dc4;

  @NonNull
  public final RadioButton dc5;

  @NonNull
  public final RadioButton dc6;

  @NonNull
  public final RadioButton dc7;

  @NonNull
  public final LinearLayout deskfrm;

  @NonNull
  public final GridView deskview;

  @NonNull
  public final TextView textView45;

  @NonNull
  public final TextView textView46;

  private DeskselecterBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnDone, @NonNull RadioButton dc1, @NonNull RadioButton dc2,
      @NonNull RadioButton dc3, @NonNull RadioButton dc4, @NonNull RadioButton dc5,
      @NonNull RadioButton dc6, @NonNull RadioButton dc7, @NonNull LinearLayout deskfrm,
      @NonNull GridView deskview, @NonNull TextView textView45, @NonNull TextView textView46) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDone = btnDone;
    this.dc1 = dc1;
    this.dc2 = dc2;
    this.dc3 = dc3;
    this.dc4 = dc4;
    this.dc5 = dc5;
    this.dc6 = dc6;
    this.dc7 = dc7;
    this.deskfrm = deskfrm;
    this.deskview = deskview;
    this.textView45 = textView45;
    this.textView46 = textView46;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach, so the root gets no layout parameters from a
   * container and the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static DeskselecterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeskselecterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false the inflater returns the new root rather than parent, which is the
    // view bind needs; any attaching is done by hand below.
    View root = inflater.inflate(R.layout.deskselecter, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which requires a non-null parent because addView
      // is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeskselecterBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A break from this labeled block skips the constructor and falls through to the throw below,
    // with id still holding the ID whose lookup returned null.
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnDone;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      // The RadioButtons are checked in name order and the block is left at the first null, so if
      // dc3 and dc5 are both absent the exception names dc3.
      id = R.id.dc1;
      RadioButton dc1 = ViewBindings.findChildViewById(rootView, id);
      if (dc1 == null) {
        break missingId;
      }

      id = R.id.dc2;
      RadioButton dc2 = ViewBindings.findChildViewById(rootView, id);
      if (dc2 == null) {
        break missingId;
      }

      id = R.id.dc3;
      RadioButton dc3 = ViewBindings.findChildViewById(rootView, id);
      if (dc3 == null) {
        break missingId;
      }

      id = R.id.dc4;
      RadioButton dc4 = ViewBindings.findChildViewById(rootView, id);
      if (dc4 == null) {
        break missingId;
      }

      id = R.id.dc5;
      RadioButton dc5 = ViewBindings.findChildViewById(rootView, id);
      if (dc5 == null) {
        break missingId;
      }

      id = R.id.dc6;
      RadioButton dc6 = ViewBindings.findChildViewById(rootView, id);
      if (dc6 == null) {
        break missingId;
      }

      id = R.id.dc7;
      RadioButton dc7 = ViewBindings.findChildViewById(rootView, id);
      if (dc7 == null) {
        break missingId;
      }

      id = R.id.deskfrm;
      LinearLayout deskfrm = ViewBindings.findChildViewById(rootView, id);
      if (deskfrm == null) {
        break missingId;
      }

      id = R.id.deskview;
      GridView deskview = ViewBindings.findChildViewById(rootView, id);
      if (deskview == null) {
        break missingId;
      }

      id = R.id.textView45;
      TextView textView45 = ViewBindings.findChildViewById(rootView, id);
      if (textView45 == null) {
        break missingId;
      }

      id = R.id.textView46;
      TextView textView46 = ViewBindings.findChildViewById(rootView, id);
      if (textView46 == null) {
        break missingId;
      }

      // The cast assumes the root of the passed view is a LinearLayout; any other root type raises
      // ClassCastException here, after every child was already found.
      return new DeskselecterBinding((LinearLayout) rootView, btnCancel, btnDone, dc1, dc2, dc3,
          dc4, dc5, dc6, dc7, deskfrm, deskview, textView45, textView46);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
