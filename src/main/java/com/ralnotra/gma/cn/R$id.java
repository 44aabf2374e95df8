/*
 * Declares a fixed table of named int identifiers as public static final constants in one final
 * class, with no methods and no state that can change. Each value is a compile-time constant, so
 * any class that names a field has the number copied into its own compiled code. Within each block
 * of declarations the values rise by one in the character order of the names. The blocks are
 * written out of numeric order, and together they fill the range 2131364085 to 2131365380 without
 * a gap. A further block of 25 lower, unevenly spaced values sits on its own near the end.
 */
package com.ralnotra.gma.cn;

/**
 * Reading any field here does not initialize this class, because each is a constant variable that
 * the compiler resolves by value. Changing a number here has no effect on classes already compiled
 * against the old number until those classes are rebuilt. The main range 2131364085 to 2131365380
 * is fully taken, so a new field needs a value outside it, or some existing values must shift.
 */
public final class R$id {

    /**
     * This block holds 17 values, from 2131364517 here to 2131364533 at tv_btn. Numerically it
     * continues from tv_back (2131364516), which is declared much further down, and it is followed
     * by tv_btn1 (2131364534), also further down. File position therefore says nothing about
     * numeric order.
     */
    public static final int tv_balance = 2131364517;

    /**
     * The three tv_banner_key_ fields take 2131364518, 2131364519 and 2131364520. Their suffixes
     * btn, content and title are in character order, and their values follow that same order.
     */
    public static final int tv_banner_key_btn = 2131364518;

    public static final int tv_banner_key_content = 2131364519;

    public static final int tv_banner_key_title = 2131364520;

    public static final int tv_begin = 2131364521;

    /**
     * In tv_bid_list_bottom (2131364522), tv_bid_list_close (2131364523) and tv_bid_title
     * (2131364524), "list" comes before "title" because 'l' sorts before 't'. The values follow
     * that order.
     */
    public static final int tv_bid_list_bottom = 2131364522;

    public static final int tv_bid_list_close = 2131364523;

    public static final int tv_bid_title = 2131364524;

    /**
     * tv_bill (2131364525) comes after every tv_bid_ name because "bil" sorts after "bid" ('l'
     * after 'd').
     */
    public static final int tv_bill = 2131364525;

    public static final int tv_blessing_gift_text = 2131364526;

    public static final int tv_blessing_label = 2131364527;

    /**
     * A name that is a prefix of a longer name gets the lower value. Here tv_bottom is 2131364528
     * and tv_bottom_error is 2131364529.
     */
    public static final int tv_bottom = 2131364528;

    public static final int tv_bottom_error = 2131364529;

    /**
     * tv_box, tv_box_btn and tv_box_renewal take 2131364530 to 2131364532, with the bare prefix
     * first, as with tv_bottom above.
     */
    public static final int tv_box = 2131364530;

    public static final int tv_box_btn = 2131364531;

    public static final int tv_box_renewal = 2131364532;

    /**
     * tv_btn (2131364533) is the top of this block. The next value, 2131364534, belongs to
     * tv_btn1, declared far below: the digit suffix puts it just after the bare name.
     */
    public static final int tv_btn = 2131364533;

    /**
     * Here the longest block begins, 432 values from 2131364085 up to tv_back at 2131364516.
     * select_num_100_tv holds 2131364085, the lowest value in the unbroken main range. The numbers
     * inside the names are not offsets. Values advance by one per declared field, whatever the
     * name says.
     */
    public static final int select_num_100_tv = 2131364085;

    public static final int select_num_101_tv = 2131364086;

    public static final int select_num_102_tv = 2131364087;

    public static final int select_num_103_tv = 2131364088;

    public static final int select_num_104_tv = 2131364089;

    public static final int select_num_105_tv = 2131364090;

    public static final int select_num_106_tv = 2131364091;

    public static final int select_num_107_tv = 2131364092;

    public static final int select_num_108_tv = 2131364093;

    /**
     * select_num_109_tv is 2131364094. select_num_200_tv follows at 2131364095, so the step from
     * 109 to 200 in the name is a step of one in value.
     */
    public static final int select_num_109_tv = 2131364094;

    public static final int select_num_200_tv = 2131364095;

    public static final int select_num_201_tv = 2131364096;

    public static final int select_num_202_tv = 2131364097;

    public static final int select_num_203_tv = 2131364098;

    public static final int select_num_204_tv = 2131364099;

    public static final int select_num_205_tv = 2131364100;

    public static final int select_num_206_tv = 2131364101;

    public static final int select_num_207_tv = 2131364102;

    public static final int select_num_208_tv = 2131364103;

    /**
     * select_num_209_tv ends its group at 2131364104, and select_num_300_tv starts the next one at
     * 2131364105. The 100 and 200 groups each hold ten fields.
     */
    public static final int select_num_209_tv = 2131364104;

    public static final int select_num_300_tv = 2131364105;

    public static final int select_num_301_tv = 2131364106;

    public static final int select_num_302_tv = 2131364107;

    public static final int select_num_303_tv = 2131364108;

    public static final int select_num_304_tv = 2131364109;

    public static final int select_num_305_tv = 2131364110;

    public static final int select_num_306_tv = 2131364111;

    public static final int select_num_307_tv = 2131364112;

    /**
     * The 300 group stops at select_num_308_tv, so select_num_400_tv (2131364114) is nine above
     * select_num_300_tv (2131364105) rather than ten. Code that computed an identifier from the
     * number in a name would miss by one here.
     */
    public static final int select_num_308_tv = 2131364113;

    public static final int select_num_400_tv = 2131364114;

    public static final int select_num_401_tv = 2131364115;

    public static final int select_num_402_tv = 2131364116;

    public static final int select_num_403_tv = 2131364117;

    public static final int select_num_404_tv = 2131364118;

    public static final int select_num_405_tv = 2131364119;

    /**
     * The 400 group runs from 2131364114 to 2131364120 at select_num_406_tv. select_num_delete_ly
     * then takes 2131364121, because the letter 'd' sorts after every digit.
     */
    public static final int select_num_406_tv = 2131364120;

    public static final int select_num_delete_ly = 2131364121;

    /**
     * select_province_110_tv (2131364122) comes before select_province_11_tv (2131364123). After
     * the shared "11", the character '0' (code 48) sorts before '_' (code 95), so a three-digit
     * name ahead of a two-digit one is the expected order.
     */
    public static final int select_province_110_tv = 2131364122;

    public static final int select_province_11_tv = 2131364123;

    public static final int select_province_12_tv = 2131364124;

    public static final int select_province_13_tv = 2131364125;

    public static final int select_province_14_tv = 2131364126;

    public static final int select_province_15_tv = 2131364127;

    public static final int select_province_16_tv = 2131364128;

    public static final int select_province_17_tv = 2131364129;

    public static final int select_province_18_tv = 2131364130;

    /**
     * select_province_19_tv ends at 2131364131. Then 210 (2131364132) and 211 (2131364133) come
     * before 22 (2131364134), by the same '0' and '1' before '_' rule.
     */
    public static final int select_province_19_tv = 2131364131;

    public static final int select_province_210_tv = 2131364132;

    public static final int select_province_211_tv = 2131364133;

    public static final int select_province_22_tv = 2131364134;

    public static final int select_province_23_tv = 2131364135;

    public static final int select_province_24_tv = 2131364136;

    public static final int select_province_25_tv = 2131364137;

    public static final int select_province_26_tv = 2131364138;

    public static final int select_province_27_tv = 2131364139;

    public static final int select_province_28_tv = 2131364140;

    public static final int select_province_29_tv = 2131364141;

    /**
     * select_province_310_tv (2131364142) precedes select_province_31_tv (2131364143). This
     * repeats the order seen for 110 and 11, and for 210 and 22.
     */
    public static final int select_province_310_tv = 2131364142;

    public static final int select_province_31_tv = 2131364143;

    public static final int select_province_32_tv = 2131364144;

    public static final int select_province_33_tv = 2131364145;

    public static final int select_province_34_tv = 2131364146;

    public static final int select_province_35_tv = 2131364147;

    public static final int select_province_36_tv = 2131364148;

    public static final int select_province_37_tv = 2131364149;

    public static final int select_province_38_tv = 2131364150;

    public static final int select_province_39_tv = 2131364151;

    /**
     * select_province_39_tv is 2131364151 and select_province_41_tv is 2131364152. Value steps
     * follow the declared fields, not the numbers written in the names.
     */
    public static final int select_province_41_tv = 2131364152;

    public static final int select_province_42_tv = 2131364153;

    public static final int select_province_43_tv = 2131364154;

    public static final int select_province_44_tv = 2131364155;

    public static final int select_province_45_tv = 2131364156;

    public static final int select_province_46_tv = 2131364157;

    public static final int select_province_47_tv = 2131364158;

    /**
     * select_province_delete_ly (2131364159) ends the province fields. selected (2131364160)
     * follows because '_' (95) sorts before 'e' (101) after the shared "select".
     */
    public static final int select_province_delete_ly = 2131364159;

    public static final int selected = 2131364160;

    /**
     * selected and selector differ at their seventh character, where 'e' sorts before 'o'. That
     * puts selected at 2131364160 and selector at 2131364161.
     */
    public static final int selector = 2131364161;

    public static final int sell_out_title = 2131364162;

    /**
     * The five sensors_analytics_debug_mode_ fields take 2131364163 to 2131364167. Their suffixes
     * cancel, message, only, title and track are in alphabetical order.
     */
    public static final int sensors_analytics_debug_mode_cancel = 2131364163;

    public static final int sensors_analytics_debug_mode_message = 2131364164;

    public static final int sensors_analytics_debug_mode_only = 2131364165;

    public static final int sensors_analytics_debug_mode_title = 2131364166;

    public static final int sensors_analytics_debug_mode_track = 2131364167;

    public static final int sensors_analytics_loading = 2131364168;

    public static final int sensors_analytics_pairing_code = 2131364169;

    public static final int sensors_analytics_rotate_layout = 2131364170;

    /**
     * The thirteen sensors_analytics_tag_view_ fields run from 2131364171 to 2131364183. Within
     * them, fragment_name (2131364173) comes before fragment_name2 (2131364174), and webview
     * (2131364182) before webview_visual (2131364183).
     */
    public static final int sensors_analytics_tag_view_activity = 2131364171;

    public static final int sensors_analytics_tag_view_exposure_key = 2131364172;

    public static final int sensors_analytics_tag_view_fragment_name = 2131364173;

    public static final int sensors_analytics_tag_view_fragment_name2 = 2131364174;

    public static final int sensors_analytics_tag_view_id = 2131364175;

    public static final int sensors_analytics_tag_view_ignored = 2131364176;

