// Stand-in for the AppLovin SDK's AppLovinSdkConfiguration: what initialize found. Consent applies
// only where the user's geography is GDPR (here: only when set so as the debug geography).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    private final ConsentFlowUserGeography geography;
    private final String countryCode;

    public enum ConsentDialogState {
        UNKNOWN, APPLIES, DOES_NOT_APPLY
    }

    public enum ConsentFlowUserGeography {
        UNKNOWN, GDPR, OTHER
    }

    AppLovinSdkConfiguration(ConsentFlowUserGeography geography, String countryCode) {
        this.geography = geography != null ? geography : ConsentFlowUserGeography.OTHER;
        this.countryCode = countryCode;
    }

    public ConsentDialogState getConsentDialogState() {
        return geography == ConsentFlowUserGeography.GDPR ? ConsentDialogState.APPLIES : ConsentDialogState.DOES_NOT_APPLY;
    }

    public ConsentFlowUserGeography getConsentFlowUserGeography() {
        return geography;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
