/*
 * Wraps the views of the newconsumer layout: a LinearLayout root holding five EditText fields and
 * five TextViews, each kept in a public final field. Both inflate overloads end in bind. bind
 * looks up every child id in turn and calls the private constructor only after all ten are found,
 * so an instance always has every view set. A missing view stops the lookup and raises a
 * NullPointerException naming that view's resource. A root that is not a LinearLayout fails the
 * cast in bind.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;

public final class NewconsumerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText edtCate;

  @NonNull
  public final EditText edtCon;

  @NonNull
  public final EditText edtName;

  @NonNull
  public final EditText edtPh;

  @NonNull
  public final EditText rdtAdr;

  @NonNull
  public final TextView textView76;

  @NonNull
  public final TextView textView77;

  @NonNull
  public final TextView textView78;

  @NonNull
  public final TextView textView79;

  @NonNull
  public final TextView textView80;

  private NewconsumerBinding(@NonNull LinearLayout rootView, @NonNull EditText edtCate,
      @NonNull EditText edtCon, @NonNull EditText edtName, @NonNull EditText edtPh,
      @NonNull EditText rdtAdr, @NonNull TextView textView76, @NonNull TextView textView77,
      @NonNull TextView textView78, @NonNull TextView textView79, @NonNull TextView textView80) {
    this.rootView = rootView;
    this.edtCate = edtCate;
    this.edtCon = edtCon;
    this.edtName = edtName;
    this.edtPh = edtPh;
    this.rdtAdr = rdtAdr;
    this.textView76 = textView76;
    this.textView77 = textView77;
    this.textView78 = textView78;
    this.textView79 = textView79;
    this.textView80 = textView80;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The return type narrows ViewBinding's View to LinearLayout, so callers can use layout
    // methods on the root without a cast.
    return rootView;
  }

  @NonNull
  public static NewconsumerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has nothing to build layout params from, so the root's layout_
    // attributes from the XML are not applied until some parent sets them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewconsumerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout root and not the parent;
    // addView attaches it afterwards when requested. Passing true with a null parent reaches
    // addView on null and throws NullPointerException.
    View root = inflater.inflate(R.layout.newconsumer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewconsumerBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    // Lookups run in field order and stop at the first gap, so if both edtCon and edtPh are
    // absent, only edtCon is reported.
    missingId: {
      id = R.id.edtCate;
      EditText edtCate = ViewBindings.findChildViewById(rootView, id);
      if (edtCate == null) {
        break missingId;
      }

      id = R.id.edtCon;
      EditText edtCon = ViewBindings.findChildViewById(rootView, id);
      if (edtCon == null) {
        break missingId;
      }

      id = R.id.edtName;
      EditText edtName = ViewBindings.findChildViewById(rootView, id);
      if (edtName == null) {
        break missingId;
      }

      id = R.id.edtPh;
      EditText edtPh = ViewBindings.findChildViewById(rootView, id);
      if (edtPh == null) {
        break missingId;
      }

      id = R.id.rdtAdr;
      EditText rdtAdr = ViewBindings.findChildViewById(rootView, id);
      if (rdtAdr == null) {
        break missingId;
      }

      id = R.id.textView76;
      TextView textView76 = ViewBindings.findChildViewById(rootView, id);
      if (textView76 == null) {
        break missingId;
      }

      id = R.id.textView77;
      TextView textView77 = ViewBindings.findChildViewById(rootView, id);
      if (textView77 == null) {
        break missingId;
      }

      id = R.id.textView78;
      TextView textView78 = ViewBindings.findChildViewById(rootView, id);
      if (textView78 == null) {
        break missingId;
      }

      id = R.id.textView79;
      TextView textView79 = ViewBindings.findChildViewById(rootView, id);
      if (textView79 == null) {
        break missingId;
      }

      id = R.id.textView80;
      TextView textView80 = ViewBindings.findChildViewById(rootView, id);
      if (textView80 == null) {
        break missingId;
      }

      // The root is cast without a check, so a root of any other type throws ClassCastException
      // even after every child was found.
      return new NewconsumerBinding((LinearLayout) rootView, edtCate, edtCon, edtName, edtPh,
          rdtAdr, textView76, textView77, textView78, textView79, textView80);
    }
    // id still holds the failed lookup, so a missing edtCate gives a message ending in
    // "<package>:id/edtCate".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
