/*
 * Binds the six views of the activity_ie_sis layout to typed fields: two charts from the imported
 * charting library, two spinners and two date fields. Both inflate methods inflate the layout and
 * hand its root to bind. bind looks up the ids in a fixed order and builds the object only when
 * all of them are present; otherwise it throws with the first missing id.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.uicomponent.DateTimeEdit;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;

public final class ActivityIeSisBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BarChart barchart;

  @NonNull
  public final DateTimeEdit enddate;

  @NonNull
  public final PieChart piechart;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final Spinner spinnerper;

  @NonNull
  public final DateTimeEdit startdate;

  /**
   * Private so instances come only from bind, after every lookup has succeeded.
   */
  private ActivityIeSisBinding(@NonNull LinearLayout rootView, @NonNull BarChart barchart,
      @NonNull DateTimeEdit enddate, @NonNull PieChart piechart, @NonNull Spinner spinner,
      @NonNull Spinner spinnerper, @NonNull DateTimeEdit startdate) {
    this.rootView = rootView;
    this.barchart = barchart;
    this.enddate = enddate;
    this.piechart = piechart;
    this.spinner = spinner;
    this.spinnerper = spinnerper;
    this.startdate = startdate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIeSisBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root, since a null parent with attachToParent false never reaches
    // addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIeSisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the layout's own root as the view that bind searches, even
    // when the caller asked to attach.
    View root = inflater.inflate(R.layout.activity_ie_sis, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIeSisBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    // barchart is checked first and startdate last; if both piechart and startdate are missing,
    // only piechart is named in the exception.
    missingId: {
      id = R.id.barchart;
      BarChart barchart = ViewBindings.findChildViewById(rootView, id);
      if (barchart == null) {
        break missingId;
      }

      id = R.id.enddate;
      DateTimeEdit enddate = ViewBindings.findChildViewById(rootView, id);
      if (enddate == null) {
        break missingId;
      }

      id = R.id.piechart;
      PieChart piechart = ViewBindings.findChildViewById(rootView, id);
      if (piechart == null) {
        break missingId;
      }

      id = R.id.spinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.spinnerper;
      Spinner spinnerper = ViewBindings.findChildViewById(rootView, id);
      if (spinnerper == null) {
        break missingId;
      }

      id = R.id.startdate;
      DateTimeEdit startdate = ViewBindings.findChildViewById(rootView, id);
      if (startdate == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of the tree is not a LinearLayout.
      return new ActivityIeSisBinding((LinearLayout) rootView, barchart, enddate, piechart, spinner,
          spinnerper, startdate);
    }
    // The message carries the resource entry name, so a missing spinnerper view yields text ending
    // in ":id/spinnerper".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
