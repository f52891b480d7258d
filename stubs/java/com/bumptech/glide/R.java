// Stand-in for the R class that an Android build generates for the com.github.bumptech.glide:glide library:
// its AAR's classes.jar carries no R and aapt here makes only the app's R. Only the view tag id the
// library reads at run time (ViewTarget keeps its request under it); it is an id outside the app's own
// package (0x7f), so no app id clashes.
package com.bumptech.glide;

public final class R {
    public static final class id {
        public static final int glide_custom_view_target_tag = 0x7e0b0009;
    }
}
