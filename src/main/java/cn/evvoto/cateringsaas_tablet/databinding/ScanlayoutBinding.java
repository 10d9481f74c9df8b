/*
 * Binds the scanlayout layout: an ImageView, a ScanEditText and a TextView inside a LinearLayout
 * root. inflate creates the tree and hands it to bind, which finds the three views in order and
 * either returns a holder with all of them or throws naming the first id it could not find.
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
import cn.evvoto.uicomponent.ScanEditText;

public final class ScanlayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageView11;

  /**
   * Typed as the project's ScanEditText; a plain EditText under this id would fail the typed
   * assignment in bind with ClassCastException.
   */
  @NonNull
  public final ScanEditText scanEditText;

  @NonNull
  public final TextView textView4;

  /**
   * Private, so a holder only exists once bind has found all three views.
   */
  private ScanlayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView11,
      @NonNull ScanEditText scanEditText, @NonNull TextView textView4) {
    this.rootView = rootView;
    this.imageView11 = imageView11;
    this.scanEditText = scanEditText;
    this.textView4 = textView4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScanlayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no container layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScanlayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below, never by the inflater; a null parent with attachToParent
    // true makes addView throw.
    View root = inflater.inflate(R.layout.scanlayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScanlayoutBinding bind(@NonNull View rootView) {
    int id;
    // If imageView11 is present but scanEditText is not, the break leaves id as R.id.scanEditText
    // and textView4 is never searched.
    missingId: {
      id = R.id.imageView11;
      ImageView imageView11 = ViewBindings.findChildViewById(rootView, id);
      if (imageView11 == null) {
        break missingId;
      }

      id = R.id.scanEditText;
      ScanEditText scanEditText = ViewBindings.findChildViewById(rootView, id);
      if (scanEditText == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new ScanlayoutBinding((LinearLayout) rootView, imageView11, scanEditText, textView4);
    }
    // The resource name of the id that failed goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
