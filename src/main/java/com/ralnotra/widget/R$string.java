/*
 * Gives each named string entry a fixed int value, as a flat table of public static final int
 * fields with no methods and no other state. Most fields take their value in the declaration, so
 * they are compile-time constants. Ten fields are declared blank and filled in by the static
 * initializer at the end of the class. Reading one of those ten from elsewhere first runs that
 * initializer and yields the value at run time. The values rise in the same order as the
 * alphabetically sorted names and no value repeats; some numbers between neighbours are skipped.
 */
package com.ralnotra.widget;

/**
 * Being final, the class cannot be subclassed, and it declares no instance members, so all use is
 * a static read such as R$string.cancel. A field that has an initializer is a constant variable.
 * Javac copies its number into every class that reads it, so changing a number here leaves callers
 * compiled earlier holding the old one until they are rebuilt. The blank fields set in the static
 * block are not copied this way.
 */
public final class R$string {
  /**
   * Opens the table with the lowest value in the class; every later field holds a larger number.
   * The group that starts here has five names taking the unbroken run 2131886080 to 2131886084.
   */
  public static final int __arcore_cancel = 2131886080;
  
  public static final int __arcore_continue = 2131886081;
  
  public static final int __arcore_install_app = 2131886082;
  
  public static final int __arcore_install_feature = 2131886083;
  
  public static final int __arcore_installing = 2131886084;
  
  /**
   * The group that starts here holds 27 names on the unbroken run 2131886085 to 2131886111, one
   * number per name. Since the run has no spare numbers, a name added inside it needs a value not
   * already used anywhere in this class, or two names would share one value.
   */
  public static final int abc_action_bar_home_description = 2131886085;
  
  public static final int abc_action_bar_up_description = 2131886086;
  
  public static final int abc_action_menu_overflow_description = 2131886087;
  
  public static final int abc_action_mode_done = 2131886088;
  
  public static final int abc_activity_chooser_view_see_all = 2131886089;
  
  public static final int abc_activitychooserview_choose_application = 2131886090;
  
  public static final int abc_capital_off = 2131886091;
  
  public static final int abc_capital_on = 2131886092;
  
  public static final int abc_menu_alt_shortcut_label = 2131886093;
  
  public static final int abc_menu_ctrl_shortcut_label = 2131886094;
  
  public static final int abc_menu_delete_shortcut_label = 2131886095;
  
  public static final int abc_menu_enter_shortcut_label = 2131886096;
  
  public static final int abc_menu_function_shortcut_label = 2131886097;
  
  public static final int abc_menu_meta_shortcut_label = 2131886098;
  
  public static final int abc_menu_shift_shortcut_label = 2131886099;
  
  public static final int abc_menu_space_shortcut_label = 2131886100;
  
  public static final int abc_menu_sym_shortcut_label = 2131886101;
  
  public static final int abc_prepend_shortcut_label = 2131886102;
  
  public static final int abc_search_hint = 2131886103;
  
  public static final int abc_searchview_description_clear = 2131886104;
  
  public static final int abc_searchview_description_query = 2131886105;
  
  public static final int abc_searchview_description_search = 2131886106;
  
  public static final int abc_searchview_description_submit = 2131886107;
  
  public static final int abc_searchview_description_voice = 2131886108;
  
  public static final int abc_shareactionprovider_share_with = 2131886109;
  
  public static final int abc_shareactionprovider_share_with_application = 2131886110;
  
  public static final int abc_toolbar_collapse_description = 2131886111;
  
  /**
   * The run continues without a break from the previous group: agree is 2131886112 and the next
   * three names take 113, 114 and 115. After already_copy, the next declared value is 2131886123,
   * so the seven numbers 116 to 122 belong to no field here.
   */
  public static final int agree = 2131886112;
  
  public static final int alert_description = 2131886113;
  
  public static final int all_right = 2131886114;
  
  public static final int already_copy = 2131886115;
  
  /**
   * Resumes after the skip of seven numbers. app_display_name, app_name and app_name_test then
   * take 2131886123, 2131886124 and 2131886125.
   */
  public static final int app_display_name = 2131886123;
  
  public static final int app_name = 2131886124;
  
  public static final int app_name_test = 2131886125;
  
  /**
   * Jumps from 2131886125 to 2131886159, so 33 numbers in between are unnamed here. The app_test_
   * names that follow run from 2131886159 to 2131886186 with one break: server_des_example is
   * 2131886175 and show_server_des is 2131886179, leaving 176 to 178 unused.
   */
  public static final int app_test_choose_server = 2131886159;
  
  public static final int app_test_dev_ack_server = 2131886160;
  
  public static final int app_test_dev_server = 2131886161;
  
  public static final int app_test_location_gaode = 2131886162;
  
  public static final int app_test_location_sdk = 2131886163;
  
  public static final int app_test_location_tencent = 2131886164;
  
  public static final int app_test_m_p_ali_server = 2131886165;
  
  public static final int app_test_m_p_server = 2131886166;
  
  public static final int app_test_other_server = 2131886167;
  
  public static final int app_test_pt_ack_server = 2131886168;
  
  public static final int app_test_pt_ali_server = 2131886169;
  
  public static final int app_test_pt_server = 2131886170;
  
  public static final int app_test_pt_tke_server = 2131886171;
  
  public static final int app_test_release_ali_server = 2131886172;
  
  public static final int app_test_release_server = 2131886173;
  
  public static final int app_test_server = 2131886174;
  
  public static final int app_test_server_des_example = 2131886175;
  
  public static final int app_test_show_server_des = 2131886179;
  
  public static final int app_test_sit_ali_server = 2131886180;
  
  public static final int app_test_sit_server = 2131886181;
  
  public static final int app_test_stage_server = 2131886182;
  
  public static final int app_test_wechat_mini = 2131886183;
  
  public static final int app_test_wechat_preview = 2131886184;
  
  public static final int app_test_wechat_release = 2131886185;
  
  public static final int app_test_wechat_test = 2131886186;
  
