package com.valvivik.sdk;

public final class R {

    private R() {
    }

    public static final class anim {

        private anim() {
        }

        public static int gd_cs_list_header_slide_in = 0x7f01001e;

        public static int gd_cs_popup_slide_in = 0x7f01001f;

        public static int gd_cs_popup_slide_out = 0x7f010020;
    }

    public static final class array {

        private array() {
        }

        public static int gd_question_type_arry = 0x7f030003;

        public static int gd_question_type_values = 0x7f030004;
    }

    public static final class attr {

        private attr() {
        }

        public static int gdErrorView = 0x7f04019c;

        public static int gdLoadingView = 0x7f04019d;

        public static int gdViewState = 0x7f04019e;

        public static int starCount = 0x7f04032c;

        public static int starDistance = 0x7f04032d;

        public static int starEmpty = 0x7f04032e;

        public static int starFill = 0x7f04032f;

        public static int starSize = 0x7f040330;
    }

    public static final class color {

        private color() {
        }

        public static int gd_bindinged_text1 = 0x7f060085;

        public static int gd_bindinged_text2 = 0x7f060086;

        public static int gd_bindinged_text_bg = 0x7f060087;

        public static int gd_bindinged_title = 0x7f060088;

        public static int gd_black = 0x7f060089;

        public static int gd_cs_center_blue_text = 0x7f06008a;

        public static int gd_cs_email_btn_bg = 0x7f06008b;

        public static int gd_cs_email_btn_gb = 0x7f06008c;

        public static int gd_cs_email_gray_text = 0x7f06008d;

        public static int gd_cs_img_dir = 0x7f06008e;

        public static int gd_cs_online_detail_text = 0x7f06008f;

        public static int gd_cs_online_gray_text = 0x7f060090;

        public static int gd_cs_online_input_stroke_color = 0x7f060091;

        public static int gd_cs_online_item_bg = 0x7f060092;

        public static int gd_cs_online_item_blue_text = 0x7f060093;

        public static int gd_cs_online_item_bottom = 0x7f060094;

        public static int gd_cs_online_item_finish_bg = 0x7f060095;

        public static int gd_cs_online_item_gray_text = 0x7f060096;

        public static int gd_cs_online_item_reply_bg = 0x7f060097;

        public static int gd_cs_online_item_title_text = 0x7f060098;

        public static int gd_cs_online_item_wait_bg = 0x7f060099;

        public static int gd_cs_orange = 0x7f06009a;

        public static int gd_cs_select_img_bottom_bg = 0x7f06009b;

        public static int gd_cs_select_img_list_divider = 0x7f06009c;

        public static int gd_cs_select_img_selected = 0x7f06009d;

        public static int gd_find_text = 0x7f06009e;

        public static int gd_gp_pay_item_ccy = 0x7f06009f;

        public static int gd_gp_pay_item_description = 0x7f0600a0;

        public static int gd_gp_pay_item_money = 0x7f0600a1;

        public static int gd_gp_pay_item_title = 0x7f0600a2;

        public static int gd_indicator_text_color = 0x7f0600a3;

        public static int gd_input_text_n = 0x7f0600a4;

        public static int gd_input_text_p = 0x7f0600a5;

        public static int gd_line = 0x7f0600a6;

        public static int gd_login_30 = 0x7f0600a7;

        public static int gd_login_37 = 0x7f0600a8;

        public static int gd_login_40 = 0x7f0600a9;

        public static int gd_login_tips_red = 0x7f0600aa;

        public static int gd_member_center_Safety_level = 0x7f0600ab;

        public static int gd_member_center_game_gift = 0x7f0600ac;

        public static int gd_member_center_safe_green = 0x7f0600ad;

        public static int gd_member_center_safe_red = 0x7f0600ae;

        public static int gd_member_center_safe_warn = 0x7f0600af;

        public static int gd_member_user_name = 0x7f0600b0;

        public static int gd_order_blue = 0x7f0600b1;

        public static int gd_order_blue_text = 0x7f0600b2;

        public static int gd_order_gray = 0x7f0600b3;

        public static int gd_order_gray_line = 0x7f0600b4;

        public static int gd_order_red_text = 0x7f0600b5;

        public static int gd_progress_bg = 0x7f0600b6;

        public static int gd_progress_n = 0x7f0600b7;

        public static int gd_red = 0x7f0600b8;

        public static int gd_replenishment_account_bg = 0x7f0600b9;

        public static int gd_replenishment_content_text = 0x7f0600ba;

        public static int gd_replenishment_cs_bg = 0x7f0600bb;

        public static int gd_replenishment_detail_text = 0x7f0600bc;

        public static int gd_replenishment_line = 0x7f0600bd;

        public static int gd_replenishment_list_bg = 0x7f0600be;

        public static int gd_replenishment_now_bg = 0x7f0600bf;

        public static int gd_replenishment_prompt = 0x7f0600c0;

        public static int gd_retrieve_way = 0x7f0600c1;

        public static int gd_service_bg_solid = 0x7f0600c2;

        public static int gd_service_bg_stroke = 0x7f0600c3;

        public static int gd_service_maintain_bg = 0x7f0600c4;

        public static int gd_service_maintain_text = 0x7f0600c5;

        public static int gd_service_text = 0x7f0600c6;

        public static int gd_system_message_content = 0x7f0600c7;

        public static int gd_system_message_detail_content = 0x7f0600c8;

        public static int gd_system_message_detail_time = 0x7f0600c9;

        public static int gd_system_message_time = 0x7f0600ca;

        public static int gd_system_message_title = 0x7f0600cb;

        public static int gd_text_34 = 0x7f0600cc;

        public static int gd_text_color = 0x7f0600cd;

        public static int gd_title_bg = 0x7f0600ce;

        public static int gd_transparent = 0x7f0600cf;

        public static int gd_white = 0x7f0600d0;

        public static int translucent_background = 0x7f0601dd;
    }

    public static final class dimen {

        private dimen() {
        }

        public static int activity_horizontal_margin = 0x7f070052;

        public static int activity_vertical_margin = 0x7f070053;

        public static int gd_cs_status_width = 0x7f0700b2;

        public static int gd_header_hight = 0x7f0700b3;

        public static int gd_inner_height = 0x7f0700b4;

        public static int gd_inner_width = 0x7f0700b5;

        public static int gd_margin_left = 0x7f0700b6;

        public static int gd_margin_right = 0x7f0700b7;

        public static int gd_orange_btn = 0x7f0700b8;

        public static int gd_safe_1 = 0x7f0700b9;

        public static int gd_safe_2 = 0x7f0700ba;

        public static int gd_safe_3 = 0x7f0700bb;

        public static int gd_server_list_width = 0x7f0700bc;

        public static int gd_text_12 = 0x7f0700bd;

        public static int gd_text_15 = 0x7f0700be;

        public static int gd_text_20 = 0x7f0700bf;

        public static int gd_text_22 = 0x7f0700c0;

        public static int gd_text_25 = 0x7f0700c1;

        public static int gd_text_26 = 0x7f0700c2;

        public static int gd_text_28 = 0x7f0700c3;

        public static int gd_text_30 = 0x7f0700c4;

        public static int gd_text_31 = 0x7f0700c5;

        public static int gd_text_32 = 0x7f0700c6;

        public static int gd_text_33 = 0x7f0700c7;

        public static int gd_text_34 = 0x7f0700c8;

        public static int gd_text_35 = 0x7f0700c9;

        public static int gd_text_36 = 0x7f0700ca;

        public static int gd_text_37 = 0x7f0700cb;

        public static int gd_text_38 = 0x7f0700cc;

        public static int gd_text_40 = 0x7f0700cd;

        public static int gd_text_45 = 0x7f0700ce;

        public static int gd_text_50 = 0x7f0700cf;
    }

    public static final class drawable {

        private drawable() {
        }

        public static int gd_acc_line = 0x7f0800c4;

        public static int gd_acc_tips = 0x7f0800c5;

        public static int gd_account = 0x7f0800c6;

        public static int gd_account_delete = 0x7f0800c7;

        public static int gd_apple_icon = 0x7f0800c8;

        public static int gd_back = 0x7f0800c9;

        public static int gd_baseline_close_24 = 0x7f0800ca;

        public static int gd_bg = 0x7f0800cb;

        public static int gd_bg_full = 0x7f0800cc;

        public static int gd_btn_acc = 0x7f0800cd;

        public static int gd_btn_blue = 0x7f0800ce;

        public static int gd_btn_gray = 0x7f0800cf;

        public static int gd_btn_green = 0x7f0800d0;

        public static int gd_btn_orange = 0x7f0800d1;

        public static int gd_btn_orange_s = 0x7f0800d2;

        public static int gd_btn_roud = 0x7f0800d3;

        public static int gd_btn_white = 0x7f0800d4;

        public static int gd_card = 0x7f0800d5;

        public static int gd_checkbox_off = 0x7f0800d6;

        public static int gd_checkbox_on = 0x7f0800d7;

        public static int gd_circle_background = 0x7f0800d8;

