/*
 * Gives code typed, non-null references to the views of the mallsetup layout. inflate builds the
 * view tree from R.layout.mallsetup and hands its root to bind. bind finds each child by id in a
 * fixed order and passes them all to the private constructor. Callers then read the public final
 * fields instead of searching the tree, and getRoot returns the top-level LinearLayout for
 * display. Nothing is reassigned after construction, and if any expected view is absent, bind
 * throws rather than return a partly filled object.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.uicomponent.DateTimeEdit;
import cn.evvoto.uicomponent.DigitEdit;

/**
 * Implementing ViewBinding lets code that holds any binding reach the root through getRoot without
 * knowing this concrete class.
 */
public final class MallsetupBinding implements ViewBinding {
  /**
   * Top of the inflated tree; bind casts the view it receives to LinearLayout, so a root of any
   * other type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field holds the view found under the id of the same name; bind sets every one of
   * them or throws, so callers can use them without null checks.
   */
  @NonNull
  public final DigitEdit aclimit;

  @NonNull
  public final DigitEdit baclimit;

  @NonNull
  public final DigitEdit bexp;

  /**
   * bexpired and payexpired use DateTimeEdit and the other editor fields use DigitEdit; both
   * classes come from the imported uicomponent package rather than the Android framework.
   */
  @NonNull
  public final DateTimeEdit bexpired;

  @NonNull
  public final LinearLayout bframe;

  @NonNull
  public final DigitEdit blday;

  @NonNull
  public final DigitEdit blimit;

  @NonNull
  public final CheckBox bonline;

  @NonNull
  public final DigitEdit bprice;

  @NonNull
  public final CheckBox brecyc;

  @NonNull
  public final CheckBox breset;

  @NonNull
  public final DigitEdit bstart;

  @NonNull
  public final CheckBox ckbopt;

  @NonNull
  public final CheckBox ckpayopt;

  @NonNull
  public final DateTimeEdit payexpired;

  @NonNull
  public final DigitEdit paylimit;

  @NonNull
  public final CheckBox payonline;

  @NonNull
  public final DigitEdit payprice;

  @NonNull
  public final CheckBox payrecyc;

  @NonNull
  public final DigitEdit paystart;

  @NonNull
  public final DigitEdit pexp;

  @NonNull
  public final LinearLayout pframe;

  @NonNull
  public final DigitEdit plday;

  @NonNull
  public final CheckBox preset;

  @NonNull
  public final RadioButton radioButtonb;

  @NonNull
  public final RadioButton radioButtonp;

  @NonNull
  public final TextView textView22;

  @NonNull
  public final TextView textView23;

  @NonNull
  public final TextView textView24;

  @NonNull
  public final TextView textView25;

  @NonNull
  public final TextView textView27;

  @NonNull
  public final TextView textView28;

  @NonNull
  public final TextView textView29;

  /**
   * Private, so instances come only from bind, which has already checked every argument against
   * null; the constructor only stores the references and does no lookup of its own.
   */
  private MallsetupBinding(@NonNull LinearLayout rootView, @NonNull DigitEdit aclimit,
      @NonNull DigitEdit baclimit, @NonNull DigitEdit bexp, @NonNull DateTimeEdit bexpired,
      @NonNull LinearLayout bframe, @NonNull DigitEdit blday, @NonNull DigitEdit blimit,
      @NonNull CheckBox bonline, @NonNull DigitEdit bprice, @NonNull CheckBox brecyc,
      @NonNull CheckBox breset, @NonNull DigitEdit bstart, @NonNull CheckBox ckbopt,
      @NonNull CheckBox ckpayopt, @NonNull DateTimeEdit payexpired, @NonNull DigitEdit paylimit,
      @NonNull CheckBox payonline, @NonNull DigitEdit payprice, @NonNull CheckBox payrecyc,
      @NonNull DigitEdit paystart, @NonNull DigitEdit pexp, @NonNull LinearLayout pframe,
      @NonNull DigitEdit plday, @NonNull CheckBox preset, @NonNull RadioButton radioButtonb,
      @NonNull RadioButton radioButtonp, @NonNull TextView textView22, @NonNull TextView textView23,
      @NonNull TextView textView24, @NonNull TextView textView25, @NonNull TextView textView27,
      @NonNull TextView textView28, @NonNull TextView textView29) {
    this.rootView = rootView;
    this.aclimit = aclimit;
    this.baclimit = baclimit;
    this.bexp = bexp;
    this.bexpired = bexpired;
    this.bframe = bframe;
    this.blday = blday;
    this.blimit = blimit;
    this.bonline = bonline;
    this.bprice = bprice;
    this.brecyc = brecyc;
    this.breset = breset;
    this.bstart = bstart;
    this.ckbopt = ckbopt;
    this.ckpayopt = ckpayopt;
    this.payexpired = payexpired;
    this.paylimit = paylimit;
    this.payonline = payonline;
    this.payprice = payprice;
    this.payrecyc = payrecyc;
    this.paystart = paystart;
    this.pexp = pexp;
    this.pframe = pframe;
    this.plday = plday;
    this.preset = preset;
    this.radioButtonb = radioButtonb;
    this.radioButtonp = radioButtonp;
    this.textView22 = textView22;
    this.textView23 = textView23;
    this.textView24 = textView24;
    this.textView25 = textView25;
    this.textView27 = textView27;
    this.textView28 = textView28;
    this.textView29 = textView29;
  }

