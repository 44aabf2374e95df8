/*
 * Holds one int constant per layout resource, each an Android resource id that the platform's
 * resource tables resolve to a layout at run time. The class has no methods or state, and other
 * code reads the fields directly. Every value starts with 0x7F0D: the top byte is the package
 * 0x7F, the next byte is the type 0x0D, and the low 16 bits are an entry index. Ids rise strictly
 * down the list while the names run in ASCII order, and the entry indices have gaps.
 */
package com.elrotia.user;

/**
 * The fields are static final ints set from literals, so Java treats them as compile-time
 * constants. A referencing class gets the number copied into its own bytecode, so a changed value
 * here reaches it only after it is recompiled. As constants they can also be switch case labels.
 * No constructor is declared, so Java supplies a public no-argument one, but an instance carries
 * no data.
 */
public final class R$layout {
    /**
     * First entry: 2131558400 is 0x7F0D0000, which splits into package 0x7F, type 0x0D and entry
     * index 0. Every value below is this base plus its entry index, so the index can be read as
     * the value minus 2131558400.
     */
    public static final int __arcore_education = 2131558400;
    /**
     * 2131558401 is 0x7F0D0001, entry 1. From here to abc_tooltip the values rise in unbroken
     * steps of one, reaching entry 28 at 2131558428.
     */
    public static final int abc_action_bar_title_item = 2131558401;
    public static final int abc_action_bar_up_container = 2131558402;
    public static final int abc_action_menu_item_layout = 2131558403;
    public static final int abc_action_menu_layout = 2131558404;
    public static final int abc_action_mode_bar = 2131558405;
    public static final int abc_action_mode_close_item_material = 2131558406;
    public static final int abc_activity_chooser_view = 2131558407;
    public static final int abc_activity_chooser_view_list_item = 2131558408;
    public static final int abc_alert_dialog_button_bar_material = 2131558409;
    public static final int abc_alert_dialog_material = 2131558410;
    public static final int abc_alert_dialog_title_material = 2131558411;
    public static final int abc_cascading_menu_item_layout = 2131558412;
    public static final int abc_dialog_title_material = 2131558413;
    public static final int abc_expanded_menu_layout = 2131558414;
    public static final int abc_list_menu_item_checkbox = 2131558415;
    public static final int abc_list_menu_item_icon = 2131558416;
    public static final int abc_list_menu_item_layout = 2131558417;
    public static final int abc_list_menu_item_radio = 2131558418;
    public static final int abc_popup_menu_header_item_layout = 2131558419;
    public static final int abc_popup_menu_item_layout = 2131558420;
    public static final int abc_screen_content_include = 2131558421;
    public static final int abc_screen_simple = 2131558422;
    public static final int abc_screen_simple_overlay_action_mode = 2131558423;
    public static final int abc_screen_toolbar = 2131558424;
    public static final int abc_search_dropdown_item_icons_2line = 2131558425;
    public static final int abc_search_view = 2131558426;
    public static final int abc_select_dialog_material = 2131558427;
    public static final int abc_tooltip = 2131558428;
    /**
     * The index jumps here from 28 (0x001C) to 35 (0x0023), so entries 29 to 34 have no field in
     * this class. Code must name the field it wants rather than derive an id from a neighbour,
     * because stepping by one across a gap like this lands on a value this class does not name.
     */
    public static final int amu_text_bubble = 2131558435;
    public static final int brvah_quick_view_load_more = 2131558436;
    /**
     * Another jump: from entry 36 at brvah_quick_view_load_more to entry 66 (0x0042) here.
     * crop_image_view and custom_dialog follow at 67 and 68.
     */
    public static final int crop_image_activity = 2131558466;
    public static final int crop_image_view = 2131558467;
    public static final int custom_dialog = 2131558468;
    /**
     * From custom_dialog at entry 68 through dev_loading_view at entry 84, the values climb by
     * exactly one per line, a run of seventeen ids.
     */
    public static final int design_bottom_navigation_item = 2131558469;
    public static final int design_bottom_sheet_dialog = 2131558470;
    public static final int design_layout_snackbar = 2131558471;
    public static final int design_layout_snackbar_include = 2131558472;
    public static final int design_layout_tab_icon = 2131558473;
    public static final int design_layout_tab_text = 2131558474;
    public static final int design_menu_item_action_area = 2131558475;
    public static final int design_navigation_item = 2131558476;
    public static final int design_navigation_item_header = 2131558477;
    public static final int design_navigation_item_separator = 2131558478;
    public static final int design_navigation_item_subheader = 2131558479;
    public static final int design_navigation_menu = 2131558480;
    public static final int design_navigation_menu_item = 2131558481;
    public static final int design_text_input_end_icon = 2131558482;
    public static final int design_text_input_start_icon = 2131558483;
    public static final int dev_loading_view = 2131558484;
    /**
     * Entry 91 (0x005B) follows entry 84 on the line above. The exo and expo fields and fps_view
     * then run without gaps to entry 98 at 2131558498.
     */
    public static final int exo_list_divider = 2131558491;
    public static final int exo_playback_control_view = 2131558492;
    public static final int exo_player_control_view = 2131558493;
    public static final int exo_player_view = 2131558494;
    public static final int exo_simple_player_view = 2131558495;
    public static final int exo_track_selection_dialog = 2131558496;
    public static final int expo_media_controller = 2131558497;
    public static final int fps_view = 2131558498;
    /**
     * The largest jump so far, from entry 98 to entry 169 (0x00A9), that is from 2131558498 to
     * 2131558569. layout_shimmer then sits alone at entry 176, and the next run starts at 179.
     */
    public static final int layout_default_item_skeleton = 2131558569;
    public static final int layout_shimmer = 2131558576;
    /**
     * Start of a gap-free run from entry 179 (0x00B3) to entry 244 (0x00F4) at
     * lib_view_shop_close_banner, sixty-six ids in all.
     */
    public static final int lib_activity_base = 2131558579;
    public static final int lib_activity_base_rn = 2131558580;
    public static final int lib_activity_base_rn_trans = 2131558581;
    public static final int lib_banner_view = 2131558582;
    public static final int lib_content_error = 2131558583;
    public static final int lib_custom_message_dialog = 2131558584;
    public static final int lib_custom_view_dialog = 2131558585;
    public static final int lib_dailog_password_input = 2131558586;
    public static final int lib_dialog_call_service = 2131558587;
    public static final int lib_dialog_coupon_conflict = 2131558588;
    public static final int lib_dialog_coupon_error = 2131558589;
    public static final int lib_dialog_mds_select_store = 2131558590;
    public static final int lib_dialog_packing_fee = 2131558591;
    public static final int lib_dialog_reservation_date = 2131558592;
    public static final int lib_dialog_share_red_packet = 2131558593;
    public static final int lib_layout_agreement_dialog = 2131558594;
    public static final int lib_layout_banner_and_video = 2131558595;
    public static final int lib_layout_big_image = 2131558596;
    public static final int lib_layout_card_label = 2131558597;
    public static final int lib_layout_coupon_label = 2131558598;
    public static final int lib_layout_custom_card_label = 2131558599;
    public static final int lib_layout_dialog_bottom_age_picker = 2131558600;
    public static final int lib_layout_dialog_bottom_date_picker = 2131558601;
    public static final int lib_layout_dialog_bottom_list = 2131558602;
    public static final int lib_layout_dialog_error_product_list = 2131558603;
    public static final int lib_layout_dialog_location = 2131558604;
    public static final int lib_layout_dialog_product_limit = 2131558605;
    public static final int lib_layout_dialog_scroll_view = 2131558606;
    public static final int lib_layout_dialog_share = 2131558607;
    public static final int lib_layout_dialog_update = 2131558608;
    public static final int lib_layout_include_marketing_one = 2131558609;
    public static final int lib_layout_include_marketing_three = 2131558610;
    public static final int lib_layout_keyboard_num = 2131558611;
    public static final int lib_layout_keyboard_province = 2131558612;
    public static final int lib_layout_keyboard_view = 2131558613;
    /**
     * Field order has no effect at run time; only each name-to-value pairing matters. Reordering
     * lines changes nothing, while changing a literal re-points every reference once that
     * reference is recompiled.
     */
    public static final int lib_layout_license_plate_frame = 2131558614;
    public static final int lib_layout_marketing_view = 2131558615;
    public static final int lib_layout_other_back = 2131558616;
    public static final int lib_layout_reservation_time_item = 2131558617;
    public static final int lib_layout_simple_switch = 2131558618;
    public static final int lib_layout_update_item = 2131558619;
    public static final int lib_layout_upgrade_view = 2131558620;
    public static final int lib_list_item_bottom_option = 2131558621;
    public static final int lib_list_item_card = 2131558622;
    public static final int lib_list_item_coupon = 2131558623;
    public static final int lib_list_item_coupon_and_product = 2131558624;
    public static final int lib_list_item_error_product = 2131558625;
    public static final int lib_list_item_packing_fee = 2131558626;
    public static final int lib_list_item_product_limit = 2131558627;
    public static final int lib_list_item_single_card = 2131558628;
    public static final int lib_list_item_single_coupon = 2131558629;
    public static final int lib_loading_lottie_dialog = 2131558630;
    public static final int lib_product_view_coupon_screenshot = 2131558631;
    public static final int lib_pull_refresh_footer = 2131558632;
    public static final int lib_pull_refresh_header = 2131558633;
    public static final int lib_v_announcement_banner = 2131558634;
    public static final int lib_v_share = 2131558635;
    public static final int lib_v_video_and_banner = 2131558636;
    public static final int lib_video_player_layout_standard = 2131558637;
    public static final int lib_view_black_toast = 2131558638;
    public static final int lib_view_countdown = 2131558639;
    public static final int lib_view_custom_head = 2131558640;
    public static final int lib_view_mds_store_item = 2131558641;
    public static final int lib_view_number_edit = 2131558642;
    public static final int lib_view_recommend_store_item = 2131558643;
    public static final int lib_view_shop_close_banner = 2131558644;
    /**
     * Entry 362 (0x016A) follows 244, a jump of 118. The three fields here run from 362 to 364,
     * and the next one, mtrl_alert_dialog, resumes at 367.
     */
    public static final int mcd_component_lib_layout_coupon_label = 2131558762;
    public static final int mcd_component_lib_layout_icon_text = 2131558763;
    public static final int mcd_component_lib_layout_pop_label = 2131558764;
    /**
     * From here to notification_template_part_time the ids climb one per line, from entry 367
     * (0x016F) to entry 409 (0x0199), forty-three fields.
     */
    public static final int mtrl_alert_dialog = 2131558767;
    public static final int mtrl_alert_dialog_actions = 2131558768;
    public static final int mtrl_alert_dialog_title = 2131558769;
    public static final int mtrl_alert_select_dialog_item = 2131558770;
    public static final int mtrl_alert_select_dialog_multichoice = 2131558771;
    public static final int mtrl_alert_select_dialog_singlechoice = 2131558772;
    public static final int mtrl_calendar_day = 2131558773;
    public static final int mtrl_calendar_day_of_week = 2131558774;
    public static final int mtrl_calendar_days_of_week = 2131558775;
    public static final int mtrl_calendar_horizontal = 2131558776;
    public static final int mtrl_calendar_month = 2131558777;
    public static final int mtrl_calendar_month_labeled = 2131558778;
    public static final int mtrl_calendar_month_navigation = 2131558779;
    public static final int mtrl_calendar_months = 2131558780;
    public static final int mtrl_calendar_vertical = 2131558781;
    public static final int mtrl_calendar_year = 2131558782;
    public static final int mtrl_layout_snackbar = 2131558783;
    public static final int mtrl_layout_snackbar_include = 2131558784;
    public static final int mtrl_picker_actions = 2131558785;
    public static final int mtrl_picker_dialog = 2131558786;
    public static final int mtrl_picker_fullscreen = 2131558787;
    public static final int mtrl_picker_header_dialog = 2131558788;
    public static final int mtrl_picker_header_fullscreen = 2131558789;
    public static final int mtrl_picker_header_selection_text = 2131558790;
    public static final int mtrl_picker_header_title_text = 2131558791;
    public static final int mtrl_picker_header_toggle = 2131558792;
    public static final int mtrl_picker_text_input_date = 2131558793;
    public static final int mtrl_picker_text_input_date_range = 2131558794;
    /**
     * Worked check inside this run: 2131558795 minus the base 2131558400 gives entry 395, which is
     * 0x018B, so the full id is 0x7F0D018B.
     */
    public static final int notification_action = 2131558795;
    public static final int notification_action_tombstone = 2131558796;
    public static final int notification_media_action = 2131558797;
    public static final int notification_media_cancel_action = 2131558798;
    public static final int notification_template_big_media = 2131558799;
    public static final int notification_template_big_media_custom = 2131558800;
    public static final int notification_template_big_media_narrow = 2131558801;
    public static final int notification_template_big_media_narrow_custom = 2131558802;
    public static final int notification_template_custom_big = 2131558803;
    public static final int notification_template_icon_group = 2131558804;
    public static final int notification_template_lines_media = 2131558805;
    public static final int notification_template_media = 2131558806;
    public static final int notification_template_media_custom = 2131558807;
    public static final int notification_template_part_chronometer = 2131558808;
    public static final int notification_template_part_time = 2131558809;
    /**
     * A jump of 292 entries, from 2131558809 (entry 409) to 2131559101, which is 0x7F0D02BD, entry
     * 701. The index now needs ten bits but is still far inside the 16-bit entry field, whose
     * ceiling is 65535.
     */
    public static final int redbox_item_frame = 2131559101;
    public static final int redbox_item_title = 2131559102;
    public static final int redbox_view = 2131559103;
    /**
     * Entry 724 (0x02D4) follows redbox_view at 703. The select and sensors fields run from 724 to
     * 729, and srl_classics_footer resumes at 731.
     */
    public static final int select_dialog_item_material = 2131559124;
    public static final int select_dialog_multichoice_material = 2131559125;
    public static final int select_dialog_singlechoice_material = 2131559126;
    public static final int sensors_analytics_debug_mode_dialog_content = 2131559127;
    public static final int sensors_analytics_dialog_loading = 2131559128;
    public static final int sensors_analytics_verification_code = 2131559129;
    /**
     * From entry 731 to entry 749 at texture_view, the values are again consecutive, nineteen ids
     * in all.
     */
    public static final int srl_classics_footer = 2131559131;
    public static final int srl_classics_header = 2131559132;
    public static final int support_simple_spinner_dropdown_item = 2131559133;
    public static final int surface_view = 2131559134;
    /**
     * The values are plain ints with no type tag, so the compiler cannot stop one of these layout
     * ids from being passed where another kind of resource is expected. The 0x0D type byte inside
     * the number is the only mark of what kind of resource it names.
     */
    public static final int test_action_chip = 2131559135;
    public static final int test_chip_zero_corner_radius = 2131559136;
    public static final int test_design_checkbox = 2131559137;
    public static final int test_design_radiobutton = 2131559138;
    public static final int test_reflow_chipgroup = 2131559139;
    public static final int test_toolbar = 2131559140;
    public static final int test_toolbar_custom_background = 2131559141;
    public static final int test_toolbar_elevation = 2131559142;
    public static final int test_toolbar_surface = 2131559143;
    public static final int text_view_with_line_height_from_appearance = 2131559144;
    public static final int text_view_with_line_height_from_layout = 2131559145;
    public static final int text_view_with_line_height_from_style = 2131559146;
    public static final int text_view_with_theme_line_height = 2131559147;
    public static final int text_view_without_line_height = 2131559148;
    public static final int texture_view = 2131559149;
    /**
     * Entry 756 (0x02F4) follows 749. From here the run continues unbroken to 2131559255, entry
     * 855 (0x0357), at user_red_packet_coupon: one hundred ids.
     */
    public static final int ucrop_activity_photobox = 2131559156;
    public static final int ucrop_aspect_ratio = 2131559157;
    public static final int ucrop_controls = 2131559158;
    public static final int ucrop_fragment_photobox = 2131559159;
    public static final int ucrop_layout_rotate_wheel = 2131559160;
    public static final int ucrop_layout_scale_wheel = 2131559161;
    public static final int ucrop_view = 2131559162;
    /**
     * Worked example: user_activity_about is 2131559163. Subtracting the base 2131558400 gives
     * entry 763, which is 0x02FB, so the full id is 0x7F0D02FB.
     */
    public static final int user_activity_about = 2131559163;
    public static final int user_activity_card_detail = 2131559164;
    public static final int user_activity_coupon_compatible_store = 2131559165;
    public static final int user_activity_coupon_detail = 2131559166;
    public static final int user_activity_coupon_list = 2131559167;
    public static final int user_activity_gift_card = 2131559168;
    public static final int user_activity_gift_card_detail = 2131559169;
    public static final int user_activity_gift_card_list = 2131559170;
    public static final int user_activity_gift_card_transfer = 2131559171;
    public static final int user_activity_interest_card_detail = 2131559172;
    public static final int user_activity_invoice_info = 2131559173;
    public static final int user_activity_login = 2131559174;
    public static final int user_activity_mock_card_detail = 2131559175;
    public static final int user_activity_password_free_detail = 2131559176;
    public static final int user_activity_password_free_list = 2131559177;
    public static final int user_activity_password_free_result = 2131559178;
    public static final int user_activity_phone_action = 2131559179;
    public static final int user_activity_privacy_setting = 2131559180;
    public static final int user_activity_recharge_card = 2131559181;
    public static final int user_activity_redpacket_coupon = 2131559182;
    public static final int user_activity_setting = 2131559183;
    public static final int user_activity_verify_dialog = 2131559184;
    public static final int user_activity_wallet = 2131559185;
    public static final int user_dialog_copy_rigth_card = 2131559186;
    public static final int user_dialog_coupon_select_method = 2131559187;
    public static final int user_dialog_coupon_take_all = 2131559188;
    public static final int user_dialog_coupon_take_one = 2131559189;
    public static final int user_dialog_gift_card_bind = 2131559190;
    public static final int user_dialog_gift_card_list = 2131559191;
    public static final int user_dialog_gift_card_transfer = 2131559192;
    public static final int user_dialog_gift_card_unbind = 2131559193;
    public static final int user_dialog_giveaway = 2131559194;
    public static final int user_dialog_language = 2131559195;
    public static final int user_dialog_message = 2131559196;
    public static final int user_dialog_red_packet_mask = 2131559197;
    /**
     * The values rise strictly, so no two fields share an id. A reverse lookup from a value to a
     * field name therefore has at most one answer.
     */
    public static final int user_fragment_available_coupon = 2131559198;
    public static final int user_fragment_change_phone = 2131559199;
    public static final int user_fragment_coupon = 2131559200;
    public static final int user_fragment_coupon_list = 2131559201;
    public static final int user_fragment_my = 2131559202;
    public static final int user_fragment_phone_action = 2131559203;
    public static final int user_fragment_user_center = 2131559204;
    public static final int user_fragment_welcome = 2131559205;
    public static final int user_include_coupon_group_title = 2131559206;
    public static final int user_item_action = 2131559207;
    public static final int user_item_available_coupon_bottom = 2131559208;
    public static final int user_item_available_coupon_center = 2131559209;
    public static final int user_item_available_coupon_top = 2131559210;
    public static final int user_item_cash_card = 2131559211;
    public static final int user_item_coupon_filter = 2131559212;
    public static final int user_item_coupon_filter_empty = 2131559213;
    public static final int user_item_coupon_list_empty = 2131559214;
    public static final int user_item_coupon_method_horizontal = 2131559215;
    public static final int user_item_coupon_method_vertical = 2131559216;
    public static final int user_item_coupon_record = 2131559217;
    public static final int user_item_coupon_store = 2131559218;
    public static final int user_item_coupon_take_all = 2131559219;
    public static final int user_item_coupon_take_one = 2131559220;
    /**
     * With package byte 0x7F the sign bit is clear, so every id here is a positive int. The
     * largest, 2131559290, is 15924357 below Integer.MAX_VALUE (2147483647), so none of these
     * literals overflows.
     */
    public static final int user_item_gift_card_empty_list = 2131559221;
    public static final int user_item_gift_card_foot_hint = 2131559222;
    public static final int user_item_gift_card_info = 2131559223;
    public static final int user_item_gift_card_trade = 2131559224;
    public static final int user_item_info = 2131559225;
    public static final int user_item_interest_card = 2131559226;
    public static final int user_item_interest_coupon = 2131559227;
    public static final int user_item_invoice_info = 2131559228;
    public static final int user_item_language = 2131559229;
    public static final int user_item_order_address = 2131559230;
    public static final int user_item_password_free_list = 2131559231;
    public static final int user_item_point_card = 2131559232;
    public static final int user_item_product_coupon = 2131559233;
    public static final int user_item_product_coupon_big_card = 2131559234;
    public static final int user_item_product_coupon_giveaway = 2131559235;
    public static final int user_item_recharge_card = 2131559236;
    public static final int user_item_recharge_record = 2131559237;
    public static final int user_item_redpacket_coupon = 2131559238;
    public static final int user_item_redpacket_history = 2131559239;
    public static final int user_item_redpacket_recharge = 2131559240;
    public static final int user_item_service = 2131559241;
    public static final int user_item_service_simple = 2131559242;
    public static final int user_item_setting = 2131559243;
    public static final int user_item_sliding_card = 2131559244;
    public static final int user_item_unregister_reason = 2131559245;
    public static final int user_layout_coupon_bottom = 2131559246;
    public static final int user_layout_gift_card_info = 2131559247;
    public static final int user_layout_gift_card_tag = 2131559248;
    public static final int user_layout_interest_card_detail = 2131559249;
    public static final int user_layout_password_free_detail_item = 2131559250;
    public static final int user_layout_product_coupon_detail = 2131559251;
    public static final int user_list_item_right_card = 2131559252;
    public static final int user_recharge_info_dialog = 2131559253;
    public static final int user_recharge_tip_dialog = 2131559254;
    public static final int user_red_packet_coupon = 2131559255;
    /**
     * Last and highest field: 2131559290 is 0x7F0D037A, entry 890, a jump of 35 from entry 855 on
     * the line above.
     */
    public static final int wwapi_activity_h5_layout = 2131559290;
}
