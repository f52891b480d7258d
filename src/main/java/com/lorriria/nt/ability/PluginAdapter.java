package com.lorriria.nt.ability;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One implementation of a plugin's apis. Each api is a public method
 * {@code api(Activity, Opt_x, Callback<Result_x>)}. An adapter whose classPath2CheckEnabled class
 * is absent is disabled: it is never initialised or called.
 */
public abstract class PluginAdapter<P extends Plugin> {
    protected String name;
    protected String version;
    protected String classPath2CheckEnabled;
    /** A string resource that must exist for the adapter to be enabled. */
    protected String stringXml2CheckEnabled;
    protected ArrayList<String> apiList = new ArrayList<>();
    /** Origin error codes mapped to the sub-codes handed to the game. */
    protected HashMap<Integer, String> mDefaultMsg = new HashMap<>();
    /** Set by adapters whose outside SDK has been started. */
    protected boolean isInited;
    protected P plugin;
    protected Context context;

    protected void setDefaultMsg(Context context) {
    }

    protected void onInit(Context context) {
    }

    public String getSubMsgCodeByOriginCode(int originCode) {
        String subCode = mDefaultMsg.get(originCode);
        return subCode != null ? subCode : String.valueOf(originCode);
    }

    /** Sends an event of this adapter to the game. */
    public void emit(String event) {
        emit(event, null);
    }

    public void emit(String event, Object data) {
        JsWrapper.getInstance().sendEvent(plugin != null ? plugin.name : null, name, event, data);
    }

    boolean isEnabled() {
        if (!TextUtils.isEmpty(stringXml2CheckEnabled) && (context == null
                || context.getResources().getIdentifier(stringXml2CheckEnabled, "string", context.getPackageName()) == 0)) {
            return false;
        }
        if (TextUtils.isEmpty(classPath2CheckEnabled)) {
            return true;
        }
        try {
            Class.forName(classPath2CheckEnabled);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
