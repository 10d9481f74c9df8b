/*
 * Inflates the server_menuitem layout and keeps typed references to one Button and four TextViews
 * found under its LinearLayout root. Both inflate calls lead into bind. bind looks the views up in
 * a fixed order and either builds the binding or throws on the first missing one, so a constructed
 * instance holds no null view.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;

public final class ServerMenuitemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnserver;

  @NonNull
  public final TextView consumer;

  @NonNull
  public final TextView deskno;

  @NonNull
  public final TextView waitnumber;

  @NonNull
  public final TextView waittime;

  private ServerMenuitemBinding(@NonNull LinearLayout rootView, @NonNull Button btnserver,
      @NonNull TextView consumer, @NonNull TextView deskno, @NonNull TextView waitnumber,
      @NonNull TextView waittime) {
    this.rootView = rootView;
    this.btnserver = btnserver;
    this.consumer = consumer;
    this.deskno = deskno;
    this.waitnumber = waitnumber;
    this.waittime = waittime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServerMenuitemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServerMenuitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so the returned view is its own root; parent, when given,
    // only supplies layout params until the optional addView below.
    View root = inflater.inflate(R.layout.server_menuitem, parent, false);
    if (attachToParent) {
      // Passing attachToParent as true with a null parent fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServerMenuitemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    // The labelled block lets any failed lookup jump straight to the error code after it. The
    // block never ends normally, because its last statement returns.
    missingId: {
      id = R.id.btnserver;
      Button btnserver = ViewBindings.findChildViewById(rootView, id);
      if (btnserver == null) {
        break missingId;
      }

      id = R.id.consumer;
      TextView consumer = ViewBindings.findChildViewById(rootView, id);
      if (consumer == null) {
        break missingId;
      }

      id = R.id.deskno;
      TextView deskno = ViewBindings.findChildViewById(rootView, id);
      if (deskno == null) {
        break missingId;
      }

      id = R.id.waitnumber;
      TextView waitnumber = ViewBindings.findChildViewById(rootView, id);
      if (waitnumber == null) {
        break missingId;
      }

      id = R.id.waittime;
      TextView waittime = ViewBindings.findChildViewById(rootView, id);
      if (waittime == null) {
        break missingId;
      }

      // All five views were found; rootView must be a LinearLayout or the cast throws
      // ClassCastException.
      return new ServerMenuitemBinding((LinearLayout) rootView, btnserver, consumer, deskno,
          waitnumber, waittime);
    }
    // Example: a root lacking only waitnumber arrives here with id equal to R.id.waitnumber. The
    // btnserver, consumer and deskno lookups passed, and waittime was never tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
