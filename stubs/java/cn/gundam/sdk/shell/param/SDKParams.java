// Stand-in for the UC (九游) game SDK (cn.gundam.sdk.shell): named parameters of an SDK call.
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
