/*
 * Binds the views of the activity_ie layout to typed fields so callers can reach them without
 * repeated lookups. A caller either inflates the layout through one of the inflate methods, both
 * of which end in bind, or passes an already inflated root straight to bind. bind looks up each
 * required id under the root in a fixed order. It builds the instance through the private
 * constructor only when all sixteen views are found, and otherwise throws, naming the first absent
 * id. The resulting object holds final view references and no other state.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.de.halfbit.pinnedsection.PinnedSectionListView;
import cn.evvoto.uicomponent.DateTimeEdit;
import cn.evvoto.uicomponent.DigitEdit;

import com.toptoche.searchablespinnerlibrary.SearchableEditText;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

public final class ActivityIeBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts the view it was given to LinearLayout, so the layout's top
   * element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView TextView03;

  @NonNull
  public final Button button;

  @NonNull
  public final Button button1;

  @NonNull
  public final TextView fmsaasCtrl37;

  @NonNull
  public final LinearLayout frmmore;

  @NonNull
  public final LinearLayout frmout;

  @NonNull
  public final SearchableEditText incomecategory;

  @NonNull
  public final PinnedSectionListView incomelist;

  @NonNull
  public final SearchableSpinner incomemethod;

  @NonNull
  public final SearchableEditText incomename;

  @NonNull
  public final DigitEdit incomevalue;

  @NonNull
  public final DigitEdit number;

  @NonNull
  public final SearchableEditText seccategory;

  @NonNull
  public final DateTimeEdit timestart;

  @NonNull
  public final SearchableEditText trdcategory;

  @NonNull
  public final SearchableEditText unit;

  /**
   * Private so that every instance comes out of bind, which has already checked that no argument
   * is null.
   */
  private ActivityIeBinding(@NonNull LinearLayout rootView, @NonNull TextView TextView03,
      @NonNull Button button, @NonNull Button button1, @NonNull TextView fmsaasCtrl37,
      @NonNull LinearLayout frmmore, @NonNull LinearLayout frmout,
      @NonNull SearchableEditText incomecategory, @NonNull PinnedSectionListView incomelist,
      @NonNull SearchableSpinner incomemethod, @NonNull SearchableEditText incomename,
      @NonNull DigitEdit incomevalue, @NonNull DigitEdit number,
      @NonNull SearchableEditText seccategory, @NonNull DateTimeEdit timestart,
      @NonNull SearchableEditText trdcategory, @NonNull SearchableEditText unit) {
    this.rootView = rootView;
    this.TextView03 = TextView03;
    this.button = button;
    this.button1 = button1;
    this.fmsaasCtrl37 = fmsaasCtrl37;
    this.frmmore = frmmore;
    this.frmout = frmout;
    this.incomecategory = incomecategory;
    this.incomelist = incomelist;
    this.incomemethod = incomemethod;
    this.incomename = incomename;
    this.incomevalue = incomevalue;
    this.number = number;
    this.seccategory = seccategory;
    this.timestart = timestart;
    this.trdcategory = trdcategory;
    this.unit = unit;
  }

  /**
   * Narrows the ViewBinding return type from View to LinearLayout so callers can use the root
   * without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false skips addView, so the root comes back detached and
    // the caller must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater but attachment is false here, so the parent only supplies
    // layout parameters and attaching is left to the next step.
    View root = inflater.inflate(R.layout.activity_ie, parent, false);
    if (attachToParent) {
      // Attaching here rather than in the inflater keeps the inflated view, not the parent, as the
      // root that bind receives; a null parent with attachToParent true throws
      // NullPointerException on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIeBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    // Lookups run in the order below and stop at the first absent view, so later ids are never
    // checked; if both number and unit are missing, only number is reported.
    missingId: {
      id = R.id.TextView03;
      // findChildViewById returns the match cast to the declared type, so a view with this id but
      // of another class fails here with ClassCastException rather than later at use.
      TextView TextView03 = ViewBindings.findChildViewById(rootView, id);
      if (TextView03 == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.button1;
      Button button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_37;
      TextView fmsaasCtrl37 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl37 == null) {
        break missingId;
      }

      id = R.id.frmmore;
      LinearLayout frmmore = ViewBindings.findChildViewById(rootView, id);
      if (frmmore == null) {
        break missingId;
      }

      id = R.id.frmout;
      LinearLayout frmout = ViewBindings.findChildViewById(rootView, id);
      if (frmout == null) {
        break missingId;
      }

      id = R.id.incomecategory;
      SearchableEditText incomecategory = ViewBindings.findChildViewById(rootView, id);
      if (incomecategory == null) {
        break missingId;
      }

      id = R.id.incomelist;
      PinnedSectionListView incomelist = ViewBindings.findChildViewById(rootView, id);
      if (incomelist == null) {
        break missingId;
      }

      id = R.id.incomemethod;
      SearchableSpinner incomemethod = ViewBindings.findChildViewById(rootView, id);
      if (incomemethod == null) {
        break missingId;
      }

      id = R.id.incomename;
      SearchableEditText incomename = ViewBindings.findChildViewById(rootView, id);
      if (incomename == null) {
        break missingId;
      }

      id = R.id.incomevalue;
      DigitEdit incomevalue = ViewBindings.findChildViewById(rootView, id);
      if (incomevalue == null) {
        break missingId;
      }

      id = R.id.number;
      DigitEdit number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.seccategory;
      SearchableEditText seccategory = ViewBindings.findChildViewById(rootView, id);
      if (seccategory == null) {
        break missingId;
      }

      id = R.id.timestart;
      DateTimeEdit timestart = ViewBindings.findChildViewById(rootView, id);
      if (timestart == null) {
        break missingId;
      }

      id = R.id.trdcategory;
      SearchableEditText trdcategory = ViewBindings.findChildViewById(rootView, id);
      if (trdcategory == null) {
        break missingId;
      }

      id = R.id.unit;
      SearchableEditText unit = ViewBindings.findChildViewById(rootView, id);
      if (unit == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded; the cast throws ClassCastException if the root
      // is not a LinearLayout.
      return new ActivityIeBinding((LinearLayout) rootView, TextView03, button, button1,
          fmsaasCtrl37, frmmore, frmout, incomecategory, incomelist, incomemethod, incomename,
          incomevalue, number, seccategory, timestart, trdcategory, unit);
    }
    // Reached only through a break; getResourceName gives the id in package:type/entry form, so a
    // missing unit view yields a message ending in ":id/unit".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