    public static final int sensors_analytics_tag_view_keyboard = 2131364177;

    public static final int sensors_analytics_tag_view_onclick_timestamp = 2131364178;

    public static final int sensors_analytics_tag_view_properties = 2131364179;

    public static final int sensors_analytics_tag_view_rn_key = 2131364180;

    public static final int sensors_analytics_tag_view_value = 2131364181;

    public static final int sensors_analytics_tag_view_webview = 2131364182;

    public static final int sensors_analytics_tag_view_webview_visual = 2131364183;

    public static final int sensors_analytics_verification_code_title = 2131364184;

    /**
     * All sensors_analytics_ names come before the sensorsdata_ names. After the shared "sensors",
     * '_' (95) sorts before 'd' (100). So the four loading_image fields start only at 2131364185.
     */
    public static final int sensorsdata_analytics_loading_image1 = 2131364185;

    public static final int sensorsdata_analytics_loading_image2 = 2131364186;

    public static final int sensorsdata_analytics_loading_image3 = 2131364187;

    public static final int sensorsdata_analytics_loading_image4 = 2131364188;

    public static final int service_btn = 2131364189;

    public static final int service_layout = 2131364190;

    /**
     * set_meal_root_view (2131364191) comes before the setpasswd_ fields (2131364192 and up)
     * because '_' sorts before 'p'. The setting_ fields (from 2131364197) come after, because 'p'
     * sorts before 't'.
     */
    public static final int set_meal_root_view = 2131364191;

    public static final int setpasswd_details_tv = 2131364192;

    public static final int setpasswd_recharge_bn = 2131364193;

    public static final int setpasswd_resultimg_iv = 2131364194;

    public static final int setpasswd_resultmsg_tv = 2131364195;

    public static final int setpasswd_unpasswdpay_cb = 2131364196;

    public static final int setting_btn = 2131364197;

    public static final int setting_content = 2131364198;

    public static final int setting_divider = 2131364199;

    public static final int setting_title = 2131364200;

    public static final int sfv_ai_photo = 2131364201;

    public static final int sfv_ar_shot = 2131364202;

    public static final int shadow_view = 2131364203;

    public static final int share_btn = 2131364204;

    public static final int shop_car_back = 2131364205;

    public static final int shop_car_list = 2131364206;

    public static final int shop_car_view = 2131364207;

    public static final int shortcut = 2131364208;

    /**
     * The four show fields contain capitals: showCoupon 2131364209, showCustom 2131364210,
     * showHome 2131364211, showTitle 2131364212. They sort by character code, so "Co" before "Cu"
     * before "H" before "T".
     */
    public static final int showCoupon = 2131364209;

    public static final int showCustom = 2131364210;

    public static final int showHome = 2131364211;

    public static final int showTitle = 2131364212;

    public static final int skin_card_view = 2131364213;

    /**
     * skipCollapsed (2131364214) comes before skip_next_button (2131364215). Every capital letter
     * sorts before '_', so 'C' (67) wins over '_' (95).
     */
    public static final int skipCollapsed = 2131364214;

    public static final int skip_next_button = 2131364215;

    public static final int skip_previous_button = 2131364216;

    /**
     * The sl_ fields run from 2131364217 to 2131364224. slide (2131364225) follows them because
     * '_' sorts before 'i'.
     */
    public static final int sl_bg = 2131364217;

    public static final int sl_dishes_info = 2131364218;

    public static final int sl_double_first = 2131364219;

    public static final int sl_double_second = 2131364220;

    public static final int sl_multi_first = 2131364221;

    public static final int sl_multi_second = 2131364222;

    public static final int sl_single = 2131364223;

    public static final int sl_view = 2131364224;

    public static final int slide = 2131364225;

    public static final int smallLabel = 2131364226;

    public static final int sml_bid_record = 2131364227;

    public static final int smsRl = 2131364228;

    public static final int snackbar_action = 2131364229;

    public static final int snackbar_text = 2131364230;

    /**
     * snap is 2131364231 and snapMargins is 2131364232. The bare name comes first, then the
     * capitalised extension.
     */
    public static final int snap = 2131364231;

    public static final int snapMargins = 2131364232;

    public static final int software = 2131364233;

    public static final int space = 2131364234;

    public static final int spacer = 2131364235;

    public static final int special_effects_controller_view_tag = 2131364236;

    public static final int spherical_view = 2131364237;

    public static final int spilt_line_view = 2131364238;

    public static final int splash = 2131364239;

    public static final int split = 2131364240;

    /**
     * splitLine (2131364241) comes before split_action_bar (2131364242) because 'L' (76) sorts
     * before '_' (95). The bare split (2131364240) comes before both.
     */
    public static final int splitLine = 2131364241;

    public static final int split_action_bar = 2131364242;

    public static final int spread = 2131364243;

    public static final int spread_inside = 2131364244;

    public static final int src_atop = 2131364245;

    public static final int src_in = 2131364246;

    public static final int src_over = 2131364247;

    /**
     * The srl_ fields start at 2131364248, right after the src_ fields end at 2131364247, since
     * "src" sorts before "srl". They run to srl_tag at 2131364258.
     */
    public static final int srl_auction_list = 2131364248;

    public static final int srl_classics_arrow = 2131364249;

    public static final int srl_classics_center = 2131364250;

    public static final int srl_classics_progress = 2131364251;

    public static final int srl_classics_title = 2131364252;

    public static final int srl_classics_update = 2131364253;

    public static final int srl_integral = 2131364254;

    public static final int srl_involved = 2131364255;

    public static final int srl_list = 2131364256;

    public static final int srl_root = 2131364257;

    public static final int srl_tag = 2131364258;

    public static final int standard = 2131364259;

    /**
     * standard 2131364259, start 2131364260 and startInside 2131364261 follow the usual rules.
     * "sta" then 'n' before 'r', and the bare name comes before its extension.
     */
    public static final int start = 2131364260;

    public static final int startInside = 2131364261;

    public static final int state_aspect_ratio = 2131364262;

    public static final int state_rotate = 2131364263;

    public static final int state_scale = 2131364264;

    /**
     * The state_ fields (2131364262 to 2131364264) come before status_bar_latest_event_content
     * (2131364265) because "state" sorts before "statu".
     */
    public static final int status_bar_latest_event_content = 2131364265;

    public static final int status_layout = 2131364266;

    public static final int status_tips = 2131364267;

    public static final int status_tv = 2131364268;

    public static final int stick_header = 2131364269;

    /**
     * storeIv (2131364270), storeList, storeLocation and storeName (2131364273) all come before
     * store_close_banner_view (2131364274). Each capital letter sorts before '_'.
     */
    public static final int storeIv = 2131364270;

    public static final int storeList = 2131364271;

    public static final int storeLocation = 2131364272;

    public static final int storeName = 2131364273;

    public static final int store_close_banner_view = 2131364274;

    public static final int store_container = 2131364275;

    public static final int store_delivery_time = 2131364276;

    public static final int store_layout = 2131364277;

    /**
     * store_name (2131364278) and storeName (2131364273) are distinct constants five apart.
     * Swapping one for the other in a caller compiles without error but yields a different
     * identifier.
     */
    public static final int store_name = 2131364278;

    public static final int store_subtitle_divider = 2131364279;

    public static final int store_text = 2131364280;

    public static final int stretch = 2131364281;

    public static final int string = 2131364282;

    /**
     * subTitle (2131364283), sub_title (2131364287) and subtitle (2131364293) are three separate
     * values. They differ only in case or an underscore, so the exact spelling decides which
     * number a caller receives.
     */
    public static final int subTitle = 2131364283;

    public static final int subTitle_layout = 2131364284;

    public static final int sub_button = 2131364285;

    public static final int sub_image = 2131364286;

    public static final int sub_title = 2131364287;

    public static final int sub_title_icon = 2131364288;

    public static final int sub_title_layout = 2131364289;

    /**
     * submenuarrow (2131364290) comes after every sub_ name, ending with sub_title_layout at
     * 2131364289, because '_' (95) sorts before 'm' (109).
     */
    public static final int submenuarrow = 2131364290;

    public static final int submit = 2131364291;

    public static final int submit_area = 2131364292;

    public static final int subtitle = 2131364293;

    public static final int suggestion_view = 2131364294;

    public static final int surface_view = 2131364295;

    /**
     * The sv_ fields hold six consecutive values, 2131364296 to 2131364301. sv_text (2131364300)
     * comes before sv_text_two (2131364301).
     */
    public static final int sv_bg = 2131364296;

    public static final int sv_info = 2131364297;

    public static final int sv_main = 2131364298;

    public static final int sv_root = 2131364299;

    public static final int sv_text = 2131364300;

    public static final int sv_text_two = 2131364301;

    public static final int switch_deposit = 2131364302;

    public static final int switch_tracker_log = 2131364303;

    public static final int switch_type = 2131364304;

    public static final int switch_view = 2131364305;

    /**
     * tabMode (2131364306) comes before tab_layout (2131364307) by the capital-before-underscore
     * rule. tablayout_user (2131364309) comes before table_num (2131364310) because 'a' sorts
     * before 'e' after "tabl".
     */
    public static final int tabMode = 2131364306;

    public static final int tab_layout = 2131364307;

    public static final int tab_layout_view = 2131364308;

    public static final int tablayout_user = 2131364309;

    public static final int table_num = 2131364310;

    /**
     * tag (2131364311) comes first. Then the tag_ fields fill 2131364312 to 2131364321, and tags
     * ends the group at 2131364322, since '_' sorts before 's'.
     */
    public static final int tag = 2131364311;

    public static final int tag_accessibility_actions = 2131364312;

    public static final int tag_accessibility_clickable_spans = 2131364313;

    public static final int tag_accessibility_heading = 2131364314;

    public static final int tag_accessibility_pane_title = 2131364315;

    public static final int tag_layout = 2131364316;

    public static final int tag_screen_reader_focusable = 2131364317;

    public static final int tag_text = 2131364318;

    public static final int tag_transition_group = 2131364319;

    public static final int tag_unhandled_key_event_manager = 2131364320;

    public static final int tag_unhandled_key_listeners = 2131364321;

    public static final int tags = 2131364322;

    /**
     * The task_ fields run from 2131364323 to 2131364335. task_subTitle (2131364332) comes before
     * task_tip_layout (2131364333) because 's' sorts before 't'.
     */
    public static final int task_complete = 2131364323;

    public static final int task_detail_layout = 2131364324;

    public static final int task_detail_text = 2131364325;

    public static final int task_icon = 2131364326;

    public static final int task_layout = 2131364327;

    public static final int task_name = 2131364328;

    public static final int task_progress_gray = 2131364329;

    public static final int task_progress_red = 2131364330;

    public static final int task_progress_yellow = 2131364331;

