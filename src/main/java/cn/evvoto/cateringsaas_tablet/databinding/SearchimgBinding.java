/*
 * Inflates the searchimg layout and holds typed references to its four buttons and its grid, with
 * the root LinearLayout returned by getRoot. Both inflate overloads end in bind, which is the only
 * place the views are looked up. Because bind is the only caller of the private constructor, an
 * instance exists only if every required child was found. Callers that already have an inflated
 * view can call bind directly.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;

public final class SearchimgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btncancel;

  @NonNull
  public final Button btnnxt;

  @NonNull
  public final Button btnok;

  @NonNull
  public final Button btnpre;

  @NonNull
  public final GridView imglist;

  private SearchimgBinding(@NonNull LinearLayout rootView, @NonNull Button btncancel,
      @NonNull Button btnnxt, @NonNull Button btnok, @NonNull Button btnpre,
      @NonNull GridView imglist) {
    this.rootView = rootView;
    this.btncancel = btncancel;
    this.btnnxt = btnnxt;
    this.btnok = btnok;
    this.btnpre = btnpre;
    this.imglist = imglist;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchimgBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater builds the root without layout params from a parent, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchimgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, so the inflater returns the layout's own root rather
    // than parent. parent, when given, is still used to build the root's layout params. Attaching
    // is done by hand below.
    View root = inflater.inflate(R.layout.searchimg, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent; a null parent here throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchimgBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    // Example: if btncancel and btnnxt are found but btnok is not, id still holds R.id.btnok at
    // the break. The message then names btnok, and btnpre and imglist are never searched.
    missingId: {
      id = R.id.btncancel;
      Button btncancel = ViewBindings.findChildViewById(rootView, id);
      if (btncancel == null) {
        break missingId;
      }

      id = R.id.btnnxt;
      Button btnnxt = ViewBindings.findChildViewById(rootView, id);
      if (btnnxt == null) {
        break missingId;
      }

      id = R.id.btnok;
      Button btnok = ViewBindings.findChildViewById(rootView, id);
      if (btnok == null) {
        break missingId;
      }

      id = R.id.btnpre;
      Button btnpre = ViewBindings.findChildViewById(rootView, id);
      if (btnpre == null) {
        break missingId;
      }

      id = R.id.imglist;
      GridView imglist = ViewBindings.findChildViewById(rootView, id);
      if (imglist == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; the cast throws ClassCastException if the
      // root view is not a LinearLayout.
      return new SearchimgBinding((LinearLayout) rootView, btncancel, btnnxt, btnok, btnpre,
          imglist);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