  /**
   * Picks up directly at 2131886187, one above the last app_test_ value. The run then stays
   * unbroken through check_signalStrengths at 2131886240, covering 54 names with no spare number.
   */
  public static final int appbar_scrolling_view_behavior = 2131886187;
  
  public static final int ar = 2131886188;
  
  public static final int ar_dialog_title = 2131886189;
  
  public static final int ar_hint = 2131886190;
  
  public static final int ar_init_error = 2131886191;
  
  public static final int ar_loading = 2131886192;
  
  /**
   * The two banner_ names take 2131886193 and 2131886194, keeping the same step of one as their
   * neighbours. Their alphabetical place between ar_loading and bottom_sheet_behavior matches
   * their numeric place.
   */
  public static final int banner_adapter_null_error = 2131886193;
  
  public static final int banner_adapter_use_error = 2131886194;
  
  public static final int bottom_sheet_behavior = 2131886195;
  
  public static final int browse_only = 2131886196;
  
  public static final int brvah_load_complete = 2131886197;
  
  public static final int brvah_load_end = 2131886198;
  
  public static final int brvah_load_failed = 2131886199;
  
  public static final int brvah_loading = 2131886200;
  
  public static final int button_description = 2131886201;
  
  public static final int calender_denied_tips = 2131886202;
  
  public static final int calender_dialog_desc = 2131886203;
  
  public static final int calender_dialog_title = 2131886204;
  
  public static final int camera_dialog_title = 2131886205;
  
  public static final int camera_err = 2131886206;
  
  public static final int cancel = 2131886207;
  
  /**
   * The catalyst_ group that starts here has 29 names on the unbroken run 2131886208 to
   * 2131886236. Its first value is one above cancel at 2131886207, and
   * character_counter_content_description follows at 2131886237.
   */
  public static final int catalyst_change_bundle_location = 2131886208;
  
  public static final int catalyst_copy_button = 2131886209;
  
  public static final int catalyst_debug = 2131886210;
  
  public static final int catalyst_debug_chrome = 2131886211;
  
  public static final int catalyst_debug_chrome_stop = 2131886212;
  
  public static final int catalyst_debug_connecting = 2131886213;
  
  public static final int catalyst_debug_error = 2131886214;
  
  public static final int catalyst_debug_open = 2131886215;
  
  public static final int catalyst_debug_stop = 2131886216;
  
  public static final int catalyst_devtools_open = 2131886217;
  
  public static final int catalyst_dismiss_button = 2131886218;
  
  public static final int catalyst_heap_capture = 2131886219;
  
  public static final int catalyst_hot_reloading = 2131886220;
  
  public static final int catalyst_hot_reloading_auto_disable = 2131886221;
  
  public static final int catalyst_hot_reloading_auto_enable = 2131886222;
  
  public static final int catalyst_hot_reloading_stop = 2131886223;
  
  public static final int catalyst_inspector = 2131886224;
  
  public static final int catalyst_loading_from_url = 2131886225;
  
  public static final int catalyst_open_flipper_error = 2131886226;
  
  public static final int catalyst_perf_monitor = 2131886227;
  
  public static final int catalyst_perf_monitor_stop = 2131886228;
  
  public static final int catalyst_reload = 2131886229;
  
  public static final int catalyst_reload_button = 2131886230;
  
  public static final int catalyst_reload_error = 2131886231;
  
  public static final int catalyst_report_button = 2131886232;
  
  public static final int catalyst_sample_profiler_disable = 2131886233;
  
  public static final int catalyst_sample_profiler_enable = 2131886234;
  
  public static final int catalyst_settings = 2131886235;
  
  public static final int catalyst_settings_title = 2131886236;
  
  public static final int character_counter_content_description = 2131886237;
  
  public static final int character_counter_overflowed_content_description = 2131886238;
  
  public static final int character_counter_pattern = 2131886239;
  
  public static final int check_signalStrengths = 2131886240;
  
  /**
   * Skips from check_signalStrengths at 2131886240 to 2131886248, leaving the seven numbers 241 to
   * 247 unnamed. chip_text, clear_text_end_icon_content_description and cmcc then take 248, 249
   * and 250.
   */
  public static final int chip_text = 2131886248;
  
  public static final int clear_text_end_icon_content_description = 2131886249;
  
  public static final int cmcc = 2131886250;
  
  /**
   * After cmcc at 2131886250 the next value is 2131886263, a gap of twelve unused numbers. The
   * ordering rule still holds across the gap.
   */
  public static final int combobox_description = 2131886263;
  
  /**
   * The common_ group that starts here holds 19 names on the unbroken run 2131886264 to
   * 2131886282. confirm follows immediately at 2131886283.
   */
  public static final int common_google_play_services_enable_button = 2131886264;
  
  public static final int common_google_play_services_enable_text = 2131886265;
  
  public static final int common_google_play_services_enable_title = 2131886266;
  
  public static final int common_google_play_services_install_button = 2131886267;
  
  public static final int common_google_play_services_install_text = 2131886268;
  
  public static final int common_google_play_services_install_title = 2131886269;
  
  public static final int common_google_play_services_notification_channel_name = 2131886270;
  
  public static final int common_google_play_services_notification_ticker = 2131886271;
  
  public static final int common_google_play_services_unknown_issue = 2131886272;
  
  public static final int common_google_play_services_unsupported_text = 2131886273;
  
  public static final int common_google_play_services_update_button = 2131886274;
  
  public static final int common_google_play_services_update_text = 2131886275;
  
  public static final int common_google_play_services_update_title = 2131886276;
  
  public static final int common_google_play_services_updating_text = 2131886277;
  
  public static final int common_google_play_services_wear_update_text = 2131886278;
  
  public static final int common_known = 2131886279;
  
  public static final int common_open_on_phone = 2131886280;
  
  public static final int common_signin_button_text = 2131886281;
  
  public static final int common_signin_button_text_long = 2131886282;
  
  public static final int confirm = 2131886283;
  
  /**
   * copy is 2131886295, eleven above confirm at 2131886283. From here to cucc at 2131886307 the
   * values step by one, covering the coupon_ and crop_image_ names.
   */
  public static final int copy = 2131886295;
  
