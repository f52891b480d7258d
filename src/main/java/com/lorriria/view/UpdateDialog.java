/*
 * Builds an update prompt in code, with a message, a horizontal progress bar, an action button and
 * a "Later" button, and drives it through a small state machine. The action button either hands
 * the download to the listener, opens the store page or asks for an install, depending on the
 * state and on whether an apk url is set. Callers configure it with the chained setters before
 * showing it. They then push download progress, completion or error in through updateProgress,
 * switchToDownloadCompleteState and setDownloadError. The skipped version lives in shared
 * preferences under one key, and the static shouldSkipVersion reads it.
 */
package com.lorriria.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorriria.util.SPUtil;

/**
 * Tells the user a new version is out. "Update" downloads the apk when an apk url is set (the
 * listener does the download and reports progress, completion or error back here), otherwise it
 * opens the app's store page; once downloaded the button installs. An optional update can be put
 * off with "Later", which skips this version from then on.
 */
public class UpdateDialog extends Dialog {
    /**
     * One key holds one value, so choosing "Later" on a newer version overwrites the earlier skip:
     * only the latest skipped version is remembered.
     */
    private static final String SKIP_VERSION_KEY = "update_dialog_skip_version";

    public enum DialogState {
        UPDATE, DOWNLOADING, DOWNLOAD_COMPLETE, DOWNLOAD_ERROR
    }

    public interface OnUpdateListener {
        void onUpdateClick();

        void onLaterClick();

        void onPlayStoreOpened();

        void onPlayStoreError();

        void onDownloadStart();

        void onDownloadProgress(int progress);

        void onDownloadComplete();

        void onDownloadError(String error);

        void onInstallClick();
    }

    private final Activity activity;
    private final TextView message;
    private final ProgressBar progressBar;
    private final Button actionButton;
    private final Button laterButton;
    private String latestVersion = "";
    private String versionNum = "";
    private String apkUrl = "";
    private String packageName;
    private String apkFilePath;
    private DialogState state = DialogState.UPDATE;
    private OnUpdateListener listener;

    public UpdateDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        message = new TextView(activity);
        // With a max of 100, progress values are percentages, and callers of updateProgress are
        // expected to pass 0..100.
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        actionButton = new Button(activity);
        actionButton.setText("Update");
        actionButton.setOnClickListener(v -> onAction());
        laterButton = new Button(activity);
        laterButton.setText("Later");
        laterButton.setOnClickListener(v -> onLater());
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(message);
        root.addView(progressBar);
        root.addView(actionButton);
        root.addView(laterButton);
        setContentView(root);
    }

    public UpdateDialog setUpdateInfo(String latestVersion, boolean force) {
        this.latestVersion = latestVersion;
        message.setText("New version " + latestVersion);
        // A forced update hides Later and turns off cancelling, so Back or an outside touch cannot
        // dismiss the dialog and only the action button is left.
        laterButton.setVisibility(force ? View.GONE : View.VISIBLE);
        setCancelable(!force);
        return this;
    }

    public UpdateDialog setVersionNum(String versionNum) {
        this.versionNum = versionNum;
        return this;
    }

    public UpdateDialog setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public UpdateDialog setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public UpdateDialog setOnUpdateListener(OnUpdateListener listener) {
        this.listener = listener;
        return this;
    }

    /** Whether the user chose "Later" for this version before. */
    public static boolean shouldSkipVersion(Context context, String latestVersion, String versionNum) {
        // Example: after "Later" on version "2.1.0" with versionNum "45", the stored value is
        // "2.1.0/45", so only that exact pair is skipped and a new versionNum under the same name
        // shows again. skipKey always contains "/", so it never equals an empty or null stored
        // value.
        return skipKey(latestVersion, versionNum).equals(SPUtil.getInstance(context).getString(SKIP_VERSION_KEY));
    }

    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
        if (listener != null) {
            listener.onDownloadProgress(progress);
        }
    }

    public void switchToDownloadCompleteState(String path) {
        state = DialogState.DOWNLOAD_COMPLETE;
        apkFilePath = path;
        // The bar is forced full even if the last reported progress stopped short of 100, and the
        // button is re-enabled because onAction disabled it for the download.
        progressBar.setProgress(100);
        actionButton.setText("Install");
        actionButton.setEnabled(true);
    }

    public void setDownloadError(String error) {
        state = DialogState.DOWNLOAD_ERROR;
        // The error text replaces the version message and stays there through a retry.
        message.setText(error);
        progressBar.setVisibility(View.GONE);
        actionButton.setText("Retry");
        actionButton.setEnabled(true);
        if (listener != null) {
            listener.onDownloadError(error);
        }
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getApkFilePath() {
        return apkFilePath;
    }

    public DialogState getCurrentState() {
        return state;
    }

    /**
     * A state of DOWNLOAD_COMPLETE asks for an install. Any other state, UPDATE or DOWNLOAD_ERROR,
     * counts as an update request, so "Retry" after an error takes the same path and restarts the
     * download from 0. Without a listener the button does nothing.
     */
    private void onAction() {
        if (listener == null) {
            return;
        }
        if (state == DialogState.DOWNLOAD_COMPLETE) {
            listener.onInstallClick();
            return;
        }
        listener.onUpdateClick();
        // isEmpty covers both null and "", so the store is opened when no apk url was set.
        if (TextUtils.isEmpty(apkUrl)) {
            openStore();
            return;
        }
        // The disabled button keeps extra taps from starting a second download while DOWNLOADING.
        // Only switchToDownloadCompleteState or setDownloadError enable it again.
        state = DialogState.DOWNLOADING;
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        actionButton.setEnabled(false);
        listener.onDownloadStart();
    }

    private void openStore() {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            listener.onPlayStoreOpened();
        } catch (Exception e) {
            listener.onPlayStoreError();
        }
    }

    private void onLater() {
        // The skip is stored before the listener check, so it is recorded even with no listener
        // set.
        SPUtil.getInstance(activity).putString(SKIP_VERSION_KEY, skipKey(latestVersion, versionNum));
        if (listener != null) {
            listener.onLaterClick();
        }
        dismiss();
    }

    private static String skipKey(String latestVersion, String versionNum) {
        return latestVersion + "/" + versionNum;
    }
}
