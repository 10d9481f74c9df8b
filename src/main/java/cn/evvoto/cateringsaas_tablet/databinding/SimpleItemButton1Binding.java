/*
 * Wraps the simple_item_button_1 layout, whose root is itself a TextView, so the binding holds
 * that one view twice: as rootView and as text1.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.evvoto.cateringsaas_tablet.R;

public final class SimpleItemButton1Binding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * The same object as rootView; no child lookup is done for it.
   */
  @NonNull
  public final TextView text1;

  private SimpleItemButton1Binding(@NonNull TextView rootView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleItemButton1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleItemButton1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.simple_item_button_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleItemButton1Binding bind(@NonNull View rootView) {
    // Needed because no lookup call reaches rootView before the casts below. Casting null succeeds
    // in Java, so without this check a null would be stored.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the inflated root is not a TextView.
    TextView text1 = (TextView) rootView;

    return new SimpleItemButton1Binding((TextView) rootView, text1);
  }
}
