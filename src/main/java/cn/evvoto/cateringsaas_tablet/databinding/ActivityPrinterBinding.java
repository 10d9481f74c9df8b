/*
 * Binds the activity_printer layout, giving callers typed references to its buttons, check boxes,
 * DigitEdit fields, text labels, list and nested LinearLayout sections. Either inflate overload
 * builds the view tree and passes its root to bind. Bind looks up each required child by id in a
 * fixed order, then hands every reference to the private constructor. The root view is bound
 * twice, once as rootView for getRoot and once as the prtRoot field, so both refer to the same
 * object. A missing child stops binding with a NullPointerException naming the first absent id,
 * and a root that is not a LinearLayout fails its cast, so no instance ever has an unset field.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.uicomponent.DigitEdit;

/**
 * All fields are final and marked non-null; bind keeps that promise by refusing to construct until
 * every lookup has succeeded.
 */
public final class ActivityPrinterBinding implements ViewBinding {
  /**
   * Returned by getRoot; the constructor receives this same object a second time for prtRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button Button14;

  @NonNull
  public final TextView TextView03;

  @NonNull
  public final LinearLayout bottomui;

  @NonNull
  public final TextView branceName;

  @NonNull
  public final Button btnPay;

  @NonNull
  public final Button button1;

  @NonNull
  public final Button button15;

  @NonNull
  public final Button button16;

  @NonNull
  public final Button button2;

  @NonNull
  public final TextView cashnum;

  @NonNull
  public final LinearLayout cashpad;

  @NonNull
  public final CheckBox ckcash;

  @NonNull
  public final CheckBox ckwx;

  @NonNull
  public final CheckBox ckzfb;

  @NonNull
  public final TextView consumetotal;

  @NonNull
  public final ListView disheslist;

  @NonNull
  public final Button disrule;

  /**
   * The three DigitEdit fields are bound by id like the other views, and each lookup result is
   * cast to DigitEdit, so the layout must declare that class under these ids.
   */
  @NonNull
  public final DigitEdit edcash;

  @NonNull
  public final DigitEdit edwx;

  @NonNull
  public final DigitEdit edzfb;

  /**
   * The numbered fields keep the lexical order of their ids, so 10, 11 and 12 sit between 1 and 2.
   */
  @NonNull
  public final Button fmsaasCtrl;

  @NonNull
  public final Button fmsaasCtrl1;

  @NonNull
  public final Button fmsaasCtrl10;

  @NonNull
  public final Button fmsaasCtrl11;

  @NonNull
  public final Button fmsaasCtrl12;

  @NonNull
  public final Button fmsaasCtrl2;

  @NonNull
  public final Button fmsaasCtrl3;

  /**
   * Unlike its numbered neighbours this one is an ImageView, not a Button, so code that handles
   * the fmsaasCtrl fields as a group cannot treat it as a Button.
   */
  @NonNull
  public final ImageView fmsaasCtrl39;

  @NonNull
  public final Button fmsaasCtrl4;

  @NonNull
  public final Button fmsaasCtrl5;

  @NonNull
  public final Button fmsaasCtrl6;

  @NonNull
  public final Button fmsaasCtrl7;

  @NonNull
  public final Button fmsaasCtrl8;

  @NonNull
  public final Button fmsaasCtrl9;

  @NonNull
  public final TextView lbldate;

  @NonNull
  public final LinearLayout orderinfo;

  @NonNull
  public final LinearLayout payfrm;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView pricetotal;

  /**
   * Not found by a child lookup: it is the view passed to bind, so prtRoot and getRoot() are the
   * same object for every instance.
   */
  @NonNull
  public final LinearLayout prtRoot;

  @NonNull
  public final LinearLayout prtctl;

  @NonNull
  public final TextView retreapnum;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView14;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final LinearLayout topui;

  @NonNull
  public final TextView worker;

