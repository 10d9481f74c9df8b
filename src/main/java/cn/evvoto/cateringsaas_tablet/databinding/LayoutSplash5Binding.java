/*
 * Holds the LinearLayout root of the layout_splash5 layout together with its one child Button,
 * btnenter. The inflate overloads build the tree and pass it to bind, which finds btnenter by id
 * and hands both views to the private constructor. If the button is absent no binding is created,
 * so btnenter is non-null on every instance.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;

public final class LayoutSplash5Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnenter;

  private LayoutSplash5Binding(@NonNull LinearLayout rootView, @NonNull Button btnenter) {
    this.rootView = rootView;
    this.btnenter = btnenter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSplash5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSplash5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, and the add below runs only when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.layout_splash5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSplash5Binding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    // With a single lookup, id is always R.id.btnenter when the break runs, so the exception names
    // btnenter.
    missingId: {
      id = R.id.btnenter;
      Button btnenter = ViewBindings.findChildViewById(rootView, id);
      if (btnenter == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException at this cast.
      return new LayoutSplash5Binding((LinearLayout) rootView, btnenter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
