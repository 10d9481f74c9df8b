/*
 * Holds typed references to the views of the gifteditor layout: four check boxes, four DigitEdit
 * inputs, two SearchableSpinner pickers and a TextView, all under a LinearLayout root. Either
 * inflate overload builds the view tree and passes it to bind. bind looks up every child by id and
 * stops at the first one that is absent. Callers that already hold an inflated tree call bind
 * directly. The references are final, so the binding points at the same views for as long as it is
 * kept.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.uicomponent.DigitEdit;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

public final class GifteditorBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; bind gets it by casting the view it is given
   * to LinearLayout, so a layout whose top element is another type fails there with a
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox gamount;

  @NonNull
  public final CheckBox gcard;

  @NonNull
  public final CheckBox ggoods;

  @NonNull
  public final DigitEdit giftamount;

  @NonNull
  public final SearchableSpinner giftcards;

  @NonNull
  public final DigitEdit giftgoodexp;

  @NonNull
  public final DigitEdit giftgoodnum;

  @NonNull
  public final SearchableSpinner giftgoods;

  @NonNull
  public final DigitEdit giftpoints;

  @NonNull
  public final CheckBox gpoints;

  @NonNull
  public final TextView textView18;

  private GifteditorBinding(@NonNull LinearLayout rootView, @NonNull CheckBox gamount,
      @NonNull CheckBox gcard, @NonNull CheckBox ggoods, @NonNull DigitEdit giftamount,
      @NonNull SearchableSpinner giftcards, @NonNull DigitEdit giftgoodexp,
      @NonNull DigitEdit giftgoodnum, @NonNull SearchableSpinner giftgoods,
      @NonNull DigitEdit giftpoints, @NonNull CheckBox gpoints, @NonNull TextView textView18) {
    this.rootView = rootView;
    this.gamount = gamount;
    this.gcard = gcard;
    this.ggoods = ggoods;
    this.giftamount = giftamount;
    this.giftcards = giftcards;
    this.giftgoodexp = giftgoodexp;
    this.giftgoodnum = giftgoodnum;
    this.giftgoods = giftgoods;
    this.giftpoints = giftpoints;
    this.gpoints = gpoints;
    this.textView18 = textView18;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GifteditorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attachment, so the root gets no layout params from a
    // container; the caller must add getRoot() to a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GifteditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, and
    // attachment is always false here; attaching is done by hand below so that the returned View
    // is the layout root rather than the parent. When attachToParent is true, parent must be
    // non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.gifteditor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GifteditorBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so that after a break the exception names exactly
    // the view that was missing.
    int id;
    // Breaking out of this labeled block is the only way to reach the throw below; a full pass
    // returns from inside it. Lookups run in the fixed order below, so when several views are
    // absent only the first in that order, gamount before gcard and so on, is reported.
    missingId: {
      id = R.id.gamount;
      // findChildViewById searches the root's descendants; the result is cast to the declared type
      // on assignment, so a view with this id but of another class raises ClassCastException
      // instead of returning null.
      CheckBox gamount = ViewBindings.findChildViewById(rootView, id);
      if (gamount == null) {
        break missingId;
      }

      id = R.id.gcard;
      CheckBox gcard = ViewBindings.findChildViewById(rootView, id);
      if (gcard == null) {
        break missingId;
      }

      id = R.id.ggoods;
      CheckBox ggoods = ViewBindings.findChildViewById(rootView, id);
      if (ggoods == null) {
        break missingId;
      }

      id = R.id.giftamount;
      DigitEdit giftamount = ViewBindings.findChildViewById(rootView, id);
      if (giftamount == null) {
        break missingId;
      }

      id = R.id.giftcards;
      SearchableSpinner giftcards = ViewBindings.findChildViewById(rootView, id);
      if (giftcards == null) {
        break missingId;
      }

      id = R.id.giftgoodexp;
      DigitEdit giftgoodexp = ViewBindings.findChildViewById(rootView, id);
      if (giftgoodexp == null) {
        break missingId;
      }

      id = R.id.giftgoodnum;
      DigitEdit giftgoodnum = ViewBindings.findChildViewById(rootView, id);
      if (giftgoodnum == null) {
        break missingId;
      }

      id = R.id.giftgoods;
      SearchableSpinner giftgoods = ViewBindings.findChildViewById(rootView, id);
      if (giftgoods == null) {
        break missingId;
      }

      id = R.id.giftpoints;
      DigitEdit giftpoints = ViewBindings.findChildViewById(rootView, id);
      if (giftpoints == null) {
        break missingId;
      }

      id = R.id.gpoints;
      CheckBox gpoints = ViewBindings.findChildViewById(rootView, id);
      if (gpoints == null) {
        break missingId;
      }

      id = R.id.textView18;
      TextView textView18 = ViewBindings.findChildViewById(rootView, id);
      if (textView18 == null) {
        break missingId;
      }

      return new GifteditorBinding((LinearLayout) rootView, gamount, gcard, ggoods, giftamount,
          giftcards, giftgoodexp, giftgoodnum, giftgoods, giftpoints, gpoints, textView18);
    }
    // getResourceName turns the numeric id into its full name in the package:type/entry form, for
    // example a name ending in id/giftpoints when that lookup was the one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
