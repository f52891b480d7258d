// Stand-in for the Xiaomi MiMo ad SDK's MimoSdk. Only its presence is checked (it enables the
// xiaomi reward adapter); no member of it is called.
package com.miui.zeus.mimo.sdk;

public class MimoSdk {
}
