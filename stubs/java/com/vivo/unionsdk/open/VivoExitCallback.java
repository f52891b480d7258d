// Stand-in for the vivo union game SDK (com.vivo.unionsdk.open).
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitCancel();

    void onExitConfirm();
}
