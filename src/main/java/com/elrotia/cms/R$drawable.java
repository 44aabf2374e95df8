/*
 * Gives each drawable name a fixed int id, so other code can hold, pass, store and compare
 * drawables as plain numbers instead of strings. There are no methods, no instances to build and
 * no mutable state, so nothing here has to be called or set up in any order. Every value is a
 * compile-time constant, which Java copies into each class that reads it, so a class compiled
 * against one set of values keeps those numbers until it is compiled again. All 539 values share
 * the upper bits 0x7f08 and rise strictly with the order of the fields, so no two names share an
 * id.
 */
package com.elrotia.cms;

/**
 * Being final, the class cannot be subclassed, and because it declares no constructor Java gives
 * it a public no-argument one; an instance made that way holds nothing, since every field is
 * static. Read the values as R$drawable.name or through a static import, and compare them with ==
 * because they are primitive ints with no equals to call.
 */
public final class R$drawable {
  /**
   * This is the lowest value in the class. 0x7f080007 is 2131230727 in decimal: 0x7f000000 is
   * 2130706432, 0x80000 is 524288, and then 7 is added. That decimal is what a log or debugger
   * shows when it prints the int. Because the field is static final with a constant initializer,
   * it can appear as a case label in a switch over ints.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;

  /**
   * From this field through avd_show_password the values run without a break, each exactly one
   * above the field before it, so this one is 0x7f080008. That only describes the current set.
   * Code that adds to an id to reach a neighbour would silently point at a different drawable if a
   * name were added or removed in between.
   */
  public static final int abc_action_bar_item_background_material = 0x7f080008;

  public static final int abc_btn_borderless_material = 0x7f080009;

  /**
   * Worked conversion for a value inside the run: 0x7f08000a is 2131230720 plus 10, giving
   * 2131230730. The same rule turns any hex value below into the decimal seen at runtime: take the
   * base 0x7f080000, which is 2131230720, and add the low bits.
   */
  public static final int abc_btn_check_material = 0x7f08000a;

  public static final int abc_btn_check_material_anim = 0x7f08000b;

  /**
   * The trailing digits in the names, _000 and _015, bear no relation to the values. Those values
   * differ by one, 0x7f08000c and 0x7f08000d, because the ids follow the field order and not the
   * numbers inside the names.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000c;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000d;

  public static final int abc_btn_colored_material = 0x7f08000e;

  public static final int abc_btn_default_mtrl_shape = 0x7f08000f;

  public static final int abc_btn_radio_material = 0x7f080010;

  public static final int abc_btn_radio_material_anim = 0x7f080011;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080012;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080013;

  /**
   * The same holds here. _00001 and _00012 sit one id apart even though their suffixes differ by
   * eleven, so no value can be worked out from a suffix.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080014;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080015;

  public static final int abc_cab_background_internal_bg = 0x7f080016;

  public static final int abc_cab_background_top_material = 0x7f080017;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080018;

  public static final int abc_control_background_material = 0x7f080019;

  public static final int abc_dialog_material_background = 0x7f08001a;

  public static final int abc_edit_text_material = 0x7f08001b;

  public static final int abc_ic_ab_back_material = 0x7f08001c;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001d;

  public static final int abc_ic_clear_material = 0x7f08001e;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001f;

  public static final int abc_ic_go_search_api_material = 0x7f080020;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080021;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080022;

  public static final int abc_ic_menu_overflow_material = 0x7f080023;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080024;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080025;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080026;

  public static final int abc_ic_search_api_material = 0x7f080027;

  public static final int abc_ic_star_black_16dp = 0x7f080028;

  public static final int abc_ic_star_black_36dp = 0x7f080029;

  public static final int abc_ic_star_black_48dp = 0x7f08002a;

  public static final int abc_ic_star_half_black_16dp = 0x7f08002b;

  public static final int abc_ic_star_half_black_36dp = 0x7f08002c;

  public static final int abc_ic_star_half_black_48dp = 0x7f08002d;

  public static final int abc_ic_voice_search_api_material = 0x7f08002e;

  public static final int abc_item_background_holo_dark = 0x7f08002f;

  public static final int abc_item_background_holo_light = 0x7f080030;

  public static final int abc_list_divider_material = 0x7f080031;

  public static final int abc_list_divider_mtrl_alpha = 0x7f080032;

  public static final int abc_list_focused_holo = 0x7f080033;

  public static final int abc_list_longpressed_holo = 0x7f080034;

  public static final int abc_list_pressed_holo_dark = 0x7f080035;

  public static final int abc_list_pressed_holo_light = 0x7f080036;

  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080037;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f080038;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f080039;

  public static final int abc_list_selector_disabled_holo_light = 0x7f08003a;

  public static final int abc_list_selector_holo_dark = 0x7f08003b;

  public static final int abc_list_selector_holo_light = 0x7f08003c;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003d;

  public static final int abc_popup_background_mtrl_mult = 0x7f08003e;

  public static final int abc_ratingbar_indicator_material = 0x7f08003f;

  public static final int abc_ratingbar_material = 0x7f080040;

  public static final int abc_ratingbar_small_material = 0x7f080041;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080042;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080043;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080044;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080045;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080046;

  /**
   * Every value in this class has the sign bit clear, since the top byte 0x7f is below 0x80. The
   * ids therefore stay positive when held as an int, widened to a long or printed; 0x7f080047 here
   * is 2131230791.
   */
  public static final int abc_seekbar_thumb_material = 0x7f080047;

