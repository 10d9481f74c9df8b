/*
 * Wraps the activity_resever layout and exposes eleven typed views. They include DigitEdit,
 * DeskEdit and DateTimeEdit views from the uicomponent package and a ListView. Inflating creates
 * the tree, then bind resolves each id and throws on the first absent one. Only then does bind
 * build the binding, so no field is ever null.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.uicomponent.DateTimeEdit;
import cn.evvoto.uicomponent.DeskEdit;
import cn.evvoto.uicomponent.DigitEdit;

public final class ActivityReseverBinding implements ViewBinding {
  /**
   * Reached through getRoot. bind requires it to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView TextView03;

  @NonNull
  public final Button button1;

  @NonNull
  public final Button button2;

  /**
   * consumers and phone are both typed DigitEdit, so the layout must declare each of them with
   * that class.
   */
  @NonNull
  public final DigitEdit consumers;

  @NonNull
  public final EditText descr;

  /**
   * The view under this id must be a DeskEdit, or the typed assignment in bind fails.
   */
  @NonNull
  public final DeskEdit desk;

  @NonNull
  public final EditText name;

  @NonNull
  public final DigitEdit phone;

  @NonNull
  public final ListView reseverlist;

  @NonNull
  public final DateTimeEdit timestart;

  @NonNull
  public final TextView unitname;

  /**
   * Private, so only bind creates instances, after all eleven views were found.
   */
  private ActivityReseverBinding(@NonNull LinearLayout rootView, @NonNull TextView TextView03,
      @NonNull Button button1, @NonNull Button button2, @NonNull DigitEdit consumers,
      @NonNull EditText descr, @NonNull DeskEdit desk, @NonNull EditText name,
      @NonNull DigitEdit phone, @NonNull ListView reseverlist, @NonNull DateTimeEdit timestart,
      @NonNull TextView unitname) {
    this.rootView = rootView;
    this.TextView03 = TextView03;
    this.button1 = button1;
    this.button2 = button2;
    this.consumers = consumers;
    this.descr = descr;
    this.desk = desk;
    this.name = name;
    this.phone = phone;
    this.reseverlist = reseverlist;
    this.timestart = timestart;
    this.unitname = unitname;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReseverBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching. The caller adds the detached root to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReseverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only sets layout parameters. addView attaches the root and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_resever, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReseverBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Ids are tried in ASCII order, so TextView03 comes first. With both desk and phone absent, id
    // stays R.id.desk when control breaks out.
    missingId: {
      id = R.id.TextView03;
      // Assigning the generic result to a typed local casts it, so a view of another class under
      // this id throws ClassCastException.
      TextView TextView03 = ViewBindings.findChildViewById(rootView, id);
      if (TextView03 == null) {
        break missingId;
      }

      id = R.id.button1;
      Button button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button2;
      Button button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.consumers;
      DigitEdit consumers = ViewBindings.findChildViewById(rootView, id);
      if (consumers == null) {
        break missingId;
      }

      id = R.id.descr;
      EditText descr = ViewBindings.findChildViewById(rootView, id);
      if (descr == null) {
        break missingId;
      }

      id = R.id.desk;
      DeskEdit desk = ViewBindings.findChildViewById(rootView, id);
      if (desk == null) {
        break missingId;
      }

      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.phone;
      DigitEdit phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.reseverlist;
      ListView reseverlist = ViewBindings.findChildViewById(rootView, id);
      if (reseverlist == null) {
        break missingId;
      }

      id = R.id.timestart;
      DateTimeEdit timestart = ViewBindings.findChildViewById(rootView, id);
      if (timestart == null) {
        break missingId;
      }

      id = R.id.unitname;
      TextView unitname = ViewBindings.findChildViewById(rootView, id);
      if (unitname == null) {
        break missingId;
      }

      // Reached only when all lookups succeed. A root that is not a LinearLayout fails this cast.
      return new ActivityReseverBinding((LinearLayout) rootView, TextView03, button1, button2,
          consumers, descr, desk, name, phone, reseverlist, timestart, unitname);
    }
    // A missing unitname, for example, produces a NullPointerException whose message ends in
    // "id/unitname".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