  /**
   * Returns the same LinearLayout that bind received, the same instance on every call, ready to
   * set as content or add to a container.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so root layout_ attributes that need a parent to resolve are not
   * turned into layout params; use the three-argument form when a parent is known.
   */
  @NonNull
  public static MallsetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, since parent.addView is then called on it
   * directly.
   */
  @NonNull
  public static MallsetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false still lets the inflater build layout params from parent while returning
    // the layout's own root, which bind needs, instead of the parent; attaching is then done by
    // hand below.
    View root = inflater.inflate(R.layout.mallsetup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind throws NullPointerException if the inflated tree lacks any expected id, so a layout
    // that no longer matches these fields fails here.
    return bind(root);
  }

  /**
   * Binds to a tree that already exists, such as one inflated elsewhere or a reused row; rootView
   * must itself be a LinearLayout and must contain every view looked up below.
   */
  @NonNull
  public static MallsetupBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // id is declared outside this block so that after a break it still holds the id that just
    // failed; a break jumps straight to the throw, and the only normal way out is the return at
    // the end of the block.
    missingId: {
      id = R.id.aclimit;
      // findChildViewById searches the children of rootView, not rootView itself, and returns null
      // when nothing matches; the result is typed by the variable it is assigned to, so a view of
      // another class under this id throws ClassCastException rather than yielding null.
      DigitEdit aclimit = ViewBindings.findChildViewById(rootView, id);
      if (aclimit == null) {
        break missingId;
      }

      // Example: if aclimit is found but baclimit is not, id equals R.id.baclimit when the break
      // runs, so the message names baclimit and no later view is searched.
      id = R.id.baclimit;
      DigitEdit baclimit = ViewBindings.findChildViewById(rootView, id);
      if (baclimit == null) {
        break missingId;
      }

      id = R.id.bexp;
      DigitEdit bexp = ViewBindings.findChildViewById(rootView, id);
      if (bexp == null) {
        break missingId;
      }

      id = R.id.bexpired;
      DateTimeEdit bexpired = ViewBindings.findChildViewById(rootView, id);
      if (bexpired == null) {
        break missingId;
      }

      id = R.id.bframe;
      LinearLayout bframe = ViewBindings.findChildViewById(rootView, id);
      if (bframe == null) {
        break missingId;
      }

      id = R.id.blday;
      DigitEdit blday = ViewBindings.findChildViewById(rootView, id);
      if (blday == null) {
        break missingId;
      }

      id = R.id.blimit;
      DigitEdit blimit = ViewBindings.findChildViewById(rootView, id);
      if (blimit == null) {
        break missingId;
      }

      id = R.id.bonline;
      CheckBox bonline = ViewBindings.findChildViewById(rootView, id);
      if (bonline == null) {
        break missingId;
      }

      id = R.id.bprice;
      DigitEdit bprice = ViewBindings.findChildViewById(rootView, id);
      if (bprice == null) {
        break missingId;
      }

      id = R.id.brecyc;
      CheckBox brecyc = ViewBindings.findChildViewById(rootView, id);
      if (brecyc == null) {
        break missingId;
      }

      id = R.id.breset;
      CheckBox breset = ViewBindings.findChildViewById(rootView, id);
      if (breset == null) {
        break missingId;
      }

      id = R.id.bstart;
      DigitEdit bstart = ViewBindings.findChildViewById(rootView, id);
      if (bstart == null) {
        break missingId;
      }

      id = R.id.ckbopt;
      CheckBox ckbopt = ViewBindings.findChildViewById(rootView, id);
      if (ckbopt == null) {
        break missingId;
      }

      id = R.id.ckpayopt;
      CheckBox ckpayopt = ViewBindings.findChildViewById(rootView, id);
      if (ckpayopt == null) {
        break missingId;
      }

      id = R.id.payexpired;
      DateTimeEdit payexpired = ViewBindings.findChildViewById(rootView, id);
      if (payexpired == null) {
        break missingId;
      }

      id = R.id.paylimit;
      DigitEdit paylimit = ViewBindings.findChildViewById(rootView, id);
      if (paylimit == null) {
        break missingId;
      }

      id = R.id.payonline;
      CheckBox payonline = ViewBindings.findChildViewById(rootView, id);
      if (payonline == null) {
        break missingId;
      }

      id = R.id.payprice;
      DigitEdit payprice = ViewBindings.findChildViewById(rootView, id);
      if (payprice == null) {
        break missingId;
      }

      id = R.id.payrecyc;
      CheckBox payrecyc = ViewBindings.findChildViewById(rootView, id);
      if (payrecyc == null) {
        break missingId;
      }

      id = R.id.paystart;
      DigitEdit paystart = ViewBindings.findChildViewById(rootView, id);
      if (paystart == null) {
        break missingId;
      }

      id = R.id.pexp;
      DigitEdit pexp = ViewBindings.findChildViewById(rootView, id);
      if (pexp == null) {
        break missingId;
      }

      id = R.id.pframe;
      LinearLayout pframe = ViewBindings.findChildViewById(rootView, id);
      if (pframe == null) {
        break missingId;
      }

      id = R.id.plday;
      DigitEdit plday = ViewBindings.findChildViewById(rootView, id);
      if (plday == null) {
        break missingId;
      }

      id = R.id.preset;
      CheckBox preset = ViewBindings.findChildViewById(rootView, id);
      if (preset == null) {
        break missingId;
      }

      // Lookups follow the field order, so when several views are absent only the first in this
      // sequence is reported; once it exists, the next absent one is reported on the following
      // call.
      id = R.id.radioButtonb;
      RadioButton radioButtonb = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonb == null) {
        break missingId;
      }

