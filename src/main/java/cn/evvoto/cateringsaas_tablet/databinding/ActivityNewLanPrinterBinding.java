/*
 * Holds typed references to the eighteen views of the activity_new_lan_printer layout that this
 * code looks up by ID, so callers read fields instead of searching the view tree themselves.
 * Either inflate overload creates the layout and hands its root to bind. bind resolves every ID in
 * a fixed order and builds the object only when all are found; otherwise it throws, naming the
 * first missing ID. getRoot then returns the LinearLayout root for the caller to show or attach.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

/**
 * Every field is final and set once by the private constructor, so a binding always points at the
 * view tree it was bound to. Working with a fresh tree means calling bind or inflate again.
 */
public final class ActivityNewLanPrinterBinding implements ViewBinding {
  /**
   * bind casts the supplied root to LinearLayout, so a layout whose root is any other type fails
   * with ClassCastException before this field is ever set.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView TextView03;

  @NonNull
  public final EditText address;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final Button btnTest;

  @NonNull
  public final Button btnscan;

  @NonNull
  public final CheckBox chkExt;

  @NonNull
  public final ImageView imageView3;

  /**
   * The layout must declare the SearchableSpinner class, or a subclass, under R.id.modal.
   * Otherwise the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final SearchableSpinner modal;

  @NonNull
  public final EditText printername;

  @NonNull
  public final CheckBox soAlonePrt;

  @NonNull
  public final CheckBox soMerge;

  @NonNull
  public final Spinner soModel;

  @NonNull
  public final TextView textView8;

  /**
   * typebt, typelan and typeusb are three independent CheckBoxes. Nothing in this binding links
   * their checked states, so any rule that only one may be checked must live in the code that uses
   * them.
   */
  @NonNull
  public final CheckBox typebt;

  @NonNull
  public final CheckBox typelan;

  @NonNull
  public final CheckBox typeusb;

  @NonNull
  public final TextView wetitle;

  /**
   * Being private, this constructor can be reached only through bind. It stores the references
   * unchecked because bind has already rejected every null.
   */
  private ActivityNewLanPrinterBinding(@NonNull LinearLayout rootView,
      @NonNull TextView TextView03, @NonNull EditText address, @NonNull Button btnDelete,
      @NonNull Button btnSave, @NonNull Button btnTest, @NonNull Button btnscan,
      @NonNull CheckBox chkExt, @NonNull ImageView imageView3,
      @NonNull SearchableSpinner modal, @NonNull EditText printername,
      @NonNull CheckBox soAlonePrt, @NonNull CheckBox soMerge, @NonNull Spinner soModel,
      @NonNull TextView textView8, @NonNull CheckBox typebt, @NonNull CheckBox typelan,
      @NonNull CheckBox typeusb, @NonNull TextView wetitle) {
    this.rootView = rootView;
    this.TextView03 = TextView03;
    this.address = address;
    this.btnDelete = btnDelete;
    this.btnSave = btnSave;
    this.btnTest = btnTest;
    this.btnscan = btnscan;
    this.chkExt = chkExt;
    this.imageView3 = imageView3;
    this.modal = modal;
    this.printername = printername;
    this.soAlonePrt = soAlonePrt;
    this.soMerge = soMerge;
    this.soModel = soModel;
    this.textView8 = textView8;
    this.typebt = typebt;
    this.typelan = typelan;
    this.typeusb = typeusb;
    this.wetitle = wetitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewLanPrinterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is created without LayoutParams from a container, which fits a root
    // passed straight to setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewLanPrinterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater even when not attaching, so the root's layout_
    // attributes can become LayoutParams for that parent type. Attachment itself is always refused
    // here and done by addView below. When attachToParent is true, parent must be non-null, or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_new_lan_printer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewLanPrinterBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in field order, so the reported ID is the first missing one in this sequence,
      // not the first in the layout file. Example: if btnSave and wetitle are both absent, the
      // block exits with id equal to R.id.btnSave and wetitle is never searched.
      id = R.id.TextView03;
      TextView TextView03 = ViewBindings.findChildViewById(rootView, id);
      if (TextView03 == null) {
        break missingId;
      }

      id = R.id.address;
      EditText address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnTest;
      Button btnTest = ViewBindings.findChildViewById(rootView, id);
      if (btnTest == null) {
        break missingId;
      }

      id = R.id.btnscan;
      Button btnscan = ViewBindings.findChildViewById(rootView, id);
      if (btnscan == null) {
        break missingId;
      }

      id = R.id.chkExt;
      CheckBox chkExt = ViewBindings.findChildViewById(rootView, id);
      if (chkExt == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.modal;
      SearchableSpinner modal = ViewBindings.findChildViewById(rootView, id);
      if (modal == null) {
        break missingId;
      }

      id = R.id.printername;
      EditText printername = ViewBindings.findChildViewById(rootView, id);
      if (printername == null) {
        break missingId;
      }

      id = R.id.soAlonePrt;
      CheckBox soAlonePrt = ViewBindings.findChildViewById(rootView, id);
      if (soAlonePrt == null) {
        break missingId;
      }

      id = R.id.soMerge;
      CheckBox soMerge = ViewBindings.findChildViewById(rootView, id);
      if (soMerge == null) {
        break missingId;
      }

      id = R.id.soModel;
      Spinner soModel = ViewBindings.findChildViewById(rootView, id);
      if (soModel == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.typebt;
      CheckBox typebt = ViewBindings.findChildViewById(rootView, id);
      if (typebt == null) {
        break missingId;
      }

      id = R.id.typelan;
      CheckBox typelan = ViewBindings.findChildViewById(rootView, id);
      if (typelan == null) {
        break missingId;
      }

      id = R.id.typeusb;
      CheckBox typeusb = ViewBindings.findChildViewById(rootView, id);
      if (typeusb == null) {
        break missingId;
      }

      id = R.id.wetitle;
      TextView wetitle = ViewBindings.findChildViewById(rootView, id);
      if (wetitle == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups returned non-null views; the root cast is the one
      // remaining way this call can fail.
      return new ActivityNewLanPrinterBinding((LinearLayout) rootView, TextView03, address,
          btnDelete, btnSave, btnTest, btnscan, chkExt, imageView3, modal, printername, soAlonePrt,
          soMerge, soModel, textView8, typebt, typelan, typeusb, wetitle);
    }
    // id still holds the value assigned just before the failed lookup. getResourceName renders it
    // in package:type/name form, so a missing btnSave yields a message ending in :id/btnSave.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