        public static int gd_clear_n = 0x7f0800d9;

        public static int gd_clear_p = 0x7f0800da;

        public static int gd_code = 0x7f0800db;

        public static int gd_copy = 0x7f0800dc;

        public static int gd_cs_blue_btn_bg = 0x7f0800dd;

        public static int gd_cs_bottom_bg = 0x7f0800de;

        public static int gd_cs_dir_choose = 0x7f0800df;

        public static int gd_cs_email_cloud = 0x7f0800e0;

        public static int gd_cs_email_cloud_green = 0x7f0800e1;

        public static int gd_cs_email_icon = 0x7f0800e2;

        public static int gd_cs_img_selected = 0x7f0800e3;

        public static int gd_cs_img_unselected = 0x7f0800e4;

        public static int gd_cs_inline_icon = 0x7f0800e5;

        public static int gd_cs_msg_status_bg = 0x7f0800e6;

        public static int gd_cs_no_img = 0x7f0800e7;

        public static int gd_cs_online_detail_img_count = 0x7f0800e8;

        public static int gd_cs_online_detail_left_bg = 0x7f0800e9;

        public static int gd_cs_online_detail_left_photo = 0x7f0800ea;

        public static int gd_cs_online_detail_right_bg = 0x7f0800eb;

        public static int gd_cs_online_detail_right_photo = 0x7f0800ec;

        public static int gd_cs_online_edit = 0x7f0800ed;

        public static int gd_cs_online_empty = 0x7f0800ee;

        public static int gd_cs_online_evaluate_ratingbar = 0x7f0800ef;

        public static int gd_cs_online_icon = 0x7f0800f0;

        public static int gd_cs_online_img_icon = 0x7f0800f1;

        public static int gd_cs_online_inf = 0x7f0800f2;

        public static int gd_cs_online_input_bg = 0x7f0800f3;

        public static int gd_cs_online_type_bg = 0x7f0800f4;

        public static int gd_cs_orange_btn_bg = 0x7f0800f5;

        public static int gd_cs_pic_dir = 0x7f0800f6;

        public static int gd_cs_star = 0x7f0800f7;

        public static int gd_cs_star1 = 0x7f0800f8;

        public static int gd_dialog_bg = 0x7f0800f9;

        public static int gd_email = 0x7f0800fa;

        public static int gd_email_icon = 0x7f0800fb;

        public static int gd_fb_icon = 0x7f0800fc;

        public static int gd_forget_btn = 0x7f0800fd;

        public static int gd_valvivik_icon = 0x7f0800fe;

        public static int gd_google_icon = 0x7f0800ff;

        public static int gd_guest_find_account = 0x7f080100;

        public static int gd_guest_find_uid = 0x7f080101;

        public static int gd_header_back = 0x7f080102;

        public static int gd_header_bg = 0x7f080103;

        public static int gd_header_bg_full = 0x7f080104;

        public static int gd_header_close = 0x7f080105;

        public static int gd_ic_baseline_keyboard_arrow_left_24 = 0x7f080106;

        public static int gd_ic_baseline_keyboard_arrow_right_24 = 0x7f080107;

        public static int gd_ic_notification = 0x7f080108;

        public static int gd_icon_head = 0x7f080109;

        public static int gd_icon_phone = 0x7f08010a;

        public static int gd_icon_plug = 0x7f08010b;

        public static int gd_input = 0x7f08010c;

        public static int gd_input_big = 0x7f08010d;

        public static int gd_input_down = 0x7f08010e;

        public static int gd_input_text = 0x7f08010f;

        public static int gd_kefu1 = 0x7f080110;

        public static int gd_kefu4 = 0x7f080111;

        public static int gd_kf = 0x7f080112;

        public static int gd_line = 0x7f080113;

        public static int gd_line_hollow = 0x7f080114;

        public static int gd_line_icon = 0x7f080115;

        public static int gd_loading_progress = 0x7f080116;

        public static int gd_login_arrow = 0x7f080117;

        public static int gd_login_loading1 = 0x7f080118;

        public static int gd_login_loading10 = 0x7f080119;

        public static int gd_login_loading11 = 0x7f08011a;

        public static int gd_login_loading12 = 0x7f08011b;

        public static int gd_login_loading2 = 0x7f08011c;

        public static int gd_login_loading3 = 0x7f08011d;

        public static int gd_login_loading4 = 0x7f08011e;

        public static int gd_login_loading5 = 0x7f08011f;

        public static int gd_login_loading6 = 0x7f080120;

        public static int gd_login_loading7 = 0x7f080121;

        public static int gd_login_loading8 = 0x7f080122;

        public static int gd_login_loading9 = 0x7f080123;

        public static int gd_login_tips_bg = 0x7f080124;

        public static int gd_login_type_apple = 0x7f080125;

        public static int gd_login_type_facebook = 0x7f080126;

        public static int gd_login_type_valvivik = 0x7f080127;

        public static int gd_login_type_google = 0x7f080128;

        public static int gd_login_type_line = 0x7f080129;

        public static int gd_login_type_trial = 0x7f08012a;

        public static int gd_login_type_twitter = 0x7f08012b;

        public static int gd_login_type_whatsapp = 0x7f08012c;

        public static int gd_logo = 0x7f08012d;

        public static int gd_logo_landscape = 0x7f08012e;

        public static int gd_logo_portrait = 0x7f08012f;

        public static int gd_mem_gift_bg = 0x7f080130;

        public static int gd_mem_select = 0x7f080131;

        public static int gd_mem_select_option = 0x7f080132;

        public static int gd_member_btn = 0x7f080133;

        public static int gd_member_icon = 0x7f080134;

        public static int gd_member_loginout = 0x7f080135;

        public static int gd_menber_inf = 0x7f080136;

        public static int gd_message_item_bg = 0x7f080137;

        public static int gd_more_icon = 0x7f080138;

        public static int gd_order_detail_btn_bg = 0x7f080139;

        public static int gd_order_detail_child_bg = 0x7f08013a;

        public static int gd_order_detail_group_expanded_bg = 0x7f08013b;

        public static int gd_order_fail_icon = 0x7f08013c;

        public static int gd_order_success_icon = 0x7f08013d;

        public static int gd_password = 0x7f08013e;

        public static int gd_pay_gp_default_icon = 0x7f08013f;

        public static int gd_pay_gp_icon = 0x7f080140;

        public static int gd_pay_more = 0x7f080141;

        public static int gd_phone = 0x7f080142;

        public static int gd_phone_icon = 0x7f080143;

        public static int gd_point_blue = 0x7f080144;

        public static int gd_point_green = 0x7f080145;

        public static int gd_point_red = 0x7f080146;

        public static int gd_point_safe = 0x7f080147;

        public static int gd_pointer_danger = 0x7f080148;

        public static int gd_pointer_warn = 0x7f080149;

        public static int gd_replenishment_account_bg = 0x7f08014a;

        public static int gd_replenishment_cs_bg = 0x7f08014b;

        public static int gd_replenishment_dialog_bg = 0x7f08014c;

        public static int gd_replenishment_later_bg = 0x7f08014d;

        public static int gd_replenishment_list_bg = 0x7f08014e;

        public static int gd_replenishment_now_bg = 0x7f08014f;

        public static int gd_replenishment_refresh = 0x7f080150;

        public static int gd_server = 0x7f080151;

        public static int gd_server_maintain_bg = 0x7f080152;

        public static int gd_service_bg = 0x7f080153;

        public static int gd_service_hot = 0x7f080154;

        public static int gd_service_new = 0x7f080155;

        public static int gd_sw_icon = 0x7f080156;

        public static int gd_switch_thumb = 0x7f080157;

        public static int gd_switch_track = 0x7f080158;

        public static int gd_switch_track_off = 0x7f080159;

        public static int gd_switch_track_on = 0x7f08015a;

        public static int gd_switch_track_un_enabled = 0x7f08015b;

        public static int gd_tab_left = 0x7f08015c;

        public static int gd_tab_left_n = 0x7f08015d;

        public static int gd_tab_left_order = 0x7f08015e;

        public static int gd_tab_left_p = 0x7f08015f;

        public static int gd_tab_middle = 0x7f080160;

        public static int gd_tab_middle_n = 0x7f080161;

        public static int gd_tab_middle_order = 0x7f080162;

        public static int gd_tab_middle_p = 0x7f080163;

        public static int gd_tab_order_left_n = 0x7f080164;

        public static int gd_tab_order_left_p = 0x7f080165;

        public static int gd_tab_order_right_n = 0x7f080166;

        public static int gd_tab_order_right_p = 0x7f080167;

        public static int gd_tab_right = 0x7f080168;

        public static int gd_tab_right_n = 0x7f080169;

        public static int gd_tab_right_order = 0x7f08016a;

        public static int gd_tab_right_p = 0x7f08016b;

        public static int gd_tips_bg = 0x7f08016c;

        public static int gd_tips_btn = 0x7f08016d;

        public static int gd_twitter_icon = 0x7f08016e;

        public static int gd_ui_loading1 = 0x7f08016f;