    public static final int task_subTitle = 2131364332;

    public static final int task_tip_layout = 2131364333;

    public static final int task_tip_reward = 2131364334;

    public static final int task_tip_text = 2131364335;

    public static final int term_image = 2131364336;

    public static final int term_layout = 2131364337;

    public static final int term_of_validity = 2131364338;

    public static final int test_checkbox_android_button_tint = 2131364339;

    public static final int test_checkbox_app_button_tint = 2131364340;

    public static final int test_radiobutton_android_button_tint = 2131364341;

    public static final int test_radiobutton_app_button_tint = 2131364342;

    /**
     * The tev_ fields are thirteen consecutive values, from tev_call_number_end at 2131364343 to
     * tev_top_tips at 2131364355.
     */
    public static final int tev_call_number_end = 2131364343;

    public static final int tev_call_number_in_progress = 2131364344;

    public static final int tev_invalid_skin = 2131364345;

    public static final int tev_login = 2131364346;

    public static final int tev_name = 2131364347;

    public static final int tev_no_data = 2131364348;

    public static final int tev_period_of_validity = 2131364349;

    public static final int tev_points_add = 2131364350;

    public static final int tev_retry = 2131364351;

    public static final int tev_single_points_add = 2131364352;

    public static final int tev_switch_skin = 2131364353;

    public static final int tev_title = 2131364354;

    public static final int tev_top_tips = 2131364355;

    /**
     * text (2131364356) and text2 (2131364357) come before textEnd (2131364358): the digit '2'
     * (50) sorts before any capital letter. The capitalised text fields run up to textWebPassword
     * at 2131364365.
     */
    public static final int text = 2131364356;

    public static final int text2 = 2131364357;

    public static final int textEnd = 2131364358;

    public static final int textPassword = 2131364359;

    public static final int textSpacerNoButtons = 2131364360;

    public static final int textSpacerNoTitle = 2131364361;

    public static final int textStart = 2131364362;

    public static final int textView = 2131364363;

    public static final int textVisiblePassword = 2131364364;

    public static final int textWebPassword = 2131364365;

    /**
     * The text_ fields take 2131364366 to 2131364377. They come after every capitalised text name,
     * and before textinput_counter (2131364378), because '_' (95) sorts before 'i' (105).
     */
    public static final int text_card_count = 2131364366;

    public static final int text_card_pics = 2131364367;

    public static final int text_coupon_count = 2131364368;

    public static final int text_coupon_pics = 2131364369;

    public static final int text_input_end_icon = 2131364370;

    public static final int text_input_start_icon = 2131364371;

    public static final int text_label_layout = 2131364372;

    public static final int text_temp = 2131364373;

    public static final int text_tip = 2131364374;

    public static final int text_view_crop = 2131364375;

    public static final int text_view_rotate = 2131364376;

    public static final int text_view_scale = 2131364377;

    public static final int textinput_counter = 2131364378;

    public static final int textinput_error = 2131364379;

    public static final int textinput_helper_text = 2131364380;

    public static final int textinput_placeholder = 2131364381;

    public static final int textinput_prefix_text = 2131364382;

    public static final int textinput_suffix_text = 2131364383;

    /**
     * texture_view (2131364384) comes after the six textinput_ fields (2131364378 to 2131364383)
     * because 'i' sorts before 'u'.
     */
    public static final int texture_view = 2131364384;

    public static final int tf_product_detail = 2131364385;

    public static final int theme_daypart_img = 2131364386;

    public static final int theme_daypart_lottie = 2131364387;

    public static final int theme_logo = 2131364388;

    /**
     * time (2131364389), timeTv (2131364390) and times_sign (2131364391) show the order: bare
     * prefix, then capital, then lower case.
     */
    public static final int time = 2131364389;

    public static final int timeTv = 2131364390;

    public static final int times_sign = 2131364391;

    public static final int tip_add_text = 2131364392;

    public static final int tip_icon = 2131364393;

    public static final int tip_image = 2131364394;

    public static final int tip_layout = 2131364395;

    public static final int tip_money = 2131364396;

    public static final int tip_price_text = 2131364397;

    public static final int tip_text = 2131364398;

    public static final int tip_title = 2131364399;

    /**
     * tipsIv (2131364400) and tipsTv (2131364401) come before tips_layout (2131364402). All the
     * tip_ fields, 2131364392 to 2131364399, come before any tips name because '_' sorts before
     * 's'.
     */
    public static final int tipsIv = 2131364400;

    public static final int tipsTv = 2131364401;

    public static final int tips_layout = 2131364402;

    /**
     * title holds 2131364403, then title1 to title3 hold 2131364404 to 2131364406. The capitalised
     * title names follow at 2131364407 to 2131364409, and the title_ names start at 2131364410.
     */
    public static final int title = 2131364403;

    public static final int title1 = 2131364404;

    public static final int title2 = 2131364405;

    public static final int title3 = 2131364406;

    public static final int titleDividerNoCustom = 2131364407;

    public static final int titleNameTv = 2131364408;

    public static final int titleTv = 2131364409;

    public static final int title_bg = 2131364410;

    public static final int title_bg_view = 2131364411;

    public static final int title_image = 2131364412;

    public static final int title_layout = 2131364413;

    public static final int title_pay_success = 2131364414;

    public static final int title_template = 2131364415;

    public static final int title_web = 2131364416;

    public static final int tl_bg = 2131364417;

    /**
     * toRechargeTv (2131364418) comes before tool_bar (2131364419) because 'R' (82) sorts before
     * 'o' (111). tool_bar (2131364419) and toolbar (2131364420) are different constants one apart.
     */
    public static final int toRechargeTv = 2131364418;

    public static final int tool_bar = 2131364419;

    public static final int toolbar = 2131364420;

    public static final int toolbar_title = 2131364421;

    /**
     * top is 2131364422 and topbar is 2131364433, with topIv, topPanel and the eight top_ fields
     * between them. top_bar (2131364425) and topbar are separate values eight apart.
     */
    public static final int top = 2131364422;

    public static final int topIv = 2131364423;

    public static final int topPanel = 2131364424;

    public static final int top_bar = 2131364425;

    public static final int top_bar_detail_dc = 2131364426;

    public static final int top_bar_product_detail = 2131364427;

    public static final int top_bar_search = 2131364428;

    public static final int top_bar_single = 2131364429;

    public static final int top_bg = 2131364430;

    public static final int top_image = 2131364431;

    public static final int top_title = 2131364432;

    public static final int topbar = 2131364433;

    public static final int torch = 2131364434;

    public static final int total_count = 2131364435;

    public static final int touch_outside = 2131364436;

    public static final int tpv_left_view = 2131364437;

    public static final int tpv_product_one = 2131364438;

    public static final int tpv_right_view = 2131364439;

    /**
     * The trade_ fields (2131364440 to 2131364443) come before the tran names because 'd' sorts
     * before 'n'. tranNoLayout (2131364444) comes before transAmountTv (2131364446) because 'N'
     * sorts before 's'.
     */
    public static final int trade_amount = 2131364440;

    public static final int trade_img = 2131364441;

    public static final int trade_tag = 2131364442;

    public static final int trade_time = 2131364443;

    public static final int tranNoLayout = 2131364444;

    public static final int tranNoTv = 2131364445;

    public static final int transAmountTv = 2131364446;

    public static final int transFlagTv = 2131364447;

    public static final int transInfoLayout = 2131364448;

    public static final int transRecordLayout = 2131364449;

    public static final int transStatusTv = 2131364450;

    public static final int transTimeTv = 2131364451;

    public static final int transTypeLayout = 2131364452;

    public static final int transTypeTv = 2131364453;

    /**
     * Under the trans prefix the order is capitals first (to transTypeTv, 2131364453), then trans_
     * (2131364454 to 2131364458), then transfer_popup (2131364459), then the transition_ fields
     * from 2131364460.
     */
    public static final int trans_fail_reason_tv = 2131364454;

    public static final int trans_fail_status_tv = 2131364455;

    public static final int trans_status_iv = 2131364456;

    public static final int trans_succ_amt_tv = 2131364457;

    public static final int trans_succ_status_tv = 2131364458;

    public static final int transfer_popup = 2131364459;

    public static final int transition_current_scene = 2131364460;

    public static final int transition_layout_save = 2131364461;

    public static final int transition_position = 2131364462;

    public static final int transition_scene_layoutid_cache = 2131364463;

    public static final int transition_transform = 2131364464;

    public static final int tri = 2131364465;

    public static final int tt_view = 2131364466;

    public static final int ttg_label_view = 2131364467;

    public static final int ttv_promote_tag = 2131364468;

    public static final int ttv_promote_tag_first = 2131364469;

    public static final int ttv_promote_tag_second = 2131364470;

    public static final int ttv_promote_tag_third = 2131364471;

    /**
     * tv_0 to tv_5 take 2131364472 to 2131364477. They are the first tv_ names in this block,
     * because digits sort before '_' and before letters.
     */
    public static final int tv_0 = 2131364472;

    public static final int tv_1 = 2131364473;

    public static final int tv_2 = 2131364474;

    public static final int tv_3 = 2131364475;

    public static final int tv_4 = 2131364476;

    public static final int tv_5 = 2131364477;

    /**
     * tv__dialog_title (2131364478), with two underscores, sorts after the digits and before
     * tv_activity. It is distinct from tv__dialog_title1 (2131364479) and from tv_dialog_title
     * (2131364640), which is declared much further down.
     */
    public static final int tv__dialog_title = 2131364478;

    public static final int tv__dialog_title1 = 2131364479;

    public static final int tv_activity = 2131364480;

    public static final int tv_activity_content = 2131364481;

    public static final int tv_activity_name = 2131364482;

    public static final int tv_activity_price = 2131364483;

    public static final int tv_activity_status = 2131364484;

    public static final int tv_ad = 2131364485;

    /**
     * tv_add (2131364486) opens a run that goes through tv_add_to_cart_by_card (2131364494).
     * tv_addon_price (2131364495) and tv_address (2131364496) come after it, because '_' sorts
     * before 'o' and 'r'.
     */
    public static final int tv_add = 2131364486;

    public static final int tv_add_ass = 2131364487;

    public static final int tv_add_cart = 2131364488;

    public static final int tv_add_origin = 2131364489;

    public static final int tv_add_price = 2131364490;

    public static final int tv_add_shop_car = 2131364491;

    public static final int tv_add_text = 2131364492;

    public static final int tv_add_to_cart = 2131364493;

    public static final int tv_add_to_cart_by_card = 2131364494;

    public static final int tv_addon_price = 2131364495;

    public static final int tv_address = 2131364496;

    public static final int tv_address_tag = 2131364497;

    public static final int tv_address_to = 2131364498;

    public static final int tv_age = 2131364499;

