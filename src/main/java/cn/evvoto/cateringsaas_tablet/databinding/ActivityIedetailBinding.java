/*
 * Binds the eleven views of the activity_iedetail layout to typed fields: a button, four check
 * boxes, a text entry, a pinned-section list, two text views and two date fields. The inflate
 * methods inflate the layout and pass its root to bind. bind resolves each id under that root in a
 * fixed order and constructs the binding only when none is missing. When one is missing it throws
 * with that id's resource name. The object keeps only final references set once in the
 * constructor.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.de.halfbit.pinnedsection.PinnedSectionListView;
import cn.evvoto.uicomponent.DateTimeEdit;

public final class ActivityIedetailBinding implements ViewBinding {
  /**
   * The view bind was called with, cast to LinearLayout; getRoot hands back this same reference.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button2;

  @NonNull
  public final CheckBox chkDescr;

  @NonNull
  public final CheckBox chkIncorrect;

  @NonNull
  public final EditText descrSea;

  @NonNull
  public final PinnedSectionListView iedetaillist;

  @NonNull
  public final TextView searchrst;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final DateTimeEdit timeend;

  @NonNull
  public final DateTimeEdit timestart;

  @NonNull
  public final CheckBox unpaied;

  @NonNull
  public final CheckBox unpaied2;

  /**
   * Private; arguments arrive in the order bind found them, and each is non-null because bind
   * breaks out on any null before reaching the constructor.
   */
  private ActivityIedetailBinding(@NonNull LinearLayout rootView, @NonNull Button button2,
      @NonNull CheckBox chkDescr, @NonNull CheckBox chkIncorrect, @NonNull EditText descrSea,
      @NonNull PinnedSectionListView iedetaillist, @NonNull TextView searchrst,
      @NonNull TextView textView1, @NonNull DateTimeEdit timeend, @NonNull DateTimeEdit timestart,
      @NonNull CheckBox unpaied, @NonNull CheckBox unpaied2) {
    this.rootView = rootView;
    this.button2 = button2;
    this.chkDescr = chkDescr;
    this.chkIncorrect = chkIncorrect;
    this.descrSea = descrSea;
    this.iedetaillist = iedetaillist;
    this.searchrst = searchrst;
    this.textView1 = textView1;
    this.timeend = timeend;
    this.timestart = timestart;
    this.unpaied = unpaied;
    this.unpaied2 = unpaied2;
  }

  /**
   * Returns LinearLayout instead of View so callers keep the concrete root type.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIedetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the result is never attached and addView is skipped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIedetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false here; the parent, if given, only shapes the layout parameters of
    // the inflated root.
    View root = inflater.inflate(R.layout.activity_iedetail, parent, false);
    if (attachToParent) {
      // Adding after inflating means bind still receives the inflated root; with a null parent and
      // attachToParent true this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIedetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    // button2 is looked up first and unpaied2 last; if chkDescr and unpaied are both missing, only
    // chkDescr is reported and unpaied is never checked.
    missingId: {
      id = R.id.button2;
      Button button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.chkDescr;
      // The returned view is cast to CheckBox on assignment, so an id that matches a view of
      // another class throws ClassCastException here.
      CheckBox chkDescr = ViewBindings.findChildViewById(rootView, id);
      if (chkDescr == null) {
        break missingId;
      }

      id = R.id.chkIncorrect;
      CheckBox chkIncorrect = ViewBindings.findChildViewById(rootView, id);
      if (chkIncorrect == null) {
        break missingId;
      }

      id = R.id.descr_sea;
      EditText descrSea = ViewBindings.findChildViewById(rootView, id);
      if (descrSea == null) {
        break missingId;
      }

      id = R.id.iedetaillist;
      PinnedSectionListView iedetaillist = ViewBindings.findChildViewById(rootView, id);
      if (iedetaillist == null) {
        break missingId;
      }

      id = R.id.searchrst;
      TextView searchrst = ViewBindings.findChildViewById(rootView, id);
      if (searchrst == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.timeend;
      DateTimeEdit timeend = ViewBindings.findChildViewById(rootView, id);
      if (timeend == null) {
        break missingId;
      }

      id = R.id.timestart;
      DateTimeEdit timestart = ViewBindings.findChildViewById(rootView, id);
      if (timestart == null) {
        break missingId;
      }

      id = R.id.unpaied;
      CheckBox unpaied = ViewBindings.findChildViewById(rootView, id);
      if (unpaied == null) {
        break missingId;
      }

      id = R.id.unpaied2;
      CheckBox unpaied2 = ViewBindings.findChildViewById(rootView, id);
      if (unpaied2 == null) {
        break missingId;
      }

      // Every required view has been found by this point; the root cast fails with
      // ClassCastException if the layout's top element is not a LinearLayout.
      return new ActivityIedetailBinding((LinearLayout) rootView, button2, chkDescr, chkIncorrect,
          descrSea, iedetaillist, searchrst, textView1, timeend, timestart, unpaied, unpaied2);
    }
    // The name comes from the resource entry, not the field, so a missing descrSea view is
    // reported with text ending in ":id/descr_sea".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