  public static final int abc_seekbar_tick_mark_material = 0x7f080048;

  public static final int abc_seekbar_track_material = 0x7f080049;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f08004a;

  public static final int abc_spinner_textfield_background_material = 0x7f08004b;

  public static final int abc_switch_thumb_material = 0x7f08004c;

  public static final int abc_switch_track_mtrl_alpha = 0x7f08004d;

  public static final int abc_tab_indicator_material = 0x7f08004e;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004f;

  public static final int abc_text_cursor_material = 0x7f080050;

  public static final int abc_text_select_handle_left_mtrl_dark = 0x7f080051;

  public static final int abc_text_select_handle_left_mtrl_light = 0x7f080052;

  public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080053;

  public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080054;

  public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080055;

  public static final int abc_text_select_handle_right_mtrl_light = 0x7f080056;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080057;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f080058;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080059;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08005a;

  public static final int abc_textfield_search_material = 0x7f08005b;

  /**
   * References resolve by the exact spelling of the field name. Renaming this or any other field
   * makes every reader fail to compile until it is changed to match, rather than failing at
   * runtime.
   */
  public static final int abc_vector_test = 0x7f08005c;

  public static final int avd_hide_password = 0x7f08005d;

  /**
   * This is the last value of the first unbroken run, 0x7f08005e. The next field,
   * brvah_sample_footer_loading, jumps to 0x7f080083.
   */
  public static final int avd_show_password = 0x7f08005e;

  /**
   * The step from 0x7f08005e to 0x7f080083 is 0x25, or 37, which leaves 36 ids in between that no
   * field here holds. Code that walks the numeric range from the lowest to the highest value must
   * not assume that each id it meets has a name in this class.
   */
  public static final int brvah_sample_footer_loading = 0x7f080083;

  public static final int brvah_sample_footer_loading_progress = 0x7f080084;

  public static final int btn_checkbox_checked_mtrl = 0x7f080085;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080086;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f080087;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080088;

  public static final int btn_radio_off_mtrl = 0x7f080089;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f08008a;

  public static final int btn_radio_on_mtrl = 0x7f08008b;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f08008c;

  /**
   * These two values are adjacent, 0x7f08008d and 0x7f08008e, only because the fields sit next to
   * each other. Nothing here promises that pairing, so choose between the closed and open forms by
   * field name rather than by adding one.
   */
  public static final int cafeclosed = 0x7f08008d;

  public static final int cafeopen = 0x7f08008e;

  /**
   * The id 0x7f08008f, between cafeopen and this field, belongs to no constant in this class. From
   * here the values run unbroken to 0x7f0800be, 47 ids for 47 fields.
   */
  public static final int cms_bg_black_top_radius = 0x7f080090;

  public static final int cms_bg_f7f7f7_round = 0x7f080091;

  public static final int cms_bg_ffffff_round = 0x7f080092;

  public static final int cms_bg_ffffff_round_line = 0x7f080093;

  public static final int cms_bg_ffffff_small_top_radius = 0x7f080094;

  public static final int cms_bg_ffffff_top_radius = 0x7f080095;

  public static final int cms_bg_gray_top_radius = 0x7f080096;

  /**
   * The name is kept exactly as declared, ohcatd included, and callers must spell it the same way.
   * A mismatch shows up as a compile error, not as a wrong drawable.
   */
  public static final int cms_bg_label_ohcatd_yellow = 0x7f080097;

  public static final int cms_bg_label_stroke_brown = 0x7f080098;

  public static final int cms_bg_label_stroke_red = 0x7f080099;

  public static final int cms_bg_retry_black = 0x7f08009a;

  public static final int cms_bg_round_img = 0x7f08009b;

  public static final int cms_bg_round_stroke_radius = 0x7f08009c;

  public static final int cms_bg_trans_round_stroke_radius = 0x7f08009d;

  /**
   * A worked example from the middle of this run: 0x7f08009e is 2131230720 plus 158, or
   * 2131230878.
   */
  public static final int cms_bottom_seek_progress = 0x7f08009e;

  public static final int cms_drop_down_arrow = 0x7f08009f;

  public static final int cms_icon_activity_end = 0x7f0800a0;

  public static final int cms_icon_add_cart = 0x7f0800a1;

  public static final int cms_icon_back_white = 0x7f0800a2;

  public static final int cms_icon_dinner_more = 0x7f0800a3;

  public static final int cms_icon_like_black = 0x7f0800a4;

  public static final int cms_icon_like_red = 0x7f0800a5;

  public static final int cms_icon_like_white = 0x7f0800a6;

  public static final int cms_icon_location = 0x7f0800a7;

  public static final int cms_icon_network_error = 0x7f0800a8;

  public static final int cms_icon_player_play = 0x7f0800a9;

  public static final int cms_icon_potato_chips = 0x7f0800aa;

  public static final int cms_icon_read_black = 0x7f0800ab;

  public static final int cms_icon_read_white = 0x7f0800ac;

  public static final int cms_icon_red_right_arrow = 0x7f0800ad;

  public static final int cms_icon_share = 0x7f0800ae;

  public static final int cms_icon_share_white = 0x7f0800af;

  public static final int cms_icon_store_default = 0x7f0800b0;

  public static final int cms_icon_store_site = 0x7f0800b1;

  public static final int cms_icon_video_activity_end = 0x7f0800b2;

  public static final int cms_icon_video_network_error = 0x7f0800b3;

