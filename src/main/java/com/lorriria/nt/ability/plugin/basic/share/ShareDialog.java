/*
 * Builds a title-less dialog in code whose content is one horizontal row, and addShareOptions
 * appends one vertical icon-and-label item to it per option. Calling addShareOptions again adds
 * more items and does not replace the earlier ones. A click dismisses the dialog and then passes
 * the option to the listener. The listener is read at click time, so it may be set before or after
 * the options are added.
 */
package com.lorriria.nt.ability.plugin.basic.share;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * A picker that lists share platforms in a row, each as icon and name. Picking one closes the
 * dialog and hands that option to the listener.
 */
public class ShareDialog extends Dialog {

    public interface OnShareListener {
        void onShare(ShareOption option);
    }

    private final LinearLayout container;
    private OnShareListener onShareListener;

    public ShareDialog(Activity activity) {
        super(activity);
        // requestWindowFeature must run before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        // 16 dp converted to pixels by dp(), so at density 2.0 each side gets 32 px.
        int padding = dp(16);
        container.setPadding(padding, padding, padding, padding);
        setContentView(container);
        setCanceledOnTouchOutside(true);
    }

    public void addShareOptions(List<ShareOption> options) {
        for (ShareOption option : options) {
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            item.setPadding(dp(12), 0, dp(12), 0);

            ImageView icon = new ImageView(getContext());
            // A non-empty icon URL wins and is loaded asynchronously by Glide. Otherwise a
            // non-zero resource id is used. With neither, the icon stays blank but still takes its
            // 48 dp slot.
            if (!TextUtils.isEmpty(option.getIconUrl())) {
                Glide.with(getContext()).load(option.getIconUrl()).into(icon);
            } else if (option.getIconResId() != 0) {
                icon.setImageResource(option.getIconResId());
            }
            item.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));

            TextView label = new TextView(getContext());
            label.setText(option.getName());
            label.setGravity(Gravity.CENTER);
            item.addView(label);

            item.setOnClickListener(v -> {
                // The dialog closes even when no listener has been set.
                dismiss();
                if (onShareListener != null) {
                    onShareListener.onShare(option);
                }
            });
            container.addView(item);
        }
    }

    public void setOnShareListener(OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
    }

    private int dp(int value) {
        // Scales dp by the screen density and rounds to the nearest pixel, so 12 dp at density
        // 2.75 becomes 33 px.
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }
}
