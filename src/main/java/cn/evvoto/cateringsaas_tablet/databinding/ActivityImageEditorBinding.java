/*
 * Binds the two views of the activity_image_editor layout, a button and an ImageEditor, to typed
 * fields. Both inflate methods inflate the layout and pass its root to bind. bind looks up the two
 * ids in order and builds the binding only if both exist; otherwise it throws with the name of the
 * first one missing.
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
import cn.evvoto.uicomponent.ImageEditor;

public final class ActivityImageEditorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button editComplete;

  @NonNull
  public final ImageEditor imageEditor1;

  /**
   * Private, so every instance passes through bind's null checks first.
   */
  private ActivityImageEditorBinding(@NonNull LinearLayout rootView, @NonNull Button editComplete,
      @NonNull ImageEditor imageEditor1) {
    this.rootView = rootView;
    this.editComplete = editComplete;
    this.imageEditor1 = imageEditor1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and attachToParent false leave the root detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is false here even when requested, so the root handed to bind is the inflated
    // view rather than the parent.
    View root = inflater.inflate(R.layout.activity_image_editor, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageEditorBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    // editComplete is looked up before imageEditor1, so when both are absent only editComplete is
    // reported.
    missingId: {
      id = R.id.editComplete;
      Button editComplete = ViewBindings.findChildViewById(rootView, id);
      if (editComplete == null) {
        break missingId;
      }

      id = R.id.imageEditor1;
      // Assignment casts the match to ImageEditor, so a view of another class under this id throws
      // ClassCastException.
      ImageEditor imageEditor1 = ViewBindings.findChildViewById(rootView, id);
      if (imageEditor1 == null) {
        break missingId;
      }

      return new ActivityImageEditorBinding((LinearLayout) rootView, editComplete, imageEditor1);
    }
    // Converts the id to package:type/entry form, for example a name ending in ":id/imageEditor1".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
