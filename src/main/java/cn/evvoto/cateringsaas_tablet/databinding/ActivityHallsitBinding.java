/*
 * Binds the activity_hallsit layout to typed Java fields so activity code can reach its views
 * without repeated findViewById calls. Either inflate overload inflates the layout and hands the
 * new root to bind. bind looks up every required child by id in a fixed order and stops at the
 * first one that is absent. If all are found, it passes them positionally to the private
 * constructor, which stores them in public final fields. The root LinearLayout is stored twice, as
 * rootView for getRoot and as the public hallRoot field, and nothing is reassigned after
 * construction.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.uicomponent.DigitEdit;
import cn.evvoto.uicomponent.DragGridView;

/**
 * Instances come only from bind, because the constructor is private. Each field is final and is
 * set exactly once, so a binding keeps pointing at the views it was built from even if the
 * hierarchy changes later.
 */
public final class ActivityHallsitBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object as hallRoot, because bind passes the one cast root
   * to both constructor parameters.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The sixteen bbp fields are declared in string order (0, 1, 10 to 15, then 2 to 9), not numeric
   * order. The constructor parameters and bind's argument list use the same order. All sixteen are
   * LinearLayouts, so swapping two of them in either list would still compile but would bind the
   * wrong views.
   */
  @NonNull
  public final LinearLayout bbp0;

  @NonNull
  public final LinearLayout bbp1;

  @NonNull
  public final LinearLayout bbp10;

  @NonNull
  public final LinearLayout bbp11;

  @NonNull
  public final LinearLayout bbp12;

  @NonNull
  public final LinearLayout bbp13;

  @NonNull
  public final LinearLayout bbp14;

  @NonNull
  public final LinearLayout bbp15;

  @NonNull
  public final LinearLayout bbp2;

  @NonNull
  public final LinearLayout bbp3;

  @NonNull
  public final LinearLayout bbp4;

  @NonNull
  public final LinearLayout bbp5;

  @NonNull
  public final LinearLayout bbp6;

  @NonNull
  public final LinearLayout bbp7;

  @NonNull
  public final LinearLayout bbp8;

  @NonNull
  public final LinearLayout bbp9;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final Button btnpay1;

  /**
   * Typed as a LinearLayout, not a Button, so callers can use only LinearLayout and View methods
   * on it without an explicit cast.
   */
  @NonNull
  public final LinearLayout button19;

  @NonNull
  public final Button button22;

  @NonNull
  public final Button button23;

  /**
   * Typed as an ImageView, as is button34.
   */
  @NonNull
  public final ImageView button24;

  @NonNull
  public final ImageView button34;

  /**
   * Only the RecyclerView reference is held here. Any adapter or layout manager must be set by the
   * caller.
   */
  @NonNull
  public final RecyclerView buttongroup;

  /**
   * dc1 to dc7 are seven separate RadioButton fields. This class does not group them or link them
   * in any way.
   */
  @NonNull
  public final RadioButton dc1;

  @NonNull
  public final RadioButton dc2;

  @NonNull
  public final RadioButton dc3;

  @NonNull
  public final RadioButton dc4;

  @NonNull
  public final RadioButton dc5;

  @NonNull
  public final RadioButton dc6;

  @NonNull
  public final RadioButton dc7;

  @NonNull
  public final LinearLayout deskfrm;

  @NonNull
  public final GridView deskview;

  /**
   * The DragGridView type comes from the uicomponent package. If the view at this id is a
   * different class, bind fails with a ClassCastException at the assignment, not with the
   * missing-view NullPointerException.
   */
  @NonNull
  public final DragGridView dishesview;

  @NonNull
  public final EditText editTextText;

  @NonNull
  public final EditText editTextText3;

  /**
   * Typed as DigitEdit, as is editTextText6. The other editTextText fields are plain EditText, so
   * the two kinds are not interchangeable in the constructor call.
   */
  @NonNull
  public final DigitEdit editTextText4;

  @NonNull
  public final DigitEdit editTextText6;

  @NonNull
  public final EditText editTextText7;

  /**
   * Not found by id. bind fills it by casting the root view itself, so it can never be the missing
   * view.
   */
  @NonNull
  public final LinearLayout hallRoot;

  @NonNull
  public final ImageView imageView7;

  @NonNull
  public final TextView labelTotal;

  @NonNull
  public final LinearLayout orderfrm;

  @NonNull
  public final ListView orderview;

  @NonNull
  public final TextView rdate;

  @NonNull
  public final TextView rtitle;

  @NonNull
  public final TextView simpletips;

  @NonNull
  public final TextView textView33;

  @NonNull
  public final TextView textView36;

  @NonNull
  public final TextView textView38;

  @NonNull
  public final TextView textView40;

  @NonNull
  public final TextView textView43;

  @NonNull
  public final TextView textView45;

  @NonNull
  public final TextView textView55;

  @NonNull
  public final TextView textView56;

  @NonNull
  public final TextView textView57;

  @NonNull
  public final TextView textView58;

  @NonNull
  public final TextView textView59;

  @NonNull
  public final TextView txtdescr;

  /**
   * Takes every view positionally, with rootView first and then the fields in declaration order.
   * The call at the end of bind must list its arguments in exactly this order.
   */
  private ActivityHallsitBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bbp0,
      @NonNull LinearLayout bbp1, @NonNull LinearLayout bbp10, @NonNull LinearLayout bbp11,
      @NonNull LinearLayout bbp12, @NonNull LinearLayout bbp13, @NonNull LinearLayout bbp14,
      @NonNull LinearLayout bbp15, @NonNull LinearLayout bbp2, @NonNull LinearLayout bbp3,
      @NonNull LinearLayout bbp4, @NonNull LinearLayout bbp5, @NonNull LinearLayout bbp6,
      @NonNull LinearLayout bbp7, @NonNull LinearLayout bbp8, @NonNull LinearLayout bbp9,
      @NonNull Button btnDone, @NonNull Button btnpay1, @NonNull LinearLayout button19,
      @NonNull Button button22, @NonNull Button button23, @NonNull ImageView button24,
      @NonNull ImageView button34, @NonNull RecyclerView buttongroup, @NonNull RadioButton dc1,
      @NonNull RadioButton dc2, @NonNull RadioButton dc3, @NonNull RadioButton dc4,
      @NonNull RadioButton dc5, @NonNull RadioButton dc6, @NonNull RadioButton dc7,
      @NonNull LinearLayout deskfrm, @NonNull GridView deskview, @NonNull DragGridView dishesview,
      @NonNull EditText editTextText, @NonNull EditText editTextText3,
      @NonNull DigitEdit editTextText4, @NonNull DigitEdit editTextText6,
      @NonNull EditText editTextText7, @NonNull LinearLayout hallRoot,
      @NonNull ImageView imageView7, @NonNull TextView labelTotal, @NonNull LinearLayout orderfrm,
      @NonNull ListView orderview, @NonNull TextView rdate, @NonNull TextView rtitle,
      @NonNull TextView simpletips, @NonNull TextView textView33, @NonNull TextView textView36,
      @NonNull TextView textView38, @NonNull TextView textView40, @NonNull TextView textView43,
      @NonNull TextView textView45, @NonNull TextView textView55, @NonNull TextView textView56,
      @NonNull TextView textView57, @NonNull TextView textView58, @NonNull TextView textView59,
      @NonNull TextView txtdescr) {
    // There are no null checks here. The NonNull annotations only hold because bind returns early
    // through its missing-id path before this constructor can be reached with a null.
    this.rootView = rootView;
    this.bbp0 = bbp0;
    this.bbp1 = bbp1;
    this.bbp10 = bbp10;
    this.bbp11 = bbp11;
    this.bbp12 = bbp12;
    this.bbp13 = bbp13;
    this.bbp14 = bbp14;
    this.bbp15 = bbp15;
    this.bbp2 = bbp2;
    this.bbp3 = bbp3;
    this.bbp4 = bbp4;
    this.bbp5 = bbp5;
    this.bbp6 = bbp6;
    this.bbp7 = bbp7;
    this.bbp8 = bbp8;
    this.bbp9 = bbp9;
    this.btnDone = btnDone;
    this.btnpay1 = btnpay1;
    this.button19 = button19;
    this.button22 = button22;
    this.button23 = button23;
    this.button24 = button24;
    this.button34 = button34;
    this.buttongroup = buttongroup;
    this.dc1 = dc1;
    this.dc2 = dc2;
    this.dc3 = dc3;
    this.dc4 = dc4;
    this.dc5 = dc5;
    this.dc6 = dc6;
    this.dc7 = dc7;
    this.deskfrm = deskfrm;
    this.deskview = deskview;
    this.dishesview = dishesview;
    this.editTextText = editTextText;
    this.editTextText3 = editTextText3;
    this.editTextText4 = editTextText4;
    this.editTextText6 = editTextText6;
    this.editTextText7 = editTextText7;
    this.hallRoot = hallRoot;
    this.imageView7 = imageView7;
    this.labelTotal = labelTotal;
    this.orderfrm = orderfrm;
    this.orderview = orderview;
    this.rdate = rdate;
    this.rtitle = rtitle;
    this.simpletips = simpletips;
    this.textView33 = textView33;
    this.textView36 = textView36;
    this.textView38 = textView38;
    this.textView40 = textView40;
    this.textView43 = textView43;
    this.textView45 = textView45;
    this.textView55 = textView55;
    this.textView56 = textView56;
    this.textView57 = textView57;
    this.textView58 = textView58;
    this.textView59 = textView59;
    this.txtdescr = txtdescr;
  }

  /**
   * Returns the inflated top-level view, typically passed to setContentView or returned from a
   * fragment's view-creation callback.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent. Because no parent is supplied, the inflater has no container
   * from which to build LayoutParams, so the root's own layout_ size attributes are not applied.
   * The result must be attached by the caller, for example through setContentView.
   */
  @NonNull
  public static ActivityHallsitBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing false is required here: with a null parent, a true value would reach parent.addView
    // and throw a NullPointerException.
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used by the inflater to build the root's LayoutParams. When attachToParent is
   * true, the parent must be non-null.
   */
  @NonNull
  public static ActivityHallsitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, so it returns the layout's own root rather than the parent.
    // That root is what bind needs for its lookups and casts. Attachment, if requested, is done
    // separately below.
    View root = inflater.inflate(R.layout.activity_hallsit, parent, false);
    if (attachToParent) {
      // Adds the inflated root as the last child of the parent, after it already carries the
      // LayoutParams built from that parent.
      parent.addView(root);
    }
    // The view is attached before it is bound. If bind throws because a view is missing, the
    // broken root stays in the parent.
    return bind(root);
  }

  /**
   * Accepts any already-inflated view, such as one from a fragment, a dialog or a list item, as
   * long as its tree holds every id below. The root must be a LinearLayout. Otherwise the cast to
   * hallRoot throws a ClassCastException, but only after all the earlier lookups have passed.
   */
  @NonNull
  public static ActivityHallsitBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    // A labeled block stands in for a flag variable. Every break skips the return statement and
    // lands on the error code below, where id still holds the last value assigned to it.
    missingId: {
      // Each step assigns id before its lookup, so id always names the view currently being
      // sought. For example, if all sixteen bbp views are found but btnDone is not, the break
      // leaves id equal to R.id.btnDone, and only that id is reported.
      id = R.id.bbp_0;
      // findChildViewById searches the root's descendants, not the root itself. The result type is
      // inferred from the variable it is assigned to, so no explicit cast appears here.
      LinearLayout bbp0 = ViewBindings.findChildViewById(rootView, id);
      if (bbp0 == null) {
        break missingId;
      }

      id = R.id.bbp_1;
      LinearLayout bbp1 = ViewBindings.findChildViewById(rootView, id);
      if (bbp1 == null) {
        break missingId;
      }

      id = R.id.bbp_10;
      LinearLayout bbp10 = ViewBindings.findChildViewById(rootView, id);
      if (bbp10 == null) {
        break missingId;
      }

      id = R.id.bbp_11;
      LinearLayout bbp11 = ViewBindings.findChildViewById(rootView, id);
      if (bbp11 == null) {
        break missingId;
      }

      id = R.id.bbp_12;
      LinearLayout bbp12 = ViewBindings.findChildViewById(rootView, id);
      if (bbp12 == null) {
        break missingId;
      }

      id = R.id.bbp_13;
      LinearLayout bbp13 = ViewBindings.findChildViewById(rootView, id);
      if (bbp13 == null) {
        break missingId;
      }

      id = R.id.bbp_14;
      LinearLayout bbp14 = ViewBindings.findChildViewById(rootView, id);
      if (bbp14 == null) {
        break missingId;
      }

      id = R.id.bbp_15;
      LinearLayout bbp15 = ViewBindings.findChildViewById(rootView, id);
      if (bbp15 == null) {
        break missingId;
      }

      id = R.id.bbp_2;
      LinearLayout bbp2 = ViewBindings.findChildViewById(rootView, id);
      if (bbp2 == null) {
        break missingId;
      }

      id = R.id.bbp_3;
      LinearLayout bbp3 = ViewBindings.findChildViewById(rootView, id);
      if (bbp3 == null) {
        break missingId;
      }

      id = R.id.bbp_4;
      LinearLayout bbp4 = ViewBindings.findChildViewById(rootView, id);
      if (bbp4 == null) {
        break missingId;
      }

      id = R.id.bbp_5;
      LinearLayout bbp5 = ViewBindings.findChildViewById(rootView, id);
      if (bbp5 == null) {
        break missingId;
      }

      id = R.id.bbp_6;
      LinearLayout bbp6 = ViewBindings.findChildViewById(rootView, id);
      if (bbp6 == null) {
        break missingId;
      }

      id = R.id.bbp_7;
      LinearLayout bbp7 = ViewBindings.findChildViewById(rootView, id);
      if (bbp7 == null) {
        break missingId;
      }

      id = R.id.bbp_8;
      LinearLayout bbp8 = ViewBindings.findChildViewById(rootView, id);
      if (bbp8 == null) {
        break missingId;
      }

      id = R.id.bbp_9;
      LinearLayout bbp9 = ViewBindings.findChildViewById(rootView, id);
      if (bbp9 == null) {
        break missingId;
      }

      // Because lookups run in this fixed order, a layout missing several views reports only the
      // first one in this sequence. Later gaps show up one at a time as each earlier one is
      // supplied.
      id = R.id.btnDone;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btnpay1;
      Button btnpay1 = ViewBindings.findChildViewById(rootView, id);
      if (btnpay1 == null) {
        break missingId;
      }

      id = R.id.button19;
      LinearLayout button19 = ViewBindings.findChildViewById(rootView, id);
      if (button19 == null) {
        break missingId;
      }

      id = R.id.button22;
      Button button22 = ViewBindings.findChildViewById(rootView, id);
      if (button22 == null) {
        break missingId;
      }

      id = R.id.button23;
      Button button23 = ViewBindings.findChildViewById(rootView, id);
      if (button23 == null) {
        break missingId;
      }

      id = R.id.button24;
      ImageView button24 = ViewBindings.findChildViewById(rootView, id);
      if (button24 == null) {
        break missingId;
      }

      id = R.id.button34;
      ImageView button34 = ViewBindings.findChildViewById(rootView, id);
      if (button34 == null) {
        break missingId;
      }

      // A null return means no descendant carries this id.
      id = R.id.buttongroup;
      RecyclerView buttongroup = ViewBindings.findChildViewById(rootView, id);
      if (buttongroup == null) {
        break missingId;
      }

      id = R.id.dc1;
      RadioButton dc1 = ViewBindings.findChildViewById(rootView, id);
      if (dc1 == null) {
        break missingId;
      }

      id = R.id.dc2;
      RadioButton dc2 = ViewBindings.findChildViewById(rootView, id);
      if (dc2 == null) {
        break missingId;
      }

      id = R.id.dc3;
      RadioButton dc3 = ViewBindings.findChildViewById(rootView, id);
      if (dc3 == null) {
        break missingId;
      }

      id = R.id.dc4;
      RadioButton dc4 = ViewBindings.findChildViewById(rootView, id);
      if (dc4 == null) {
        break missingId;
      }

      id = R.id.dc5;
      RadioButton dc5 = ViewBindings.findChildViewById(rootView, id);
      if (dc5 == null) {
        break missingId;
      }

      id = R.id.dc6;
      RadioButton dc6 = ViewBindings.findChildViewById(rootView, id);
      if (dc6 == null) {
        break missingId;
      }

      id = R.id.dc7;
      RadioButton dc7 = ViewBindings.findChildViewById(rootView, id);
      if (dc7 == null) {
        break missingId;
      }

      id = R.id.deskfrm;
      LinearLayout deskfrm = ViewBindings.findChildViewById(rootView, id);
      if (deskfrm == null) {
        break missingId;
      }

      id = R.id.deskview;
      GridView deskview = ViewBindings.findChildViewById(rootView, id);
      if (deskview == null) {
        break missingId;
      }

      id = R.id.dishesview;
      DragGridView dishesview = ViewBindings.findChildViewById(rootView, id);
      if (dishesview == null) {
        break missingId;
      }

      id = R.id.editTextText;
      EditText editTextText = ViewBindings.findChildViewById(rootView, id);
      if (editTextText == null) {
        break missingId;
      }

      id = R.id.editTextText3;
      EditText editTextText3 = ViewBindings.findChildViewById(rootView, id);
      if (editTextText3 == null) {
        break missingId;
      }

      id = R.id.editTextText4;
      DigitEdit editTextText4 = ViewBindings.findChildViewById(rootView, id);
      if (editTextText4 == null) {
        break missingId;
      }

      id = R.id.editTextText6;
      DigitEdit editTextText6 = ViewBindings.findChildViewById(rootView, id);
      if (editTextText6 == null) {
        break missingId;
      }

      id = R.id.editTextText7;
      EditText editTextText7 = ViewBindings.findChildViewById(rootView, id);
      if (editTextText7 == null) {
        break missingId;
      }

      // This is the only entry that needs no lookup and no null check. It sits in alphabetical
      // position in the sequence, and id is left holding editTextText7's value, which is not read
      // unless a later lookup reassigns it and breaks.
      LinearLayout hallRoot = (LinearLayout) rootView;

      id = R.id.imageView7;
      ImageView imageView7 = ViewBindings.findChildViewById(rootView, id);
      if (imageView7 == null) {
        break missingId;
      }

      // The Java name labelTotal corresponds to the resource id label_total.
      id = R.id.label_total;
      TextView labelTotal = ViewBindings.findChildViewById(rootView, id);
      if (labelTotal == null) {
        break missingId;
      }

      id = R.id.orderfrm;
      LinearLayout orderfrm = ViewBindings.findChildViewById(rootView, id);
      if (orderfrm == null) {
        break missingId;
      }

      id = R.id.orderview;
      ListView orderview = ViewBindings.findChildViewById(rootView, id);
      if (orderview == null) {
        break missingId;
      }

      id = R.id.rdate;
      TextView rdate = ViewBindings.findChildViewById(rootView, id);
      if (rdate == null) {
        break missingId;
      }

      id = R.id.rtitle;
      TextView rtitle = ViewBindings.findChildViewById(rootView, id);
      if (rtitle == null) {
        break missingId;
      }

      id = R.id.simpletips;
      TextView simpletips = ViewBindings.findChildViewById(rootView, id);
      if (simpletips == null) {
        break missingId;
      }

      id = R.id.textView33;
      TextView textView33 = ViewBindings.findChildViewById(rootView, id);
      if (textView33 == null) {
        break missingId;
      }

      id = R.id.textView36;
      TextView textView36 = ViewBindings.findChildViewById(rootView, id);
      if (textView36 == null) {
        break missingId;
      }

      id = R.id.textView38;
      TextView textView38 = ViewBindings.findChildViewById(rootView, id);
      if (textView38 == null) {
        break missingId;
      }

      id = R.id.textView40;
      TextView textView40 = ViewBindings.findChildViewById(rootView, id);
      if (textView40 == null) {
        break missingId;
      }

      id = R.id.textView43;
      TextView textView43 = ViewBindings.findChildViewById(rootView, id);
      if (textView43 == null) {
        break missingId;
      }

      id = R.id.textView45;
      TextView textView45 = ViewBindings.findChildViewById(rootView, id);
      if (textView45 == null) {
        break missingId;
      }

      id = R.id.textView55;
      TextView textView55 = ViewBindings.findChildViewById(rootView, id);
      if (textView55 == null) {
        break missingId;
      }

      id = R.id.textView56;
      TextView textView56 = ViewBindings.findChildViewById(rootView, id);
      if (textView56 == null) {
        break missingId;
      }

      id = R.id.textView57;
      TextView textView57 = ViewBindings.findChildViewById(rootView, id);
      if (textView57 == null) {
        break missingId;
      }

      id = R.id.textView58;
      TextView textView58 = ViewBindings.findChildViewById(rootView, id);
      if (textView58 == null) {
        break missingId;
      }

      id = R.id.textView59;
      TextView textView59 = ViewBindings.findChildViewById(rootView, id);
      if (textView59 == null) {
        break missingId;
      }

      id = R.id.txtdescr;
      TextView txtdescr = ViewBindings.findChildViewById(rootView, id);
      if (txtdescr == null) {
        break missingId;
      }

      // Reached only when all lookups succeed. rootView is cast again here, so the constructor
      // receives the same object for both rootView and hallRoot.
      return new ActivityHallsitBinding((LinearLayout) rootView, bbp0, bbp1, bbp10, bbp11, bbp12,
          bbp13, bbp14, bbp15, bbp2, bbp3, bbp4, bbp5, bbp6, bbp7, bbp8, bbp9, btnDone, btnpay1,
          button19, button22, button23, button24, button34, buttongroup, dc1, dc2, dc3, dc4, dc5,
          dc6, dc7, deskfrm, deskview, dishesview, editTextText, editTextText3, editTextText4,
          editTextText6, editTextText7, hallRoot, imageView7, labelTotal, orderfrm, orderview,
          rdate, rtitle, simpletips, textView33, textView36, textView38, textView40, textView43,
          textView45, textView55, textView56, textView57, textView58, textView59, txtdescr);
    }
    // This turns the numeric id into its full resource name, e.g.
    // cn.evvoto.cateringsaas_tablet:id/dc3, so the message names the view. getResourceName throws
    // Resources.NotFoundException if the id has no entry.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException from bind or inflate, not as a null
    // return, so callers get either a fully populated binding or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
