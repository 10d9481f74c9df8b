/*
 * Binds the purchase_tab_item layout, a LinearLayout row of eleven input views: EditTexts,
 * DigitEdits, a ScanEditText, a SearchableEditText from the searchable spinner library and a
 * CheckBox. Both inflate overloads end in bind, which resolves the views one id at a time and
 * constructs the holder only when all eleven exist; otherwise it throws naming the first missing
 * id. The holder keeps no state beyond these public final fields.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.uicomponent.DigitEdit;
import cn.evvoto.uicomponent.ScanEditText;

import com.toptoche.searchablespinnerlibrary.SearchableEditText;

public final class PurchaseTabItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ScanEditText cell1;

  /**
   * Fields follow the order bind searches in, which sorts by name, so cell10 sits between cell1
   * and cell2 rather than after cell9.
   */
  @NonNull
  public final EditText cell10;

  @NonNull
  public final EditText cell2;

  @NonNull
  public final SearchableEditText cell3;

  @NonNull
  public final DigitEdit cell4;

  @NonNull
  public final EditText cell5;

  @NonNull
  public final DigitEdit cell6;

  @NonNull
  public final DigitEdit cell7;

  @NonNull
  public final EditText cell8;

  @NonNull
  public final DigitEdit cell9;

  @NonNull
  public final CheckBox checkBox8;

  /**
   * Private, so a holder exists only after bind has found every view.
   */
  private PurchaseTabItemBinding(@NonNull LinearLayout rootView, @NonNull ScanEditText cell1,
      @NonNull EditText cell10, @NonNull EditText cell2, @NonNull SearchableEditText cell3,
      @NonNull DigitEdit cell4, @NonNull EditText cell5, @NonNull DigitEdit cell6,
      @NonNull DigitEdit cell7, @NonNull EditText cell8, @NonNull DigitEdit cell9,
      @NonNull CheckBox checkBox8) {
    this.rootView = rootView;
    this.cell1 = cell1;
    this.cell10 = cell10;
    this.cell2 = cell2;
    this.cell3 = cell3;
    this.cell4 = cell4;
    this.cell5 = cell5;
    this.cell6 = cell6;
    this.cell7 = cell7;
    this.cell8 = cell8;
    this.cell9 = cell9;
    this.checkBox8 = checkBox8;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseTabItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so no container layout params are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PurchaseTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater; addView does it below, and requires a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.purchase_tab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchaseTabItemBinding bind(@NonNull View rootView) {
    int id;
    // For example, if cell1 through cell5 are found but cell6 is missing, the break leaves id as
    // R.id.cell6, and cell7 onward are never looked up.
    missingId: {
      id = R.id.cell1;
      // The generic lookup is cast to the declared local type on assignment, so a view of another
      // class under cell1 raises ClassCastException here instead of breaking out.
      ScanEditText cell1 = ViewBindings.findChildViewById(rootView, id);
      if (cell1 == null) {
        break missingId;
      }

      id = R.id.cell10;
      EditText cell10 = ViewBindings.findChildViewById(rootView, id);
      if (cell10 == null) {
        break missingId;
      }

      id = R.id.cell2;
      EditText cell2 = ViewBindings.findChildViewById(rootView, id);
      if (cell2 == null) {
        break missingId;
      }

      id = R.id.cell3;
      SearchableEditText cell3 = ViewBindings.findChildViewById(rootView, id);
      if (cell3 == null) {
        break missingId;
      }

      id = R.id.cell4;
      DigitEdit cell4 = ViewBindings.findChildViewById(rootView, id);
      if (cell4 == null) {
        break missingId;
      }

      id = R.id.cell5;
      EditText cell5 = ViewBindings.findChildViewById(rootView, id);
      if (cell5 == null) {
        break missingId;
      }

      id = R.id.cell6;
      DigitEdit cell6 = ViewBindings.findChildViewById(rootView, id);
      if (cell6 == null) {
        break missingId;
      }

      id = R.id.cell7;
      DigitEdit cell7 = ViewBindings.findChildViewById(rootView, id);
      if (cell7 == null) {
        break missingId;
      }

      id = R.id.cell8;
      EditText cell8 = ViewBindings.findChildViewById(rootView, id);
      if (cell8 == null) {
        break missingId;
      }

      id = R.id.cell9;
      DigitEdit cell9 = ViewBindings.findChildViewById(rootView, id);
      if (cell9 == null) {
        break missingId;
      }

      // checkBox8 is checked last, so a missing checkbox is reported only after all ten cells were
      // found.
      id = R.id.checkBox8;
      CheckBox checkBox8 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox8 == null) {
        break missingId;
      }

      // Throws ClassCastException if the inflated root is not a LinearLayout.
      return new PurchaseTabItemBinding((LinearLayout) rootView, cell1, cell10, cell2, cell3, cell4,
          cell5, cell6, cell7, cell8, cell9, checkBox8);
    }
    // Only reached via a break; the resource name of the last id tried goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
