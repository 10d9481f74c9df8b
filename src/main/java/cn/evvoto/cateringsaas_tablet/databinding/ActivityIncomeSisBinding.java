/*
 * Binds the four views of the activity_income_sis layout, a bar chart, a spinner and two date
 * fields, to typed fields. The inflate methods inflate the layout and pass its root to bind, which
 * looks up each id in a fixed order. bind builds the object only when every view is found, and
 * otherwise throws with the first missing id. bind does not check which layout the root came from,
 * so any LinearLayout-rooted tree that contains views of the right types under these four ids
 * would bind.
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

public final class ActivityIncomeSisBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BarChart barchart;

  @NonNull
  public final DateTimeEdit enddate;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final DateTimeEdit startdate;

  /**
   * Private; bind is the only caller and passes only non-null views.
   */
  private ActivityIncomeSisBinding(@NonNull LinearLayout rootView, @NonNull BarChart barchart,
      @NonNull DateTimeEdit enddate, @NonNull Spinner spinner, @NonNull DateTimeEdit startdate) {
    this.rootView = rootView;
    this.barchart = barchart;
    this.enddate = enddate;
    this.spinner = spinner;
    this.startdate = startdate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIncomeSisBinding inflate(@NonNull LayoutInflater inflater) {
    // The result is never attached, because the null parent comes with attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIncomeSisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when present, only sets the layout parameters, because attachment is deferred to
    // the next step.
    View root = inflater.inflate(R.layout.activity_income_sis, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true; otherwise addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIncomeSisBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    // barchart comes first and startdate last; if spinner and startdate are both absent, only
    // spinner is reported.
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

      id = R.id.spinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.startdate;
      DateTimeEdit startdate = ViewBindings.findChildViewById(rootView, id);
      if (startdate == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ActivityIncomeSisBinding((LinearLayout) rootView, barchart, enddate, spinner,
          startdate);
    }
    // A missing startdate view yields a message ending in ":id/startdate".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
