package com.ralnotra.gma.cn;

/**
 * Holds the integer IDs that layouts and code use to find views by id. Each value must match the
 * ID compiled into the app's resource table. If a constant drifts from that table, findViewById
 * returns null or the wrong view, and nothing fails at compile time. Values are meant to be
 * produced by the resource build, not edited by hand, so renaming or renumbering here alone breaks
 * lookups.
 */
public final class R$id {
    /**
     * Every constant is a compile-time constant, so javac inlines the number into each class that
     * reads it. Changing a value here has no effect on callers compiled earlier until they are
     * rebuilt. All values in this class share one high prefix, so they stay in the positive int
     * range and cannot collide with small hand-picked integers.
     */
    public static final int back_btn = 2131361920;
    /**
     * The debug-prefixed ids (location, server, push token, user id, hot fix, https and cache
     * switches) belong to the same table as the production views. Removing their layouts also
     * requires removing these fields, or code referencing them stops resolving at build time.
     */
    public static final int btn_choose_debug_location = 2131362011;
    public static final int btn_clean_http_catch = 2131362012;
    public static final int btn_clear_debug_location = 2131362014;
    public static final int btn_copy_push_token = 2131362018;
    public static final int btn_copy_user_id = 2131362019;
    public static final int btn_location = 2131362025;
    public static final int channel_item = 2131362085;
    /**
     * IDs follow the alphabetical order of their names and rise by one per entry. For example,
     * tv_second at 2131364976 is directly followed by tv_second_adter at 2131364977. A new name
     * therefore shifts the values of every id sorted after it on the next build. Nothing outside
     * the build should store these numbers, for example in saved state kept across app updates.
     */
    public static final int layout_debug_modify_server = 2131363082;
    public static final int ll_umeng_push = 2131363291;
    public static final int ll_user_id = 2131363294;
    public static final int open_webview_bt = 2131363506;
    public static final int point_jump_store = 2131363634;
    public static final int point_leak_tips = 2131363635;
    /**
     * The three share radio buttons sit under rg_share_choice. A RadioGroup reports its checked
     * child by these ids, so code that switches on the checked id must compare against these
     * constants, not against positions.
     */
    public static final int rb_share_preview = 2131363716;
    public static final int rb_share_release = 2131363717;
    public static final int rb_share_test = 2131363718;
    public static final int rg_location = 2131363784;
    public static final int rg_share_choice = 2131363786;
    public static final int sc_h5_safe = 2131364039;
    public static final int sc_hot_fix_debug = 2131364040;
    public static final int sc_http_not_use_catch = 2131364041;
    public static final int sc_https = 2131364042;
    public static final int sc_local_hot_fix_debug = 2131364043;
    public static final int sc_location_debug = 2131364044;
    public static final int switch_tracker_log = 2131364303;
    public static final int tv_push_token = 2131364907;
    public static final int tv_result = 2131364945;
    public static final int tv_sec = 2131364972;
    public static final int tv_sec_num = 2131364973;
    public static final int tv_sec_text = 2131364974;
    public static final int tv_seckill = 2131364975;
    public static final int tv_second = 2131364976;
    /**
     * Some names carry misspellings, such as adter, contiue and divier. The names must stay
     * exactly as the layout files spell them, because the field name is generated from the
     * android:id string. Correcting the spelling in only one place breaks the reference.
     */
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
    public static final int tv_title = 2131365062;
    /**
     * tv_title5 follows tv_title3 directly, with consecutive values. The numbers reflect only the
     * names that exist, not the digit in a name.
     */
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
    public static final int two_coupon_view = 2131365117;
    public static final int two_floor_layout = 2131365118;
    public static final int two_header = 2131365119;
    public static final int two_pic_coupon_layout = 2131365120;
    public static final int type_image = 2131365121;
    /**
     * The ucrop ids are referenced by name from that library's own layouts and code. Renaming them
     * in the app's resources would break the library's view lookups, even though nothing in the
     * app itself points at them.
     */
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
     * v_0 through v_5 and ve_0 through ve_5 hold consecutive values, 2131365158 to 2131365163 and
     * 2131365180 to 2131365185. Code that loops over such views should still look up each constant
     * by name. The build makes no promise that the values stay contiguous once other ids are added
     * between them alphabetically.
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
    /**
     * view_tag_instance_handle and view_tag_native_id are also used as keys for View.setTag(int,
     * Object) and getTag(int). Any int key passed to those methods must be a resource id like
     * these. An arbitrary number is rejected by the framework.
     */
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
    /**
     * These three ids are used as view tags for tree owners. They are set on a root view and read
     * back when code walks up the hierarchy. They are not attached to any layout element, so no
     * findViewById call is expected to return a view for them.
     */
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
    public static final int viewpager_container = 2131365344;
    public static final int viewpager_content_view = 2131365345;
    /**
     * Names like visible, vertical, wide, wrap and wrap_content appear here as ids even though
     * they read like attribute values. The resource build creates an id entry for each such name,
     * so they must not be treated as spare ids to reuse.
     */
    public static final int visible = 2131365346;
    /**
     * This value is a tag key on views of fragments being removed, not the id of a layout element.
     */
    public static final int visible_removing_fragment_view_tag = 2131365347;
    public static final int vp_plate = 2131365348;
    public static final int vp_product_detail = 2131365349;
    public static final int wallet_bar_layout = 2131365350;
    public static final int wallet_btn = 2131365351;
    public static final int wallet_layout = 2131365352;
    public static final int web_bar_view = 2131365353;
    public static final int web_view = 2131365354;
    public static final int webshow_web_pb = 2131365355;
    public static final int webshow_wv = 2131365356;
    /**
     * wechat_icon takes 2131365358, one above webshow_wv. That leaves 2131365357 for
     * webview_url_et, declared last.
     */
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
    /**
     * zero_corner_chip and zoom sit at the top of the sorted range, so a name that sorts after
     * them would take the next value, 2131365381. That only happens through the resource build,
     * which rewrites this whole class.
     */
    public static final int zero_corner_chip = 2131365379;
    public static final int zoom = 2131365380;
    /**
     * This field is declared out of alphabetical order, but its value 2131365357 still falls in
     * the slot between webshow_wv (2131365356) and wechat_icon (2131365358). Java does not care
     * about declaration order. What matters is that the number is unique in the class and matches
     * the resource table. Adding a field by hand at the end with a guessed value would not
     * register it in that table, so the lookup would fail.
     */
    public static final int webview_url_et = 2131365357;
}