  public static final int cms_linear_gradient = 0x7f0800b4;

  public static final int cms_shape_skeleton_radius_10_bg = 0x7f0800b5;

  public static final int cms_shape_skeleton_radius_3_bg = 0x7f0800b6;

  /**
   * The video seek fields from here to 0x7f0800be are separate constants with consecutive ids. A
   * caller that switches between the normal and pressed forms must name each one, because only
   * their spelling ties them together.
   */
  public static final int cms_video_bottom_seek_progress = 0x7f0800b7;

  public static final int cms_video_bottom_seek_progress_normal = 0x7f0800b8;

  public static final int cms_video_bottom_seek_progress_pressed = 0x7f0800b9;

  public static final int cms_video_player_bottom_progress = 0x7f0800ba;

  public static final int cms_video_player_bottom_seek_progress = 0x7f0800bb;

  public static final int cms_video_player_bottom_seek_thumb = 0x7f0800bc;

  public static final int cms_video_player_seek_thumb_normal = 0x7f0800bd;

  public static final int cms_video_seek_thumb = 0x7f0800be;

  /**
   * 0x7f0800bf is skipped between the last cms field and this one. The run that starts here is
   * unbroken through design_snackbar_background at 0x7f0800e2, 35 ids in a row.
   */
  public static final int common_full_open_on_phone = 0x7f0800c0;

  public static final int common_google_signin_btn_icon_dark = 0x7f0800c1;

  public static final int common_google_signin_btn_icon_dark_focused = 0x7f0800c2;

  public static final int common_google_signin_btn_icon_dark_normal = 0x7f0800c3;

  public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f0800c4;

  public static final int common_google_signin_btn_icon_disabled = 0x7f0800c5;

  public static final int common_google_signin_btn_icon_light = 0x7f0800c6;

  public static final int common_google_signin_btn_icon_light_focused = 0x7f0800c7;

  public static final int common_google_signin_btn_icon_light_normal = 0x7f0800c8;

  public static final int common_google_signin_btn_icon_light_normal_background = 0x7f0800c9;

  public static final int common_google_signin_btn_text_dark = 0x7f0800ca;

  public static final int common_google_signin_btn_text_dark_focused = 0x7f0800cb;

  public static final int common_google_signin_btn_text_dark_normal = 0x7f0800cc;

  public static final int common_google_signin_btn_text_dark_normal_background = 0x7f0800cd;

  public static final int common_google_signin_btn_text_disabled = 0x7f0800ce;

  public static final int common_google_signin_btn_text_light = 0x7f0800cf;

  public static final int common_google_signin_btn_text_light_focused = 0x7f0800d0;

  public static final int common_google_signin_btn_text_light_normal = 0x7f0800d1;

  public static final int common_google_signin_btn_text_light_normal_background = 0x7f0800d2;

  /**
   * These corner fields continue the same run, 0x7f0800d3 to 0x7f0800d9. The 3 and 3_big in the
   * names play no part in the ids.
   */
  public static final int corner_left_stroke_red_3 = 0x7f0800d3;

  public static final int corner_right_solid_red_3 = 0x7f0800d4;

  public static final int corner_solid_red_3 = 0x7f0800d5;

  public static final int corner_solid_yellow_3 = 0x7f0800d6;

  public static final int corner_stroke_red_3 = 0x7f0800d7;

  public static final int corner_stroke_red_3_big = 0x7f0800d8;

  public static final int corner_stroke_yellow_3_big = 0x7f0800d9;

  public static final int crop_image_menu_flip = 0x7f0800da;

  public static final int crop_image_menu_rotate_left = 0x7f0800db;

  public static final int crop_image_menu_rotate_right = 0x7f0800dc;

  public static final int design_bottom_navigation_item_background = 0x7f0800dd;

  public static final int design_fab_background = 0x7f0800de;

  public static final int design_ic_visibility = 0x7f0800df;

  public static final int design_ic_visibility_off = 0x7f0800e0;

  public static final int design_password_eye = 0x7f0800e1;

  public static final int design_snackbar_background = 0x7f0800e2;

  /**
   * After 0x7f0800e2 the next value is 0x7f0800e9, so six ids, 0x7f0800e3 through 0x7f0800e8, have
   * no field here. The exo fields then run one by one up to 0x7f080104.
   */
  public static final int exo_controls_fastforward = 0x7f0800e9;

  public static final int exo_controls_fullscreen_enter = 0x7f0800ea;

  public static final int exo_controls_fullscreen_exit = 0x7f0800eb;

  public static final int exo_controls_next = 0x7f0800ec;

  public static final int exo_controls_pause = 0x7f0800ed;

  public static final int exo_controls_play = 0x7f0800ee;

  public static final int exo_controls_previous = 0x7f0800ef;

  public static final int exo_controls_repeat_all = 0x7f0800f0;

  public static final int exo_controls_repeat_off = 0x7f0800f1;

  public static final int exo_controls_repeat_one = 0x7f0800f2;

  public static final int exo_controls_rewind = 0x7f0800f3;

  public static final int exo_controls_shuffle = 0x7f0800f4;

  public static final int exo_edit_mode_logo = 0x7f0800f5;

  public static final int exo_icon_fastforward = 0x7f0800f6;

  public static final int exo_icon_next = 0x7f0800f7;

  public static final int exo_icon_pause = 0x7f0800f8;

  public static final int exo_icon_play = 0x7f0800f9;

  public static final int exo_icon_previous = 0x7f0800fa;

