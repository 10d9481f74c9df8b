/*
 * Binds the quickinput layout: a LinearLayout root holding twelve Buttons, one ImageButton, two
 * TextViews and a nested LinearLayout named kframe. inflate builds the tree and passes it to bind,
 * which resolves sixteen ids in a fixed order and returns a holder only when every one is present;
 * the first absent id stops the search and is reported in the exception. The holder does no work
 * beyond exposing these views.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;

public final class QuickinputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * btnDot and btnEnter are bound from ids btn_dot and btn_enter, so the field names differ from
   * the ids used in bind.
   */
  @NonNull
  public final Button btnDot;

  @NonNull
  public final Button btnEnter;

  @NonNull
  public final ImageButton btnshowkbd2;

  /**
   * The numbered buttons are ordered as strings, so button10 through button18 come before button4;
   * bind searches in that same order.
   */
  @NonNull
  public final Button button10;

  @NonNull
  public final Button button13;

  @NonNull
  public final Button button14;

  @NonNull
  public final Button button16;

  @NonNull
  public final Button button17;

  @NonNull
  public final Button button18;

  @NonNull
  public final Button button4;

  @NonNull
  public final Button button5;

  @NonNull
  public final Button button6;

  @NonNull
  public final Button button7;

  @NonNull
  public final TextView helpdisplay;

  /**
   * kframe is a LinearLayout nested inside the root LinearLayout and is a different view from
   * getRoot().
   */
  @NonNull
  public final LinearLayout kframe;

  @NonNull
  public final TextView textView46;

  /**
   * Private, so every field is set only after bind confirmed all sixteen views.
   */
  private QuickinputBinding(@NonNull LinearLayout rootView, @NonNull Button btnDot,
      @NonNull Button btnEnter, @NonNull ImageButton btnshowkbd2, @NonNull Button button10,
      @NonNull Button button13, @NonNull Button button14, @NonNull Button button16,
      @NonNull Button button17, @NonNull Button button18, @NonNull Button button4,
      @NonNull Button button5, @NonNull Button button6, @NonNull Button button7,
      @NonNull TextView helpdisplay, @NonNull LinearLayout kframe, @NonNull TextView textView46) {
    this.rootView = rootView;
    this.btnDot = btnDot;
    this.btnEnter = btnEnter;
    this.btnshowkbd2 = btnshowkbd2;
    this.button10 = button10;
    this.button13 = button13;
    this.button14 = button14;
    this.button16 = button16;
    this.button17 = button17;
    this.button18 = button18;
    this.button4 = button4;
    this.button5 = button5;
    this.button6 = button6;
    this.button7 = button7;
    this.helpdisplay = helpdisplay;
    this.kframe = kframe;
    this.textView46 = textView46;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuickinputBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root carries no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuickinputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView below does, and throws if attachToParent is true while
    // parent is null.
    View root = inflater.inflate(R.layout.quickinput, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuickinputBinding bind(@NonNull View rootView) {
    int id;
    // For example, with btn_dot, btn_enter and btnshowkbd2 present but button10 missing, the break
    // leaves id equal to R.id.button10, and the exception names it even if button4 is also absent,
    // because button4 is looked up later.
    missingId: {
      id = R.id.btn_dot;
      Button btnDot = ViewBindings.findChildViewById(rootView, id);
      if (btnDot == null) {
        break missingId;
      }

      id = R.id.btn_enter;
      Button btnEnter = ViewBindings.findChildViewById(rootView, id);
      if (btnEnter == null) {
        break missingId;
      }

      id = R.id.btnshowkbd2;
      // Declared ImageButton, which is not a Button subclass, so a plain Button under btnshowkbd2
      // fails the typed assignment with ClassCastException.
      ImageButton btnshowkbd2 = ViewBindings.findChildViewById(rootView, id);
      if (btnshowkbd2 == null) {
        break missingId;
      }

      id = R.id.button10;
      Button button10 = ViewBindings.findChildViewById(rootView, id);
      if (button10 == null) {
        break missingId;
      }

      id = R.id.button13;
      Button button13 = ViewBindings.findChildViewById(rootView, id);
      if (button13 == null) {
        break missingId;
      }

      id = R.id.button14;
      Button button14 = ViewBindings.findChildViewById(rootView, id);
      if (button14 == null) {
        break missingId;
      }

      id = R.id.button16;
      Button button16 = ViewBindings.findChildViewById(rootView, id);
      if (button16 == null) {
        break missingId;
      }

      id = R.id.button17;
      Button button17 = ViewBindings.findChildViewById(rootView, id);
      if (button17 == null) {
        break missingId;
      }

      id = R.id.button18;
      Button button18 = ViewBindings.findChildViewById(rootView, id);
      if (button18 == null) {
        break missingId;
      }

      id = R.id.button4;
      Button button4 = ViewBindings.findChildViewById(rootView, id);
      if (button4 == null) {
        break missingId;
      }

      id = R.id.button5;
      Button button5 = ViewBindings.findChildViewById(rootView, id);
      if (button5 == null) {
        break missingId;
      }

      id = R.id.button6;
      Button button6 = ViewBindings.findChildViewById(rootView, id);
      if (button6 == null) {
        break missingId;
      }

      id = R.id.button7;
      Button button7 = ViewBindings.findChildViewById(rootView, id);
      if (button7 == null) {
        break missingId;
      }

      id = R.id.helpdisplay;
      TextView helpdisplay = ViewBindings.findChildViewById(rootView, id);
      if (helpdisplay == null) {
        break missingId;
      }

      id = R.id.kframe;
      // The cast to LinearLayout here applies to kframe itself, separate from the root cast below.
      LinearLayout kframe = ViewBindings.findChildViewById(rootView, id);
      if (kframe == null) {
        break missingId;
      }

      id = R.id.textView46;
      TextView textView46 = ViewBindings.findChildViewById(rootView, id);
      if (textView46 == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new QuickinputBinding((LinearLayout) rootView, btnDot, btnEnter, btnshowkbd2, button10,
          button13, button14, button16, button17, button18, button4, button5, button6, button7,
          helpdisplay, kframe, textView46);
    }
    // Reached only through a break; id still holds the first missing view's id, turned into its
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
