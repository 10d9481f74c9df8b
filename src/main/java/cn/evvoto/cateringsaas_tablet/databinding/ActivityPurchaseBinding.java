/*
 * Binds the thirty-two child views of the activity_purchase layout into one object. inflate builds
 * the layout and hands its root to bind, which looks up every required id in a fixed order, then
 * casts the root to LinearLayout and calls the private constructor. The constructor is reached
 * only after every lookup returned a view, so each public field is non-null for the object's whole
 * lifetime. The binding adds no listeners and keeps no state beyond these view references.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;

import com.toptoche.searchablespinnerlibrary.SearchableEditText;

/**
 * Every field is final and set once by the constructor, so nothing in this class changes a
 * reference after bind returns.
 */
public final class ActivityPurchaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBox9;

  @NonNull
  public final TextView col1;

  @NonNull
  public final TextView col10;

  @NonNull
  public final TextView col2;

  @NonNull
  public final TextView col3;

  @NonNull
  public final TextView col4;

  @NonNull
  public final TextView col5;

  @NonNull
  public final TextView col6;

  @NonNull
  public final TextView col7;

  @NonNull
  public final TextView col8;

  @NonNull
  public final TextView col9;

  /**
   * edtkind, paytype and supplier are typed as the searchable-spinner library's
   * SearchableEditText; bind assigns the generic lookup result to that type, so a layout element
   * of another class at these ids fails with ClassCastException during binding.
   */
  @NonNull
  public final SearchableEditText edtkind;

  @NonNull
  public final EditText lineEdit;

  @NonNull
  public final SearchableEditText paytype;

  @NonNull
  public final Button pushButton;

  @NonNull
  public final Button pushButton10;

  @NonNull
  public final Button pushButton2;

  @NonNull
  public final Button pushButton3;

  @NonNull
  public final Button pushButton4;

  @NonNull
  public final Button pushButton5;

  @NonNull
  public final Button pushButton6;

  @NonNull
  public final Button pushButton7;

  @NonNull
  public final Button pushButton8;

  @NonNull
  public final Button pushButton9;

  /**
   * The view with id smartTable is held as a plain ListView, so only ListView methods are
   * available through this field.
   */
  @NonNull
  public final ListView smartTable;

  @NonNull
  public final SearchableEditText supplier;

  @NonNull
  public final TextView textView49;

  @NonNull
  public final TextView textView50;

  @NonNull
  public final TextView textView52;

  @NonNull
  public final TextView textView63;

  @NonNull
  public final TextView textView64;

  @NonNull
  public final TextView textView65;

  /**
   * The constructor is private, so only bind can create instances, and every argument is
   * null-checked before it gets here. The parameter order must match the argument list in bind's
   * return statement, because many neighbouring parameters share a type and a swap would still
   * compile but wire the wrong view.
   */
  private ActivityPurchaseBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkBox9,
      @NonNull TextView col1, @NonNull TextView col10, @NonNull TextView col2,
      @NonNull TextView col3, @NonNull TextView col4, @NonNull TextView col5,
      @NonNull TextView col6, @NonNull TextView col7, @NonNull TextView col8,
      @NonNull TextView col9, @NonNull SearchableEditText edtkind, @NonNull EditText lineEdit,
      @NonNull SearchableEditText paytype, @NonNull Button pushButton, @NonNull Button pushButton10,
      @NonNull Button pushButton2, @NonNull Button pushButton3, @NonNull Button pushButton4,
      @NonNull Button pushButton5, @NonNull Button pushButton6, @NonNull Button pushButton7,
      @NonNull Button pushButton8, @NonNull Button pushButton9, @NonNull ListView smartTable,
      @NonNull SearchableEditText supplier, @NonNull TextView textView49,
      @NonNull TextView textView50, @NonNull TextView textView52, @NonNull TextView textView63,
      @NonNull TextView textView64, @NonNull TextView textView65) {
    this.rootView = rootView;
    this.checkBox9 = checkBox9;
    this.col1 = col1;
    this.col10 = col10;
    this.col2 = col2;
    this.col3 = col3;
    this.col4 = col4;
    this.col5 = col5;
    this.col6 = col6;
    this.col7 = col7;
    this.col8 = col8;
    this.col9 = col9;
    this.edtkind = edtkind;
    this.lineEdit = lineEdit;
    this.paytype = paytype;
    this.pushButton = pushButton;
    this.pushButton10 = pushButton10;
    this.pushButton2 = pushButton2;
    this.pushButton3 = pushButton3;
    this.pushButton4 = pushButton4;
    this.pushButton5 = pushButton5;
    this.pushButton6 = pushButton6;
    this.pushButton7 = pushButton7;
    this.pushButton8 = pushButton8;
    this.pushButton9 = pushButton9;
    this.smartTable = smartTable;
    this.supplier = supplier;
    this.textView49 = textView49;
    this.textView50 = textView50;
    this.textView52 = textView52;
    this.textView63 = textView63;
    this.textView64 = textView64;
    this.textView65 = textView65;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root LinearLayout that bind passed to the constructor, the same view inflate
    // produced.
    return rootView;
  }

  @NonNull
  public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root gets no layout parameters from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build the root's layout parameters; attachToRoot stays false and
    // attaching is done explicitly below, so attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPurchaseBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    // The first null ends the block with id still holding that view's id. For example, if both
    // col10 and pushButton_2 are absent, only col10 is reported, because it is checked first.
    missingId: {
      id = R.id.checkBox9;
      CheckBox checkBox9 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox9 == null) {
        break missingId;
      }

      id = R.id.col1;
      TextView col1 = ViewBindings.findChildViewById(rootView, id);
      if (col1 == null) {
        break missingId;
      }

      id = R.id.col10;
      TextView col10 = ViewBindings.findChildViewById(rootView, id);
      if (col10 == null) {
        break missingId;
      }

      id = R.id.col2;
      TextView col2 = ViewBindings.findChildViewById(rootView, id);
      if (col2 == null) {
        break missingId;
      }

      id = R.id.col3;
      TextView col3 = ViewBindings.findChildViewById(rootView, id);
      if (col3 == null) {
        break missingId;
      }

      id = R.id.col4;
      TextView col4 = ViewBindings.findChildViewById(rootView, id);
      if (col4 == null) {
        break missingId;
      }

      id = R.id.col5;
      TextView col5 = ViewBindings.findChildViewById(rootView, id);
      if (col5 == null) {
        break missingId;
      }

      id = R.id.col6;
      TextView col6 = ViewBindings.findChildViewById(rootView, id);
      if (col6 == null) {
        break missingId;
      }

      id = R.id.col7;
      TextView col7 = ViewBindings.findChildViewById(rootView, id);
      if (col7 == null) {
        break missingId;
      }

      id = R.id.col8;
      TextView col8 = ViewBindings.findChildViewById(rootView, id);
      if (col8 == null) {
        break missingId;
      }

      id = R.id.col9;
      TextView col9 = ViewBindings.findChildViewById(rootView, id);
      if (col9 == null) {
        break missingId;
      }

      id = R.id.edtkind;
      SearchableEditText edtkind = ViewBindings.findChildViewById(rootView, id);
      if (edtkind == null) {
        break missingId;
      }

      id = R.id.lineEdit;
      EditText lineEdit = ViewBindings.findChildViewById(rootView, id);
      if (lineEdit == null) {
        break missingId;
      }

      id = R.id.paytype;
      SearchableEditText paytype = ViewBindings.findChildViewById(rootView, id);
      if (paytype == null) {
        break missingId;
      }

      id = R.id.pushButton;
      Button pushButton = ViewBindings.findChildViewById(rootView, id);
      if (pushButton == null) {
        break missingId;
      }

      // Ids with underscores, such as pushButton_10, map to fields without them. The ids are
      // checked in character order, which puts pushButton_10 before pushButton_2.
      id = R.id.pushButton_10;
      Button pushButton10 = ViewBindings.findChildViewById(rootView, id);
      if (pushButton10 == null) {
        break missingId;
      }

      id = R.id.pushButton_2;
      Button pushButton2 = ViewBindings.findChildViewById(rootView, id);
      if (pushButton2 == null) {
        break missingId;
      }

      id = R.id.pushButton_3;
      Button pushButton3 = ViewBindings.findChildViewById(rootView, id);
      if (pushButton3 == null) {
        break missingId;
      }

      id = R.id.pushButton_4;
      Button pushButton4 = ViewBindings.findChildViewById(rootView, id);
      if (pushButton4 == null) {
        break missingId;
      }

      id = R.id.pushButton_5;
      Button pushButton5 = ViewBindings.findChildViewById(rootView, id);
      if (pushButton5 == null) {
        break missingId;
      }

      id = R.id.pushButton_6;
      Button pushButton6 = ViewBindings.findChildViewById(rootView, id);
      if (pushButton6 == null) {
        break missingId;
      }

      id = R.id.pushButton_7;
      Button pushButton7 = ViewBindings.findChildViewById(rootView, id);
      if (pushButton7 == null) {
        break missingId;
      }

      id = R.id.pushButton_8;
      Button pushButton8 = ViewBindings.findChildViewById(rootView, id);
      if (pushButton8 == null) {
        break missingId;
      }

      id = R.id.pushButton_9;
      Button pushButton9 = ViewBindings.findChildViewById(rootView, id);
      if (pushButton9 == null) {
        break missingId;
      }

      id = R.id.smartTable;
      ListView smartTable = ViewBindings.findChildViewById(rootView, id);
      if (smartTable == null) {
        break missingId;
      }

      id = R.id.supplier;
      SearchableEditText supplier = ViewBindings.findChildViewById(rootView, id);
      if (supplier == null) {
        break missingId;
      }

      id = R.id.textView49;
      TextView textView49 = ViewBindings.findChildViewById(rootView, id);
      if (textView49 == null) {
        break missingId;
      }

      id = R.id.textView50;
      TextView textView50 = ViewBindings.findChildViewById(rootView, id);
      if (textView50 == null) {
        break missingId;
      }

      id = R.id.textView52;
      TextView textView52 = ViewBindings.findChildViewById(rootView, id);
      if (textView52 == null) {
        break missingId;
      }

      id = R.id.textView63;
      TextView textView63 = ViewBindings.findChildViewById(rootView, id);
      if (textView63 == null) {
        break missingId;
      }

      id = R.id.textView64;
      TextView textView64 = ViewBindings.findChildViewById(rootView, id);
      if (textView64 == null) {
        break missingId;
      }

      id = R.id.textView65;
      TextView textView65 = ViewBindings.findChildViewById(rootView, id);
      if (textView65 == null) {
        break missingId;
      }

      // Reached only when all 32 lookups succeeded; the cast of rootView throws ClassCastException
      // if the layout's root is not a LinearLayout.
      return new ActivityPurchaseBinding((LinearLayout) rootView, checkBox9, col1, col10, col2, col3,
          col4, col5, col6, col7, col8, col9, edtkind, lineEdit, paytype, pushButton, pushButton10,
          pushButton2, pushButton3, pushButton4, pushButton5, pushButton6, pushButton7, pushButton8,
          pushButton9, smartTable, supplier, textView49, textView50, textView52, textView63,
          textView64, textView65);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the view that is missing from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps bind's @NonNull result honest, and callers
    // never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