  public static final int exo_icon_rewind = 0x7f0800fb;

  public static final int exo_icon_stop = 0x7f0800fc;

  public static final int exo_notification_fastforward = 0x7f0800fd;

  public static final int exo_notification_next = 0x7f0800fe;

  public static final int exo_notification_pause = 0x7f0800ff;

  public static final int exo_notification_play = 0x7f080100;

  public static final int exo_notification_previous = 0x7f080101;

  public static final int exo_notification_rewind = 0x7f080102;

  public static final int exo_notification_small_icon = 0x7f080103;

  public static final int exo_notification_stop = 0x7f080104;

  /**
   * 0x7f080105 is skipped, and these two fields take 0x7f080106 and 0x7f080107.
   */
  public static final int googleg_disabled_color_18 = 0x7f080106;

  public static final int googleg_standard_color_18 = 0x7f080107;

  /**
   * This is the largest jump so far. From 0x7f080107 to 0x7f08014d is 0x46, or 70, so the 69 ids
   * between them belong to no field in this class.
   */
  public static final int ic_fullscreen_32dp = 0x7f08014d;

  public static final int ic_fullscreen_exit_32dp = 0x7f08014e;

  /**
   * Another break: 0x7f08014e is followed by 0x7f080154, leaving five ids out.
   */
  public static final int ic_mtrl_checked_circle = 0x7f080154;

  public static final int ic_mtrl_chip_checked_black = 0x7f080155;

  public static final int ic_mtrl_chip_checked_circle = 0x7f080156;

  public static final int ic_mtrl_chip_close_circle = 0x7f080157;

  /**
   * The longest unbroken run starts here, after eleven unused ids that follow 0x7f080157. The lib
   * fields take every id from 0x7f080163 to 0x7f08025e, which is 0xfc, or 252, values for 252
   * fields. Within the run, the offset from this first value equals the field's position, so
   * lib_back_arrow, the third field, is 0x7f080163 plus 2. That holds only while no lib name is
   * added or removed.
   */
  public static final int lib_ar_green_restaurant_bottom_s = 0x7f080163;

  public static final int lib_ar_green_restaurant_top_s = 0x7f080164;

  public static final int lib_back_arrow = 0x7f080165;

  public static final int lib_bg_activity_end = 0x7f080166;

  public static final int lib_bg_ar_star_bottom = 0x7f080167;

  public static final int lib_bg_ar_star_top = 0x7f080168;

  public static final int lib_bg_ar_ufo_top = 0x7f080169;

  public static final int lib_bg_arcode_hint = 0x7f08016a;

  public static final int lib_bg_association_gray_dash = 0x7f08016b;

  public static final int lib_bg_association_main_gradient = 0x7f08016c;

  public static final int lib_bg_association_single_gradient = 0x7f08016d;

  public static final int lib_bg_association_sub_gradient = 0x7f08016e;

  public static final int lib_bg_association_white_circle = 0x7f08016f;

  public static final int lib_bg_aux_corner_click = 0x7f080170;

  public static final int lib_bg_aux_corner_disable = 0x7f080171;

  public static final int lib_bg_aux_corner_normal = 0x7f080172;

  public static final int lib_bg_aux_corner_selector = 0x7f080173;

  public static final int lib_bg_b97c10_oval = 0x7f080174;

  public static final int lib_bg_black_333_corner = 0x7f080175;

  public static final int lib_bg_black_383836_corner = 0x7f080176;

  public static final int lib_bg_black_383836_corner_left = 0x7f080177;

  public static final int lib_bg_black_corner_left = 0x7f080178;

  public static final int lib_bg_black_red_corner_left = 0x7f080179;

  public static final int lib_bg_black_toast = 0x7f08017a;

  public static final int lib_bg_btn_black_check = 0x7f08017b;

  public static final int lib_bg_btn_check = 0x7f08017c;

  public static final int lib_bg_btn_check_yellow = 0x7f08017d;

  public static final int lib_bg_btn_default = 0x7f08017e;

  public static final int lib_bg_btn_default_enable = 0x7f08017f;

  public static final int lib_bg_btn_default_unable = 0x7f080180;

  public static final int lib_bg_btn_eeeeee_radio_100 = 0x7f080181;

  public static final int lib_bg_btn_gray_radio_100 = 0x7f080182;

  public static final int lib_bg_btn_red_radio_100 = 0x7f080183;

  public static final int lib_bg_btn_stroke_black_radio_100 = 0x7f080184;

  public static final int lib_bg_btn_stroke_d9d9d9_50 = 0x7f080185;

  public static final int lib_bg_btn_stroke_dbdbdb_radio_10 = 0x7f080186;

  public static final int lib_bg_btn_stroke_ffbc0d_radio_10 = 0x7f080187;

  public static final int lib_bg_btn_stroke_gray_radio_100 = 0x7f080188;

  public static final int lib_bg_btn_white_radio_100 = 0x7f080189;

  public static final int lib_bg_btn_yellow_radio_100 = 0x7f08018a;

  public static final int lib_bg_btn_yellow_radio_6 = 0x7f08018b;

  public static final int lib_bg_car_conflict_error = 0x7f08018c;

  public static final int lib_bg_corner_100_ffbc0d = 0x7f08018d;

  public static final int lib_bg_corner_10_33000000 = 0x7f08018e;

  public static final int lib_bg_corner_11_ffbc0d = 0x7f08018f;

  public static final int lib_bg_corner_3a3a3a = 0x7f080190;