      id = R.id.radioButtonp;
      RadioButton radioButtonp = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonp == null) {
        break missingId;
      }

      id = R.id.textView22;
      TextView textView22 = ViewBindings.findChildViewById(rootView, id);
      if (textView22 == null) {
        break missingId;
      }

      id = R.id.textView23;
      TextView textView23 = ViewBindings.findChildViewById(rootView, id);
      if (textView23 == null) {
        break missingId;
      }

      id = R.id.textView24;
      TextView textView24 = ViewBindings.findChildViewById(rootView, id);
      if (textView24 == null) {
        break missingId;
      }

      id = R.id.textView25;
      TextView textView25 = ViewBindings.findChildViewById(rootView, id);
      if (textView25 == null) {
        break missingId;
      }

      id = R.id.textView27;
      TextView textView27 = ViewBindings.findChildViewById(rootView, id);
      if (textView27 == null) {
        break missingId;
      }

      id = R.id.textView28;
      TextView textView28 = ViewBindings.findChildViewById(rootView, id);
      if (textView28 == null) {
        break missingId;
      }

      id = R.id.textView29;
      TextView textView29 = ViewBindings.findChildViewById(rootView, id);
      if (textView29 == null) {
        break missingId;
      }

      // The root cast is checked only here; it depends on rootView itself, not on the children
      // found above.
      return new MallsetupBinding((LinearLayout) rootView, aclimit, baclimit, bexp, bexpired,
          bframe, blday, blimit, bonline, bprice, brecyc, breset, bstart, ckbopt, ckpayopt,
          payexpired, paylimit, payonline, payprice, payrecyc, paystart, pexp, pframe, plday,
          preset, radioButtonb, radioButtonp, textView22, textView23, textView24, textView25,
          textView27, textView28, textView29);
    }
    // getResourceName yields the full package:type/entry name, so the message ends in id/ followed
    // by the view's name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps the @NonNull return contract: callers never get null or a binding with empty
    // fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