  public static final int coupon_coupon = 2131886296;
  
  public static final int coupon_cu = 2131886297;
  
  public static final int crop_image_activity_no_permissions = 2131886298;
  
  public static final int crop_image_activity_title = 2131886299;
  
  public static final int crop_image_menu_crop = 2131886300;
  
  public static final int crop_image_menu_flip = 2131886301;
  
  public static final int crop_image_menu_flip_horizontally = 2131886302;
  
  public static final int crop_image_menu_flip_vertically = 2131886303;
  
  public static final int crop_image_menu_rotate_left = 2131886304;
  
  public static final int crop_image_menu_rotate_right = 2131886305;
  
  public static final int ctcc = 2131886306;
  
  public static final int cucc = 2131886307;
  
  /**
   * The debug_ names start at 2131886313, skipping 308 to 312 after cucc. default_user_name at
   * 2131886319 and dialog_cancel at 2131886326 leave a further gap of six.
   */
  public static final int debug_http_clean_catch = 2131886313;
  
  public static final int debug_http_clean_catch_already = 2131886314;
  
  public static final int debug_http_no_catch = 2131886315;
  
  public static final int debug_location = 2131886316;
  
  public static final int default_footer = 2131886317;
  
  public static final int default_media_controller_time = 2131886318;
  
  public static final int default_user_name = 2131886319;
  
  public static final int dialog_cancel = 2131886326;
  
  public static final int dialog_confirm = 2131886327;
  
  /**
   * disagree_and_quit jumps to 2131886343 from dialog_confirm at 2131886327, a gap of fifteen. It
   * is followed by three consecutive values up to enter_fullscreen_mode at 2131886346.
   */
  public static final int disagree_and_quit = 2131886343;
  
  public static final int disagree_and_see = 2131886344;
  
  public static final int end_netDiagnose = 2131886345;
  
  public static final int enter_fullscreen_mode = 2131886346;
  
  /**
   * error_icon_content_description is 2131886365, eighteen above the previous value.
   * exit_after_press_again then skips again to 2131886375.
   */
  public static final int error_icon_content_description = 2131886365;
  
  public static final int exit_after_press_again = 2131886375;
  
  public static final int exit_fullscreen_mode = 2131886376;
  
  /**
   * The exo_ group that starts here holds 32 names on the unbroken run 2131886377 to 2131886408.
   * It follows exit_fullscreen_mode at 2131886376 without a gap.
   */
  public static final int exo_controls_fastforward_description = 2131886377;
  
  public static final int exo_controls_fullscreen_description = 2131886378;
  
  public static final int exo_controls_next_description = 2131886379;
  
  public static final int exo_controls_pause_description = 2131886380;
  
  public static final int exo_controls_play_description = 2131886381;
  
  public static final int exo_controls_previous_description = 2131886382;
  
  public static final int exo_controls_repeat_all_description = 2131886383;
  
  public static final int exo_controls_repeat_off_description = 2131886384;
  
  public static final int exo_controls_repeat_one_description = 2131886385;
  
  public static final int exo_controls_rewind_description = 2131886386;
  
  public static final int exo_controls_shuffle_description = 2131886387;
  
  public static final int exo_controls_stop_description = 2131886388;
  
  public static final int exo_download_completed = 2131886389;
  
  public static final int exo_download_description = 2131886390;
  
  public static final int exo_download_downloading = 2131886391;
  
  public static final int exo_download_failed = 2131886392;
  
  public static final int exo_download_notification_channel_name = 2131886393;
  
  public static final int exo_download_removing = 2131886394;
  
  public static final int exo_item_list = 2131886395;
  
  public static final int exo_track_bitrate = 2131886396;
  
  public static final int exo_track_mono = 2131886397;
  
  public static final int exo_track_resolution = 2131886398;
  
  public static final int exo_track_selection_auto = 2131886399;
  
  public static final int exo_track_selection_none = 2131886400;
  
  public static final int exo_track_selection_title_audio = 2131886401;
  
  public static final int exo_track_selection_title_text = 2131886402;
  
  public static final int exo_track_selection_title_video = 2131886403;
  
  public static final int exo_track_stereo = 2131886404;
  
  public static final int exo_track_surround = 2131886405;
  
  public static final int exo_track_surround_5_point_1 = 2131886406;
  
  public static final int exo_track_surround_7_point_1 = 2131886407;
  
  public static final int exo_track_unknown = 2131886408;
  
  /**
   * The numbers from exposed_dropdown_menu_content_description at 2131886409 up to
   * file_chose_dialog_title at 2131886412 are consecutive. 2131886413 is then skipped before the
   * grant_permission_ names.
   */
  public static final int exposed_dropdown_menu_content_description = 2131886409;
  
  public static final int fab_transformation_scrim_behavior = 2131886410;
  
  public static final int fab_transformation_sheet_behavior = 2131886411;
  
  public static final int file_chose_dialog_title = 2131886412;
  
  /**
   * The grant_permission_ group has 13 names on 2131886414 to 2131886426. header_description and
   * hide_bottom_view_on_scroll_behavior continue with 427 and 428.
   */
  public static final int grant_permission_album = 2131886414;
  
  public static final int grant_permission_ar = 2131886415;
  
  public static final int grant_permission_audio = 2131886416;
  
  public static final int grant_permission_camera = 2131886417;
  
  public static final int grant_permission_file_and_camera = 2131886418;
  
  public static final int grant_permission_file_chose = 2131886419;
  
  public static final int grant_permission_location = 2131886420;
  
  public static final int grant_permission_phone_call = 2131886421;
  
  public static final int grant_permission_photo = 2131886422;
  
  public static final int grant_permission_read_contact = 2131886423;
  
  public static final int grant_permission_record_audio = 2131886424;
  
  public static final int grant_permission_scan = 2131886425;
  
  public static final int grant_permission_setting_location = 2131886426;
  
  public static final int header_description = 2131886427;
  
  public static final int hide_bottom_view_on_scroll_behavior = 2131886428;
  
  /**
   * Jumps by 55, from 2131886428 to 2131886483. Only home_download_finish and
   * home_download_without_wifi sit in this stretch before the next jump.
   */
  public static final int home_download_finish = 2131886483;
  