  /**
   * Private, so bind is the only way to get an instance; arguments are stored as given, without
   * checks, because bind has already rejected nulls.
   */
  private ActivityPrinterBinding(@NonNull LinearLayout rootView, @NonNull Button Button14,
      @NonNull TextView TextView03, @NonNull LinearLayout bottomui, @NonNull TextView branceName,
      @NonNull Button btnPay, @NonNull Button button1, @NonNull Button button15,
      @NonNull Button button16, @NonNull Button button2, @NonNull TextView cashnum,
      @NonNull LinearLayout cashpad, @NonNull CheckBox ckcash, @NonNull CheckBox ckwx,
      @NonNull CheckBox ckzfb, @NonNull TextView consumetotal, @NonNull ListView disheslist,
      @NonNull Button disrule, @NonNull DigitEdit edcash, @NonNull DigitEdit edwx,
      @NonNull DigitEdit edzfb, @NonNull Button fmsaasCtrl, @NonNull Button fmsaasCtrl1,
      @NonNull Button fmsaasCtrl10, @NonNull Button fmsaasCtrl11, @NonNull Button fmsaasCtrl12,
      @NonNull Button fmsaasCtrl2, @NonNull Button fmsaasCtrl3, @NonNull ImageView fmsaasCtrl39,
      @NonNull Button fmsaasCtrl4, @NonNull Button fmsaasCtrl5, @NonNull Button fmsaasCtrl6,
      @NonNull Button fmsaasCtrl7, @NonNull Button fmsaasCtrl8, @NonNull Button fmsaasCtrl9,
      @NonNull TextView lbldate, @NonNull LinearLayout orderinfo, @NonNull LinearLayout payfrm,
      @NonNull TextView price, @NonNull TextView pricetotal, @NonNull LinearLayout prtRoot,
      @NonNull LinearLayout prtctl, @NonNull TextView retreapnum, @NonNull TextView textView1,
      @NonNull TextView textView14, @NonNull TextView textView7, @NonNull LinearLayout topui,
      @NonNull TextView worker) {
    this.rootView = rootView;
    this.Button14 = Button14;
    this.TextView03 = TextView03;
    this.bottomui = bottomui;
    this.branceName = branceName;
    this.btnPay = btnPay;
    this.button1 = button1;
    this.button15 = button15;
    this.button16 = button16;
    this.button2 = button2;
    this.cashnum = cashnum;
    this.cashpad = cashpad;
    this.ckcash = ckcash;
    this.ckwx = ckwx;
    this.ckzfb = ckzfb;
    this.consumetotal = consumetotal;
    this.disheslist = disheslist;
    this.disrule = disrule;
    this.edcash = edcash;
    this.edwx = edwx;
    this.edzfb = edzfb;
    this.fmsaasCtrl = fmsaasCtrl;
    this.fmsaasCtrl1 = fmsaasCtrl1;
    this.fmsaasCtrl10 = fmsaasCtrl10;
    this.fmsaasCtrl11 = fmsaasCtrl11;
    this.fmsaasCtrl12 = fmsaasCtrl12;
    this.fmsaasCtrl2 = fmsaasCtrl2;
    this.fmsaasCtrl3 = fmsaasCtrl3;
    this.fmsaasCtrl39 = fmsaasCtrl39;
    this.fmsaasCtrl4 = fmsaasCtrl4;
    this.fmsaasCtrl5 = fmsaasCtrl5;
    this.fmsaasCtrl6 = fmsaasCtrl6;
    this.fmsaasCtrl7 = fmsaasCtrl7;
    this.fmsaasCtrl8 = fmsaasCtrl8;
    this.fmsaasCtrl9 = fmsaasCtrl9;
    this.lbldate = lbldate;
    this.orderinfo = orderinfo;
    this.payfrm = payfrm;
    this.price = price;
    this.pricetotal = pricetotal;
    this.prtRoot = prtRoot;
    this.prtctl = prtctl;
    this.retreapnum = retreapnum;
    this.textView1 = textView1;
    this.textView14 = textView14;
    this.textView7 = textView7;
    this.topui = topui;
    this.worker = worker;
  }

