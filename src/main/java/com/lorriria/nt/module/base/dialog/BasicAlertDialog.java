/*
 * Wraps AlertDialog.Builder in a chainable builder. builder() must be called first: every setter
 * and show() use the builder it creates and throw NullPointerException before it. Calling
 * builder() again starts a fresh dialog and drops the earlier settings. Button listeners are
 * adapted from View.OnClickListener, so callers receive the pressed Button view.
 */
package com.lorriria.nt.module.base.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * A two-button alert: title, message and a negative and a positive button. A button closes the
 * dialog and runs its listener with the button's view.
 */
public class BasicAlertDialog {
    private final Activity activity;
    private AlertDialog.Builder builder;

    public BasicAlertDialog(Activity activity) {
        this.activity = activity;
    }

    public BasicAlertDialog builder() {
        builder = new AlertDialog.Builder(activity);
        return this;
    }

    public BasicAlertDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public BasicAlertDialog setMsg(String msg) {
        builder.setMessage(msg);
        return this;
    }

    public BasicAlertDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public BasicAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        builder.setNegativeButton(text, onClick(listener));
        return this;
    }

    public BasicAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        builder.setPositiveButton(text, onClick(listener));
        return this;
    }

    public void show() {
        // Each call creates and shows a new dialog from the current settings.
        builder.show();
    }

    /**
     * A null listener leaves the button with only its default closing. The cast holds because the
     * dialog calling back is the AlertDialog this builder made, and getButton(which) maps
     * BUTTON_POSITIVE or BUTTON_NEGATIVE to that button's view.
     */
    private static DialogInterface.OnClickListener onClick(View.OnClickListener listener) {
        return (dialog, which) -> {
            if (listener != null) {
                listener.onClick(((AlertDialog) dialog).getButton(which));
            }
        };
    }
}
