// Stand-in for Huawei HMS game service (com.huawei.hms:game): the game service's start, which succeeds.
package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;

public class JosAppsClient {
    JosAppsClient() {
    }

    public Task<Void> init(AppParams params) {
        return Task.succeeded(null);
    }
}
