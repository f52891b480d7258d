// Stand-in for the R class that an Android build generates for the androidx.core:core library: its
// AAR's classes.jar carries no R and aapt here makes only the app's R (Debian's aapt cannot read the
// AAR's own res). Only the view ids the library's classes read; each is an id outside the app's own
// package (0x7f), so no app id clashes.
package androidx.core;

public final class R {
    public static final class id {
        public static final int accessibility_action_clickable_span = 0x7e0c0001;
        public static final int accessibility_custom_action_0 = 0x7e0c0002;
        public static final int accessibility_custom_action_1 = 0x7e0c0003;
        public static final int accessibility_custom_action_10 = 0x7e0c0004;
        public static final int accessibility_custom_action_11 = 0x7e0c0005;
        public static final int accessibility_custom_action_12 = 0x7e0c0006;
        public static final int accessibility_custom_action_13 = 0x7e0c0007;
        public static final int accessibility_custom_action_14 = 0x7e0c0008;
        public static final int accessibility_custom_action_15 = 0x7e0c0009;
        public static final int accessibility_custom_action_16 = 0x7e0c000a;
        public static final int accessibility_custom_action_17 = 0x7e0c000b;
        public static final int accessibility_custom_action_18 = 0x7e0c000c;
        public static final int accessibility_custom_action_19 = 0x7e0c000d;
        public static final int accessibility_custom_action_2 = 0x7e0c000e;
        public static final int accessibility_custom_action_20 = 0x7e0c000f;
        public static final int accessibility_custom_action_21 = 0x7e0c0010;
        public static final int accessibility_custom_action_22 = 0x7e0c0011;
        public static final int accessibility_custom_action_23 = 0x7e0c0012;
        public static final int accessibility_custom_action_24 = 0x7e0c0013;
        public static final int accessibility_custom_action_25 = 0x7e0c0014;
        public static final int accessibility_custom_action_26 = 0x7e0c0015;
        public static final int accessibility_custom_action_27 = 0x7e0c0016;
        public static final int accessibility_custom_action_28 = 0x7e0c0017;
        public static final int accessibility_custom_action_29 = 0x7e0c0018;
        public static final int accessibility_custom_action_3 = 0x7e0c0019;
        public static final int accessibility_custom_action_30 = 0x7e0c001a;
        public static final int accessibility_custom_action_31 = 0x7e0c001b;
        public static final int accessibility_custom_action_4 = 0x7e0c001c;
        public static final int accessibility_custom_action_5 = 0x7e0c001d;
        public static final int accessibility_custom_action_6 = 0x7e0c001e;
        public static final int accessibility_custom_action_7 = 0x7e0c001f;
        public static final int accessibility_custom_action_8 = 0x7e0c0020;
        public static final int accessibility_custom_action_9 = 0x7e0c0021;
        public static final int action_container = 0x7e0c0022;
        public static final int action_divider = 0x7e0c0023;
        public static final int action_image = 0x7e0c0024;
        public static final int action_text = 0x7e0c0025;
        public static final int actions = 0x7e0c0026;
        public static final int chronometer = 0x7e0c0027;
        public static final int icon = 0x7e0c0028;
        public static final int info = 0x7e0c0029;
        public static final int line1 = 0x7e0c002a;
        public static final int line3 = 0x7e0c002b;
        public static final int notification_background = 0x7e0c002c;
        public static final int notification_main_column = 0x7e0c002d;
        public static final int notification_main_column_container = 0x7e0c002e;
        public static final int right_icon = 0x7e0c002f;
        public static final int right_side = 0x7e0c0030;
        public static final int tag_accessibility_actions = 0x7e0c0031;
        public static final int tag_accessibility_clickable_spans = 0x7e0c0032;
        public static final int tag_accessibility_heading = 0x7e0c0033;
        public static final int tag_accessibility_pane_title = 0x7e0c0034;
        public static final int tag_on_apply_window_listener = 0x7e0c0035;
        public static final int tag_on_receive_content_listener = 0x7e0c0036;
        public static final int tag_on_receive_content_mime_types = 0x7e0c0037;
        public static final int tag_screen_reader_focusable = 0x7e0c0038;
        public static final int tag_state_description = 0x7e0c0039;
        public static final int tag_transition_group = 0x7e0c003a;
        public static final int tag_unhandled_key_event_manager = 0x7e0c003b;
        public static final int tag_unhandled_key_listeners = 0x7e0c003c;
        public static final int tag_window_insets_animation_callback = 0x7e0c003d;
        public static final int text = 0x7e0c003e;
        public static final int text2 = 0x7e0c003f;
        public static final int time = 0x7e0c0040;
        public static final int title = 0x7e0c0041;
    }
}
