/*
 * Binds the activity_purchase_list layout. inflate creates the layout and passes its root to bind,
 * which fetches fourteen child views by id and then builds an immutable binding. These include two
 * LinearLayout containers and two DateTimeEdit fields from the project's uicomponent package. A
 * missing id makes bind throw instead of returning, and the layout's root must be a LinearLayout.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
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

public final class ActivityPurchaseListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button2;

  @NonNull
  public final Button button3;

  @NonNull
  public final CheckBox checkBox5;

  @NonNull
  public final CheckBox chkDescr;

  @NonNull
  public final EditText descrSea;

  /**
   * frmfilter is a child LinearLayout found by id, unlike the root, which is reached only through
   * getRoot.
   */
  @NonNull
  public final LinearLayout frmfilter;

  @NonNull
  public final ListView orderlist;

  @NonNull
  public final TextView searchrst;

  @NonNull
  public final TextView textView1;

  /**
   * timeend and timestart are typed as DateTimeEdit, so a view of another class at these ids fails
   * with ClassCastException when bind assigns the lookup result.
   */
  @NonNull
  public final DateTimeEdit timeend;

  @NonNull
  public final DateTimeEdit timestart;

  @NonNull
  public final CheckBox unclosed;

  @NonNull
  public final CheckBox unpaied;

  @NonNull
  public final LinearLayout workfrm;

  /**
   * The argument order must match bind's call. Pairs such as button2 and button3, timeend and
   * timestart, and unclosed and unpaied share a type, so swapping them would compile and bind the
   * wrong view.
   */
  private ActivityPurchaseListBinding(@NonNull LinearLayout rootView, @NonNull Button button2,
      @NonNull Button button3, @NonNull CheckBox checkBox5, @NonNull CheckBox chkDescr,
      @NonNull EditText descrSea, @NonNull LinearLayout frmfilter, @NonNull ListView orderlist,
      @NonNull TextView searchrst, @NonNull TextView textView1, @NonNull DateTimeEdit timeend,
      @NonNull DateTimeEdit timestart, @NonNull CheckBox unclosed, @NonNull CheckBox unpaied,
      @NonNull LinearLayout workfrm) {
    this.rootView = rootView;
    this.button2 = button2;
    this.button3 = button3;
    this.checkBox5 = checkBox5;
    this.chkDescr = chkDescr;
    this.descrSea = descrSea;
    this.frmfilter = frmfilter;
    this.orderlist = orderlist;
    this.searchrst = searchrst;
    this.textView1 = textView1;
    this.timeend = timeend;
    this.timestart = timestart;
    this.unclosed = unclosed;
    this.unpaied = unpaied;
    this.workfrm = workfrm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPurchaseListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPurchaseListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies the root's layout parameters, since attaching is done separately
    // below; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_purchase_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPurchaseListBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    // Only the first missing id is reported. For example, if both descr_sea and timeend are
    // absent, the exception names descr_sea, whose view is stored in the field descrSea.
    missingId: {
      id = R.id.button2;
      Button button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.button3;
      Button button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.checkBox5;
      CheckBox checkBox5 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox5 == null) {
        break missingId;
      }

      id = R.id.chkDescr;
      CheckBox chkDescr = ViewBindings.findChildViewById(rootView, id);
      if (chkDescr == null) {
        break missingId;
      }

      id = R.id.descr_sea;
      EditText descrSea = ViewBindings.findChildViewById(rootView, id);
      if (descrSea == null) {
        break missingId;
      }

      id = R.id.frmfilter;
      LinearLayout frmfilter = ViewBindings.findChildViewById(rootView, id);
      if (frmfilter == null) {
        break missingId;
      }

      id = R.id.orderlist;
      ListView orderlist = ViewBindings.findChildViewById(rootView, id);
      if (orderlist == null) {
        break missingId;
      }

      id = R.id.searchrst;
      TextView searchrst = ViewBindings.findChildViewById(rootView, id);
      if (searchrst == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.timeend;
      DateTimeEdit timeend = ViewBindings.findChildViewById(rootView, id);
      if (timeend == null) {
        break missingId;
      }

      id = R.id.timestart;
      DateTimeEdit timestart = ViewBindings.findChildViewById(rootView, id);
      if (timestart == null) {
        break missingId;
      }

      id = R.id.unclosed;
      CheckBox unclosed = ViewBindings.findChildViewById(rootView, id);
      if (unclosed == null) {
        break missingId;
      }

      id = R.id.unpaied;
      CheckBox unpaied = ViewBindings.findChildViewById(rootView, id);
      if (unpaied == null) {
        break missingId;
      }

      id = R.id.workfrm;
      LinearLayout workfrm = ViewBindings.findChildViewById(rootView, id);
      if (workfrm == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeeded; a root that is not a LinearLayout fails
      // at this cast with ClassCastException.
      return new ActivityPurchaseListBinding((LinearLayout) rootView, button2, button3, checkBox5,
          chkDescr, descrSea, frmfilter, orderlist, searchrst, textView1, timeend, timestart,
          unclosed, unpaied, workfrm);
    }
    // The resource name of the first id that was not found becomes part of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
