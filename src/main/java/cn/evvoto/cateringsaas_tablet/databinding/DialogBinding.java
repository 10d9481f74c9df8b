/*
 * Binds the dialog layout to typed fields: a LinearLayout root holding three Buttons, an
 * ImageView, a TextView and two nested LinearLayouts, one of which is stored as textView51. The
 * inflate methods create the tree and delegate to bind, which resolves each child by ID. The
 * binding is built only when all seven children are present; otherwise bind throws with the
 * resource name of the first one missing.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;

public final class DialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnNeg;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final LinearLayout frmcontent;

  @NonNull
  public final ImageView icon;

  /**
   * Typed as LinearLayout, and the lookup for R.id.textView51 is assigned to this type, so the
   * view with that ID must be a LinearLayout or bind fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout textView51;

  @NonNull
  public final TextView title;

  private DialogBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnNeg, @NonNull Button btnOk, @NonNull LinearLayout frmcontent,
      @NonNull ImageView icon, @NonNull LinearLayout textView51, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnNeg = btnNeg;
    this.btnOk = btnOk;
    this.frmcontent = frmcontent;
    this.icon = icon;
    this.textView51 = textView51;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Uses parent only for layout parameters; with attach false the inflater returns the dialog
    // root itself, which is what bind expects.
    View root = inflater.inflate(R.layout.dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnNeg;
      Button btnNeg = ViewBindings.findChildViewById(rootView, id);
      if (btnNeg == null) {
        break missingId;
      }

      id = R.id.btnOk;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.frmcontent;
      LinearLayout frmcontent = ViewBindings.findChildViewById(rootView, id);
      if (frmcontent == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.textView51;
      LinearLayout textView51 = ViewBindings.findChildViewById(rootView, id);
      if (textView51 == null) {
        break missingId;
      }

      // title is checked last, so it is reported only when every other child was found.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new DialogBinding((LinearLayout) rootView, btnCancel, btnNeg, btnOk, frmcontent, icon,
          textView51, title);
    }
    // getResourceName turns the numeric ID into package:id/name form, so a missing icon view
    // produces a message ending in id/icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