  public static final int home_download_without_wifi = 2131886484;
  
  /**
   * The home_update_ names take 2131886532 to 2131886534, 48 numbers past
   * home_download_without_wifi. hot_fix_local_switch is then 2131886548, skipping thirteen more.
   */
  public static final int home_update_info = 2131886532;
  
  public static final int home_update_percent = 2131886533;
  
  public static final int home_update_title = 2131886534;
  
  public static final int hot_fix_local_switch = 2131886548;
  
  public static final int https_h5_white = 2131886549;
  
  public static final int https_switch = 2131886550;
  
  public static final int i_see = 2131886551;
  
  public static final int icon_content_description = 2131886552;
  
  public static final int ijkplayer_dummy = 2131886553;
  
  public static final int image_description = 2131886554;
  
  public static final int imagebutton_description = 2131886555;
  
  /**
   * The two indicator_ names end a consecutive run at 2131886557. item_view_role_description then
   * resumes at 2131886567, nine numbers higher.
   */
  public static final int indicator_color_error = 2131886556;
  
  public static final int indicator_null_error = 2131886557;
  
  public static final int item_view_role_description = 2131886567;
  
  public static final int know = 2131886568;
  
  public static final int knowya = 2131886569;
  
  /**
   * The lib_ group that starts here is the largest unbroken run in the class: 89 names on
   * 2131886572 to 2131886660, one step per name. Its place after knowya at 2131886569 leaves 570
   * and 571 unnamed.
   */
  public static final int lib_apk_download_failed = 2131886572;
  
  public static final int lib_apk_downloading = 2131886573;
  
  public static final int lib_app_dev_server_dynamic = 2131886574;
  
  public static final int lib_app_online_server_dynamic = 2131886575;
  
  public static final int lib_app_pre_release_server_dynamic = 2131886576;
  
  public static final int lib_buy_number_limit = 2131886577;
  
  public static final int lib_buy_number_limit_title = 2131886578;
  
  public static final int lib_buy_price_limit_cancel = 2131886579;
  
  public static final int lib_buy_price_limit_confirm = 2131886580;
  
  public static final int lib_buy_price_limit_desc = 2131886581;
  
  public static final int lib_buy_price_limit_title = 2131886582;
  
  public static final int lib_choose_food = 2131886583;
  
  public static final int lib_close = 2131886584;
  
  /**
   * The two distance entries, suffixed _km and _m, are separate names with adjacent values
   * 2131886585 and 2131886586. The number alone does not tie them together.
   */
  public static final int lib_confirm_store_dialog_distance_km = 2131886585;
  
  public static final int lib_confirm_store_dialog_distance_m = 2131886586;
  
  /**
   * The five lib_countdown_ names hold 2131886587 to 2131886591 in alphabetical order, so day,
   * dot, hour, min and sec get rising values in that sequence.
   */
  public static final int lib_countdown_day = 2131886587;
  
  public static final int lib_countdown_dot = 2131886588;
  
  public static final int lib_countdown_hour = 2131886589;
  
  public static final int lib_countdown_min = 2131886590;
  
  public static final int lib_countdown_sec = 2131886591;
  
  public static final int lib_coupon_product_error = 2131886592;
  
  public static final int lib_coupon_product_tip = 2131886593;
  
  public static final int lib_coupon_use_times = 2131886594;
  
  public static final int lib_customer_service = 2131886595;
  
  public static final int lib_do_not_update = 2131886596;
  
  public static final int lib_error_reload = 2131886597;
  
  public static final int lib_fail_to_share = 2131886598;
  
  public static final int lib_network_failed = 2131886599;
  
  public static final int lib_open_camera_failed = 2131886600;
  
  public static final int lib_open_picker_failed = 2131886601;
  
  public static final int lib_order_addon_down_time = 2131886602;
  
  public static final int lib_order_mds_time_now_sub_title = 2131886603;
  
  public static final int lib_order_mds_time_now_title = 2131886604;
  
  public static final int lib_order_mds_time_reservation_sub_title = 2131886605;
  
  public static final int lib_order_mds_time_reservation_title = 2131886606;
  
  public static final int lib_order_mds_time_select = 2131886607;
  
  public static final int lib_order_pick_time_now_sub_title = 2131886608;
  
  public static final int lib_order_pick_time_now_title = 2131886609;
  
  public static final int lib_order_pick_time_reservation_sub_title = 2131886610;
  
  public static final int lib_order_pick_time_reservation_title = 2131886611;
  
  public static final int lib_order_pick_time_select = 2131886612;
  
  public static final int lib_order_store_not_support_reverse = 2131886613;
  
  public static final int lib_other_app_back = 2131886614;
  
  public static final int lib_packing_fee_dialog_subtotal = 2131886615;
  
  public static final int lib_packing_fee_dialog_title = 2131886616;
  
  public static final int lib_packing_fee_unit_price = 2131886617;
  
  public static final int lib_plus = 2131886618;
  
  public static final int lib_price = 2131886619;
  
  /**
   * lib_procuct_item_classifier sorts before lib_product_appointment by spelling and takes
   * 2131886620, one below it. Renaming it would move its sorted place, but its number would stay
   * as written.
   */
  public static final int lib_procuct_item_classifier = 2131886620;
  
  public static final int lib_product_appointment = 2131886621;
  
  public static final int lib_product_delivery_store_title = 2131886622;
  
  public static final int lib_product_limit_add_subtitle_one = 2131886623;
  
  public static final int lib_product_limit_add_subtitle_two = 2131886624;
  
  public static final int lib_product_limit_add_title = 2131886625;
  
  public static final int lib_product_recommend_store_confirm = 2131886626;
  
  public static final int lib_product_sellout = 2131886627;
  
  public static final int lib_replay = 2131886628;
  
  public static final int lib_select_age = 2131886629;
  
  public static final int lib_share_comment_error = 2131886630;
  
  public static final int lib_share_copy = 2131886631;
  
  public static final int lib_share_copy_success = 2131886632;
  
