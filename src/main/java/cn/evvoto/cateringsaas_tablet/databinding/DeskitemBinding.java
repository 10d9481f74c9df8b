/*
 * Binds the deskitem layout, a LinearLayout with the TextViews dcus, dname, dprice and dtime.
 * inflate builds the tree and hands its root to bind. bind finds the four views in that order and
 * throws an exception naming the first missing id, so a returned binding has all four set.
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

public final class DeskitemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dcus;

  @NonNull
  public final TextView dname;

  @NonNull
  public final TextView dprice;

  @NonNull
  public final TextView dtime;

  private DeskitemBinding(@NonNull LinearLayout rootView, @NonNull TextView dcus,
      @NonNull TextView dname, @NonNull TextView dprice, @NonNull TextView dtime) {
    this.rootView = rootView;
    this.dcus = dcus;
    this.dname = dname;
    this.dprice = dprice;
    this.dtime = dtime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeskitemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row is detached and its root layout_ attributes are ignored until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeskitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps root as the inflated row for bind; with true the inflater would return parent.
    View root = inflater.inflate(R.layout.deskitem, parent, false);
    // A null parent with attachToParent true throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeskitemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A layout lacking dprice, for example, makes the block exit with id equal to R.id.dprice.
    missingId: {
      id = R.id.dcus;
      TextView dcus = ViewBindings.findChildViewById(rootView, id);
      if (dcus == null) {
        break missingId;
      }

      id = R.id.dname;
      TextView dname = ViewBindings.findChildViewById(rootView, id);
      if (dname == null) {
        break missingId;
      }

      id = R.id.dprice;
      TextView dprice = ViewBindings.findChildViewById(rootView, id);
      if (dprice == null) {
        break missingId;
      }

      id = R.id.dtime;
      TextView dtime = ViewBindings.findChildViewById(rootView, id);
      if (dtime == null) {
        break missingId;
      }

      // The cast throws ClassCastException for a root that is not a LinearLayout.
      return new DeskitemBinding((LinearLayout) rootView, dcus, dname, dprice, dtime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
