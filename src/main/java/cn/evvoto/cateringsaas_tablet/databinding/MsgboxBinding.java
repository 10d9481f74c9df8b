/*
 * Binds the msgbox layout. inflate builds the tree from R.layout.msgbox and passes its root to
 * bind, which looks up three buttons, two images and three text views by id and passes them to the
 * private constructor. Callers set texts, images and click handling through the public final
 * fields and show getRoot. If any of these eight views is absent, bind throws instead of
 * returning.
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

public final class MsgboxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * btnCancel, btnNeg and btnOk are plain Buttons; this class attaches no click listeners, so
   * callers must wire each one.
   */
  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnNeg;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final TextView content;

  /**
   * icon and licon are separate ImageViews found under distinct ids; nothing here sets their
   * images.
   */
  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView licon;

  @NonNull
  public final TextView textView51;

  @NonNull
  public final TextView title;

  private MsgboxBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnNeg, @NonNull Button btnOk, @NonNull TextView content,
      @NonNull ImageView icon, @NonNull ImageView licon, @NonNull TextView textView51,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnNeg = btnNeg;
    this.btnOk = btnOk;
    this.content = content;
    this.icon = icon;
    this.licon = licon;
    this.textView51 = textView51;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MsgboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with true, parent.addView runs on it
   * directly.
   */
  @NonNull
  public static MsgboxBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false returns the layout's own root, which bind needs, while still letting a
    // non-null parent supply layout params.
    View root = inflater.inflate(R.layout.msgbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MsgboxBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Lookups run in the order written; if btnOk and title both lack a match, the message names
    // btnOk because it is checked first, and title is never searched.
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

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.licon;
      ImageView licon = ViewBindings.findChildViewById(rootView, id);
      if (licon == null) {
        break missingId;
      }

      id = R.id.textView51;
      TextView textView51 = ViewBindings.findChildViewById(rootView, id);
      if (textView51 == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView must itself be a LinearLayout; the cast throws ClassCastException otherwise, even
      // when all eight children were found.
      return new MsgboxBinding((LinearLayout) rootView, btnCancel, btnNeg, btnOk, content, icon,
          licon, textView51, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
