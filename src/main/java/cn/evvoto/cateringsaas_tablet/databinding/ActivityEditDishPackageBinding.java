/*
 * Exposes the views of the activity_edit_dish_package layout as final, typed fields. The two
 * inflate overloads create the view tree and delegate to bind. bind looks up ten required views
 * beneath the root in a fixed order and passes them, along with the root, to the private
 * constructor. When a lookup comes back null, bind stops and throws instead of returning a partly
 * filled binding.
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

import com.toptoche.searchablespinnerlibrary.SearchableEditText;

public final class ActivityEditDishPackageBinding implements ViewBinding {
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
  public final SearchableEditText dishesspinner;

  @NonNull
  public final DigitEdit number;

  @NonNull
  public final ListView presetlist;

  @NonNull
  public final DigitEdit price;

  @NonNull
  public final TextView textView32;

  @NonNull
  public final SearchableEditText unitspinner;

  private ActivityEditDishPackageBinding(@NonNull LinearLayout rootView, @NonNull Button btnadd,
      @NonNull Button btncancel, @NonNull Button btndel, @NonNull Button btnsave,
      @NonNull SearchableEditText dishesspinner, @NonNull DigitEdit number,
      @NonNull ListView presetlist, @NonNull DigitEdit price, @NonNull TextView textView32,
      @NonNull SearchableEditText unitspinner) {
    this.rootView = rootView;
    this.btnadd = btnadd;
    this.btncancel = btncancel;
    this.btndel = btndel;
    this.btnsave = btnsave;
    this.dishesspinner = dishesspinner;
    this.number = number;
    this.presetlist = presetlist;
    this.price = price;
    this.textView32 = textView32;
    this.unitspinner = unitspinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditDishPackageBinding inflate(@NonNull LayoutInflater inflater) {
    // The returned root is not attached to anything; placing it on screen is up to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditDishPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The root is attached by the explicit addView below only
    // when asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_edit_dish_package, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditDishPackageBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below when a required view is missing.
    int id;
    // The lookups run in field order. id is reassigned before each one, so when a break leaves the
    // block it names the view that was missing.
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

      id = R.id.dishesspinner;
      SearchableEditText dishesspinner = ViewBindings.findChildViewById(rootView, id);
      if (dishesspinner == null) {
        break missingId;
      }

      id = R.id.number;
      // number and price are both DigitEdit; the generic lookup is cast to the declared type, so a
      // layout widget of another class would throw ClassCastException here rather than break out.
      DigitEdit number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.presetlist;
      ListView presetlist = ViewBindings.findChildViewById(rootView, id);
      if (presetlist == null) {
        break missingId;
      }

      id = R.id.price;
      DigitEdit price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.textView32;
      TextView textView32 = ViewBindings.findChildViewById(rootView, id);
      if (textView32 == null) {
        break missingId;
      }

      id = R.id.unitspinner;
      SearchableEditText unitspinner = ViewBindings.findChildViewById(rootView, id);
      if (unitspinner == null) {
        break missingId;
      }

      // Runs only once all ten views are non-null; the root is cast to LinearLayout here.
      return new ActivityEditDishPackageBinding((LinearLayout) rootView, btnadd, btncancel, btndel,
          btnsave, dishesspinner, number, presetlist, price, textView32, unitspinner);
    }
    // Example: with btnadd, btncancel and btndel present but btnsave absent, id is R.id.btnsave
    // and the message names a resource like package:id/btnsave.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
