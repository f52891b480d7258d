// Stand-in for the UC (九游) game SDK (cn.uc.gamesdk): every answer is an event posted to the
// registered receivers on the main thread. Init succeeds (1); login gives a session id made from the
// app and the device (4), or the user's cancel (5) when a test sets cancelLoginForTests;
// logout succeeds (13); pay ends with the user leaving the pay page unpaid (8); the exit dialog is
// cancelled (16); the anti-addiction check answers (110002).
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;

public class UCGameSdk {
    /** A test alone sets this: the next logins end as cancelled by the user. */
    public static volatile boolean cancelLoginForTests;

    private static final UCGameSdk INSTANCE = new UCGameSdk();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<SDKEventReceiver> receivers = new ArrayList<>();
    private boolean inited;

    public static UCGameSdk defaultSdk() {
        return INSTANCE;
    }

    /**
     * The params are ignored here and init never fails, while the real SDK reads the game's
     * settings, such as its game id, from them.
     */
    public void initSdk(Activity activity, SDKParams params) {
        inited = true;
        post(1, null);
    }

    public synchronized void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
    }

    public synchronized void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (activity == null) {
            throw new AliLackActivityException("no activity");
        }
        if (!inited) {
            throw new AliNotInitException("sdk not initialised");
        }
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        if (cancelLoginForTests) {
            post(5, "user cancelled");
            return;
        }
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        post(4, UUID.nameUUIDFromBytes((activity.getPackageName() + ":" + device).getBytes(StandardCharsets.UTF_8)).toString());
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        post(13, null);
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        Object cpOrderId = params != null ? params.get("cpOrderId") : null;
        Object amount = params != null ? params.get("amount") : null;
        post(8, new OrderInfo(cpOrderId != null ? cpOrderId.toString() : null, amount != null ? amount.toString() : null));
    }

    public void execute(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        post(110002, "{\"action\":\"checkAddiction\",\"result\":\"adult\"}");
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        post(16, "exit cancelled");
    }

    private void post(int event, Object arg) {
        main.post(() -> {
            List<SDKEventReceiver> snapshot;
            synchronized (this) {
                snapshot = new ArrayList<>(receivers);
            }
            for (SDKEventReceiver receiver : snapshot) {
                dispatch(receiver, event, arg);
            }
        });
    }

    private static void dispatch(SDKEventReceiver receiver, int event, Object arg) {
        for (Method method : receiver.getClass().getDeclaredMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe == null) {
                continue;
            }
            for (int e : subscribe.event()) {
                if (e != event) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    if (method.getParameterCount() == 0) {
                        method.invoke(receiver);
                    } else {
                        method.invoke(receiver, arg);
                    }
                } catch (ReflectiveOperationException ex) {
                    throw new RuntimeException(ex);
                }
            }
        }
    }
}