  public static final int lib_share_dialog_title = 2131886633;
  
  public static final int lib_share_file_error = 2131886634;
  
  public static final int lib_share_img = 2131886635;
  
  public static final int lib_share_no_save_permission = 2131886636;
  
  public static final int lib_share_not_installed = 2131886637;
  
  public static final int lib_share_notice = 2131886638;
  
  public static final int lib_share_poster_hint = 2131886639;
  
  public static final int lib_share_save = 2131886640;
  
  public static final int lib_share_save_failed = 2131886641;
  
  public static final int lib_share_save_success = 2131886642;
  
  public static final int lib_share_wechat = 2131886643;
  
  public static final int lib_share_wechat_name = 2131886644;
  
  public static final int lib_share_wemoment = 2131886645;
  
  public static final int lib_share_wework = 2131886646;
  
  public static final int lib_space = 2131886647;
  
  public static final int lib_tag_delivery = 2131886648;
  
  public static final int lib_tag_pick_up = 2131886649;
  
  public static final int lib_title_coupon = 2131886650;
  
  public static final int lib_title_dishes = 2131886651;
  
  public static final int lib_total_coupons = 2131886652;
  
  public static final int lib_update_now = 2131886653;
  
  public static final int lib_upload_failed = 2131886654;
  
  public static final int lib_use = 2131886655;
  
  public static final int lib_video_player_start_time = 2131886656;
  
  public static final int lib_wechat_share_currently = 2131886657;
  
  public static final int lib_wechat_share_scan_get = 2131886658;
  
  public static final int lib_word_discount = 2131886659;
  
  public static final int lib_yuan = 2131886660;
  
  /**
   * link_description at 2131886661 directly precedes loading, whose value 2131886662 is set only
   * in the static block.
   */
  public static final int link_description = 2131886661;
  
  /**
   * Blank final: its value, 2131886662, comes from the static initializer, so it is not a constant
   * variable. It cannot serve as a switch case label or as an annotation element value. A read
   * from another class triggers initialization of this class instead of using an inlined number.
   */
  public static final int loading;
  
  /**
   * loading_failed at 2131886663 keeps the order after loading's 2131886662. log_switch then skips
   * to 2131886667, leaving 664 to 666 unnamed.
   */
  public static final int loading_failed = 2131886663;
  
  public static final int log_switch = 2131886667;
  
  /**
   * The five main_page_ names take 2131886669 to 2131886673. mall_default_exception_message then
   * jumps to 2131886707, 34 numbers higher.
   */
  public static final int main_page_activity = 2131886669;
  
  public static final int main_page_home = 2131886670;
  
  public static final int main_page_my = 2131886671;
  
  public static final int main_page_order = 2131886672;
  
  public static final int main_page_reward = 2131886673;
  
  public static final int mall_default_exception_message = 2131886707;
  
  /**
   * Jumps from 2131886707 to 2131886820, a gap of 113 numbers. From here the map_,
   * material_slider_ and following privacy names run unbroken up to modify_header_save at
   * 2131886838.
   */
  public static final int map_baidu = 2131886820;
  
  public static final int map_gaode = 2131886821;
  
  public static final int map_google = 2131886822;
  
  public static final int map_no_install = 2131886823;
  
  public static final int map_tencent = 2131886824;
  
  public static final int material_slider_range_end = 2131886825;
  
  public static final int material_slider_range_start = 2131886826;
  
  public static final int mcdonalds_privacy = 2131886827;
  
  public static final int mcdonalds_privacy_first = 2131886828;
  
  public static final int mcdonalds_privacy_forth = 2131886829;
  
  public static final int mcdonalds_privacy_second = 2131886830;
  
  public static final int mcdonalds_privacy_third = 2131886831;
  
  public static final int mcdonalds_privacy_three = 2131886832;
  
  public static final int mcdonalds_privacy_tips = 2131886833;
  
  public static final int mcdonalds_tips = 2131886834;
  
  public static final int menu_description = 2131886835;
  
  public static final int menubar_description = 2131886836;
  
  public static final int menuitem_description = 2131886837;
  
  public static final int modify_header_save = 2131886838;
  
  /**
   * The mtrl_ group that starts here has 35 names on 2131886840 to 2131886874. It leaves
   * 2131886839 unnamed after modify_header_save.
   */
  public static final int mtrl_badge_numberless_content_description = 2131886840;
  
  public static final int mtrl_chip_close_icon_content_description = 2131886841;
  
  public static final int mtrl_exceed_max_badge_number_content_description = 2131886842;
  
  public static final int mtrl_exceed_max_badge_number_suffix = 2131886843;
  
  public static final int mtrl_picker_a11y_next_month = 2131886844;
  
  public static final int mtrl_picker_a11y_prev_month = 2131886845;
  
  public static final int mtrl_picker_announce_current_selection = 2131886846;
  
  public static final int mtrl_picker_cancel = 2131886847;
  
  public static final int mtrl_picker_confirm = 2131886848;
  
  public static final int mtrl_picker_date_header_selected = 2131886849;
  
  public static final int mtrl_picker_date_header_title = 2131886850;
  
  public static final int mtrl_picker_date_header_unselected = 2131886851;
  
  public static final int mtrl_picker_day_of_week_column_header = 2131886852;
  
  public static final int mtrl_picker_invalid_format = 2131886853;
  
  public static final int mtrl_picker_invalid_format_example = 2131886854;
  
  public static final int mtrl_picker_invalid_format_use = 2131886855;
  
  public static final int mtrl_picker_invalid_range = 2131886856;
  
  public static final int mtrl_picker_navigate_to_year_description = 2131886857;
  
  public static final int mtrl_picker_out_of_range = 2131886858;
  
  public static final int mtrl_picker_range_header_only_end_selected = 2131886859;
  
  public static final int mtrl_picker_range_header_only_start_selected = 2131886860;
  
  public static final int mtrl_picker_range_header_selected = 2131886861;
  
  public static final int mtrl_picker_range_header_title = 2131886862;
  
  public static final int mtrl_picker_range_header_unselected = 2131886863;
  
  public static final int mtrl_picker_save = 2131886864;
  
