// Stand-in for the vivo ads SDK's VLocation (a location the app may hand to the SDK).
package com.vivo.mobilead.model;

public class VLocation {
}
