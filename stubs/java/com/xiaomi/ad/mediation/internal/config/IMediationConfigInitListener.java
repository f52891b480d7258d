// Stand-in for the Xiaomi MiMo mediation SDK's IMediationConfigInitListener (init result).
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {
    void onSuccess();

    void onFailed(int code);
}
