package com.gd.platform.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.gd.gdcore.utils.ResLoader;

/**
 * The ads consent dialog: is the player a child, and may data be shared with ad partners. The
 * choice goes to the listener when the player confirms. Built in code, as the app ships no SDK
 * layouts; the privacy note is the app's gd_ads_setting_privacy string when it has one.
 */
public class GDAdsSettingDialog extends GDBaseDialog {
    public interface OnAdsSettingListener {
        void onResult(boolean isChild, boolean isShare);
    }

    private final OnAdsSettingListener listener;
    private Switch switchAge, switchShare;

    public GDAdsSettingDialog(Context context, OnAdsSettingListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View onCreateView() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        switchAge = new Switch(context);
        switchAge.setText("Child account (under 13)");
        switchShare = new Switch(context);
        switchShare.setText("Share data with ad partners");
        switchShare.setChecked(true);
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            cancel();
            listener.onResult(switchAge.isChecked(), switchShare.isChecked());
        });
        TextView privacy = new TextView(context);
        privacy.setText(ResLoader.getString(context, "gd_ads_setting_privacy"));
        root.addView(privacy);
        root.addView(switchAge);
        root.addView(switchShare);
        root.addView(ok);
        return root;
    }

    @Override
    public void onCreate() {
    }
}
