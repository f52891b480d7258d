package com.gd.platform.activity;

import android.text.TextUtils;

import com.gd.gdlib.GDLib;
import com.gd.gdlib.dto.GDInfoUser;
import com.gd.gdlib.dto.Server;
import com.gd.gdlib.dto.User;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.util.GDConfig;
import com.gd.sdk.GDSDK;
import com.gd.sdk.util.GDApiCallUtil;
import com.gd.sdk.util.GDController;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the GD sign-in and billing service (the GD account, pay and customer-service
 * server). Signs in a guest made from the device id, on the server that checkServer was last given
 * (none before the first check).
 */
public class GdSdkLoginActivity extends GdStandInActivity {
    @Override
    protected void answer(GDController c) {
        String machineId = GDAppInfo.getInstance().getMachineID(this);
        String userId = "guest_" + machineId;
        String token = UUID.nameUUIDFromBytes(("token:" + machineId).getBytes(StandardCharsets.UTF_8)).toString();
        GDLib.getInstance().saveUserInfo(this, new GDInfoUser(userId, token, GDInfoUser.LOGIN_GUEST, 0));
        GDApiCallUtil.getInstance().isLoginCall = false;
        GDConfig.isLoginView = false;
        if (c.getValvivikLoginListener() != null) {
            Server server = TextUtils.isEmpty(GDSDK.sServerCode) ? null : new Server(GDSDK.sServerCode, GDSDK.sServerName, true);
            c.getValvivikLoginListener().onLogin(new User(userId, token, GDInfoUser.LOGIN_GUEST), server);
        }
    }
}
