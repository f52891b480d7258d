// Stand-in for the R class that an Android build generates for the androidx.activity:activity library: its AAR's
// classes.jar carries no R and aapt here makes only the app's R. Only the view tag ids the library
// reads at run time; each is an id outside the app's own package (0x7f), so no app id clashes.
package androidx.activity;

public final class R {
    public static final class id {
        public static final int view_tree_on_back_pressed_dispatcher_owner = 0x7e0b0004;
        public static final int report_drawn = 0x7e0b0005;
    }
}
