/*
 * Holds typed references to the views of the activity_worker_reg layout so callers reach them
 * without repeated findViewById calls. Either inflate overload builds the view tree from that
 * layout and hands its root to bind, which looks up nineteen child views by id and passes them to
 * the private constructor. bind can also be called directly on a tree inflated elsewhere. Every
 * field is final and set once in the constructor. A root that is not a LinearLayout, or one that
 * lacks any looked-up id, makes bind throw instead of returning a partial binding.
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
import cn.evvoto.uicomponent.DigitEdit;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

public final class ActivityWorkerRegBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; typed as LinearLayout because bind casts the root
   * view to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field holds the view under the root whose R.id has the same name; bind never
   * passes a null one to the constructor.
   */
  @NonNull
  public final TextView TextView03;

  @NonNull
  public final CheckBox auditpur;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final CheckBox chkbusiness;

  @NonNull
  public final CheckBox createlib;

  @NonNull
  public final CheckBox editwork;

  @NonNull
  public final CheckBox loginbg;

  @NonNull
  public final CheckBox manadlib;

  @NonNull
  public final CheckBox opencus;

  @NonNull
  public final CheckBox predesc;

  @NonNull
  public final CheckBox purie;

  @NonNull
  public final CheckBox purinlib;

  @NonNull
  public final CheckBox setbar;

  /**
   * Declared as the library's SearchableSpinner, so the layout must place that class at this id or
   * the typed assignment in bind fails.
   */
  @NonNull
  public final SearchableSpinner spbranch;

  @NonNull
  public final TextView wetitle;

  @NonNull
  public final EditText workerinfo;

  @NonNull
  public final DigitEdit workername;

  @NonNull
  public final EditText workerpwd;

  /**
   * Only bind calls this, after every argument has passed its null check; it just stores the
   * references.
   */
  private ActivityWorkerRegBinding(@NonNull LinearLayout rootView, @NonNull TextView TextView03,
      @NonNull CheckBox auditpur, @NonNull Button btnDelete, @NonNull Button btnSubmit,
      @NonNull CheckBox chkbusiness, @NonNull CheckBox createlib, @NonNull CheckBox editwork,
      @NonNull CheckBox loginbg, @NonNull CheckBox manadlib, @NonNull CheckBox opencus,
      @NonNull CheckBox predesc, @NonNull CheckBox purie, @NonNull CheckBox purinlib,
      @NonNull CheckBox setbar, @NonNull SearchableSpinner spbranch, @NonNull TextView wetitle,
      @NonNull EditText workerinfo, @NonNull DigitEdit workername, @NonNull EditText workerpwd) {
    this.rootView = rootView;
    this.TextView03 = TextView03;
    this.auditpur = auditpur;
    this.btnDelete = btnDelete;
    this.btnSubmit = btnSubmit;
    this.chkbusiness = chkbusiness;
    this.createlib = createlib;
    this.editwork = editwork;
    this.loginbg = loginbg;
    this.manadlib = manadlib;
    this.opencus = opencus;
    this.predesc = predesc;
    this.purie = purie;
    this.purinlib = purinlib;
    this.setbar = setbar;
    this.spbranch = spbranch;
    this.wetitle = wetitle;
    this.workerinfo = workerinfo;
    this.workername = workername;
    this.workerpwd = workerpwd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWorkerRegBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root takes no layout params from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWorkerRegBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so parent only supplies layout params; with
    // true, inflate would return parent and bind would receive the wrong view.
    View root = inflater.inflate(R.layout.activity_worker_reg, parent, false);
    // attachToParent true requires a non-null parent, otherwise this call throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWorkerRegBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before every lookup, so when a check breaks out of this block id still
    // names the view that was missing; lookups run in a fixed order and the first gap wins.
    // Example: a tree with TextView03 but no auditpur breaks with id equal to R.id.auditpur.
    missingId: {
      id = R.id.TextView03;
      // findChildViewById returns its result cast to the local's type, so a view at this id of
      // another class fails with ClassCastException rather than reaching the null check.
      TextView TextView03 = ViewBindings.findChildViewById(rootView, id);
      if (TextView03 == null) {
        break missingId;
      }

      id = R.id.auditpur;
      CheckBox auditpur = ViewBindings.findChildViewById(rootView, id);
      if (auditpur == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.chkbusiness;
      CheckBox chkbusiness = ViewBindings.findChildViewById(rootView, id);
      if (chkbusiness == null) {
        break missingId;
      }

      id = R.id.createlib;
      CheckBox createlib = ViewBindings.findChildViewById(rootView, id);
      if (createlib == null) {
        break missingId;
      }

      id = R.id.editwork;
      CheckBox editwork = ViewBindings.findChildViewById(rootView, id);
      if (editwork == null) {
        break missingId;
      }

      id = R.id.loginbg;
      CheckBox loginbg = ViewBindings.findChildViewById(rootView, id);
      if (loginbg == null) {
        break missingId;
      }

      id = R.id.manadlib;
      CheckBox manadlib = ViewBindings.findChildViewById(rootView, id);
      if (manadlib == null) {
        break missingId;
      }

      id = R.id.opencus;
      CheckBox opencus = ViewBindings.findChildViewById(rootView, id);
      if (opencus == null) {
        break missingId;
      }

      id = R.id.predesc;
      CheckBox predesc = ViewBindings.findChildViewById(rootView, id);
      if (predesc == null) {
        break missingId;
      }

      id = R.id.purie;
      CheckBox purie = ViewBindings.findChildViewById(rootView, id);
      if (purie == null) {
        break missingId;
      }

      id = R.id.purinlib;
      CheckBox purinlib = ViewBindings.findChildViewById(rootView, id);
      if (purinlib == null) {
        break missingId;
      }

      id = R.id.setbar;
      CheckBox setbar = ViewBindings.findChildViewById(rootView, id);
      if (setbar == null) {
        break missingId;
      }

      id = R.id.spbranch;
      SearchableSpinner spbranch = ViewBindings.findChildViewById(rootView, id);
      if (spbranch == null) {
        break missingId;
      }

      id = R.id.wetitle;
      TextView wetitle = ViewBindings.findChildViewById(rootView, id);
      if (wetitle == null) {
        break missingId;
      }

      id = R.id.workerinfo;
      EditText workerinfo = ViewBindings.findChildViewById(rootView, id);
      if (workerinfo == null) {
        break missingId;
      }

      id = R.id.workername;
      DigitEdit workername = ViewBindings.findChildViewById(rootView, id);
      if (workername == null) {
        break missingId;
      }

      id = R.id.workerpwd;
      EditText workerpwd = ViewBindings.findChildViewById(rootView, id);
      if (workerpwd == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups found a view; the cast throws ClassCastException if
      // the layout root is not a LinearLayout.
      return new ActivityWorkerRegBinding((LinearLayout) rootView, TextView03, auditpur, btnDelete,
          btnSubmit, chkbusiness, createlib, editwork, loginbg, manadlib, opencus, predesc, purie,
          purinlib, setbar, spbranch, wetitle, workerinfo, workername, workerpwd);
    }
    // Converts the numeric id into its full resource name, package:type/entry, so the message
    // identifies the missing view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
