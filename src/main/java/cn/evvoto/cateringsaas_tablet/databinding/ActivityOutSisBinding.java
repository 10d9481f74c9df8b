/*
 * Gives typed access to the four looked-up views of the activity_out_sis layout: a
 * charting-library BarChart, two DateTimeEdit fields and a Spinner. The inflate overloads create
 * the layout and delegate to bind. bind checks each ID in order and either builds the binding or
 * throws, naming the missing view.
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

public final class ActivityOutSisBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BarChart barchart;

  /**
   * enddate precedes startdate in the lookup order, so bind reports enddate when both are absent.
   */
  @NonNull
  public final DateTimeEdit enddate;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final DateTimeEdit startdate;

  private ActivityOutSisBinding(@NonNull LinearLayout rootView, @NonNull BarChart barchart,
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
  public static ActivityOutSisBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOutSisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done manually below. A true attachToParent therefore needs a non-null parent,
    // or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_out_sis, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOutSisBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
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

      // All four views were found; the root must still be a LinearLayout for this cast to succeed.
      return new ActivityOutSisBinding((LinearLayout) rootView, barchart, enddate, spinner,
          startdate);
    }
    // The message carries the full resource name of the first missing ID, for example one ending
    // in :id/spinner.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
