/*
 * Wraps the activity_report layout and holds typed references to eighteen of its views. Sixteen
 * are plain widgets, and startdate and enddate are DateTimeEdit views from the uicomponent
 * package. The inflate overloads create the view tree and pass its root to bind. bind resolves
 * every id, throws on the first one it cannot find, and only then builds the binding through the
 * private constructor. The binding stores views only and computes or formats no values.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.uicomponent.DateTimeEdit;

public final class ActivityReportBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. bind requires it to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The capitalised name matches the layout id R.id.ImageView02 exactly, which is why it is looked
   * up first.
   */
  @NonNull
  public final ImageView ImageView02;

  @NonNull
  public final TextView capchange;

  @NonNull
  public final TextView capitalcash;

  @NonNull
  public final TextView capitalwx;

  @NonNull
  public final TextView capitalzfb;

  /**
   * Typed as DateTimeEdit, so the layout must declare enddate with that class. Otherwise the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final DateTimeEdit enddate;

  @NonNull
  public final TextView expendcash;

  @NonNull
  public final TextView expendtotal;

  @NonNull
  public final TextView expendwx;

  @NonNull
  public final TextView expendzfb;

  @NonNull
  public final Button fmsaasCtrl45;

  @NonNull
  public final TextView incomecash;

  @NonNull
  public final TextView incometotal;

  @NonNull
  public final TextView incomewx;

  @NonNull
  public final TextView incomezbf;

  @NonNull
  public final TextView lastcapital;

  /**
   * Same rule as enddate: the view under this id must be a DateTimeEdit.
   */
  @NonNull
  public final DateTimeEdit startdate;

  @NonNull
  public final TextView textView37;

  /**
   * Private, so bind is the only way to obtain an instance, and it passes only views it has
   * already checked for null.
   */
  private ActivityReportBinding(@NonNull LinearLayout rootView, @NonNull ImageView ImageView02,
      @NonNull TextView capchange, @NonNull TextView capitalcash, @NonNull TextView capitalwx,
      @NonNull TextView capitalzfb, @NonNull DateTimeEdit enddate, @NonNull TextView expendcash,
      @NonNull TextView expendtotal, @NonNull TextView expendwx, @NonNull TextView expendzfb,
      @NonNull Button fmsaasCtrl45, @NonNull TextView incomecash, @NonNull TextView incometotal,
      @NonNull TextView incomewx, @NonNull TextView incomezbf, @NonNull TextView lastcapital,
      @NonNull DateTimeEdit startdate, @NonNull TextView textView37) {
    this.rootView = rootView;
    this.ImageView02 = ImageView02;
    this.capchange = capchange;
    this.capitalcash = capitalcash;
    this.capitalwx = capitalwx;
    this.capitalzfb = capitalzfb;
    this.enddate = enddate;
    this.expendcash = expendcash;
    this.expendtotal = expendtotal;
    this.expendwx = expendwx;
    this.expendzfb = expendzfb;
    this.fmsaasCtrl45 = fmsaasCtrl45;
    this.incomecash = incomecash;
    this.incometotal = incometotal;
    this.incomewx = incomewx;
    this.incomezbf = incomezbf;
    this.lastcapital = lastcapital;
    this.startdate = startdate;
    this.textView37 = textView37;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching. The returned root has no parent-derived layout
    // parameters and must be added to a hierarchy by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching. A given parent only shapes the root's
    // layout parameters, and addView below attaches it. With attachToParent true, parent must not
    // be null.
    View root = inflater.inflate(R.layout.activity_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReportBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // The ids are tried in ASCII order of their names, with upper case first. If both incomewx and
    // startdate are missing, the break leaves id at R.id.incomewx, and that name is the one
    // reported.
    missingId: {
      id = R.id.ImageView02;
      // findChildViewById searches below rootView. Its result is cast to the declared type on
      // assignment, so a view of the wrong class fails here with ClassCastException.
      ImageView ImageView02 = ViewBindings.findChildViewById(rootView, id);
      if (ImageView02 == null) {
        break missingId;
      }

      id = R.id.capchange;
      TextView capchange = ViewBindings.findChildViewById(rootView, id);
      if (capchange == null) {
        break missingId;
      }

      id = R.id.capitalcash;
      TextView capitalcash = ViewBindings.findChildViewById(rootView, id);
      if (capitalcash == null) {
        break missingId;
      }

      id = R.id.capitalwx;
      TextView capitalwx = ViewBindings.findChildViewById(rootView, id);
      if (capitalwx == null) {
        break missingId;
      }

      id = R.id.capitalzfb;
      TextView capitalzfb = ViewBindings.findChildViewById(rootView, id);
      if (capitalzfb == null) {
        break missingId;
      }

      id = R.id.enddate;
      DateTimeEdit enddate = ViewBindings.findChildViewById(rootView, id);
      if (enddate == null) {
        break missingId;
      }

      id = R.id.expendcash;
      TextView expendcash = ViewBindings.findChildViewById(rootView, id);
      if (expendcash == null) {
        break missingId;
      }

      id = R.id.expendtotal;
      TextView expendtotal = ViewBindings.findChildViewById(rootView, id);
      if (expendtotal == null) {
        break missingId;
      }

      id = R.id.expendwx;
      TextView expendwx = ViewBindings.findChildViewById(rootView, id);
      if (expendwx == null) {
        break missingId;
      }

      id = R.id.expendzfb;
      TextView expendzfb = ViewBindings.findChildViewById(rootView, id);
      if (expendzfb == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_45;
      Button fmsaasCtrl45 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl45 == null) {
        break missingId;
      }

      id = R.id.incomecash;
      TextView incomecash = ViewBindings.findChildViewById(rootView, id);
      if (incomecash == null) {
        break missingId;
      }

      id = R.id.incometotal;
      TextView incometotal = ViewBindings.findChildViewById(rootView, id);
      if (incometotal == null) {
        break missingId;
      }

      id = R.id.incomewx;
      TextView incomewx = ViewBindings.findChildViewById(rootView, id);
      if (incomewx == null) {
        break missingId;
      }

      id = R.id.incomezbf;
      TextView incomezbf = ViewBindings.findChildViewById(rootView, id);
      if (incomezbf == null) {
        break missingId;
      }

      id = R.id.lastcapital;
      TextView lastcapital = ViewBindings.findChildViewById(rootView, id);
      if (lastcapital == null) {
        break missingId;
      }

      id = R.id.startdate;
      DateTimeEdit startdate = ViewBindings.findChildViewById(rootView, id);
      if (startdate == null) {
        break missingId;
      }

      id = R.id.textView37;
      TextView textView37 = ViewBindings.findChildViewById(rootView, id);
      if (textView37 == null) {
        break missingId;
      }

      // This cast runs only after all eighteen lookups succeed. A root that is not a LinearLayout
      // throws ClassCastException at this point.
      return new ActivityReportBinding((LinearLayout) rootView, ImageView02, capchange, capitalcash,
          capitalwx, capitalzfb, enddate, expendcash, expendtotal, expendwx, expendzfb,
          fmsaasCtrl45, incomecash, incometotal, incomewx, incomezbf, lastcapital, startdate,
          textView37);
    }
    // Converts the remembered id into its resource name. A missing lastcapital yields a message
    // ending in "id/lastcapital". The local and the block label share a name without conflict,
    // since Java keeps them separate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