  /**
   * Declared to return LinearLayout rather than View, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and no attachment, so the root's layout
   * params from the layout file have no parent to be generated against.
   */
  @NonNull
  public static ActivityPrinterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrinterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the layout root itself; attaching
    // afterwards with addView gives the same tree while bind still receives that root.
    View root = inflater.inflate(R.layout.activity_printer, parent, false);
    // A true attachToParent with a null parent fails at addView, so callers that attach must
    // supply the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree, not only one from inflate, as long as it has a LinearLayout root and
   * carries every id looked up below.
   */
  @NonNull
  public static ActivityPrinterBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block so its id can be reported.
    int id;
    // Each lookup writes its id into id before searching, so when a check breaks out, id holds
    // exactly the one that failed and later lookups are skipped. For example, with Button14 and
    // TextView03 present but bottomui absent, the exception names bottomui even if worker is
    // missing too.
    missingId: {
      // Lookups run in ASCII order of field name, so capitalised Button14 and TextView03 come
      // first and prtRoot sits between pricetotal and prtctl; that order decides which id is
      // reported when several are missing.
      id = R.id.Button14;
      // findChildViewById returns a generic type, so the assignment casts; a view of a different
      // class under this id throws ClassCastException here rather than breaking out.
      Button Button14 = ViewBindings.findChildViewById(rootView, id);
      if (Button14 == null) {
        break missingId;
      }

      id = R.id.TextView03;
      TextView TextView03 = ViewBindings.findChildViewById(rootView, id);
      if (TextView03 == null) {
        break missingId;
      }

      id = R.id.bottomui;
      LinearLayout bottomui = ViewBindings.findChildViewById(rootView, id);
      if (bottomui == null) {
        break missingId;
      }

      id = R.id.branceName;
      TextView branceName = ViewBindings.findChildViewById(rootView, id);
      if (branceName == null) {
        break missingId;
      }

      id = R.id.btnPay;
      Button btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.button1;
      Button button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button15;
      Button button15 = ViewBindings.findChildViewById(rootView, id);
      if (button15 == null) {
        break missingId;
      }

      id = R.id.button16;
      Button button16 = ViewBindings.findChildViewById(rootView, id);
      if (button16 == null) {
        break missingId;
      }

      id = R.id.button2;
      Button button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.cashnum;
      TextView cashnum = ViewBindings.findChildViewById(rootView, id);
      if (cashnum == null) {
        break missingId;
      }

      id = R.id.cashpad;
      LinearLayout cashpad = ViewBindings.findChildViewById(rootView, id);
      if (cashpad == null) {
        break missingId;
      }

      id = R.id.ckcash;
      CheckBox ckcash = ViewBindings.findChildViewById(rootView, id);
      if (ckcash == null) {
        break missingId;
      }

      id = R.id.ckwx;
      CheckBox ckwx = ViewBindings.findChildViewById(rootView, id);
      if (ckwx == null) {
        break missingId;
      }

      id = R.id.ckzfb;
      CheckBox ckzfb = ViewBindings.findChildViewById(rootView, id);
      if (ckzfb == null) {
        break missingId;
      }

      id = R.id.consumetotal;
      TextView consumetotal = ViewBindings.findChildViewById(rootView, id);
      if (consumetotal == null) {
        break missingId;
      }

      id = R.id.disheslist;
      ListView disheslist = ViewBindings.findChildViewById(rootView, id);
      if (disheslist == null) {
        break missingId;
      }

      id = R.id.disrule;
      Button disrule = ViewBindings.findChildViewById(rootView, id);
      if (disrule == null) {
        break missingId;
      }

      id = R.id.edcash;
      DigitEdit edcash = ViewBindings.findChildViewById(rootView, id);
      if (edcash == null) {
        break missingId;
      }

      id = R.id.edwx;
      DigitEdit edwx = ViewBindings.findChildViewById(rootView, id);
      if (edwx == null) {
        break missingId;
      }

      id = R.id.edzfb;
      DigitEdit edzfb = ViewBindings.findChildViewById(rootView, id);
      if (edzfb == null) {
        break missingId;
      }

      // Resource ids keep their underscores, including the trailing one on fmsaas_ctrl_, while the
      // matching Java names are camel-cased, such as fmsaasCtrl and fmsaasCtrl10.
      id = R.id.fmsaas_ctrl_;
      Button fmsaasCtrl = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_1;
      Button fmsaasCtrl1 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl1 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_10;
      Button fmsaasCtrl10 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl10 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_11;
      Button fmsaasCtrl11 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl11 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_12;
      Button fmsaasCtrl12 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl12 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_2;
      Button fmsaasCtrl2 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl2 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_3;
      Button fmsaasCtrl3 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl3 == null) {
        break missingId;
      }

