/*
 * Binds the input_two_dlg layout: an EditText edt2, a SearchableEditText sel1 and two TextViews
 * tit1 and tit2 under a LinearLayout root. Either inflate overload builds the tree and passes it
 * to bind. bind resolves the four views by id in the order edt2, sel1, tit1, tit2 and throws
 * NullPointerException naming the first one not found. The references are final, so the binding
 * stays tied to the tree it was bound to.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;

import com.toptoche.searchablespinnerlibrary.SearchableEditText;

public final class InputTwoDlgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText edt2;

  /**
   * A type from the searchable spinner library rather than the platform; the layout must declare
   * this id on that widget type or the typed lookup fails with ClassCastException.
   */
  @NonNull
  public final SearchableEditText sel1;

  @NonNull
  public final TextView tit1;

  @NonNull
  public final TextView tit2;

  private InputTwoDlgBinding(@NonNull LinearLayout rootView, @NonNull EditText edt2,
      @NonNull SearchableEditText sel1, @NonNull TextView tit1, @NonNull TextView tit2) {
    this.rootView = rootView;
    this.edt2 = edt2;
    this.sel1 = sel1;
    this.tit1 = tit1;
    this.tit2 = tit2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputTwoDlgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputTwoDlgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; when attachToParent is true the root is added below,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.input_two_dlg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputTwoDlgBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.edt2;
      EditText edt2 = ViewBindings.findChildViewById(rootView, id);
      if (edt2 == null) {
        break missingId;
      }

      id = R.id.sel1;
      SearchableEditText sel1 = ViewBindings.findChildViewById(rootView, id);
      if (sel1 == null) {
        break missingId;
      }

      id = R.id.tit1;
      TextView tit1 = ViewBindings.findChildViewById(rootView, id);
      if (tit1 == null) {
        break missingId;
      }

      id = R.id.tit2;
      TextView tit2 = ViewBindings.findChildViewById(rootView, id);
      if (tit2 == null) {
        break missingId;
      }

      return new InputTwoDlgBinding((LinearLayout) rootView, edt2, sel1, tit1, tit2);
    }
    // id holds whichever of the four ids failed, and getResourceName turns it into the readable
    // name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
