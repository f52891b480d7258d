package com.bytedance.ttgame.tob.optional.datalink.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ttgame tob DataLink report service. Nothing is sent: each report is recorded
 * as "name:arg1,arg2,..." and accepted when its account id is not empty.
 */
public class DataLinkReportService implements IDataLinkService {
    private static final String TAG = "DataLinkReportService";
    private static final DataLinkReportService INSTANCE = new DataLinkReportService();
    public static final List<String> reports = new ArrayList<>();

    public static DataLinkReportService getInstance() {
        return INSTANCE;
    }

    public boolean onGameActive() {
        return record("onGameActive");
    }

    @Override
    public boolean onAccountRegister(String accountId) {
        return record("onAccountRegister", accountId);
    }

    @Override
    public boolean onRoleRegister(String accountId, String roleId) {
        return record("onRoleRegister", accountId, roleId);
    }

    @Override
    public boolean onAccountLogin(String accountId, long lastLoginTime) {
        return record("onAccountLogin", accountId, String.valueOf(lastLoginTime));
    }

    @Override
    public boolean onRoleLogin(String accountId, String roleId, long lastLoginTime) {
        return record("onRoleLogin", accountId, roleId, String.valueOf(lastLoginTime));
    }

    @Override
    public boolean onPay(String accountId, String roleId, String orderId, int amount, String productId, String productName, String productDesc) {
        return record("onPay", accountId, roleId, orderId, String.valueOf(amount), productId, productName, productDesc) && amount > 0;
    }

    private static boolean record(String name, String... args) {
        String report = name + ":" + String.join(",", args);
        Log.i(TAG, report);
        reports.add(report);
        return args.length == 0 || (args[0] != null && !args[0].isEmpty());
    }
}
