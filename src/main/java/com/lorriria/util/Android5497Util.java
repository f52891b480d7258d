package com.lorriria.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Full-screen activities ignore adjustResize: this shrinks the content view to the part of the
 * window the soft keyboard leaves visible, and restores it when the keyboard hides.
 */
public class Android5497Util {
    private final View child;
    private final FrameLayout.LayoutParams params;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new Android5497Util(activity);
    }

    private Android5497Util(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        child = content.getChildAt(0);
        params = (FrameLayout.LayoutParams) child.getLayoutParams();
        child.getViewTreeObserver().addOnGlobalLayoutListener(this::resize);
    }

    private void resize() {
        Rect rect = new Rect();
        child.getWindowVisibleDisplayFrame(rect);
        int usableHeight = rect.bottom - rect.top;
        if (usableHeight == usableHeightPrevious) {
            return;
        }
        int fullHeight = child.getRootView().getHeight();
        int keyboardHeight = fullHeight - usableHeight;
        params.height = keyboardHeight > fullHeight / 4 ? usableHeight : FrameLayout.LayoutParams.MATCH_PARENT;
        child.requestLayout();
        usableHeightPrevious = usableHeight;
    }
}
