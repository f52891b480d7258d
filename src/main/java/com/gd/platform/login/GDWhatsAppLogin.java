/*
 * Starts a WhatsApp login activity for a result and reports the returned open id, or a failure, to
 * the listener. whatsAppLogin must run before onActivityResult, since that handler calls the
 * listener stored by whatsAppLogin.
 */
package com.gd.platform.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.util.GDConfig;

public class GDWhatsAppLogin {
    private static final String TAG = "GDWhatsAppLogin";
    public static final int WHATSAPP_LOGIN_REQUEST_CODE = 205;

    private WhatsAppLoginListener mListener;

    public interface WhatsAppLoginListener{
        void onWhatsApp(String userId);
        void onWhatsAppFail(String msg);
    }

    public void whatsAppLogin(Activity activity,String number ,WhatsAppLoginListener listener){
        mListener = listener;
        Intent intent = new Intent(activity, GdWhatsappLoginActivity.class);
        intent.putExtra("type",number);
        GDPluginActivityHelper.startActivityForResult(activity, intent, WHATSAPP_LOGIN_REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Success needs both code 205 and RESULT_OK, and it reads the openId extra. Any other
        // result, even one for another request code, becomes a failure formatted as
        // resultCode:data and clears GDConfig.isLoginView. For example, a cancel with no data
        // gives "0:null".
        if (requestCode == WHATSAPP_LOGIN_REQUEST_CODE && resultCode == Activity.RESULT_OK ) {
            final String whatsAppOpenId = data.getStringExtra("openId");
            mListener.onWhatsApp(whatsAppOpenId);
        } else {
            Log.d(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
            mListener.onWhatsAppFail(String.format("%d:%s", resultCode, data));
            GDConfig.isLoginView = false;
        }
    }

}
