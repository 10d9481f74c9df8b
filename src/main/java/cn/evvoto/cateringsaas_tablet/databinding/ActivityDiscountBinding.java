/*
 * Holds typed references to every view of the activity_discount layout that carries an id, under a
 * LinearLayout root. inflate builds the tree and hands its root to bind, which looks up each child
 * by id in a fixed order. bind passes the results to the private constructor only when none is
 * null; otherwise it throws a NullPointerException naming the first id not found, so a caller
 * never sees a partly filled binding. After construction the references never change, and the view
 * state is read and written directly through the public final fields.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.uicomponent.DateTimeEdit;
import cn.evvoto.uicomponent.DigitEdit;

import com.toptoche.searchablespinnerlibrary.SearchableEditText;

public final class ActivityDiscountBinding implements ViewBinding {
  /**
   * The view bind was called with, kept as a LinearLayout because bind casts it before
   * construction; getRoot hands back this exact object.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Non-null for the life of the binding, as is each field below, because bind rejects any null
   * lookup result before reaching the constructor.
   */
  @NonNull
  public final CheckBox allbranch;

  @NonNull
  public final SearchableEditText allcategory;

  @NonNull
  public final CheckBox anyuse;

  @NonNull
  public final Button btnsave;

  @NonNull
  public final CheckBox chkcnt;

  @NonNull
  public final TextView chktrim;

  @NonNull
  public final TextView disunit;

  @NonNull
  public final DigitEdit edtcnt;

  @NonNull
  public final DigitEdit edtcod;

  @NonNull
  public final DigitEdit edtdays;

  @NonNull
  public final DigitEdit edtmax;

  @NonNull
  public final DigitEdit edtmin;

  @NonNull
  public final DateTimeEdit enddate;

  @NonNull
  public final Button fmsaasCtrl13;

  @NonNull
  public final Button fmsaasCtrl14;

  @NonNull
  public final Button fmsaasCtrl15;

  @NonNull
  public final LinearLayout frmcontent;

  /**
   * layout1 to layout17 are separate LinearLayouts, distinct from rootView, each found under
   * rootView by its own id.
   */
  @NonNull
  public final LinearLayout layout1;

  @NonNull
  public final LinearLayout layout10;

  @NonNull
  public final LinearLayout layout11;

  @NonNull
  public final LinearLayout layout12;

  @NonNull
  public final LinearLayout layout13;

  @NonNull
  public final LinearLayout layout14;

  @NonNull
  public final LinearLayout layout15;

  @NonNull
  public final LinearLayout layout16;

  @NonNull
  public final LinearLayout layout17;

  @NonNull
  public final LinearLayout layout2;

  @NonNull
  public final LinearLayout layout3;

  @NonNull
  public final LinearLayout layout4;

  @NonNull
  public final LinearLayout layout5;

  @NonNull
  public final LinearLayout layout6;

  @NonNull
  public final LinearLayout layout7;

  @NonNull
  public final LinearLayout layout8;

  @NonNull
  public final LinearLayout layout9;

  @NonNull
  public final Button newrule;

  @NonNull
  public final CheckBox resetRulecount;

  @NonNull
  public final CheckBox ruleCanbuy;

  @NonNull
  public final TextView ruleContent;

  @NonNull
  public final CheckBox ruleCycbuy;

  @NonNull
  public final DigitEdit ruleNumlimit;

  @NonNull
  public final DigitEdit rulePrice;

  @NonNull
  public final DigitEdit ruleScopelimit;

  @NonNull
  public final DigitEdit ruleSettlementprice;

  @NonNull
  public final Spinner saletype;

  @NonNull
  public final Spinner spinner3;

  @NonNull
  public final DateTimeEdit startdate;

  /**
   * Private, so bind is the only path to an instance and every argument has already been checked
   * against null.
   */
  private ActivityDiscountBinding(@NonNull LinearLayout rootView, @NonNull CheckBox allbranch,
      @NonNull SearchableEditText allcategory, @NonNull CheckBox anyuse, @NonNull Button btnsave,
      @NonNull CheckBox chkcnt, @NonNull TextView chktrim, @NonNull TextView disunit,
      @NonNull DigitEdit edtcnt, @NonNull DigitEdit edtcod, @NonNull DigitEdit edtdays,
      @NonNull DigitEdit edtmax, @NonNull DigitEdit edtmin, @NonNull DateTimeEdit enddate,
      @NonNull Button fmsaasCtrl13, @NonNull Button fmsaasCtrl14, @NonNull Button fmsaasCtrl15,
      @NonNull LinearLayout frmcontent, @NonNull LinearLayout layout1,
      @NonNull LinearLayout layout10, @NonNull LinearLayout layout11, @NonNull LinearLayout layout12,
      @NonNull LinearLayout layout13, @NonNull LinearLayout layout14, @NonNull LinearLayout layout15,
      @NonNull LinearLayout layout16, @NonNull LinearLayout layout17, @NonNull LinearLayout layout2,
      @NonNull LinearLayout layout3, @NonNull LinearLayout layout4, @NonNull LinearLayout layout5,
      @NonNull LinearLayout layout6, @NonNull LinearLayout layout7, @NonNull LinearLayout layout8,
      @NonNull LinearLayout layout9, @NonNull Button newrule, @NonNull CheckBox resetRulecount,
      @NonNull CheckBox ruleCanbuy, @NonNull TextView ruleContent, @NonNull CheckBox ruleCycbuy,
      @NonNull DigitEdit ruleNumlimit, @NonNull DigitEdit rulePrice,
      @NonNull DigitEdit ruleScopelimit, @NonNull DigitEdit ruleSettlementprice,
      @NonNull Spinner saletype, @NonNull Spinner spinner3, @NonNull DateTimeEdit startdate) {
    // The assignments only store references; no view is read or modified while the binding is
    // built.
    this.rootView = rootView;
    this.allbranch = allbranch;
    this.allcategory = allcategory;
    this.anyuse = anyuse;
    this.btnsave = btnsave;
    this.chkcnt = chkcnt;
    this.chktrim = chktrim;
    this.disunit = disunit;
    this.edtcnt = edtcnt;
    this.edtcod = edtcod;
    this.edtdays = edtdays;
    this.edtmax = edtmax;
    this.edtmin = edtmin;
    this.enddate = enddate;
    this.fmsaasCtrl13 = fmsaasCtrl13;
    this.fmsaasCtrl14 = fmsaasCtrl14;
    this.fmsaasCtrl15 = fmsaasCtrl15;
    this.frmcontent = frmcontent;
    this.layout1 = layout1;
    this.layout10 = layout10;
    this.layout11 = layout11;
    this.layout12 = layout12;
    this.layout13 = layout13;
    this.layout14 = layout14;
    this.layout15 = layout15;
    this.layout16 = layout16;
    this.layout17 = layout17;
    this.layout2 = layout2;
    this.layout3 = layout3;
    this.layout4 = layout4;
    this.layout5 = layout5;
    this.layout6 = layout6;
    this.layout7 = layout7;
    this.layout8 = layout8;
    this.layout9 = layout9;
    this.newrule = newrule;
    this.resetRulecount = resetRulecount;
    this.ruleCanbuy = ruleCanbuy;
    this.ruleContent = ruleContent;
    this.ruleCycbuy = ruleCycbuy;
    this.ruleNumlimit = ruleNumlimit;
    this.rulePrice = rulePrice;
    this.ruleScopelimit = ruleScopelimit;
    this.ruleSettlementprice = ruleSettlementprice;
    this.saletype = saletype;
    this.spinner3 = spinner3;
    this.startdate = startdate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the layout's own root even when inflate attached it to a parent, never the parent
    // itself.
    return rootView;
  }

  @NonNull
  public static ActivityDiscountBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with no attaching, so the root gets no layout parameters from a
    // container and stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent false a non-null parent only shapes the root's layout parameters and is
   * otherwise left untouched.
   */
  @NonNull
  public static ActivityDiscountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the layout root rather than
    // parent, which is what bind and the LinearLayout cast need. Attaching, when asked for, is
    // done separately below.
    View root = inflater.inflate(R.layout.activity_discount, parent, false);
    if (attachToParent) {
      // Runs before bind, so the binding is built from a view already inside parent's hierarchy.
      // parent must be non-null whenever attachToParent is true, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDiscountBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each break skips the constructor call and lands on the shared error path after the block; id
    // is set before every lookup, so on that path it always names the view just searched for.
    missingId: {
      id = R.id.allbranch;
      // allbranch is checked first, so a root that contains none of these ids is reported as
      // missing allbranch.
      CheckBox allbranch = ViewBindings.findChildViewById(rootView, id);
      if (allbranch == null) {
        break missingId;
      }

      id = R.id.allcategory;
      SearchableEditText allcategory = ViewBindings.findChildViewById(rootView, id);
      if (allcategory == null) {
        break missingId;
      }

      id = R.id.anyuse;
      CheckBox anyuse = ViewBindings.findChildViewById(rootView, id);
      if (anyuse == null) {
        break missingId;
      }

      id = R.id.btnsave;
      Button btnsave = ViewBindings.findChildViewById(rootView, id);
      if (btnsave == null) {
        break missingId;
      }

      id = R.id.chkcnt;
      CheckBox chkcnt = ViewBindings.findChildViewById(rootView, id);
      if (chkcnt == null) {
        break missingId;
      }

      id = R.id.chktrim;
      TextView chktrim = ViewBindings.findChildViewById(rootView, id);
      if (chktrim == null) {
        break missingId;
      }

      id = R.id.disunit;
      TextView disunit = ViewBindings.findChildViewById(rootView, id);
      if (disunit == null) {
        break missingId;
      }

      id = R.id.edtcnt;
      // findChildViewById is generic and the declared variable type decides the cast, so a view
      // with this id but of another class fails with ClassCastException on this line rather than
      // reaching the null check.
      DigitEdit edtcnt = ViewBindings.findChildViewById(rootView, id);
      if (edtcnt == null) {
        break missingId;
      }

      id = R.id.edtcod;
      DigitEdit edtcod = ViewBindings.findChildViewById(rootView, id);
      if (edtcod == null) {
        break missingId;
      }

      id = R.id.edtdays;
      DigitEdit edtdays = ViewBindings.findChildViewById(rootView, id);
      if (edtdays == null) {
        break missingId;
      }

      id = R.id.edtmax;
      DigitEdit edtmax = ViewBindings.findChildViewById(rootView, id);
      if (edtmax == null) {
        break missingId;
      }

      id = R.id.edtmin;
      DigitEdit edtmin = ViewBindings.findChildViewById(rootView, id);
      if (edtmin == null) {
        break missingId;
      }

      id = R.id.enddate;
      DateTimeEdit enddate = ViewBindings.findChildViewById(rootView, id);
      if (enddate == null) {
        break missingId;
      }

      // The field spelling differs from the id: fmsaas_ctrl_13 is stored in fmsaasCtrl13, and the
      // reset_rulecount and rule_* ids below map to camelCase fields the same way.
      id = R.id.fmsaas_ctrl_13;
      Button fmsaasCtrl13 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl13 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_14;
      Button fmsaasCtrl14 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl14 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_15;
      Button fmsaasCtrl15 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl15 == null) {
        break missingId;
      }

      id = R.id.frmcontent;
      LinearLayout frmcontent = ViewBindings.findChildViewById(rootView, id);
      if (frmcontent == null) {
        break missingId;
      }

      // The order is by id text, not by number: layout10 through layout17 are checked before
      // layout2, so if both layout10 and layout2 were missing the message would name layout10.
      id = R.id.layout1;
      LinearLayout layout1 = ViewBindings.findChildViewById(rootView, id);
      if (layout1 == null) {
        break missingId;
      }

      id = R.id.layout10;
      LinearLayout layout10 = ViewBindings.findChildViewById(rootView, id);
      if (layout10 == null) {
        break missingId;
      }

      id = R.id.layout11;
      LinearLayout layout11 = ViewBindings.findChildViewById(rootView, id);
      if (layout11 == null) {
        break missingId;
      }

      id = R.id.layout12;
      LinearLayout layout12 = ViewBindings.findChildViewById(rootView, id);
      if (layout12 == null) {
        break missingId;
      }

      id = R.id.layout13;
      LinearLayout layout13 = ViewBindings.findChildViewById(rootView, id);
      if (layout13 == null) {
        break missingId;
      }

      id = R.id.layout14;
      LinearLayout layout14 = ViewBindings.findChildViewById(rootView, id);
      if (layout14 == null) {
        break missingId;
      }

      id = R.id.layout15;
      LinearLayout layout15 = ViewBindings.findChildViewById(rootView, id);
      if (layout15 == null) {
        break missingId;
      }

      id = R.id.layout16;
      LinearLayout layout16 = ViewBindings.findChildViewById(rootView, id);
      if (layout16 == null) {
        break missingId;
      }

      id = R.id.layout17;
      LinearLayout layout17 = ViewBindings.findChildViewById(rootView, id);
      if (layout17 == null) {
        break missingId;
      }

      id = R.id.layout2;
      LinearLayout layout2 = ViewBindings.findChildViewById(rootView, id);
      if (layout2 == null) {
        break missingId;
      }

      id = R.id.layout3;
      LinearLayout layout3 = ViewBindings.findChildViewById(rootView, id);
      if (layout3 == null) {
        break missingId;
      }

      id = R.id.layout4;
      LinearLayout layout4 = ViewBindings.findChildViewById(rootView, id);
      if (layout4 == null) {
        break missingId;
      }

      id = R.id.layout5;
      LinearLayout layout5 = ViewBindings.findChildViewById(rootView, id);
      if (layout5 == null) {
        break missingId;
      }

      id = R.id.layout6;
      LinearLayout layout6 = ViewBindings.findChildViewById(rootView, id);
      if (layout6 == null) {
        break missingId;
      }

      id = R.id.layout7;
      LinearLayout layout7 = ViewBindings.findChildViewById(rootView, id);
      if (layout7 == null) {
        break missingId;
      }

      id = R.id.layout8;
      LinearLayout layout8 = ViewBindings.findChildViewById(rootView, id);
      if (layout8 == null) {
        break missingId;
      }

      id = R.id.layout9;
      LinearLayout layout9 = ViewBindings.findChildViewById(rootView, id);
      if (layout9 == null) {
        break missingId;
      }

      id = R.id.newrule;
      Button newrule = ViewBindings.findChildViewById(rootView, id);
      if (newrule == null) {
        break missingId;
      }

      id = R.id.reset_rulecount;
      CheckBox resetRulecount = ViewBindings.findChildViewById(rootView, id);
      if (resetRulecount == null) {
        break missingId;
      }

      id = R.id.rule_canbuy;
      CheckBox ruleCanbuy = ViewBindings.findChildViewById(rootView, id);
      if (ruleCanbuy == null) {
        break missingId;
      }

      id = R.id.rule_content;
      TextView ruleContent = ViewBindings.findChildViewById(rootView, id);
      if (ruleContent == null) {
        break missingId;
      }

      id = R.id.rule_cycbuy;
      CheckBox ruleCycbuy = ViewBindings.findChildViewById(rootView, id);
      if (ruleCycbuy == null) {
        break missingId;
      }

      id = R.id.rule_numlimit;
      DigitEdit ruleNumlimit = ViewBindings.findChildViewById(rootView, id);
      if (ruleNumlimit == null) {
        break missingId;
      }

      id = R.id.rule_price;
      DigitEdit rulePrice = ViewBindings.findChildViewById(rootView, id);
      if (rulePrice == null) {
        break missingId;
      }

      id = R.id.rule_scopelimit;
      DigitEdit ruleScopelimit = ViewBindings.findChildViewById(rootView, id);
      if (ruleScopelimit == null) {
        break missingId;
      }

      id = R.id.rule_settlementprice;
      DigitEdit ruleSettlementprice = ViewBindings.findChildViewById(rootView, id);
      if (ruleSettlementprice == null) {
        break missingId;
      }

      id = R.id.saletype;
      Spinner saletype = ViewBindings.findChildViewById(rootView, id);
      if (saletype == null) {
        break missingId;
      }

      id = R.id.spinner3;
      Spinner spinner3 = ViewBindings.findChildViewById(rootView, id);
      if (spinner3 == null) {
        break missingId;
      }

      // startdate is the last lookup; once it passes, every argument the constructor needs is
      // non-null.
      id = R.id.startdate;
      DateTimeEdit startdate = ViewBindings.findChildViewById(rootView, id);
      if (startdate == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout. Arguments follow the
      // constructor's parameter order, which matches the lookup order, so a new view must be added
      // consistently to the fields, parameters, assignments, lookups and this call.
      return new ActivityDiscountBinding((LinearLayout) rootView, allbranch, allcategory, anyuse,
          btnsave, chkcnt, chktrim, disunit, edtcnt, edtcod, edtdays, edtmax, edtmin, enddate,
          fmsaasCtrl13, fmsaasCtrl14, fmsaasCtrl15, frmcontent, layout1, layout10, layout11,
          layout12, layout13, layout14, layout15, layout16, layout17, layout2, layout3, layout4,
          layout5, layout6, layout7, layout8, layout9, newrule, resetRulecount, ruleCanbuy,
          ruleContent, ruleCycbuy, ruleNumlimit, rulePrice, ruleScopelimit, ruleSettlementprice,
          saletype, spinner3, startdate);
    }
    // Reached only through a break, so id holds the first view found missing. getResourceName
    // gives the full package:type/entry form. For example, the message becomes "Missing required
    // view with ID: cn.evvoto.cateringsaas_tablet:id/layout10".
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is returned on this path. The failure surfaces as a NullPointerException, so a
    // caller that wants to recover from a layout without one of these ids has to catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