  public static final int lib_bg_corner_7d4c18_to_47250a_10 = 0x7f080191;

  public static final int lib_bg_corner_f5f6f8_5 = 0x7f080192;

  public static final int lib_bg_corner_ffbc0d_50 = 0x7f080193;

  public static final int lib_bg_corner_loading = 0x7f080194;

  public static final int lib_bg_corner_orange_100 = 0x7f080195;

  public static final int lib_bg_corner_stroke_ee1c1c_radio_3 = 0x7f080196;

  public static final int lib_bg_corner_white = 0x7f080197;

  public static final int lib_bg_corner_white_10 = 0x7f080198;

  public static final int lib_bg_corner_white_100 = 0x7f080199;

  public static final int lib_bg_corner_white_6 = 0x7f08019a;

  public static final int lib_bg_corner_white_top_15 = 0x7f08019b;

  public static final int lib_bg_coupon_conflict_error = 0x7f08019c;

  public static final int lib_bg_coupon_left_delivery = 0x7f08019d;

  public static final int lib_bg_coupon_left_pickup = 0x7f08019e;

  public static final int lib_bg_d5d5d9_oval = 0x7f08019f;

  public static final int lib_bg_dash = 0x7f0801a0;

  public static final int lib_bg_default_checkbox = 0x7f0801a1;

  public static final int lib_bg_dialog_share = 0x7f0801a2;

  public static final int lib_bg_dialog_white_bottom = 0x7f0801a3;

  public static final int lib_bg_error_dialog = 0x7f0801a4;

  public static final int lib_bg_f1f1f1_oval = 0x7f0801a5;

  public static final int lib_bg_f2f2f2_corner_10 = 0x7f0801a6;

  public static final int lib_bg_hot_activity = 0x7f0801a7;

  public static final int lib_bg_icon_half_9 = 0x7f0801a8;

  public static final int lib_bg_label_card_yellow = 0x7f0801a9;

  public static final int lib_bg_main_corner_click = 0x7f0801aa;

  public static final int lib_bg_main_corner_disable = 0x7f0801ab;

  public static final int lib_bg_main_corner_normal = 0x7f0801ac;

  /**
   * Position check inside the lib run: 0x7f0801ad minus 0x7f080163 is 0x4a, or 74, so this is the
   * 75th lib field. Its click, disable and normal neighbours are separate ids, and each one must
   * be referenced by its own name.
   */
  public static final int lib_bg_main_corner_selector = 0x7f0801ad;

  public static final int lib_bg_network_error = 0x7f0801ae;

  public static final int lib_bg_notification = 0x7f0801af;

  public static final int lib_bg_notification_oval = 0x7f0801b0;

  public static final int lib_bg_number_btn_selector_add = 0x7f0801b1;

  public static final int lib_bg_number_btn_selector_reduce = 0x7f0801b2;

  public static final int lib_bg_number_edit = 0x7f0801b3;

  public static final int lib_bg_number_edit_error = 0x7f0801b4;

  public static final int lib_bg_number_tip_gray = 0x7f0801b5;

  public static final int lib_bg_number_tip_red = 0x7f0801b6;

  public static final int lib_bg_order_orange = 0x7f0801b7;

  public static final int lib_bg_other_back = 0x7f0801b8;

  public static final int lib_bg_oval_gray = 0x7f0801b9;

  public static final int lib_bg_plate_new_energy = 0x7f0801ba;

  public static final int lib_bg_pop_gray = 0x7f0801bb;

  public static final int lib_bg_pop_red_6 = 0x7f0801bc;

  public static final int lib_bg_pop_red_8 = 0x7f0801bd;

  public static final int lib_bg_pop_yellow_6 = 0x7f0801be;

  public static final int lib_bg_pop_yellow_8 = 0x7f0801bf;

  public static final int lib_bg_product_gray_5dp = 0x7f0801c0;

  public static final int lib_bg_product_gray_5dp_unselect = 0x7f0801c1;

  public static final int lib_bg_product_limit_dialog_10 = 0x7f0801c2;

  public static final int lib_bg_product_yellow_5dp_selected = 0x7f0801c3;

  public static final int lib_bg_recommend_store = 0x7f0801c4;

  public static final int lib_bg_recommend_store_tag = 0x7f0801c5;

  public static final int lib_bg_recommend_store_tag_yellow = 0x7f0801c6;

  public static final int lib_bg_red_corner_left = 0x7f0801c7;

  public static final int lib_bg_reload = 0x7f0801c8;

  public static final int lib_bg_server_error = 0x7f0801c9;

  public static final int lib_bg_share = 0x7f0801ca;

  public static final int lib_bg_share_blur = 0x7f0801cb;

  public static final int lib_bg_share_image = 0x7f0801cc;

  public static final int lib_bg_share_poster_line = 0x7f0801cd;

  public static final int lib_bg_switch_deposit_select = 0x7f0801ce;

  /**
   * The _en fields are separate ids from their plain counterparts; for the select pair the ids are
   * 0x7f0801cf and 0x7f0801ce. Code that picks a language form must reference each name on its own
   * instead of deriving one id from the other.
   */
  public static final int lib_bg_switch_deposit_select_en = 0x7f0801cf;

  public static final int lib_bg_switch_deposit_track = 0x7f0801d0;

  public static final int lib_bg_switch_deposit_track_en = 0x7f0801d1;

  public static final int lib_bg_switch_deposit_unselect = 0x7f0801d2;

