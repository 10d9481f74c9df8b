/*
 * Holds typed references to the views of the libitems layout: a LinearLayout root and six
 * TextViews named barcode, business, category, name, namefirst and price. The inflate overloads
 * build the tree and pass it to bind, which resolves the six children by id in that order before
 * the private constructor stores them as final fields. A missing child stops the build with a
 * NullPointerException naming its id, so a binding never holds a null view.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;

public final class LibitemsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView barcode;

  @NonNull
  public final TextView business;

  @NonNull
  public final TextView category;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView namefirst;

  @NonNull
  public final TextView price;

  private LibitemsBinding(@NonNull LinearLayout rootView, @NonNull TextView barcode,
      @NonNull TextView business, @NonNull TextView category, @NonNull TextView name,
      @NonNull TextView namefirst, @NonNull TextView price) {
    this.rootView = rootView;
    this.barcode = barcode;
    this.business = business;
    this.category = category;
    this.name = name;
    this.namefirst = namefirst;
    this.price = price;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibitemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LibitemsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so layout params can be derived from it; the add is done
    // explicitly below when attachToParent is true.
    View root = inflater.inflate(R.layout.libitems, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibitemsBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    // Each lookup overwrites id before searching, so the break carries the id that failed; e.g.
    // with barcode, business and category found and name missing, id is R.id.name and the later
    // namefirst and price are never searched.
    missingId: {
      id = R.id.barcode;
      // findChildViewById takes its return type from the assignment, so a view under this id that
      // is not a TextView raises ClassCastException here rather than yielding null.
      TextView barcode = ViewBindings.findChildViewById(rootView, id);
      if (barcode == null) {
        break missingId;
      }

      id = R.id.business;
      TextView business = ViewBindings.findChildViewById(rootView, id);
      if (business == null) {
        break missingId;
      }

      id = R.id.category;
      TextView category = ViewBindings.findChildViewById(rootView, id);
      if (category == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.namefirst;
      TextView namefirst = ViewBindings.findChildViewById(rootView, id);
      if (namefirst == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view is not a LinearLayout.
      return new LibitemsBinding((LinearLayout) rootView, barcode, business, category, name,
          namefirst, price);
    }
    // getResourceName maps the numeric id to its package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