        public static int gd_ui_loading10 = 0x7f080170;

        public static int gd_ui_loading11 = 0x7f080171;

        public static int gd_ui_loading12 = 0x7f080172;

        public static int gd_ui_loading2 = 0x7f080173;

        public static int gd_ui_loading3 = 0x7f080174;

        public static int gd_ui_loading4 = 0x7f080175;

        public static int gd_ui_loading5 = 0x7f080176;

        public static int gd_ui_loading6 = 0x7f080177;

        public static int gd_ui_loading7 = 0x7f080178;

        public static int gd_ui_loading8 = 0x7f080179;

        public static int gd_ui_loading9 = 0x7f08017a;

        public static int gd_w_bg = 0x7f08017b;

        public static int gd_whatsapp_icon = 0x7f08017c;

        public static int om_icon_plug = 0x7f080259;

        public static int pg_icon_plug = 0x7f08025c;
    }

    public static final class id {

        private id() {
        }

        public static int account_password = 0x7f0a0033;

        public static int arrow_left = 0x7f0a0063;

        public static int arrow_right = 0x7f0a0064;

        public static int binding_account_item_channel_iv = 0x7f0a0085;

        public static int binding_account_item_channel_tv = 0x7f0a0086;

        public static int binding_account_item_name_tv = 0x7f0a0087;

        public static int binding_account_rl = 0x7f0a0088;

        public static int binding_account_tips_tv = 0x7f0a0089;

        public static int business_policy = 0x7f0a00ad;

        public static int clause = 0x7f0a00ce;

        public static int content = 0x7f0a00e4;

        public static int delete_account_tips_tv_1 = 0x7f0a00fb;

        public static int delete_account_tips_tv_2 = 0x7f0a00fc;

        public static int error = 0x7f0a012c;

        public static int forget_email_pass = 0x7f0a0147;

        public static int forget_password_bar = 0x7f0a0148;

        public static int forget_password_phone = 0x7f0a0149;

        public static int forget_password_verification = 0x7f0a014a;

        public static int gd_account = 0x7f0a014f;

        public static int gd_account_cancellation_policy_webview = 0x7f0a0150;

        public static int gd_account_phone = 0x7f0a0151;

        public static int gd_apple_web_view = 0x7f0a0152;

        public static int gd_back = 0x7f0a0153;

        public static int gd_binding_email_one = 0x7f0a0154;

        public static int gd_binding_email_two = 0x7f0a0155;

        public static int gd_binding_login_btn = 0x7f0a0156;

        public static int gd_bottom = 0x7f0a0157;

        public static int gd_bottom_layout = 0x7f0a0158;

        public static int gd_btn = 0x7f0a0159;

        public static int gd_cancel = 0x7f0a015a;

        public static int gd_check_clause = 0x7f0a015b;

        public static int gd_check_clause_btn = 0x7f0a015c;

        public static int gd_check_clause_layout = 0x7f0a015d;

        public static int gd_child0 = 0x7f0a015e;

        public static int gd_child1 = 0x7f0a015f;

        public static int gd_child2 = 0x7f0a0160;

        public static int gd_child3 = 0x7f0a0161;

        public static int gd_child4 = 0x7f0a0162;

        public static int gd_child5 = 0x7f0a0163;

        public static int gd_child6 = 0x7f0a0164;

        public static int gd_child7 = 0x7f0a0165;

        public static int gd_child8 = 0x7f0a0166;

        public static int gd_commit = 0x7f0a0167;

        public static int gd_confirm = 0x7f0a0168;

        public static int gd_confirm_new_password = 0x7f0a0169;

        public static int gd_content = 0x7f0a016a;

        public static int gd_copy = 0x7f0a016b;

        public static int gd_count = 0x7f0a016c;

        public static int gd_cs = 0x7f0a016d;

        public static int gd_cs_center = 0x7f0a016e;

        public static int gd_cs_choose = 0x7f0a016f;

        public static int gd_cs_email_title = 0x7f0a0170;

        public static int gd_cs_icon = 0x7f0a0171;

        public static int gd_cs_online_inf = 0x7f0a0172;

        public static int gd_currency = 0x7f0a0173;

        public static int gd_date = 0x7f0a0174;

        public static int gd_delete = 0x7f0a0175;

        public static int gd_dir_count = 0x7f0a0176;

        public static int gd_dir_img = 0x7f0a0177;

        public static int gd_dir_name = 0x7f0a0178;

        public static int gd_edit = 0x7f0a0179;

        public static int gd_email = 0x7f0a017a;

        public static int gd_email_confirm = 0x7f0a017b;

        public static int gd_email_icon = 0x7f0a017c;

        public static int gd_email_next = 0x7f0a017d;

        public static int gd_empty = 0x7f0a017e;

        public static int gd_enter_account_password = 0x7f0a017f;

        public static int gd_enter_email = 0x7f0a0180;

        public static int gd_enter_new_password = 0x7f0a0181;

        public static int gd_enter_original_password = 0x7f0a0182;

        public static int gd_enter_password = 0x7f0a0183;

        public static int gd_enter_password_again = 0x7f0a0184;

        public static int gd_enter_verification_code = 0x7f0a0185;

        public static int gd_evaluate = 0x7f0a0186;

        public static int gd_find_uid_two = 0x7f0a0187;

        public static int gd_forget_password = 0x7f0a0188;

        public static int gd_forget_password_email_one = 0x7f0a0189;

        public static int gd_forget_password_phone_one = 0x7f0a018a;

        public static int gd_forget_password_phone_two = 0x7f0a018b;

        public static int gd_game_gift_relative = 0x7f0a018c;

        public static int gd_game_icon = 0x7f0a018d;

        public static int gd_game_system = 0x7f0a018e;

        public static int gd_game_system_include = 0x7f0a018f;

        public static int gd_game_title = 0x7f0a0190;

        public static int gd_get_game_gift = 0x7f0a0191;

        public static int gd_get_gift_serial_number = 0x7f0a0192;

        public static int gd_get_gift_time = 0x7f0a0193;

        public static int gd_get_gift_title = 0x7f0a0194;

        public static int gd_get_verification_code = 0x7f0a0195;

        public static int gd_gift_btn = 0x7f0a0196;

        public static int gd_gift_content = 0x7f0a0197;

        public static int gd_google = 0x7f0a0198;

        public static int gd_gp_buy = 0x7f0a0199;

        public static int gd_gp_item_it = 0x7f0a019a;

        public static int gd_gp_list = 0x7f0a019b;

        public static int gd_gp_login_close_stay_text = 0x7f0a019c;

        public static int gd_gp_ok = 0x7f0a019d;

        public static int gd_gp_pay_error_title = 0x7f0a019e;

        public static int gd_gp_pay_icon = 0x7f0a019f;

        public static int gd_gp_pay_item_description = 0x7f0a01a0;

        public static int gd_gp_pay_item_title = 0x7f0a01a1;

        public static int gd_gp_pay_ok = 0x7f0a01a2;

        public static int gd_gp_pay_retry = 0x7f0a01a3;

        public static int gd_gridview = 0x7f0a01a4;

        public static int gd_guest_account_UID = 0x7f0a01a5;

        public static int gd_header = 0x7f0a01a6;

        public static int gd_header_back = 0x7f0a01a7;

        public static int gd_header_close = 0x7f0a01a8;

        public static int gd_header_edit = 0x7f0a01a9;

        public static int gd_header_layout = 0x7f0a01aa;

        public static int gd_header_title = 0x7f0a01ab;

        public static int gd_history = 0x7f0a01ac;

        public static int gd_history0 = 0x7f0a01ad;

        public static int gd_history0_maintain = 0x7f0a01ae;

        public static int gd_history1 = 0x7f0a01af;

        public static int gd_history1_maintain = 0x7f0a01b0;

        public static int gd_icon = 0x7f0a01b1;

        public static int gd_id = 0x7f0a01b2;

        public static int gd_id_btn_channel_bind = 0x7f0a01b3;

        public static int gd_id_iv_channel_bind_state = 0x7f0a01b4;

        public static int gd_id_tv_channel_bind_state = 0x7f0a01b5;

        public static int gd_id_tv_channel_name = 0x7f0a01b6;

        public static int gd_image = 0x7f0a01b7;

        public static int gd_img0 = 0x7f0a01b8;

        public static int gd_img1 = 0x7f0a01b9;

        public static int gd_img2 = 0x7f0a01ba;

        public static int gd_imgs_content = 0x7f0a01bb;

        public static int gd_imgs_count = 0x7f0a01bc;

        public static int gd_indicator = 0x7f0a01bd;

        public static int gd_instructions = 0x7f0a01be;

        public static int gd_iscompleted = 0x7f0a01bf;

        public static int gd_iv_close = 0x7f0a01c0;

        public static int gd_last_month = 0x7f0a01c1;

        public static int gd_line = 0x7f0a01c2;

        public static int gd_line_view = 0x7f0a01c3;

        public static int gd_list = 0x7f0a01c4;

        public static int gd_listview = 0x7f0a01c5;

