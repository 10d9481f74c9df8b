/*
 * Binds the two views of the activity_image_display layout, a text view and a WebView, to typed
 * fields. The inflate methods inflate the layout and pass its root to bind. bind looks up both ids
 * under that root and returns the binding only when both are found; otherwise it throws with the
 * missing id's name.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;

public final class ActivityImageDisplayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView caution;

  @NonNull
  public final WebView eulaView;

  /**
   * Private, so only bind creates instances, after both lookups have succeeded.
   */
  private ActivityImageDisplayBinding(@NonNull LinearLayout rootView, @NonNull TextView caution,
      @NonNull WebView eulaView) {
    this.rootView = rootView;
    this.caution = caution;
    this.eulaView = eulaView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so bind receives the inflated root even when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_image_display, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageDisplayBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    // caution is checked before eulaView; if both are missing, only caution is named.
    missingId: {
      id = R.id.caution;
      TextView caution = ViewBindings.findChildViewById(rootView, id);
      if (caution == null) {
        break missingId;
      }

      id = R.id.eulaView;
      WebView eulaView = ViewBindings.findChildViewById(rootView, id);
      if (eulaView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout's top element is a LinearLayout.
      return new ActivityImageDisplayBinding((LinearLayout) rootView, caution, eulaView);
    }
    // Produces text ending in ":id/eulaView" when the web view is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