    public static final int tv_agree = 2131364500;

    public static final int tv_ai_rule = 2131364501;

    public static final int tv_alltogether_goods = 2131364502;

    public static final int tv_amount = 2131364503;

    public static final int tv_ar = 2131364504;

    /**
     * In tv_ass_Name (2131364505) the capital 'N' sorts before 'p', so it precedes tv_ass_price
     * (2131364506).
     */
    public static final int tv_ass_Name = 2131364505;

    public static final int tv_ass_price = 2131364506;

    public static final int tv_attend = 2131364507;

    public static final int tv_auction_list_bottom = 2131364508;

    public static final int tv_auction_list_empty = 2131364509;

    public static final int tv_auction_list_title = 2131364510;

    public static final int tv_auction_rules = 2131364511;

    public static final int tv_auction_title = 2131364512;

    public static final int tv_auto_hit = 2131364513;

    public static final int tv_available = 2131364514;

    public static final int tv_available_points = 2131364515;

    /**
     * tv_back (2131364516) is the top of the block that began with select_num_100_tv. The next
     * value, 2131364517, is tv_balance at the top of the class.
     */
    public static final int tv_back = 2131364516;

    /**
     * This block of 232 values runs from 2131364740 here to tv_search_hint at 2131364971. It
     * follows tv_join (2131364739) in value and is followed by tv_sec (2131364972), both declared
     * in later blocks.
     */
    public static final int tv_label = 2131364740;

    public static final int tv_label_price = 2131364741;

    public static final int tv_label_price_prefix = 2131364742;

    public static final int tv_label_view = 2131364743;

    public static final int tv_last_bid = 2131364744;

    public static final int tv_last_price = 2131364745;

    public static final int tv_left_no_gift_horizontal = 2131364746;

    public static final int tv_left_number = 2131364747;

    public static final int tv_left_times = 2131364748;

    public static final int tv_legal_right = 2131364749;

    public static final int tv_like = 2131364750;

    public static final int tv_limit_describe = 2131364751;

    public static final int tv_line_price = 2131364752;

    public static final int tv_link = 2131364753;

    public static final int tv_list_empty = 2131364754;

    public static final int tv_list_status = 2131364755;

    public static final int tv_loading = 2131364756;

    public static final int tv_location = 2131364757;

    public static final int tv_location_hint = 2131364758;

    public static final int tv_login = 2131364759;

    /**
     * The fifteen tv_mall_ fields take 2131364760 to 2131364774, and tv_mall_title is 2131364775.
     * Within them, tv_mall_promotion_price_after (2131364772) comes before
     * tv_mall_promotion_price_front (2131364773) because 'a' sorts before 'f'.
     */
    public static final int tv_mall_city = 2131364760;

    public static final int tv_mall_deliver_goods = 2131364761;

    public static final int tv_mall_gift_more = 2131364762;

    public static final int tv_mall_gift_title_desc = 2131364763;

    public static final int tv_mall_goods_activity = 2131364764;

    public static final int tv_mall_goods_city = 2131364765;

    public static final int tv_mall_goods_illustration = 2131364766;

    public static final int tv_mall_goods_postage = 2131364767;

    public static final int tv_mall_goods_selected = 2131364768;

    public static final int tv_mall_integral_after = 2131364769;

    public static final int tv_mall_price = 2131364770;

    public static final int tv_mall_promotion_point = 2131364771;

    public static final int tv_mall_promotion_price_after = 2131364772;

    public static final int tv_mall_promotion_price_front = 2131364773;

    public static final int tv_mall_select = 2131364774;

    public static final int tv_mall_title = 2131364775;

    public static final int tv_map = 2131364776;

    public static final int tv_message = 2131364777;

    public static final int tv_method_name = 2131364778;

    public static final int tv_min = 2131364779;

    public static final int tv_min_text = 2131364780;

    /**
     * tv_minute (2131364781) is followed by tv_minute_adter, tv_minute_digit and tv_minute_units
     * (2131364782 to 2131364784), in character order of their suffixes.
     */
    public static final int tv_minute = 2131364781;

    public static final int tv_minute_adter = 2131364782;

    public static final int tv_minute_digit = 2131364783;

    public static final int tv_minute_units = 2131364784;

    public static final int tv_money = 2131364785;

    public static final int tv_more = 2131364786;

    public static final int tv_more_benefits = 2131364787;

    public static final int tv_msg = 2131364788;

    public static final int tv_muction_num = 2131364789;

    public static final int tv_multi_more = 2131364790;

    public static final int tv_my_bids_title = 2131364791;

    public static final int tv_my_order = 2131364792;

    public static final int tv_name = 2131364793;

    public static final int tv_new_country_code = 2131364794;

    public static final int tv_new_recommend_title = 2131364795;

    public static final int tv_nick_name = 2131364796;

    public static final int tv_no_reason_return = 2131364797;

    public static final int tv_no_sale = 2131364798;

    public static final int tv_no_search_result = 2131364799;

    public static final int tv_not_for_sell = 2131364800;

    public static final int tv_notice = 2131364801;

    /**
     * tv_num (2131364802) comes before tv_number (2131364803), which comes before
     * tv_number_not_enough (2131364804). Each name is a prefix of the next, so each holds the
     * lower value.
     */
    public static final int tv_num = 2131364802;

    public static final int tv_number = 2131364803;

    public static final int tv_number_not_enough = 2131364804;

    public static final int tv_oh_card = 2131364805;

    public static final int tv_ok = 2131364806;

    public static final int tv_open_location = 2131364807;

    /**
     * The fifteen tv_order_ fields run from 2131364808 to 2131364822. tv_order_arrive_day
     * (2131364810) comes before tv_order_arrive_day_unit (2131364811), and both come before the
     * month fields.
     */
    public static final int tv_order_address = 2131364808;

    public static final int tv_order_address_title = 2131364809;

    public static final int tv_order_arrive_day = 2131364810;

    public static final int tv_order_arrive_day_unit = 2131364811;

    public static final int tv_order_arrive_month = 2131364812;

    public static final int tv_order_arrive_month_unit = 2131364813;

    public static final int tv_order_arrive_quantum = 2131364814;

    public static final int tv_order_arrive_title = 2131364815;

    public static final int tv_order_btn = 2131364816;

    public static final int tv_order_car_add_tips = 2131364817;

    public static final int tv_order_info_tip = 2131364818;

    public static final int tv_order_info_title = 2131364819;

    public static final int tv_order_loading_text = 2131364820;

    public static final int tv_order_name = 2131364821;

    public static final int tv_order_phone_num = 2131364822;

    /**
     * tv_origin_price (2131364823) comes before tv_original_delivery (2131364824) because '_'
     * sorts before 'a' at the seventh character after "tv_".
     */
    public static final int tv_origin_price = 2131364823;

    public static final int tv_original_delivery = 2131364824;

    public static final int tv_original_price = 2131364825;

    public static final int tv_original_price_after = 2131364826;

    public static final int tv_pack_up = 2131364827;

    public static final int tv_packing_fee = 2131364828;

    public static final int tv_page_number = 2131364829;

    public static final int tv_party_date = 2131364830;

    public static final int tv_party_name = 2131364831;

    public static final int tv_party_price = 2131364832;

    public static final int tv_party_sub_title = 2131364833;

    public static final int tv_party_time = 2131364834;

    public static final int tv_party_title = 2131364835;

    public static final int tv_pay = 2131364836;

    public static final int tv_pay_check_order = 2131364837;

    public static final int tv_pay_order_tip = 2131364838;

    public static final int tv_pay_success = 2131364839;

    public static final int tv_person_text = 2131364840;

    public static final int tv_phone_num = 2131364841;

    public static final int tv_plus_flag = 2131364842;

    /**
     * tv_point_detail (2131364844) and tv_point_num (2131364845) come before tv_points_num
     * (2131364846). '_' sorts before 's', so every tv_point_ name precedes every tv_points name.
     */
    public static final int tv_point = 2131364843;

    public static final int tv_point_detail = 2131364844;

    public static final int tv_point_num = 2131364845;

    public static final int tv_points_num = 2131364846;

    public static final int tv_points_text = 2131364847;

    public static final int tv_points_total = 2131364848;

    public static final int tv_pop_desc = 2131364849;

    public static final int tv_popup = 2131364850;

    public static final int tv_post_dinner = 2131364851;

    public static final int tv_post_store = 2131364852;

    public static final int tv_postage = 2131364853;

    public static final int tv_postage_freight = 2131364854;

    public static final int tv_postage_rmb = 2131364855;

    public static final int tv_poster_content = 2131364856;

    public static final int tv_poster_hint = 2131364857;

    public static final int tv_poster_title = 2131364858;

    public static final int tv_price = 2131364859;

    public static final int tv_price_after = 2131364860;

    public static final int tv_price_desc = 2131364861;

    public static final int tv_price_discount = 2131364862;

    public static final int tv_price_front = 2131364863;

    public static final int tv_price_tip = 2131364864;

    public static final int tv_price_title = 2131364865;

    public static final int tv_price_total = 2131364866;

    public static final int tv_privacy = 2131364867;

    public static final int tv_privacy_path = 2131364868;

    /**
     * The 27 tv_product_ fields are consecutive, from 2131364869 to 2131364895. Adding a field in
     * the middle of them would move every later value in the main range by one.
     */
    public static final int tv_product_add_icon = 2131364869;

    public static final int tv_product_agreement = 2131364870;

    public static final int tv_product_avtivity_detail = 2131364871;

    public static final int tv_product_card = 2131364872;

    public static final int tv_product_count = 2131364873;

    public static final int tv_product_describe = 2131364874;

    public static final int tv_product_detail = 2131364875;

    public static final int tv_product_explain = 2131364876;

    public static final int tv_product_flag = 2131364877;

    public static final int tv_product_group_name = 2131364878;

    public static final int tv_product_introduction = 2131364879;

    public static final int tv_product_label_name = 2131364880;

    public static final int tv_product_liner_price = 2131364881;

    public static final int tv_product_name = 2131364882;

    public static final int tv_product_points = 2131364883;

    public static final int tv_product_price = 2131364884;

    public static final int tv_product_price_origin = 2131364885;

    public static final int tv_product_purchase_information = 2131364886;

    public static final int tv_product_receive_address = 2131364887;

    public static final int tv_product_ship_to = 2131364888;

    public static final int tv_product_size = 2131364889;

    public static final int tv_product_sold_num = 2131364890;

    public static final int tv_product_spread = 2131364891;

    public static final int tv_product_subtitle = 2131364892;

    public static final int tv_product_subtotal = 2131364893;

    public static final int tv_product_tip = 2131364894;

    public static final int tv_product_title = 2131364895;

    public static final int tv_promote_desc = 2131364896;

