/*
 * Binds the hall_dlg layout: a Spinner called combhalls and a HallView under a LinearLayout root.
 * inflate builds the tree and passes it to bind. bind finds both views by id, combhalls first, and
 * throws NullPointerException naming the first one missing.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.uicomponent.HallView;

public final class HallDlgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner combhalls;

  @NonNull
  public final HallView hallView;

  private HallDlgBinding(@NonNull LinearLayout rootView, @NonNull Spinner combhalls,
      @NonNull HallView hallView) {
    this.rootView = rootView;
    this.combhalls = combhalls;
    this.hallView = hallView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HallDlgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HallDlgBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attachment is done by hand after inflating so the returned root is this layout; a true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.hall_dlg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HallDlgBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.combhalls;
      Spinner combhalls = ViewBindings.findChildViewById(rootView, id);
      if (combhalls == null) {
        break missingId;
      }

      id = R.id.hallView;
      // The lookup result is cast to HallView on assignment, so a view with this id of a different
      // class causes ClassCastException rather than the missing-view message.
      HallView hallView = ViewBindings.findChildViewById(rootView, id);
      if (hallView == null) {
        break missingId;
      }

      return new HallDlgBinding((LinearLayout) rootView, combhalls, hallView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
