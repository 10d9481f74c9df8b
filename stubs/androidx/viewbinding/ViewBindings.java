// Stand-in for androidx.viewbinding.ViewBindings (AndroidX viewbinding, not served on Maven
// Central): finds a view by id below a binding's root view.
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

public class ViewBindings {
    private ViewBindings() {
    }

    /**
     * The first descendant of rootView with the given id, or null. The root itself is not
     * matched, and a root that is not a ViewGroup has no descendants.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return (T) view;
            }
        }
        return null;
    }
}
