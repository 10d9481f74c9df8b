/*
 * Binds the activity_vipmember layout to twenty-nine typed final fields, covering buttons, check
 * boxes, text inputs, spinners, a list and two nested LinearLayout containers. Every instance is
 * built by bind: inflate passes the new root to it, or a caller hands it an existing root, and
 * every id is resolved before the private constructor runs. If any id is absent, no instance is
 * made and a NullPointerException names that id. getRoot returns the same view that bind received,
 * cast to LinearLayout.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.uicomponent.DateTimeEdit;
import cn.evvoto.uicomponent.DigitEdit;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

public final class ActivityVipmemberBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which narrows the ViewBinding return type to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Several fields use the imported DigitEdit and DateTimeEdit types; bind assigns each lookup
   * result straight into a variable of that type, so the layout must declare a matching class for
   * these ids.
   */
  @NonNull
  public final DigitEdit addrate;

  @NonNull
  public final SearchableSpinner alldiscount;

  @NonNull
  public final Button btnsave;

  @NonNull
  public final Button button20;

  @NonNull
  public final Button button21;

  @NonNull
  public final CheckBox chkexpired;

  @NonNull
  public final CheckBox createchk;

  @NonNull
  public final DigitEdit createcod;

  /**
   * Looked up under R.id.fmsaas_ctrl_55, as limitCharge is under R.id.limit_charge, so changing
   * such an id in the layout means changing both the lookup in bind and every user of this field.
   */
  @NonNull
  public final Button fmsaasCtrl55;

  @NonNull
  public final Button fmsaasCtrl56;

  /**
   * frmcontent and frmgift are found like any other view, at any depth below the root, so a view
   * nested inside either container is still looked up directly from rootView.
   */
  @NonNull
  public final LinearLayout frmcontent;

  @NonNull
  public final LinearLayout frmgift;

  @NonNull
  public final ListView giftlist;

  @NonNull
  public final EditText giftname;

  @NonNull
  public final DigitEdit giftprice;

  /**
   * gifttime and spinner3 are typed as plain Spinner, while alldiscount and uptarget are typed as
   * SearchableSpinner; each view in the layout must be compatible with the type declared here.
   */
  @NonNull
  public final Spinner gifttime;

  @NonNull
  public final ImageButton imageButton;

  @NonNull
  public final CheckBox limitCharge;

  @NonNull
  public final CheckBox needbuy;

  @NonNull
  public final Button newviprule;

  @NonNull
  public final CheckBox regds;

  @NonNull
  public final EditText regurl;

  @NonNull
  public final Spinner spinner3;

  @NonNull
  public final TextView textView15;

  @NonNull
  public final TextView textView16;

  @NonNull
  public final CheckBox upchk;

  @NonNull
  public final DigitEdit upcod;

  @NonNull
  public final SearchableSpinner uptarget;

  @NonNull
  public final DateTimeEdit validdate;

  /**
   * Private, so every instance passes through bind, which ensures none of the twenty-nine
   * arguments is null.
   */
  private ActivityVipmemberBinding(@NonNull LinearLayout rootView, @NonNull DigitEdit addrate,
      @NonNull SearchableSpinner alldiscount, @NonNull Button btnsave, @NonNull Button button20,
      @NonNull Button button21, @NonNull CheckBox chkexpired, @NonNull CheckBox createchk,
      @NonNull DigitEdit createcod, @NonNull Button fmsaasCtrl55, @NonNull Button fmsaasCtrl56,
      @NonNull LinearLayout frmcontent, @NonNull LinearLayout frmgift, @NonNull ListView giftlist,
      @NonNull EditText giftname, @NonNull DigitEdit giftprice, @NonNull Spinner gifttime,
      @NonNull ImageButton imageButton, @NonNull CheckBox limitCharge, @NonNull CheckBox needbuy,
      @NonNull Button newviprule, @NonNull CheckBox regds, @NonNull EditText regurl,
      @NonNull Spinner spinner3, @NonNull TextView textView15, @NonNull TextView textView16,
      @NonNull CheckBox upchk, @NonNull DigitEdit upcod, @NonNull SearchableSpinner uptarget,
      @NonNull DateTimeEdit validdate) {
    this.rootView = rootView;
    this.addrate = addrate;
    this.alldiscount = alldiscount;
    this.btnsave = btnsave;
    this.button20 = button20;
    this.button21 = button21;
    this.chkexpired = chkexpired;
    this.createchk = createchk;
    this.createcod = createcod;
    this.fmsaasCtrl55 = fmsaasCtrl55;
    this.fmsaasCtrl56 = fmsaasCtrl56;
    this.frmcontent = frmcontent;
    this.frmgift = frmgift;
    this.giftlist = giftlist;
    this.giftname = giftname;
    this.giftprice = giftprice;
    this.gifttime = gifttime;
    this.imageButton = imageButton;
    this.limitCharge = limitCharge;
    this.needbuy = needbuy;
    this.newviprule = newviprule;
    this.regds = regds;
    this.regurl = regurl;
    this.spinner3 = spinner3;
    this.textView15 = textView15;
    this.textView16 = textView16;
    this.upchk = upchk;
    this.upcod = upcod;
    this.uptarget = uptarget;
    this.validdate = validdate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVipmemberBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the root gets no parent-derived layout params
    // until a caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVipmemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so inflate returns the layout root itself; with true it
    // would return the parent, and the cast in bind and getRoot would see the parent instead.
    View root = inflater.inflate(R.layout.activity_vipmember, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // The binding is built after attaching, so if a lookup fails, the exception is thrown while
    // the root is already inside the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityVipmemberBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error message.
    int id;
    // The first null stops all later lookups; with both upchk and validdate absent, only upchk is
    // reported because it is checked first.
    missingId: {
      id = R.id.addrate;
      // Null means no view below rootView carries this id; a wrong view class fails on the cast
      // instead.
      DigitEdit addrate = ViewBindings.findChildViewById(rootView, id);
      if (addrate == null) {
        break missingId;
      }

      id = R.id.alldiscount;
      SearchableSpinner alldiscount = ViewBindings.findChildViewById(rootView, id);
      if (alldiscount == null) {
        break missingId;
      }

      id = R.id.btnsave;
      Button btnsave = ViewBindings.findChildViewById(rootView, id);
      if (btnsave == null) {
        break missingId;
      }

      id = R.id.button20;
      Button button20 = ViewBindings.findChildViewById(rootView, id);
      if (button20 == null) {
        break missingId;
      }

      id = R.id.button21;
      Button button21 = ViewBindings.findChildViewById(rootView, id);
      if (button21 == null) {
        break missingId;
      }

      id = R.id.chkexpired;
      CheckBox chkexpired = ViewBindings.findChildViewById(rootView, id);
      if (chkexpired == null) {
        break missingId;
      }

      id = R.id.createchk;
      CheckBox createchk = ViewBindings.findChildViewById(rootView, id);
      if (createchk == null) {
        break missingId;
      }

      id = R.id.createcod;
      DigitEdit createcod = ViewBindings.findChildViewById(rootView, id);
      if (createcod == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_55;
      Button fmsaasCtrl55 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl55 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_56;
      Button fmsaasCtrl56 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl56 == null) {
        break missingId;
      }

      id = R.id.frmcontent;
      LinearLayout frmcontent = ViewBindings.findChildViewById(rootView, id);
      if (frmcontent == null) {
        break missingId;
      }

      id = R.id.frmgift;
      LinearLayout frmgift = ViewBindings.findChildViewById(rootView, id);
      if (frmgift == null) {
        break missingId;
      }

      id = R.id.giftlist;
      ListView giftlist = ViewBindings.findChildViewById(rootView, id);
      if (giftlist == null) {
        break missingId;
      }

      id = R.id.giftname;
      EditText giftname = ViewBindings.findChildViewById(rootView, id);
      if (giftname == null) {
        break missingId;
      }

      id = R.id.giftprice;
      DigitEdit giftprice = ViewBindings.findChildViewById(rootView, id);
      if (giftprice == null) {
        break missingId;
      }

      id = R.id.gifttime;
      Spinner gifttime = ViewBindings.findChildViewById(rootView, id);
      if (gifttime == null) {
        break missingId;
      }

      id = R.id.imageButton;
      ImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.limit_charge;
      CheckBox limitCharge = ViewBindings.findChildViewById(rootView, id);
      if (limitCharge == null) {
        break missingId;
      }

      id = R.id.needbuy;
      CheckBox needbuy = ViewBindings.findChildViewById(rootView, id);
      if (needbuy == null) {
        break missingId;
      }

      id = R.id.newviprule;
      Button newviprule = ViewBindings.findChildViewById(rootView, id);
      if (newviprule == null) {
        break missingId;
      }

      id = R.id.regds;
      CheckBox regds = ViewBindings.findChildViewById(rootView, id);
      if (regds == null) {
        break missingId;
      }

      id = R.id.regurl;
      EditText regurl = ViewBindings.findChildViewById(rootView, id);
      if (regurl == null) {
        break missingId;
      }

      id = R.id.spinner3;
      Spinner spinner3 = ViewBindings.findChildViewById(rootView, id);
      if (spinner3 == null) {
        break missingId;
      }

      id = R.id.textView15;
      TextView textView15 = ViewBindings.findChildViewById(rootView, id);
      if (textView15 == null) {
        break missingId;
      }

      id = R.id.textView16;
      TextView textView16 = ViewBindings.findChildViewById(rootView, id);
      if (textView16 == null) {
        break missingId;
      }

      id = R.id.upchk;
      CheckBox upchk = ViewBindings.findChildViewById(rootView, id);
      if (upchk == null) {
        break missingId;
      }

      id = R.id.upcod;
      DigitEdit upcod = ViewBindings.findChildViewById(rootView, id);
      if (upcod == null) {
        break missingId;
      }

      id = R.id.uptarget;
      SearchableSpinner uptarget = ViewBindings.findChildViewById(rootView, id);
      if (uptarget == null) {
        break missingId;
      }

      id = R.id.validdate;
      DateTimeEdit validdate = ViewBindings.findChildViewById(rootView, id);
      if (validdate == null) {
        break missingId;
      }

      // By this point every local is non-null; the cast requires the layout root to be a
      // LinearLayout and throws ClassCastException otherwise.
      return new ActivityVipmemberBinding((LinearLayout) rootView, addrate, alldiscount, btnsave,
          button20, button21, chkexpired, createchk, createcod, fmsaasCtrl55, fmsaasCtrl56,
          frmcontent, frmgift, giftlist, giftname, giftprice, gifttime, imageButton, limitCharge,
          needbuy, newviprule, regds, regurl, spinner3, textView15, textView16, upchk, upcod,
          uptarget, validdate);
    }
    // id still holds the failed lookup's id, rendered in package:type/entry form, so a missing
    // giftlist yields a message ending in id/giftlist.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as NullPointerException, and no partially filled binding is ever
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
