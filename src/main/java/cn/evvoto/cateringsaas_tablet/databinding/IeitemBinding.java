/*
 * Binds the ieitem layout: eight TextViews and two ImageViews, ietype and imgcert, under a
 * LinearLayout root. inflate builds the view tree, attaches it to a parent when asked and hands it
 * to bind. bind looks up all ten views by id in alphabetical field order and builds the binding
 * only when every one is found. Otherwise it throws NullPointerException with the resource name of
 * the first missing view. A layout change that drops or renames any of these ids therefore fails
 * at bind time, not later when the field is used.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;

public final class IeitemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView iedate;

  @NonNull
  public final TextView iekind;

  @NonNull
  public final TextView iename;

  /**
   * An ImageView, unlike the TextViews around it; the lookup below casts to ImageView, so a layout
   * that gives this id to another kind of element fails with ClassCastException.
   */
  @NonNull
  public final ImageView ietype;

  @NonNull
  public final TextView ievalue;

  @NonNull
  public final ImageView imgcert;

  @NonNull
  public final TextView seccate;

  @NonNull
  public final TextView trdcate;

  @NonNull
  public final TextView txtdescr;

  @NonNull
  public final TextView worker;

  private IeitemBinding(@NonNull LinearLayout rootView, @NonNull TextView iedate,
      @NonNull TextView iekind, @NonNull TextView iename, @NonNull ImageView ietype,
      @NonNull TextView ievalue, @NonNull ImageView imgcert, @NonNull TextView seccate,
      @NonNull TextView trdcate, @NonNull TextView txtdescr, @NonNull TextView worker) {
    this.rootView = rootView;
    this.iedate = iedate;
    this.iekind = iekind;
    this.iename = iename;
    this.ietype = ietype;
    this.ievalue = ievalue;
    this.imgcert = imgcert;
    this.seccate = seccate;
    this.trdcate = trdcate;
    this.txtdescr = txtdescr;
    this.worker = worker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IeitemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false: the root is neither attached nor given parent-based
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IeitemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent lets the inflater compute layout params for the root even though attachment
    // is left to the check below; attachToParent true with a null parent throws from addView.
    View root = inflater.inflate(R.layout.ieitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IeitemBinding bind(@NonNull View rootView) {
    int id;
    // Ten lookups run in sequence and any null breaks out with id still naming the view that
    // failed. For example, if seccate is missing, iedate through imgcert have passed, id equals
    // R.id.seccate, and trdcate onward are never searched.
    missingId: {
      id = R.id.iedate;
      TextView iedate = ViewBindings.findChildViewById(rootView, id);
      if (iedate == null) {
        break missingId;
      }

      id = R.id.iekind;
      TextView iekind = ViewBindings.findChildViewById(rootView, id);
      if (iekind == null) {
        break missingId;
      }

      id = R.id.iename;
      TextView iename = ViewBindings.findChildViewById(rootView, id);
      if (iename == null) {
        break missingId;
      }

      id = R.id.ietype;
      ImageView ietype = ViewBindings.findChildViewById(rootView, id);
      if (ietype == null) {
        break missingId;
      }

      id = R.id.ievalue;
      TextView ievalue = ViewBindings.findChildViewById(rootView, id);
      if (ievalue == null) {
        break missingId;
      }

      id = R.id.imgcert;
      ImageView imgcert = ViewBindings.findChildViewById(rootView, id);
      if (imgcert == null) {
        break missingId;
      }

      id = R.id.seccate;
      TextView seccate = ViewBindings.findChildViewById(rootView, id);
      if (seccate == null) {
        break missingId;
      }

      id = R.id.trdcate;
      TextView trdcate = ViewBindings.findChildViewById(rootView, id);
      if (trdcate == null) {
        break missingId;
      }

      id = R.id.txtdescr;
      TextView txtdescr = ViewBindings.findChildViewById(rootView, id);
      if (txtdescr == null) {
        break missingId;
      }

      id = R.id.worker;
      TextView worker = ViewBindings.findChildViewById(rootView, id);
      if (worker == null) {
        break missingId;
      }

      // Reached only when all ten views were found; the cast of rootView is checked here, after
      // the lookups.
      return new IeitemBinding((LinearLayout) rootView, iedate, iekind, iename, ietype, ievalue,
          imgcert, seccate, trdcate, txtdescr, worker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
