/*
 * Binds the activity_order_mgr layout to fourteen typed view fields, among them two DateTimeEdit
 * widgets, a PinnedSectionListView and two nested LinearLayouts. inflate creates the layout and
 * passes its root to bind. bind searches for each ID in sequence and constructs the binding only
 * if all exist; otherwise it throws a NullPointerException naming the first absent ID. Callers
 * then use the fields and show getRoot.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.de.halfbit.pinnedsection.PinnedSectionListView;
import cn.evvoto.uicomponent.DateTimeEdit;

/**
 * Instances are immutable holders of view references. The private constructor means bind is the
 * single place where the all-views-present rule is enforced.
 */
public final class ActivityOrderMgrBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button2;

  @NonNull
  public final Button button26;

  @NonNull
  public final CheckBox checkBox5;

  @NonNull
  public final CheckBox chkDescr;

  @NonNull
  public final EditText descrSea;

  @NonNull
  public final LinearLayout frmfilter;

  /**
   * The view with ID orderlist must be a PinnedSectionListView or a subclass, or the assignment in
   * bind fails with ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final PinnedSectionListView orderlist;

  @NonNull
  public final TextView searchrst;

  @NonNull
  public final TextView textView1;

  /**
   * timeend is declared and checked before timestart. If both are absent, the exception names
   * timeend.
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

  private ActivityOrderMgrBinding(@NonNull LinearLayout rootView, @NonNull Button button2,
      @NonNull Button button26, @NonNull CheckBox checkBox5, @NonNull CheckBox chkDescr,
      @NonNull EditText descrSea, @NonNull LinearLayout frmfilter,
      @NonNull PinnedSectionListView orderlist, @NonNull TextView searchrst,
      @NonNull TextView textView1, @NonNull DateTimeEdit timeend, @NonNull DateTimeEdit timestart,
      @NonNull CheckBox unclosed, @NonNull CheckBox unpaied, @NonNull LinearLayout workfrm) {
    this.rootView = rootView;
    this.button2 = button2;
    this.button26 = button26;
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
  public static ActivityOrderMgrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderMgrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never delegated to the inflater; it happens through addView only when
    // requested. Passing attachToParent as true with a null parent therefore throws at addView.
    View root = inflater.inflate(R.layout.activity_order_mgr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderMgrBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Order matters for diagnostics: a layout missing both button26 and workfrm reports
      // button26, because the labeled block is left at the first null and later IDs are skipped.
      id = R.id.button2;
      Button button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.button26;
      Button button26 = ViewBindings.findChildViewById(rootView, id);
      if (button26 == null) {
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

      // The resource ID is descr_sea while the field is descrSea. An absent view is reported as
      // :id/descr_sea, which is the name to search for in the layout.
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
      PinnedSectionListView orderlist = ViewBindings.findChildViewById(rootView, id);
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

      // Only reachable when every lookup succeeded. The root must be a LinearLayout or this cast
      // throws ClassCastException.
      return new ActivityOrderMgrBinding((LinearLayout) rootView, button2, button26, checkBox5,
          chkDescr, descrSea, frmfilter, orderlist, searchrst, textView1, timeend, timestart,
          unclosed, unpaied, workfrm);
    }
    // getResourceName converts the last assigned id into a package:type/name string that is
    // appended to the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
