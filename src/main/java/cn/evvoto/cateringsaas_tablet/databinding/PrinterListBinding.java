/*
 * Binds the printer_list layout: a LinearLayout root containing a Button, two ListViews, a nested
 * LinearLayout and two TextViews, each exposed as a public final field. bind resolves all six ids
 * before the private constructor runs, so a returned binding never holds a null view. The inflate
 * overloads only create the view tree and pass it to bind.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;

public final class PrinterListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The field name differs from its resource id: it is filled from R.id.btn_scan, so a missing
   * view is reported as btn_scan.
   */
  @NonNull
  public final Button btnScan;

  @NonNull
  public final ListView listView1;

  @NonNull
  public final ListView listView2;

  @NonNull
  public final LinearLayout ll1;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  private PrinterListBinding(@NonNull LinearLayout rootView, @NonNull Button btnScan,
      @NonNull ListView listView1, @NonNull ListView listView2, @NonNull LinearLayout ll1,
      @NonNull TextView textView1, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.btnScan = btnScan;
    this.listView1 = listView1;
    this.listView2 = listView2;
    this.ll1 = ll1;
    this.textView1 = textView1;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrinterListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrinterListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView after inflation, never by the inflater, so the result
    // is always the list layout root; true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.printer_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrinterListBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    // The ids are tried from btn_scan to textView2; the first null exits the block with id still
    // naming that view, and the rest are skipped.
    missingId: {
      id = R.id.btn_scan;
      Button btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.listView1;
      ListView listView1 = ViewBindings.findChildViewById(rootView, id);
      if (listView1 == null) {
        break missingId;
      }

      id = R.id.listView2;
      ListView listView2 = ViewBindings.findChildViewById(rootView, id);
      if (listView2 == null) {
        break missingId;
      }

      id = R.id.ll1;
      LinearLayout ll1 = ViewBindings.findChildViewById(rootView, id);
      if (ll1 == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // An unchecked cast: a root of another type throws ClassCastException after all six lookups
      // pass.
      return new PrinterListBinding((LinearLayout) rootView, btnScan, listView1, listView2, ll1,
          textView1, textView2);
    }
    // For a missing listView2, the message would end with "<package>:id/listView2".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
