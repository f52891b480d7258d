/*
 * Shares to QQ friends or to Qzone through the QQ wrapper. Each outcome is reported twice: to the
 * caller's Callback, and as a qqShareEvent emitted with a status, a code and a message. mQQ is
 * created lazily by doInit from whichever of share, userAgreed or an activity result needs it
 * first, and user agreement is forwarded to it before every share. onInit subscribes to
 * activity-result events so results from activities started for QQ reach mQQ. setDefaultMsg maps
 * the codes 10001 to 10004 to default message keys.
 */
package com.lorriria.nt.ability.plugin.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorriria.core.Callback;
import com.lorriria.core.Core;
import com.lorriria.core.Emitter;
import com.lorriria.event.activity.ActivityEvent;
import com.lorriria.nt.ability.PluginAdapter;
import com.lorriria.tencent.bean.ShareBean;
import com.lorriria.tencent.qq.QQ;
import com.lorriria.util.PhoneUtil;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.UiError;

/**
 * QQ分享适配器
 * 1、分享到qq好友
 * 2、分享到qq空间
 */
public class PluginAdapter_share_qq extends PluginAdapter<Plugin_share> {

	private static final int ERROR_QQ_QQNOTINSTALL = 10001;//不存在QQ客户端
	private static final int ERROR_QQ_NULL_SESSION = 10002;//TOKEN 为空或者失效
	private static final int ERROR_QQ_CANCEL = 10003;//用户取消分享
	private static final int ERROR_QQ_ERROR = 10004;//分享错误
	
	private static final String SHARE_EVENT_NAME = "qqShareEvent";
	private QQ mQQ;
	/**
	 * Static, so the newest share callback overwrites any earlier one across instances. It is read
	 * only in the not-installed branch, where it is the callback just passed.
	 */
	private static Callback<Plugin_share.Result_share> mLoginCallback;

	public PluginAdapter_share_qq() {
		classPath2CheckEnabled = "com.lorriria.tencent.qq.QQ";
		stringXml2CheckEnabled = "tencent_qq_app_id";
		name    = "qq";
		version = "1.0.0";

		apiList.add("share");
		apiList.add("userAgreed");
	}
	
	
	private void doInit(final Context act){
		mQQ = QQ.getInstance(act);
	}

	@Override
	protected void onInit(Context ctx) {
		super.onInit(ctx);
		// Every activity result is forwarded to onActivityResult, whatever its request code.
		Core.emitter.on(ActivityEvent.Data_onActivityResult.EVENT, (String event, ActivityEvent.Data_onActivityResult data, Emitter emitter) ->
				onActivityResult(data.activity, data.requestCode, data.resultCode, data.intent));
	}

	
	@Override
	protected void setDefaultMsg(Context ctx) {
		super.setDefaultMsg(ctx);
		
		mDefaultMsg.put(ERROR_QQ_QQNOTINSTALL, "qq_not_install");
		mDefaultMsg.put(ERROR_QQ_NULL_SESSION, "tencent_is_null_or_session_valid");
		mDefaultMsg.put(ERROR_QQ_CANCEL, "user_cancel");
		mDefaultMsg.put(ERROR_QQ_ERROR, "tencent_share_error");
	}

	public void share(final Activity act, Plugin_share.Opt_share opt, final Callback<Plugin_share.Result_share> callback)  {
		mLoginCallback = callback;
		// If the QQ package is missing, the call fails with the not-installed code and no share is
		// built.
		if(PhoneUtil.checkApkExist(act, "com.tencent.mobileqq")){
			if(mQQ == null){
				doInit(act);
			}
			if(mQQ != null){
				mQQ.userAgreed(act);
			}
			if(mQQ != null){
				ShareBean share = new ShareBean(opt.bitmapUrl,opt.shareContent,opt.shareTitle,opt.shareDes,
						opt.qqExtInt);
				// callback must be non-null, since each listener method calls it without a check.
				// Success emits "success", an error emits "fail" with the share-error code and the
				// SDK message, and a cancel emits "cancel".
				DefaultUiListener listener = new DefaultUiListener() {
					@Override
					public void onComplete(Object response) {
						callback.success(new Plugin_share.Result_share(1));
						emit(SHARE_EVENT_NAME, new Plugin_callback_bean("success", "", ""));
					}
					
					@Override
					public void onError(UiError error) {
						callback.fail(new Msg_share(getSubMsgCodeByOriginCode(ERROR_QQ_ERROR), error));
						emit(SHARE_EVENT_NAME, new Plugin_callback_bean("fail", getSubMsgCodeByOriginCode(ERROR_QQ_ERROR), error.errorMessage));
					}
					
					@Override
					public void onCancel() {
						callback.fail(new Msg_share(getSubMsgCodeByOriginCode(ERROR_QQ_CANCEL)));
						emit(SHARE_EVENT_NAME, new Plugin_callback_bean("cancel", "", ""));
					}
				};
				// opentype 为 2 时分享到QQ空间，否则分享给QQ好友
				if(opt.opentype == 2){
					mQQ.shareToQzone(act, share, listener);
				}else{
					mQQ.shareToQQ(act, share, listener);
				}
			}
		}else{
			mLoginCallback.fail(new Msg_share(getSubMsgCodeByOriginCode(ERROR_QQ_QQNOTINSTALL)));
		}
	}

    /**
     * Creates mQQ if needed and forwards the agreement. It always reports 1, whether or not mQQ
     * exists, and callback must be non-null.
     */
    public void userAgreed(Activity act, Plugin_share.Opt_userAgreed opt, Callback<Plugin_share.Result_userAgreed> callback) {
	    if(mQQ == null){
			doInit(act);
		}

	    if(mQQ != null){
	    	mQQ.userAgreed(act);
		}

		callback.success(new Plugin_share.Result_userAgreed(1));
    }

	protected void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Exceptions from creating mQQ or forwarding the result are printed and not rethrown to
		// the event emitter.
		try {
			if(mQQ == null){
				doInit(activity);
			}
			if(mQQ != null){
				mQQ.onActivityResult(activity, requestCode, resultCode, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	};
}