        public static int gd_loading = 0x7f0a01c6;

        public static int gd_loading_download_layout = 0x7f0a01c7;

        public static int gd_loading_error = 0x7f0a01c8;

        public static int gd_loading_image = 0x7f0a01c9;

        public static int gd_loading_layout = 0x7f0a01ca;

        public static int gd_loading_layout_bg = 0x7f0a01cb;

        public static int gd_loading_name = 0x7f0a01cc;

        public static int gd_loading_progress = 0x7f0a01cd;

        public static int gd_loading_progressBar = 0x7f0a01ce;

        public static int gd_loading_text = 0x7f0a01cf;

        public static int gd_loading_update_layout = 0x7f0a01d0;

        public static int gd_loading_view = 0x7f0a01d1;

        public static int gd_login = 0x7f0a01d2;

        public static int gd_login_binding_btn = 0x7f0a01d3;

        public static int gd_login_binding_text = 0x7f0a01d4;

        public static int gd_login_channel_image = 0x7f0a01d5;

        public static int gd_login_channel_text = 0x7f0a01d6;

        public static int gd_login_grid_view = 0x7f0a01d7;

        public static int gd_login_loading = 0x7f0a01d8;

        public static int gd_login_type = 0x7f0a01d9;

        public static int gd_logo = 0x7f0a01da;

        public static int gd_logo_valvivik = 0x7f0a01db;

        public static int gd_logo_layout = 0x7f0a01dc;

        public static int gd_member_btn_info = 0x7f0a01dd;

        public static int gd_member_btn_loginout = 0x7f0a01de;

        public static int gd_member_center_account = 0x7f0a01df;

        public static int gd_member_center_account_cancellation = 0x7f0a01e0;

        public static int gd_member_center_account_release = 0x7f0a01e1;

        public static int gd_member_center_customer_service = 0x7f0a01e2;

        public static int gd_member_center_event_notice = 0x7f0a01e3;

        public static int gd_member_center_fl = 0x7f0a01e4;

        public static int gd_member_center_modify_password = 0x7f0a01e5;

        public static int gd_member_center_more = 0x7f0a01e6;

        public static int gd_member_center_order_inquiry = 0x7f0a01e7;

        public static int gd_member_center_register_new_account = 0x7f0a01e8;

        public static int gd_member_center_rl = 0x7f0a01e9;

        public static int gd_member_user_icon = 0x7f0a01ea;

        public static int gd_member_user_name = 0x7f0a01eb;

        public static int gd_method = 0x7f0a01ec;

        public static int gd_msg = 0x7f0a01ed;

        public static int gd_next = 0x7f0a01ee;

        public static int gd_no = 0x7f0a01ef;

        public static int gd_online = 0x7f0a01f0;

        public static int gd_open = 0x7f0a01f1;

        public static int gd_orderid = 0x7f0a01f2;

        public static int gd_pager = 0x7f0a01f3;

        public static int gd_password = 0x7f0a01f4;

        public static int gd_pay_list = 0x7f0a01f5;

        public static int gd_pay_rolename = 0x7f0a01f6;

        public static int gd_pay_type = 0x7f0a01f7;

        public static int gd_pay_type_name = 0x7f0a01f8;

        public static int gd_pay_user = 0x7f0a01f9;

        public static int gd_phone_confirm = 0x7f0a01fa;

        public static int gd_phone_icon = 0x7f0a01fb;

        public static int gd_phone_number = 0x7f0a01fc;

        public static int gd_phone_number_list = 0x7f0a01fd;

        public static int gd_photo = 0x7f0a01fe;

        public static int gd_play = 0x7f0a01ff;

        public static int gd_policy_checkbox = 0x7f0a0200;

        public static int gd_privacy_policy = 0x7f0a0201;

        public static int gd_pssword = 0x7f0a0202;

        public static int gd_question_type = 0x7f0a0203;

        public static int gd_rating = 0x7f0a0204;

        public static int gd_read = 0x7f0a0205;

        public static int gd_recovery_code = 0x7f0a0206;

        public static int gd_refund_number = 0x7f0a0207;

        public static int gd_replenishment_account_manage = 0x7f0a0208;

        public static int gd_replenishment_amount = 0x7f0a0209;

        public static int gd_replenishment_content = 0x7f0a020a;

        public static int gd_replenishment_content_1 = 0x7f0a020b;

        public static int gd_replenishment_content_2 = 0x7f0a020c;

        public static int gd_replenishment_dialog_msg = 0x7f0a020d;

        public static int gd_replenishment_dialog_now = 0x7f0a020e;

        public static int gd_replenishment_dialog_prompt = 0x7f0a020f;

        public static int gd_replenishment_header = 0x7f0a0210;

        public static int gd_replenishment_item_amount = 0x7f0a0211;

        public static int gd_replenishment_item_now = 0x7f0a0212;

        public static int gd_replenishment_item_title = 0x7f0a0213;

        public static int gd_replenishment_later = 0x7f0a0214;

        public static int gd_replenishment_lin = 0x7f0a0215;

        public static int gd_replenishment_list = 0x7f0a0216;

        public static int gd_replenishment_listView = 0x7f0a0217;

        public static int gd_replenishment_login_go = 0x7f0a0218;

        public static int gd_replenishment_now = 0x7f0a0219;

        public static int gd_replenishment_order = 0x7f0a021a;

        public static int gd_replenishment_order_number = 0x7f0a021b;

        public static int gd_replenishment_order_time = 0x7f0a021c;

        public static int gd_replenishment_pay = 0x7f0a021d;

        public static int gd_replenishment_refund_time = 0x7f0a021e;

        public static int gd_replenishment_relative = 0x7f0a021f;

        public static int gd_replenishment_start_game = 0x7f0a0220;

        public static int gd_replenishment_text = 0x7f0a0221;

        public static int gd_replenishment_title = 0x7f0a0222;

        public static int gd_replenishment_toast = 0x7f0a0223;

        public static int gd_replenishment_view = 0x7f0a0224;

        public static int gd_retrieve_guest_account = 0x7f0a0225;

        public static int gd_retry = 0x7f0a0226;

        public static int gd_retry_text = 0x7f0a0227;

        public static int gd_rules = 0x7f0a0228;

        public static int gd_rules_line = 0x7f0a0229;

        public static int gd_scope_name = 0x7f0a022a;

        public static int gd_sdk_version = 0x7f0a022b;

        public static int gd_sdk_version_msg = 0x7f0a022c;

        public static int gd_select = 0x7f0a022d;

        public static int gd_selectImg = 0x7f0a022e;

        public static int gd_select_img = 0x7f0a022f;

        public static int gd_service_list = 0x7f0a0230;

        public static int gd_service_maintain = 0x7f0a0231;

        public static int gd_service_name = 0x7f0a0232;

        public static int gd_status = 0x7f0a0233;

        public static int gd_submit = 0x7f0a0234;

        public static int gd_surface_view = 0x7f0a0235;

        public static int gd_switch_account = 0x7f0a0236;

        public static int gd_switch_icon = 0x7f0a0237;

        public static int gd_switch_layout = 0x7f0a0238;

        public static int gd_switch_text = 0x7f0a0239;

        public static int gd_switch_text_btn = 0x7f0a023a;

        public static int gd_terms_service = 0x7f0a023b;

        public static int gd_text = 0x7f0a023c;

        public static int gd_third_webview = 0x7f0a023d;

        public static int gd_this_month = 0x7f0a023e;

        public static int gd_time = 0x7f0a023f;

        public static int gd_tips = 0x7f0a0240;

        public static int gd_tips_cancel = 0x7f0a0241;

        public static int gd_tips_confirm = 0x7f0a0242;

        public static int gd_tips_delete = 0x7f0a0243;

        public static int gd_tips_msg = 0x7f0a0244;

        public static int gd_title = 0x7f0a0245;

        public static int gd_trial_binding_phone_bar = 0x7f0a0246;

        public static int gd_view = 0x7f0a0247;

        public static int gd_viewpager = 0x7f0a0248;

        public static int gd_web_pay_layout = 0x7f0a0249;

        public static int gd_webview_layout = 0x7f0a024a;

        public static int gd_whatsapp_button = 0x7f0a024b;

        public static int gd_whatsapp_progressBar = 0x7f0a024c;

        public static int gd_yes = 0x7f0a024d;

        public static int google_pay_bar = 0x7f0a0252;

        public static int header = 0x7f0a025e;

        public static int id_account_cancellation_channel_header = 0x7f0a0268;

        public static int id_account_cancellation_header = 0x7f0a0269;

        public static int id_bind_linearlayout = 0x7f0a026a;

        public static int id_cs_center_header = 0x7f0a026b;

        public static int id_cs_center_view = 0x7f0a026c;

        public static int id_cs_email_image = 0x7f0a026d;

        public static int id_cs_email_text = 0x7f0a026e;

        public static int id_cs_image = 0x7f0a026f;

        public static int id_cs_online_edit_header = 0x7f0a0270;

        public static int id_cs_online_edit_relative = 0x7f0a0271;

