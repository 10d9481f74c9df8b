/*
 * Wraps the activity_update_info layout so callers reach its child views through typed, final
 * fields instead of repeated id lookups. The static inflate methods build the view tree from the
 * layout resource and hand the root to bind. bind finds each required child under that root, stops
 * at the first id it cannot find, and otherwise passes every view to the private constructor. The
 * constructor only stores references, so a returned instance always holds a non-null value in
 * every field, and the views keep whatever state the layout gave them.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.uicomponent.CustomSwitch;
import cn.evvoto.uicomponent.DateTimeEdit;
import cn.evvoto.uicomponent.DigitEdit;

/**
 * Each instance ties one inflated view tree to its fields; nothing here copies views or reads
 * their contents, so two bindings over two inflations refer to separate view objects, while two
 * bind calls on the same root refer to the same ones.
 */
public final class ActivityUpdateInfoBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the exact object passed to bind, stored
   * after a cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field below is final and set once in the constructor, and each one corresponds to
   * an id looked up in bind, so none is null once bind has returned.
   */
  @NonNull
  public final TextView TextView03;

  @NonNull
  public final TextView TextView030;

  @NonNull
  public final TextView TextView04;

  @NonNull
  public final TextView TextView043;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final LinearLayout busfrm;

  @NonNull
  public final Button button9;

  @NonNull
  public final Spinner ctlstoretype;

  @NonNull
  public final LinearLayout deskfrm;

  @NonNull
  public final TextView deskorconsumer;

  @NonNull
  public final LinearLayout discount;

  @NonNull
  public final DigitEdit editmax;

  @NonNull
  public final DigitEdit editmin;

  /**
   * The field name is the camelCase form of the resource id fmsaas_ctrl_47; the same mapping holds
   * for the fields through fmsaasCtrl54.
   */
  @NonNull
  public final LinearLayout fmsaasCtrl47;

  @NonNull
  public final LinearLayout fmsaasCtrl48;

  @NonNull
  public final LinearLayout fmsaasCtrl49;

  @NonNull
  public final LinearLayout fmsaasCtrl50;

  @NonNull
  public final LinearLayout fmsaasCtrl51;

  @NonNull
  public final LinearLayout fmsaasCtrl52;

  @NonNull
  public final LinearLayout fmsaasCtrl53;

  @NonNull
  public final LinearLayout fmsaasCtrl54;

  @NonNull
  public final LinearLayout frmpool;

  @NonNull
  public final LinearLayout frmseri;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final ImageView imgDeskorconsumer;

  @NonNull
  public final LinearLayout irfrm;

  @NonNull
  public final EditText mallAddress;

  @NonNull
  public final EditText mallName;

  @NonNull
  public final EditText malldescription;

  @NonNull
  public final CustomSwitch mobileenable;

  @NonNull
  public final Spinner momodel;

  @NonNull
  public final CustomSwitch needdeliveryinfo;

  @NonNull
  public final CustomSwitch onlinemall;

  @NonNull
  public final CustomSwitch onlinepayment;

  @NonNull
  public final Spinner ordermodel;

  @NonNull
  public final EditText phone;

  @NonNull
  public final TextView qrfem;

  /**
   * Found by id like the others, so it may sit anywhere below the root rather than being the root
   * itself, which bind casts to LinearLayout.
   */
  @NonNull
  public final ScrollView scrollarea;

  @NonNull
  public final Spinner selectconsumter;

  @NonNull
  public final Spinner serialmode;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView60;

  @NonNull
  public final TextView textView61;

  @NonNull
  public final TextView textView66;

  @NonNull
  public final TextView textView67;

  @NonNull
  public final TextView textView68;

  @NonNull
  public final TextView textView69;

  @NonNull
  public final Button themecolor;

  @NonNull
  public final DateTimeEdit timeend;

  @NonNull
  public final DigitEdit timeliness;

  @NonNull
  public final DateTimeEdit timestart;

  @NonNull
  public final LinearLayout viprule;

  /**
   * Private, so bind is the only way to get an instance and the only place that can guarantee the
   * non-null fields. Many parameters share a type (several TextView, LinearLayout and Spinner
   * arguments), so a swap in the call inside bind would still compile yet bind the wrong views;
   * the argument order there must match this list exactly.
   */
  private ActivityUpdateInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView TextView03,
      @NonNull TextView TextView030, @NonNull TextView TextView04, @NonNull TextView TextView043,
      @NonNull Button btnSubmit, @NonNull LinearLayout busfrm, @NonNull Button button9,
      @NonNull Spinner ctlstoretype, @NonNull LinearLayout deskfrm,
      @NonNull TextView deskorconsumer, @NonNull LinearLayout discount, @NonNull DigitEdit editmax,
      @NonNull DigitEdit editmin, @NonNull LinearLayout fmsaasCtrl47,
      @NonNull LinearLayout fmsaasCtrl48, @NonNull LinearLayout fmsaasCtrl49,
      @NonNull LinearLayout fmsaasCtrl50, @NonNull LinearLayout fmsaasCtrl51,
      @NonNull LinearLayout fmsaasCtrl52, @NonNull LinearLayout fmsaasCtrl53,
      @NonNull LinearLayout fmsaasCtrl54, @NonNull LinearLayout frmpool,
      @NonNull LinearLayout frmseri, @NonNull ImageView imageView1,
      @NonNull ImageView imgDeskorconsumer, @NonNull LinearLayout irfrm,
      @NonNull EditText mallAddress, @NonNull EditText mallName,
      @NonNull EditText malldescription, @NonNull CustomSwitch mobileenable,
      @NonNull Spinner momodel, @NonNull CustomSwitch needdeliveryinfo,
      @NonNull CustomSwitch onlinemall, @NonNull CustomSwitch onlinepayment,
      @NonNull Spinner ordermodel, @NonNull EditText phone, @NonNull TextView qrfem,
      @NonNull ScrollView scrollarea, @NonNull Spinner selectconsumter,
      @NonNull Spinner serialmode, @NonNull TextView textView10, @NonNull TextView textView6,
      @NonNull TextView textView60, @NonNull TextView textView61, @NonNull TextView textView66,
      @NonNull TextView textView67, @NonNull TextView textView68, @NonNull TextView textView69,
      @NonNull Button themecolor, @NonNull DateTimeEdit timeend, @NonNull DigitEdit timeliness,
      @NonNull DateTimeEdit timestart, @NonNull LinearLayout viprule) {
    // Plain assignments with no checks; the non-null guarantee rests entirely on bind having
    // tested each view before calling here.
    this.rootView = rootView;
    this.TextView03 = TextView03;
    this.TextView030 = TextView030;
    this.TextView04 = TextView04;
    this.TextView043 = TextView043;
    this.btnSubmit = btnSubmit;
    this.busfrm = busfrm;
    this.button9 = button9;
    this.ctlstoretype = ctlstoretype;
    this.deskfrm = deskfrm;
    this.deskorconsumer = deskorconsumer;
    this.discount = discount;
    this.editmax = editmax;
    this.editmin = editmin;
    this.fmsaasCtrl47 = fmsaasCtrl47;
    this.fmsaasCtrl48 = fmsaasCtrl48;
    this.fmsaasCtrl49 = fmsaasCtrl49;
    this.fmsaasCtrl50 = fmsaasCtrl50;
    this.fmsaasCtrl51 = fmsaasCtrl51;
    this.fmsaasCtrl52 = fmsaasCtrl52;
    this.fmsaasCtrl53 = fmsaasCtrl53;
    this.fmsaasCtrl54 = fmsaasCtrl54;
    this.frmpool = frmpool;
    this.frmseri = frmseri;
    this.imageView1 = imageView1;
    this.imgDeskorconsumer = imgDeskorconsumer;
    this.irfrm = irfrm;
    this.mallAddress = mallAddress;
    this.mallName = mallName;
    this.malldescription = malldescription;
    this.mobileenable = mobileenable;
    this.momodel = momodel;
    this.needdeliveryinfo = needdeliveryinfo;
    this.onlinemall = onlinemall;
    this.onlinepayment = onlinepayment;
    this.ordermodel = ordermodel;
    this.phone = phone;
    this.qrfem = qrfem;
    this.scrollarea = scrollarea;
    this.selectconsumter = selectconsumter;
    this.serialmode = serialmode;
    this.textView10 = textView10;
    this.textView6 = textView6;
    this.textView60 = textView60;
    this.textView61 = textView61;
    this.textView66 = textView66;
    this.textView67 = textView67;
    this.textView68 = textView68;
    this.textView69 = textView69;
    this.themecolor = themecolor;
    this.timeend = timeend;
    this.timeliness = timeliness;
    this.timestart = timestart;
    this.viprule = viprule;
  }

  /**
   * Satisfies the ViewBinding contract; the return type is narrowed to LinearLayout, which is
   * valid because bind already performed that cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same object on every call, the root handed to bind, not a copy or a fresh
    // inflation.
    return rootView;
  }

  /**
   * Passes no parent and false, so the inflated root is neither attached anywhere nor given layout
   * parameters derived from a parent; the caller must add it to a hierarchy itself if needed.
   */
  @NonNull
  public static ActivityUpdateInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent false, parent may be null; with it true, parent must be non-null because
   * addView is called on it.
   */
  @NonNull
  public static ActivityUpdateInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater even when attachment is requested: the parent is used
    // only to build the root's layout parameters, and LayoutInflater returns the parent instead of
    // the inflated view when asked to attach, which would make the later bind call search the
    // wrong tree.
    View root = inflater.inflate(R.layout.activity_update_info, parent, false);
    // Attaching here, after inflation, keeps root pointing at the layout's own top view while
    // still adding it to the parent when the caller asks.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups run on the inflated root whether or not it was attached, so the result is the same
    // tree in both cases.
    return bind(root);
  }

  /**
   * Works on any view, including a root inflated elsewhere, as long as it holds every required id
   * below it and is itself a LinearLayout. A missing id ends in a NullPointerException naming that
   * id; a root of another type passes all lookups and then fails with a ClassCastException at the
   * cast in the return.
   */
  @NonNull
  public static ActivityUpdateInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // The labeled block gives a single exit for failures: any break skips the return at the end of
    // the block and lands on the message code after it, which is therefore reached only when some
    // lookup returned null.
    missingId: {
      // Lookups run in this fixed order, and the first null one decides the message, so if both
      // TextView03 and viprule were missing, the exception would name TextView03 and viprule would
      // never be searched for. Reordering these steps changes which id gets reported but not
      // whether bind fails.
      id = R.id.TextView03;
      // The result is assigned to the declared type without a visible cast; if the view with this
      // id is of an incompatible class, the failure appears as a ClassCastException here rather
      // than as the missing-view exception.
      TextView TextView03 = ViewBindings.findChildViewById(rootView, id);
      if (TextView03 == null) {
        break missingId;
      }

      id = R.id.TextView030;
      TextView TextView030 = ViewBindings.findChildViewById(rootView, id);
      if (TextView030 == null) {
        break missingId;
      }

      id = R.id.TextView04;
      TextView TextView04 = ViewBindings.findChildViewById(rootView, id);
      if (TextView04 == null) {
        break missingId;
      }

      id = R.id.TextView043;
      TextView TextView043 = ViewBindings.findChildViewById(rootView, id);
      if (TextView043 == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.busfrm;
      LinearLayout busfrm = ViewBindings.findChildViewById(rootView, id);
      if (busfrm == null) {
        break missingId;
      }

      id = R.id.button9;
      Button button9 = ViewBindings.findChildViewById(rootView, id);
      if (button9 == null) {
        break missingId;
      }

      id = R.id.ctlstoretype;
      Spinner ctlstoretype = ViewBindings.findChildViewById(rootView, id);
      if (ctlstoretype == null) {
        break missingId;
      }

      id = R.id.deskfrm;
      LinearLayout deskfrm = ViewBindings.findChildViewById(rootView, id);
      if (deskfrm == null) {
        break missingId;
      }

      id = R.id.deskorconsumer;
      TextView deskorconsumer = ViewBindings.findChildViewById(rootView, id);
      if (deskorconsumer == null) {
        break missingId;
      }

      id = R.id.discount;
      LinearLayout discount = ViewBindings.findChildViewById(rootView, id);
      if (discount == null) {
        break missingId;
      }

      id = R.id.editmax;
      DigitEdit editmax = ViewBindings.findChildViewById(rootView, id);
      if (editmax == null) {
        break missingId;
      }

      id = R.id.editmin;
      DigitEdit editmin = ViewBindings.findChildViewById(rootView, id);
      if (editmin == null) {
        break missingId;
      }

      // The resource id keeps its underscores while the local and the field use the camelCase name
      // fmsaasCtrl47.
      id = R.id.fmsaas_ctrl_47;
      LinearLayout fmsaasCtrl47 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl47 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_48;
      LinearLayout fmsaasCtrl48 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl48 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_49;
      LinearLayout fmsaasCtrl49 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl49 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_50;
      LinearLayout fmsaasCtrl50 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl50 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_51;
      LinearLayout fmsaasCtrl51 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl51 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_52;
      LinearLayout fmsaasCtrl52 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl52 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_53;
      LinearLayout fmsaasCtrl53 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl53 == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_54;
      LinearLayout fmsaasCtrl54 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl54 == null) {
        break missingId;
      }

      id = R.id.frmpool;
      LinearLayout frmpool = ViewBindings.findChildViewById(rootView, id);
      if (frmpool == null) {
        break missingId;
      }

      id = R.id.frmseri;
      LinearLayout frmseri = ViewBindings.findChildViewById(rootView, id);
      if (frmseri == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      // Same id-to-name mapping as above: img_deskorconsumer in the layout becomes
      // imgDeskorconsumer in code.
      id = R.id.img_deskorconsumer;
      ImageView imgDeskorconsumer = ViewBindings.findChildViewById(rootView, id);
      if (imgDeskorconsumer == null) {
        break missingId;
      }

      id = R.id.irfrm;
      LinearLayout irfrm = ViewBindings.findChildViewById(rootView, id);
      if (irfrm == null) {
        break missingId;
      }

      id = R.id.mallAddress;
      EditText mallAddress = ViewBindings.findChildViewById(rootView, id);
      if (mallAddress == null) {
        break missingId;
      }

      id = R.id.mallName;
      EditText mallName = ViewBindings.findChildViewById(rootView, id);
      if (mallName == null) {
        break missingId;
      }

      id = R.id.malldescription;
      EditText malldescription = ViewBindings.findChildViewById(rootView, id);
      if (malldescription == null) {
        break missingId;
      }

      id = R.id.mobileenable;
      CustomSwitch mobileenable = ViewBindings.findChildViewById(rootView, id);
      if (mobileenable == null) {
        break missingId;
      }

      id = R.id.momodel;
      Spinner momodel = ViewBindings.findChildViewById(rootView, id);
      if (momodel == null) {
        break missingId;
      }

      id = R.id.needdeliveryinfo;
      CustomSwitch needdeliveryinfo = ViewBindings.findChildViewById(rootView, id);
      if (needdeliveryinfo == null) {
        break missingId;
      }

      id = R.id.onlinemall;
      CustomSwitch onlinemall = ViewBindings.findChildViewById(rootView, id);
      if (onlinemall == null) {
        break missingId;
      }

      id = R.id.onlinepayment;
      CustomSwitch onlinepayment = ViewBindings.findChildViewById(rootView, id);
      if (onlinepayment == null) {
        break missingId;
      }

      id = R.id.ordermodel;
      Spinner ordermodel = ViewBindings.findChildViewById(rootView, id);
      if (ordermodel == null) {
        break missingId;
      }

      id = R.id.phone;
      EditText phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.qrfem;
      TextView qrfem = ViewBindings.findChildViewById(rootView, id);
      if (qrfem == null) {
        break missingId;
      }

      // Being a ScrollView does not limit the search; the lookup still runs from rootView, so ids
      // inside or outside it are found alike.
      id = R.id.scrollarea;
      ScrollView scrollarea = ViewBindings.findChildViewById(rootView, id);
      if (scrollarea == null) {
        break missingId;
      }

      id = R.id.selectconsumter;
      Spinner selectconsumter = ViewBindings.findChildViewById(rootView, id);
      if (selectconsumter == null) {
        break missingId;
      }

      id = R.id.serialmode;
      Spinner serialmode = ViewBindings.findChildViewById(rootView, id);
      if (serialmode == null) {
        break missingId;
      }

      id = R.id.textView10;
      TextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.textView60;
      TextView textView60 = ViewBindings.findChildViewById(rootView, id);
      if (textView60 == null) {
        break missingId;
      }

      id = R.id.textView61;
      TextView textView61 = ViewBindings.findChildViewById(rootView, id);
      if (textView61 == null) {
        break missingId;
      }

      id = R.id.textView66;
      TextView textView66 = ViewBindings.findChildViewById(rootView, id);
      if (textView66 == null) {
        break missingId;
      }

      id = R.id.textView67;
      TextView textView67 = ViewBindings.findChildViewById(rootView, id);
      if (textView67 == null) {
        break missingId;
      }

      id = R.id.textView68;
      TextView textView68 = ViewBindings.findChildViewById(rootView, id);
      if (textView68 == null) {
        break missingId;
      }

      id = R.id.textView69;
      TextView textView69 = ViewBindings.findChildViewById(rootView, id);
      if (textView69 == null) {
        break missingId;
      }

      id = R.id.themecolor;
      Button themecolor = ViewBindings.findChildViewById(rootView, id);
      if (themecolor == null) {
        break missingId;
      }

      id = R.id.timeend;
      DateTimeEdit timeend = ViewBindings.findChildViewById(rootView, id);
      if (timeend == null) {
        break missingId;
      }

      id = R.id.timeliness;
      DigitEdit timeliness = ViewBindings.findChildViewById(rootView, id);
      if (timeliness == null) {
        break missingId;
      }

      id = R.id.timestart;
      DateTimeEdit timestart = ViewBindings.findChildViewById(rootView, id);
      if (timestart == null) {
        break missingId;
      }

      // The last required view; only when this lookup also succeeds does control reach the
      // constructor call below.
      id = R.id.viprule;
      LinearLayout viprule = ViewBindings.findChildViewById(rootView, id);
      if (viprule == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded, so every argument is non-null here. The cast of
      // rootView is checked only at this point, after the whole search, which is why a wrong root
      // type surfaces as a ClassCastException rather than the missing-view message.
      return new ActivityUpdateInfoBinding((LinearLayout) rootView, TextView03, TextView030,
          TextView04, TextView043, btnSubmit, busfrm, button9, ctlstoretype, deskfrm, deskorconsumer,
          discount, editmax, editmin, fmsaasCtrl47, fmsaasCtrl48, fmsaasCtrl49, fmsaasCtrl50,
          fmsaasCtrl51, fmsaasCtrl52, fmsaasCtrl53, fmsaasCtrl54, frmpool, frmseri, imageView1,
          imgDeskorconsumer, irfrm, mallAddress, mallName, malldescription, mobileenable, momodel,
          needdeliveryinfo, onlinemall, onlinepayment, ordermodel, phone, qrfem, scrollarea,
          selectconsumter, serialmode, textView10, textView6, textView60, textView61, textView66,
          textView67, textView68, textView69, themecolor, timeend, timeliness, timestart, viprule);
    }
    // Turns the numeric id into its full resource name, for example
    // "cn.evvoto.cateringsaas_tablet:id/viprule", so the message names the view rather than a raw
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a partly filled binding, so callers never see a binding with a
    // null field. The id variable still holds the value set just before the failing lookup, which
    // is why the message names that view and not a later one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
