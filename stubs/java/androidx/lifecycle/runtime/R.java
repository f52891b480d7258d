// Stand-in for the R class that an Android build generates for the androidx.lifecycle:lifecycle-runtime library: its AAR's
// classes.jar carries no R and aapt here makes only the app's R. Only the view tag ids the library
// reads at run time; each is an id outside the app's own package (0x7f), so no app id clashes.
package androidx.lifecycle.runtime;

public final class R {
    public static final class id {
        public static final int view_tree_lifecycle_owner = 0x7e0b0001;
    }
}
