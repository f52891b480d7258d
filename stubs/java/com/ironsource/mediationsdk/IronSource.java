// Stand-in for the ironSource SDK's IronSource: there is no test suite or server here, so meta data
// is ignored.
package com.ironsource.mediationsdk;

public class IronSource {

    public static void setMetaData(String key, String value) {
    }
}
