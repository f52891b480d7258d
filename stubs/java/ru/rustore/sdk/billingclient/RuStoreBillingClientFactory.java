// Stand-in for the RuStore billing SDK (ru.rustore.sdk:billingclient).
package ru.rustore.sdk.billingclient;

import android.content.Context;

public final class RuStoreBillingClientFactory {
    public static final RuStoreBillingClientFactory INSTANCE = new RuStoreBillingClientFactory();

    private RuStoreBillingClientFactory() {
    }

    public RuStoreBillingClient create(Context context, String consoleApplicationId, String deeplinkScheme,
                                       Object themeProvider, Object externalPaymentLoggerFactory, boolean debugLogs) {
        // Every argument is ignored, unlike in the real SDK.
        return new RuStoreBillingClient();
    }
}