    public static final int tv_promote_name = 2131364897;

    public static final int tv_promotion = 2131364898;

    public static final int tv_promotion_name = 2131364899;

    public static final int tv_promotion_price = 2131364900;

    public static final int tv_promotion_tip = 2131364901;

    public static final int tv_prompt = 2131364902;

    public static final int tv_protocol = 2131364903;

    public static final int tv_province = 2131364904;

    public static final int tv_province_price = 2131364905;

    public static final int tv_psc = 2131364906;

    public static final int tv_push_token = 2131364907;

    public static final int tv_qr = 2131364908;

    public static final int tv_qrcode = 2131364909;

    public static final int tv_qrcode_text = 2131364910;

    public static final int tv_range = 2131364911;

    public static final int tv_re_get = 2131364912;

    public static final int tv_read = 2131364913;

    public static final int tv_real_price = 2131364914;

    public static final int tv_reason = 2131364915;

    /**
     * The twelve tv_recharge_ fields fill 2131364916 to 2131364927. Each _desc name directly
     * follows the name it extends, for example tv_recharge_manage_fee (2131364921) then
     * tv_recharge_manage_fee_desc (2131364922).
     */
    public static final int tv_recharge_cancel = 2131364916;

    public static final int tv_recharge_confirm = 2131364917;

    public static final int tv_recharge_desc = 2131364918;

    public static final int tv_recharge_expire_date = 2131364919;

    public static final int tv_recharge_expire_date_desc = 2131364920;

    public static final int tv_recharge_manage_fee = 2131364921;

    public static final int tv_recharge_manage_fee_desc = 2131364922;

    public static final int tv_recharge_manage_flag = 2131364923;

    public static final int tv_recharge_receive_fee = 2131364924;

    public static final int tv_recharge_receive_fee_desc = 2131364925;

    public static final int tv_recharge_receive_flag = 2131364926;

    public static final int tv_recharge_title = 2131364927;

    public static final int tv_recommend_price_first = 2131364928;

    public static final int tv_recommend_price_second = 2131364929;

    public static final int tv_recommend_price_third = 2131364930;

    public static final int tv_recommend_title = 2131364931;

    public static final int tv_recommend_title_first = 2131364932;

    public static final int tv_recommend_title_second = 2131364933;

    public static final int tv_recommend_title_third = 2131364934;

    public static final int tv_record = 2131364935;

    public static final int tv_refresh = 2131364936;

    public static final int tv_region_code = 2131364937;

    public static final int tv_remove = 2131364938;

    public static final int tv_remove_all = 2131364939;

    public static final int tv_replay = 2131364940;

    public static final int tv_reservation_name = 2131364941;

    public static final int tv_reservation_sub_name = 2131364942;

    public static final int tv_rest = 2131364943;

    public static final int tv_restaurant_name = 2131364944;

    public static final int tv_result = 2131364945;

    public static final int tv_rider_info = 2131364946;

    public static final int tv_rider_one_info = 2131364947;

    public static final int tv_rider_title = 2131364948;

    public static final int tv_right_card = 2131364949;

    public static final int tv_right_function = 2131364950;

    /**
     * tv_rmb (2131364951) is followed by tv_rmb_freight, tv_rmb_p and tv_rmb_total (2131364952 to
     * 2131364954).
     */
    public static final int tv_rmb = 2131364951;

    public static final int tv_rmb_freight = 2131364952;

    public static final int tv_rmb_p = 2131364953;

    public static final int tv_rmb_total = 2131364954;

    public static final int tv_round_name = 2131364955;

    public static final int tv_rule = 2131364956;

    public static final int tv_rules = 2131364957;

    public static final int tv_rules_detail = 2131364958;

    public static final int tv_rules_title = 2131364959;

    public static final int tv_sale = 2131364960;

    public static final int tv_sale_price = 2131364961;

    public static final int tv_save = 2131364962;

    public static final int tv_save_fee = 2131364963;

    public static final int tv_save_money = 2131364964;

    public static final int tv_save_single = 2131364965;

    public static final int tv_scan_type = 2131364966;

    public static final int tv_score_red_desc = 2131364967;

    public static final int tv_score_red_number = 2131364968;

    public static final int tv_score_yellow_desc = 2131364969;

    public static final int tv_score_yellow_number = 2131364970;

    /**
     * tv_search_hint (2131364971) is the top of this block. The next value, 2131364972, belongs to
     * tv_sec, which opens a later block.
     */
    public static final int tv_search_hint = 2131364971;

    /**
     * This block holds 206 values, from 2131364534 here to tv_join at 2131364739. It follows on
     * directly from tv_btn (2131364533), which is declared near the top of the class.
     */
    public static final int tv_btn1 = 2131364534;

    public static final int tv_btn2 = 2131364535;

    public static final int tv_btn3 = 2131364536;

    public static final int tv_bubble = 2131364537;

    public static final int tv_business_time = 2131364538;

    public static final int tv_button = 2131364539;

    public static final int tv_button_bottom = 2131364540;

    public static final int tv_button_top = 2131364541;

    public static final int tv_buy = 2131364542;

    public static final int tv_buy_store_title = 2131364543;

    public static final int tv_buy_type = 2131364544;

    public static final int tv_cancel = 2131364545;

    public static final int tv_card = 2131364546;

    public static final int tv_card_date = 2131364547;

    public static final int tv_card_no = 2131364548;

    public static final int tv_card_notice = 2131364549;

    /**
     * tv_card_part1 to tv_card_part4 take 2131364550 to 2131364553. Here the digit in the name
     * happens to track the value, since the four sit together with nothing between them.
     */
    public static final int tv_card_part1 = 2131364550;

    public static final int tv_card_part2 = 2131364551;

    public static final int tv_card_part3 = 2131364552;

    public static final int tv_card_part4 = 2131364553;

    public static final int tv_card_price = 2131364554;

    public static final int tv_card_tip = 2131364555;

    public static final int tv_card_tip_order = 2131364556;

    public static final int tv_cart_tip = 2131364557;

    public static final int tv_change_address = 2131364558;

    public static final int tv_change_city = 2131364559;

    public static final int tv_change_store = 2131364560;

    public static final int tv_channel = 2131364561;

    public static final int tv_citic = 2131364562;

    public static final int tv_close = 2131364563;

    public static final int tv_close_period = 2131364564;

    public static final int tv_close_reason = 2131364565;

    public static final int tv_close_time = 2131364566;

    public static final int tv_close_time_tip = 2131364567;

    public static final int tv_co_branded_desc = 2131364568;

    public static final int tv_co_branded_name = 2131364569;

    public static final int tv_co_branded_title = 2131364570;

    public static final int tv_code = 2131364571;

    public static final int tv_code_hint = 2131364572;

    public static final int tv_collapse = 2131364573;

    public static final int tv_collect = 2131364574;

    public static final int tv_complete = 2131364575;

    public static final int tv_confirm = 2131364576;

    public static final int tv_confirm_button = 2131364577;

    public static final int tv_confirm_tip = 2131364578;

    public static final int tv_constellation = 2131364579;

    public static final int tv_content = 2131364580;

    public static final int tv_content_error = 2131364581;

    public static final int tv_content_two = 2131364582;

    /**
     * tv_contiue (2131364583) sorts after tv_content_two (2131364582) because 'i' follows 'e'
     * after "tv_conti" and "tv_conte". The value follows that order.
     */
    public static final int tv_contiue = 2131364583;

    public static final int tv_count = 2131364584;

    public static final int tv_count_day = 2131364585;

    public static final int tv_count_down = 2131364586;

    public static final int tv_count_down_after = 2131364587;

    public static final int tv_count_down_front = 2131364588;

    public static final int tv_count_hour = 2131364589;

    public static final int tv_count_minute = 2131364590;

    public static final int tv_count_second = 2131364591;

    /**
     * tv_coupon (2131364592) opens 26 consecutive coupon values, ending with
     * tv_coupon_triple_third_tag at 2131364617. The double, single and triple groups interleave
     * with the other tv_coupon_ names in character order.
     */
    public static final int tv_coupon = 2131364592;

    public static final int tv_coupon_count = 2131364593;

    public static final int tv_coupon_double_first_name = 2131364594;

    public static final int tv_coupon_double_first_tag = 2131364595;

    public static final int tv_coupon_double_second_name = 2131364596;

    public static final int tv_coupon_double_second_tag = 2131364597;

    public static final int tv_coupon_left = 2131364598;

    public static final int tv_coupon_money = 2131364599;

    public static final int tv_coupon_more = 2131364600;

    public static final int tv_coupon_name = 2131364601;

    public static final int tv_coupon_new = 2131364602;

    public static final int tv_coupon_number = 2131364603;

    public static final int tv_coupon_price = 2131364604;

    public static final int tv_coupon_select_title = 2131364605;

    public static final int tv_coupon_single_name = 2131364606;

    public static final int tv_coupon_single_tag = 2131364607;

    public static final int tv_coupon_tag = 2131364608;

    public static final int tv_coupon_time = 2131364609;

    public static final int tv_coupon_title = 2131364610;

    public static final int tv_coupon_total = 2131364611;

    public static final int tv_coupon_triple_first_name = 2131364612;

    public static final int tv_coupon_triple_first_tag = 2131364613;

    public static final int tv_coupon_triple_second_name = 2131364614;

    public static final int tv_coupon_triple_second_tag = 2131364615;

    public static final int tv_coupon_triple_third_name = 2131364616;

    public static final int tv_coupon_triple_third_tag = 2131364617;

    /**
     * tv_curr_country_code (2131364618) and tv_new_country_code (2131364794) share a suffix but
     * are 176 apart. Only the leading word decides where each sorts.
     */
    public static final int tv_curr_country_code = 2131364618;

    public static final int tv_current = 2131364619;

    public static final int tv_current_server_ip = 2131364620;

    public static final int tv_customize_info = 2131364621;

    public static final int tv_date = 2131364622;

    public static final int tv_day = 2131364623;

    public static final int tv_day_digit = 2131364624;

    public static final int tv_day_text = 2131364625;

    public static final int tv_day_units = 2131364626;

    public static final int tv_dec = 2131364627;

    public static final int tv_deep_link = 2131364628;

    public static final int tv_deposit_info = 2131364629;

    public static final int tv_desc = 2131364630;

    public static final int tv_description = 2131364631;

    public static final int tv_detail = 2131364632;

    public static final int tv_detail_add = 2131364633;

    public static final int tv_detail_big_img = 2131364634;

    public static final int tv_detail_title = 2131364635;

    public static final int tv_dialog_close = 2131364636;

    public static final int tv_dialog_confirm = 2131364637;

    public static final int tv_dialog_desc = 2131364638;

    public static final int tv_dialog_subtitle = 2131364639;