        public static int id_cs_online_header = 0x7f0a0272;

        public static int id_cs_online_image = 0x7f0a0273;

        public static int id_cs_online_relative1 = 0x7f0a0274;

        public static int id_cs_select = 0x7f0a0275;

        public static int id_debug = 0x7f0a0276;

        public static int id_member_center_account = 0x7f0a0277;

        public static int id_member_center_header = 0x7f0a0278;

        public static int id_member_center_other_function = 0x7f0a0279;

        public static int id_other_function = 0x7f0a027a;

        public static int id_protocol = 0x7f0a027b;

        public static int include_ads = 0x7f0a0293;

        public static int item_layout = 0x7f0a029b;

        public static int layout_agree_policy = 0x7f0a02b7;

        public static int linear = 0x7f0a02c0;

        public static int loading = 0x7f0a02cd;

        public static int login_binding_email_bar = 0x7f0a02ce;

        public static int login_binding_phone_bar = 0x7f0a02cf;

        public static int login_view_bottom_1 = 0x7f0a02d0;

        public static int member_login_acc_pass = 0x7f0a0393;

        public static int member_login_bar = 0x7f0a0394;

        public static int modify_password_bar = 0x7f0a039c;

        public static int new_bind_bar = 0x7f0a03c9;

        public static int new_bind_text = 0x7f0a03ca;

        public static int new_bind_textview = 0x7f0a03cb;

        public static int notice_dialog_bar = 0x7f0a03d1;

        public static int pay_bar = 0x7f0a03ea;

        public static int pay_gp_item_layout = 0x7f0a03eb;

        public static int phone_forget_password_bar = 0x7f0a03ef;

        public static int phone_member_login_bar = 0x7f0a03f0;

        public static int progress_bar = 0x7f0a0404;

        public static int register_account_bar = 0x7f0a041f;

        public static int register_phone_bar = 0x7f0a0420;

        public static int retrieve_guest_account_bar = 0x7f0a0422;

        public static int retrieve_guest_account_panel_bar = 0x7f0a0423;

        public static int retrieve_guest_account_panel_bind_way = 0x7f0a0424;

        public static int retrieve_guest_account_panel_email_phone = 0x7f0a0425;

        public static int retrieve_guest_account_uid_code = 0x7f0a0426;

        public static int retry_dialog_content = 0x7f0a0427;

        public static int rl_ads_tips_1 = 0x7f0a042d;

        public static int server_bar = 0x7f0a0457;

        public static int server_list = 0x7f0a0458;

        public static int switch_age = 0x7f0a0485;

        public static int switch_share = 0x7f0a0486;

        public static int system_message_logo = 0x7f0a0487;

        public static int trial_binding_email_bar = 0x7f0a04c3;

        public static int tv_ads_desc = 0x7f0a04ca;

        public static int tv_age_desc = 0x7f0a04cb;

        public static int tv_share_desc = 0x7f0a04ed;

        public static int w_p_bar = 0x7f0a0521;
    }

    public static final class layout {

        private layout() {
        }

        public static int billing_services_layout = 0x7f0d002a;

        public static int gd_account_cancellation_channel_activity_layout = 0x7f0d004e;

        public static int gd_account_cancellation_email_activity_layout = 0x7f0d004f;

        public static int gd_account_cancellation_phone_activity_layout = 0x7f0d0050;

        public static int gd_account_cancellation_policy_activity_layout = 0x7f0d0051;

        public static int gd_apple_web_activity_layout = 0x7f0d0052;

        public static int gd_binding_account_item = 0x7f0d0053;

        public static int gd_binding_account_item_grid = 0x7f0d0054;

        public static int gd_binding_account_tips = 0x7f0d0055;

        public static int gd_channel_view = 0x7f0d0056;

        public static int gd_check_purchase_activity_layout = 0x7f0d0057;

        public static int gd_check_user_server_activity_layout = 0x7f0d0058;

        public static int gd_check_version_activity_layout = 0x7f0d0059;

        public static int gd_check_version_update = 0x7f0d005a;

        public static int gd_cs_center_activity_layout = 0x7f0d005b;

        public static int gd_cs_email_activity_layout = 0x7f0d005c;

        public static int gd_cs_image_detail = 0x7f0d005d;

        public static int gd_cs_image_pager_activity_layout = 0x7f0d005e;

        public static int gd_cs_list_img_dir_item = 0x7f0d005f;

        public static int gd_cs_online_activity_layout = 0x7f0d0060;

        public static int gd_cs_online_detail_activity_layout = 0x7f0d0061;

        public static int gd_cs_online_detail_left = 0x7f0d0062;

        public static int gd_cs_online_detail_right = 0x7f0d0063;

        public static int gd_cs_online_edit_activity_layout = 0x7f0d0064;

        public static int gd_cs_online_empty_dialog = 0x7f0d0065;

        public static int gd_cs_online_evaluate_dialog = 0x7f0d0066;

        public static int gd_cs_online_item = 0x7f0d0067;

        public static int gd_cs_online_listview_header = 0x7f0d0068;

        public static int gd_cs_select_img_list_dir = 0x7f0d0069;

        public static int gd_debug_activity_layout = 0x7f0d006a;

        public static int gd_debug_expandable_child = 0x7f0d006b;

        public static int gd_debug_expandable_group = 0x7f0d006c;

        public static int gd_delete_account_tips = 0x7f0d006d;

        public static int gd_dialog_ads = 0x7f0d006e;

        public static int gd_dialog_with_1btn = 0x7f0d006f;

        public static int gd_dialog_with_2btn = 0x7f0d0070;

        public static int gd_email_register_view = 0x7f0d0071;

        public static int gd_facebook_get_invitable_fri_activity_layout = 0x7f0d0072;

        public static int gd_facebook_image_share_activity_layout = 0x7f0d0073;

        public static int gd_facebook_invite_friends_activity_layout = 0x7f0d0074;

        public static int gd_facebook_share_activity_layout = 0x7f0d0075;

        public static int gd_forget_email_view = 0x7f0d0076;

        public static int gd_forget_password_activity_layout = 0x7f0d0077;

        public static int gd_forget_password_phone_one = 0x7f0d0078;

        public static int gd_forget_password_phone_two = 0x7f0d0079;

        public static int gd_forget_phone_view = 0x7f0d007a;

        public static int gd_game_gift_item = 0x7f0d007b;

        public static int gd_game_system_message_activity_layout = 0x7f0d007c;

        public static int gd_game_system_message_detail_activity_layout = 0x7f0d007d;

        public static int gd_get_game_gift_activity_layout = 0x7f0d007e;

        public static int gd_google_play_activity_layout = 0x7f0d007f;

        public static int gd_gp_pay_dialog = 0x7f0d0080;

        public static int gd_header_layout = 0x7f0d0081;

        public static int gd_loading_error_view = 0x7f0d0082;

        public static int gd_loading_tips = 0x7f0d0083;

        public static int gd_loading_view = 0x7f0d0084;

        public static int gd_login_account_item = 0x7f0d0085;

        public static int gd_login_account_pop = 0x7f0d0086;

        public static int gd_login_activity_layout = 0x7f0d0087;

        public static int gd_login_binding_email_activity_layout = 0x7f0d0088;

        public static int gd_login_binding_phone_activity_layout = 0x7f0d0089;

        public static int gd_login_binding_toast = 0x7f0d008a;

        public static int gd_login_channel_view = 0x7f0d008b;

        public static int gd_login_channel_view_grid = 0x7f0d008c;

        public static int gd_login_close_stay_dialog = 0x7f0d008d;

        public static int gd_login_switch = 0x7f0d008e;

        public static int gd_login_switch_activity_layout = 0x7f0d008f;

        public static int gd_login_tips = 0x7f0d0090;

        public static int gd_login_view = 0x7f0d0091;

        public static int gd_login_view_bottom = 0x7f0d0092;

        public static int gd_login_view_more = 0x7f0d0093;

        public static int gd_login_view_type = 0x7f0d0094;

        public static int gd_media_player_activity = 0x7f0d0095;

        public static int gd_member_center_account_bind_channel_item = 0x7f0d0096;

        public static int gd_member_center_activity_layout = 0x7f0d0097;

        public static int gd_member_center_game_gift = 0x7f0d0098;

        public static int gd_member_center_header = 0x7f0d0099;

        public static int gd_member_center_other_function = 0x7f0d009a;

        public static int gd_member_login_activity_layout = 0x7f0d009b;

        public static int gd_member_more_function_activity_layout = 0x7f0d009c;

        public static int gd_modify_password_activity_layout = 0x7f0d009d;

        public static int gd_new_bind_activity_layout = 0x7f0d009e;

        public static int gd_notice_dialog = 0x7f0d009f;

        public static int gd_notification_permission_request_activity_layout = 0x7f0d00a0;

        public static int gd_order_detail_activity_layout = 0x7f0d00a1;

        public static int gd_order_detail_view = 0x7f0d00a2;

        public static int gd_order_expandable_child = 0x7f0d00a3;

        public static int gd_order_expandable_group = 0x7f0d00a4;

