package com.lorriria.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * The warning float (the age tip) that the boot config asks for. It lies over the activity while
 * the activity is resumed.
 */
public class FloatView {
    private static int warningLayoutId;
    private static WeakReference<View> warningView = new WeakReference<>(null);

    /** Sets the warning's layout and shows it over the activity. */
    public static void showWarning(Activity activity, int layoutResId) {
        detachWarning(true);
        warningLayoutId = layoutResId;
        attachWarning(activity);
    }

    public static void attachWarning(Activity activity) {
        if (warningLayoutId == 0 || warningView.get() != null) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(warningLayoutId, null);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        warningView = new WeakReference<>(view);
    }

    /** Takes the warning off the screen; with forget, it is not shown again. */
    public static void detachWarning(boolean forget) {
        View view = warningView.get();
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        warningView = new WeakReference<>(null);
        if (forget) {
            warningLayoutId = 0;
        }
    }
}
