/*
 * Wraps the activity_registry layout and exposes twenty typed views. Nineteen of them are looked
 * up by id, and one, rootLayout, is the root itself. The inflate overloads create the root and
 * optionally attach it, then hand it to bind. bind fails on the first absent id and otherwise
 * builds the binding through the private constructor, so each field is non-null once a binding
 * exists.
 */
package cn.evvoto.cateringsaas_tablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.evvoto.cateringsaas_tablet.R;

public final class ActivityRegistryBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object as the public rootLayout field.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnreg;

  @NonNull
  public final Button button11;

  @NonNull
  public final CheckBox checkBox3;

  @NonNull
  public final EditText checkcode;

  @NonNull
  public final Button fmsaasCtrl44;

  @NonNull
  public final LinearLayout frmeula;

  @NonNull
  public final LinearLayout frmmtype;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final EditText isvcode;

  @NonNull
  public final EditText passwd;

  @NonNull
  public final EditText passwdrep;

  /**
   * bind only requires these three RadioButtons to exist. Nothing here groups them or reads which
   * one is checked.
   */
  @NonNull
  public final RadioButton radio0;

  @NonNull
  public final RadioButton radio1;

  @NonNull
  public final RadioButton radio2;

  /**
   * Not a separate child. bind assigns it the root view cast to LinearLayout, so it is identical
   * to rootView and to what getRoot returns.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView textView26;

  @NonNull
  public final EditText username;

  /**
   * Private, so only bind can create a binding, and only after every looked-up view was found.
   */
  private ActivityRegistryBinding(@NonNull LinearLayout rootView, @NonNull Button btnreg,
      @NonNull Button button11, @NonNull CheckBox checkBox3, @NonNull EditText checkcode,
      @NonNull Button fmsaasCtrl44, @NonNull LinearLayout frmeula, @NonNull LinearLayout frmmtype,
      @NonNull ImageView imageView1, @NonNull ImageView imageView6, @NonNull EditText isvcode,
      @NonNull EditText passwd, @NonNull EditText passwdrep, @NonNull RadioButton radio0,
      @NonNull RadioButton radio1, @NonNull RadioButton radio2, @NonNull LinearLayout rootLayout,
      @NonNull TextView textView1, @NonNull TextView textView11, @NonNull TextView textView26,
      @NonNull EditText username) {
    this.rootView = rootView;
    this.btnreg = btnreg;
    this.button11 = button11;
    this.checkBox3 = checkBox3;
    this.checkcode = checkcode;
    this.fmsaasCtrl44 = fmsaasCtrl44;
    this.frmeula = frmeula;
    this.frmmtype = frmmtype;
    this.imageView1 = imageView1;
    this.imageView6 = imageView6;
    this.isvcode = isvcode;
    this.passwd = passwd;
    this.passwdrep = passwdrep;
    this.radio0 = radio0;
    this.radio1 = radio1;
    this.radio2 = radio2;
    this.rootLayout = rootLayout;
    this.textView1 = textView1;
    this.textView11 = textView11;
    this.textView26 = textView26;
    this.username = username;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegistryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching. The root stays detached, and no parent layout
    // parameters are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegistryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout parameters here. Attaching happens through addView
    // below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_registry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegistryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Lookups run in ASCII order of the names and stop at the first miss. With both passwd and
    // username absent, id holds R.id.passwd when the break leaves the block.
    missingId: {
      id = R.id.btnreg;
      // The generic result is cast to the declared type on assignment. A view of a different class
      // under this id throws ClassCastException instead of being reported missing.
      Button btnreg = ViewBindings.findChildViewById(rootView, id);
      if (btnreg == null) {
        break missingId;
      }

      id = R.id.button11;
      Button button11 = ViewBindings.findChildViewById(rootView, id);
      if (button11 == null) {
        break missingId;
      }

      id = R.id.checkBox3;
      CheckBox checkBox3 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox3 == null) {
        break missingId;
      }

      id = R.id.checkcode;
      EditText checkcode = ViewBindings.findChildViewById(rootView, id);
      if (checkcode == null) {
        break missingId;
      }

      id = R.id.fmsaas_ctrl_44;
      Button fmsaasCtrl44 = ViewBindings.findChildViewById(rootView, id);
      if (fmsaasCtrl44 == null) {
        break missingId;
      }

      id = R.id.frmeula;
      LinearLayout frmeula = ViewBindings.findChildViewById(rootView, id);
      if (frmeula == null) {
        break missingId;
      }

      id = R.id.frmmtype;
      LinearLayout frmmtype = ViewBindings.findChildViewById(rootView, id);
      if (frmmtype == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.imageView6;
      ImageView imageView6 = ViewBindings.findChildViewById(rootView, id);
      if (imageView6 == null) {
        break missingId;
      }

      id = R.id.isvcode;
      EditText isvcode = ViewBindings.findChildViewById(rootView, id);
      if (isvcode == null) {
        break missingId;
      }

      id = R.id.passwd;
      EditText passwd = ViewBindings.findChildViewById(rootView, id);
      if (passwd == null) {
        break missingId;
      }

      id = R.id.passwdrep;
      EditText passwdrep = ViewBindings.findChildViewById(rootView, id);
      if (passwdrep == null) {
        break missingId;
      }

      id = R.id.radio0;
      RadioButton radio0 = ViewBindings.findChildViewById(rootView, id);
      if (radio0 == null) {
        break missingId;
      }

      id = R.id.radio1;
      RadioButton radio1 = ViewBindings.findChildViewById(rootView, id);
      if (radio1 == null) {
        break missingId;
      }

      id = R.id.radio2;
      RadioButton radio2 = ViewBindings.findChildViewById(rootView, id);
      if (radio2 == null) {
        break missingId;
      }

      // No lookup is made, so id is left unchanged. A root that is not a LinearLayout throws
      // ClassCastException here, before textView1, textView11, textView26 and username are even
      // searched for.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView11;
      TextView textView11 = ViewBindings.findChildViewById(rootView, id);
      if (textView11 == null) {
        break missingId;
      }

      id = R.id.textView26;
      TextView textView26 = ViewBindings.findChildViewById(rootView, id);
      if (textView26 == null) {
        break missingId;
      }

      id = R.id.username;
      EditText username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // The same cast as above cannot fail at this point. rootView and rootLayout are passed the
      // same object.
      return new ActivityRegistryBinding((LinearLayout) rootView, btnreg, button11, checkBox3,
          checkcode, fmsaasCtrl44, frmeula, frmmtype, imageView1, imageView6, isvcode, passwd,
          passwdrep, radio0, radio1, radio2, rootLayout, textView1, textView11, textView26,
          username);
    }
    // getResourceName expands the id to its full name. A missing checkcode, for example, yields a
    // message ending in "id/checkcode", thrown as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
