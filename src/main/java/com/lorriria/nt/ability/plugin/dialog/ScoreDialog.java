package com.lorriria.nt.ability.plugin.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lorriria.nt.ability.plugin.basic.PluginAdapter_basic;
import com.lorriria.nt.ability.plugin.basic.Plugin_basic;

/**
 * Asks the user to rate the app. "Rate" opens the app's page in the given store app
 * (marketPackageName), or the web page when that store can't open it; "Later" closes.
 */
public class ScoreDialog {
    private final Activity activity;
    private final Plugin_basic.Opt_rateNow opt;

    public ScoreDialog(Activity activity, Plugin_basic.Opt_rateNow opt, PluginAdapter_basic adapter) {
        this.activity = activity;
        this.opt = opt;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setMessage("Enjoying the game? Please rate us.")
                .setPositiveButton("Rate", (dialog, which) -> rate())
                .setNegativeButton("Later", null)
                .show();
    }

    private void rate() {
        if (opt.marketPackageName != null && opt.packageName != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + opt.packageName));
            intent.setPackage(opt.marketPackageName);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                return;
            }
        }
        if (!TextUtils.isEmpty(opt.webUrl)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(opt.webUrl)));
        }
    }
}