  public static final int mtrl_picker_text_input_date_hint = 2131886865;
  
  public static final int mtrl_picker_text_input_date_range_end_hint = 2131886866;
  
  public static final int mtrl_picker_text_input_date_range_start_hint = 2131886867;
  
  public static final int mtrl_picker_text_input_day_abbr = 2131886868;
  
  public static final int mtrl_picker_text_input_month_abbr = 2131886869;
  
  public static final int mtrl_picker_text_input_year_abbr = 2131886870;
  
  public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131886871;
  
  public static final int mtrl_picker_toggle_to_day_selection = 2131886872;
  
  public static final int mtrl_picker_toggle_to_text_input_mode = 2131886873;
  
  public static final int mtrl_picker_toggle_to_year_selection = 2131886874;
  
  /**
   * net_disabled_check at 2131886875 and not_now at 2131886877 bracket network_exception, whose
   * 2131886876 is filled in by the static block.
   */
  public static final int net_disabled_check = 2131886875;
  
  /**
   * Blank final like loading, assigned 2131886876 in the static initializer. It is resolved at run
   * time and cannot be used where Java needs a compile-time constant.
   */
  public static final int network_exception;
  
  public static final int not_now = 2131886877;
  
  /**
   * ok at 2131886884 skips six numbers after not_now. password_error then jumps to 2131887188, 304
   * higher, the largest gap in the table.
   */
  public static final int ok = 2131886884;
  
  public static final int password_error = 2131887188;
  
  public static final int password_place_holder = 2131887189;
  
  public static final int password_title = 2131887190;
  
  public static final int password_toggle_content_description = 2131887191;
  
  public static final int path_password_eye = 2131887192;
  
  public static final int path_password_eye_mask_strike_through = 2131887193;
  
  public static final int path_password_eye_mask_visible = 2131887194;
  
  public static final int path_password_strike_through = 2131887195;
  
  /**
   * The permission_ names start at 2131887244, 49 above path_password_strike_through at
   * 2131887195. The run then steps by one through privacy_protocal at 2131887256, except for a
   * single skip at 2131887252.
   */
  public static final int permission_allow = 2131887244;
  
  public static final int permission_dialog_location = 2131887245;
  
  public static final int permission_dialog_location_title = 2131887246;
  
  public static final int permission_location_background_detail = 2131887247;
  
  public static final int permission_location_background_title = 2131887248;
  
  public static final int permission_refuse = 2131887249;
  
  public static final int photo_dialog_title = 2131887250;
  
  public static final int pick_image_intent_chooser_title = 2131887251;
  
  public static final int please_qrcode_prompt = 2131887253;
  
  public static final int policy_update_tips = 2131887254;
  
  public static final int press_home = 2131887255;
  
  public static final int privacy_protocal = 2131887256;
  
  /**
   * product_share_touch is 2131887470, 214 past privacy_protocal. progressbar_description then
   * jumps again to 2131887504.
   */
  public static final int product_share_touch = 2131887470;
  
  public static final int progressbar_description = 2131887504;
  
  /**
   * The qr_ names take 2131887505 to 2131887511, and qrcode_context and radiogroup_description
   * continue the run to 2131887513.
   */
  public static final int qr_copy = 2131887505;
  
  public static final int qr_create_share_post = 2131887506;
  
  public static final int qr_err = 2131887507;
  
  public static final int qr_jump = 2131887508;
  
  public static final int qr_ok = 2131887509;
  
  public static final int qr_scan = 2131887510;
  
  public static final int qr_secure = 2131887511;
  
  public static final int qrcode_context = 2131887512;
  
  public static final int radiogroup_description = 2131887513;
  
  public static final int record_audio_dialog_title = 2131887535;
  
  public static final int resolve_local_dns = 2131887537;
  
  public static final int resolve_net_carrier = 2131887538;
  
  /**
   * The five rn_ names take 2131887555 to 2131887559, after resolve_net_carrier at 2131887538.
   * save_photo_fail resumes at 2131887561, skipping 560.
   */
  public static final int rn_crash = 2131887555;
  
  public static final int rn_debug_switch = 2131887556;
  
  public static final int rn_load_fail = 2131887557;
  
  public static final int rn_tab_description = 2131887558;
  
  public static final int rn_update_switch = 2131887559;
  
  public static final int save_photo_fail = 2131887561;
  
  public static final int save_photo_success = 2131887562;
  
  public static final int scrollbar_description = 2131887563;
  
  public static final int search_description = 2131887564;
  
  public static final int search_menu_title = 2131887565;
  
  public static final int select_picture_error = 2131887566;
  
  public static final int sensor_dialog_content = 2131887567;
  
  public static final int sensor_dialog_title = 2131887568;
  
  /**
   * The group that starts here holds 95 names on the unbroken run 2131887569 to 2131887663, each
   * one step above the name before. spinbutton_description then resumes at 2131887674, ten numbers
   * later.
   */
  public static final int sensors_analytics_ad_channel = 2131887569;
  
  public static final int sensors_analytics_ad_create_link_callback_missing = 2131887570;
  
  public static final int sensors_analytics_ad_create_link_channel_name_missing = 2131887571;
  
  public static final int sensors_analytics_ad_create_link_common_redirect_url_missing = 2131887572;
  
  public static final int sensors_analytics_ad_create_link_custom_url_error = 2131887573;
  
  public static final int sensors_analytics_ad_create_link_no_network = 2131887574;
  
  public static final int sensors_analytics_ad_create_link_response_data_error = 2131887575;
  
  public static final int sensors_analytics_ad_create_link_success = 2131887576;
  
  public static final int sensors_analytics_ad_create_link_template_id_missing = 2131887577;
  
  public static final int sensors_analytics_ad_create_link_token_missing = 2131887578;
  
  public static final int sensors_analytics_ad_dialog_activate = 2131887579;
  
  public static final int sensors_analytics_ad_dialog_cancel = 2131887580;
  
  public static final int sensors_analytics_ad_dialog_content = 2131887581;
  
  public static final int sensors_analytics_ad_dialog_ok = 2131887582;
  
