/*
 * Holds typed references to the views of the layout_capital layout: a LinearLayout root holding
 * two Buttons (btnok, btncancel), an EditText capdescr, a DigitEdit capval and two Spinners
 * (srcspin, dstspin). The inflate overloads build the tree and pass it to bind, which resolves all
 * six children by id before the private constructor stores them as final fields. No binding is
 * built with any of them absent, so callers can use every field without null checks.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.uicomponent.DigitEdit;

public final class LayoutCapitalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btncancel;

  @NonNull
  public final Button btnok;

  @NonNull
  public final EditText capdescr;

  @NonNull
  public final DigitEdit capval;

  @NonNull
  public final Spinner dstspin;

  @NonNull
  public final Spinner srcspin;

  private LayoutCapitalBinding(@NonNull LinearLayout rootView, @NonNull Button btncancel,
      @NonNull Button btnok, @NonNull EditText capdescr, @NonNull DigitEdit capval,
      @NonNull Spinner dstspin, @NonNull Spinner srcspin) {
    this.rootView = rootView;
    this.btncancel = btncancel;
    this.btnok = btnok;
    this.capdescr = capdescr;
    this.capval = capval;
    this.dstspin = dstspin;
    this.srcspin = srcspin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCapitalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCapitalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is left to the next lines so it
    // follows attachToParent, and a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_capital, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCapitalBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    // Ids are checked in alphabetical field order, btncancel first and srcspin last; with the
    // first five found and srcspin missing, the exception names srcspin, and if several are
    // missing only the earliest in this order is reported.
    missingId: {
      id = R.id.btncancel;
      Button btncancel = ViewBindings.findChildViewById(rootView, id);
      if (btncancel == null) {
        break missingId;
      }

      id = R.id.btnok;
      Button btnok = ViewBindings.findChildViewById(rootView, id);
      if (btnok == null) {
        break missingId;
      }

      id = R.id.capdescr;
      EditText capdescr = ViewBindings.findChildViewById(rootView, id);
      if (capdescr == null) {
        break missingId;
      }

      id = R.id.capval;
      // The generic lookup takes its type from the assignment, so a view under capval that is not
      // a DigitEdit fails with ClassCastException here rather than returning null.
      DigitEdit capval = ViewBindings.findChildViewById(rootView, id);
      if (capval == null) {
        break missingId;
      }

      id = R.id.dstspin;
      Spinner dstspin = ViewBindings.findChildViewById(rootView, id);
      if (dstspin == null) {
        break missingId;
      }

      id = R.id.srcspin;
      Spinner srcspin = ViewBindings.findChildViewById(rootView, id);
      if (srcspin == null) {
        break missingId;
      }

      return new LayoutCapitalBinding((LinearLayout) rootView, btncancel, btnok, capdescr, capval,
          dstspin, srcspin);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
