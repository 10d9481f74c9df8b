/*
 * Binds the deskitem_small layout, whose LinearLayout root holds four TextViews, to typed public
 * fields. Callers either inflate the layout, which passes the new root to bind, or call bind
 * directly on a view tree that was inflated elsewhere. bind finds each child by ID and then either
 * returns a binding holding all four views or throws, naming the first view that is absent. The
 * fields are final and are set only through the private constructor, so a binding never holds a
 * partial set of views.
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

public final class DeskitemSmallBinding implements ViewBinding {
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

  private DeskitemSmallBinding(@NonNull LinearLayout rootView, @NonNull TextView dcus,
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
  public static DeskitemSmallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeskitemSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater take layout parameters from parent
    // without attaching the view. It then returns the inflated root itself; passing true would
    // return parent instead, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.deskitem_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeskitemSmallBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported by its ID.
    int id;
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

      return new DeskitemSmallBinding((LinearLayout) rootView, dcus, dname, dprice, dtime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
