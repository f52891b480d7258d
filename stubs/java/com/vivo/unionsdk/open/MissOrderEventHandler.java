// Stand-in for the vivo union game SDK (com.vivo.unionsdk.open): receives the orders paid but not yet reported complete.
package com.vivo.unionsdk.open;

import java.util.List;

public interface MissOrderEventHandler {
    void process(List<OrderResultInfo> orders);
}