        public static int gd_pay_activity_layout = 0x7f0d00a5;

        public static int gd_pay_gp_item_list = 0x7f0d00a6;

        public static int gd_pay_list_item = 0x7f0d00a7;

        public static int gd_phone_area_item = 0x7f0d00a8;

        public static int gd_phone_area_pop = 0x7f0d00a9;

        public static int gd_phone_forget_password_activity_layout = 0x7f0d00aa;

        public static int gd_phone_member_login_activity_layout = 0x7f0d00ab;

        public static int gd_phone_register_view = 0x7f0d00ac;

        public static int gd_protocol_activity_layout = 0x7f0d00ad;

        public static int gd_register_account_activity_layout = 0x7f0d00ae;

        public static int gd_register_phone_activity_layout = 0x7f0d00af;

        public static int gd_replenishment_activity_layout = 0x7f0d00b0;

        public static int gd_replenishment_detail_activity_layout = 0x7f0d00b1;

        public static int gd_replenishment_dialog_1btn = 0x7f0d00b2;

        public static int gd_replenishment_dialog_2btn = 0x7f0d00b3;

        public static int gd_replenishment_dialog_btn1 = 0x7f0d00b4;

        public static int gd_replenishment_dialog_sub = 0x7f0d00b5;

        public static int gd_replenishment_item = 0x7f0d00b6;

        public static int gd_retrieve_guest_account_activity_layout = 0x7f0d00b7;

        public static int gd_retrieve_guest_account_panel_activity_layout = 0x7f0d00b8;

        public static int gd_retry_dialog = 0x7f0d00b9;

        public static int gd_sdk_login_activity_layout = 0x7f0d00ba;

        public static int gd_server_activity_layout = 0x7f0d00bb;

        public static int gd_service_gridview_item = 0x7f0d00bc;

        public static int gd_service_scope_item = 0x7f0d00bd;

        public static int gd_single_google_play_activity_layout = 0x7f0d00be;

        public static int gd_system_message_item = 0x7f0d00bf;

        public static int gd_tips_layout = 0x7f0d00c0;

        public static int gd_trial_binding_email_activity_layout = 0x7f0d00c1;

        public static int gd_trial_binding_phone_activity_layout = 0x7f0d00c2;

        public static int gd_w_p_activity_layout = 0x7f0d00c5;

        public static int gd_web_pay_activity_layout = 0x7f0d00c6;

        public static int gd_whatsapp_login_activity_layout = 0x7f0d00c7;

        public static int pay_main_services_layout = 0x7f0d0134;
    }

    public static final class mipmap {

        private mipmap() {
        }

        public static int gd_cs_online_zz = 0x7f0f0005;

        public static int ic_launcher = 0x7f0f0006;
    }

    public static final class raw {

        private raw() {
        }

        public static int gd_sdk_version = 0x7f110003;
    }

    public static final class string {

        private string() {
        }

        public static int firebase_sdk_version = 0x7f1200a3;

        public static int gd_accept_and_play = 0x7f1200a7;

        public static int gd_account = 0x7f1200a8;

        public static int gd_account_cancellation_agree_policy = 0x7f1200a9;

        public static int gd_account_cancellation_channel = 0x7f1200aa;

        public static int gd_account_cancellation_confirm = 0x7f1200ab;

        public static int gd_account_cancellation_confirm_tip = 0x7f1200ac;

        public static int gd_account_cancellation_email_veri = 0x7f1200ad;

        public static int gd_account_cancellation_phone_veri = 0x7f1200ae;

        public static int gd_account_cancellation_policy_title = 0x7f1200af;

        public static int gd_account_cancellation_title_email = 0x7f1200b0;

        public static int gd_account_cancellation_title_phone = 0x7f1200b1;

        public static int gd_account_phone = 0x7f1200b2;

        public static int gd_ads_setting_privacy = 0x7f1200b3;

        public static int gd_agree_to_collect_personal_data = 0x7f1200b5;

        public static int gd_all_order = 0x7f1200b6;

        public static int gd_apple = 0x7f1200b8;

        public static int gd_asset_plugin_null = 0x7f1200ba;

        public static int gd_bind_center_already = 0x7f1200bb;

        public static int gd_bind_center_fail = 0x7f1200bc;

        public static int gd_binding_apple_warmming1 = 0x7f1200bd;

        public static int gd_binding_apple_warmming2 = 0x7f1200be;

        public static int gd_binding_email_text_1 = 0x7f1200bf;

        public static int gd_binding_email_text_2 = 0x7f1200c0;

        public static int gd_binding_email_warnning_pre = 0x7f1200c1;

        public static int gd_binding_email_warnning_suffix = 0x7f1200c2;

        public static int gd_binding_facebook_warmming1 = 0x7f1200c3;

        public static int gd_binding_facebook_warmming2 = 0x7f1200c4;

        public static int gd_binding_google_warmming1 = 0x7f1200c5;

        public static int gd_binding_google_warmming2 = 0x7f1200c6;

        public static int gd_binding_line_warmming1 = 0x7f1200c7;

        public static int gd_binding_line_warmming2 = 0x7f1200c8;

        public static int gd_binding_login_btn = 0x7f1200c9;

        public static int gd_binding_phone_text_1 = 0x7f1200ca;

        public static int gd_binding_phone_text_2 = 0x7f1200cb;

        public static int gd_binding_twitter_warmming1 = 0x7f1200cc;

        public static int gd_binding_twitter_warmming2 = 0x7f1200cd;

        public static int gd_binding_whatsapp_warmming1 = 0x7f1200ce;

        public static int gd_binding_whatsapp_warmming2 = 0x7f1200cf;

        public static int gd_bindinged_login_icon_1 = 0x7f1200d0;

        public static int gd_bindinged_login_icon_2 = 0x7f1200d1;

        public static int gd_bindinged_text_title = 0x7f1200d2;

        public static int gd_bingding_email_title = 0x7f1200d3;

        public static int gd_bingding_phone_title = 0x7f1200d4;

        public static int gd_binged_email_login = 0x7f1200d5;

        public static int gd_binged_phone_login = 0x7f1200d6;

        public static int gd_cancel = 0x7f1200d7;

        public static int gd_cheack_file_md5_msg = 0x7f1200d8;

        public static int gd_choose_login = 0x7f1200d9;

        public static int gd_commercial_agreement = 0x7f1200da;

        public static int gd_confirm = 0x7f1200db;

        public static int gd_confirm_new_password = 0x7f1200dc;

        public static int gd_confirm_renew_password = 0x7f1200dd;

        public static int gd_confirm_to_upgrade = 0x7f1200de;

        public static int gd_contact_service = 0x7f1200df;

        public static int gd_conteact_service = 0x7f1200e0;

        public static int gd_copy_btn = 0x7f1200e1;

        public static int gd_copy_fail = 0x7f1200e2;

        public static int gd_copy_success = 0x7f1200e3;

        public static int gd_copyright_owner = 0x7f1200e4;

        public static int gd_cs_all_img = 0x7f1200e5;

        public static int gd_cs_center = 0x7f1200e6;

        public static int gd_cs_center_choose = 0x7f1200e7;

        public static int gd_cs_email = 0x7f1200e8;

        public static int gd_cs_email_address = 0x7f1200e9;

        public static int gd_cs_email_open = 0x7f1200ea;

        public static int gd_cs_emoji = 0x7f1200eb;

        public static int gd_cs_get_detail_error = 0x7f1200ec;

        public static int gd_cs_img_count_limit = 0x7f1200ed;

        public static int gd_cs_img_path_error = 0x7f1200ee;

        public static int gd_cs_list_empty = 0x7f1200ef;

        public static int gd_cs_login_error = 0x7f1200f0;

        public static int gd_cs_msg = 0x7f1200f1;

        public static int gd_cs_msg_status_completed = 0x7f1200f2;

        public static int gd_cs_msg_status_replied = 0x7f1200f3;

        public static int gd_cs_msg_status_waiting = 0x7f1200f4;

        public static int gd_cs_no_email_app = 0x7f1200f5;

        public static int gd_cs_online = 0x7f1200f6;

        public static int gd_cs_online_content = 0x7f1200f7;

        public static int gd_cs_online_detail_commit_busy = 0x7f1200f8;

        public static int gd_cs_online_detail_commit_repeat = 0x7f1200f9;

        public static int gd_cs_online_detail_continue = 0x7f1200fa;

        public static int gd_cs_online_detail_iscompleted = 0x7f1200fb;

        public static int gd_cs_online_detail_no = 0x7f1200fc;

        public static int gd_cs_online_detail_yes = 0x7f1200fd;

        public static int gd_cs_online_empty_error = 0x7f1200fe;

        public static int gd_cs_online_evaluate = 0x7f1200ff;

        public static int gd_cs_online_exceeds = 0x7f120100;

        public static int gd_cs_online_img_count1 = 0x7f120101;

        public static int gd_cs_online_img_count2 = 0x7f120102;

        public static int gd_cs_online_img_files = 0x7f120103;