  public static final int sensors_analytics_ad_dialog_starting = 2131887583;
  
  public static final int sensors_analytics_ad_dialog_title = 2131887584;
  
  public static final int sensors_analytics_ad_error_debug_fail_content = 2131887585;
  
  public static final int sensors_analytics_ad_error_debug_fail_title = 2131887586;
  
  public static final int sensors_analytics_ad_error_network = 2131887587;
  
  public static final int sensors_analytics_ad_error_project = 2131887588;
  
  public static final int sensors_analytics_ad_error_request = 2131887589;
  
  public static final int sensors_analytics_ad_error_retry = 2131887590;
  
  public static final int sensors_analytics_ad_error_url = 2131887591;
  
  public static final int sensors_analytics_ad_error_whitelist = 2131887592;
  
  public static final int sensors_analytics_ad_listener = 2131887593;
  
  public static final int sensors_analytics_ad_whitelist_platform_error = 2131887594;
  
  public static final int sensors_analytics_ad_whitelist_project_error = 2131887595;
  
  public static final int sensors_analytics_ad_whitelist_request_falied = 2131887596;
  
  public static final int sensors_analytics_ad_whitelist_request_success = 2131887597;
  
  public static final int sensors_analytics_common_cancel = 2131887598;
  
  public static final int sensors_analytics_common_continue = 2131887599;
  
  public static final int sensors_analytics_common_no = 2131887600;
  
  public static final int sensors_analytics_common_ok = 2131887601;
  
  public static final int sensors_analytics_common_title = 2131887602;
  
  public static final int sensors_analytics_debug_and_track = 2131887603;
  
  public static final int sensors_analytics_debug_name_default = 2131887604;
  
  public static final int sensors_analytics_debug_name_only = 2131887605;
  
  public static final int sensors_analytics_debug_name_track = 2131887606;
  
  public static final int sensors_analytics_debug_only = 2131887607;
  
  public static final int sensors_analytics_debug_tip_off = 2131887608;
  
  public static final int sensors_analytics_debug_tip_only = 2131887609;
  
  public static final int sensors_analytics_debug_tip_track = 2131887610;
  
  public static final int sensors_analytics_debug_view_title = 2131887611;
  
  public static final int sensors_analytics_encrypt_disable = 2131887612;
  
  public static final int sensors_analytics_encrypt_fail = 2131887613;
  
  public static final int sensors_analytics_encrypt_key_null = 2131887614;
  
  public static final int sensors_analytics_encrypt_pass = 2131887615;
  
  public static final int sensors_analytics_encrypt_sdk_fail = 2131887616;
  
  public static final int sensors_analytics_encrypt_verify_fail_type = 2131887617;
  
  public static final int sensors_analytics_encrypt_verify_fail_version = 2131887618;
  
  public static final int sensors_analytics_heatmap = 2131887619;
  
  public static final int sensors_analytics_heatmap_dialog_error = 2131887620;
  
  public static final int sensors_analytics_heatmap_mobile_name = 2131887621;
  
  public static final int sensors_analytics_heatmap_network_fail = 2131887622;
  
  public static final int sensors_analytics_heatmap_sdk_fail = 2131887623;
  
  public static final int sensors_analytics_heatmap_wifi_name = 2131887624;
  
  public static final int sensors_analytics_popwindow_fail = 2131887625;
  
  public static final int sensors_analytics_remote_config = 2131887626;
  
  public static final int sensors_analytics_remote_fail = 2131887627;
  
  public static final int sensors_analytics_remote_other_error = 2131887628;
  
  public static final int sensors_analytics_remote_succeed = 2131887629;
  
  public static final int sensors_analytics_remote_tip_error_appid = 2131887630;
  
  public static final int sensors_analytics_remote_tip_error_disable_network = 2131887631;
  
  public static final int sensors_analytics_remote_tip_error_disable_remote = 2131887632;
  
  public static final int sensors_analytics_remote_tip_error_network = 2131887633;
  
  public static final int sensors_analytics_remote_tip_error_os = 2131887634;
  
  public static final int sensors_analytics_remote_tip_error_project = 2131887635;
  
  public static final int sensors_analytics_remote_tip_error_qrcode = 2131887636;
  
  public static final int sensors_analytics_remote_version_error = 2131887637;
  
  public static final int sensors_analytics_remote_version_tip = 2131887638;
  
  public static final int sensors_analytics_visual = 2131887639;
  
  public static final int sensors_analytics_visual_appid_error = 2131887640;
  
  public static final int sensors_analytics_visual_cache_error = 2131887641;
  
  public static final int sensors_analytics_visual_cache_no_property_error = 2131887642;
  
  public static final int sensors_analytics_visual_code_loading = 2131887643;
  
  public static final int sensors_analytics_visual_code_title = 2131887644;
  
  public static final int sensors_analytics_visual_config_error = 2131887645;
  
  public static final int sensors_analytics_visual_dialog_error = 2131887646;
  
  public static final int sensors_analytics_visual_event_error = 2131887647;
  
  public static final int sensors_analytics_visual_getProperty_error = 2131887648;
  
  public static final int sensors_analytics_visual_heatmap_sdk_fail = 2131887649;
  
  public static final int sensors_analytics_visual_mobile_name = 2131887650;
  
  public static final int sensors_analytics_visual_network_fail = 2131887651;
  
  public static final int sensors_analytics_visual_other_error = 2131887652;
  
  public static final int sensors_analytics_visual_parseProperty_error = 2131887653;
  
  public static final int sensors_analytics_visual_property_error = 2131887654;
  
  public static final int sensors_analytics_visual_property_switch_error = 2131887655;
  
  public static final int sensors_analytics_visual_regex_error = 2131887656;
  
  public static final int sensors_analytics_visual_sa_flutter_error = 2131887657;
  
  public static final int sensors_analytics_visual_sa_h5 = 2131887658;
  
  public static final int sensors_analytics_visual_sa_h5_error = 2131887659;
  
  public static final int sensors_analytics_visual_sa_h5_error_link = 2131887660;
  
  public static final int sensors_analytics_visual_sdk_fail = 2131887661;
  
