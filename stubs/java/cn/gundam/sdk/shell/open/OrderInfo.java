// Stand-in for the UC (九游) game SDK (cn.gundam.sdk.shell): an order as the SDK reports it.
package cn.gundam.sdk.shell.open;

public class OrderInfo {
    private final String orderId;
    private final String orderAmount;

    public OrderInfo(String orderId, String orderAmount) {
        this.orderId = orderId;
        this.orderAmount = orderAmount;
    }

    @Override
    public String toString() {
        return "OrderInfo{orderId=" + orderId + ", orderAmount=" + orderAmount + "}";
    }
}
