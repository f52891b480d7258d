package com.gd.platform.activity;

import com.gd.gdlib.dto.Server;
import com.gd.sdk.GDSDK;
import com.gd.sdk.util.GDApiCallUtil;
import com.gd.sdk.util.GDController;

import java.util.HashMap;

/**
 * Stand-in for the GD sign-in and billing service (the GD account, pay and customer-service
 * server). The server given by serverCode is open; without a serverCode the check fails.
 */
public class GdCheckUserServerActivity extends GdStandInActivity {
    @Override
    @SuppressWarnings("unchecked")
    protected void answer(GDController c) {
        HashMap<String, String> params = (HashMap<String, String>) getIntent().getSerializableExtra("PROXY_INTENT_DATA");
        String code = params == null ? null : params.get("serverCode");
        boolean byGame = params != null && "true".equals(params.get("isControlByGame"));
        GDApiCallUtil.getInstance().isCheckServerCall = false;
        Server server = code == null || code.isEmpty() ? null : new Server(code, code, true);
        if (server != null) GDSDK.sServerName = server.serverName;
        if (byGame && c.getValvivikCheckServerControByGameListener() != null) {
            if (server != null) c.getValvivikCheckServerControByGameListener().onCheckServerSuccess(server);
            else c.getValvivikCheckServerControByGameListener().onCheckServerFail("serverCode missing");
        } else if (!byGame && server != null && c.getValvivikCheckServerListener() != null) {
            c.getValvivikCheckServerListener().onCheckServerSuccess(server);
        }
    }
}
