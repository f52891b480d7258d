// Stand-in for the vivo ads SDK's VInitCallback (init result; the SDK spells it "suceess").
package com.vivo.mobilead.manager;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface VInitCallback {
    void suceess();

    void failed(VivoAdError error);
}
