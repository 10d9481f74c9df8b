/*
 * Binds the presenntation layout's LinearLayout root and eight child views, among them a ListView
 * and a ViewPager. bind performs no presence checks here. Each lookup that finds nothing leaves
 * its field null, matching the @Nullable markers, so callers must test each field before use. The
 * only failure bind itself can raise is the cast of the root to LinearLayout.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import cn.evvoto.cateringsaas_tablet.R;

public final class PresenntationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Null when the inflated layout has no view with this id; the same holds for every child field
   * below.
   */
  @Nullable
  public final TextView leftbottom;

  @Nullable
  public final LinearLayout leftfrm;

  @Nullable
  public final TextView lefttop;

  @Nullable
  public final ListView listview;

  @Nullable
  public final TextView rightbottom;

  @Nullable
  public final LinearLayout rightfrm;

  @Nullable
  public final TextView righttop;

  @Nullable
  public final ViewPager viewpager;

  /**
   * Any argument but rootView may be null; the constructor stores each as given.
   */
  private PresenntationBinding(@NonNull LinearLayout rootView, @Nullable TextView leftbottom,
      @Nullable LinearLayout leftfrm, @Nullable TextView lefttop, @Nullable ListView listview,
      @Nullable TextView rightbottom, @Nullable LinearLayout rightfrm, @Nullable TextView righttop,
      @Nullable ViewPager viewpager) {
    this.rootView = rootView;
    this.leftbottom = leftbottom;
    this.leftfrm = leftfrm;
    this.lefttop = lefttop;
    this.listview = listview;
    this.rightbottom = rightbottom;
    this.rightfrm = rightfrm;
    this.righttop = righttop;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PresenntationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PresenntationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, then added by hand when asked, so the returned root is the layout root;
    // a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.presenntation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PresenntationBinding bind(@NonNull View rootView) {
    // All child views are optional here; a missing one is passed on as null.
    TextView leftbottom = ViewBindings.findChildViewById(rootView, R.id.leftbottom);
    LinearLayout leftfrm = ViewBindings.findChildViewById(rootView, R.id.leftfrm);
    TextView lefttop = ViewBindings.findChildViewById(rootView, R.id.lefttop);
    ListView listview = ViewBindings.findChildViewById(rootView, R.id.listview);
    TextView rightbottom = ViewBindings.findChildViewById(rootView, R.id.rightbottom);
    LinearLayout rightfrm = ViewBindings.findChildViewById(rootView, R.id.rightfrm);
    TextView righttop = ViewBindings.findChildViewById(rootView, R.id.righttop);
    ViewPager viewpager = ViewBindings.findChildViewById(rootView, R.id.viewpager);

    // The cast is the one unchecked step: a non-LinearLayout root throws ClassCastException even
    // if every child lookup returned null.
    return new PresenntationBinding((LinearLayout) rootView, leftbottom, leftfrm, lefttop, listview,
        rightbottom, rightfrm, righttop, viewpager);
  }
}
