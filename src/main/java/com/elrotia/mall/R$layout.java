/*
 * Maps each layout name to a fixed int resource ID through 323 public static final int constants,
 * none computed at run time. The values rise strictly from 2131558400 to 2131559290 in the same
 * order as the names sorted character by character, so no two names share an ID. Each constant is
 * a compile-time constant, so the Java compiler copies its number into every class that reads it.
 * A changed value therefore reaches those classes only once they are recompiled. The class holds
 * no state beyond these constants, and no call order applies.
 */
package com.elrotia.mall;

/**
 * Declared final with only static members, so it is never subclassed. Every value follows the
 * Android resource ID layout of one package byte, one type byte and a 16-bit entry index. That is
 * why all values here share the prefix 0x7F0D and differ only in their low 16 bits. The package
 * byte 0x7F keeps the top bit clear, so each value stays positive in a signed int; the largest,
 * 2131559290, is below 2147483647.
 */
public final class R$layout {
    /**
     * 2131558400 is 0x7F0D0000: package 0x7F, type 0x0D, entry 0. This name sorts first because
     * '_' (0x5F) comes before any lowercase letter (0x61 onward), so this constant holds the
     * lowest layout ID in the class.
     */
    public static final int __arcore_education = 2131558400;
    /**
     * Each following name takes the next entry index, so 2131558401 is 0x7F0D0001. The run stays
     * without gaps through abc_tooltip at entry 28 (2131558428 minus 2131558400, or 0x1C).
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
    /**
     * The digit in "icons_2line" does not affect the order here, because "abc_search_d" already
     * sorts before "abc_search_v" at the letter that differs.
     */
    public static final int abc_search_dropdown_item_icons_2line = 2131558425;
    public static final int abc_search_view = 2131558426;
    public static final int abc_select_dialog_material = 2131558427;
    public static final int abc_tooltip = 2131558428;
    /**
     * The numbering jumps here from 2131558428 to 2131558435, so the six values 2131558429 to
     * 2131558434 have no name in this class. Code must take IDs from these constants, never by
     * counting positions in this list or by adding offsets to a neighbour.
     */
    public static final int amu_text_bubble = 2131558435;
    public static final int brvah_quick_view_load_more = 2131558436;
    /**
     * Another jump, from 2131558436 (entry 0x24, 36) to 2131558466 (entry 0x42, 66), leaves the 29
     * values in between unnamed here. From this line, adjacent names again take adjacent IDs up to
     * dev_loading_view at 2131558484.
     */
    public static final int crop_image_activity = 2131558466;
    public static final int crop_image_view = 2131558467;
    public static final int custom_dialog = 2131558468;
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
     * The IDs skip from 2131558484 to 2131558491, leaving six values unnamed. The "exo_" names
     * then run without gaps in sorted order. "exo_" sorts before "expo_" because 'o' (0x6F)
     * precedes 'p' (0x70) at the third character.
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
     * This is the widest jump in the first half of the class: from 2131558498 (entry 98, 0x62) to
     * 2131558569 (entry 169, 0xA9), leaving 70 values without a name here.
     */
    public static final int layout_default_item_skeleton = 2131558569;
    /**
     * 2131558569 to 2131558576 skips six values, so this constant is entry 176 (0xB0).
     */
    public static final int layout_shimmer = 2131558576;
    /**
     * Two values, 2131558577 and 2131558578, are skipped before this constant. The "lib_" block
     * then runs without gaps from entry 179 to entry 244 (2131558644).
     */
    public static final int lib_activity_base = 2131558579;
    public static final int lib_activity_base_rn = 2131558580;
    public static final int lib_activity_base_rn_trans = 2131558581;
    public static final int lib_banner_view = 2131558582;
    public static final int lib_content_error = 2131558583;
    public static final int lib_custom_message_dialog = 2131558584;
    public static final int lib_custom_view_dialog = 2131558585;
    /**
     * The name sorts ahead of "lib_dialog_call_service" because at the sixth character 'a' (0x61)
     * precedes 'i' (0x69). The constant must be referenced exactly as spelled, since its ID is
     * tied to this key.
     */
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
    /**
     * Entry 230 (0xE6) falls between the "lib_list_item_" and "lib_product_" names. 'l' (0x6C)
     * precedes 'p' (0x70) after "lib_", so the loading dialog sits here rather than with the other
     * dialog names.
     */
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
     * Three values, 2131558645 to 2131558647, are skipped before the first "mall_" name. It takes
     * entry 248 (0xF8), and the "mall_" run then continues without gaps to mall_view_timer at
     * 2131558761.
     */
    public static final int mall_activity_auction_list = 2131558648;
    public static final int mall_activity_child_paradise = 2131558649;
    public static final int mall_activity_detail = 2131558650;
    public static final int mall_activity_gift_theme_list = 2131558651;
    public static final int mall_activity_involved_list = 2131558652;
    public static final int mall_activity_mall_grade = 2131558653;
    public static final int mall_activity_mall_integral = 2131558654;
    public static final int mall_activity_order_confirm = 2131558655;
    public static final int mall_activity_sale_detail = 2131558656;
    public static final int mall_banner_item_view = 2131558657;
    public static final int mall_bid_record_dialog = 2131558658;
    public static final int mall_detail_error_bottom_dialog = 2131558659;
    public static final int mall_detail_promote_bottom_dialog = 2131558660;
    public static final int mall_detail_skeleton = 2131558661;
    public static final int mall_dialog_auction_list_rules = 2131558662;
    public static final int mall_dialog_auction_rules = 2131558663;
    public static final int mall_dialog_paradise_subscribe = 2131558664;
    public static final int mall_dialog_promote_rules = 2131558665;
    public static final int mall_fragment_gift_theme_list = 2131558666;
    public static final int mall_fragment_integral_list = 2131558667;
    public static final int mall_fragment_mall_list = 2131558668;
    public static final int mall_gift_select_bottom_dialog = 2131558669;
    public static final int mall_gift_select_normal_item = 2131558670;
    public static final int mall_gift_theme_list_banner = 2131558671;
    public static final int mall_gift_theme_list_item_lego = 2131558672;
    public static final int mall_gift_theme_list_tab_item = 2131558673;
    public static final int mall_host_sale_auto_switch_view = 2131558674;
    public static final int mall_integral_banner = 2131558675;
    public static final int mall_item_activity_detail_info = 2131558676;
    public static final int mall_item_auction_list_bottom = 2131558677;
    public static final int mall_item_auction_list_item = 2131558678;
    public static final int mall_item_auction_list_title = 2131558679;
    public static final int mall_item_bid_record = 2131558680;
    public static final int mall_item_bid_record_bottom = 2131558681;
    public static final int mall_item_co_branded_info = 2131558682;
    public static final int mall_item_detail_big_img = 2131558683;
    public static final int mall_item_detail_label = 2131558684;
    public static final int mall_item_detail_legal_right = 2131558685;
    public static final int mall_item_detail_process = 2131558686;
    public static final int mall_item_detail_sale_big_img = 2131558687;
    public static final int mall_item_detail_sale_end = 2131558688;
    public static final int mall_item_detail_sale_list = 2131558689;
    public static final int mall_item_detail_sale_price = 2131558690;
    public static final int mall_item_detail_sale_start_top = 2131558691;
    public static final int mall_item_detail_sku = 2131558692;
    public static final int mall_item_detail_subtitle = 2131558693;
    public static final int mall_item_detail_title = 2131558694;
    public static final int mall_item_detail_title_sub = 2131558695;
    public static final int mall_item_detail_web_content = 2131558696;
    public static final int mall_item_detail_with_promotion = 2131558697;
    public static final int mall_item_detail_without_promotion = 2131558698;
    public static final int mall_item_grade_point_banner = 2131558699;
    public static final int mall_item_grade_point_flash = 2131558700;
    public static final int mall_item_grade_point_list = 2131558701;
    public static final int mall_item_history_involved = 2131558702;
    /**
     * Sorting is by the whole name, not by a shared prefix. "mall_item_normal_dialog" therefore
     * sits among the "mall_item_" entries, far from mall_spec_dialog and the other names that end
     * in dialog.
     */
    public static final int mall_item_normal_dialog = 2131558703;
    public static final int mall_item_order_confirm_address = 2131558704;
    public static final int mall_item_order_confirm_agreement = 2131558705;
    public static final int mall_item_order_confirm_co_branded_info = 2131558706;
    public static final int mall_item_order_confirm_detail = 2131558707;
    public static final int mall_item_order_confirm_gift = 2131558708;
    public static final int mall_item_order_confirm_gift_more = 2131558709;
    public static final int mall_item_order_confirm_invoice = 2131558710;
    public static final int mall_item_order_confirm_mall_gift = 2131558711;
    public static final int mall_item_order_confirm_order_info = 2131558712;
    public static final int mall_item_points_auction_layout = 2131558713;
    public static final int mall_item_promote_dialog = 2131558714;
    public static final int mall_item_sale_detail_subtitle = 2131558715;
    public static final int mall_item_spec_dialog = 2131558716;
    public static final int mall_item_sub_tab = 2131558717;
    public static final int mall_label_view = 2131558718;
    public static final int mall_list_error = 2131558719;
    public static final int mall_list_gift_item = 2131558720;
    public static final int mall_list_item_ad_banner = 2131558721;
    public static final int mall_list_item_flash_item = 2131558722;
    public static final int mall_list_item_flash_sale = 2131558723;
    public static final int mall_list_item_flash_sale_item = 2131558724;
    public static final int mall_list_item_gift = 2131558725;
    public static final int mall_list_item_gift_theme = 2131558726;
    public static final int mall_list_item_integral = 2131558727;
    public static final int mall_list_item_integral_bottom = 2131558728;
    public static final int mall_list_item_lego = 2131558729;
    public static final int mall_list_item_new_recommend = 2131558730;
    public static final int mall_list_item_points_auction = 2131558731;
    public static final int mall_list_item_product = 2131558732;
    public static final int mall_list_item_product_material = 2131558733;
    public static final int mall_list_item_recommend = 2131558734;
    public static final int mall_list_item_sale_auction = 2131558735;
    public static final int mall_list_item_sale_banner = 2131558736;
    public static final int mall_list_item_sale_volume = 2131558737;
    public static final int mall_list_item_time_off_recommend = 2131558738;
    public static final int mall_list_no_more = 2131558739;
    public static final int mall_list_see_more_gift_item = 2131558740;
    public static final int mall_list_single_gift_item = 2131558741;
    public static final int mall_order_confirm_delete_dialog = 2131558742;
    public static final int mall_order_create_fail = 2131558743;
    public static final int mall_paradise_fade_in_out_view = 2131558744;
    public static final int mall_paradise_item_advert = 2131558745;
    public static final int mall_paradise_item_baby = 2131558746;
    public static final int mall_paradise_item_banner = 2131558747;
    public static final int mall_paradise_item_empty = 2131558748;
    public static final int mall_paradise_item_footer = 2131558749;
    public static final int mall_paradise_item_next = 2131558750;
    public static final int mall_paradise_item_party = 2131558751;
    public static final int mall_paradise_item_recommend = 2131558752;
    public static final int mall_paradise_item_upload = 2131558753;
    public static final int mall_popwindow_rule = 2131558754;
    public static final int mall_product_normal_bottom_dialog = 2131558755;
    public static final int mall_spec_dialog = 2131558756;
    public static final int mall_spec_item = 2131558757;
    public static final int mall_time_off_banner_item = 2131558758;
    public static final int mall_time_off_product = 2131558759;
    public static final int mall_v_replay = 2131558760;
    public static final int mall_view_timer = 2131558761;
    /**
     * Every "mcd_" name sorts after all "mall_" names because at the second character 'c' (0x63)
     * follows 'a' (0x61). This constant continues directly from mall_view_timer at 2131558761.
     */
    public static final int mcd_component_lib_layout_coupon_label = 2131558762;
    public static final int mcd_component_lib_layout_icon_text = 2131558763;
    public static final int mcd_component_lib_layout_pop_label = 2131558764;
    /**
     * The IDs jump from 2131558764 to 2131558767, so two values have no name here. The "mtrl_"
     * names then run without gaps to 2131558794.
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
     * "notification_" names continue directly after mtrl_picker_text_input_date_range
     * (2131558794), with no skipped value. They end at entry 409 (2131558809).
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
     * The largest jump in the class runs from 2131558809 to 2131559101, leaving 291 values unnamed
     * here. This constant is entry 701, so its full ID is 0x7F0D02BD.
     */
    public static final int redbox_item_frame = 2131559101;
    public static final int redbox_item_title = 2131559102;
    public static final int redbox_view = 2131559103;
    /**
     * Twenty values, 2131559104 to 2131559123, are skipped after the "redbox_" names. The
     * "select_dialog_" and "sensors_" names then follow without gaps.
     */
    public static final int select_dialog_item_material = 2131559124;
    public static final int select_dialog_multichoice_material = 2131559125;
    public static final int select_dialog_singlechoice_material = 2131559126;
    public static final int sensors_analytics_debug_mode_dialog_content = 2131559127;
    public static final int sensors_analytics_dialog_loading = 2131559128;
    public static final int sensors_analytics_verification_code = 2131559129;
    /**
     * Exactly one value, 2131559130, is skipped between sensors_analytics_verification_code and
     * this constant.
     */
    public static final int srl_classics_footer = 2131559131;
    public static final int srl_classics_header = 2131559132;
    public static final int support_simple_spinner_dropdown_item = 2131559133;
    public static final int surface_view = 2131559134;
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
    /**
     * "text_view_without_line_height" follows "text_view_with_theme_line_height" because at the
     * character after "with" '_' (0x5F) precedes 'o' (0x6F).
     */
    public static final int text_view_without_line_height = 2131559148;
    /**
     * "texture_view" comes after every "text_view_" name because at the fifth character '_' (0x5F)
     * precedes 'u' (0x75). It takes the next ID, 2131559149.
     */
    public static final int texture_view = 2131559149;
    /**
     * Six values, 2131559150 to 2131559155, are skipped before the "ucrop_" block. That block then
     * runs without gaps to 2131559162.
     */
    public static final int ucrop_activity_photobox = 2131559156;
    public static final int ucrop_aspect_ratio = 2131559157;
    public static final int ucrop_controls = 2131559158;
    public static final int ucrop_fragment_photobox = 2131559159;
    public static final int ucrop_layout_rotate_wheel = 2131559160;
    public static final int ucrop_layout_scale_wheel = 2131559161;
    public static final int ucrop_view = 2131559162;
    /**
     * 2131559162 to 2131559196 leaves 33 values without a name in this class.
     */
    public static final int user_dialog_message = 2131559196;
    /**
     * This is the highest layout ID here: 2131559290 is 0x7F0D037A, entry 890. That is far below
     * the 16-bit entry limit of 65535, so the type byte stays 0x0D. The name sorts last because
     * 'w' is the latest first letter used in the class.
     */
    public static final int wwapi_activity_h5_layout = 2131559290;
}
