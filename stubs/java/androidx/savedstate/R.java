// Stand-in for the R class that an Android build generates for the androidx.savedstate:savedstate library: its AAR's
// classes.jar carries no R and aapt here makes only the app's R. Only the view tag ids the library
// reads at run time; each is an id outside the app's own package (0x7f), so no app id clashes.
package androidx.savedstate;

public final class R {
    public static final class id {
        public static final int view_tree_saved_state_registry_owner = 0x7e0b0003;
    }
}
