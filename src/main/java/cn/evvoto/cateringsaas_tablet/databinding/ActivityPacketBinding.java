/*
 * Wraps the activity_packet layout in typed fields for eight views: four Buttons, a
 * SearchableSpinner, a DigitEdit, a ListView and a TextView. inflate builds the layout and passes
 * its root to bind. bind looks each ID up in sequence and creates the binding only when every view
 * exists; otherwise it throws a NullPointerException carrying the missing ID's resource name.
 * getRoot returns the LinearLayout root for display.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.uicomponent.DigitEdit;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

public final class ActivityPacketBinding implements ViewBinding {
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

  /**
   * The layout must declare SearchableSpinner, or a subclass, under this ID. A plain Spinner there
   * would make bind throw ClassCastException.
   */
  @NonNull
  public final SearchableSpinner dishesspinner;

  /**
   * Typed as DigitEdit rather than a platform widget, so the layout's view with ID number must be
   * that class or a subclass.
   */
  @NonNull
  public final DigitEdit number;

  @NonNull
  public final ListView presetlist;

  @NonNull
  public final TextView textView54;

  private ActivityPacketBinding(@NonNull LinearLayout rootView, @NonNull Button btnadd,
      @NonNull Button btncancel, @NonNull Button btndel, @NonNull Button btnsave,
      @NonNull SearchableSpinner dishesspinner, @NonNull DigitEdit number,
      @NonNull ListView presetlist, @NonNull TextView textView54) {
    this.rootView = rootView;
    this.btnadd = btnadd;
    this.btncancel = btncancel;
    this.btndel = btndel;
    this.btnsave = btnsave;
    this.dishesspinner = dishesspinner;
    this.number = number;
    this.presetlist = presetlist;
    this.textView54 = textView54;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPacketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPacketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here; the root joins it through addView, and only when
    // attachToParent is true. In that case parent must be non-null.
    View root = inflater.inflate(R.layout.activity_packet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPacketBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // The four buttons are checked first. If btndel and presetlist are both missing, the
      // exception names btndel and the remaining lookups never run.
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

      id = R.id.dishesspinner;
      SearchableSpinner dishesspinner = ViewBindings.findChildViewById(rootView, id);
      if (dishesspinner == null) {
        break missingId;
      }

      id = R.id.number;
      DigitEdit number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.presetlist;
      ListView presetlist = ViewBindings.findChildViewById(rootView, id);
      if (presetlist == null) {
        break missingId;
      }

      id = R.id.textView54;
      TextView textView54 = ViewBindings.findChildViewById(rootView, id);
      if (textView54 == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded. A non-LinearLayout root makes this cast
      // throw ClassCastException.
      return new ActivityPacketBinding((LinearLayout) rootView, btnadd, btncancel, btndel, btnsave,
          dishesspinner, number, presetlist, textView54);
    }
    // id is the ID whose lookup returned null; its resource name, such as one ending in
    // :id/number, completes the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
