/*
 * Binds the scannetprinter layout, a LinearLayout holding four Buttons, the CheckBox chkdhcp, the
 * EditTexts edtip, edtmask and edtgate, the ListView prtlist and three TextViews. Both inflate
 * overloads funnel into bind, which resolves twelve ids in a fixed order and builds the holder
 * only when all are found; the first missing id stops the search and is named in a
 * NullPointerException. The holder has no behaviour of its own beyond its public final fields.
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

public final class ScannetprinterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Fields are ordered by id name, the same order bind searches in.
   */
  @NonNull
  public final Button btncancel;

  @NonNull
  public final Button btnok;

  @NonNull
  public final Button btnrefresh;

  @NonNull
  public final Button button28;

  @NonNull
  public final CheckBox chkdhcp;

  @NonNull
  public final EditText edtgate;

  @NonNull
  public final EditText edtip;

  @NonNull
  public final EditText edtmask;

  /**
   * The holder only exposes the ListView; it sets no adapter, so any content must be supplied by
   * the caller.
   */
  @NonNull
  public final ListView prtlist;

  @NonNull
  public final TextView textView62;

  @NonNull
  public final TextView textView70;

  @NonNull
  public final TextView textView71;

  /**
   * Private, so every field is assigned only after all twelve lookups succeeded.
   */
  private ScannetprinterBinding(@NonNull LinearLayout rootView, @NonNull Button btncancel,
      @NonNull Button btnok, @NonNull Button btnrefresh, @NonNull Button button28,
      @NonNull CheckBox chkdhcp, @NonNull EditText edtgate, @NonNull EditText edtip,
      @NonNull EditText edtmask, @NonNull ListView prtlist, @NonNull TextView textView62,
      @NonNull TextView textView70, @NonNull TextView textView71) {
    this.rootView = rootView;
    this.btncancel = btncancel;
    this.btnok = btnok;
    this.btnrefresh = btnrefresh;
    this.button28 = button28;
    this.chkdhcp = chkdhcp;
    this.edtgate = edtgate;
    this.edtip = edtip;
    this.edtmask = edtmask;
    this.prtlist = prtlist;
    this.textView62 = textView62;
    this.textView70 = textView70;
    this.textView71 = textView71;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScannetprinterBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no container layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScannetprinterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView below does, and requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.scannetprinter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScannetprinterBinding bind(@NonNull View rootView) {
    int id;
    // If btncancel, btnok and btnrefresh are found but button28 is missing, the break leaves id at
    // R.id.button28; chkdhcp and the later ids are not searched, so a layout missing several views
    // reports only the first.
    missingId: {
      id = R.id.btncancel;
      Button btncancel = ViewBindings.findChildViewById(rootView, id);
      if (btncancel == null) {
        break missingId;
      }

      id = R.id.btnok;
      Button btnok = ViewBindings.findChildViewById(rootView, id);
      if (btnok == null) {
        break missingId;
      }

      id = R.id.btnrefresh;
      Button btnrefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnrefresh == null) {
        break missingId;
      }

      id = R.id.button28;
      Button button28 = ViewBindings.findChildViewById(rootView, id);
      if (button28 == null) {
        break missingId;
      }

      id = R.id.chkdhcp;
      // The generic result is checked on assignment, so a view other than a CheckBox under chkdhcp
      // throws ClassCastException instead of breaking out.
      CheckBox chkdhcp = ViewBindings.findChildViewById(rootView, id);
      if (chkdhcp == null) {
        break missingId;
      }

      id = R.id.edtgate;
      EditText edtgate = ViewBindings.findChildViewById(rootView, id);
      if (edtgate == null) {
        break missingId;
      }

      id = R.id.edtip;
      EditText edtip = ViewBindings.findChildViewById(rootView, id);
      if (edtip == null) {
        break missingId;
      }

      id = R.id.edtmask;
      EditText edtmask = ViewBindings.findChildViewById(rootView, id);
      if (edtmask == null) {
        break missingId;
      }

      id = R.id.prtlist;
      ListView prtlist = ViewBindings.findChildViewById(rootView, id);
      if (prtlist == null) {
        break missingId;
      }

      id = R.id.textView62;
      TextView textView62 = ViewBindings.findChildViewById(rootView, id);
      if (textView62 == null) {
        break missingId;
      }

      id = R.id.textView70;
      TextView textView70 = ViewBindings.findChildViewById(rootView, id);
      if (textView70 == null) {
        break missingId;
      }

      id = R.id.textView71;
      TextView textView71 = ViewBindings.findChildViewById(rootView, id);
      if (textView71 == null) {
        break missingId;
      }

      // Throws ClassCastException if the inflated root is not a LinearLayout.
      return new ScannetprinterBinding((LinearLayout) rootView, btncancel, btnok, btnrefresh,
          button28, chkdhcp, edtgate, edtip, edtmask, prtlist, textView62, textView70, textView71);
    }
    // Reached only via a break; id holds the first missing view's id, shown by resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
