// Stand-in for the vivo union game SDK (com.vivo.unionsdk.open).
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    void onVivoPayResult(int statusCode, OrderResultInfo orderResultInfo);
}