    /**
     * tv_dialog_title (2131364640) differs from tv__dialog_title (2131364478) only by one
     * underscore, and the two values are 162 apart.
     */
    public static final int tv_dialog_title = 2131364640;

    public static final int tv_dinner = 2131364641;

    public static final int tv_disagree = 2131364642;

    public static final int tv_discount = 2131364643;

    /**
     * tv_discount_Name (2131364644) comes before tv_discount_price (2131364645) because 'N' (78)
     * sorts before 'p' (112).
     */
    public static final int tv_discount_Name = 2131364644;

    public static final int tv_discount_price = 2131364645;

    public static final int tv_distance = 2131364646;

    public static final int tv_do_not_give_away_desc = 2131364647;

    public static final int tv_do_not_give_away_name = 2131364648;

    public static final int tv_done = 2131364649;

    public static final int tv_empty_cart = 2131364650;

    public static final int tv_empty_function = 2131364651;

    public static final int tv_empty_function_2 = 2131364652;

    public static final int tv_empty_sub_title = 2131364653;

    public static final int tv_empty_text = 2131364654;

    public static final int tv_empty_text_sub = 2131364655;

    public static final int tv_empty_title = 2131364656;

    public static final int tv_error_info = 2131364657;

    public static final int tv_error_message = 2131364658;

    public static final int tv_error_msg = 2131364659;

    public static final int tv_error_retry = 2131364660;

    public static final int tv_error_title = 2131364661;

    public static final int tv_fee = 2131364662;

    public static final int tv_first_btn = 2131364663;

    public static final int tv_first_colon = 2131364664;

    public static final int tv_first_date_time = 2131364665;

    public static final int tv_first_get_shot = 2131364666;

    public static final int tv_first_num = 2131364667;

    public static final int tv_first_price = 2131364668;

    public static final int tv_first_user_name = 2131364669;

    /**
     * tv_five_num (2131364670) follows the tv_first_ fields (2131364663 to 2131364669) because
     * "fir" sorts before "fiv".
     */
    public static final int tv_five_num = 2131364670;

    public static final int tv_flag = 2131364671;

    public static final int tv_flash_sale_title = 2131364672;

    public static final int tv_flow_beat = 2131364673;

    public static final int tv_food = 2131364674;

    public static final int tv_foot_name_title = 2131364675;

    public static final int tv_footer_text = 2131364676;

    public static final int tv_four_num = 2131364677;

    /**
     * The sixteen tv_gift fields run from tv_gift (2131364678) to tv_gift_title (2131364693).
     * tv_gift_theme_item (2131364691) comes before tv_gift_theme_item_total (2131364692).
     */
    public static final int tv_gift = 2131364678;

    public static final int tv_gift_desc = 2131364679;

    public static final int tv_gift_empty_select = 2131364680;

    public static final int tv_gift_more_desc = 2131364681;

    public static final int tv_gift_more_name = 2131364682;

    public static final int tv_gift_name = 2131364683;

    public static final int tv_gift_notice = 2131364684;

    public static final int tv_gift_only_desc = 2131364685;

    public static final int tv_gift_only_name = 2131364686;

    public static final int tv_gift_origin_price = 2131364687;

    public static final int tv_gift_price = 2131364688;

    public static final int tv_gift_price_unit = 2131364689;

    public static final int tv_gift_subtitle = 2131364690;

    public static final int tv_gift_theme_item = 2131364691;

    public static final int tv_gift_theme_item_total = 2131364692;

    public static final int tv_gift_title = 2131364693;

    public static final int tv_give_tip = 2131364694;

    public static final int tv_go_detail = 2131364695;

    /**
     * Each tv_good_ name with the _p suffix directly follows its base name, for example
     * tv_good_name (2131364696) then tv_good_name_p (2131364697).
     */
    public static final int tv_good_name = 2131364696;

    public static final int tv_good_name_p = 2131364697;

    public static final int tv_good_num = 2131364698;

    public static final int tv_good_points = 2131364699;

    public static final int tv_good_points_p = 2131364700;

    public static final int tv_good_price = 2131364701;

    public static final int tv_good_price_p = 2131364702;

    public static final int tv_grade = 2131364703;

    public static final int tv_group_title = 2131364704;

    public static final int tv_have_sold_number = 2131364705;

    public static final int tv_have_sold_title = 2131364706;

    public static final int tv_header = 2131364707;

    public static final int tv_hint = 2131364708;

    public static final int tv_history = 2131364709;

    public static final int tv_hour = 2131364710;

    public static final int tv_hour_adter = 2131364711;

    public static final int tv_hour_digit = 2131364712;

    public static final int tv_hour_text = 2131364713;

    public static final int tv_hour_units = 2131364714;

    public static final int tv_icon = 2131364715;

    public static final int tv_identifier = 2131364716;

    public static final int tv_include_postage = 2131364717;

    /**
     * tv_info (2131364718), tv_info1 (2131364719) and tv_info2 (2131364720) come before tv_info_1
     * (2131364721), because digits sort before '_'. tv_info1 and tv_info_1 are different constants
     * two apart.
     */
    public static final int tv_info = 2131364718;

    public static final int tv_info1 = 2131364719;

    public static final int tv_info2 = 2131364720;

    public static final int tv_info_1 = 2131364721;

    public static final int tv_info_2 = 2131364722;

    public static final int tv_info_3 = 2131364723;

    public static final int tv_info_count = 2131364724;

    public static final int tv_info_label = 2131364725;

    public static final int tv_info_name = 2131364726;

    public static final int tv_info_price = 2131364727;

    public static final int tv_integral = 2131364728;

    public static final int tv_integral_after = 2131364729;

    public static final int tv_integral_front = 2131364730;

    public static final int tv_integral_num = 2131364731;

    public static final int tv_integral_overdue = 2131364732;

    public static final int tv_integral_rule = 2131364733;

    public static final int tv_integral_status = 2131364734;

    /**
     * tv_intrgral_num (2131364735) follows tv_integral_status (2131364734) because "inte" sorts
     * before "intr". Its value is unrelated to tv_integral_num (2131364731).
     */
    public static final int tv_intrgral_num = 2131364735;

    public static final int tv_invoice = 2131364736;

    public static final int tv_involved_auction = 2131364737;

    public static final int tv_item_name = 2131364738;

    /**
     * tv_join (2131364739) is the top of this block. The next value, 2131364740, belongs to
     * tv_label, which is declared in an earlier block.
     */
    public static final int tv_join = 2131364739;

