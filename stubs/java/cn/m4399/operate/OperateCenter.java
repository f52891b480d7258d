// Stand-in for the 4399 operate (login) SDK (cn.m4399.operate). Start succeeds; the login screen signs in an
// account made from the device and the game key, or ends cancelled by the user (code 18) when a test sets
// cancelLoginForTests. Asked on Back, the user chooses to stay in the game.
package cn.m4399.operate;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class OperateCenter {
    private static final OperateCenter INSTANCE = new OperateCenter();

    /** A test alone sets this: the login screen ends as cancelled by the user. */
    public static volatile boolean cancelLoginForTests;

    public interface OnInitGlobalListener {
        void onInitFinished(boolean isLogin, User user);

        void onUserAccountLogout(boolean isSuccessful);

        void onSwitchUserAccountFinished(boolean isSuccessful, User user);
    }

    public interface OnLoginFinishedListener {
        void onLoginFinished(boolean isSuccessful, int resultCode, User user);
    }

    public interface OnQuitGameListener {
        void onQuitGame(boolean shouldQuit);
    }

    private OperateConfig config;
    private User current;

    public static OperateCenter getInstance() {
        return INSTANCE;
    }

    public void setConfig(OperateConfig config) {
        this.config = config;
    }

    public void init(Activity activity, OnInitGlobalListener listener) {
        listener.onInitFinished(current != null, current);
    }

    public void login(Activity activity, OnLoginFinishedListener listener) {
        if (cancelLoginForTests) {
            listener.onLoginFinished(false, 18, null);
            return;
        }
        current = deviceUser(activity, config);
        listener.onLoginFinished(true, 16, current);
    }

    public boolean isLogin() {
        return current != null;
    }

    public User getCurrentAccount() {
        return current;
    }

    public void shouldQuitGame(Activity activity, OnQuitGameListener listener) {
        listener.onQuitGame(false);
    }

    /** The account the 4399 app holds on this device, known after single-mode start. */
    void signInFromDevice(Context context, OperateConfig config) {
        this.config = config;
        if (!cancelLoginForTests) {
            current = deviceUser(context, config);
        }
    }

    private static User deviceUser(Context context, OperateConfig config) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String key = config != null ? config.gameKey : null;
        UUID id = UUID.nameUUIDFromBytes((key + ":" + device).getBytes(StandardCharsets.UTF_8));
        String uid = String.valueOf(id.getMostSignificantBits() & Long.MAX_VALUE);
        return new User(uid, "4399_" + uid, "player" + uid, "verified");
    }
}
