package com.ralnotra.gma.cn;

/**
 * Each constant is an Android view id in the packed 0xPPTTEEEE form: the top byte is the package
 * (0x7F for the app), the next byte is the resource type, and the low 16 bits are the entry index.
 * Because every field is a static final int with a constant initializer, callers copy the number
 * into their own code when they are compiled. If a value here is changed without recompiling those
 * callers, they will keep using the old number and look up the wrong view or none. Ids must stay
 * unique within this type, because findViewById and similar lookups match on the integer alone,
 * not on the name.
 */
public final class R$id {

    /**
     * Worked example: 2131364517 is 0x7F0A0AA5. That is package 0x7F, type 0x0A and entry 0x0AA5
     * (2725). Every other constant in this class has the same 0x7F0A prefix.
     */
    public static final int tv_balance = 2131364517;

    /**
     * Entry numbers follow the ascending order of the names, one apart. Adding a name in the
     * middle of the range would shift every later number by one.
     */
    public static final int tv_banner_key_btn = 2131364518;

    public static final int tv_banner_key_content = 2131364519;

    public static final int tv_banner_key_title = 2131364520;

    public static final int tv_begin = 2131364521;

    public static final int tv_bid_list_bottom = 2131364522;

    public static final int tv_bid_list_close = 2131364523;

    public static final int tv_bid_title = 2131364524;

    public static final int tv_bill = 2131364525;

    public static final int tv_blessing_gift_text = 2131364526;

    public static final int tv_blessing_label = 2131364527;

    public static final int tv_bottom = 2131364528;

    public static final int tv_bottom_error = 2131364529;

    public static final int tv_box = 2131364530;

    public static final int tv_box_btn = 2131364531;

    public static final int tv_box_renewal = 2131364532;

    public static final int tv_btn = 2131364533;

    /**
     * This run of ids starts lower than the tv_ block above it. The field order in this file does
     * not follow the numbers. The numbers follow name order, where "select_" sorts before "tv_",
     * so the file order cannot be used to guess an id.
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

    public static final int select_num_109_tv = 2131364094;

    /**
     * The numeric parts of these names are not consecutive; for example, 109 is followed by 200.
     * The ids still step by exactly one, because only name order decides the numbering.
     */
    public static final int select_num_200_tv = 2131364095;

    public static final int select_num_201_tv = 2131364096;

    public static final int select_num_202_tv = 2131364097;

    public static final int select_num_203_tv = 2131364098;

    public static final int select_num_204_tv = 2131364099;

    public static final int select_num_205_tv = 2131364100;

    public static final int select_num_206_tv = 2131364101;

    public static final int select_num_207_tv = 2131364102;

    public static final int select_num_208_tv = 2131364103;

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
     * select_num_308_tv is followed directly by select_num_400_tv, one id higher. No 309 name
     * exists, so no number is reserved for it.
     */
    public static final int select_num_308_tv = 2131364113;

    public static final int select_num_400_tv = 2131364114;

    public static final int select_num_401_tv = 2131364115;

    public static final int select_num_402_tv = 2131364116;

    public static final int select_num_403_tv = 2131364117;

    public static final int select_num_404_tv = 2131364118;

    public static final int select_num_405_tv = 2131364119;

    public static final int select_num_406_tv = 2131364120;

    /**
     * select_num_delete_ly comes right after the last select_num_4xx id. In name order "d" sorts
     * after the digits, which places it after every numbered entry.
     */
    public static final int select_num_delete_ly = 2131364121;

    /**
     * Names are compared character by character, not by numeric value. After the shared
     * "select_province_11", "110_tv" has '0' where "11_tv" has '_'. Since '0' sorts before '_',
     * 110 (2131364122) comes one below 11 (2131364123).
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

    public static final int select_province_19_tv = 2131364131;

    /**
     * The same rule orders "210" and "211" before "22", and later "310" before "31".
     */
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

    public static final int select_province_310_tv = 2131364142;

    public static final int select_province_31_tv = 2131364143;

    public static final int select_province_32_tv = 2131364144;

    public static final int select_province_33_tv = 2131364145;

    public static final int select_province_34_tv = 2131364146;

    public static final int select_province_35_tv = 2131364147;

    public static final int select_province_36_tv = 2131364148;

    public static final int select_province_37_tv = 2131364149;

    public static final int select_province_38_tv = 2131364150;

    /**
     * There is no select_province_40_tv or select_province_4x above 47. The ids run straight from
     * 39 to 41 to 47 with no gaps.
     */
    public static final int select_province_39_tv = 2131364151;

    public static final int select_province_41_tv = 2131364152;

    public static final int select_province_42_tv = 2131364153;

    public static final int select_province_43_tv = 2131364154;

    public static final int select_province_44_tv = 2131364155;