  public static final int sensors_analytics_visual_switch_error = 2131887662;
  
  public static final int sensors_analytics_visual_wifi_name = 2131887663;
  
  public static final int spinbutton_description = 2131887674;
  
  /**
   * The srl_ group has 17 names on 2131887675 to 2131887691. Within it the footer names precede
   * the header names alphabetically, and so carry the lower numbers.
   */
  public static final int srl_component_falsify = 2131887675;
  
  public static final int srl_content_empty = 2131887676;
  
  public static final int srl_footer_failed = 2131887677;
  
  public static final int srl_footer_finish = 2131887678;
  
  public static final int srl_footer_loading = 2131887679;
  
  public static final int srl_footer_nothing = 2131887680;
  
  public static final int srl_footer_pulling = 2131887681;
  
  public static final int srl_footer_refreshing = 2131887682;
  
  public static final int srl_footer_release = 2131887683;
  
  public static final int srl_header_failed = 2131887684;
  
  public static final int srl_header_finish = 2131887685;
  
  public static final int srl_header_loading = 2131887686;
  
  public static final int srl_header_pulling = 2131887687;
  
  public static final int srl_header_refreshing = 2131887688;
  
  public static final int srl_header_release = 2131887689;
  
  public static final int srl_header_secondary = 2131887690;
  
  public static final int srl_header_update = 2131887691;
  
  public static final int start_check_net = 2131887692;
  
  /**
   * The six state_ names take 2131887693 to 2131887698. They continue without a gap through
   * timer_description at 2131887703.
   */
  public static final int state_busy_description = 2131887693;
  
  public static final int state_collapsed_description = 2131887694;
  
  public static final int state_expanded_description = 2131887695;
  
  public static final int state_mixed_description = 2131887696;
  
  public static final int state_off_description = 2131887697;
  
  public static final int state_on_description = 2131887698;
  
  public static final int status_bar_notification_info_overflow = 2131887699;
  
  public static final int summary_description = 2131887700;
  
  public static final int tablist_description = 2131887701;
  
  public static final int time_format = 2131887702;
  
  public static final int timer_description = 2131887703;
  
  /**
   * toolbar_description at 2131887706 skips two numbers after timer_description. The ucrop_ names
   * that follow take 2131887741 to 2131887748.
   */
  public static final int toolbar_description = 2131887706;
  
  public static final int ucrop_crop = 2131887741;
  
  public static final int ucrop_error_input_data_is_absent = 2131887742;
  
  public static final int ucrop_label_edit_photo = 2131887743;
  
  public static final int ucrop_label_original = 2131887744;
  
  public static final int ucrop_menu_crop = 2131887745;
  
  public static final int ucrop_mutate_exception_hint = 2131887746;
  
  public static final int ucrop_rotate = 2131887747;
  
  public static final int ucrop_scale = 2131887748;
  
  public static final int upload_net_diagnose_data = 2131887752;
  
  /**
   * user_paste is 2131888030, 278 above upload_net_diagnose_data at 2131887752. user_protocal at
   * 2131888070 and warning at 2131888170 continue with further jumps of 40 and 100.
   */
  public static final int user_paste = 2131888030;
  
  public static final int user_protocal = 2131888070;
  
  public static final int warning = 2131888170;
  
  /**
   * The widget_ group has 21 names on the unbroken run 2131888181 to 2131888201. Eight of them are
   * blank finals set in the static block, and those values still fall in sorted order among their
   * neighbours.
   */
  public static final int widget_all_widget_skin = 2131888181;
  
  /**
   * These three blank finals get 2131888182, 2131888183 and 2131888184 in the static block. They
   * fill the gap between all_widget_skin at 2131888181 and invalid_skin at 2131888185.
   */
  public static final int widget_available_until;
  
  public static final int widget_front_end_network_issues;
  
  public static final int widget_in_use;
  
  public static final int widget_invalid_skin = 2131888185;
  
  public static final int widget_log_in_to_view_your_widget = 2131888186;
  
  public static final int widget_login = 2131888187;
  
  public static final int widget_name = 2131888188;
  
  public static final int widget_name_1 = 2131888189;
  
  public static final int widget_name_2 = 2131888190;
  
  public static final int widget_name_calendar = 2131888191;
  
  /**
   * Together with the next two names, this takes 2131888192 to 2131888194 in the static block,
   * right after widget_name_calendar at 2131888191.
   */
  public static final int widget_new_skin_set_successfully;
  
  public static final int widget_new_skin_setting_failed;
  
  public static final int widget_only_display_skin_that_has_expired_since_march2024;
  
  public static final int widget_permission_tips = 2131888195;
  
  public static final int widget_retry = 2131888196;
  
  /**
   * This field and widget_switch_skin receive 2131888197 and 2131888198 in the static block. They
   * sit between widget_retry at 2131888196 and widget_widget_skin at 2131888199.
   */
  public static final int widget_server_error;
  
  public static final int widget_switch_skin;
  
  public static final int widget_widget_skin = 2131888199;
  
  public static final int widget_you_do_not_have_a_group_piece_skin_yet = 2131888200;
  
  public static final int widget_you_have_not_invalidated_the_widget_skins_yet = 2131888201;
  
  static {
    // Runs once, when the class is initialized. Java requires each blank static final to be
    // assigned exactly once here, so dropping a line or repeating one fails compilation. The
    // assignments run in an order unlike the declarations, but none reads another field, so the
    // order does not affect any value.
    widget_new_skin_set_successfully = 2131888192;
    widget_new_skin_setting_failed = 2131888193;
    widget_front_end_network_issues = 2131888183;
    widget_server_error = 2131888197;
    widget_switch_skin = 2131888198;
    widget_only_display_skin_that_has_expired_since_march2024 = 2131888194;
    widget_in_use = 2131888184;
    widget_available_until = 2131888182;
    // These two assignments come after the widget_ ones and give loading and network_exception
    // 2131886662 and 2131886876. Those numbers sit inside the ascending run of their alphabetical
    // neighbours.
    loading = 2131886662;
    network_exception = 2131886876;
  }
}
