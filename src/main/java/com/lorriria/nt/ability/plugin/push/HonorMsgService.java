/*
 * Receives Honor push callbacks and republishes them on the static emitter. A new token is emitted
 * as "onNewToken" if it is not empty. A message payload is emitted as Core.ON_NEW_INTENT. A
 * payload that parses as JSON yields its "customData" string when present, or the whole text
 * otherwise. Text that is not JSON is sent raw, and empty or missing data emits nothing.
 */
package com.lorriria.nt.ability.plugin.push;

import android.text.TextUtils;

import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;
import com.lorriria.core.Core;
import com.lorriria.core.Emitter;
import com.lorriria.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HonorMsgService extends HonorMessageService {

    /**
     * The emitter is static, so listeners can subscribe before the system creates a service
     * instance, and every instance emits to them.
     */
    public static Emitter emitter = new Emitter();
    private String TAG = "HonorMsgService";

    @Override
    public void onNewToken(String token) {
        LogUtil.log(TAG,"收到新的PushToken: " + token);
        // 分发token到所有监听者
        if (!TextUtils.isEmpty(token)) {
            emitter.emit("onNewToken", token);
        }
    }

    @Override
    public void onMessageReceived(HonorPushDataMsg msg) {
        LogUtil.log(TAG,"收到荣耀推送消息");

        if (msg == null) {
            LogUtil.log(TAG,"收到的消息为空");
            return;
        }

        try {
            String dataStr = msg.getData();
            LogUtil.log(TAG,"消息数据: " + dataStr);

            // 尝试解析JSON格式的data
            if (!TextUtils.isEmpty(dataStr)) {
                // Example: {"customData":"abc"} emits "abc", and {"a":1} emits the full text. The
                // plain text hello fails to parse and is emitted raw by the JSONException handler.
                JSONObject dataJson = new JSONObject(dataStr);
                // 提取customData字段
                if (dataJson.has("customData")) {
                    String custom = dataJson.getString("customData");
                    LogUtil.log(TAG,"提取到customData: " + custom);
                    emitter.emit(Core.ON_NEW_INTENT, custom);
                } else {
                    // 如果没有customData字段，直接使用整个data
                    emitter.emit(Core.ON_NEW_INTENT, dataStr);
                }
            }
        } catch (JSONException e) {
            LogUtil.log(TAG,"解析消息数据失败: " + e.getMessage());
            // 解析失败时，使用原始数据
            if (!TextUtils.isEmpty(msg.getData())) {
                emitter.emit(Core.ON_NEW_INTENT, msg.getData());
            }
        } catch (Exception e) {
            // Other failures are only logged, and nothing is emitted for that message.
            LogUtil.log(TAG,"处理消息时发生异常: " + e.getMessage());
        }
    }
}
