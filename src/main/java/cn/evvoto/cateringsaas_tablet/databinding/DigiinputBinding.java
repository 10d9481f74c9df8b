/*
 * Binds the digiinput layout to public final fields: a LinearLayout root that holds fifteen
 * Buttons (btnCancel, btnClear, btnOk and k0 through k11) and three TextViews. inflate builds the
 * tree and passes it to bind, which looks up all eighteen children by ID before calling the
 * private constructor. A binding is returned only when every view exists. If one is absent, bind
 * throws a NullPointerException naming that ID and no binding is made.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;

public final class DigiinputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnClear;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final TextView editTextText2;

  /**
   * Fields k0 to k11 are declared in name order, which puts k10 and k11 between k1 and k2; the
   * constructor and bind follow the same order.
   */
  @NonNull
  public final Button k0;

  @NonNull
  public final Button k1;

  @NonNull
  public final Button k10;

  @NonNull
  public final Button k11;

  @NonNull
  public final Button k2;

  @NonNull
  public final Button k3;

  @NonNull
  public final Button k4;

  @NonNull
  public final Button k5;

  @NonNull
  public final Button k6;

  @NonNull
  public final Button k7;

  @NonNull
  public final Button k8;

  @NonNull
  public final Button k9;

  @NonNull
  public final TextView textView46;

  @NonNull
  public final TextView textView47;

  /**
   * Private, so instances come only from bind. Most parameters share the Button type, so swapping
   * two arguments in the call would still compile but would bind the wrong buttons.
   */
  private DigiinputBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnClear, @NonNull Button btnOk, @NonNull TextView editTextText2,
      @NonNull Button k0, @NonNull Button k1, @NonNull Button k10, @NonNull Button k11,
      @NonNull Button k2, @NonNull Button k3, @NonNull Button k4, @NonNull Button k5,
      @NonNull Button k6, @NonNull Button k7, @NonNull Button k8, @NonNull Button k9,
      @NonNull TextView textView46, @NonNull TextView textView47) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnClear = btnClear;
    this.btnOk = btnOk;
    this.editTextText2 = editTextText2;
    this.k0 = k0;
    this.k1 = k1;
    this.k10 = k10;
    this.k11 = k11;
    this.k2 = k2;
    this.k3 = k3;
    this.k4 = k4;
    this.k5 = k5;
    this.k6 = k6;
    this.k7 = k7;
    this.k8 = k8;
    this.k9 = k9;
    this.textView46 = textView46;
    this.textView47 = textView47;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DigiinputBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout parameters declared on the layout's root are not applied
    // until the caller adds the view to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DigiinputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is fixed at false so the returned view is the new root; passing true would return
    // parent and make bind search the parent's tree.
    View root = inflater.inflate(R.layout.digiinput, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DigiinputBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Leaving this labeled block by break is the only way to reach the throw; the normal path ends
    // at the return at its end.
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnClear;
      Button btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnOk;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.editTextText2;
      TextView editTextText2 = ViewBindings.findChildViewById(rootView, id);
      if (editTextText2 == null) {
        break missingId;
      }

      id = R.id.k0;
      Button k0 = ViewBindings.findChildViewById(rootView, id);
      if (k0 == null) {
        break missingId;
      }

      id = R.id.k1;
      Button k1 = ViewBindings.findChildViewById(rootView, id);
      if (k1 == null) {
        break missingId;
      }

      // k10 and k11 are checked right after k1 because lookup runs by name rather than by number,
      // so if k2 and k10 are both missing the message names k10.
      id = R.id.k10;
      Button k10 = ViewBindings.findChildViewById(rootView, id);
      if (k10 == null) {
        break missingId;
      }

      id = R.id.k11;
      Button k11 = ViewBindings.findChildViewById(rootView, id);
      if (k11 == null) {
        break missingId;
      }

      id = R.id.k2;
      Button k2 = ViewBindings.findChildViewById(rootView, id);
      if (k2 == null) {
        break missingId;
      }

      id = R.id.k3;
      Button k3 = ViewBindings.findChildViewById(rootView, id);
      if (k3 == null) {
        break missingId;
      }

      id = R.id.k4;
      Button k4 = ViewBindings.findChildViewById(rootView, id);
      if (k4 == null) {
        break missingId;
      }

      id = R.id.k5;
      Button k5 = ViewBindings.findChildViewById(rootView, id);
      if (k5 == null) {
        break missingId;
      }

      id = R.id.k6;
      Button k6 = ViewBindings.findChildViewById(rootView, id);
      if (k6 == null) {
        break missingId;
      }

      id = R.id.k7;
      Button k7 = ViewBindings.findChildViewById(rootView, id);
      if (k7 == null) {
        break missingId;
      }

      id = R.id.k8;
      Button k8 = ViewBindings.findChildViewById(rootView, id);
      if (k8 == null) {
        break missingId;
      }

      id = R.id.k9;
      Button k9 = ViewBindings.findChildViewById(rootView, id);
      if (k9 == null) {
        break missingId;
      }

      id = R.id.textView46;
      TextView textView46 = ViewBindings.findChildViewById(rootView, id);
      if (textView46 == null) {
        break missingId;
      }

      id = R.id.textView47;
      TextView textView47 = ViewBindings.findChildViewById(rootView, id);
      if (textView47 == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of any other type fails here with
      // ClassCastException.
      return new DigiinputBinding((LinearLayout) rootView, btnCancel, btnClear, btnOk, editTextText2,
          k0, k1, k10, k11, k2, k3, k4, k5, k6, k7, k8, k9, textView46, textView47);
    }
    // id still holds the last ID tried, the one whose lookup came back null, so the message
    // reports that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
