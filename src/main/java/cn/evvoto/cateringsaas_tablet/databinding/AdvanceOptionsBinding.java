/*
 * Wraps the advance_options layout in an object exposing eight of its child views: a ListView,
 * three Buttons, a SearchableEditText from the searchable spinner library, a nested LinearLayout
 * and two TextViews. Both inflate overloads end in bind, which finds each view by id in
 * declaration order and either builds the binding or throws for the first id that is absent.
 * Nothing in the binding changes after construction.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;

import com.toptoche.searchablespinnerlibrary.SearchableEditText;

public final class AdvanceOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView advOptions;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final Button btnnewopt;

  /**
   * Declared as SearchableEditText rather than Button, so the layout must put that class at this
   * id for bind's typed assignment to succeed.
   */
  @NonNull
  public final SearchableEditText btnsimpleopt;

  /**
   * A LinearLayout nested inside the root; bind finds it through the resource id cus_option.
   */
  @NonNull
  public final LinearLayout cusOption;

  @NonNull
  public final TextView textView46;

  @NonNull
  public final TextView textView74;

  private AdvanceOptionsBinding(@NonNull LinearLayout rootView, @NonNull ListView advOptions,
      @NonNull Button btnCancel, @NonNull Button btnDone, @NonNull Button btnnewopt,
      @NonNull SearchableEditText btnsimpleopt, @NonNull LinearLayout cusOption,
      @NonNull TextView textView46, @NonNull TextView textView74) {
    this.rootView = rootView;
    this.advOptions = advOptions;
    this.btnCancel = btnCancel;
    this.btnDone = btnDone;
    this.btnnewopt = btnnewopt;
    this.btnsimpleopt = btnsimpleopt;
    this.cusOption = cusOption;
    this.textView46 = textView46;
    this.textView74 = textView74;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdvanceOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attaching, so the root keeps no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdvanceOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.advance_options, parent, false);
    // With attachToParent true, parent must be non-null; addView places the root as parent's last
    // child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdvanceOptionsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // One break target serves all eight checks; because id is set before each lookup, the code
    // after the block reports exactly which one failed. Example: a layout lacking cus_option
    // breaks with id equal to R.id.cus_option.
    missingId: {
      id = R.id.advOptions;
      ListView advOptions = ViewBindings.findChildViewById(rootView, id);
      if (advOptions == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnDone;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btnnewopt;
      Button btnnewopt = ViewBindings.findChildViewById(rootView, id);
      if (btnnewopt == null) {
        break missingId;
      }

      id = R.id.btnsimpleopt;
      SearchableEditText btnsimpleopt = ViewBindings.findChildViewById(rootView, id);
      if (btnsimpleopt == null) {
        break missingId;
      }

      id = R.id.cus_option;
      LinearLayout cusOption = ViewBindings.findChildViewById(rootView, id);
      if (cusOption == null) {
        break missingId;
      }

      id = R.id.textView46;
      TextView textView46 = ViewBindings.findChildViewById(rootView, id);
      if (textView46 == null) {
        break missingId;
      }

      id = R.id.textView74;
      TextView textView74 = ViewBindings.findChildViewById(rootView, id);
      if (textView74 == null) {
        break missingId;
      }

      // All eight lookups succeeded; the root must be a LinearLayout for this cast to hold.
      return new AdvanceOptionsBinding((LinearLayout) rootView, advOptions, btnCancel, btnDone,
          btnnewopt, btnsimpleopt, cusOption, textView46, textView74);
    }
    // Resolves the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
