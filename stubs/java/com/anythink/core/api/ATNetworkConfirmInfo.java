// Stand-in for the TopOn (AnyThink) SDK's ATNetworkConfirmInfo (download confirmation data).
package com.anythink.core.api;

public class ATNetworkConfirmInfo {
}
