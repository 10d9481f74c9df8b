/*
 * Gives typed access to the views of the activity_dishes layout. Both inflate overloads build the
 * view tree and pass its root to bind. bind resolves ten required child views by resource id, one
 * after another, and hands them with the root to the private constructor. A caller that already
 * holds an inflated tree can call bind directly. If any view cannot be found, construction stops
 * with an exception, so a returned binding never has a null field.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;
import cn.evvoto.uicomponent.DigitEdit;
import cn.evvoto.uicomponent.caSlideableListView;

import com.toptoche.searchablespinnerlibrary.SearchableEditText;

public final class ActivityDishesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView TextView03;

  @NonNull
  public final SearchableEditText business;

  @NonNull
  public final Button button1;

  @NonNull
  public final Button button12;

  @NonNull
  public final SearchableEditText dishcategory;

  @NonNull
  public final caSlideableListView disheslist;

  @NonNull
  public final EditText dishesname;

  @NonNull
  public final DigitEdit dishesprice;

  @NonNull
  public final SearchableEditText dishunit;

  @NonNull
  public final TextView unitname;

  /**
   * Private, so bind is the only way in, and bind calls it only after every lookup has returned a
   * view.
   */
  private ActivityDishesBinding(@NonNull LinearLayout rootView, @NonNull TextView TextView03,
      @NonNull SearchableEditText business, @NonNull Button button1, @NonNull Button button12,
      @NonNull SearchableEditText dishcategory, @NonNull caSlideableListView disheslist,
      @NonNull EditText dishesname, @NonNull DigitEdit dishesprice,
      @NonNull SearchableEditText dishunit, @NonNull TextView unitname) {
    this.rootView = rootView;
    this.TextView03 = TextView03;
    this.business = business;
    this.button1 = button1;
    this.button12 = button12;
    this.dishcategory = dishcategory;
    this.disheslist = disheslist;
    this.dishesname = dishesname;
    this.dishesprice = dishesprice;
    this.dishunit = dishunit;
    this.unitname = unitname;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDishesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build the root's layout parameters for, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDishesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root's layout parameters be made for it, while attachToRoot false
    // keeps the inflater from adding the root; adding is left to the next step. A true
    // attachToParent needs a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_dishes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDishesBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below when a required view is missing.
    int id;
    // id is declared outside the labeled block so that after a break it still holds the id of the
    // first lookup that failed; later lookups are not attempted.
    missingId: {
      id = R.id.TextView03;
      TextView TextView03 = ViewBindings.findChildViewById(rootView, id);
      if (TextView03 == null) {
        break missingId;
      }

      id = R.id.business;
      SearchableEditText business = ViewBindings.findChildViewById(rootView, id);
      if (business == null) {
        break missingId;
      }

      id = R.id.button1;
      Button button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button12;
      Button button12 = ViewBindings.findChildViewById(rootView, id);
      if (button12 == null) {
        break missingId;
      }

      id = R.id.dishcategory;
      SearchableEditText dishcategory = ViewBindings.findChildViewById(rootView, id);
      if (dishcategory == null) {
        break missingId;
      }

      id = R.id.disheslist;
      caSlideableListView disheslist = ViewBindings.findChildViewById(rootView, id);
      if (disheslist == null) {
        break missingId;
      }

      id = R.id.dishesname;
      EditText dishesname = ViewBindings.findChildViewById(rootView, id);
      if (dishesname == null) {
        break missingId;
      }

      id = R.id.dishesprice;
      DigitEdit dishesprice = ViewBindings.findChildViewById(rootView, id);
      if (dishesprice == null) {
        break missingId;
      }

      id = R.id.dishunit;
      SearchableEditText dishunit = ViewBindings.findChildViewById(rootView, id);
      if (dishunit == null) {
        break missingId;
      }

      id = R.id.unitname;
      TextView unitname = ViewBindings.findChildViewById(rootView, id);
      if (unitname == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the cast throws ClassCastException if the
      // layout's root is not a LinearLayout.
      return new ActivityDishesBinding((LinearLayout) rootView, TextView03, business, button1,
          button12, dishcategory, disheslist, dishesname, dishesprice, dishunit, unitname);
    }
    // Example: if TextView03 and business are found but button1 is not, id equals R.id.button1 and
    // the message ends with a name like package:id/button1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
