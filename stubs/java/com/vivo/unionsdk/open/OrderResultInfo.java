// Stand-in for the vivo union game SDK (com.vivo.unionsdk.open): an order as the SDK reports it.
package com.vivo.unionsdk.open;

public class OrderResultInfo {
    private final String cpOrderNumber;
    private final String productPrice;

    public OrderResultInfo(String cpOrderNumber, String productPrice) {
        this.cpOrderNumber = cpOrderNumber;
        this.productPrice = productPrice;
    }
}
