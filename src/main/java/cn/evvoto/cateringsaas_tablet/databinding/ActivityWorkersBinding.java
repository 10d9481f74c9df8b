/*
 * Binds the activity_workers layout: inflate builds the tree and bind pulls out its Button and
 * SettingView by id, returning an immutable holder whose getRoot gives the LinearLayout root. bind
 * checks button1 before settingView1 and throws a NullPointerException naming the first id it
 * cannot find.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.uicomponent.SettingView;

public final class ActivityWorkersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button1;

  @NonNull
  public final SettingView settingView1;

  private ActivityWorkersBinding(@NonNull LinearLayout rootView, @NonNull Button button1,
      @NonNull SettingView settingView1) {
    this.rootView = rootView;
    this.button1 = button1;
    this.settingView1 = settingView1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWorkersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWorkersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root, not parent; the optional
    // attach below needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_workers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWorkersBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.button1;
      Button button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.settingView1;
      SettingView settingView1 = ViewBindings.findChildViewById(rootView, id);
      if (settingView1 == null) {
        break missingId;
      }

      // Both views were found; the LinearLayout cast still fails with ClassCastException for a
      // root of another type.
      return new ActivityWorkersBinding((LinearLayout) rootView, button1, settingView1);
    }
    // id holds the lookup that broke out, so with only button1 present the message names the
    // settingView1 entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