    /**
     * This block of 25 values rises from 2131361920 to 2131364044 in name order, but the steps are
     * uneven. From back_btn to btn_choose_debug_location the step is 91. Every value here lies
     * below select_num_100_tv (2131364085), so none collides with the main range.
     */
    public static final int back_btn = 2131361920;
    public static final int btn_choose_debug_location = 2131362011;
    public static final int btn_clean_http_catch = 2131362012;
    /**
     * btn_clear_debug_location (2131362014) is two above btn_clean_http_catch (2131362012), not
     * one. Unlike the main range, this block is not consecutive, and its values cannot be derived
     * from their neighbours.
     */
    public static final int btn_clear_debug_location = 2131362014;
    public static final int btn_copy_push_token = 2131362018;
    public static final int btn_copy_user_id = 2131362019;
    public static final int btn_location = 2131362025;
    public static final int channel_item = 2131362085;
    /**
     * layout_debug_modify_server (2131363082) jumps 997 above channel_item (2131362085). The
     * block's gaps vary widely, from 1 to 997.
     */
    public static final int layout_debug_modify_server = 2131363082;
    public static final int ll_umeng_push = 2131363291;
    public static final int ll_user_id = 2131363294;
    public static final int open_webview_bt = 2131363506;
    public static final int point_jump_store = 2131363634;
    public static final int point_leak_tips = 2131363635;
    /**
     * rb_share_preview, rb_share_release and rb_share_test hold three consecutive values,
     * 2131363716 to 2131363718.
     */
    public static final int rb_share_preview = 2131363716;
    public static final int rb_share_release = 2131363717;
    public static final int rb_share_test = 2131363718;
    /**
     * rg_location (2131363784) and rg_share_choice (2131363786) are two apart.
     */
    public static final int rg_location = 2131363784;
    public static final int rg_share_choice = 2131363786;
    /**
     * The six sc_ fields are consecutive, from 2131364039 to 2131364044. sc_location_debug, the
     * highest in this block, is 41 below the start of the main range.
     */
    public static final int sc_h5_safe = 2131364039;
    public static final int sc_hot_fix_debug = 2131364040;
    public static final int sc_http_not_use_catch = 2131364041;
    public static final int sc_https = 2131364042;
    public static final int sc_local_hot_fix_debug = 2131364043;
    public static final int sc_location_debug = 2131364044;
    /**
     * This block resumes the main range at 2131364972, one above tv_search_hint. It climbs by one
     * per line up to tv_wx_label at 2131365116, which is 145 values.
     */
    public static final int tv_sec = 2131364972;
    public static final int tv_sec_num = 2131364973;
    public static final int tv_sec_text = 2131364974;
    /**
     * tv_sec, tv_sec_num and tv_sec_text (2131364972 to 2131364974) come before tv_seckill
     * (2131364975), which comes before tv_second (2131364976). The order is "sec_", then "seck",
     * then "seco".
     */
    public static final int tv_seckill = 2131364975;
    public static final int tv_second = 2131364976;
    public static final int tv_second_adter = 2131364977;
    public static final int tv_second_btn = 2131364978;
    public static final int tv_second_colon = 2131364979;
    public static final int tv_second_date_time = 2131364980;
    public static final int tv_second_get_shot = 2131364981;
    public static final int tv_second_price = 2131364982;
    public static final int tv_second_user_name = 2131364983;
    public static final int tv_see_other = 2131364984;
    public static final int tv_see_others = 2131364985;
    public static final int tv_select_city = 2131364986;
    public static final int tv_select_store = 2131364987;
    public static final int tv_sell_out = 2131364988;
    public static final int tv_send_code = 2131364989;
    public static final int tv_separate_price = 2131364990;
    public static final int tv_shop = 2131364991;
    public static final int tv_shop_collect = 2131364992;
    public static final int tv_shop_notice = 2131364993;
    public static final int tv_shop_now = 2131364994;
    public static final int tv_shopping_cart_num = 2131364995;
    public static final int tv_shot_contiue = 2131364996;
    public static final int tv_shot_success_desc = 2131364997;
    public static final int tv_shot_title = 2131364998;
    public static final int tv_single_name = 2131364999;
    /**
     * tv_single_price is 2131365000. Crossing a round decimal number has no special meaning here,
     * since values just count up one per field.
     */
    public static final int tv_single_price = 2131365000;
    public static final int tv_skip = 2131365001;
    public static final int tv_sku_notice = 2131365002;
    public static final int tv_sku_pop = 2131365003;
    public static final int tv_spec_item_name = 2131365004;
    public static final int tv_spec_limit = 2131365005;
    public static final int tv_spec_name = 2131365006;
    public static final int tv_spec_num = 2131365007;
    public static final int tv_spec_selected = 2131365008;
    public static final int tv_spec_stock = 2131365009;
    public static final int tv_spec_stock_num = 2131365010;
    public static final int tv_spec_title = 2131365011;
    public static final int tv_standard = 2131365012;
    public static final int tv_status = 2131365013;
    public static final int tv_store_distance = 2131365014;
    public static final int tv_store_name = 2131365015;
    public static final int tv_string_integral = 2131365016;
    public static final int tv_string_price = 2131365017;
    public static final int tv_student_open_tips = 2131365018;
    /**
     * tv_subTitle (2131365019), tv_sub_title (2131365024) and tv_subtitle (2131365026) are
     * separate constants that differ only in case and underscores. This repeats the subTitle,
     * sub_title and subtitle split seen earlier.
     */
    public static final int tv_subTitle = 2131365019;
    public static final int tv_sub_discount = 2131365020;
    public static final int tv_sub_name = 2131365021;
    public static final int tv_sub_point = 2131365022;
    public static final int tv_sub_promotion = 2131365023;
    public static final int tv_sub_title = 2131365024;
    public static final int tv_submit = 2131365025;
    public static final int tv_subtitle = 2131365026;
    public static final int tv_subtitle_item_1 = 2131365027;
    public static final int tv_subtitle_item_2 = 2131365028;
    public static final int tv_subtitle_item_3 = 2131365029;
    public static final int tv_subtotal = 2131365030;
    public static final int tv_subtotal_price = 2131365031;
    public static final int tv_subtotal_title = 2131365032;
    public static final int tv_summary = 2131365033;
    public static final int tv_symbol = 2131365034;
    public static final int tv_symbol_en = 2131365035;
    public static final int tv_tab = 2131365036;
    public static final int tv_tab_text = 2131365037;
    public static final int tv_tab_tip = 2131365038;
    /**
     * tv_table_num (2131365039) and table_num (2131364310) are unrelated values 729 apart, despite
     * the shared suffix.
     */
    public static final int tv_table_num = 2131365039;
    public static final int tv_tag = 2131365040;
    public static final int tv_tag_bo_go = 2131365041;
    public static final int tv_tag_right_name = 2131365042;
    public static final int tv_tag_right_type = 2131365043;
    public static final int tv_term = 2131365044;
    public static final int tv_term_bold = 2131365045;
    public static final int tv_text = 2131365046;
    public static final int tv_text_day = 2131365047;
    public static final int tv_theme_list_see_more = 2131365048;
    public static final int tv_third_btn = 2131365049;
    public static final int tv_third_date_time = 2131365050;
    public static final int tv_third_get_shot = 2131365051;
    public static final int tv_third_price = 2131365052;
    public static final int tv_third_user_name = 2131365053;
    public static final int tv_three_num = 2131365054;
    public static final int tv_time = 2131365055;
    public static final int tv_time_type = 2131365056;
    public static final int tv_tip = 2131365057;
    public static final int tv_tip_arrow = 2131365058;
    public static final int tv_tip_message = 2131365059;
    public static final int tv_tip_number = 2131365060;
    public static final int tv_tips = 2131365061;
    /**
     * tv_title (2131365062) is followed by tv_title1, tv_title2, tv_title3 and tv_title5 at
     * 2131365063 to 2131365066. The names go from 3 to 5 while the values step by one.
     */
    public static final int tv_title = 2131365062;
    public static final int tv_title1 = 2131365063;
    public static final int tv_title2 = 2131365064;
    public static final int tv_title3 = 2131365065;
    public static final int tv_title5 = 2131365066;
    public static final int tv_title_big = 2131365067;
    public static final int tv_title_error = 2131365068;
    public static final int tv_title_item_1 = 2131365069;
    public static final int tv_title_item_2 = 2131365070;
    public static final int tv_title_item_3 = 2131365071;
    public static final int tv_title_item_more = 2131365072;
    public static final int tv_title_price = 2131365073;
    public static final int tv_title_two = 2131365074;
    public static final int tv_to_cart_by_card = 2131365075;
    public static final int tv_to_customize = 2131365076;
    public static final int tv_to_pay = 2131365077;
    public static final int tv_toast = 2131365078;
    public static final int tv_top_bar_detail_title = 2131365079;
    public static final int tv_top_title = 2131365080;
    /**
     * The tv_total fields take 2131365081 to 2131365086, from tv_total to tv_total_price_after, in
     * character order of their suffixes.
     */
    public static final int tv_total = 2131365081;
    public static final int tv_total_coupons = 2131365082;
    public static final int tv_total_num = 2131365083;
    public static final int tv_total_point = 2131365084;
    public static final int tv_total_price = 2131365085;
    public static final int tv_total_price_after = 2131365086;
    public static final int tv_type_title = 2131365087;
    public static final int tv_un_login = 2131365088;
    public static final int tv_un_title = 2131365089;
    public static final int tv_unfold = 2131365090;
    public static final int tv_unit = 2131365091;
    public static final int tv_unit_point = 2131365092;
    public static final int tv_unit_price = 2131365093;
    public static final int tv_unpaid = 2131365094;
    public static final int tv_unusable_reason = 2131365095;
    public static final int tv_upgrade = 2131365096;
    public static final int tv_upgrade_decimal_price = 2131365097;
    public static final int tv_upgrade_int_price = 2131365098;
    public static final int tv_url = 2131365099;
    public static final int tv_use = 2131365100;
    public static final int tv_use_period = 2131365101;
    public static final int tv_user_btn = 2131365102;
    public static final int tv_user_id = 2131365103;
    public static final int tv_user_name = 2131365104;
    public static final int tv_user_point = 2131365105;
    public static final int tv_user_save = 2131365106;
    /**
     * tv_v_mall_goods_illustration_desc (2131365107) comes after every tv_u name, ending with
     * tv_user_save at 2131365106, because 'v' sorts after 'u'.
     */
    public static final int tv_v_mall_goods_illustration_desc = 2131365107;
    public static final int tv_verify_hint = 2131365108;
    public static final int tv_video_player_current_time = 2131365109;
    public static final int tv_video_player_top_title = 2131365110;
    public static final int tv_video_player_total_time = 2131365111;
    public static final int tv_view_history = 2131365112;
    public static final int tv_view_order = 2131365113;
    public static final int tv_warm_up = 2131365114;
    public static final int tv_welcome = 2131365115;
    public static final int tv_wx_label = 2131365116;
    /**
     * two_coupon_view (2131365117) continues the range directly from tv_wx_label (2131365116).
     * "tv" sorts before "tw", so every tv_ name precedes every two name.
     */
    public static final int two_coupon_view = 2131365117;
    public static final int two_floor_layout = 2131365118;
    public static final int two_header = 2131365119;
    public static final int two_pic_coupon_layout = 2131365120;
    public static final int type_image = 2131365121;
    public static final int ucrop = 2131365122;
    public static final int ucrop_frame = 2131365123;
    public static final int ucrop_photobox = 2131365124;
    public static final int uiv_info = 2131365125;
    public static final int unbinding_text = 2131365126;
    public static final int unchecked = 2131365127;
    public static final int uniform = 2131365128;
    public static final int unlabeled = 2131365129;
    public static final int unregister_reason = 2131365130;
    public static final int up = 2131365131;
    /**
     * The fifteen upgrade_ fields run from 2131365132 to 2131365146. upgrade_combo_content_layout
     * through upgrade_combo_top_line sit together at 2131365135 to 2131365138.
     */
    public static final int upgrade_arrow_ic = 2131365132;
    public static final int upgrade_banner_image = 2131365133;
    public static final int upgrade_bottom_line = 2131365134;
    public static final int upgrade_combo_content_layout = 2131365135;
    public static final int upgrade_combo_name_tv = 2131365136;
    public static final int upgrade_combo_stub = 2131365137;
    public static final int upgrade_combo_top_line = 2131365138;
    public static final int upgrade_fee_tv = 2131365139;
    public static final int upgrade_text_tv = 2131365140;
    public static final int upgrade_tip_blank = 2131365141;
    public static final int upgrade_tip_layout = 2131365142;
    public static final int upgrade_tip_line_end = 2131365143;
    public static final int upgrade_tip_line_start = 2131365144;
    public static final int upgrade_tip_tv = 2131365145;
    public static final int upgrade_view = 2131365146;
    /**
     * use (2131365147) and useLogo (2131365148) come before use_btn (2131365149), following the
     * same bare, then capital, then underscore order as time, timeTv and times_sign.
     */
    public static final int use = 2131365147;
    public static final int useLogo = 2131365148;
    public static final int use_btn = 2131365149;
    public static final int use_count = 2131365150;
    public static final int use_detail_layout = 2131365151;
    public static final int use_instruction = 2131365152;
    public static final int use_instructions = 2131365153;
    public static final int use_period = 2131365154;
    public static final int use_text = 2131365155;
    public static final int user_coupon_content = 2131365156;
    public static final int user_layout = 2131365157;
    /**
     * v_0 to v_5 take 2131365158 to 2131365163. The ve_0 to ve_5 fields below take 2131365180 to
     * 2131365185, with the other v_ names and valid_time between them.
     */
    public static final int v_0 = 2131365158;
    public static final int v_1 = 2131365159;
    public static final int v_2 = 2131365160;
    public static final int v_3 = 2131365161;
    public static final int v_4 = 2131365162;
    public static final int v_5 = 2131365163;
    public static final int v_bg = 2131365164;
    public static final int v_coupon_bottom = 2131365165;
    public static final int v_dash = 2131365166;
    public static final int v_dialog = 2131365167;
    public static final int v_divider = 2131365168;
    public static final int v_divider_1 = 2131365169;
    public static final int v_divider_2 = 2131365170;
    public static final int v_empty = 2131365171;
    public static final int v_left = 2131365172;
    public static final int v_line = 2131365173;
    public static final int v_map_mask = 2131365174;
    /**
     * v_mask (2131365175) and view_mask (2131365267) are two separate constants 92 apart.
     */
    public static final int v_mask = 2131365175;
    public static final int v_right = 2131365176;
    public static final int v_test = 2131365177;
    public static final int v_top_bar_bg = 2131365178;
    public static final int valid_time = 2131365179;
    public static final int ve_0 = 2131365180;
    public static final int ve_1 = 2131365181;
    public static final int ve_2 = 2131365182;
    public static final int ve_3 = 2131365183;
    public static final int ve_4 = 2131365184;
    public static final int ve_5 = 2131365185;
    public static final int verify_btn = 2131365186;
    public static final int verify_code = 2131365187;
    public static final int verify_code_hint = 2131365188;
    public static final int verify_divider = 2131365189;
    public static final int verify_text = 2131365190;
    public static final int verify_title = 2131365191;
    public static final int version = 2131365192;
    public static final int vertical = 2131365193;
    public static final int video = 2131365194;
    public static final int video_bg_img = 2131365195;
    public static final int video_desc = 2131365196;
    public static final int video_view = 2131365197;
    /**
     * viewPasswordSafeDescTv (2131365198) comes before view_8_floor (2131365199) because 'P' (80)
     * sorts before '_' (95). In view_8_floor the digit 8 sorts before every letter that follows
     * "view_".
     */
    public static final int viewPasswordSafeDescTv = 2131365198;
    public static final int view_8_floor = 2131365199;
    public static final int view_above_recommend_first = 2131365200;
    public static final int view_above_recommend_second = 2131365201;
    public static final int view_above_recommend_third = 2131365202;
    public static final int view_activ_line_right = 2131365203;
    public static final int view_add_call_times = 2131365204;
    public static final int view_alpha_bg = 2131365205;
    public static final int view_amount = 2131365206;
    public static final int view_association_bg = 2131365207;
    public static final int view_banner = 2131365208;
    public static final int view_bg = 2131365209;
    public static final int view_bogo_line_below_item = 2131365210;
    public static final int view_bottom_bg = 2131365211;
    public static final int view_bottom_point = 2131365212;
    public static final int view_btn = 2131365213;
    public static final int view_btn_left = 2131365214;
    public static final int view_btn_right = 2131365215;
    public static final int view_cart_discount_title = 2131365216;
    public static final int view_center_point = 2131365217;
    public static final int view_change_bg = 2131365218;
    public static final int view_circle = 2131365219;
    public static final int view_circle_select = 2131365220;
    public static final int view_co_branded_line = 2131365221;
    public static final int view_dash_line_right = 2131365222;
    public static final int view_deposit_dash_line = 2131365223;
    public static final int view_deposit_line = 2131365224;
    public static final int view_detail_bg = 2131365225;
    public static final int view_dialog_bg = 2131365226;
    public static final int view_divide_line = 2131365227;
    public static final int view_divide_line2 = 2131365228;
    public static final int view_divide_line3 = 2131365229;
    /**
     * view_divider (2131365230) and view_divier (2131365231) are spelled differently and hold
     * adjacent but distinct values. Each caller gets the number of the exact spelling it uses.
     */
    public static final int view_divider = 2131365230;
    public static final int view_divier = 2131365231;
    public static final int view_dotted_line = 2131365232;
    public static final int view_dynamic_combo_anim = 2131365233;
    public static final int view_enable_do_not_give_away = 2131365234;
    public static final int view_enable_more = 2131365235;
    public static final int view_enable_only = 2131365236;
    public static final int view_fifth_floor = 2131365237;
    public static final int view_fifth_floor_left = 2131365238;
    public static final int view_fifth_floor_middle = 2131365239;
    public static final int view_fifth_floor_right = 2131365240;
    public static final int view_first_floor = 2131365241;
    public static final int view_five = 2131365242;
    public static final int view_flag = 2131365243;
    public static final int view_flag_right_point = 2131365244;
    public static final int view_four = 2131365245;
    public static final int view_fourth_floor = 2131365246;
    public static final int view_gray = 2131365247;
    public static final int view_group_dynamic_combo_anim = 2131365248;
    public static final int view_image_holder = 2131365249;
    public static final int view_image_shadow_holder = 2131365250;
    public static final int view_in = 2131365251;
    public static final int view_item_line = 2131365252;
    public static final int view_item_root = 2131365253;
    public static final int view_left_circle = 2131365254;
    public static final int view_line = 2131365255;
    public static final int view_line_below_address = 2131365256;
    public static final int view_line_below_item = 2131365257;
    public static final int view_line_in_btn = 2131365258;
    public static final int view_line_in_customized = 2131365259;
    public static final int view_line_in_detail = 2131365260;
    public static final int view_line_in_set_meal = 2131365261;
    public static final int view_line_in_single_detail = 2131365262;
    public static final int view_line_in_title = 2131365263;
    public static final int view_line_price = 2131365264;
    public static final int view_linear = 2131365265;
    public static final int view_maile_chicken_hero = 2131365266;
    public static final int view_mask = 2131365267;
    public static final int view_mds_term_layout = 2131365268;
    public static final int view_more = 2131365269;
    public static final int view_more_layout = 2131365270;
    public static final int view_more_text = 2131365271;
    public static final int view_move_bg = 2131365272;
    public static final int view_offset_helper = 2131365273;
    public static final int view_one = 2131365274;
    public static final int view_overlay = 2131365275;
    public static final int view_pager = 2131365276;
    public static final int view_party_tips = 2131365277;
    public static final int view_pdf_vp = 2131365278;
    public static final int view_plate_bottom = 2131365279;
    public static final int view_plate_mid = 2131365280;
    public static final int view_point_cartoon = 2131365281;
    public static final int view_point_left = 2131365282;
    public static final int view_point_right = 2131365283;
    public static final int view_price_right_point = 2131365284;
    public static final int view_product_bg = 2131365285;
    public static final int view_product_customized = 2131365286;
    public static final int view_product_line = 2131365287;
    public static final int view_reword_coupon = 2131365288;
    public static final int view_right_circle = 2131365289;
    public static final int view_root = 2131365290;
    public static final int view_root_empty_round = 2131365291;
    public static final int view_root_product = 2131365292;
    public static final int view_rotate_bg = 2131365293;
    public static final int view_rule = 2131365294;
    public static final int view_score_red = 2131365295;
    public static final int view_score_red_gradient = 2131365296;
    public static final int view_score_yellow = 2131365297;
    public static final int view_score_yellow_gradient = 2131365298;
    public static final int view_second_dotted_line = 2131365299;
    public static final int view_second_floor = 2131365300;
    public static final int view_second_icon = 2131365301;
    public static final int view_select_photo = 2131365302;
    public static final int view_seventh_floor = 2131365303;
    public static final int view_shadow = 2131365304;
    public static final int view_shop_car_bg = 2131365305;
    public static final int view_single_bg = 2131365306;
    public static final int view_sixth_floor = 2131365307;
    public static final int view_status = 2131365308;
    public static final int view_status_height = 2131365309;
    public static final int view_store_bottom_shadow = 2131365310;
    public static final int view_tab = 2131365311;
    public static final int view_tab_tip = 2131365312;
    public static final int view_tag_close = 2131365313;
    public static final int view_tag_icon = 2131365314;
    public static final int view_tag_instance_handle = 2131365315;
    public static final int view_tag_native_id = 2131365316;
    public static final int view_take_photo = 2131365317;
    public static final int view_team_person = 2131365318;
    public static final int view_third_floor = 2131365319;
    public static final int view_third_floor_left = 2131365320;
    public static final int view_third_floor_right = 2131365321;
    public static final int view_third_icon = 2131365322;
    public static final int view_three = 2131365323;
    public static final int view_three_bottom = 2131365324;
    public static final int view_three_left = 2131365325;
    public static final int view_three_right = 2131365326;
    public static final int view_tip = 2131365327;
    public static final int view_tips_icon = 2131365328;
    public static final int view_toolbar_bg = 2131365329;
    public static final int view_top = 2131365330;
    public static final int view_top_bg = 2131365331;
    public static final int view_top_bg_2 = 2131365332;
    public static final int view_top_shadow_bg = 2131365333;
    public static final int view_tree_lifecycle_owner = 2131365334;
    public static final int view_tree_saved_state_registry_owner = 2131365335;
    public static final int view_tree_view_model_store_owner = 2131365336;
    public static final int view_two = 2131365337;
    public static final int view_two_left = 2131365338;
    public static final int view_two_right = 2131365339;
    public static final int view_under_image = 2131365340;
    public static final int view_under_image_round = 2131365341;
    public static final int view_upgrade = 2131365342;
    public static final int view_vertical_line = 2131365343;
    /**
     * viewpager_container (2131365344) comes after every view_ name, ending with
     * view_vertical_line at 2131365343, because '_' sorts before 'p'.
     */
    public static final int viewpager_container = 2131365344;
    public static final int viewpager_content_view = 2131365345;
    public static final int visible = 2131365346;
    public static final int visible_removing_fragment_view_tag = 2131365347;
    public static final int vp_plate = 2131365348;
    public static final int vp_product_detail = 2131365349;
    public static final int wallet_bar_layout = 2131365350;
    public static final int wallet_btn = 2131365351;
    public static final int wallet_layout = 2131365352;
    public static final int web_bar_view = 2131365353;
    public static final int web_view = 2131365354;
    public static final int webshow_web_pb = 2131365355;
    /**
     * webshow_wv (2131365356) is followed in this list by wechat_icon (2131365358), a step of two.
     * The value between them belongs to webview_url_et, declared on the last line.
     */
    public static final int webshow_wv = 2131365356;
    public static final int wechat_icon = 2131365358;
    public static final int when_playing = 2131365359;
    public static final int wide = 2131365360;
    public static final int widget_calendar_root_layout = 2131365361;
    public static final int widget_image = 2131365362;
    public static final int widget_logo = 2131365363;
    public static final int window_close_view = 2131365364;
    public static final int withText = 2131365365;
    public static final int withinBounds = 2131365366;
    public static final int wrap = 2131365367;
    public static final int wrap_banner = 2131365368;
    public static final int wrap_content = 2131365369;
    public static final int wrapper_controls = 2131365370;
    public static final int wrapper_reset_rotate = 2131365371;
    public static final int wrapper_rotate_by_angle = 2131365372;
    public static final int wrapper_states = 2131365373;
    public static final int wv_big_img = 2131365374;
    public static final int wxPayCb = 2131365375;
    public static final int wxPayLayout = 2131365376;
    public static final int wxTv = 2131365377;
    public static final int yearMonthTv = 2131365378;
    public static final int zero_corner_chip = 2131365379;
    /**
     * zoom holds 2131365380, the highest value in the class. The distance to Integer.MAX_VALUE
     * (2147483647) is 16118267, so any sum that adds more than that to zoom wraps to a negative
     * int.
     */
    public static final int zoom = 2131365380;
    /**
     * Although it is written last, webview_url_et holds 2131365357, the value between webshow_wv
     * and wechat_icon. "webs" sorts before "webv", which sorts before "wech". Moving this line
     * elsewhere in the class would change nothing, because each value is set by its initializer
     * and not by its position.
     */
    public static final int webview_url_et = 2131365357;
}
