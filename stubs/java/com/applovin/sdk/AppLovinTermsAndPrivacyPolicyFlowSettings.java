// Stand-in for the AppLovin SDK's terms and privacy policy flow settings; the debug user geography
// decides the consent state that initialize reports.
package com.applovin.sdk;

import android.net.Uri;

public class AppLovinTermsAndPrivacyPolicyFlowSettings {
    private boolean enabled;
    private Uri privacyPolicyUri;
    private Uri termsOfServiceUri;
    private AppLovinSdkConfiguration.ConsentFlowUserGeography debugUserGeography;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPrivacyPolicyUri(Uri uri) {
        this.privacyPolicyUri = uri;
    }

    public void setTermsOfServiceUri(Uri uri) {
        this.termsOfServiceUri = uri;
    }

    public void setDebugUserGeography(AppLovinSdkConfiguration.ConsentFlowUserGeography geography) {
        this.debugUserGeography = geography;
    }

    AppLovinSdkConfiguration.ConsentFlowUserGeography getDebugUserGeography() {
        return debugUserGeography;
    }
}
