/*
 * Holds typed references to the four text views of the printitem layout, whose root must be a
 * LinearLayout. Either inflate overload builds the view tree and passes it to bind, which looks up
 * each child by id and constructs the holder only after every lookup succeeds, so the public
 * fields are never null once an instance exists.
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

public final class PrintitemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView count;

  @NonNull
  public final TextView dishesname;

  @NonNull
  public final TextView singleprice;

  @NonNull
  public final TextView total;

  /**
   * Private, so instances come only from bind after all four views were found.
   */
  private PrintitemBinding(@NonNull LinearLayout rootView, @NonNull TextView count,
      @NonNull TextView dishesname, @NonNull TextView singleprice, @NonNull TextView total) {
    this.rootView = rootView;
    this.count = count;
    this.dishesname = dishesname;
    this.singleprice = singleprice;
    this.total = total;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrintitemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrintitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; a given parent only supplies layout params, and
    // attaching happens through addView below. With attachToParent true, parent must be non-null
    // or addView throws.
    View root = inflater.inflate(R.layout.printitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrintitemBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a null result that breaks out leaves id naming that
    // view. For example, if count is found but dishesname is not, id is R.id.dishesname at the
    // break, and singleprice and total are never searched.
    missingId: {
      id = R.id.count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.dishesname;
      TextView dishesname = ViewBindings.findChildViewById(rootView, id);
      if (dishesname == null) {
        break missingId;
      }

      id = R.id.singleprice;
      TextView singleprice = ViewBindings.findChildViewById(rootView, id);
      if (singleprice == null) {
        break missingId;
      }

      id = R.id.total;
      TextView total = ViewBindings.findChildViewById(rootView, id);
      if (total == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new PrintitemBinding((LinearLayout) rootView, count, dishesname, singleprice, total);
    }
    // Reached only through a break; getResourceName turns the int id into its readable resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
