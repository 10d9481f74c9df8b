/*
 * Binds the checkbuttonitem layout to an object holding its LinearLayout root and two TextViews,
 * textView42 and textView44. inflate turns the layout resource into a view tree and passes the
 * root to bind, which requires both ids and throws a NullPointerException naming the first missing
 * one.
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

public final class CheckbuttonitemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textView42;

  @NonNull
  public final TextView textView44;

  private CheckbuttonitemBinding(@NonNull LinearLayout rootView, @NonNull TextView textView42,
      @NonNull TextView textView44) {
    this.rootView = rootView;
    this.textView42 = textView42;
    this.textView44 = textView44;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckbuttonitemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckbuttonitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the layout root as the value passed to bind; parent, when non-null,
    // only provides layout params until the optional addView below.
    View root = inflater.inflate(R.layout.checkbuttonitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckbuttonitemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before each lookup, so after a break it identifies the failed one: if
    // textView42 exists but textView44 does not, the message names textView44.
    missingId: {
      id = R.id.textView42;
      TextView textView42 = ViewBindings.findChildViewById(rootView, id);
      if (textView42 == null) {
        break missingId;
      }

      id = R.id.textView44;
      TextView textView44 = ViewBindings.findChildViewById(rootView, id);
      if (textView44 == null) {
        break missingId;
      }

      // Both found; the cast requires the root to be a LinearLayout.
      return new CheckbuttonitemBinding((LinearLayout) rootView, textView42, textView44);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