  public static final int lib_bg_switch_deposit_unselect_en = 0x7f0801d3;

  public static final int lib_bg_top_bar_with_press = 0x7f0801d4;

  public static final int lib_bg_top_bottom = 0x7f0801d5;

  public static final int lib_bg_video_bottom_shadow = 0x7f0801d6;

  public static final int lib_bg_video_top_shadow = 0x7f0801d7;

  public static final int lib_bg_view_other = 0x7f0801d8;

  public static final int lib_bg_warn_corner_click = 0x7f0801d9;

  public static final int lib_bg_warn_corner_disable = 0x7f0801da;

  public static final int lib_bg_warn_corner_normal = 0x7f0801db;

  public static final int lib_bg_warn_corner_selector = 0x7f0801dc;

  public static final int lib_bg_white_bottom_corner_10 = 0x7f0801dd;

  public static final int lib_bg_white_corner_10 = 0x7f0801de;

  public static final int lib_bg_white_corner_8 = 0x7f0801df;

  public static final int lib_bg_white_corner_top_10 = 0x7f0801e0;

  public static final int lib_bg_white_top_corner_15dp = 0x7f0801e1;

  public static final int lib_bg_wx_qr = 0x7f0801e2;

  public static final int lib_bg_yellow_ffefc8 = 0x7f0801e3;

  public static final int lib_btn_checked = 0x7f0801e4;

  public static final int lib_circle_orange_ffbc0d = 0x7f0801e5;

  public static final int lib_corner_10_ffbc0d = 0x7f0801e6;

  public static final int lib_coupon_bg_gray = 0x7f0801e7;

  public static final int lib_coupon_bg_tag_red = 0x7f0801e8;

  public static final int lib_coupon_bg_tag_yellow = 0x7f0801e9;

  public static final int lib_coupon_error_bottom_shadow_icon = 0x7f0801ea;

  public static final int lib_coupon_label_left = 0x7f0801eb;

  public static final int lib_coupon_label_mid = 0x7f0801ec;

  public static final int lib_coupon_label_right = 0x7f0801ed;

  public static final int lib_coupon_left = 0x7f0801ee;

  public static final int lib_coupon_mid = 0x7f0801ef;

  public static final int lib_coupon_right = 0x7f0801f0;

  public static final int lib_dash_gap = 0x7f0801f1;

  public static final int lib_dash_line = 0x7f0801f2;

  public static final int lib_dialog_bg_white_radius_10dp = 0x7f0801f3;

  public static final int lib_dialog_bg_white_radius_15dp = 0x7f0801f4;

  public static final int lib_dialog_bg_white_radius_9dp = 0x7f0801f5;

  public static final int lib_dialog_close_black = 0x7f0801f6;

  public static final int lib_dialog_confilct_bg_stroke_5dp = 0x7f0801f7;

  public static final int lib_ic_back = 0x7f0801f8;

  public static final int lib_ic_coupon_dialog_tip = 0x7f0801f9;

  public static final int lib_ic_face_to_face = 0x7f0801fa;

  public static final int lib_ic_jverification = 0x7f0801fb;

  public static final int lib_ic_mcd = 0x7f0801fc;

  public static final int lib_ic_new_tag = 0x7f0801fd;

  public static final int lib_ic_phone = 0x7f0801fe;

  public static final int lib_ic_right_arrow = 0x7f0801ff;

  public static final int lib_ic_right_close = 0x7f080200;

  public static final int lib_ic_tag_recommend = 0x7f080201;

  public static final int lib_ic_title_more = 0x7f080202;

  public static final int lib_ic_wechat = 0x7f080203;

  public static final int lib_icon_ad_close = 0x7f080204;

  public static final int lib_icon_add_brown = 0x7f080205;

  public static final int lib_icon_add_gray = 0x7f080206;

  public static final int lib_icon_add_white = 0x7f080207;

  public static final int lib_icon_add_white_unable = 0x7f080208;

  public static final int lib_icon_add_yellow = 0x7f080209;

  public static final int lib_icon_app = 0x7f08020a;

  public static final int lib_icon_ar_back = 0x7f08020b;

  public static final int lib_icon_ar_qr_unselected = 0x7f08020c;

  public static final int lib_icon_ar_selected = 0x7f08020d;

  public static final int lib_icon_ar_share = 0x7f08020e;

  public static final int lib_icon_ar_share_flag = 0x7f08020f;

  public static final int lib_icon_ar_share_qrcode = 0x7f080210;

  public static final int lib_icon_card_bg = 0x7f080211;

  public static final int lib_icon_checkbox_checked = 0x7f080212;

  public static final int lib_icon_checkbox_unchecked = 0x7f080213;

  public static final int lib_icon_checkbox_unchecked_black = 0x7f080214;

  public static final int lib_icon_checkbox_unchecked_yellow = 0x7f080215;

  public static final int lib_icon_confict_list_top = 0x7f080216;

  public static final int lib_icon_conflict_list_bottom = 0x7f080217;

  public static final int lib_icon_conflict_shadow = 0x7f080218;

  public static final int lib_icon_empty = 0x7f080219;

  public static final int lib_icon_gift_card = 0x7f08021a;

  public static final int lib_icon_info = 0x7f08021b;

  public static final int lib_icon_info_2 = 0x7f08021c;

  public static final int lib_icon_mcdonalds = 0x7f08021d;

  public static final int lib_icon_plate_delete = 0x7f08021e;

  public static final int lib_icon_reduce = 0x7f08021f;

