/*
 * Holds typed references to the views of the activity_deskqr layout, whose root is a LinearLayout.
 * Both inflate overloads build the view tree and pass its root to bind. bind looks up nine
 * required children by id in a fixed order and constructs the binding only when all nine are
 * found; otherwise it throws a NullPointerException naming the first id not found. Once built, the
 * binding never changes its references, and callers reach the children through the public final
 * fields and the top view through getRoot.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.uicomponent.CardDesignView;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

public final class ActivityDeskqrBinding implements ViewBinding {
  /**
   * The same view object that bind received, stored as a LinearLayout because bind casts it;
   * getRoot returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Never null once an instance exists, like every field below, since bind tests each lookup
   * result before the constructor runs.
   */
  @NonNull
  public final SearchableSpinner alldesks;

  @NonNull
  public final Button btngen;

  @NonNull
  public final EditText edtfmt;

  @NonNull
  public final LinearLayout frmfmt;

  @NonNull
  public final CardDesignView imageView14;

  @NonNull
  public final TextView textView30;

  @NonNull
  public final TextView textView41;

  @NonNull
  public final TextView textView9;

  @NonNull
  public final Spinner tlpspin;

  private ActivityDeskqrBinding(@NonNull LinearLayout rootView,
      @NonNull SearchableSpinner alldesks, @NonNull Button btngen, @NonNull EditText edtfmt,
      @NonNull LinearLayout frmfmt, @NonNull CardDesignView imageView14,
      @NonNull TextView textView30, @NonNull TextView textView41, @NonNull TextView textView9,
      @NonNull Spinner tlpspin) {
    this.rootView = rootView;
    this.alldesks = alldesks;
    this.btngen = btngen;
    this.edtfmt = edtfmt;
    this.frmfmt = frmfmt;
    this.imageView14 = imageView14;
    this.textView30 = textView30;
    this.textView41 = textView41;
    this.textView9 = textView9;
    this.tlpspin = tlpspin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeskqrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeskqrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root rather than parent,
    // while parent still supplies layout parameters; the addView below does the attaching. When
    // attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.activity_deskqr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeskqrBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first null, so only one missing view is
      // reported: if both btngen and tlpspin were absent, the exception would name btngen.
      id = R.id.alldesks;
      SearchableSpinner alldesks = ViewBindings.findChildViewById(rootView, id);
      if (alldesks == null) {
        break missingId;
      }

      id = R.id.btngen;
      Button btngen = ViewBindings.findChildViewById(rootView, id);
      if (btngen == null) {
        break missingId;
      }

      id = R.id.edtfmt;
      EditText edtfmt = ViewBindings.findChildViewById(rootView, id);
      if (edtfmt == null) {
        break missingId;
      }

      id = R.id.frmfmt;
      LinearLayout frmfmt = ViewBindings.findChildViewById(rootView, id);
      if (frmfmt == null) {
        break missingId;
      }

      id = R.id.imageView14;
      CardDesignView imageView14 = ViewBindings.findChildViewById(rootView, id);
      if (imageView14 == null) {
        break missingId;
      }

      id = R.id.textView30;
      TextView textView30 = ViewBindings.findChildViewById(rootView, id);
      if (textView30 == null) {
        break missingId;
      }

      id = R.id.textView41;
      TextView textView41 = ViewBindings.findChildViewById(rootView, id);
      if (textView41 == null) {
        break missingId;
      }

      id = R.id.textView9;
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      id = R.id.tlpspin;
      Spinner tlpspin = ViewBindings.findChildViewById(rootView, id);
      if (tlpspin == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a LinearLayout; binding any other view type
      // fails here with ClassCastException, after all nine lookups have passed.
      return new ActivityDeskqrBinding((LinearLayout) rootView, alldesks, btngen, edtfmt, frmfmt,
          imageView14, textView30, textView41, textView9, tlpspin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
