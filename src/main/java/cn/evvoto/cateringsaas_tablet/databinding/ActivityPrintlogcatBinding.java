/*
 * Builds typed references to the views of the activity_printlogcat layout. inflate creates the
 * layout and passes its root to bind, which finds the button and the list by id and stops at the
 * first one that is absent. The binding keeps the views it found in final fields. The layout's
 * root must be a LinearLayout, and it is exposed both through getRoot and as main.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;

public final class ActivityPrintlogcatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button27;

  @NonNull
  public final ListView listView;

  @NonNull
  public final LinearLayout main;

  private ActivityPrintlogcatBinding(@NonNull LinearLayout rootView, @NonNull Button button27,
      @NonNull ListView listView, @NonNull LinearLayout main) {
    this.rootView = rootView;
    this.button27 = button27;
    this.listView = listView;
    this.main = main;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrintlogcatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrintlogcatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false lets the parent supply the root's layout
    // parameters without adding it yet; the adding happens only below, so attachToParent true with
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_printlogcat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrintlogcatBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.button27;
      Button button27 = ViewBindings.findChildViewById(rootView, id);
      if (button27 == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // The root itself serves as main, so main and getRoot return the same object; a root that is
      // not a LinearLayout fails here with ClassCastException.
      LinearLayout main = (LinearLayout) rootView;

      return new ActivityPrintlogcatBinding((LinearLayout) rootView, button27, listView, main);
    }
    // Only the first missing id reaches this point, and it is turned into its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
