/*
 * Binds the activity_vipactivity layout to twelve typed final fields so callers reach its child
 * views without repeated lookups. Both inflate methods end in bind, and a caller can also call
 * bind directly on a view it already holds. bind looks each id up under the root in a fixed order
 * and builds the instance only when every view is found; otherwise it throws a
 * NullPointerException naming the first missing id.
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
import cn.evvoto.uicomponent.DigitEdit;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

public final class ActivityVipactivityBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the root to LinearLayout, so a layout whose root is another
   * type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView TextView03;

  @NonNull
  public final DigitEdit amount;

  @NonNull
  public final Button button1;

  @NonNull
  public final Button button3;

  @NonNull
  public final SearchableSpinner chargeMethod;

  @NonNull
  public final CheckBox checkBox6;

  @NonNull
  public final CheckBox chkselall;

  @NonNull
  public final EditText passwd;

  @NonNull
  public final DigitEdit phone;

  @NonNull
  public final TextView unitname;

  @NonNull
  public final ListView vipList;

  @NonNull
  public final SearchableSpinner viplevel;

  /**
   * Private, so instances come only from bind, which has already checked each view for null.
   */
  private ActivityVipactivityBinding(@NonNull LinearLayout rootView, @NonNull TextView TextView03,
      @NonNull DigitEdit amount, @NonNull Button button1, @NonNull Button button3,
      @NonNull SearchableSpinner chargeMethod, @NonNull CheckBox checkBox6,
      @NonNull CheckBox chkselall, @NonNull EditText passwd, @NonNull DigitEdit phone,
      @NonNull TextView unitname, @NonNull ListView vipList, @NonNull SearchableSpinner viplevel) {
    this.rootView = rootView;
    this.TextView03 = TextView03;
    this.amount = amount;
    this.button1 = button1;
    this.button3 = button3;
    this.chargeMethod = chargeMethod;
    this.checkBox6 = checkBox6;
    this.chkselall = chkselall;
    this.passwd = passwd;
    this.phone = phone;
    this.unitname = unitname;
    this.vipList = vipList;
    this.viplevel = viplevel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVipactivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVipactivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching is requested, so inflate returns the layout
    // root rather than the parent, and the parent only supplies the root's layout params;
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_vipactivity, parent, false);
    // A true flag needs a non-null parent; with a null parent, addView throws NullPointerException
    // before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVipactivityBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error message.
    int id;
    // Lookups run in the order written and the first null stops the rest, so when several views
    // are absent only the earliest is reported, for example TextView03 before amount.
    missingId: {
      id = R.id.TextView03;
      // Null means no view below rootView has this id; a view with the id but of another class
      // fails instead on the implicit cast to TextView.
      TextView TextView03 = ViewBindings.findChildViewById(rootView, id);
      if (TextView03 == null) {
        break missingId;
      }

      id = R.id.amount;
      DigitEdit amount = ViewBindings.findChildViewById(rootView, id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.button1;
      Button button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button3;
      Button button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.charge_method;
      SearchableSpinner chargeMethod = ViewBindings.findChildViewById(rootView, id);
      if (chargeMethod == null) {
        break missingId;
      }

      id = R.id.checkBox6;
      CheckBox checkBox6 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox6 == null) {
        break missingId;
      }

      id = R.id.chkselall;
      CheckBox chkselall = ViewBindings.findChildViewById(rootView, id);
      if (chkselall == null) {
        break missingId;
      }

      id = R.id.passwd;
      EditText passwd = ViewBindings.findChildViewById(rootView, id);
      if (passwd == null) {
        break missingId;
      }

      id = R.id.phone;
      DigitEdit phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.unitname;
      TextView unitname = ViewBindings.findChildViewById(rootView, id);
      if (unitname == null) {
        break missingId;
      }

      id = R.id.vipList;
      ListView vipList = ViewBindings.findChildViewById(rootView, id);
      if (vipList == null) {
        break missingId;
      }

      id = R.id.viplevel;
      SearchableSpinner viplevel = ViewBindings.findChildViewById(rootView, id);
      if (viplevel == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned a view.
      return new ActivityVipactivityBinding((LinearLayout) rootView, TextView03, amount, button1,
          button3, chargeMethod, checkBox6, chkselall, passwd, phone, unitname, vipList, viplevel);
    }
    // id still holds the failed lookup's id, and getResourceName gives it in package:type/entry
    // form, so a missing amount view yields a message ending in id/amount.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
