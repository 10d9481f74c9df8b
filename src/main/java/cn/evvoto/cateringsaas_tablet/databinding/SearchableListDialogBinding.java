/*
 * Binds the searchable_list_dialog layout: a GridView named listItems and an AppCompat SearchView
 * inside a LinearLayout root. bind looks up listItems then search, returning a holder with both or
 * throwing a NullPointerException naming the first one absent; both inflate overloads end in bind.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;

public final class SearchableListDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * listItems is a GridView, and bind assigns it to a GridView local, so a ListView under that id
   * would throw ClassCastException.
   */
  @NonNull
  public final GridView listItems;

  /**
   * This is the androidx.appcompat SearchView, not android.widget.SearchView; the layout must use
   * the AppCompat class for the assignment in bind to succeed.
   */
  @NonNull
  public final SearchView search;

  private SearchableListDialogBinding(@NonNull LinearLayout rootView, @NonNull GridView listItems,
      @NonNull SearchView search) {
    this.rootView = rootView;
    this.listItems = listItems;
    this.search = search;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchableListDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchableListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView does, and throws if attachToParent is true while parent
    // is null.
    View root = inflater.inflate(R.layout.searchable_list_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchableListDialogBinding bind(@NonNull View rootView) {
    int id;
    // If listItems is found but search is missing, id is R.id.search at the break and the message
    // names it.
    missingId: {
      id = R.id.listItems;
      GridView listItems = ViewBindings.findChildViewById(rootView, id);
      if (listItems == null) {
        break missingId;
      }

      id = R.id.search;
      SearchView search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new SearchableListDialogBinding((LinearLayout) rootView, listItems, search);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
