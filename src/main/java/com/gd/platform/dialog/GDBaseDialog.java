/*
 * Base for full-screen dialogs. The constructor gets the content view from the subclass and binds
 * annotated view fields to it. It then wraps the view in a Dialog styled by the gd_tips_style
 * resource and lets the subclass finish setup in onCreate. Showing is posted to the main thread.
 * Both showing and cancelling happen only while the Context is an Activity that is not finishing,
 * so a dialog built on a non-Activity Context never appears.
 */
package com.gd.platform.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.gd.gdcore.annotation.ViewFinder;
import com.gd.gdcore.utils.ResLoader;
import com.gd.gdcore.utils.ViewUtilV2;

public abstract class GDBaseDialog {

    private final Handler handler = new Handler(Looper.getMainLooper());
    public Dialog dialog;

    public Context context;
    protected View view;

    /**
     * onCreateView, init and onCreate all run inside this constructor, before any subclass field
     * initializer or subclass constructor body, so those overrides cannot rely on subclass fields
     * yet.
     */
    public GDBaseDialog(Context context) {
        this.context = context;

        initView();
        init();
        onCreate();
    }

    private void initView() {
        // The returned view must be non-null, because it is bound, given immersive flags and later
        // set as the dialog content.
        view = onCreateView();

        // 使用 view 初始化所有 @view 标记的成员变量
        ViewUtilV2.initView(this, new ViewFinder(view, context));

        // 设置全屏无闪屏
        view.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * The dialog field stays null until this runs, so an override must still create it or show,
     * cancel and isShowing will fail.
     */
    protected void init() {
        dialog = new Dialog(context, ResLoader.getStyle(context, "gd_tips_style"));

        if(isCanceledOnTouchOutside()) {
            dialog.setCanceledOnTouchOutside(false);
        }

        if(isCancellable()) {
            dialog.setCancelable(false);
        }

        dialog.setContentView(view);
    }

    public abstract View onCreateView();
    public abstract void onCreate();

    /**
     * The isShowing check runs on the calling thread, but the show is posted to the main looper,
     * so this can be called from any thread. The Activity is checked again when the post runs,
     * because it may have started finishing in between.
     */
    public void show() {
        if (!dialog.isShowing()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (context instanceof Activity && !((Activity) context).isFinishing()) {
                        dialog.show();
                    }
                }
            });
        }
    }

    /**
     * Unlike show, this acts at once on the calling thread and does nothing once the Activity is
     * finishing.
     */
    public void cancel() {
        if (dialog.isShowing()) {
            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                dialog.cancel();
            }
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    public boolean isCancellable() {
        return true;
    }
}