  public static final int lib_icon_reduce_unable = 0x7f080220;

  public static final int lib_icon_reduce_white = 0x7f080221;

  public static final int lib_icon_reduce_white_unable = 0x7f080222;

  public static final int lib_icon_replay = 0x7f080223;

  /**
   * When several of these ids are handled in one switch, Java rejects two case labels with the
   * same value. Because every value here differs, any set of these names, such as this fail and
   * success pair, can share a switch without a clash.
   */
  public static final int lib_icon_response_fail = 0x7f080224;

  public static final int lib_icon_response_success = 0x7f080225;

  public static final int lib_icon_right_arrow = 0x7f080226;

  public static final int lib_icon_rotate_loading = 0x7f080227;

  public static final int lib_icon_selected = 0x7f080228;

  public static final int lib_icon_share = 0x7f080229;

  public static final int lib_icon_share_white = 0x7f08022a;

  public static final int lib_icon_single_coupon = 0x7f08022b;

  public static final int lib_icon_topbar_refresh_gray = 0x7f08022c;

  public static final int lib_icon_update_dialog = 0x7f08022d;

  public static final int lib_icon_yellow_type_title = 0x7f08022e;

  public static final int lib_image_default = 0x7f08022f;

  public static final int lib_image_failure = 0x7f080230;

  public static final int lib_indicator_process_loading = 0x7f080231;

  public static final int lib_left_circle = 0x7f080232;

  public static final int lib_license_plate_keyboard_button_bg = 0x7f080233;

  public static final int lib_license_plate_keyboard_button_click_bg = 0x7f080234;

  public static final int lib_license_plate_keyboard_text_bg = 0x7f080235;

  public static final int lib_license_plate_keyboard_text_click_bg = 0x7f080236;

  public static final int lib_license_plate_keyboard_unable_bg = 0x7f080237;

  public static final int lib_license_plate_new_energy_selected_view = 0x7f080238;

  public static final int lib_license_plate_new_energy_unselected_view = 0x7f080239;

  public static final int lib_license_plate_selected_view = 0x7f08023a;

  public static final int lib_license_plate_unselected_view = 0x7f08023b;

  public static final int lib_line_gradients = 0x7f08023c;

  public static final int lib_location_dialog = 0x7f08023d;

  public static final int lib_no_store_dialog = 0x7f08023e;

  public static final int lib_order_icon_time_now = 0x7f08023f;

  public static final int lib_order_icon_time_reservation = 0x7f080240;

  public static final int lib_prd_sellout = 0x7f080241;

  public static final int lib_prd_sellout_en = 0x7f080242;

  public static final int lib_product_coupon_divide_mid = 0x7f080243;

  public static final int lib_promotion_left = 0x7f080244;

  public static final int lib_right_circle = 0x7f080245;

  public static final int lib_shape_simple_switch_bg = 0x7f080246;

  public static final int lib_shape_simple_switch_item_bg = 0x7f080247;

  public static final int lib_share_code = 0x7f080248;

  public static final int lib_share_copy = 0x7f080249;

  public static final int lib_share_image = 0x7f08024a;

  public static final int lib_share_moment = 0x7f08024b;

  public static final int lib_share_save = 0x7f08024c;

  public static final int lib_share_wechat = 0x7f08024d;

  public static final int lib_share_wework = 0x7f08024e;

  public static final int lib_store_face_err = 0x7f08024f;

  public static final int lib_switch_deposit_thumb = 0x7f080250;

  public static final int lib_tab_bg = 0x7f080251;

  public static final int lib_video_player_bottom_progress = 0x7f080252;

  public static final int lib_video_player_bottom_seek_progress = 0x7f080253;

  public static final int lib_video_player_bottom_seek_thumb = 0x7f080254;

  public static final int lib_video_player_fullscreen = 0x7f080255;

  public static final int lib_video_player_loading = 0x7f080256;

  public static final int lib_video_player_loading_bg = 0x7f080257;

  public static final int lib_video_player_pause = 0x7f080258;

  public static final int lib_video_player_play = 0x7f080259;

  public static final int lib_video_player_seek_thumb_normal = 0x7f08025a;

  public static final int lib_video_player_seek_thumb_pressed = 0x7f08025b;

  public static final int lib_video_player_shrink = 0x7f08025c;

  public static final int lib_video_player_start = 0x7f08025d;

  /**
   * This is the last field of the lib run, at 0x7f08025e, which is 2131230720 plus 606, or
   * 2131231326.
   */
  public static final int lib_wx_icon_in_text = 0x7f08025e;

  /**
   * The step from 0x7f08025e to 0x7f080354 is 0xf6, or 246, so 245 ids go unnamed here. The
   * material fields then use 0x7f080354 to 0x7f08035a.
   */
  public static final int material_ic_calendar_black_24dp = 0x7f080354;

  public static final int material_ic_clear_black_24dp = 0x7f080355;

  public static final int material_ic_edit_black_24dp = 0x7f080356;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f080357;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f080358;

  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f080359;

  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f08035a;

  /**
   * 0x7f08035b and 0x7f08035c are skipped before this field, and the mtrl run ends at 0x7f080365.
   */
  public static final int mtrl_dialog_background = 0x7f08035d;

  public static final int mtrl_dropdown_arrow = 0x7f08035e;

  public static final int mtrl_ic_arrow_drop_down = 0x7f08035f;

  public static final int mtrl_ic_arrow_drop_up = 0x7f080360;