      // Looked up as ImageView; if this id held a Button instead, the cast would fail even though
      // all its neighbours are Buttons.
      id = R.id.fmsaas_ctrl_39;
      ImageView fmsaasCtrl39 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl39 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_4;
      Button fmsaasCtrl4 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl4 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_5;
      Button fmsaasCtrl5 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl5 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_6;
      Button fmsaasCtrl6 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl6 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_7;
      Button fmsaasCtrl7 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl7 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_8;
      Button fmsaasCtrl8 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl8 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_9;
      Button fmsaasCtrl9 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl9 == null) {
        break missingId;
      }

      id = R.id.lbldate;
      TextView lbldate = ViewBindings.findChildViewById(rootView, id);
      if (lbldate == null) {
        break missingId;
      }

      id = R.id.orderinfo;
      LinearLayout orderinfo = ViewBindings.findChildViewById(rootView, id);
      if (orderinfo == null) {
        break missingId;
      }

      id = R.id.payfrm;
      LinearLayout payfrm = ViewBindings.findChildViewById(rootView, id);
      if (payfrm == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.pricetotal;
      TextView pricetotal = ViewBindings.findChildViewById(rootView, id);
      if (pricetotal == null) {
        break missingId;
      }

      // The root is taken as it is, with no lookup and no null check, because findChildViewById
      // searches only the views under rootView. The cast runs here, so a root that is not a
      // LinearLayout throws ClassCastException before prtctl and the later ids are checked.
      LinearLayout prtRoot = (LinearLayout) rootView;

      // prtctl is found under the root, so it is a nested layout distinct from prtRoot.
      id = R.id.prtctl;
      LinearLayout prtctl = ViewBindings.findChildViewById(rootView, id);
      if (prtctl == null) {
        break missingId;
      }

      id = R.id.retreapnum;
      TextView retreapnum = ViewBindings.findChildViewById(rootView, id);
      if (retreapnum == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView14;
      TextView textView14 = ViewBindings.findChildViewById(rootView, id);
      if (textView14 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.topui;
      LinearLayout topui = ViewBindings.findChildViewById(rootView, id);
      if (topui == null) {
        break missingId;
      }

      id = R.id.worker;
      TextView worker = ViewBindings.findChildViewById(rootView, id);
      if (worker == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded; prtRoot is passed twice, as the root for
      // getRoot and as the prtRoot field.
      return new ActivityPrinterBinding(prtRoot, Button14, TextView03, bottomui, branceName, btnPay,
          button1, button15, button16, button2, cashnum, cashpad, ckcash, ckwx, ckzfb, consumetotal,
          disheslist, disrule, edcash, edwx, edzfb, fmsaasCtrl, fmsaasCtrl1, fmsaasCtrl10,
          fmsaasCtrl11, fmsaasCtrl12, fmsaasCtrl2, fmsaasCtrl3, fmsaasCtrl39, fmsaasCtrl4,
          fmsaasCtrl5, fmsaasCtrl6, fmsaasCtrl7, fmsaasCtrl8, fmsaasCtrl9, lbldate, orderinfo,
          payfrm, price, pricetotal, prtRoot, prtctl, retreapnum, textView1, textView14, textView7,
          topui, worker);
    }
    // getResourceName returns the id in package:type/entry form, so a layout that lost worker
    // produces a message ending in id/worker; the exception type is NullPointerException even
    // though nothing was dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
