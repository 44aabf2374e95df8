/*
 * Maps each layout resource name to the int ID that Android's resource system uses to find that
 * layout in the packaged resource table. Callers pass these values to calls such as setContentView
 * or LayoutInflater.inflate, which look the ID up at run time; nothing here inflates views or
 * keeps state. Each value must equal the ID the resource table gives the same name, or a lookup
 * returns another layout or throws Resources.NotFoundException. The names run in ASCII
 * alphabetical order and the values rise strictly with them, so no two constants in this class
 * share an ID.
 */
package com.elrotia.order;

/**
 * Has only public static fields and no instance members, so reading a field has no side effect,
 * needs no setup and needs no particular order of access.
 */
public final class R$layout {
    /**
     * Every field is static final int with a constant initializer, so Java treats it as a constant
     * variable. The number is copied into each class that reads it, and the field can also serve
     * as a switch case label. If any value here changes, every class that refers to it must be
     * recompiled, or it keeps the old number. Worked example in Android's 0xPPTTEEEE ID layout:
     * 2131558400 is 0x7F0D0000, which is package byte 0x7F, type byte 0x0D and entry index 0.
     */
    public static final int __arcore_education = 2131558400;
    /**
     * The entry index in the low 16 bits rises with the names. This value is 2131558400 + 1, so
     * its entry is 1. abc_tooltip below is 2131558428, which is entry 28, and the steps up to it
     * are all exactly one.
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
     * Values need not be contiguous. After abc_tooltip at 2131558428 the next value jumps to
     * 2131558435, entry 35. Code must therefore name the exact field it wants and never derive a
     * layout ID by adding an offset to a neighbour's value.
     */
    public static final int amu_text_bubble = 2131558435;
    public static final int brvah_quick_view_load_more = 2131558436;
    public static final int crop_image_activity = 2131558466;
    public static final int crop_image_view = 2131558467;
    public static final int custom_dialog = 2131558468;
    public static final int design_bottom_navigation_item = 2131558469;
    /**
     * An ID is compared only by value, so passing a constant from the wrong group, for example a
     * snackbar ID where a dialog ID is meant, compiles without complaint. It then inflates
     * whatever layout that number names, so the field name is the only guard.
     */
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
     * Another break in the sequence: dev_loading_view just above is 2131558484 and this is
     * 2131558491, a step of 7. Inside the exo_ run that follows, the values again go up by one
     * each: 2131558491, 2131558492 and so on up to 2131558496.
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
     * fps_view above is 2131558498 and this is 2131558569, a jump of 71 entries. The next field,
     * layout_shimmer, is 2131558576, another step of 7. Because of jumps like these, the position
     * of a line in this class says nothing reliable about its value.
     */
    public static final int layout_default_item_skeleton = 2131558569;
    public static final int layout_shimmer = 2131558576;
    /**
     * From here the lib_ names run from 2131558579 to 2131558644 with no gaps, 66 constants over
     * 66 entries. Within this run each value equals 2131558579 plus the field's position. For
     * example, lib_dialog_call_service is the ninth field, at position 8, and its value is
     * 2131558587.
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
     * The values jump from 2131558644 to 2131558762, a step of 118 entries. They then run in steps
     * of one to 2131558764. The next name, mtrl_alert_dialog, starts at 2131558767 and skips
     * 2131558765 and 2131558766.
     */
    public static final int mcd_component_lib_layout_coupon_label = 2131558762;
    public static final int mcd_component_lib_layout_icon_text = 2131558763;
    public static final int mcd_component_lib_layout_pop_label = 2131558764;
    public static final int mtrl_alert_dialog = 2131558767;
    public static final int mtrl_alert_dialog_actions = 2131558768;
    public static final int mtrl_alert_dialog_title = 2131558769;
    public static final int mtrl_alert_select_dialog_item = 2131558770;
    public static final int mtrl_alert_select_dialog_multichoice = 2131558771;
    public static final int mtrl_alert_select_dialog_singlechoice = 2131558772;
    /**
     * The mtrl_ values from 2131558767 through 2131558794 are consecutive, 28 constants over 28
     * entries. mtrl_calendar_day is at 2131558773, the seventh in the run, which is 2131558767 +
     * 6.
     */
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
     * The notification_ values step by one from 2131558795 to 2131558809. order_activity then
     * starts at 2131558811, so no field here holds 2131558810.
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
     * From order_activity at 2131558811 to order_warm_service at 2131558940, the values step by
     * exactly one: 130 constants over 130 entries. Each value in this run equals 2131558811 plus
     * its position in the run. For example, order_detail_activity is at position 23, so its value
     * is 2131558834.
     */
    public static final int order_activity = 2131558811;
    public static final int order_activity_list = 2131558812;
    public static final int order_addon_dialog = 2131558813;
    public static final int order_addon_pager = 2131558814;
    public static final int order_alert_dialog = 2131558815;
    public static final int order_alert_dialog_cancel = 2131558816;
    public static final int order_cancel_activity = 2131558817;
    public static final int order_cancel_remark = 2131558818;
    public static final int order_cancel_title = 2131558819;
    public static final int order_cash_coupon = 2131558820;
    public static final int order_content_coupon = 2131558821;
    public static final int order_content_error = 2131558822;
    public static final int order_content_food = 2131558823;
    public static final int order_content_list_more_item = 2131558824;
    public static final int order_content_list_one_item = 2131558825;
    public static final int order_content_method = 2131558826;
    public static final int order_content_single_choice_dialog = 2131558827;
    public static final int order_content_single_choice_title = 2131558828;
    public static final int order_content_status = 2131558829;
    public static final int order_content_status_divider = 2131558830;
    public static final int order_coupon_list_item_single_coupon = 2131558831;
    public static final int order_coupon_list_item_title = 2131558832;
    public static final int order_coupon_view = 2131558833;
    public static final int order_detail_activity = 2131558834;
    public static final int order_detail_back_coupon_view = 2131558835;
    public static final int order_detail_banner_key_item = 2131558836;
    public static final int order_detail_share_dialog = 2131558837;
    public static final int order_dialog_address_confirm = 2131558838;
    public static final int order_dialog_deposit_tip = 2131558839;
    public static final int order_dialog_error_price_list = 2131558840;
    public static final int order_dialog_mds_store_confirm = 2131558841;
    public static final int order_error_price_item_product = 2131558842;
    public static final int order_fragment = 2131558843;
    public static final int order_great_gift_fragment = 2131558844;
    public static final int order_info_window = 2131558845;
    public static final int order_info_window_user_avatar = 2131558846;
    public static final int order_input_quantity_dialog = 2131558847;
    public static final int order_item_footer = 2131558848;
    public static final int order_item_great_gift_multi = 2131558849;
    public static final int order_item_great_gift_single = 2131558850;
    /**
     * The name is used exactly as it stands. Its value, 2131558851, fits the one-step run: it is
     * position 40, after order_item_great_gift_single at 2131558850.
     */
    public static final int order_item_hittory = 2131558851;
    public static final int order_item_normal = 2131558852;
    public static final int order_item_normal_more = 2131558853;
    public static final int order_item_points_coupon = 2131558854;
    public static final int order_item_single_coupon = 2131558855;
    public static final int order_item_splicing = 2131558856;
    public static final int order_item_sub_tab = 2131558857;
    public static final int order_item_tab = 2131558858;
    public static final int order_item_with_header = 2131558859;
    public static final int order_item_with_header_more = 2131558860;
    public static final int order_layout_dialog_map_confirm_arrive = 2131558861;
    public static final int order_layout_dialog_map_location = 2131558862;
    public static final int order_list_fragment = 2131558863;
    public static final int order_map_marker_rider = 2131558864;
    public static final int order_pager_item = 2131558865;
    public static final int order_password_free_content_view = 2131558866;
    public static final int order_password_free_dialog = 2131558867;
    public static final int order_points_exchange = 2131558868;
    public static final int order_pop_up_view = 2131558869;
    public static final int order_popup_window = 2131558870;
    public static final int order_popup_window_up = 2131558871;
    public static final int order_product_promotion_info = 2131558872;
    public static final int order_remark_activity = 2131558873;
    public static final int order_reminder_pop = 2131558874;
    public static final int order_tab_custom = 2131558875;
    public static final int order_v_addon_item = 2131558876;
    public static final int order_v_association_item = 2131558877;
    public static final int order_v_association_product_bogoitem = 2131558878;
    public static final int order_v_banner = 2131558879;
    public static final int order_v_base_detail_deposit_item = 2131558880;
    public static final int order_v_base_detail_item = 2131558881;
    /**
     * Names that look alike still get separate IDs. order_v_bill is 2131558882, order_v_car is
     * 2131558883 and order_v_card is 2131558884. A typo that swaps one name for a close neighbour
     * still compiles, but it inflates a different layout.
     */
    public static final int order_v_bill = 2131558882;
    public static final int order_v_car = 2131558883;
    public static final int order_v_card = 2131558884;
    public static final int order_v_collect_tip = 2131558885;
    public static final int order_v_coupon = 2131558886;
    public static final int order_v_coupon_item = 2131558887;
    public static final int order_v_dash_line_divider = 2131558888;
    public static final int order_v_detail_coupon = 2131558889;
    public static final int order_v_detail_deposit_item = 2131558890;
    public static final int order_v_detail_group_item = 2131558891;
    public static final int order_v_detail_info = 2131558892;
    public static final int order_v_detail_item = 2131558893;
    public static final int order_v_detail_status_top_noice = 2131558894;
    public static final int order_v_detail_title = 2131558895;
    public static final int order_v_dialog_products = 2131558896;
    public static final int order_v_dialog_single_products = 2131558897;
    public static final int order_v_divider = 2131558898;
    public static final int order_v_down_time = 2131558899;
    public static final int order_v_expire_time = 2131558900;
    public static final int order_v_footer = 2131558901;
    public static final int order_v_group_discount = 2131558902;
    public static final int order_v_half_item = 2131558903;
    public static final int order_v_half_product_bogoitem = 2131558904;
    public static final int order_v_half_product_item = 2131558905;
    public static final int order_v_info = 2131558906;
    public static final int order_v_invoice = 2131558907;
    public static final int order_v_item = 2131558908;
    public static final int order_v_license_plate = 2131558909;
    public static final int order_v_line_divider = 2131558910;
    public static final int order_v_locker = 2131558911;
    public static final int order_v_loyalty_reward = 2131558912;
    public static final int order_v_meal_method = 2131558913;
    public static final int order_v_meal_time = 2131558914;
    public static final int order_v_more = 2131558915;
    public static final int order_v_more_footer = 2131558916;
    public static final int order_v_packing_fee = 2131558917;
    public static final int order_v_payment = 2131558918;
    public static final int order_v_phone_dialog = 2131558919;
    public static final int order_v_popup_item = 2131558920;
    public static final int order_v_present_item = 2131558921;
    public static final int order_v_product_item = 2131558922;
    public static final int order_v_product_title = 2131558923;
    public static final int order_v_qrcode = 2131558924;
    public static final int order_v_recommend_item = 2131558925;
    public static final int order_v_recommend_more = 2131558926;
    public static final int order_v_recommend_title = 2131558927;
    public static final int order_v_red_envelope = 2131558928;
    public static final int order_v_refund = 2131558929;
    public static final int order_v_shop_title = 2131558930;
    public static final int order_v_single_coupon_dialog = 2131558931;
    public static final int order_v_single_dialog = 2131558932;
    public static final int order_v_status = 2131558933;
    public static final int order_v_time = 2131558934;
    public static final int order_v_title = 2131558935;
    public static final int order_v_toast = 2131558936;
    public static final int order_v_two_list_dialog = 2131558937;
    public static final int order_view_bogo = 2131558938;
    public static final int order_view_two_pic_loyalty_reward = 2131558939;
    public static final int order_warm_service = 2131558940;
    /**
     * After order_warm_service at 2131558940 the values jump to 2131559101, a step of 161 entries.
     * The redbox_ names then run one apart up to 2131559103.
     */
    public static final int redbox_item_frame = 2131559101;
    public static final int redbox_item_title = 2131559102;
    public static final int redbox_view = 2131559103;
    public static final int select_dialog_item_material = 2131559124;
    public static final int select_dialog_multichoice_material = 2131559125;
    public static final int select_dialog_singlechoice_material = 2131559126;
    /**
     * The three sensors_analytics_ values, 2131559127 to 2131559129, are consecutive.
     * srl_classics_footer follows at 2131559131, so 2131559130 is not held by any field here.
     */
    public static final int sensors_analytics_debug_mode_dialog_content = 2131559127;
    public static final int sensors_analytics_dialog_loading = 2131559128;
    public static final int sensors_analytics_verification_code = 2131559129;
    public static final int srl_classics_footer = 2131559131;
    public static final int srl_classics_header = 2131559132;
    public static final int support_simple_spinner_dropdown_item = 2131559133;
    public static final int surface_view = 2131559134;
    /**
     * From test_action_chip at 2131559135 to texture_view at 2131559149, every step is one, 15
     * constants in all. The ucrop_ names that follow start at 2131559156, seven entries later.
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
    public static final int ucrop_activity_photobox = 2131559156;
    public static final int ucrop_aspect_ratio = 2131559157;
    public static final int ucrop_controls = 2131559158;
    public static final int ucrop_fragment_photobox = 2131559159;
    public static final int ucrop_layout_rotate_wheel = 2131559160;
    public static final int ucrop_layout_scale_wheel = 2131559161;
    public static final int ucrop_view = 2131559162;
    /**
     * The values jump from ucrop_view at 2131559162 to 2131559196 here, a step of 34. The last
     * field, wwapi_activity_h5_layout, is 2131559290, a further 94 entries on.
     */
    public static final int user_dialog_message = 2131559196;
    /**
     * This is the highest value in the class: 2131559290 is 0x7F0D037A, entry 890. Every value
     * here shares the upper half 0x7F0D, so they all stay below the R$menu values, which start at
     * 2131623936 (0x7F0E0000). The top byte 0x7F leaves the int sign bit clear, so every ID here
     * is positive.
     */
    public static final int wwapi_activity_h5_layout = 2131559290;
}