    public static final int select_province_45_tv = 2131364156;

    public static final int select_province_46_tv = 2131364157;

    public static final int select_province_47_tv = 2131364158;

    public static final int select_province_delete_ly = 2131364159;

    /**
     * selected (2131364160) follows select_province_delete_ly (2131364159). An underscore sorts
     * after the letter 'e' here only because the names differ at an earlier character ("select_"
     * versus "selecte").
     */
    public static final int selected = 2131364160;

    public static final int selector = 2131364161;

    public static final int sell_out_title = 2131364162;

    public static final int sensors_analytics_debug_mode_cancel = 2131364163;

    public static final int sensors_analytics_debug_mode_message = 2131364164;

    public static final int sensors_analytics_debug_mode_only = 2131364165;

    public static final int sensors_analytics_debug_mode_title = 2131364166;

    public static final int sensors_analytics_debug_mode_track = 2131364167;

    public static final int sensors_analytics_loading = 2131364168;

    public static final int sensors_analytics_pairing_code = 2131364169;

    public static final int sensors_analytics_rotate_layout = 2131364170;

    public static final int sensors_analytics_tag_view_activity = 2131364171;

    public static final int sensors_analytics_tag_view_exposure_key = 2131364172;

    public static final int sensors_analytics_tag_view_fragment_name = 2131364173;

    /**
     * This name differs from the one above only by a trailing "2". Both are distinct ids, so code
     * using one will not find a view tagged with the other.
     */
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
     * Ids with the sensorsdata_ prefix come after all ids with the sensors_ prefix, because '_'
     * sorts before 'd'.
     */
    public static final int sensorsdata_analytics_loading_image1 = 2131364185;

    public static final int sensorsdata_analytics_loading_image2 = 2131364186;

    public static final int sensorsdata_analytics_loading_image3 = 2131364187;

    public static final int sensorsdata_analytics_loading_image4 = 2131364188;

    public static final int service_btn = 2131364189;

    public static final int service_layout = 2131364190;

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
     * Names with capital letters, such as showCoupon, are ordered using their character codes, the
     * same as lowercase names. The "show" names are therefore sorted among themselves by the
     * letter after "show".
     */
    public static final int showCoupon = 2131364209;

    public static final int showCustom = 2131364210;

    public static final int showHome = 2131364211;

    public static final int showTitle = 2131364212;

    public static final int skin_card_view = 2131364213;

    public static final int skipCollapsed = 2131364214;

    public static final int skip_next_button = 2131364215;

    public static final int skip_previous_button = 2131364216;

    public static final int sl_bg = 2131364217;

    public static final int sl_dishes_info = 2131364218;

    public static final int sl_double_first = 2131364219;

    public static final int sl_double_second = 2131364220;

    public static final int sl_multi_first = 2131364221;

    public static final int sl_multi_second = 2131364222;

    public static final int sl_single = 2131364223;

    public static final int sl_view = 2131364224;

    public static final int slide = 2131364225;

    /**
     * smallLabel comes before sml_bid_record and smsRl. This holds because 'a' < 'l' < 's' at the
     * third character.
     */
    public static final int smallLabel = 2131364226;

    public static final int sml_bid_record = 2131364227;

    public static final int smsRl = 2131364228;

    public static final int snackbar_action = 2131364229;

    public static final int snackbar_text = 2131364230;

    public static final int snap = 2131364231;

    public static final int snapMargins = 2131364232;

    public static final int software = 2131364233;

    public static final int space = 2131364234;

    public static final int spacer = 2131364235;

    /**
     * special_effects_controller_view_tag ends with "tag", but it is an ordinary entry in this id
     * range. Its number says nothing about how it is used.
     */
    public static final int special_effects_controller_view_tag = 2131364236;

    public static final int spherical_view = 2131364237;

    public static final int spilt_line_view = 2131364238;

    public static final int splash = 2131364239;

    public static final int split = 2131364240;

    public static final int splitLine = 2131364241;

    public static final int split_action_bar = 2131364242;

    public static final int spread = 2131364243;

    public static final int spread_inside = 2131364244;

    public static final int src_atop = 2131364245;

    public static final int src_in = 2131364246;

    public static final int src_over = 2131364247;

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

    public static final int start = 2131364260;

    public static final int startInside = 2131364261;

    public static final int state_aspect_ratio = 2131364262;

    public static final int state_rotate = 2131364263;

    public static final int state_scale = 2131364264;

    public static final int status_bar_latest_event_content = 2131364265;

    public static final int status_layout = 2131364266;

    public static final int status_tips = 2131364267;

    public static final int status_tv = 2131364268;

    public static final int stick_header = 2131364269;

    public static final int storeIv = 2131364270;

    public static final int storeList = 2131364271;

    public static final int storeLocation = 2131364272;

