/*
 * Binds the activity_pinter_list layout to two typed views, a Button and a SettingView. The
 * inflate overloads create the layout and call bind, which finds both IDs in order and builds the
 * binding or throws, naming the first missing ID.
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

public final class ActivityPinterListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button1;

  /**
   * The view with ID settingView1 must be a SettingView or a subclass, or the typed assignment in
   * bind fails.
   */
  @NonNull
  public final SettingView settingView1;

  private ActivityPinterListBinding(@NonNull LinearLayout rootView, @NonNull Button button1,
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
  public static ActivityPinterListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPinterListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment happens only through addView below. attachToParent set to true with a null parent
    // throws NullPointerException there.
    View root = inflater.inflate(R.layout.activity_pinter_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPinterListBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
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

      // Both views were found; the root must be a LinearLayout for this cast to succeed.
      return new ActivityPinterListBinding((LinearLayout) rootView, button1, settingView1);
    }
    // button1 is checked first, so if both views are missing the message names button1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
