/*
 * Shows an image resource as a tap-to-close overlay. It shows a cancelable ProgressDialog,
 * replaces its content with an ImageView using the given scale type, and dismisses the dialog on
 * the first touch of the image.
 */
package com.welderen.Tutorials;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class Tutorials {
    public static void ShowTutorials ( Activity activity, int resId, ImageView.ScaleType scaleType ) {
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setCancelable(true);
        dialog.show();
        ImageView imageview = new ImageView(activity);
        imageview.setImageResource(resId);
        // Set after show(), so it replaces the layout the dialog installs when it is first shown.
        dialog.setContentView(imageview);
        imageview.setScaleType(scaleType);
        imageview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs on the first touch event, normally ACTION_DOWN. Returning false leaves the
                // event unconsumed.
                dialog.dismiss();
                return false;
            }
        });

    }
}