        public static int gd_cs_online_last_data = 0x7f120104;

        public static int gd_cs_online_loading = 0x7f120105;

        public static int gd_cs_online_not_img = 0x7f120106;

        public static int gd_cs_online_slash = 0x7f120107;

        public static int gd_cs_online_submit = 0x7f120108;

        public static int gd_cs_online_three = 0x7f120109;

        public static int gd_cs_online_title = 0x7f12010a;

        public static int gd_cs_online_type = 0x7f12010b;

        public static int gd_cs_question_content_error = 0x7f12010c;

        public static int gd_cs_question_content_not_null = 0x7f12010d;

        public static int gd_cs_question_content_size_error = 0x7f12010e;

        public static int gd_cs_question_not_exit = 0x7f12010f;

        public static int gd_cs_question_title_error = 0x7f120110;

        public static int gd_cs_question_title_not_null = 0x7f120111;

        public static int gd_cs_question_title_size_error = 0x7f120112;

        public static int gd_cs_question_type_not_null = 0x7f120113;

        public static int gd_cs_request_retry = 0x7f120114;

        public static int gd_cs_score_3501_error = 0x7f120115;

        public static int gd_cs_score_net_error = 0x7f120116;

        public static int gd_cs_score_success = 0x7f120117;

        public static int gd_cs_select_img = 0x7f120118;

        public static int gd_cs_select_img_affirmance = 0x7f120119;

        public static int gd_cs_select_img_piece = 0x7f12011a;

        public static int gd_cs_sned = 0x7f12011b;

        public static int gd_cs_submit_success_warning = 0x7f12011c;

        public static int gd_debug = 0x7f12011d;

        public static int gd_delete = 0x7f12011e;

        public static int gd_delete_account_tips_msg = 0x7f12011f;

        public static int gd_delete_account_tips_msg_two = 0x7f120120;

        public static int gd_download_error = 0x7f120121;

        public static int gd_email_icon = 0x7f120122;

        public static int gd_email_login_btn = 0x7f120123;

        public static int gd_enter_account_password = 0x7f120124;

        public static int gd_enter_email = 0x7f120125;

        public static int gd_enter_new_password = 0x7f120126;

        public static int gd_enter_old_password = 0x7f120127;

        public static int gd_enter_verification_code = 0x7f120128;

        public static int gd_error_code = 0x7f120129;

        public static int gd_exist = 0x7f12012a;

        public static int gd_exit_warming = 0x7f12012b;

        public static int gd_facebook = 0x7f12012c;

        public static int gd_fail = 0x7f12012d;

        public static int gd_failure_order = 0x7f12012e;

        public static int gd_fb_login_cancel = 0x7f12012f;

        public static int gd_fb_login_error = 0x7f120130;

        public static int gd_fb_share_cancel = 0x7f120131;

        public static int gd_fb_share_error = 0x7f120132;

        public static int gd_fb_share_success = 0x7f120133;

        public static int gd_find_recovery_code_null = 0x7f120134;

        public static int gd_find_uid_binding_exist_account = 0x7f120135;

        public static int gd_find_uid_login = 0x7f120136;

        public static int gd_find_uid_null = 0x7f120137;

        public static int gd_forger_email_validate_fail = 0x7f120138;

        public static int gd_forger_email_validate_null = 0x7f120139;

        public static int gd_forger_phone_validate_fail = 0x7f12013a;

        public static int gd_forger_phone_validate_null = 0x7f12013b;

        public static int gd_forger_unequals = 0x7f12013c;

        public static int gd_forger_validate_code = 0x7f12013d;

        public static int gd_forget_password = 0x7f12013e;

        public static int gd_forget_password_title = 0x7f12013f;

        public static int gd_get_btn = 0x7f120141;

        public static int gd_get_gift_title = 0x7f120142;

        public static int gd_get_verification_code = 0x7f120143;

        public static int gd_gift_content = 0x7f120144;

        public static int gd_gift_time = 0x7f120145;

        public static int gd_google = 0x7f120146;

        public static int gd_google_login_cancel = 0x7f120147;

        public static int gd_google_login_error = 0x7f120148;

        public static int gd_google_login_error_and_try_again = 0x7f120149;

        public static int gd_google_login_error_and_try_switch_account = 0x7f12014a;

        public static int gd_gp_get_order_failed = 0x7f12014b;

        public static int gd_gp_init_failed = 0x7f12014c;

        public static int gd_gp_pay_connect_error_text = 0x7f12014d;

        public static int gd_gp_pay_failed = 0x7f12014e;

        public static int gd_gp_pay_list_error_ok = 0x7f12014f;

        public static int gd_gp_pay_list_error_retry = 0x7f120150;

        public static int gd_gp_pay_list_error_text = 0x7f120151;

        public static int gd_gp_pay_success = 0x7f120152;

        public static int gd_gp_title = 0x7f120153;

        public static int gd_guest = 0x7f120154;

        public static int gd_guest_account_UID = 0x7f120155;

        public static int gd_last_month = 0x7f120158;

        public static int gd_line = 0x7f120159;

        public static int gd_line_login_cancel = 0x7f12015b;

        public static int gd_line_login_error = 0x7f12015c;

        public static int gd_loading_download_text = 0x7f12015d;

        public static int gd_loading_error = 0x7f12015e;

        public static int gd_loading_plugin_text = 0x7f12015f;

        public static int gd_loading_text = 0x7f120160;

        public static int gd_login = 0x7f120161;

        public static int gd_login_agree_clause = 0x7f120162;

        public static int gd_login_agree_clause_msg = 0x7f120163;

        public static int gd_login_binding_msg_facebook = 0x7f120164;

        public static int gd_login_binding_msg_google = 0x7f120165;

        public static int gd_login_binding_msg_pre = 0x7f120166;

        public static int gd_login_binding_msg_suff = 0x7f120167;

        public static int gd_login_binding_msg_trial = 0x7f120168;

        public static int gd_login_close_stay_dialog_text = 0x7f120169;

        public static int gd_login_error = 0x7f12016a;

        public static int gd_login_go = 0x7f12016b;

        public static int gd_login_info_null = 0x7f12016c;

        public static int gd_login_loading = 0x7f12016d;

        public static int gd_login_loading_btn = 0x7f12016e;

        public static int gd_login_member_password = 0x7f12016f;

        public static int gd_login_member_username = 0x7f120170;

        public static int gd_login_phone_user = 0x7f120171;

        public static int gd_login_record_account_delete_fail = 0x7f120172;

        public static int gd_login_record_account_delete_success = 0x7f120173;

        public static int gd_login_record_account_null = 0x7f120174;

        public static int gd_login_select_account = 0x7f120175;

        public static int gd_login_tips = 0x7f120176;

        public static int gd_login_tour_dialog_message = 0x7f120177;

        public static int gd_login_tour_dialog_title = 0x7f120178;

        public static int gd_login_trial_text = 0x7f120179;

        public static int gd_logining = 0x7f12017a;

        public static int gd_member_btn_info = 0x7f12017b;

        public static int gd_member_btn_loginout = 0x7f12017c;

        public static int gd_member_center_Safety_bindinged = 0x7f12017d;

        public static int gd_member_center_Safety_bingdinged = 0x7f12017e;

        public static int gd_member_center_Safety_btn_bindinged = 0x7f12017f;

        public static int gd_member_center_Safety_btn_notbinding = 0x7f120180;

        public static int gd_member_center_Safety_level_btn_safe_height = 0x7f120181;

        public static int gd_member_center_Safety_level_btn_safe_low = 0x7f120182;

        public static int gd_member_center_Safety_level_btn_safe_middle = 0x7f120183;

        public static int gd_member_center_Safety_level_hight = 0x7f120184;

        public static int gd_member_center_Safety_level_low = 0x7f120185;

        public static int gd_member_center_Safety_level_middle = 0x7f120186;

        public static int gd_member_center_Safety_level_msg = 0x7f120187;

        public static int gd_member_center_Safety_notbinding = 0x7f120188;

        public static int gd_member_center_account_cancellation = 0x7f120189;

        public static int gd_member_center_account_release = 0x7f12018a;

        public static int gd_member_center_bind_account_first = 0x7f12018b;

        public static int gd_member_center_customer_service = 0x7f12018c;

        public static int gd_member_center_email_msg = 0x7f12018d;

        public static int gd_member_center_event_notice = 0x7f12018e;

        public static int gd_member_center_game_gift = 0x7f12018f;

        public static int gd_member_center_line_msg = 0x7f120190;

        public static int gd_member_center_modify_password = 0x7f120191;

        public static int gd_member_center_more = 0x7f120192;

        public static int gd_member_center_more_function = 0x7f120193;

        public static int gd_member_center_order_inquiry = 0x7f120194;

        public static int gd_member_center_other_function = 0x7f120195;

        public static int gd_member_center_phone_msg = 0x7f120196;

        public static int gd_member_center_register_check_password = 0x7f120197;

        public static int gd_member_center_register_new_account = 0x7f120198;

        public static int gd_member_center_register_password = 0x7f120199;