  public static final int mtrl_ic_cancel = 0x7f080361;

  public static final int mtrl_ic_error = 0x7f080362;

  public static final int mtrl_popupmenu_background = 0x7f080363;

  public static final int mtrl_popupmenu_background_dark = 0x7f080364;

  public static final int mtrl_tabs_default_indicator = 0x7f080365;

  /**
   * Four ids, 0x7f080366 to 0x7f080369, are skipped. From here the values run unbroken to
   * 0x7f080376.
   */
  public static final int navigation_empty_icon = 0x7f08036a;

  public static final int notification_action_background = 0x7f08036b;

  public static final int notification_bg = 0x7f08036c;

  public static final int notification_bg_low = 0x7f08036d;

  public static final int notification_bg_low_normal = 0x7f08036e;

  public static final int notification_bg_low_pressed = 0x7f08036f;

  public static final int notification_bg_normal = 0x7f080370;

  public static final int notification_bg_normal_pressed = 0x7f080371;

  public static final int notification_icon_background = 0x7f080372;

  public static final int notification_template_icon_bg = 0x7f080373;

  public static final int notification_template_icon_low_bg = 0x7f080374;

  public static final int notification_tile_bg = 0x7f080375;

  public static final int notify_panel_notification_icon_bg = 0x7f080376;

  /**
   * This is a far jump. From 0x7f080376 to 0x7f08055f is 0x1e9, or 489, leaving 488 ids unnamed in
   * this class. Sparse stretches like this mean a numeric range cannot stand in for the list of
   * names.
   */
  public static final int product_deposit_icon_info = 0x7f08055f;

  /**
   * 0x7f0805eb minus 0x7f08055f is 0x8c, or 140, which leaves another 139 ids with no field here.
   */
  public static final int product_promotion_tip = 0x7f0805eb;

  /**
   * The gap from 0x7f0805eb to 0x7f080612 is 0x27, or 39, and the two fields after this one
   * continue one by one.
   */
  public static final int redbox_top_border_background = 0x7f080612;

  /**
   * Like the cafe pair above, closed and open sit one apart here, at 0x7f080613 and 0x7f080614.
   * The same caution applies: pick between them by name.
   */
  public static final int restaurantclosed = 0x7f080613;

  public static final int restaurantopen = 0x7f080614;

  /**
   * After 0x7f080614 the next id is 0x7f080663, a step of 0x4f, or 79. The tag fields and
   * test_custom_background then fill 0x7f080663 to 0x7f08066c without a break, ten ids for ten
   * fields.
   */
  public static final int tag_bg_brown = 0x7f080663;

  public static final int tag_bg_red = 0x7f080664;

  public static final int tag_dash_line = 0x7f080665;

  public static final int tag_recommend = 0x7f080666;

  public static final int tag_single_coupon_bg = 0x7f080667;

  public static final int tag_stroke_gray_mid = 0x7f080668;

  public static final int tag_stroke_gray_right = 0x7f080669;

  public static final int tag_stroke_mid = 0x7f08066a;

  public static final int tag_stroke_right = 0x7f08066b;

  public static final int test_custom_background = 0x7f08066c;

  /**
   * 0x7f08066d and 0x7f08066e are skipped. The run from here, covering the tooltip and ucrop
   * fields, is unbroken to 0x7f080683, 21 ids in a row.
   */
  public static final int tooltip_frame_dark = 0x7f08066f;

  public static final int tooltip_frame_light = 0x7f080670;

  public static final int ucrop_crop = 0x7f080671;

  public static final int ucrop_ic_angle = 0x7f080672;

  public static final int ucrop_ic_crop = 0x7f080673;

  public static final int ucrop_ic_crop_unselected = 0x7f080674;

  public static final int ucrop_ic_cross = 0x7f080675;

  public static final int ucrop_ic_done = 0x7f080676;

  public static final int ucrop_ic_next = 0x7f080677;

  public static final int ucrop_ic_reset = 0x7f080678;

  public static final int ucrop_ic_rotate = 0x7f080679;

  public static final int ucrop_ic_rotate_unselected = 0x7f08067a;

  public static final int ucrop_ic_scale = 0x7f08067b;

  public static final int ucrop_ic_scale_unselected = 0x7f08067c;

  public static final int ucrop_rotate = 0x7f08067d;

  public static final int ucrop_scale = 0x7f08067e;

  public static final int ucrop_shadow_upside = 0x7f08067f;

  public static final int ucrop_vector_ic_crop = 0x7f080680;

  public static final int ucrop_vector_loader = 0x7f080681;

  public static final int ucrop_vector_loader_animated = 0x7f080682;

  public static final int ucrop_wrapper_controls_shape = 0x7f080683;

  /**
   * This is the final jump. From 0x7f080683 to 0x7f08079e is 0x11b, or 283, which leaves 282
   * unnamed ids before the last four fields.
   */
  public static final int wwapi_top_bar_back_normal = 0x7f08079e;

  public static final int wwapi_top_bar_button_pressed_color = 0x7f08079f;

  public static final int wwapi_top_bar_button_stateful_color = 0x7f0807a0;

  /**
   * This is the highest value in the class: 0x7f0807a1 is 2131230720 plus 1953, or 2131232673. The
   * span from the lowest value, 0x7f080007, to this one covers 1947 ids, and the fields here hold
   * only 539 of them. Most numbers in that span therefore have no name in this class.
   */
  public static final int wwapi_transparent = 0x7f0807a1;
}
