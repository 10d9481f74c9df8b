/*
 * Wraps the activity_preset layout so callers reach its buttons, check boxes, searchable spinner,
 * number field and list through typed final fields. Either inflate overload builds the tree and
 * hands its root to bind. Bind resolves each required child by id in a fixed order and passes them
 * all to the private constructor. A root that is not a LinearLayout fails its cast, and a missing
 * child stops binding with an exception naming the first absent id, so no instance ever holds an
 * unset field.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

public final class ActivityPresetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnadd;

  @NonNull
  public final Button btncancel;

  @NonNull
  public final Button btndel;

  @NonNull
  public final Button btnsave;

  @NonNull
  public final CheckBox ckqr;

  @NonNull
  public final CheckBox cktaw;

  @NonNull
  public final CheckBox ckutaw;

  @NonNull
  public final SearchableSpinner dishesspinner;

  @NonNull
  public final EditText number;

  @NonNull
  public final ListView presetlist;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private ActivityPresetBinding(@NonNull LinearLayout rootView, @NonNull Button btnadd,
      @NonNull Button btncancel, @NonNull Button btndel, @NonNull Button btnsave,
      @NonNull CheckBox ckqr, @NonNull CheckBox cktaw, @NonNull CheckBox ckutaw,
      @NonNull SearchableSpinner dishesspinner, @NonNull EditText number,
      @NonNull ListView presetlist) {
    this.rootView = rootView;
    this.btnadd = btnadd;
    this.btncancel = btncancel;
    this.btndel = btndel;
    this.btnsave = btnsave;
    this.ckqr = ckqr;
    this.cktaw = cktaw;
    this.ckutaw = ckutaw;
    this.dishesspinner = dishesspinner;
    this.number = number;
    this.presetlist = presetlist;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and no attachment.
   */
  @NonNull
  public static ActivityPresetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPresetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root for bind; adding it by hand
    // afterwards gives the same tree. A true attachToParent needs a non-null parent, since addView
    // is called on it directly.
    View root = inflater.inflate(R.layout.activity_preset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPresetBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block so its id can be reported.
    int id;
    // id is reassigned before each lookup, so on a break it names the first missing view in this
    // order: if btnadd and btncancel resolve but btndel does not, the message ends with id/btndel
    // even if presetlist is missing too.
    missingId: {
      id = R.id.btnadd;
      Button btnadd = ViewBindings.findChildViewById(rootView, id);
      if (btnadd == null) {
        break missingId;
      }

      id = R.id.btncancel;
      Button btncancel = ViewBindings.findChildViewById(rootView, id);
      if (btncancel == null) {
        break missingId;
      }

      id = R.id.btndel;
      Button btndel = ViewBindings.findChildViewById(rootView, id);
      if (btndel == null) {
        break missingId;
      }

      id = R.id.btnsave;
      Button btnsave = ViewBindings.findChildViewById(rootView, id);
      if (btnsave == null) {
        break missingId;
      }

      id = R.id.ckqr;
      CheckBox ckqr = ViewBindings.findChildViewById(rootView, id);
      if (ckqr == null) {
        break missingId;
      }

      id = R.id.cktaw;
      CheckBox cktaw = ViewBindings.findChildViewById(rootView, id);
      if (cktaw == null) {
        break missingId;
      }

      id = R.id.ckutaw;
      CheckBox ckutaw = ViewBindings.findChildViewById(rootView, id);
      if (ckutaw == null) {
        break missingId;
      }

      id = R.id.dishesspinner;
      // The assignment casts the lookup result, so a view of another class under this id throws
      // ClassCastException here instead of breaking out.
      SearchableSpinner dishesspinner = ViewBindings.findChildViewById(rootView, id);
      if (dishesspinner == null) {
        break missingId;
      }

      id = R.id.number;
      EditText number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.presetlist;
      ListView presetlist = ViewBindings.findChildViewById(rootView, id);
      if (presetlist == null) {
        break missingId;
      }

      // Reached only when all ten children were found; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ActivityPresetBinding((LinearLayout) rootView, btnadd, btncancel, btndel, btnsave,
          ckqr, cktaw, ckutaw, dishesspinner, number, presetlist);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