        public static int gd_member_center_title = 0x7f12019a;

        public static int gd_member_login = 0x7f12019b;

        public static int gd_member_login_info = 0x7f12019c;

        public static int gd_modify_password_title = 0x7f12019d;

        public static int gd_more_text = 0x7f12019e;

        public static int gd_network_fail = 0x7f12019f;

        public static int gd_network_response_data_error = 0x7f1201a0;

        public static int gd_network_response_error = 0x7f1201a1;

        public static int gd_network_response_server_error = 0x7f1201a2;

        public static int gd_network_response_timeout_error = 0x7f1201a3;

        public static int gd_next = 0x7f1201a4;

        public static int gd_no_params = 0x7f1201a5;

        public static int gd_not_found_whats_app = 0x7f1201a6;

        public static int gd_notice_title = 0x7f1201a7;

        public static int gd_ok = 0x7f1201a8;

        public static int gd_order_amount = 0x7f1201a9;

        public static int gd_order_check = 0x7f1201aa;

        public static int gd_order_id = 0x7f1201ab;

        public static int gd_order_id1 = 0x7f1201ac;

        public static int gd_order_status = 0x7f1201ad;

        public static int gd_params = 0x7f1201b1;

        public static int gd_params_error_msg = 0x7f1201b2;

        public static int gd_password_unequals = 0x7f1201b3;

        public static int gd_pay_cancel = 0x7f1201b4;

        public static int gd_pay_choose = 0x7f1201b5;

        public static int gd_pay_load_web_error = 0x7f1201b6;

        public static int gd_pay_more = 0x7f1201b7;

        public static int gd_pay_rolename = 0x7f1201b8;

        public static int gd_pay_title = 0x7f1201b9;

        public static int gd_pay_user = 0x7f1201ba;

        public static int gd_phone_area = 0x7f1201bb;

        public static int gd_phone_area_code_null = 0x7f1201bc;

        public static int gd_phone_areacode_null = 0x7f1201bd;

        public static int gd_phone_email_tab = 0x7f1201be;

        public static int gd_phone_icon = 0x7f1201bf;

        public static int gd_phone_login_btn = 0x7f1201c0;

        public static int gd_phone_number = 0x7f1201c1;

        public static int gd_phone_number_tab = 0x7f1201c2;

        public static int gd_privacy_policy = 0x7f1201c4;

        public static int gd_privacy_policy_title = 0x7f1201c5;

        public static int gd_prompt_content = 0x7f1201c6;

        public static int gd_pssword = 0x7f1201c7;

        public static int gd_recovery_code = 0x7f1201c8;

        public static int gd_register_account_register_success = 0x7f1201c9;

        public static int gd_replenishment_abnormal_data = 0x7f1201ca;

        public static int gd_replenishment_account_manage = 0x7f1201cb;

        public static int gd_replenishment_amount = 0x7f1201cc;

        public static int gd_replenishment_content_1 = 0x7f1201cd;

        public static int gd_replenishment_content_1_1 = 0x7f1201ce;

        public static int gd_replenishment_content_2 = 0x7f1201cf;

        public static int gd_replenishment_content_3 = 0x7f1201d0;

        public static int gd_replenishment_dialog_prompt = 0x7f1201d1;

        public static int gd_replenishment_dialog_sub = 0x7f1201d2;

        public static int gd_replenishment_dialog_title = 0x7f1201d3;

        public static int gd_replenishment_fail = 0x7f1201d4;

        public static int gd_replenishment_google_init_fail = 0x7f1201d5;

        public static int gd_replenishment_item_now = 0x7f1201d6;

        public static int gd_replenishment_item_order = 0x7f1201d7;

        public static int gd_replenishment_item_order_time = 0x7f1201d8;

        public static int gd_replenishment_item_time = 0x7f1201d9;

        public static int gd_replenishment_item_title = 0x7f1201da;

        public static int gd_replenishment_later_refund = 0x7f1201db;

        public static int gd_replenishment_now_refund = 0x7f1201dc;

        public static int gd_replenishment_order_number = 0x7f1201dd;

        public static int gd_replenishment_pay_terms = 0x7f1201de;

        public static int gd_replenishment_refund_amount = 0x7f1201df;

        public static int gd_replenishment_refund_detail = 0x7f1201e0;

        public static int gd_replenishment_refund_order = 0x7f1201e1;

        public static int gd_replenishment_show_toast = 0x7f1201e2;

        public static int gd_replenishment_success = 0x7f1201e3;

        public static int gd_replenishment_text = 0x7f1201e4;

        public static int gd_replenishment_title = 0x7f1201e5;

        public static int gd_request_fail = 0x7f1201e6;

        public static int gd_request_success = 0x7f1201e7;

        public static int gd_retrieve_guest_account = 0x7f1201e8;

        public static int gd_retrieve_guest_account_title = 0x7f1201e9;

        public static int gd_retrieve_guest_title = 0x7f1201ea;

        public static int gd_retrieve_way = 0x7f1201eb;

        public static int gd_retry = 0x7f1201ec;

        public static int gd_retry_btn = 0x7f1201ed;

        public static int gd_retry_error_msg = 0x7f1201ee;

        public static int gd_retry_text = 0x7f1201ef;

        public static int gd_rules = 0x7f1201f0;

        public static int gd_sdk_error = 0x7f1201f1;

        public static int gd_sdk_update_content = 0x7f1201f2;

        public static int gd_serial_number = 0x7f1201f3;

        public static int gd_server = 0x7f1201f4;

        public static int gd_server_close = 0x7f1201f5;

        public static int gd_server_fail = 0x7f1201f6;

        public static int gd_server_in_maintenance = 0x7f1201f7;

        public static int gd_server_maintain = 0x7f1201f8;

        public static int gd_server_maintain_wraning = 0x7f1201f9;

        public static int gd_server_no = 0x7f1201fa;

        public static int gd_server_no_history = 0x7f1201fb;

        public static int gd_service_0 = 0x7f1201fc;

        public static int gd_service_1 = 0x7f1201fd;

        public static int gd_service_choose = 0x7f1201fe;

        public static int gd_service_history = 0x7f1201ff;

        public static int gd_service_recommend = 0x7f120200;

        public static int gd_share_description = 0x7f120201;

        public static int gd_share_image = 0x7f120202;

        public static int gd_share_link = 0x7f120203;

        public static int gd_share_title = 0x7f120204;

        public static int gd_success = 0x7f120206;

        public static int gd_successful_order = 0x7f120207;

        public static int gd_switch_login = 0x7f120208;

        public static int gd_system_message_notread = 0x7f120209;

        public static int gd_system_message_null = 0x7f12020a;

        public static int gd_system_message_readed = 0x7f12020b;

        public static int gd_system_message_title = 0x7f12020c;

        public static int gd_terms_service = 0x7f12020d;

        public static int gd_text_newversion = 0x7f12020e;

        public static int gd_thank_you_for_playing_s = 0x7f12020f;

        public static int gd_this_month = 0x7f120210;

        public static int gd_time = 0x7f120211;

        public static int gd_twitter = 0x7f120212;

        public static int gd_update = 0x7f120215;

        public static int gd_update_error_content = 0x7f120216;

        public static int gd_url_type = 0x7f120217;

        public static int gd_validate_code_notnull = 0x7f120218;

        public static int gd_version_number = 0x7f120219;

        public static int gd_version_update_default = 0x7f12021a;

        public static int gd_whatsapp = 0x7f12021b;

        public static int gd_zero = 0x7f12021c;
    }

    public static final class style {

        private style() {
        }

        public static int AppTheme = 0x7f130009;

        public static int gd_cs_popup_dir = 0x7f1302d9;

        public static int gd_cs_ratingbar_style = 0x7f1302da;

        public static int gd_gp_pay_item_ccy_style = 0x7f1302db;

        public static int gd_gp_pay_item_money_style = 0x7f1302dc;

        public static int gd_login_tips_style = 0x7f1302dd;

        public static int gd_style_splash = 0x7f1302de;

        public static int gd_tips_style = 0x7f1302df;

        public static int gd_transparent = 0x7f1302e0;

        public static int gd_view_base_style = 0x7f1302e1;

        public static int transparent = 0x7f1302eb;
    }

    public static final class styleable {

        private styleable() {
        }

        public static int[] GDRatingBar = {0x7f04032c, 0x7f04032d, 0x7f04032e, 0x7f04032f, 0x7f040330};

        public static int GDRatingBar_starCount = 0;

        public static int GDRatingBar_starDistance = 1;

        public static int GDRatingBar_starEmpty = 2;

        public static int GDRatingBar_starFill = 3;

        public static int GDRatingBar_starSize = 4;

        public static int[] gdLayoutView = {0x7f04019c, 0x7f04019d, 0x7f04019e};

        public static int gdLayoutView_gdErrorView = 0;

        public static int gdLayoutView_gdLoadingView = 1;

        public static int gdLayoutView_gdViewState = 2;
    }

    public static final class xml {

        private xml() {
        }

        public static int gd_remote_config_defaults = 0x7f15000b;
    }

}
