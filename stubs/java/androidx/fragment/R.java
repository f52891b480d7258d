// Stand-in for the R class that an Android build generates for the androidx.fragment:fragment library: its AAR's
// classes.jar carries no R and aapt here makes only the app's R. Only the view tag ids the library
// reads at run time; each is an id outside the app's own package (0x7f), so no app id clashes.
package androidx.fragment;

public final class R {
    public static final class id {
        public static final int fragment_container_view_tag = 0x7e0b0006;
        public static final int visible_removing_fragment_view_tag = 0x7e0b0007;
        public static final int special_effects_controller_view_tag = 0x7e0b0008;
    }
}
