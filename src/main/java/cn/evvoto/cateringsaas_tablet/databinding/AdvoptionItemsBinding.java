/*
 * Gives typed access to the advoption_items layout: two Buttons, two CheckBoxes, a TextView and a
 * RecyclerView under a LinearLayout root. inflate creates the tree from the layout resource and
 * delegates to bind, which resolves the six ids one after another and constructs the binding only
 * when all are present; otherwise it throws with the name of the first absent id.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;

public final class AdvoptionItemsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnadd;

  @NonNull
  public final Button btndel;

  @NonNull
  public final CheckBox ckMulti;

  @NonNull
  public final CheckBox ckMust;

  @NonNull
  public final TextView kindname;

  /**
   * Only held here; nothing in this binding sets its adapter or layout manager.
   */
  @NonNull
  public final RecyclerView options;

  private AdvoptionItemsBinding(@NonNull LinearLayout rootView, @NonNull Button btnadd,
      @NonNull Button btndel, @NonNull CheckBox ckMulti, @NonNull CheckBox ckMust,
      @NonNull TextView kindname, @NonNull RecyclerView options) {
    this.rootView = rootView;
    this.btnadd = btnadd;
    this.btndel = btndel;
    this.ckMulti = ckMulti;
    this.ckMust = ckMust;
    this.kindname = kindname;
    this.options = options;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdvoptionItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdvoptionItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root take layout params from parent
    // while the returned view stays the layout root that bind expects.
    View root = inflater.inflate(R.layout.advoption_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdvoptionItemsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The block ends either in the return below or in a break; since id is set before each lookup
    // it then holds the missing view's id, e.g. R.id.ckMust when btnadd, btndel and ckMulti exist
    // but ckMust does not.
    missingId: {
      id = R.id.btnadd;
      Button btnadd = ViewBindings.findChildViewById(rootView, id);
      if (btnadd == null) {
        break missingId;
      }

      id = R.id.btndel;
      Button btndel = ViewBindings.findChildViewById(rootView, id);
      if (btndel == null) {
        break missingId;
      }

      id = R.id.ckMulti;
      CheckBox ckMulti = ViewBindings.findChildViewById(rootView, id);
      if (ckMulti == null) {
        break missingId;
      }

      id = R.id.ckMust;
      CheckBox ckMust = ViewBindings.findChildViewById(rootView, id);
      if (ckMust == null) {
        break missingId;
      }

      id = R.id.kindname;
      TextView kindname = ViewBindings.findChildViewById(rootView, id);
      if (kindname == null) {
        break missingId;
      }

      id = R.id.options;
      RecyclerView options = ViewBindings.findChildViewById(rootView, id);
      if (options == null) {
        break missingId;
      }

      // Reached only with all six views found; the root must be a LinearLayout or the cast throws.
      return new AdvoptionItemsBinding((LinearLayout) rootView, btnadd, btndel, ckMulti, ckMust,
          kindname, options);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