    public static final int storeName = 2131364273;

    public static final int store_close_banner_view = 2131364274;

    public static final int store_container = 2131364275;

    public static final int store_delivery_time = 2131364276;

    public static final int store_layout = 2131364277;

    public static final int store_name = 2131364278;

    public static final int store_subtitle_divider = 2131364279;

    public static final int store_text = 2131364280;

    public static final int stretch = 2131364281;

    public static final int string = 2131364282;

    public static final int subTitle = 2131364283;

    public static final int subTitle_layout = 2131364284;

    public static final int sub_button = 2131364285;

    public static final int sub_image = 2131364286;

    public static final int sub_title = 2131364287;

    public static final int sub_title_icon = 2131364288;

    public static final int sub_title_layout = 2131364289;

    public static final int submenuarrow = 2131364290;

    public static final int submit = 2131364291;

    public static final int submit_area = 2131364292;

    public static final int subtitle = 2131364293;

    public static final int suggestion_view = 2131364294;

    public static final int surface_view = 2131364295;

    public static final int sv_bg = 2131364296;

    public static final int sv_info = 2131364297;

    public static final int sv_main = 2131364298;

    public static final int sv_root = 2131364299;

    public static final int sv_text = 2131364300;

    public static final int sv_text_two = 2131364301;

    public static final int switch_deposit = 2131364302;

    /**
     * switch_tracker_log has no value in this declaration. Its place in name order sits between
     * 2131364302 and 2131364304.
     */
    public static final int switch_tracker_log;

    /**
     * switch_type is two above switch_deposit, one more than its neighbours' usual step. The
     * number between them matches switch_tracker_log's place in name order.
     */
    public static final int switch_type = 2131364304;

    public static final int switch_view = 2131364305;

    public static final int tabMode = 2131364306;

    public static final int tab_layout = 2131364307;

    public static final int tab_layout_view = 2131364308;

    public static final int tablayout_user = 2131364309;

    public static final int table_num = 2131364310;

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
     * text (2131364356) and text2 are separate ids. Names built on "text" with capital letters,
     * such as textEnd and textPassword, follow them because '2' sorts before 'E'.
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
     * Names starting with "text_" come after every "textX" name, because '_' sorts after all
     * letters and digits.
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

    /**
     * The textinput_ ids follow text_view_scale, because 'i' sorts after '_'.
     */
    public static final int textinput_counter = 2131364378;

    public static final int textinput_error = 2131364379;

    public static final int textinput_helper_text = 2131364380;

    public static final int textinput_placeholder = 2131364381;

    public static final int textinput_prefix_text = 2131364382;

    public static final int textinput_suffix_text = 2131364383;

    public static final int texture_view = 2131364384;

    public static final int tf_product_detail = 2131364385;

    public static final int theme_daypart_img = 2131364386;

    public static final int theme_daypart_lottie = 2131364387;

    public static final int theme_logo = 2131364388;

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

    public static final int tipsIv = 2131364400;

    public static final int tipsTv = 2131364401;

    public static final int tips_layout = 2131364402;

    /**
     * title, title1, title2 and title3 are four distinct, consecutive ids (2131364403 to
     * 2131364406). They are not one view with an index.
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

    public static final int toRechargeTv = 2131364418;

    public static final int tool_bar = 2131364419;

    public static final int toolbar = 2131364420;

    public static final int toolbar_title = 2131364421;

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
     * tv_0 to tv_5 are separate consecutive ids from 2131364472 to 2131364477. Adding 1 to tv_0
     * gives tv_1 only because of the current name set; code should not rely on that arithmetic.
     */
    public static final int tv_0 = 2131364472;

    public static final int tv_1 = 2131364473;

    public static final int tv_2 = 2131364474;

    public static final int tv_3 = 2131364475;

    public static final int tv_4 = 2131364476;

    public static final int tv_5 = 2131364477;

    /**
     * The double underscore makes tv__dialog_title sort before tv_activity, because '_' comes
     * before 'a'.
     */
    public static final int tv__dialog_title = 2131364478;

    public static final int tv__dialog_title1 = 2131364479;

    public static final int tv_activity = 2131364480;

    public static final int tv_activity_content = 2131364481;

    public static final int tv_activity_name = 2131364482;

    public static final int tv_activity_price = 2131364483;

    public static final int tv_activity_status = 2131364484;

    public static final int tv_ad = 2131364485;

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
     * tv_ass_Name contains a capital 'N'. It still sorts after tv_ar and before tv_ass_price,
     * because 'N' sorts before 'p'.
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
     * tv_back (2131364516) is exactly one below tv_balance (2131364517) at the top of this class.
     * The tv_ ids run without a break across the start and end of the file.
     */
    public static final int tv_back = 2131364516;
}
