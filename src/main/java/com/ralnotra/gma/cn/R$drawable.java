/*
 * Maps each drawable resource name to a fixed int handle, with one public static final field per
 * name and 1947 fields in all. Values climb by exactly one in declaration order, from 2131230727
 * on the first field to 2131232673 on the last, so a field's value minus 2131230727 gives its
 * zero-based place in the list. Names follow character-code order: digits sort before the
 * underscore, and the underscore sorts before lowercase letters. One name at 2131231073 is out of
 * that order. There are no methods, no instance fields and nothing that changes at run time, so no
 * setup or call order applies.
 */
package com.ralnotra.gma.cn;

/**
 * Because the class is final, no subclass can hide these names with other numbers. Since every
 * member is static, an instance of the class would reach nothing that the class name does not
 * already reach. The dollar sign is an ordinary legal identifier character, so R$drawable is the
 * whole top-level class name as written.
 */
public final class R$drawable {
  /**
   * The initializer is a constant expression, so javac copies 2131230727 into every class that
   * reads this field when that class is compiled. If the number changes here and only this class
   * is rebuilt, readers compiled earlier keep the old value until they are recompiled too. Reading
   * the field through reflection returns the value held in this class instead.
   */
  public final static int abc_ab_share_pack_mtrl_alpha = 2131230727;

  /**
   * This value is one above the previous field: 2131230727 + 1 = 2131230728. That one-step spacing
   * is what makes position arithmetic work. Adding a field in the middle without renumbering
   * everything after it would give two names the same value, and int equality could then no longer
   * tell them apart.
   */
  public final static int abc_action_bar_item_background_material = 2131230728;

  public final static int abc_btn_borderless_material = 2131230729;

  public final static int abc_btn_check_material = 2131230730;

  /**
   * A name that is a prefix of another sorts first. That is why abc_btn_check_material
   * (2131230730) sits directly before abc_btn_check_material_anim (2131230731), and the longer
   * name takes the next value.
   */
  public final static int abc_btn_check_material_anim = 2131230731;

  public final static int abc_btn_check_to_on_mtrl_000 = 2131230732;

  /**
   * The suffixes _000 and _015 are compared character by character, not as numbers. The first two
   * characters match, and then '0' is lower than '1', so _000 takes 2131230732 and _015 takes
   * 2131230733.
   */
  public final static int abc_btn_check_to_on_mtrl_015 = 2131230733;

  public final static int abc_btn_colored_material = 2131230734;

  public final static int abc_btn_default_mtrl_shape = 2131230735;

  public final static int abc_btn_radio_material = 2131230736;

  public final static int abc_btn_radio_material_anim = 2131230737;

  public final static int abc_btn_radio_to_on_mtrl_000 = 2131230738;

  public final static int abc_btn_radio_to_on_mtrl_015 = 2131230739;

  public final static int abc_btn_switch_to_on_mtrl_00001 = 2131230740;

  /**
   * The suffixes _00001 and _00012 have the same length, so character order matches numeric order
   * here: 2131230740 for the first and 2131230741 for the second. If the lengths differed, as in
   * several runs further down, the two orders would part.
   */
  public final static int abc_btn_switch_to_on_mtrl_00012 = 2131230741;

  public final static int abc_cab_background_internal_bg = 2131230742;

  public final static int abc_cab_background_top_material = 2131230743;

  public final static int abc_cab_background_top_mtrl_alpha = 2131230744;

  /**
   * As a constant variable, 2131230745 can be used as a case label in a switch over an int. Two
   * labels in one switch with equal values would fail to compile, and the strictly rising values
   * in this class rule that out for any mix of these fields.
   */
  public final static int abc_control_background_material = 2131230745;

  public final static int abc_dialog_material_background = 2131230746;

  public final static int abc_edit_text_material = 2131230747;

  public final static int abc_ic_ab_back_material = 2131230748;

  /**
   * At position 22 (2131230749 − 2131230727), this field follows abc_ic_ab_back_material. After
   * the shared prefix abc_ic_a, the next character 'b' sorts before 'r'.
   */
  public final static int abc_ic_arrow_drop_right_black_24dp = 2131230749;

  public final static int abc_ic_clear_material = 2131230750;

  public final static int abc_ic_commit_search_api_mtrl_alpha = 2131230751;

  public final static int abc_ic_go_search_api_material = 2131230752;

  /**
   * The value 2131230753 is 26 above the first field, which makes this field the 27th in the list.
   * A reader that needs a field's rank can get it from the same subtraction without scanning the
   * names.
   */
  public final static int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;

  public final static int abc_ic_menu_cut_mtrl_alpha = 2131230754;

  public final static int abc_ic_menu_overflow_material = 2131230755;

  public final static int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;

  public final static int abc_ic_menu_selectall_mtrl_alpha = 2131230757;

  public final static int abc_ic_menu_share_mtrl_alpha = 2131230758;

  public final static int abc_ic_search_api_material = 2131230759;

  /**
   * The star names with two-digit sizes 16dp, 36dp and 48dp sort in numeric order only because
   * they all have two digits. The three full-star fields take 2131230760 to 2131230762, and the
   * half-star fields follow at 2131230763 to 2131230765, since 'b' in star_black sorts before 'h'
   * in star_half.
   */
  public final static int abc_ic_star_black_16dp = 2131230760;

  public final static int abc_ic_star_black_36dp = 2131230761;

  public final static int abc_ic_star_black_48dp = 2131230762;

  public final static int abc_ic_star_half_black_16dp = 2131230763;

  public final static int abc_ic_star_half_black_36dp = 2131230764;

  public final static int abc_ic_star_half_black_48dp = 2131230765;

  public final static int abc_ic_voice_search_api_material = 2131230766;

  /**
   * The suffixes _dark and _light sort with dark first, because 'd' is below 'l'. That gives this
   * field 2131230767 and its _light partner 2131230768, and the same dark-then-light pairing
   * recurs in the list_pressed, list_selector and text_select_handle runs nearby.
   */
  public final static int abc_item_background_holo_dark = 2131230767;

  public final static int abc_item_background_holo_light = 2131230768;

  public final static int abc_list_divider_material = 2131230769;

  public final static int abc_list_divider_mtrl_alpha = 2131230770;

  public final static int abc_list_focused_holo = 2131230771;

  public final static int abc_list_longpressed_holo = 2131230772;

  public final static int abc_list_pressed_holo_dark = 2131230773;

  public final static int abc_list_pressed_holo_light = 2131230774;

  /**
   * This long name takes 2131230775 purely from its sorted place; name length has no bearing on
   * the value. Its _light partner takes 2131230776, one step on.
   */
  public final static int abc_list_selector_background_transition_holo_dark = 2131230775;

  public final static int abc_list_selector_background_transition_holo_light = 2131230776;

  public final static int abc_list_selector_disabled_holo_dark = 2131230777;

  public final static int abc_list_selector_disabled_holo_light = 2131230778;

  public final static int abc_list_selector_holo_dark = 2131230779;

  public final static int abc_list_selector_holo_light = 2131230780;

  public final static int abc_menu_hardkey_panel_mtrl_mult = 2131230781;

  public final static int abc_popup_background_mtrl_mult = 2131230782;

  /**
   * The three ratingbar names run indicator, material, small. They take 2131230783, 2131230784 and
   * 2131230785 in that order, following 'i' < 'm' < 's' after the shared prefix.
   */
  public final static int abc_ratingbar_indicator_material = 2131230783;

  public final static int abc_ratingbar_material = 2131230784;

  public final static int abc_ratingbar_small_material = 2131230785;

  public final static int abc_scrubber_control_off_mtrl_alpha = 2131230786;

  /**
   * The suffixes _000 and _005 share a length, so they sort numerically: 2131230787 and
   * 2131230788. This field comes after abc_scrubber_control_off_mtrl_alpha because 'o' in off
   * sorts before 't' in to.
   */
  public final static int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;

  public final static int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;

  public final static int abc_scrubber_primary_mtrl_alpha = 2131230789;

  public final static int abc_scrubber_track_mtrl_alpha = 2131230790;

  public final static int abc_seekbar_thumb_material = 2131230791;

  public final static int abc_seekbar_tick_mark_material = 2131230792;

  public final static int abc_seekbar_track_material = 2131230793;

  /**
   * At 2131230794 this is 67 places past the start. It sorts after abc_seekbar_ names because 'p'
   * in spinner sorts above 'e' in seekbar at the third character of the suffix.
   */
  public final static int abc_spinner_mtrl_am_alpha = 2131230794;

  public final static int abc_spinner_textfield_background_material = 2131230795;

  public final static int abc_switch_thumb_material = 2131230796;

  public final static int abc_switch_track_mtrl_alpha = 2131230797;

  public final static int abc_tab_indicator_material = 2131230798;

  public final static int abc_tab_indicator_mtrl_alpha = 2131230799;

  public final static int abc_text_cursor_material = 2131230800;

  /**
   * The text_select_handle run has six fields in left, middle, right order, each with dark then
   * light. That order follows 'l' < 'm' < 'r', and the run fills 2131230801 through 2131230806
   * without gaps.
   */
  public final static int abc_text_select_handle_left_mtrl_dark = 2131230801;

  public final static int abc_text_select_handle_left_mtrl_light = 2131230802;

  public final static int abc_text_select_handle_middle_mtrl_dark = 2131230803;

  public final static int abc_text_select_handle_middle_mtrl_light = 2131230804;

  public final static int abc_text_select_handle_right_mtrl_dark = 2131230805;

  public final static int abc_text_select_handle_right_mtrl_light = 2131230806;

  /**
   * abc_textfield_ names come after every abc_text_ name followed by an underscore. The underscore
   * (95) sorts below 'f' (102), so the first textfield entry lands at 2131230807, just after the
   * last text_select_handle value.
   */
  public final static int abc_textfield_activated_mtrl_alpha = 2131230807;

  public final static int abc_textfield_default_mtrl_alpha = 2131230808;

  public final static int abc_textfield_search_activated_mtrl_alpha = 2131230809;

  public final static int abc_textfield_search_default_mtrl_alpha = 2131230810;

  public final static int abc_textfield_search_material = 2131230811;

  /**
   * This is the last name with the abc_ prefix. 2131230812 − 2131230727 + 1 = 86, so 86
   * consecutive values belong to that prefix.
   */
  public final static int abc_vector_test = 2131230812;

  /**
   * avd_ sorts after abc_ because at the second character 'v' is above 'b'. It takes the next free
   * value, 2131230813, with avd_show_password at 2131230814.
   */
  public final static int avd_hide_password = 2131230813;

  public final static int avd_show_password = 2131230814;

  /**
   * The short name back (2131230815) sorts before every bg_ name, because at the second character
   * 'a' is below 'g'.
   */
  public final static int back = 2131230815;

  public final static int bg_activity_menu = 2131230816;

  public final static int bg_activity_menu_ripple = 2131230817;

  public final static int bg_corner_12_ffbc0d = 2131230818;

  public final static int bg_corner_15_db0007_stroke_3_000000 = 2131230819;

  /**
   * bg_corner_12_ffbc0d (2131230818) and bg_corner_15_... (2131230819) both come before
   * bg_corner_3 (2131230820). Only the first digit decides, and '1' is below '3', whatever the
   * numbers' sizes.
   */
  public final static int bg_corner_3 = 2131230820;

  /**
   * A digit sorts below any lowercase letter, so bg_corner_3 comes before bg_corner_b2f7f7f7_14,
   * and this field takes 2131230821.
   */
  public final static int bg_corner_b2f7f7f7_14 = 2131230821;

  public final static int bg_corner_black_a50_5 = 2131230822;

  public final static int bg_corner_category_style_night = 2131230823;

  public final static int bg_corner_e9e9e9_15dp = 2131230824;

  public final static int bg_corner_f7f7f7_10 = 2131230825;

  public final static int bg_corner_ffbc0d_50 = 2131230826;

  public final static int bg_corner_white_10 = 2131230827;

  public final static int bg_corner_white_5 = 2131230828;

  public final static int bg_corner_white_6 = 2131230829;

  public final static int bg_corner_white_bottom_10 = 2131230830;

  /**
   * The bg_coupon_ names take four values, 2131230831 to 2131230834. Within them, left_tag and
   * right_ sort ahead of tag_ by their first letters l < r < t.
   */
  public final static int bg_coupon_left_tag_black = 2131230831;

  public final static int bg_coupon_right_corner_10 = 2131230832;

  public final static int bg_coupon_right_tag_golden = 2131230833;

  public final static int bg_coupon_tag_black = 2131230834;

  public final static int bg_home_card_bg = 2131230835;

  public final static int bg_home_card_renewal = 2131230836;

  public final static int bg_home_sub_menu = 2131230837;

  public final static int bg_home_sub_menu_two = 2131230838;

  /**
   * bg_omm_remind (2131230839) sits between bg_home_ and bg_right_ names, because 'o' falls
   * between 'h' and 'r'.
   */
  public final static int bg_omm_remind = 2131230839;

  public final static int bg_right_card_omj_bottom = 2131230840;

  public final static int bg_right_card_omj_top = 2131230841;

  public final static int bg_right_card_zck_bottom = 2131230842;

  public final static int bg_right_card_zck_top = 2131230843;

  public final static int bg_shape_home_blow_store = 2131230844;

  public final static int bg_splash = 2131230845;

  public final static int bg_status = 2131230846;

  /**
   * This is the last bg_ name. From bg_activity_menu at 2131230816 to here at 2131230847 is 32
   * values, one per bg_ field.
   */
  public final static int bg_sub_menu_top_color = 2131230847;

  public final static int border_corner_5_bg = 2131230848;

  public final static int border_corner_bottom_5_bg = 2131230849;

  public final static int border_corner_bottom_5_top_line_bg = 2131230850;

  /**
   * brvah_sample_footer_loading (2131230851) is a prefix of brvah_sample_footer_loading_progress,
   * so the shorter name takes the lower value and the longer one takes 2131230852.
   */
  public final static int brvah_sample_footer_loading = 2131230851;

  public final static int brvah_sample_footer_loading_progress = 2131230852;

  public final static int btn_checkbox_checked_mtrl = 2131230853;

  public final static int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230854;

  public final static int btn_checkbox_unchecked_mtrl = 2131230855;

  /**
   * The btn_ run holds eight fields, from 2131230853 to 2131230860. Inside it, checkbox names come
   * before radio names, and within each of those groups checked or off comes before the transition
   * animation names.
   */
  public final static int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230856;

  public final static int btn_radio_off_mtrl = 2131230857;

  public final static int btn_radio_off_to_on_mtrl_animation = 2131230858;

  public final static int btn_radio_on_mtrl = 2131230859;

  public final static int btn_radio_on_to_off_mtrl_animation = 2131230860;

  /**
   * cafeclosed (2131230861) precedes cafeopen (2131230862) because 'c' is below 'o'. The pair
   * restaurantclosed and restaurantopen further down is ordered the same way.
   */
  public final static int cafeclosed = 2131230861;

  public final static int cafeopen = 2131230862;

  public final static int cart_tip_coupon_text_right = 2131230863;

  /**
   * The cms_ run starts here at 2131230864 and ends at cms_video_seek_thumb, 2131230910. That is
   * 47 values, with nothing of another prefix between them.
   */
  public final static int cms_bg_black_top_radius = 2131230864;

  public final static int cms_bg_f7f7f7_round = 2131230865;

  public final static int cms_bg_ffffff_round = 2131230866;

  public final static int cms_bg_ffffff_round_line = 2131230867;

  public final static int cms_bg_ffffff_small_top_radius = 2131230868;

  public final static int cms_bg_ffffff_top_radius = 2131230869;

  public final static int cms_bg_gray_top_radius = 2131230870;

  public final static int cms_bg_label_ohcatd_yellow = 2131230871;

  public final static int cms_bg_label_stroke_brown = 2131230872;

  public final static int cms_bg_label_stroke_red = 2131230873;

  public final static int cms_bg_retry_black = 2131230874;

  public final static int cms_bg_round_img = 2131230875;

  public final static int cms_bg_round_stroke_radius = 2131230876;

  public final static int cms_bg_trans_round_stroke_radius = 2131230877;

  public final static int cms_bottom_seek_progress = 2131230878;

  public final static int cms_drop_down_arrow = 2131230879;

  /**
   * The first cms_icon_ name is at 2131230880, 153 places from the start. The cms_icon_ names run
   * up to cms_icon_video_network_error at 2131230899, 20 values in all.
   */
  public final static int cms_icon_activity_end = 2131230880;

  public final static int cms_icon_add_cart = 2131230881;

  public final static int cms_icon_back_white = 2131230882;

  public final static int cms_icon_dinner_more = 2131230883;

  public final static int cms_icon_like_black = 2131230884;

  public final static int cms_icon_like_red = 2131230885;

  public final static int cms_icon_like_white = 2131230886;

  public final static int cms_icon_location = 2131230887;

  public final static int cms_icon_network_error = 2131230888;

  public final static int cms_icon_player_play = 2131230889;

  public final static int cms_icon_potato_chips = 2131230890;

  public final static int cms_icon_read_black = 2131230891;

  public final static int cms_icon_read_white = 2131230892;

  public final static int cms_icon_red_right_arrow = 2131230893;

  public final static int cms_icon_share = 2131230894;

  public final static int cms_icon_share_white = 2131230895;

  public final static int cms_icon_store_default = 2131230896;

  public final static int cms_icon_store_site = 2131230897;

  /**
   * cms_icon_video_activity_end (2131230898) sorts after cms_icon_store_site, because 'v' is above
   * 's'. It does not sit next to cms_icon_activity_end, since sorting looks at the whole name from
   * the left.
   */
  public final static int cms_icon_video_activity_end = 2131230898;

  public final static int cms_icon_video_network_error = 2131230899;

  public final static int cms_linear_gradient = 2131230900;

  public final static int cms_shape_skeleton_radius_10_bg = 2131230901;

  public final static int cms_shape_skeleton_radius_3_bg = 2131230902;

  public final static int cms_video_bottom_seek_progress = 2131230903;

  public final static int cms_video_bottom_seek_progress_normal = 2131230904;

  public final static int cms_video_bottom_seek_progress_pressed = 2131230905;

  /**
   * cms_video_player_ names follow cms_video_bottom_ names because 'p' is above 'b'. This field is
   * 2131230906, and cms_video_seek_thumb closes the cms_ run two values later.
   */
  public final static int cms_video_player_bottom_progress = 2131230906;

  public final static int cms_video_player_bottom_seek_progress = 2131230907;

  public final static int cms_video_player_bottom_seek_thumb = 2131230908;

  public final static int cms_video_player_seek_thumb_normal = 2131230909;

  /**
   * As the last cms_ field, 2131230910 is followed directly by color_recharge_textview at
   * 2131230911. The gap between cms and color at the second character, 'm' to 'o', leaves no name
   * of another prefix between them.
   */
  public final static int cms_video_seek_thumb = 2131230910;

  public final static int color_recharge_textview = 2131230911;

  public final static int common_full_open_on_phone = 2131230912;

  /**
   * A run of 18 names starting with common_ begins here at 2131230913. In each half, dark names
   * come before disabled and disabled before light (d-a < d-i < l). The run ends at 2131230930.
   */
  public final static int common_google_signin_btn_icon_dark = 2131230913;

  public final static int common_google_signin_btn_icon_dark_focused = 2131230914;

  public final static int common_google_signin_btn_icon_dark_normal = 2131230915;

  public final static int common_google_signin_btn_icon_dark_normal_background = 2131230916;

  public final static int common_google_signin_btn_icon_disabled = 2131230917;

  public final static int common_google_signin_btn_icon_light = 2131230918;

  public final static int common_google_signin_btn_icon_light_focused = 2131230919;

  public final static int common_google_signin_btn_icon_light_normal = 2131230920;

  public final static int common_google_signin_btn_icon_light_normal_background = 2131230921;

  public final static int common_google_signin_btn_text_dark = 2131230922;

  public final static int common_google_signin_btn_text_dark_focused = 2131230923;

  public final static int common_google_signin_btn_text_dark_normal = 2131230924;

  public final static int common_google_signin_btn_text_dark_normal_background = 2131230925;

  public final static int common_google_signin_btn_text_disabled = 2131230926;

  public final static int common_google_signin_btn_text_light = 2131230927;

  public final static int common_google_signin_btn_text_light_focused = 2131230928;

  public final static int common_google_signin_btn_text_light_normal = 2131230929;

  public final static int common_google_signin_btn_text_light_normal_background = 2131230930;

  /**
   * The seven corner_ fields take 2131230931 to 2131230937 in left, right, solid, stroke order.
   * solid precedes stroke because 'o' is below 't'.
   */
  public final static int corner_left_stroke_red_3 = 2131230931;

  public final static int corner_right_solid_red_3 = 2131230932;

  public final static int corner_solid_red_3 = 2131230933;

  public final static int corner_solid_yellow_3 = 2131230934;

  public final static int corner_stroke_red_3 = 2131230935;

  public final static int corner_stroke_red_3_big = 2131230936;

  public final static int corner_stroke_yellow_3_big = 2131230937;

  /**
   * crop_image_ follows corner_ because at the second character 'r' is above 'o'. Its three menu
   * names take 2131230938 to 2131230940, in flip, rotate_left, rotate_right order.
   */
  public final static int crop_image_menu_flip = 2131230938;

  public final static int crop_image_menu_rotate_left = 2131230939;

  public final static int crop_image_menu_rotate_right = 2131230940;

  /**
   * The six design_ fields fill 2131230941 to 2131230946. design_ic_visibility comes just before
   * design_ic_visibility_off under the prefix rule.
   */
  public final static int design_bottom_navigation_item_background = 2131230941;

  public final static int design_fab_background = 2131230942;

  public final static int design_ic_visibility = 2131230943;

  public final static int design_ic_visibility_off = 2131230944;

  public final static int design_password_eye = 2131230945;

  public final static int design_snackbar_background = 2131230946;

  /**
   * divider_horizontal_d9d9d9_img (2131230947) comes before divider_horizontal_red_img
   * (2131230948), because 'd' is below 'r'. The name text after the prefix is compared only as
   * characters.
   */
  public final static int divider_horizontal_d9d9d9_img = 2131230947;

  public final static int divider_horizontal_red_img = 2131230948;

  public final static int divider_img_drawable = 2131230949;

  /**
   * The three drawable_ names take 2131230950 to 2131230952, in check, recharge_bg, recharge_tv
   * order. bg sorts before tv by 'b' < 't'.
   */
  public final static int drawable_check_bg = 2131230950;

  public final static int drawable_recharge_bg = 2131230951;

  public final static int drawable_recharge_tv_icon = 2131230952;

  /**
   * The exo_ run starts here at 2131230953 and ends at 2131230980, 28 values. It splits into 12
   * controls_ names, one edit_ name, 7 icon_ names and 8 notification_ names, ordered c < e < i <
   * n.
   */
  public final static int exo_controls_fastforward = 2131230953;

  public final static int exo_controls_fullscreen_enter = 2131230954;

  public final static int exo_controls_fullscreen_exit = 2131230955;

  public final static int exo_controls_next = 2131230956;

  public final static int exo_controls_pause = 2131230957;

  public final static int exo_controls_play = 2131230958;

  public final static int exo_controls_previous = 2131230959;

  public final static int exo_controls_repeat_all = 2131230960;

  public final static int exo_controls_repeat_off = 2131230961;

  public final static int exo_controls_repeat_one = 2131230962;

  public final static int exo_controls_rewind = 2131230963;

  public final static int exo_controls_shuffle = 2131230964;

  /**
   * exo_edit_mode_logo (2131230965) is the single name between the controls_ and icon_ groups,
   * since 'e' falls between 'c' and 'i'. Its value separates the last controls_ entry (2131230964)
   * from the first icon_ entry (2131230966).
   */
  public final static int exo_edit_mode_logo = 2131230965;

  public final static int exo_icon_fastforward = 2131230966;

  public final static int exo_icon_next = 2131230967;

  public final static int exo_icon_pause = 2131230968;

  public final static int exo_icon_play = 2131230969;

  public final static int exo_icon_previous = 2131230970;

  public final static int exo_icon_rewind = 2131230971;

  public final static int exo_icon_stop = 2131230972;

  /**
   * The notification_ group takes 2131230973 to 2131230980. Its names sort as fastforward, next,
   * pause, play, previous, rewind, small_icon, stop, so pause precedes play because 'u' is below
   * 'y'.
   */
  public final static int exo_notification_fastforward = 2131230973;

  public final static int exo_notification_next = 2131230974;

  public final static int exo_notification_pause = 2131230975;

  public final static int exo_notification_play = 2131230976;

  public final static int exo_notification_previous = 2131230977;

  public final static int exo_notification_rewind = 2131230978;

  public final static int exo_notification_small_icon = 2131230979;

  public final static int exo_notification_stop = 2131230980;

  /**
   * gift_theme_right_arrow_icon takes 2131230981, directly after the exo_ run, as the only name
   * starting with gift_.
   */
  public final static int gift_theme_right_arrow_icon = 2131230981;

  public final static int googleg_disabled_color_18 = 2131230982;

  public final static int googleg_standard_color_18 = 2131230983;

  /**
   * header_menu_bg (2131230984) precedes every home_ name, because at the second character 'e' is
   * below 'o'.
   */
  public final static int header_menu_bg = 2131230984;

  /**
   * The home_ run starts here at 2131230985 and ends at home_user_arrow, 2131231045. That is 61
   * values.
   */
  public final static int home_ai_authority_bg = 2131230985;

  public final static int home_ar_shot_help_bg = 2131230986;

  public final static int home_ar_shot_rule_bg = 2131230987;

  public final static int home_bg_ai_photo_rule = 2131230988;

  public final static int home_bg_ai_select_pic = 2131230989;

  public final static int home_bg_card_no_login = 2131230990;

  public final static int home_bg_card_product = 2131230991;

  public final static int home_bg_product = 2131230992;

  public final static int home_bg_splash_button = 2131230993;

  public final static int home_bg_status_code = 2131230994;

  public final static int home_bg_store_address = 2131230995;

  /**
   * The home_coupon_ names take 2131230996 to 2131231000. Within them, mds_more sorts before
   * mds_one ('m' < 'o'), and the two mds_ names come before the two pickup_ names.
   */
  public final static int home_coupon_add = 2131230996;

  public final static int home_coupon_mds_more = 2131230997;

  public final static int home_coupon_mds_one = 2131230998;

  public final static int home_coupon_pickup_more = 2131230999;

  public final static int home_coupon_pickup_one = 2131231000;

  public final static int home_default_avatar = 2131231001;

  public final static int home_gift_rule_more = 2131231002;

  public final static int home_icon_add = 2131231003;

  public final static int home_icon_add_yellow = 2131231004;

  public final static int home_icon_ar_shot_bg = 2131231005;

  public final static int home_icon_ar_shot_star = 2131231006;

  public final static int home_icon_avatar = 2131231007;

  public final static int home_icon_bar_cafe = 2131231008;

  public final static int home_icon_bar_mds = 2131231009;

  public final static int home_icon_bar_take = 2131231010;

  public final static int home_icon_cafe_new = 2131231011;

  public final static int home_icon_card_more = 2131231012;

  public final static int home_icon_change_store = 2131231013;

  public final static int home_icon_chicken_nuggets = 2131231014;

  public final static int home_icon_close = 2131231015;

  public final static int home_icon_coupon_prepaid = 2131231016;

  public final static int home_icon_location = 2131231017;

  public final static int home_icon_mds_new = 2131231018;

  /**
   * home_icon_mini_1 through _5 take 2131231019 to 2131231023. With single digits, character order
   * and numeric order agree, so the value of _n is 2131231018 + n for n from 1 to 5.
   */
  public final static int home_icon_mini_1 = 2131231019;

  public final static int home_icon_mini_2 = 2131231020;

  public final static int home_icon_mini_3 = 2131231021;

  public final static int home_icon_mini_4 = 2131231022;

  public final static int home_icon_mini_5 = 2131231023;

  public final static int home_icon_pick_up_new = 2131231024;

  public final static int home_icon_star_decoration = 2131231025;

  public final static int home_icon_status_right_arrow = 2131231026;

  public final static int home_icon_sub_menu_right_gray = 2131231027;

  public final static int home_icon_sub_menu_right_red = 2131231028;

  public final static int home_icon_take_code = 2131231029;

  public final static int home_icon_user_bottom = 2131231030;

  public final static int home_icon_user_code = 2131231031;

  public final static int home_icon_user_more = 2131231032;

  /**
   * home_mini_1 (2131231033) is 14 values after home_icon_mini_1 (2131231019), because the other
   * home_icon_ names that sort after mini lie between them. The two numbered runs are not next to
   * each other.
   */
  public final static int home_mini_1 = 2131231033;

  public final static int home_mini_2 = 2131231034;

  public final static int home_mini_3 = 2131231035;

  public final static int home_mini_4 = 2131231036;

  public final static int home_module_mds = 2131231037;

  public final static int home_module_take_out = 2131231038;

  public final static int home_order_guide = 2131231039;

  public final static int home_status_arrow = 2131231040;

  public final static int home_status_icon = 2131231041;

  public final static int home_status_more = 2131231042;

  public final static int home_switch_page = 2131231043;

  public final static int home_tips_close = 2131231044;

  /**
   * home_user_arrow closes the home_ run at 2131231045. ic_ names follow at once, because home and
   * ic differ at the first character, 'h' < 'i'.
   */
  public final static int home_user_arrow = 2131231045;

  /**
   * The ic_ run starts here at 2131231046 and ends at 2131231072, 27 values. Its names are sorted
   * the same way as the rest, not grouped by meaning.
   */
  public final static int ic_alipay = 2131231046;

  public final static int ic_arrow_down = 2131231047;

  public final static int ic_arrow_up = 2131231048;

  public final static int ic_checked = 2131231049;

  public final static int ic_close = 2131231050;

  public final static int ic_dialog_note = 2131231051;

  public final static int ic_failure = 2131231052;

  public final static int ic_fullscreen_32dp = 2131231053;

  public final static int ic_fullscreen_exit_32dp = 2131231054;

  public final static int ic_keyboard_delete = 2131231055;

  /**
   * ic_launcher (2131231056) is a prefix of ic_launcher_background and ic_launcher_foreground, so
   * it takes the lowest of the three values. The other two follow as 2131231057 and 2131231058, in
   * b < f order.
   */
  public final static int ic_launcher = 2131231056;

  public final static int ic_launcher_background = 2131231057;

  public final static int ic_launcher_foreground = 2131231058;

  public final static int ic_more = 2131231059;

  /**
   * ic_mtrl_ names sort after ic_more (2131231059), because after ic_m the next character 'o' is
   * below 't'. This field takes 2131231060.
   */
  public final static int ic_mtrl_checked_circle = 2131231060;

  public final static int ic_mtrl_chip_checked_black = 2131231061;

  public final static int ic_mtrl_chip_checked_circle = 2131231062;

  public final static int ic_mtrl_chip_close_circle = 2131231063;

  public final static int ic_note = 2131231064;

  public final static int ic_recharge_amt_select = 2131231065;

  public final static int ic_right_arrow = 2131231066;

  public final static int ic_right_arrow_disable = 2131231067;

  public final static int ic_selected = 2131231068;

  public final static int ic_succ = 2131231069;

  public final static int ic_uncheck = 2131231070;

  public final static int ic_unselected = 2131231071;

  /**
   * At 2131231072, this is the last name in sorted order before the next field. The next field's
   * value is one higher even though its name does not sort next.
   */
  public final static int ic_wx = 2131231072;

  /**
   * This field takes 2131231073, one above ic_wx and one below ksw_md_thumb, even though its first
   * letter 'b' would place it far earlier by character order. Its value follows its place in the
   * declaration sequence, so position arithmetic on values holds here while arithmetic on name
   * order does not.
   */
  public final static int bramelio_mc_balancepay_kprogresshud_spinner = 2131231073;

  /**
   * ksw_md_thumb holds 2131231074 and comes just before the lib_ run. The first character of ksw_,
   * 'k', is below 'l'.
   */
  public final static int ksw_md_thumb = 2131231074;

  /**
   * The lib_ run is the second-largest block: from 2131231075 here to lib_wx_icon_in_text at
   * 2131231326, which is 252 values.
   */
  public final static int lib_ar_green_restaurant_bottom_s = 2131231075;

  public final static int lib_ar_green_restaurant_top_s = 2131231076;

  public final static int lib_back_arrow = 2131231077;

  public final static int lib_bg_activity_end = 2131231078;

  public final static int lib_bg_ar_star_bottom = 2131231079;

  public final static int lib_bg_ar_star_top = 2131231080;

  public final static int lib_bg_ar_ufo_top = 2131231081;

  public final static int lib_bg_arcode_hint = 2131231082;

  public final static int lib_bg_association_gray_dash = 2131231083;

  public final static int lib_bg_association_main_gradient = 2131231084;

  public final static int lib_bg_association_single_gradient = 2131231085;

  public final static int lib_bg_association_sub_gradient = 2131231086;

  public final static int lib_bg_association_white_circle = 2131231087;

  /**
   * The suffixes click, disable, normal and selector sort c < d < n < s, so each four-name set
   * like this one fills four consecutive values. The aux set takes 2131231088 to 2131231091, the
   * main set 2131231146 to 2131231149, and the warn set 2131231193 to 2131231196.
   */
  public final static int lib_bg_aux_corner_click = 2131231088;

  public final static int lib_bg_aux_corner_disable = 2131231089;

  public final static int lib_bg_aux_corner_normal = 2131231090;

  public final static int lib_bg_aux_corner_selector = 2131231091;

  public final static int lib_bg_b97c10_oval = 2131231092;

  public final static int lib_bg_black_333_corner = 2131231093;

  public final static int lib_bg_black_383836_corner = 2131231094;

  public final static int lib_bg_black_383836_corner_left = 2131231095;

  public final static int lib_bg_black_corner_left = 2131231096;

  public final static int lib_bg_black_red_corner_left = 2131231097;

  public final static int lib_bg_black_toast = 2131231098;

  public final static int lib_bg_btn_black_check = 2131231099;

  public final static int lib_bg_btn_check = 2131231100;

  public final static int lib_bg_btn_check_yellow = 2131231101;

  public final static int lib_bg_btn_default = 2131231102;

  public final static int lib_bg_btn_default_enable = 2131231103;

  public final static int lib_bg_btn_default_unable = 2131231104;

  /**
   * The lib_bg_btn_ names that use radio_ put their leading colour-like or word part first. So
   * eeeeee_radio_100 (2131231105) precedes gray_radio_100 (2131231106), then red_ and stroke_
   * names follow in character order.
   */
  public final static int lib_bg_btn_eeeeee_radio_100 = 2131231105;

  public final static int lib_bg_btn_gray_radio_100 = 2131231106;

  public final static int lib_bg_btn_red_radio_100 = 2131231107;

  public final static int lib_bg_btn_stroke_black_radio_100 = 2131231108;

  public final static int lib_bg_btn_stroke_d9d9d9_50 = 2131231109;

  public final static int lib_bg_btn_stroke_dbdbdb_radio_10 = 2131231110;

  public final static int lib_bg_btn_stroke_ffbc0d_radio_10 = 2131231111;

  public final static int lib_bg_btn_stroke_gray_radio_100 = 2131231112;

  public final static int lib_bg_btn_white_radio_100 = 2131231113;

  public final static int lib_bg_btn_yellow_radio_100 = 2131231114;

  public final static int lib_bg_btn_yellow_radio_6 = 2131231115;

  public final static int lib_bg_car_conflict_error = 2131231116;

  public final static int lib_bg_corner_100_ffbc0d = 2131231117;

  /**
   * lib_bg_corner_100_ffbc0d (2131231117) precedes this field, lib_bg_corner_10_33000000
   * (2131231118). After "10", the character '0' (48) is below '_' (95). lib_bg_corner_11_ffbc0d
   * then follows at 2131231119.
   */
  public final static int lib_bg_corner_10_33000000 = 2131231118;

  public final static int lib_bg_corner_11_ffbc0d = 2131231119;

  public final static int lib_bg_corner_3a3a3a = 2131231120;

  public final static int lib_bg_corner_7d4c18_to_47250a_10 = 2131231121;

  public final static int lib_bg_corner_f5f6f8_5 = 2131231122;

  public final static int lib_bg_corner_ffbc0d_50 = 2131231123;

  public final static int lib_bg_corner_loading = 2131231124;

  public final static int lib_bg_corner_orange_100 = 2131231125;

  public final static int lib_bg_corner_stroke_ee1c1c_radio_3 = 2131231126;

  public final static int lib_bg_corner_white = 2131231127;

  public final static int lib_bg_corner_white_10 = 2131231128;

  public final static int lib_bg_corner_white_100 = 2131231129;

  public final static int lib_bg_corner_white_6 = 2131231130;

  public final static int lib_bg_corner_white_top_15 = 2131231131;

  /**
   * At 2131231132, this field is 405 places from the start. It follows the corner_ names because
   * 'u' in coupon is above 'r' in corner at the third character.
   */
  public final static int lib_bg_coupon_conflict_error = 2131231132;

  public final static int lib_bg_coupon_left_delivery = 2131231133;

  public final static int lib_bg_coupon_left_pickup = 2131231134;

  public final static int lib_bg_d5d5d9_oval = 2131231135;

  public final static int lib_bg_dash = 2131231136;

  public final static int lib_bg_default_checkbox = 2131231137;

  public final static int lib_bg_dialog_share = 2131231138;

  public final static int lib_bg_dialog_white_bottom = 2131231139;

  public final static int lib_bg_error_dialog = 2131231140;

  public final static int lib_bg_f1f1f1_oval = 2131231141;

  public final static int lib_bg_f2f2f2_corner_10 = 2131231142;

  public final static int lib_bg_hot_activity = 2131231143;

  public final static int lib_bg_icon_half_9 = 2131231144;

  public final static int lib_bg_label_card_yellow = 2131231145;

  /**
   * This is the start of the main four-name set at 2131231146. As the earlier set showed, the
   * selector name in each set is always the highest of its four values.
   */
  public final static int lib_bg_main_corner_click = 2131231146;

  public final static int lib_bg_main_corner_disable = 2131231147;

  public final static int lib_bg_main_corner_normal = 2131231148;

  public final static int lib_bg_main_corner_selector = 2131231149;

  public final static int lib_bg_network_error = 2131231150;

  public final static int lib_bg_notification = 2131231151;

  public final static int lib_bg_notification_oval = 2131231152;

  /**
   * The number_ names start here at 2131231153. selector_add and selector_reduce come first, then
   * edit, edit_error and the two tip_ names, ending at 2131231158.
   */
  public final static int lib_bg_number_btn_selector_add = 2131231153;

  public final static int lib_bg_number_btn_selector_reduce = 2131231154;

  public final static int lib_bg_number_edit = 2131231155;

  public final static int lib_bg_number_edit_error = 2131231156;

  public final static int lib_bg_number_tip_gray = 2131231157;

  public final static int lib_bg_number_tip_red = 2131231158;

  public final static int lib_bg_order_orange = 2131231159;

  public final static int lib_bg_other_back = 2131231160;

  public final static int lib_bg_oval_gray = 2131231161;

  public final static int lib_bg_plate_new_energy = 2131231162;

  public final static int lib_bg_pop_gray = 2131231163;

  /**
   * The pop_ names take red_6, red_8, yellow_6 and yellow_8 at 2131231164 to 2131231167. Because 6
   * and 8 are single digits, numeric order holds inside each colour pair.
   */
  public final static int lib_bg_pop_red_6 = 2131231164;

  public final static int lib_bg_pop_red_8 = 2131231165;

  public final static int lib_bg_pop_yellow_6 = 2131231166;

  public final static int lib_bg_pop_yellow_8 = 2131231167;

  public final static int lib_bg_product_gray_5dp = 2131231168;

  public final static int lib_bg_product_gray_5dp_unselect = 2131231169;

  public final static int lib_bg_product_limit_dialog_10 = 2131231170;

  public final static int lib_bg_product_yellow_5dp_selected = 2131231171;

  public final static int lib_bg_recommend_store = 2131231172;

  public final static int lib_bg_recommend_store_tag = 2131231173;

  public final static int lib_bg_recommend_store_tag_yellow = 2131231174;

  public final static int lib_bg_red_corner_left = 2131231175;

  public final static int lib_bg_reload = 2131231176;

  public final static int lib_bg_server_error = 2131231177;

  public final static int lib_bg_share = 2131231178;

  public final static int lib_bg_share_blur = 2131231179;

  public final static int lib_bg_share_image = 2131231180;

  public final static int lib_bg_share_poster_line = 2131231181;

  /**
   * The switch_deposit_ names come in pairs, each plain name followed by its _en form. They take
   * 2131231182 to 2131231187 in select, track, unselect order.
   */
  public final static int lib_bg_switch_deposit_select = 2131231182;

  public final static int lib_bg_switch_deposit_select_en = 2131231183;

  public final static int lib_bg_switch_deposit_track = 2131231184;

  public final static int lib_bg_switch_deposit_track_en = 2131231185;

  public final static int lib_bg_switch_deposit_unselect = 2131231186;

  public final static int lib_bg_switch_deposit_unselect_en = 2131231187;

  public final static int lib_bg_top_bar_with_press = 2131231188;

  public final static int lib_bg_top_bottom = 2131231189;

  public final static int lib_bg_video_bottom_shadow = 2131231190;

  public final static int lib_bg_video_top_shadow = 2131231191;

  public final static int lib_bg_view_other = 2131231192;

  /**
   * The warn set begins at 2131231193. Together with the aux and main sets, it gives three groups
   * of four with the same internal suffix order.
   */
  public final static int lib_bg_warn_corner_click = 2131231193;

  public final static int lib_bg_warn_corner_disable = 2131231194;

  public final static int lib_bg_warn_corner_normal = 2131231195;

  public final static int lib_bg_warn_corner_selector = 2131231196;

  public final static int lib_bg_white_bottom_corner_10 = 2131231197;

  public final static int lib_bg_white_corner_10 = 2131231198;

  public final static int lib_bg_white_corner_8 = 2131231199;

  public final static int lib_bg_white_corner_top_10 = 2131231200;

  public final static int lib_bg_white_top_corner_15dp = 2131231201;

  public final static int lib_bg_wx_qr = 2131231202;

  public final static int lib_bg_yellow_ffefc8 = 2131231203;

  /**
   * lib_btn_checked (2131231204) sorts after every lib_bg_ name, because after lib_b the next
   * character 't' is above 'g'.
   */
  public final static int lib_btn_checked = 2131231204;

  public final static int lib_circle_orange_ffbc0d = 2131231205;

  public final static int lib_corner_10_ffbc0d = 2131231206;

  public final static int lib_coupon_bg_gray = 2131231207;

  public final static int lib_coupon_bg_tag_red = 2131231208;

  public final static int lib_coupon_bg_tag_yellow = 2131231209;

  public final static int lib_coupon_error_bottom_shadow_icon = 2131231210;

  public final static int lib_coupon_label_left = 2131231211;

  public final static int lib_coupon_label_mid = 2131231212;

  public final static int lib_coupon_label_right = 2131231213;

  public final static int lib_coupon_left = 2131231214;

  public final static int lib_coupon_mid = 2131231215;

  public final static int lib_coupon_right = 2131231216;

  public final static int lib_dash_gap = 2131231217;

  public final static int lib_dash_line = 2131231218;

  /**
   * The three dialog radius names are 10dp (2131231219), 15dp (2131231220) and 9dp (2131231221).
   * The single-digit 9dp comes last because '9' is above '1'.
   */
  public final static int lib_dialog_bg_white_radius_10dp = 2131231219;

  public final static int lib_dialog_bg_white_radius_15dp = 2131231220;

  public final static int lib_dialog_bg_white_radius_9dp = 2131231221;

  public final static int lib_dialog_close_black = 2131231222;

  public final static int lib_dialog_confilct_bg_stroke_5dp = 2131231223;

  public final static int lib_ic_back = 2131231224;

  public final static int lib_ic_coupon_dialog_tip = 2131231225;

  public final static int lib_ic_face_to_face = 2131231226;

  public final static int lib_ic_jverification = 2131231227;

  public final static int lib_ic_mcd = 2131231228;

  public final static int lib_ic_new_tag = 2131231229;

  public final static int lib_ic_phone = 2131231230;

  public final static int lib_ic_right_arrow = 2131231231;

  public final static int lib_ic_right_close = 2131231232;

  public final static int lib_ic_tag_recommend = 2131231233;

  public final static int lib_ic_title_more = 2131231234;

  public final static int lib_ic_wechat = 2131231235;

  /**
   * The lib_icon_ names start here at 2131231236 and reach lib_icon_yellow_type_title at
   * 2131231278. That is 43 values.
   */
  public final static int lib_icon_ad_close = 2131231236;

  public final static int lib_icon_add_brown = 2131231237;

  public final static int lib_icon_add_gray = 2131231238;

  public final static int lib_icon_add_white = 2131231239;

  public final static int lib_icon_add_white_unable = 2131231240;

  public final static int lib_icon_add_yellow = 2131231241;

  public final static int lib_icon_app = 2131231242;

  public final static int lib_icon_ar_back = 2131231243;

  public final static int lib_icon_ar_qr_unselected = 2131231244;

  public final static int lib_icon_ar_selected = 2131231245;

  public final static int lib_icon_ar_share = 2131231246;

  public final static int lib_icon_ar_share_flag = 2131231247;

  public final static int lib_icon_ar_share_qrcode = 2131231248;

  public final static int lib_icon_card_bg = 2131231249;

  /**
   * lib_icon_checkbox_checked (2131231250) precedes the three unchecked variants, because after
   * checkbox_ the next character 'c' is below 'u'. The plain unchecked name comes before _black
   * and _yellow by the prefix rule.
   */
  public final static int lib_icon_checkbox_checked = 2131231250;

  public final static int lib_icon_checkbox_unchecked = 2131231251;

  public final static int lib_icon_checkbox_unchecked_black = 2131231252;

  public final static int lib_icon_checkbox_unchecked_yellow = 2131231253;

  public final static int lib_icon_confict_list_top = 2131231254;

  public final static int lib_icon_conflict_list_bottom = 2131231255;

  public final static int lib_icon_conflict_shadow = 2131231256;

  public final static int lib_icon_empty = 2131231257;

  public final static int lib_icon_gift_card = 2131231258;

  public final static int lib_icon_info = 2131231259;

  public final static int lib_icon_info_2 = 2131231260;

  public final static int lib_icon_mcdonalds = 2131231261;

  public final static int lib_icon_plate_delete = 2131231262;

  /**
   * The four reduce names take 2131231263 to 2131231266 in reduce, reduce_unable, reduce_white,
   * reduce_white_unable order. Each shorter name comes ahead of the longer names it starts.
   */
  public final static int lib_icon_reduce = 2131231263;

  public final static int lib_icon_reduce_unable = 2131231264;

  public final static int lib_icon_reduce_white = 2131231265;

  public final static int lib_icon_reduce_white_unable = 2131231266;

  public final static int lib_icon_replay = 2131231267;

  public final static int lib_icon_response_fail = 2131231268;

  public final static int lib_icon_response_success = 2131231269;

  public final static int lib_icon_right_arrow = 2131231270;

  public final static int lib_icon_rotate_loading = 2131231271;

  public final static int lib_icon_selected = 2131231272;

  public final static int lib_icon_share = 2131231273;

  public final static int lib_icon_share_white = 2131231274;

  public final static int lib_icon_single_coupon = 2131231275;

  public final static int lib_icon_topbar_refresh_gray = 2131231276;

  public final static int lib_icon_update_dialog = 2131231277;

  public final static int lib_icon_yellow_type_title = 2131231278;

  public final static int lib_image_default = 2131231279;

  public final static int lib_image_failure = 2131231280;

  /**
   * lib_indicator_process_loading (2131231281) comes after every lib_icon_ and lib_image_ name,
   * because after lib_i the third character 'd' is above 'c' and 'm'.
   */
  public final static int lib_indicator_process_loading = 2131231281;

  public final static int lib_left_circle = 2131231282;

  /**
   * The nine lib_license_plate_ names run from 2131231283 to 2131231291. keyboard_ names come
   * before new_energy_ names, and those come before selected_ and unselected_ names, by k < n < s
   * < u.
   */
  public final static int lib_license_plate_keyboard_button_bg = 2131231283;

  public final static int lib_license_plate_keyboard_button_click_bg = 2131231284;

  public final static int lib_license_plate_keyboard_text_bg = 2131231285;

  public final static int lib_license_plate_keyboard_text_click_bg = 2131231286;

  public final static int lib_license_plate_keyboard_unable_bg = 2131231287;

  public final static int lib_license_plate_new_energy_selected_view = 2131231288;

  public final static int lib_license_plate_new_energy_unselected_view = 2131231289;

  public final static int lib_license_plate_selected_view = 2131231290;

  public final static int lib_license_plate_unselected_view = 2131231291;

  public final static int lib_line_gradients = 2131231292;

  public final static int lib_location_dialog = 2131231293;

  public final static int lib_no_store_dialog = 2131231294;

  public final static int lib_order_icon_time_now = 2131231295;

  public final static int lib_order_icon_time_reservation = 2131231296;

  /**
   * lib_prd_sellout (2131231297) is a prefix of lib_prd_sellout_en, so the plain name has the
   * lower value and the _en form takes 2131231298. Many plain-and-_en pairs below follow the same
   * rule.
   */
  public final static int lib_prd_sellout = 2131231297;

  public final static int lib_prd_sellout_en = 2131231298;

  public final static int lib_product_coupon_divide_mid = 2131231299;

  public final static int lib_promotion_left = 2131231300;

  public final static int lib_right_circle = 2131231301;

  public final static int lib_shape_simple_switch_bg = 2131231302;

  public final static int lib_shape_simple_switch_item_bg = 2131231303;

  /**
   * The lib_share_ names take 2131231304 to 2131231310 in code, copy, image, moment, save, wechat,
   * wework order, which is plain letter order.
   */
  public final static int lib_share_code = 2131231304;

  public final static int lib_share_copy = 2131231305;

  public final static int lib_share_image = 2131231306;

  public final static int lib_share_moment = 2131231307;

  public final static int lib_share_save = 2131231308;

  public final static int lib_share_wechat = 2131231309;

  public final static int lib_share_wework = 2131231310;

  public final static int lib_store_face_err = 2131231311;

  public final static int lib_switch_deposit_thumb = 2131231312;

  public final static int lib_tab_bg = 2131231313;

  /**
   * The lib_video_player_ names take 2131231314 to 2131231325. In that run seek_thumb_normal
   * precedes seek_thumb_pressed, and the later start name follows shrink by 'h' < 't'.
   */
  public final static int lib_video_player_bottom_progress = 2131231314;

  public final static int lib_video_player_bottom_seek_progress = 2131231315;

  public final static int lib_video_player_bottom_seek_thumb = 2131231316;

  public final static int lib_video_player_fullscreen = 2131231317;

  public final static int lib_video_player_loading = 2131231318;

  public final static int lib_video_player_loading_bg = 2131231319;

  public final static int lib_video_player_pause = 2131231320;

  public final static int lib_video_player_play = 2131231321;

  public final static int lib_video_player_seek_thumb_normal = 2131231322;

  public final static int lib_video_player_seek_thumb_pressed = 2131231323;

  public final static int lib_video_player_shrink = 2131231324;

  public final static int lib_video_player_start = 2131231325;

  /**
   * lib_wx_icon_in_text closes the lib_ run at 2131231326. line_black_bottom then takes
   * 2131231327, because lib and line differ at the third character, 'b' < 'n'.
   */
  public final static int lib_wx_icon_in_text = 2131231326;

  public final static int line_black_bottom = 2131231327;

  public final static int line_horizontal = 2131231328;

  /**
   * The mall_ run starts here at 2131231329 and ends at mall_videoview_play_icon, 2131231571. That
   * is 243 values.
   */
  public final static int mall_address_car_img = 2131231329;

  public final static int mall_address_confirm_tip_img = 2131231330;

  public final static int mall_auction_add = 2131231331;

  public final static int mall_auction_add_disabled = 2131231332;

  public final static int mall_auction_arrow_icon = 2131231333;

  public final static int mall_auction_img_drip = 2131231334;

  public final static int mall_auction_list_empty_icon = 2131231335;

  public final static int mall_avatar_crown_bg = 2131231336;

  public final static int mall_avatar_ring_bg = 2131231337;

  public final static int mall_banner_place_holder = 2131231338;

  public final static int mall_bg_white_corner_20 = 2131231339;

  public final static int mall_btn_default_avatar = 2131231340;

  public final static int mall_change_address_tip = 2131231341;

  public final static int mall_choose_address_img = 2131231342;

  public final static int mall_confirm_address_bg = 2131231343;

  public final static int mall_confirm_blessing_gift_selected = 2131231344;

  public final static int mall_confirm_blessing_gift_setting_img = 2131231345;

  public final static int mall_confirm_bottom_line = 2131231346;

  public final static int mall_confirm_sel_checkbox = 2131231347;

  public final static int mall_detail_blessing_dialog_close = 2131231348;

  public final static int mall_detail_legal_right_img = 2131231349;

  public final static int mall_detail_promote_item_setting_icon = 2131231350;

  public final static int mall_dialog_bubble_bg = 2131231351;

  /**
   * mall_end_soon_icon_cn (2131231352) and _en (2131231353) form a cn-then-en pair, because 'c' is
   * below 'e'. Every cn/en suffix pair in this list keeps that order.
   */
  public final static int mall_end_soon_icon_cn = 2131231352;

  public final static int mall_end_soon_icon_en = 2131231353;

  public final static int mall_gift_big_arrow = 2131231354;

  public final static int mall_gift_empty_select_right_arrow = 2131231355;

  public final static int mall_gift_item_bottom_shadow = 2131231356;

  public final static int mall_gift_item_edit_icon = 2131231357;

  public final static int mall_gift_list_banner_bottom_img = 2131231358;

  public final static int mall_gift_list_bubble_icon = 2131231359;

  public final static int mall_gift_more_setting = 2131231360;

  public final static int mall_gift_notice_icon = 2131231361;

  public final static int mall_gift_quote = 2131231362;

  public final static int mall_gift_select_bg = 2131231363;

  public final static int mall_gift_small_arrow = 2131231364;

  public final static int mall_gift_theme_cardshadw_icon = 2131231365;

  /**
   * The heart and title cn/en pairs for mall_gift_theme_ fill 2131231366 to 2131231370, with
   * mall_gift_theme_list_top_icon at 2131231368 between them. The name list sorts between
   * gift_heart and title.
   */
  public final static int mall_gift_theme_gift_heart_cn = 2131231366;

  public final static int mall_gift_theme_gift_heart_en = 2131231367;

  public final static int mall_gift_theme_list_top_icon = 2131231368;

  public final static int mall_gift_theme_title_cn = 2131231369;

  public final static int mall_gift_theme_title_en = 2131231370;

  public final static int mall_gift_title_cn = 2131231371;

  public final static int mall_gift_title_en = 2131231372;

  public final static int mall_grade_banner_default = 2131231373;

  public final static int mall_gray_radius_21_bg = 2131231374;

  public final static int mall_ic_title_back = 2131231375;

  public final static int mall_ic_title_back_with_bg = 2131231376;

  public final static int mall_icon_auction_subtract = 2131231377;

  public final static int mall_icon_banner_sea_same = 2131231378;

  public final static int mall_icon_failed = 2131231379;

  /**
   * recommend_first, _second and _third take 2131231380, 2131231381 and 2131231382. Their letter
   * order f < s < t happens to match their meaning; the sort itself uses only the characters.
   */
  public final static int mall_icon_recommend_first = 2131231380;

  public final static int mall_icon_recommend_second = 2131231381;

  public final static int mall_icon_recommend_third = 2131231382;

  public final static int mall_icon_rob = 2131231383;

  public final static int mall_icon_subtract_disabled = 2131231384;

  public final static int mall_illustration_icon = 2131231385;

  public final static int mall_include_postage = 2131231386;

  public final static int mall_integral_banner_default = 2131231387;

  public final static int mall_integral_bell = 2131231388;

  public final static int mall_integral_empty = 2131231389;

  public final static int mall_integral_overdue_setting = 2131231390;

  public final static int mall_integral_setting = 2131231391;

  public final static int mall_jiaojiao_bg = 2131231392;

  public final static int mall_list_ad_bg = 2131231393;

  public final static int mall_list_title_mask = 2131231394;

  public final static int mall_location_icon = 2131231395;

  public final static int mall_loyalty_icon = 2131231396;

  public final static int mall_no_bidding_icon = 2131231397;

  public final static int mall_order_confirm_gift_notice_icon = 2131231398;

  public final static int mall_outof_stock_icon = 2131231399;

  public final static int mall_paradise_banner_row_icon = 2131231400;

  public final static int mall_paradise_black_title = 2131231401;

  /**
   * mall_paradise_default_banner (2131231402) is directly followed by
   * mall_paradise_default_banner_small (2131231403), by the prefix rule.
   */
  public final static int mall_paradise_default_banner = 2131231402;

  public final static int mall_paradise_default_banner_small = 2131231403;

  public final static int mall_paradise_dialog_add = 2131231404;

  public final static int mall_paradise_dialog_bg = 2131231405;

  public final static int mall_paradise_dialog_boy = 2131231406;

  public final static int mall_paradise_dialog_delete = 2131231407;

  public final static int mall_paradise_dialog_girl = 2131231408;

  /**
   * mall_paradise_dialog_point_1 and _2 take 2131231409 and 2131231410. A single-digit suffix
   * keeps numeric order, so _2 is _1 plus one.
   */
  public final static int mall_paradise_dialog_point_1 = 2131231409;

  public final static int mall_paradise_dialog_point_2 = 2131231410;

  public final static int mall_paradise_dialog_title_bg = 2131231411;

  public final static int mall_paradise_list_end = 2131231412;

  public final static int mall_paradise_next_date_bg = 2131231413;

  public final static int mall_paradise_next_date_icon = 2131231414;

  public final static int mall_paradise_no_party_icon = 2131231415;

  public final static int mall_paradise_subscribe_select = 2131231416;

  public final static int mall_paradise_subscribe_unselect = 2131231417;

  public final static int mall_paradise_wave = 2131231418;

  public final static int mall_paradise_white_title = 2131231419;

  public final static int mall_points_auction_bg = 2131231420;

  /**
   * mall_potints_aucution_title (2131231421) follows mall_points_auction_bg (2131231420). The
   * names first differ at the fourth letter of the word after mall_, where 'i' is below 't'.
   */
  public final static int mall_potints_aucution_title = 2131231421;

  public final static int mall_product_checked = 2131231422;

  public final static int mall_product_gift = 2131231423;

  public final static int mall_product_more_info = 2131231424;

  public final static int mall_product_notice = 2131231425;

  public final static int mall_product_return = 2131231426;

  public final static int mall_product_select_more = 2131231427;

  public final static int mall_product_unchecked = 2131231428;

  public final static int mall_question_mark_icon = 2131231429;

  public final static int mall_quota_icon = 2131231430;

  public final static int mall_radiu_100_gray_btn_bg = 2131231431;

  public final static int mall_red_pop = 2131231432;

  public final static int mall_red_radius_21_soild_bg = 2131231433;

  public final static int mall_red_shadow_bg = 2131231434;

  public final static int mall_refresh_icon = 2131231435;

  public final static int mall_sale_detail_red_img = 2131231436;

  public final static int mall_sale_leading_bg_image = 2131231437;

  public final static int mall_sale_refresh_corner_bg = 2131231438;

  /**
   * The mall_score_ names pair red and yellow forms. red_arrow, red_logo and red_up_arrow take
   * 2131231439 to 2131231441, and the matching yellow_ names take 2131231442 to 2131231444.
   */
  public final static int mall_score_red_arrow = 2131231439;

  public final static int mall_score_red_logo = 2131231440;

  public final static int mall_score_red_up_arrow = 2131231441;

  public final static int mall_score_yellow_arrow = 2131231442;

  public final static int mall_score_yellow_logo = 2131231443;

  public final static int mall_score_yellow_up_arrow = 2131231444;

  public final static int mall_sel_checkbox = 2131231445;

  public final static int mall_sel_gift_select = 2131231446;

  public final static int mall_sel_spec_item = 2131231447;

  public final static int mall_sell_out_en_icon = 2131231448;

  /**
   * The mall_shape_ run starts at 2131231449 and reaches 2131231554, which is 106 values. The
   * start value equals 2131230727 + 722, so this field is the 723rd in the class.
   */
  public final static int mall_shape_activity_info_img = 2131231449;

  public final static int mall_shape_activity_info_tag = 2131231450;

  public final static int mall_shape_ad_score = 2131231451;

  public final static int mall_shape_add_cart_enable_bg = 2131231452;

  public final static int mall_shape_add_to_cart_bg = 2131231453;

  public final static int mall_shape_alltogether_goods_bg = 2131231454;

  public final static int mall_shape_alpha_black_60_radius_3_bg = 2131231455;

  public final static int mall_shape_auction_15_desc_bg = 2131231456;

  public final static int mall_shape_auction_desc_bg = 2131231457;

  public final static int mall_shape_auction_front_bg = 2131231458;

  public final static int mall_shape_auction_list_red_button_bg = 2131231459;

  public final static int mall_shape_auction_list_top_bg = 2131231460;

  public final static int mall_shape_auction_list_yellow_button_bg = 2131231461;

  public final static int mall_shape_auction_num_bg = 2131231462;

  public final static int mall_shape_auction_num_bt = 2131231463;

  public final static int mall_shape_auction_points_bg = 2131231464;

  public final static int mall_shape_auction_tab_bg = 2131231465;

  public final static int mall_shape_auction_tab_enable_bg = 2131231466;

  public final static int mall_shape_bg_tip_black_alpha = 2131231467;

  public final static int mall_shape_bid_history_bg = 2131231468;

  public final static int mall_shape_bid_num_bg = 2131231469;

  public final static int mall_shape_black_radius_24_bg = 2131231470;

  public final static int mall_shape_blessing_bottom_bg = 2131231471;

  public final static int mall_shape_blessing_label_bg = 2131231472;

  public final static int mall_shape_border_yellow_radius_bg = 2131231473;

  public final static int mall_shape_bottom_radius_bg = 2131231474;

  public final static int mall_shape_circle_gray_bg = 2131231475;

  public final static int mall_shape_dash_line = 2131231476;

  public final static int mall_shape_ddf6ff_radius_10_bg = 2131231477;

  public final static int mall_shape_detail_count_num_bg = 2131231478;

  public final static int mall_shape_detail_label_bg = 2131231479;

  public final static int mall_shape_detial_bottom_line_bg = 2131231480;

  public final static int mall_shape_divide_line = 2131231481;

  public final static int mall_shape_dotted_line = 2131231482;

  public final static int mall_shape_fafafa_5_bg = 2131231483;

  /**
   * The ffbc0d names with 14, 16 and 20 take 2131231484, 2131231485 and 2131231486. With equal
   * digit counts, numeric order holds.
   */
  public final static int mall_shape_ffbc0d_14 = 2131231484;

  public final static int mall_shape_ffbc0d_16 = 2131231485;

  public final static int mall_shape_ffbc0d_20 = 2131231486;

  /**
   * mall_shape_ffbc0d_radius_14_bg comes after the numbered ffbc0d names, because 'r' is above any
   * digit. Its value is 2131231487.
   */
  public final static int mall_shape_ffbc0d_radius_14_bg = 2131231487;

  public final static int mall_shape_ffe9ea_radius_10_bg = 2131231488;

  public final static int mall_shape_ffed5948_radius_10_bg = 2131231489;

  public final static int mall_shape_ffffb610_radius_10_bg = 2131231490;

  public final static int mall_shape_gift_select_item_bg = 2131231491;

  public final static int mall_shape_gift_selected_bg = 2131231492;

  public final static int mall_shape_gift_theme_item_bg = 2131231493;

  public final static int mall_shape_gift_theme_item_total_bg = 2131231494;

  public final static int mall_shape_gift_theme_setting_oval_bg = 2131231495;

  public final static int mall_shape_gift_unselected_bg = 2131231496;

  public final static int mall_shape_goods_detail_bg = 2131231497;

  public final static int mall_shape_goods_detail_undercarriage_bg = 2131231498;

  public final static int mall_shape_goods_icon_bg = 2131231499;

  public final static int mall_shape_gray_integral_banner_bg = 2131231500;

  public final static int mall_shape_gray_radius_10_bg = 2131231501;

  public final static int mall_shape_has_get_shot_bg = 2131231502;

  public final static int mall_shape_integral_indicator_bg = 2131231503;

  public final static int mall_shape_integral_label_bg = 2131231504;

  public final static int mall_shape_integral_overdue_bg = 2131231505;

  public final static int mall_shape_integral_rule_bg = 2131231506;

  public final static int mall_shape_item_auction_goods_bg = 2131231507;

  public final static int mall_shape_legal_right_bg = 2131231508;

  /**
   * mall_shape_limited_time_shopping_bg (2131231509) is 782 places past the first field. It sits
   * between legal_right_bg and list_count_down_bg, and the names differ at the third letter of the
   * word: 'g' < 'm' < 's'.
   */
  public final static int mall_shape_limited_time_shopping_bg = 2131231509;

  public final static int mall_shape_list_count_down_bg = 2131231510;

  public final static int mall_shape_mall_detail_promotion_bg = 2131231511;

  public final static int mall_shape_mcd_img_bg = 2131231512;

  public final static int mall_shape_mcd_order_bg = 2131231513;

  public final static int mall_shape_mcd_sku_bg = 2131231514;

  public final static int mall_shape_ok_yellow_bg = 2131231515;

  public final static int mall_shape_order_confirm_detail = 2131231516;

  public final static int mall_shape_order_confirm_detail_points = 2131231517;

  public final static int mall_shape_oval_gray_integral_bg = 2131231518;

  public final static int mall_shape_oval_gray_left_bg = 2131231519;

  public final static int mall_shape_oval_gray_right_bg = 2131231520;

  public final static int mall_shape_pay_black_bg = 2131231521;

  public final static int mall_shape_pay_yellow_bg = 2131231522;

  /**
   * The three pay_ shapes take black_bg (2131231521), yellow_bg (2131231522) and yellow_enable_bg
   * (2131231523). The _enable form follows its shorter partner, as prefix order requires.
   */
  public final static int mall_shape_pay_yellow_enable_bg = 2131231523;

  public final static int mall_shape_product_normal_dialog_bg = 2131231524;

  public final static int mall_shape_radiu_15_gray_bg = 2131231525;

  public final static int mall_shape_radius_10_bg = 2131231526;

  public final static int mall_shape_radius_18_yellow_bg = 2131231527;

  public final static int mall_shape_radius_8_white_bg = 2131231528;

  public final static int mall_shape_red_gradient_score = 2131231529;

  public final static int mall_shape_round_gray_bg_12 = 2131231530;

  public final static int mall_shape_rule_bg = 2131231531;

  public final static int mall_shape_seckill_bg = 2131231532;

  public final static int mall_shape_sell_out_bg = 2131231533;

  public final static int mall_shape_shop_now_bg = 2131231534;

  public final static int mall_shape_shop_now_enable_bg = 2131231535;

  public final static int mall_shape_shop_think_again_bg = 2131231536;

  public final static int mall_shape_shot_border_bg = 2131231537;

  /**
   * skeleton_radius_20_bg (2131231538) comes before skeleton_radius_8_bg (2131231539), because '2'
   * is below '8'. Only the first differing digit decides.
   */
  public final static int mall_shape_skeleton_radius_20_bg = 2131231538;

  public final static int mall_shape_skeleton_radius_8_bg = 2131231539;

  public final static int mall_shape_spec_enable_bg = 2131231540;

  public final static int mall_shape_spec_selected_bg = 2131231541;

  public final static int mall_shape_spec_unselected_bg = 2131231542;

  public final static int mall_shape_video_view_bg = 2131231543;

  public final static int mall_shape_warmup_bg = 2131231544;

  public final static int mall_shape_white_10 = 2131231545;

  /**
   * mall_shape_white_10 (2131231545) is a prefix of mall_shape_white_10_bg, which takes
   * 2131231546. Each gets its own value even though the two names share most of their text.
   */
  public final static int mall_shape_white_10_bg = 2131231546;

  public final static int mall_shape_white_bottom_10_bg = 2131231547;

  public final static int mall_shape_white_bottom_radius_8_bg = 2131231548;

  public final static int mall_shape_white_radius_10_bg = 2131231549;

  public final static int mall_shape_white_radius_12_bg = 2131231550;

  public final static int mall_shape_white_radius_15_bg = 2131231551;

  public final static int mall_shape_yellow_gradient_score = 2131231552;

  public final static int mall_shape_yellow_radius_10_bg = 2131231553;

  /**
   * mall_shape_yellow_radiuse_19_bg closes the mall_shape_ run at 2131231554. The name is used as
   * it stands; its spelling affects only its own sort place.
   */
  public final static int mall_shape_yellow_radiuse_19_bg = 2131231554;

  public final static int mall_share_black_icon = 2131231555;

  public final static int mall_share_white_icon = 2131231556;

  public final static int mall_sku_red_pop = 2131231557;

  public final static int mall_slogan_cn = 2131231558;

  public final static int mall_slogan_en = 2131231559;

  public final static int mall_sound_mute = 2131231560;

  public final static int mall_sound_unmute = 2131231561;

  /**
   * The four mall_spec_ add and subtract names pair a plain form with an _enable form. add takes
   * 2131231562 and add_enable takes 2131231563, then item_chosen and sell_out_img sit between them
   * and the subtract pair.
   */
  public final static int mall_spec_add = 2131231562;

  public final static int mall_spec_add_enable = 2131231563;

  public final static int mall_spec_item_chosen = 2131231564;

  public final static int mall_spec_sell_out_img = 2131231565;

  public final static int mall_spec_subtract = 2131231566;

  public final static int mall_spec_subtract_enable = 2131231567;

  public final static int mall_subtitle_linear_line = 2131231568;

  public final static int mall_time_price_bg = 2131231569;

  public final static int mall_top_shopping_cart = 2131231570;

  public final static int mall_videoview_play_icon = 2131231571;

  /**
   * The seven material_ic_ names run from 2131231572 to 2131231578. material sorts after mall_
   * because 't' is above 'l' at the third character.
   */
  public final static int material_ic_calendar_black_24dp = 2131231572;

  public final static int material_ic_clear_black_24dp = 2131231573;

  public final static int material_ic_edit_black_24dp = 2131231574;

  public final static int material_ic_keyboard_arrow_left_black_24dp = 2131231575;

  public final static int material_ic_keyboard_arrow_right_black_24dp = 2131231576;

  public final static int material_ic_menu_arrow_down_black_24dp = 2131231577;

  public final static int material_ic_menu_arrow_up_black_24dp = 2131231578;

  public final static int mdui_back_drawable = 2131231579;

  public final static int mdui_thumb_drawable = 2131231580;

  /**
   * The mtrl_ names take 2131231581 to 2131231589, nine values, just after the two mdui_ names.
   * mtrl sorts above mdui because 't' is above 'd'.
   */
  public final static int mtrl_dialog_background = 2131231581;

  public final static int mtrl_dropdown_arrow = 2131231582;

  public final static int mtrl_ic_arrow_drop_down = 2131231583;

  public final static int mtrl_ic_arrow_drop_up = 2131231584;

  public final static int mtrl_ic_cancel = 2131231585;

  public final static int mtrl_ic_error = 2131231586;

  public final static int mtrl_popupmenu_background = 2131231587;

  public final static int mtrl_popupmenu_background_dark = 2131231588;

  public final static int mtrl_tabs_default_indicator = 2131231589;

  /**
   * The four my_rewards_ names take 2131231590 to 2131231593. my sorts after mtrl because the
   * second letter 'y' is above 't'.
   */
  public final static int my_rewards_color_arrow = 2131231590;

  public final static int my_rewards_plate_bottom = 2131231591;

  public final static int my_rewards_plate_top = 2131231592;

  public final static int my_rewards_right_arrow = 2131231593;

  public final static int navigation_empty_icon = 2131231594;

  public final static int notification_action_background = 2131231595;

  public final static int notification_bg = 2131231596;

  public final static int notification_bg_low = 2131231597;

  public final static int notification_bg_low_normal = 2131231598;

  public final static int notification_bg_low_pressed = 2131231599;

  public final static int notification_bg_normal = 2131231600;

  public final static int notification_bg_normal_pressed = 2131231601;

  public final static int notification_icon_background = 2131231602;

  public final static int notification_template_icon_bg = 2131231603;

  public final static int notification_template_icon_low_bg = 2131231604;

  public final static int notification_tile_bg = 2131231605;

  /**
   * notify_panel_notification_icon_bg (2131231606) comes after all 11 notification_ names, because
   * after notif the next character 'i' is below 'y'.
   */
  public final static int notify_panel_notification_icon_bg = 2131231606;

  /**
   * The four openwallet_ names take 2131231607 to 2131231610. agree_contract sorts before
   * agreement_open because, after agree, the underscore is below 'm'.
   */
  public final static int openwallet_agree_contract_bn_bg = 2131231607;

  public final static int openwallet_agreement_open_bn_selector = 2131231608;

  public final static int openwallet_agreement_open_bn_textcolor_selector = 2131231609;

  public final static int openwallet_open_bn_selector = 2131231610;

  /**
   * The order_ run starts here at 2131231611 and ends at 2131231879. That is 269 values, the
   * second-largest single-prefix block.
   */
  public final static int order_addon_btn = 2131231611;

  public final static int order_addon_close = 2131231612;

  public final static int order_addon_item = 2131231613;

  public final static int order_addon_sub_title = 2131231614;

  /**
   * order_auction_tag_cn (2131231615) and _en (2131231616) keep the cn-before-en pair order seen
   * in the mall_ run.
   */
  public final static int order_auction_tag_cn = 2131231615;

  public final static int order_auction_tag_en = 2131231616;

  public final static int order_banner_placeholder = 2131231617;

  public final static int order_bg_account_error = 2131231618;

  public final static int order_bg_addon_button = 2131231619;

  public final static int order_bg_apply_invoice = 2131231620;

  public final static int order_bg_arrow_down_black = 2131231621;

  public final static int order_bg_black_10 = 2131231622;

  public final static int order_bg_black_corner_6 = 2131231623;

  public final static int order_bg_black_solid_corner_32 = 2131231624;

  public final static int order_bg_bottom = 2131231625;

  public final static int order_bg_btn_black_check = 2131231626;

  public final static int order_bg_btn_break_check = 2131231627;

  public final static int order_bg_btn_gold_check = 2131231628;

  public final static int order_bg_bubble = 2131231629;

  public final static int order_bg_button_grey = 2131231630;

  public final static int order_bg_button_orange = 2131231631;

  public final static int order_bg_button_white = 2131231632;

  public final static int order_bg_button_white_grey_stroke = 2131231633;

  public final static int order_bg_card_corner_3 = 2131231634;

  public final static int order_bg_checkbox = 2131231635;

  public final static int order_bg_code_hint = 2131231636;

  public final static int order_bg_corner_3 = 2131231637;

  public final static int order_bg_corner_gray_10 = 2131231638;

  public final static int order_bg_corner_gray_5 = 2131231639;

  public final static int order_bg_corner_gray_f8f8f8 = 2131231640;

  public final static int order_bg_corner_redpacket_5 = 2131231641;

  public final static int order_bg_corner_solid_3 = 2131231642;

  /**
   * order_bg_corner_white_10 (2131231643), _12 and _16 come before order_bg_corner_white_5
   * (2131231646). The single-digit 5 sorts above any name that starts with '1'.
   */
  public final static int order_bg_corner_white_10 = 2131231643;

  public final static int order_bg_corner_white_12 = 2131231644;

  public final static int order_bg_corner_white_16 = 2131231645;

  public final static int order_bg_corner_white_5 = 2131231646;

  public final static int order_bg_coupon = 2131231647;

  public final static int order_bg_coupon_bottom = 2131231648;

  public final static int order_bg_coupon_channel = 2131231649;

  public final static int order_bg_coupon_mid = 2131231650;

  public final static int order_bg_coupon_right_corner_5 = 2131231651;

  public final static int order_bg_coupon_top = 2131231652;

  public final static int order_bg_coupon_top_bottom = 2131231653;

  public final static int order_bg_dash = 2131231654;

  public final static int order_bg_deposit_coupon = 2131231655;

  public final static int order_bg_dialog = 2131231656;

  public final static int order_bg_dialog_confirm = 2131231657;

  public final static int order_bg_dialog_no_password = 2131231658;

  public final static int order_bg_dialog_no_password_confirm = 2131231659;

  public final static int order_bg_dialog_title = 2131231660;

  public final static int order_bg_dialog_white = 2131231661;

  public final static int order_bg_dt_notcie_btn = 2131231662;

  public final static int order_bg_dt_notcie_top = 2131231663;

  public final static int order_bg_dt_notcie_top_bottom = 2131231664;

  public final static int order_bg_edittext = 2131231665;

  public final static int order_bg_group_discount_text = 2131231666;

  public final static int order_bg_half_15_round = 2131231667;

  public final static int order_bg_half_item_round = 2131231668;

  public final static int order_bg_history_plate = 2131231669;

  public final static int order_bg_list_card = 2131231670;

  public final static int order_bg_list_card_bottom = 2131231671;

  public final static int order_bg_list_dash = 2131231672;

  public final static int order_bg_location_hint = 2131231673;

  public final static int order_bg_loyalty_reward_fc = 2131231674;

  public final static int order_bg_loyalty_reward_mds = 2131231675;

  public final static int order_bg_loyalty_reward_view_more = 2131231676;

  public final static int order_bg_map = 2131231677;

  public final static int order_bg_map_gradient = 2131231678;

  /**
   * order_bg_method_first_selected (2131231679), _selected (2131231680) and _unselected
   * (2131231681) sort by f < s < u.
   */
  public final static int order_bg_method_first_selected = 2131231679;

  public final static int order_bg_method_selected = 2131231680;

  public final static int order_bg_method_unselected = 2131231681;

  public final static int order_bg_middle = 2131231682;

  public final static int order_bg_network_error = 2131231683;

  /**
   * order_bg_order_orange and _orange_24 take 2131231684 and 2131231685. remark_item then takes
   * 2131231686, before the white pair at 2131231687 and 2131231688, because 'r' falls between 'o'
   * and 'w'.
   */
  public final static int order_bg_order_orange = 2131231684;

  public final static int order_bg_order_orange_24 = 2131231685;

  public final static int order_bg_order_remark_item = 2131231686;

  public final static int order_bg_order_white = 2131231687;

  public final static int order_bg_order_white_24 = 2131231688;

  public final static int order_bg_points = 2131231689;

  public final static int order_bg_points_coupon = 2131231690;

  public final static int order_bg_popup_window = 2131231691;

  public final static int order_bg_price = 2131231692;

  public final static int order_bg_product_pmt_icon = 2131231693;

  public final static int order_bg_product_pmt_icon_red = 2131231694;

  public final static int order_bg_promotion = 2131231695;

  public final static int order_bg_reason = 2131231696;

  public final static int order_bg_recommend_addon = 2131231697;

  public final static int order_bg_recommend_bottom = 2131231698;

  public final static int order_bg_recommend_mid = 2131231699;

  public final static int order_bg_recommend_top = 2131231700;

  public final static int order_bg_red_solid_1 = 2131231701;

  public final static int order_bg_rider_info = 2131231702;

  public final static int order_bg_server_error = 2131231703;

  public final static int order_bg_store = 2131231704;

  public final static int order_bg_submit = 2131231705;

  public final static int order_bg_switch_deposit_en = 2131231706;

  public final static int order_bg_switch_deposit_track = 2131231707;

  public final static int order_bg_tag_loyalty_fc = 2131231708;

  public final static int order_bg_tag_loyalty_mds = 2131231709;

  public final static int order_bg_toast = 2131231710;

  public final static int order_bg_top = 2131231711;

  public final static int order_bg_top_bottom = 2131231712;

  public final static int order_bg_transparent = 2131231713;

  public final static int order_bg_user_avatar = 2131231714;

  public final static int order_bg_warm_service_title = 2131231715;

  public final static int order_bg_white_10_round = 2131231716;

  public final static int order_bg_white_15_round = 2131231717;

  /**
   * order_bogo_arrow (2131231718) sorts after all order_bg_ names, because at the second letter of
   * the word 'o' is above 'g'.
   */
  public final static int order_bogo_arrow = 2131231718;

  public final static int order_break_selected = 2131231719;

  public final static int order_break_unselected = 2131231720;

  public final static int order_car_icon = 2131231721;

  public final static int order_check_selected = 2131231722;

  public final static int order_check_unselected = 2131231723;

  public final static int order_checked = 2131231724;

  public final static int order_circle_add = 2131231725;

  public final static int order_coupon_fail = 2131231726;

  public final static int order_deposit_coupon = 2131231727;

  public final static int order_deposit_coupon_bg = 2131231728;

  public final static int order_deposit_divider = 2131231729;

  public final static int order_detail_banner_dialog_close = 2131231730;

  public final static int order_detail_banner_key_bg = 2131231731;

  /**
   * The order_detail_bg_ names fill 2131231732 to 2131231739: cancel, complete, delivery, new_dt,
   * prepare, shop_prepare, take, unpay, in letter order.
   */
  public final static int order_detail_bg_cancel = 2131231732;

  public final static int order_detail_bg_complete = 2131231733;

  public final static int order_detail_bg_delivery = 2131231734;

  public final static int order_detail_bg_new_dt = 2131231735;

  public final static int order_detail_bg_prepare = 2131231736;

  public final static int order_detail_bg_shop_prepare = 2131231737;

  public final static int order_detail_bg_take = 2131231738;

  public final static int order_detail_bg_unpay = 2131231739;

  public final static int order_detail_circle_left = 2131231740;

  public final static int order_detail_circle_right = 2131231741;

  public final static int order_detail_confirm_divider_left_icon = 2131231742;

  public final static int order_detail_icon_brand = 2131231743;

  public final static int order_detail_icon_store_collect_no = 2131231744;

  public final static int order_detail_icon_store_collect_select = 2131231745;

  public final static int order_dialog_map_location_tip_icon = 2131231746;

  public final static int order_direction_outline_double_arrow = 2131231747;

  public final static int order_down_border = 2131231748;

  public final static int order_fragment_bg_mds = 2131231749;

  public final static int order_fragment_bg_pickup = 2131231750;

  public final static int order_fragment_bg_rest = 2131231751;

  public final static int order_fragment_bg_shape = 2131231752;

  public final static int order_fragment_header = 2131231753;

  public final static int order_fragment_hide_bg = 2131231754;

  public final static int order_fragment_item_header_bg = 2131231755;

  public final static int order_fragment_rider = 2131231756;

  public final static int order_gift_cancel_btn_bg = 2131231757;

  public final static int order_gift_ok_btn_bg = 2131231758;

  public final static int order_group_text_arrow_top = 2131231759;

  public final static int order_ic_table_num = 2131231760;

  /**
   * The order_icon_ names start at 2131231761 and continue to order_icon_up_arrow at 2131231821,
   * which is 61 values.
   */
  public final static int order_icon_add = 2131231761;

  public final static int order_icon_card_info = 2131231762;

  public final static int order_icon_close = 2131231763;

  public final static int order_icon_copy = 2131231764;

  public final static int order_icon_coupon = 2131231765;

  public final static int order_icon_coupon_promotion = 2131231766;

  public final static int order_icon_coupon_red = 2131231767;

  public final static int order_icon_coupon_select = 2131231768;

  public final static int order_icon_coupon_unselect = 2131231769;

  public final static int order_icon_default_avatar = 2131231770;

  public final static int order_icon_distancing = 2131231771;

  public final static int order_icon_down_arrow = 2131231772;

  public final static int order_icon_ep = 2131231773;

  public final static int order_icon_expand = 2131231774;

  public final static int order_icon_for_meal = 2131231775;

  public final static int order_icon_for_takeaway = 2131231776;

  public final static int order_icon_health_safe = 2131231777;

  public final static int order_icon_hint = 2131231778;

  public final static int order_icon_info = 2131231779;

  public final static int order_icon_invoice = 2131231780;

  public final static int order_icon_list_gift = 2131231781;

  public final static int order_icon_location = 2131231782;

  public final static int order_icon_locker_in = 2131231783;

  public final static int order_icon_locker_out = 2131231784;

  public final static int order_icon_loyalty_reward = 2131231785;

  public final static int order_icon_loyalty_reward_fc = 2131231786;

  public final static int order_icon_loyalty_reward_jump = 2131231787;

  public final static int order_icon_loyalty_reward_mds = 2131231788;

  public final static int order_icon_meal = 2131231789;

  public final static int order_icon_minus = 2131231790;

  public final static int order_icon_more = 2131231791;

  public final static int order_icon_orderid = 2131231792;

  public final static int order_icon_outside = 2131231793;

  public final static int order_icon_popup_window = 2131231794;

  public final static int order_icon_popup_window_up = 2131231795;

  public final static int order_icon_prepare = 2131231796;

  public final static int order_icon_recommend = 2131231797;

  public final static int order_icon_recommend_title = 2131231798;

  public final static int order_icon_redpacket = 2131231799;

  public final static int order_icon_refresh = 2131231800;

  public final static int order_icon_rider = 2131231801;

  public final static int order_icon_right_arrow = 2131231802;

  public final static int order_icon_right_arrow_black = 2131231803;

  public final static int order_icon_right_arrow_new = 2131231804;

  public final static int order_icon_selected = 2131231805;

  public final static int order_icon_shop = 2131231806;

  /**
   * The status names take 2131231807 to 2131231817 in this order: 0, 0_selected, 1, 1_selected,
   * 2_mds, 2_mds_selected, 2_shop, 2_shop_selected, 3, catering, catering_selected. Digits come
   * before catering because digits sort below letters.
   */
  public final static int order_icon_status_0 = 2131231807;

  public final static int order_icon_status_0_selected = 2131231808;

  public final static int order_icon_status_1 = 2131231809;

  public final static int order_icon_status_1_selected = 2131231810;

  public final static int order_icon_status_2_mds = 2131231811;

  public final static int order_icon_status_2_mds_selected = 2131231812;

  public final static int order_icon_status_2_shop = 2131231813;

  public final static int order_icon_status_2_shop_selected = 2131231814;

  public final static int order_icon_status_3 = 2131231815;

  public final static int order_icon_status_catering = 2131231816;

  public final static int order_icon_status_catering_selected = 2131231817;

  public final static int order_icon_switch_store = 2131231818;

  public final static int order_icon_takeaway = 2131231819;

  public final static int order_icon_unpaid = 2131231820;

  public final static int order_icon_up_arrow = 2131231821;

  public final static int order_info = 2131231822;

  public final static int order_input_cursor_golden = 2131231823;

  public final static int order_list_bottom_history_bg = 2131231824;

  public final static int order_list_icon_empty = 2131231825;

  public final static int order_list_icon_login = 2131231826;

  public final static int order_list_item_top_bg = 2131231827;

  public final static int order_list_orange_14_btn_bg = 2131231828;

  public final static int order_list_tab_bg = 2131231829;

  public final static int order_list_white_14_border_btn_bg = 2131231830;

  public final static int order_mall = 2131231831;

  public final static int order_map = 2131231832;

  public final static int order_map_icon = 2131231833;

  public final static int order_map_normal = 2131231834;

  public final static int order_mccafe_bg_shape = 2131231835;

  public final static int order_meal_drive = 2131231836;

  public final static int order_more_benefits = 2131231837;

  public final static int order_more_benefits_shadow = 2131231838;

  public final static int order_payment_shadow = 2131231839;

  public final static int order_points_category_fc = 2131231840;

  public final static int order_points_category_mds = 2131231841;

  public final static int order_points_coin = 2131231842;

  public final static int order_pop_bg_top_arrow = 2131231843;

  public final static int order_pop_red_bg = 2131231844;

  public final static int order_present_divider = 2131231845;

  /**
   * order_pw_free_ali (2131231846) comes before order_pw_free_icon_1 to _3 (2131231847 to
   * 2131231849), because 'a' is below 'i'.
   */
  public final static int order_pw_free_ali = 2131231846;

  public final static int order_pw_free_icon_1 = 2131231847;

  public final static int order_pw_free_icon_2 = 2131231848;

  public final static int order_pw_free_icon_3 = 2131231849;

  public final static int order_queue_bg = 2131231850;

  public final static int order_reminder_icon = 2131231851;

  public final static int order_reserve_icon_en = 2131231852;

  public final static int order_reserved_icon_en = 2131231853;

  public final static int order_right_arrow = 2131231854;

  public final static int order_rightcard_checkbtn_unselect = 2131231855;

  public final static int order_shape_dotted_line = 2131231856;

  public final static int order_shape_list_item_bg = 2131231857;

  public final static int order_shape_list_wx_label_bg = 2131231858;

  public final static int order_shape_mcd_product_bg = 2131231859;

  public final static int order_shape_mcd_sku_bg = 2131231860;

  public final static int order_shape_pay_count_down_bg = 2131231861;

  public final static int order_shop_icon = 2131231862;

  public final static int order_single_choice_oval = 2131231863;

  public final static int order_single_list_mask = 2131231864;

  public final static int order_splice_avatar_bg = 2131231865;

  /**
   * order_sub_tab_select_bg (2131231866) comes before order_sub_tab_unselect_bg (2131231867),
   * because 's' is below 'u'. Other select and unselect pairs here follow the same rule.
   */
  public final static int order_sub_tab_select_bg = 2131231866;

  public final static int order_sub_tab_unselect_bg = 2131231867;

  public final static int order_switch_deposit_thumb = 2131231868;

  public final static int order_tab_down = 2131231869;

  public final static int order_tab_shadow = 2131231870;

  public final static int order_tab_up = 2131231871;

  public final static int order_time_notice = 2131231872;

  public final static int order_unchecked = 2131231873;

  public final static int order_up_border = 2131231874;

  public final static int order_user_icon = 2131231875;

  public final static int order_user_store_icon = 2131231876;

  public final static int order_warm_service_cardshadow = 2131231877;

  public final static int order_warm_service_edit = 2131231878;

  /**
   * order_warm_service_share closes the order_ run at 2131231879. The pay_ run begins at the next
   * value.
   */
  public final static int order_warm_service_share = 2131231879;

  /**
   * The pay_ run takes 2131231880 to 2131231926, 47 values.
   */
  public final static int pay_bg_ant_offer = 2131231880;

  public final static int pay_bg_btn_selector = 2131231881;

  public final static int pay_bg_card_default = 2131231882;

  public final static int pay_bg_discount = 2131231883;

  public final static int pay_bg_give_detail = 2131231884;

  public final static int pay_bg_give_detail_shadow = 2131231885;

  public final static int pay_bg_gray_radius_28 = 2131231886;

  public final static int pay_bg_gray_radius_6 = 2131231887;

  public final static int pay_bg_label_stroke_red = 2131231888;

  public final static int pay_bg_line_black_radius_18 = 2131231889;

  public final static int pay_bg_payment_dialog = 2131231890;

  public final static int pay_bg_payment_rel_error = 2131231891;

  public final static int pay_bg_red_radius_10 = 2131231892;

  public final static int pay_bg_stroke_black_radius_21 = 2131231893;

  public final static int pay_bg_task_split = 2131231894;

  public final static int pay_bg_task_tip = 2131231895;

  public final static int pay_bg_task_view = 2131231896;

  public final static int pay_bg_white_radius_10 = 2131231897;

  public final static int pay_bg_yellow_radius_21 = 2131231898;

  public final static int pay_bg_yellow_radius_28 = 2131231899;

  public final static int pay_btn_checked = 2131231900;

  public final static int pay_btn_close = 2131231901;

  public final static int pay_btn_unfold = 2131231902;

  public final static int pay_coupon_left_white = 2131231903;

  public final static int pay_coupon_right_white = 2131231904;

  /**
   * The five pay_ic_ names take 2131231905 to 2131231909, in plain letter order.
   */
  public final static int pay_ic_alipay = 2131231905;

  public final static int pay_ic_mcd_wallet = 2131231906;

  public final static int pay_ic_sub_union_pay = 2131231907;

  public final static int pay_ic_union_pay = 2131231908;

  public final static int pay_ic_wx_pay = 2131231909;

  public final static int pay_icon_add_coupon_red = 2131231910;

  public final static int pay_icon_discount_info = 2131231911;

  public final static int pay_icon_love_red = 2131231912;

  public final static int pay_icon_success_yellow = 2131231913;

  public final static int pay_recharge_dialog_fail = 2131231914;

  public final static int pay_recharge_dialog_success = 2131231915;

  public final static int pay_reward_coupon_ribbon_bg = 2131231916;

  public final static int pay_shape_red_circle = 2131231917;

  public final static int pay_shape_red_dash = 2131231918;

  public final static int pay_shape_red_dash_vertical = 2131231919;

  public final static int pay_task = 2131231920;

  public final static int pay_task_complete = 2131231921;

  public final static int pay_task_icon_complete = 2131231922;

  public final static int pay_task_icon_finish = 2131231923;

  /**
   * The three pay_task_progress_ names take gray (2131231924), red (2131231925) and yellow
   * (2131231926). The last of these is also the last pay_ value.
   */
  public final static int pay_task_progress_gray = 2131231924;

  public final static int pay_task_progress_red = 2131231925;

  public final static int pay_task_progress_yellow = 2131231926;

  /**
   * The product_ run is the largest block: from 2131231927 here to product_white_gradients at
   * 2131232263, which is 337 values.
   */
  public final static int product_anim_price_bg = 2131231927;

  public final static int product_anim_price_down = 2131231928;

  public final static int product_arrow_bogo = 2131231929;

  public final static int product_arrow_down_black = 2131231930;

  public final static int product_arrow_down_gray = 2131231931;

  public final static int product_arrow_down_gray_unable = 2131231932;

  public final static int product_arrow_right_black = 2131231933;

  public final static int product_arrow_up_black = 2131231934;

  public final static int product_badge_bg = 2131231935;

  public final static int product_banner_place_holder = 2131231936;

  /**
   * product_bg_404040_corner_4dp (2131231937) leads the product_bg_ names that begin with a digit,
   * because digits sort below letters. The 461e00 and 666 names follow at 2131231938 and
   * 2131231939.
   */
  public final static int product_bg_404040_corner_4dp = 2131231937;

  public final static int product_bg_461e00_corner_15 = 2131231938;

  public final static int product_bg_666_corner_24 = 2131231939;

  public final static int product_bg_66ffffff_corner_33 = 2131231940;

  public final static int product_bg_alpha_black_corner_4dp = 2131231941;

  public final static int product_bg_alpha_white = 2131231942;

  public final static int product_bg_alpha_white_vertical = 2131231943;

  public final static int product_bg_anim_price = 2131231944;

  public final static int product_bg_black_corner_20 = 2131231945;

  public final static int product_bg_bogo = 2131231946;

  public final static int product_bg_btn_white = 2131231947;

  public final static int product_bg_card_product = 2131231948;

  public final static int product_bg_card_renewal = 2131231949;

  public final static int product_bg_cart_bogo = 2131231950;

  public final static int product_bg_cart_coupon_tip = 2131231951;

  public final static int product_bg_cart_coupon_tip_bottom = 2131231952;

  public final static int product_bg_cart_coupon_tip_icon = 2131231953;

  public final static int product_bg_cart_promotion_icon = 2131231954;

  public final static int product_bg_cart_promotion_icon_red = 2131231955;

  public final static int product_bg_cart_promotion_popup = 2131231956;

  public final static int product_bg_cart_recommend = 2131231957;

  public final static int product_bg_cart_tip = 2131231958;

  public final static int product_bg_cart_tip_orange = 2131231959;

  public final static int product_bg_cart_tip_red = 2131231960;

  public final static int product_bg_cart_tip_round = 2131231961;

  public final static int product_bg_cart_tip_stars_left = 2131231962;

  public final static int product_bg_cart_tip_stars_right = 2131231963;

  /**
   * The four product_bg_circle_ names take selected, selected_with_check, sold_out and unselect at
   * 2131231964 to 2131231967. The prefix rule puts selected_with_check directly after selected.
   */
  public final static int product_bg_circle_selected = 2131231964;

  public final static int product_bg_circle_selected_with_check = 2131231965;

  public final static int product_bg_circle_sold_out = 2131231966;

  public final static int product_bg_circle_unselect = 2131231967;

  public final static int product_bg_corner_12_ffbc0d = 2131231968;

  public final static int product_bg_corner_12_gray = 2131231969;

  public final static int product_bg_coupon_corner_10 = 2131231970;

  public final static int product_bg_coupon_num = 2131231971;

  public final static int product_bg_coupon_psc_left = 2131231972;

  public final static int product_bg_coupon_psc_right = 2131231973;

  public final static int product_bg_coupon_red = 2131231974;

  public final static int product_bg_customization = 2131231975;

  public final static int product_bg_dc_anim_price = 2131231976;

  public final static int product_bg_dc_customize = 2131231977;

  public final static int product_bg_dc_round = 2131231978;

  public final static int product_bg_dc_round_number = 2131231979;

  public final static int product_bg_dc_service_plate = 2131231980;

  public final static int product_bg_dc_service_plate_with_corner = 2131231981;

  public final static int product_bg_detail_dishes_area = 2131231982;

  /**
   * product_bg_e6e5e5_corner_18 (2131231983) sorts before product_bg_enable_exclusive_tip
   * (2131231984), because the digit '6' is below 'n'.
   */
  public final static int product_bg_e6e5e5_corner_18 = 2131231983;

  public final static int product_bg_enable_exclusive_tip = 2131231984;

  public final static int product_bg_f5f5f5_corner_4 = 2131231985;

  public final static int product_bg_f5f5f5_corner_6 = 2131231986;

  public final static int product_bg_f7f7f7_corner_10 = 2131231987;

  public final static int product_bg_f8f8f8_corner_5 = 2131231988;

  public final static int product_bg_f8f8f8_corner_8 = 2131231989;

  public final static int product_bg_ffbc0d_corner_24 = 2131231990;

  public final static int product_bg_fff2cb_corner_10 = 2131231991;

  public final static int product_bg_fff2cb_corner_15 = 2131231992;

  public final static int product_bg_gray_corner_20 = 2131231993;

  public final static int product_bg_gray_corner_4dp = 2131231994;

  public final static int product_bg_gray_corner_4dp_unable = 2131231995;

  public final static int product_bg_home_card_bg = 2131231996;

  public final static int product_bg_label_ohcatd_yellow = 2131231997;

  public final static int product_bg_label_solid_red = 2131231998;

  public final static int product_bg_label_stroke_brown = 2131231999;

  public final static int product_bg_label_stroke_red = 2131232000;

  public final static int product_bg_latest = 2131232001;

  public final static int product_bg_latest_btn_white = 2131232002;

  public final static int product_bg_left_top_corner_120dp = 2131232003;

  public final static int product_bg_mds_select_store_red = 2131232004;

  public final static int product_bg_often_order = 2131232005;

  public final static int product_bg_often_order_btn = 2131232006;

  public final static int product_bg_popup_yellow = 2131232007;

  public final static int product_bg_promotions_card = 2131232008;

  public final static int product_bg_recommend_product = 2131232009;

  public final static int product_bg_recommend_store = 2131232010;

  public final static int product_bg_recommend_store_tag = 2131232011;

  public final static int product_bg_recommend_store_tag_yellow = 2131232012;

  public final static int product_bg_red_corner_20 = 2131232013;

  public final static int product_bg_red_corner_8 = 2131232014;

  public final static int product_bg_search_edit_gray = 2131232015;

  public final static int product_bg_shop_car_bogo_discount = 2131232016;

  public final static int product_bg_shop_car_ohcard = 2131232017;

  public final static int product_bg_shop_car_out = 2131232018;

  public final static int product_bg_shop_car_unable = 2131232019;

  public final static int product_bg_shop_car_white = 2131232020;

  public final static int product_bg_shop_car_yellow = 2131232021;

  public final static int product_bg_skeleton = 2131232022;

  public final static int product_bg_skeleton_round = 2131232023;

  public final static int product_bg_spec_card = 2131232024;

  public final static int product_bg_spec_no_enable = 2131232025;

  public final static int product_bg_stroke_alpha_gray_corner = 2131232026;

  public final static int product_bg_stroke_alpha_gray_corner_enable = 2131232027;

  public final static int product_bg_stroke_and_solid_yellow_corner = 2131232028;

  public final static int product_bg_stroke_black_222 = 2131232029;

  public final static int product_bg_stroke_black_corner = 2131232030;

  public final static int product_bg_stroke_e5e5e5_corner_6 = 2131232031;

  public final static int product_bg_stroke_fff8e6_corner_10 = 2131232032;

  public final static int product_bg_switch_deposit_select = 2131232033;

  public final static int product_bg_switch_deposit_unselect = 2131232034;

  public final static int product_bg_toast = 2131232035;

  public final static int product_bg_type_switch = 2131232036;

  public final static int product_bg_type_switch_exclusive = 2131232037;

  public final static int product_bg_upgrade_btn = 2131232038;

  public final static int product_bg_upgrade_save_fee = 2131232039;

  public final static int product_bg_white_bottom_corner_15dp = 2131232040;

  public final static int product_bg_white_corner_10 = 2131232041;

  public final static int product_bg_white_left_corner_6 = 2131232042;

  public final static int product_bg_white_top_corner = 2131232043;

  public final static int product_bg_white_top_corner_15dp = 2131232044;

  public final static int product_bg_yellow_left_corner_28 = 2131232045;

  public final static int product_bg_yellow_top_corner_15dp = 2131232046;

  public final static int product_bogo_anim = 2131232047;

  /**
   * product_box_body (2131232048) precedes the product_box_top_ names, because 'b' is below 't'.
   */
  public final static int product_box_body = 2131232048;

  /**
   * product_box_top_1 through _8 take 2131232049 to 2131232056, so _n is 2131232048 + n for n from
   * 1 to 8. The single digits keep numeric order.
   */
  public final static int product_box_top_1 = 2131232049;

  public final static int product_box_top_2 = 2131232050;

  public final static int product_box_top_3 = 2131232051;

  public final static int product_box_top_4 = 2131232052;

  public final static int product_box_top_5 = 2131232053;

  public final static int product_box_top_6 = 2131232054;

  public final static int product_box_top_7 = 2131232055;

  public final static int product_box_top_8 = 2131232056;

  /**
   * product_box_top_end_anim (2131232057) and _start_anim (2131232058) come after the eight
   * numbered names, because letters sort above digits.
   */
  public final static int product_box_top_end_anim = 2131232057;

  public final static int product_box_top_start_anim = 2131232058;

  public final static int product_car_bag_back = 2131232059;

  public final static int product_car_bag_front = 2131232060;

  public final static int product_card_price = 2131232061;

  public final static int product_card_province = 2131232062;

  public final static int product_cart_bogo_arrow = 2131232063;

  public final static int product_cart_recommend_more = 2131232064;

  public final static int product_circle_alpha_black_30 = 2131232065;

  public final static int product_circle_red = 2131232066;

  public final static int product_circle_white = 2131232067;

  public final static int product_circle_white_border_gray = 2131232068;

  public final static int product_circle_yellow = 2131232069;

  public final static int product_circle_yellow_f8eed7 = 2131232070;

  public final static int product_combo_info_list = 2131232071;

  public final static int product_coupon_bg_gray = 2131232072;

  public final static int product_coupon_dialog_tip_icon = 2131232073;

  public final static int product_coupon_gray_add = 2131232074;

  public final static int product_coupon_more = 2131232075;

  public final static int product_coupon_scroll_more = 2131232076;

  public final static int product_coupon_shadow_left = 2131232077;

  public final static int product_coupon_shadow_right = 2131232078;

  public final static int product_coupon_with_product_title = 2131232079;

  public final static int product_customization_close = 2131232080;

  public final static int product_dash_circle_yellow = 2131232081;

  public final static int product_dc_canpan_float_bg = 2131232082;

  public final static int product_dc_food_bg_yellow = 2131232083;

  public final static int product_dc_food_delete_yellow = 2131232084;

  public final static int product_dc_food_lock = 2131232085;

  public final static int product_dc_list_close = 2131232086;

  public final static int product_dc_list_edit = 2131232087;

  /**
   * The four product_dc_round_classify_ names take default, drink, main and snack at 2131232088 to
   * 2131232091. default precedes drink because 'e' is below 'r'.
   */
  public final static int product_dc_round_classify_default = 2131232088;

  public final static int product_dc_round_classify_drink = 2131232089;

  public final static int product_dc_round_classify_main = 2131232090;

  public final static int product_dc_round_classify_snack = 2131232091;

  public final static int product_deposit_cart_down_bg = 2131232092;

  public final static int product_deposit_cart_up_bg = 2131232093;

  public final static int product_deposit_divider = 2131232094;

  public final static int product_deposit_icon_info = 2131232095;

  public final static int product_detail_blessing_notice_img = 2131232096;

  public final static int product_detail_deposit_bg = 2131232097;

  public final static int product_detail_image_bg = 2131232098;

  public final static int product_detail_image_breakfast_bg = 2131232099;

  public final static int product_detail_tab_shape_bg = 2131232100;

  public final static int product_dialog_map_location_tip_icon = 2131232101;

  public final static int product_dishes_customize = 2131232102;

  public final static int product_drink_customize = 2131232103;

  public final static int product_drink_line = 2131232104;

  public final static int product_drink_spec = 2131232105;

  /**
   * The product_dynamic_combo_ names take 2131232106 to 2131232113. down and up, which read as a
   * pair, are seven values apart because drinks, ingredients, line, snack, staple_food and toys
   * sort between them.
   */
  public final static int product_dynamic_combo_down = 2131232106;

  public final static int product_dynamic_combo_drinks = 2131232107;

  public final static int product_dynamic_combo_ingredients = 2131232108;

  public final static int product_dynamic_combo_line = 2131232109;

  public final static int product_dynamic_combo_snack = 2131232110;

  public final static int product_dynamic_combo_staple_food = 2131232111;

  public final static int product_dynamic_combo_toys = 2131232112;

  public final static int product_dynamic_combo_up = 2131232113;

  public final static int product_empty_location = 2131232114;

  public final static int product_empty_store = 2131232115;

  public final static int product_empty_store_close = 2131232116;

  public final static int product_exclusive_default_head_img = 2131232117;

  public final static int product_exclusive_header_icon_open = 2131232118;

  public final static int product_exclusive_header_split = 2131232119;

  public final static int product_exit_detain_coupon = 2131232120;

  public final static int product_exit_detain_coupon_bg = 2131232121;

  public final static int product_exit_detain_coupon_left = 2131232122;

  public final static int product_exit_detain_coupon_right = 2131232123;

  public final static int product_exit_detain_product_bg = 2131232124;

  public final static int product_exit_detain_top = 2131232125;

  public final static int product_fire_bg = 2131232126;

  public final static int product_give_info_bg = 2131232127;

  public final static int product_give_info_bg_tag = 2131232128;

  public final static int product_give_info_round_bg = 2131232129;

  public final static int product_give_info_round_top_title_bg = 2131232130;

  /**
   * product_gold_bean_add (2131232131) is followed by product_gold_bg (2131232132), because after
   * gold_b the next character 'e' is below 'g'.
   */
  public final static int product_gold_bean_add = 2131232131;

  public final static int product_gold_bg = 2131232132;

  public final static int product_gold_update = 2131232133;

  public final static int product_gray_bar = 2131232134;

  public final static int product_handle_price = 2131232135;

  public final static int product_handle_price_en = 2131232136;

  public final static int product_header_exclusive_split_bitmap = 2131232137;

  public final static int product_ic_address_select_down = 2131232138;

  public final static int product_ic_distribution = 2131232139;

  public final static int product_ic_employee_card = 2131232140;

  public final static int product_ic_order_time_change = 2131232141;

  public final static int product_ic_pick_up = 2131232142;

  public final static int product_ic_right = 2131232143;

  public final static int product_ic_search_gray = 2131232144;

  public final static int product_ic_search_with_bg = 2131232145;

  public final static int product_ic_title_back = 2131232146;

  public final static int product_ic_title_back_with_bg = 2131232147;

  /**
   * The product_icon_ names run from 2131232148 to product_icon_sell_out at 2131232170, which is
   * 23 values.
   */
  public final static int product_icon_add_menu = 2131232148;

  public final static int product_icon_arrow_right_brown = 2131232149;

  public final static int product_icon_cafe_point_arrow = 2131232150;

  public final static int product_icon_cafe_point_end = 2131232151;

  public final static int product_icon_cafe_point_mid = 2131232152;

  public final static int product_icon_cafe_point_start = 2131232153;

  public final static int product_icon_clear = 2131232154;

  public final static int product_icon_coupon = 2131232155;

  public final static int product_icon_customize_down = 2131232156;

  public final static int product_icon_dc_custom = 2131232157;

  public final static int product_icon_delete_oval_gray = 2131232158;

  public final static int product_icon_down_with_bg = 2131232159;

  public final static int product_icon_empty = 2131232160;

  public final static int product_icon_error_api = 2131232161;

  public final static int product_icon_location = 2131232162;

  public final static int product_icon_no_card_product = 2131232163;

  public final static int product_icon_no_daytime_product = 2131232164;

  public final static int product_icon_nutrients_left = 2131232165;

  public final static int product_icon_nutrients_right = 2131232166;

  public final static int product_icon_pin_gray = 2131232167;

  public final static int product_icon_pin_white = 2131232168;

  public final static int product_icon_select_with_white = 2131232169;

  public final static int product_icon_sell_out = 2131232170;

  public final static int product_img_special_menu_label = 2131232171;

  public final static int product_line_gradients = 2131232172;

  public final static int product_mc_cafe_logo = 2131232173;

  public final static int product_mds_change_store = 2131232174;

  public final static int product_mds_error_call_success_icon = 2131232175;

  public final static int product_mds_error_recommend_store_background = 2131232176;

  public final static int product_mds_error_recommend_store_divider_left = 2131232177;

  public final static int product_mds_error_recommend_store_divider_right = 2131232178;

  public final static int product_mds_error_recommend_store_icon = 2131232179;

  public final static int product_mds_store_triangle = 2131232180;

  /**
   * product_menu_tab_first (2131232181), _last and _middle sort by f < l < m, which is not their
   * reading order of first, middle, last.
   */
  public final static int product_menu_tab_first = 2131232181;

  public final static int product_menu_tab_last = 2131232182;

  public final static int product_menu_tab_middle = 2131232183;

  public final static int product_menudeco_left = 2131232184;

  public final static int product_menudeco_right = 2131232185;

  public final static int product_often_order_ic = 2131232186;

  public final static int product_om_price = 2131232187;

  public final static int product_om_price_en = 2131232188;

  public final static int product_om_province = 2131232189;

  /**
   * product_package_cafe_0 takes 2131232190 and _1 takes 2131232191. The next value, 2131232192,
   * belongs to _10, not _2, because "10" sorts before "2". Adding n to the value of _0 reaches the
   * name ending in n only for n of 0 and 1.
   */
  public final static int product_package_cafe_0 = 2131232190;

  public final static int product_package_cafe_1 = 2131232191;

  public final static int product_package_cafe_10 = 2131232192;

  public final static int product_package_cafe_11 = 2131232193;

  public final static int product_package_cafe_12 = 2131232194;

  public final static int product_package_cafe_13 = 2131232195;

  public final static int product_package_cafe_14 = 2131232196;

  public final static int product_package_cafe_15 = 2131232197;

  public final static int product_package_cafe_16 = 2131232198;

  public final static int product_package_cafe_17 = 2131232199;

  public final static int product_package_cafe_18 = 2131232200;

  public final static int product_package_cafe_19 = 2131232201;

  /**
   * product_package_cafe_2 is 2131232202. It comes after _10 to _19 (2131232192 to 2131232201), so
   * its value is 12 above _0, not 2. The same applies from _3 (2131232213) to _9 (2131232219).
   */
  public final static int product_package_cafe_2 = 2131232202;

  public final static int product_package_cafe_20 = 2131232203;

  public final static int product_package_cafe_21 = 2131232204;

  public final static int product_package_cafe_22 = 2131232205;

  public final static int product_package_cafe_23 = 2131232206;

  public final static int product_package_cafe_24 = 2131232207;

  public final static int product_package_cafe_25 = 2131232208;

  public final static int product_package_cafe_26 = 2131232209;

  public final static int product_package_cafe_27 = 2131232210;

  public final static int product_package_cafe_28 = 2131232211;

  public final static int product_package_cafe_29 = 2131232212;

  public final static int product_package_cafe_3 = 2131232213;

  public final static int product_package_cafe_4 = 2131232214;

  public final static int product_package_cafe_5 = 2131232215;

  public final static int product_package_cafe_6 = 2131232216;

  public final static int product_package_cafe_7 = 2131232217;

  public final static int product_package_cafe_8 = 2131232218;

  public final static int product_package_cafe_9 = 2131232219;

  /**
   * product_package_cafe_end_anim (2131232220) comes after all 30 numbered cafe names, because 'e'
   * is above any digit.
   */
  public final static int product_package_cafe_end_anim = 2131232220;

  public final static int product_popup_bg_coupon = 2131232221;

  public final static int product_popup_bg_coupon_close = 2131232222;

  public final static int product_popup_down_arrow_gray = 2131232223;

  public final static int product_popup_down_arrow_red = 2131232224;

  public final static int product_popup_up_arrow_black = 2131232225;

  /**
   * The product_prepaid_ names pair main and sub forms for db, mu and sg. The plain names take
   * 2131232226, 2131232228 and 2131232229, with main_more_arrow at 2131232227 between db and mu.
   */
  public final static int product_prepaid_db_cp_bg = 2131232226;

  public final static int product_prepaid_main_more_arrow = 2131232227;

  public final static int product_prepaid_mu_cp_bg = 2131232228;

  public final static int product_prepaid_sg_cp_bg = 2131232229;

  public final static int product_prepaid_sub_db_cp_bg = 2131232230;

  public final static int product_prepaid_sub_more_arrow = 2131232231;

  public final static int product_prepaid_sub_mu_cp_bg = 2131232232;

  public final static int product_prepaid_sub_sg_cp_bg = 2131232233;

  public final static int product_price_anim = 2131232234;

  public final static int product_promotion_tip = 2131232235;

  public final static int product_right_campaign_coupon_one_bg = 2131232236;

  public final static int product_right_campaign_coupon_one_third_bg = 2131232237;

  public final static int product_select_bg_eeeeee_corner = 2131232238;

  public final static int product_select_bg_gray_corner = 2131232239;

  public final static int product_shape_yellow_dash_horizontal = 2131232240;

  public final static int product_share_no_bg = 2131232241;

  public final static int product_shop_car_bg = 2131232242;

  public final static int product_shop_time_card = 2131232243;

  public final static int product_shop_time_card_en = 2131232244;

  public final static int product_store_default_main_image = 2131232245;

  public final static int product_suggestion_count_down_bg = 2131232246;

  public final static int product_suggestion_float_bg = 2131232247;

  /**
   * product_switch_deposit_thumb takes 2131232248 and sorts after the shop and suggestion names,
   * because at the second letter of the word 'w' is above 'h' and 'u'.
   */
  public final static int product_switch_deposit_thumb = 2131232248;

  public final static int product_tab_bg = 2131232249;

  public final static int product_tab_selected_bg = 2131232250;

  public final static int product_tag_bg_brown = 2131232251;

  public final static int product_tag_bg_red = 2131232252;

  /**
   * product_test takes 2131232253 and sorts between the tag_bg_ names and the title_ names,
   * because 'e' falls between 'a' and 'i'.
   */
  public final static int product_test = 2131232253;

  public final static int product_title_coupon = 2131232254;

  public final static int product_title_share = 2131232255;

  public final static int product_upgrade_collpose_ic = 2131232256;

  public final static int product_upgrade_combo_bg = 2131232257;

  public final static int product_upgrade_diff_price = 2131232258;

  public final static int product_upgrade_diff_price_en = 2131232259;

  public final static int product_upgrade_expand_ic = 2131232260;

  public final static int product_user_icon = 2131232261;

  public final static int product_user_store_icon = 2131232262;

  /**
   * product_white_gradients closes the product_ run at 2131232263. progress_bg follows at
   * 2131232264, because the names differ at the third letter: 'o' < 'o'? They share pro, then 'd'
   * in product is below 'g' in progress.
   */
  public final static int product_white_gradients = 2131232263;

  public final static int progress_bg = 2131232264;

  /**
   * The eight qr_ names take 2131232265 to 2131232272. qrcode_bg_hint then takes 2131232273,
   * because after qr the underscore (95) is below 'c' (99).
   */
  public final static int qr_ar_selected = 2131232265;

  public final static int qr_ar_unselected = 2131232266;

  public final static int qr_back = 2131232267;

  public final static int qr_on = 2131232268;

  public final static int qr_photo = 2131232269;

  public final static int qr_scan_line = 2131232270;

  public final static int qr_selected = 2131232271;

  public final static int qr_unselected = 2131232272;

  public final static int qrcode_bg_hint = 2131232273;

  public final static int redbox_top_border_background = 2131232274;

  /**
   * restaurantclosed (2131232275) and restaurantopen (2131232276) keep the closed-then-open order
   * seen earlier with the cafe pair.
   */
  public final static int restaurantclosed = 2131232275;

  public final static int restaurantopen = 2131232276;

  /**
   * The reward_ run starts here at 2131232277 and ends at reward_yellow_top_corner_15
   * (2131232333), which is 57 values.
   */
  public final static int reward_banner_right_arr = 2131232277;

  public final static int reward_bg_server_error = 2131232278;

  public final static int reward_black_top_corner_15 = 2131232279;

  public final static int reward_bubble_icon = 2131232280;

  public final static int reward_detail_back_bg = 2131232281;

  public final static int reward_detail_label_mds = 2131232282;

  public final static int reward_detail_label_shop = 2131232283;

  public final static int reward_detail_tab_shape_bg = 2131232284;

  public final static int reward_gold_corner_17 = 2131232285;

  public final static int reward_gold_stroke_1 = 2131232286;

  public final static int reward_gray_corner_21 = 2131232287;

  public final static int reward_guide_bg = 2131232288;

  /**
   * The reward_guide_ names fill 2131232288 to 2131232296 as bg, h1 to h3, logo, v1 to v3, word.
   * Their letter order is b < h < l < v < w.
   */
  public final static int reward_guide_h1 = 2131232289;

  public final static int reward_guide_h2 = 2131232290;

  public final static int reward_guide_h3 = 2131232291;

  public final static int reward_guide_logo = 2131232292;

  public final static int reward_guide_v1 = 2131232293;

  public final static int reward_guide_v2 = 2131232294;

  public final static int reward_guide_v3 = 2131232295;

  public final static int reward_guide_word = 2131232296;

  public final static int reward_icon_down_with_bg = 2131232297;

  public final static int reward_icon_point = 2131232298;

  public final static int reward_login_bg_shape = 2131232299;

  public final static int reward_now_btn_shape_bg = 2131232300;

  public final static int reward_now_shape_bg = 2131232301;

  public final static int reward_orange_corner_21 = 2131232302;

  public final static int reward_plate_bg = 2131232303;

  public final static int reward_point_bg_shape = 2131232304;

  public final static int reward_red_corner_6 = 2131232305;

  public final static int reward_right_left_shadow = 2131232306;

  public final static int reward_right_right_shadow = 2131232307;

  public final static int reward_rotate_rectangle = 2131232308;

  public final static int reward_student_icon = 2131232309;

  public final static int reward_student_icon_gold = 2131232310;

  public final static int reward_success_fire = 2131232311;

  public final static int reward_success_top_bg = 2131232312;

  /**
   * reward_tab_select is 2131232313. Its variants follow as five (2131232314), four, one, three
   * and two (2131232318). The spelled-out numbers sort by letters, so one is the third variant and
   * not the first.
   */
  public final static int reward_tab_select = 2131232313;

  public final static int reward_tab_select_five = 2131232314;

  public final static int reward_tab_select_four = 2131232315;

  public final static int reward_tab_select_one = 2131232316;

  public final static int reward_tab_select_three = 2131232317;

  public final static int reward_tab_select_two = 2131232318;

  public final static int reward_text_underline = 2131232319;

  public final static int reward_user_bottom_bg_shape = 2131232320;

  public final static int reward_user_member_save = 2131232321;

  public final static int reward_wallet_back = 2131232322;

  public final static int reward_wallet_front = 2131232323;

  public final static int reward_white_bottom_corner_20 = 2131232324;

  public final static int reward_white_corner_10 = 2131232325;

  public final static int reward_white_corner_15 = 2131232326;

  public final static int reward_white_corner_20 = 2131232327;

  public final static int reward_white_stroke_1 = 2131232328;

  public final static int reward_white_top_corner_10 = 2131232329;

  public final static int reward_yellow_corner_12 = 2131232330;

  public final static int reward_yellow_corner_17 = 2131232331;

  public final static int reward_yellow_corner_21 = 2131232332;

  /**
   * reward_yellow_top_corner_15 is the last reward_ value, 2131232333. selector_unpasswd_pay_check
   * takes 2131232334 next.
   */
  public final static int reward_yellow_top_corner_15 = 2131232333;

  public final static int selector_unpasswd_pay_check = 2131232334;

  /**
   * The 13 shape_ names take 2131232335 to 2131232347. Within them keyboard_border precedes
   * keyboard_bottom_border and keyboard_right_border, because after border the end of the name
   * sorts before any added text.
   */
  public final static int shape_bg_white_radius = 2131232335;

  public final static int shape_button_border_black = 2131232336;

  public final static int shape_button_yellow_radius_bg = 2131232337;

  public final static int shape_button_yellow_radius_bg_disable = 2131232338;

  public final static int shape_farme_line = 2131232339;

  public final static int shape_keyboard_border = 2131232340;

  public final static int shape_keyboard_bottom_border = 2131232341;

  public final static int shape_keyboard_right_border = 2131232342;

  public final static int shape_password_view_bg = 2131232343;

  public final static int shape_recharge_amount_item_line = 2131232344;

  public final static int shape_toast_bg = 2131232345;

  public final static int shape_toolbar_border = 2131232346;

  public final static int shape_view_bg = 2131232347;

  public final static int splash_default = 2131232348;

  /**
   * The tab_ names take 2131232349 to 2131232354 as 1_active, 1_inactive, 2_active, 2_inactive,
   * 3_active and 3_inactive. For n from 1 to 3, active is 2131232347 + 2n and inactive is one
   * more.
   */
  public final static int tab_1_active = 2131232349;

  public final static int tab_1_inactive = 2131232350;

  public final static int tab_2_active = 2131232351;

  public final static int tab_2_inactive = 2131232352;

  public final static int tab_3_active = 2131232353;

  public final static int tab_3_inactive = 2131232354;

  /**
   * The nine tag_ names take 2131232355 to 2131232363. The stroke_gray_mid and stroke_gray_right
   * names come before stroke_mid and stroke_right, because 'g' is below 'm'.
   */
  public final static int tag_bg_brown = 2131232355;

  public final static int tag_bg_red = 2131232356;

  public final static int tag_dash_line = 2131232357;

  public final static int tag_recommend = 2131232358;

  public final static int tag_single_coupon_bg = 2131232359;

  public final static int tag_stroke_gray_mid = 2131232360;

  public final static int tag_stroke_gray_right = 2131232361;

  public final static int tag_stroke_mid = 2131232362;

  public final static int tag_stroke_right = 2131232363;

  /**
   * test_custom_background takes 2131232364, then tip_red_circle, toolbar_back and the two
   * tooltip_ names take 2131232365 to 2131232368.
   */
  public final static int test_custom_background = 2131232364;

  public final static int tip_red_circle = 2131232365;

  public final static int toolbar_back = 2131232366;

  public final static int tooltip_frame_dark = 2131232367;

  public final static int tooltip_frame_light = 2131232368;

  /**
   * The 19 ucrop_ names take 2131232369 to 2131232387. Each ucrop_ic_ name with a plain and an
   * _unselected form puts the plain form first.
   */
  public final static int ucrop_crop = 2131232369;

  public final static int ucrop_ic_angle = 2131232370;

  public final static int ucrop_ic_crop = 2131232371;

  public final static int ucrop_ic_crop_unselected = 2131232372;

  public final static int ucrop_ic_cross = 2131232373;

  public final static int ucrop_ic_done = 2131232374;

  public final static int ucrop_ic_next = 2131232375;

  public final static int ucrop_ic_reset = 2131232376;

  public final static int ucrop_ic_rotate = 2131232377;

  public final static int ucrop_ic_rotate_unselected = 2131232378;

  public final static int ucrop_ic_scale = 2131232379;

  public final static int ucrop_ic_scale_unselected = 2131232380;

  public final static int ucrop_rotate = 2131232381;

  public final static int ucrop_scale = 2131232382;

  public final static int ucrop_shadow_upside = 2131232383;

  /**
   * ucrop_vector_ic_crop (2131232384) and the two vector_loader names sit after
   * ucrop_shadow_upside, because 'v' is above 's'.
   */
  public final static int ucrop_vector_ic_crop = 2131232384;

  public final static int ucrop_vector_loader = 2131232385;

  public final static int ucrop_vector_loader_animated = 2131232386;

  public final static int ucrop_wrapper_controls_shape = 2131232387;

  /**
   * The user_ run starts here at 2131232388 and ends at user_wallet_middle_bg (2131232617), which
   * is 230 values.
   */
  public final static int user_available_coupon_error = 2131232388;

  public final static int user_bg_979797_radius_13 = 2131232389;

  public final static int user_bg_available_coupon_bottom = 2131232390;

  public final static int user_bg_available_coupon_top = 2131232391;

  public final static int user_bg_available_coupon_top_bottom = 2131232392;

  public final static int user_bg_btn_selector = 2131232393;

  public final static int user_bg_card_default = 2131232394;

  public final static int user_bg_card_interest_notice = 2131232395;

  public final static int user_bg_card_layout = 2131232396;

  public final static int user_bg_card_mccafe_notice = 2131232397;

  public final static int user_bg_card_shadow = 2131232398;

  public final static int user_bg_card_unused_coupon = 2131232399;

  public final static int user_bg_collect_coupon_btn = 2131232400;

  public final static int user_bg_corner_alpha_40_back = 2131232401;

  public final static int user_bg_corner_gradient_white = 2131232402;

  public final static int user_bg_coupon = 2131232403;

  /**
   * user_bg_coupon_btn_give_selector (2131232404) precedes user_bg_coupon_btn_selector
   * (2131232405), because 'g' is below 's'.
   */
  public final static int user_bg_coupon_btn_give_selector = 2131232404;

  public final static int user_bg_coupon_btn_selector = 2131232405;

  public final static int user_bg_coupon_channel = 2131232406;

  public final static int user_bg_coupon_collect = 2131232407;

  public final static int user_bg_coupon_collect_orange = 2131232408;

  public final static int user_bg_coupon_collect_red = 2131232409;

  public final static int user_bg_coupon_delivery = 2131232410;

  public final static int user_bg_coupon_delivery_red = 2131232411;

  public final static int user_bg_coupon_delivery_red_shadow = 2131232412;

  public final static int user_bg_coupon_detail_bottom_shadow = 2131232413;

  public final static int user_bg_coupon_filter = 2131232414;

  public final static int user_bg_coupon_filter_default = 2131232415;

  public final static int user_bg_coupon_filter_selected = 2131232416;

  public final static int user_bg_coupon_give_enable = 2131232417;

  public final static int user_bg_coupon_give_unable = 2131232418;

  public final static int user_bg_coupon_indicator = 2131232419;

  public final static int user_bg_coupon_list_collect = 2131232420;

  public final static int user_bg_coupon_list_collect_btn = 2131232421;

  public final static int user_bg_coupon_list_group_title = 2131232422;

  public final static int user_bg_coupon_list_title = 2131232423;

  public final static int user_bg_coupon_more = 2131232424;

  /**
   * user_bg_coupon_n_take_one_default takes 2131232425. The single letter n is used as it stands,
   * and it sorts between more and pickup.
   */
  public final static int user_bg_coupon_n_take_one_default = 2131232425;

  public final static int user_bg_coupon_pickup = 2131232426;

  public final static int user_bg_coupon_pickup_orange = 2131232427;

  public final static int user_bg_coupon_pickup_orange_shadow = 2131232428;

  public final static int user_bg_coupon_select_count = 2131232429;

  public final static int user_bg_coupon_select_dialog = 2131232430;

  public final static int user_bg_coupon_select_dialog_item = 2131232431;

  public final static int user_bg_coupon_take_all = 2131232432;

  public final static int user_bg_coupon_take_button = 2131232433;

  public final static int user_bg_coupon_tip_bg = 2131232434;

  public final static int user_bg_coupon_use = 2131232435;

  public final static int user_bg_coupon_use_enable = 2131232436;

  public final static int user_bg_coupon_use_unable = 2131232437;

  public final static int user_bg_dash = 2131232438;

  public final static int user_bg_ffffff_bottom_radius_10 = 2131232439;

  public final static int user_bg_ffffff_left_top_radius = 2131232440;

  public final static int user_bg_ffffff_top_radius = 2131232441;

  public final static int user_bg_ffffff_top_radius_10 = 2131232442;

  public final static int user_bg_gift_card_balance_selector = 2131232443;

  public final static int user_bg_gift_card_popup_down = 2131232444;

  public final static int user_bg_gift_card_popup_up = 2131232445;

  public final static int user_bg_gift_card_title = 2131232446;

  public final static int user_bg_gift_tip = 2131232447;

  public final static int user_bg_gift_unbind_img = 2131232448;

  public final static int user_bg_giveaway = 2131232449;

  public final static int user_bg_giveaway_give = 2131232450;

  public final static int user_bg_gradient_eeeeee = 2131232451;

  public final static int user_bg_gray_eeeeee = 2131232452;

  public final static int user_bg_grey_6b6b6b = 2131232453;

  public final static int user_bg_grid_menu_white = 2131232454;

  /**
   * user_bg_invoice__orange (2131232455), with two underscores, comes before
   * user_bg_invoice_btn_gray (2131232456). After invoice_, the second underscore (95) is below 'b'
   * (98).
   */
  public final static int user_bg_invoice__orange = 2131232455;

  public final static int user_bg_invoice_btn_gray = 2131232456;

  public final static int user_bg_invoice_footer_line = 2131232457;

  public final static int user_bg_invoice_record = 2131232458;

  public final static int user_bg_left_half_round = 2131232459;

  public final static int user_bg_load_coupon_card = 2131232460;

  public final static int user_bg_login_disabled = 2131232461;

  public final static int user_bg_method_label_red = 2131232462;

  public final static int user_bg_method_label_yellow = 2131232463;

  public final static int user_bg_orange_21 = 2131232464;

  public final static int user_bg_orange_24 = 2131232465;

  public final static int user_bg_orange_ffbc0d = 2131232466;

  public final static int user_bg_oval_ee1c1c = 2131232467;

  public final static int user_bg_paycode = 2131232468;

  public final static int user_bg_personal_info_top = 2131232469;

  public final static int user_bg_product_coupon_list = 2131232470;

  public final static int user_bg_pw_free_grey = 2131232471;

  public final static int user_bg_pw_free_yellow = 2131232472;

  public final static int user_bg_recharge_card_more = 2131232473;

  public final static int user_bg_recharge_count = 2131232474;

  public final static int user_bg_recharge_date_tip_shadow = 2131232475;

  public final static int user_bg_recharge_give_tip = 2131232476;

  public final static int user_bg_recharge_tips = 2131232477;

  /**
   * The user_bg_red_d90007 names take 2131232478 to 2131232480 as the plain form, then corner_3,
   * then corner_left, by the prefix rule and then '3' < 'l'.
   */
  public final static int user_bg_red_d90007 = 2131232478;

  public final static int user_bg_red_d90007_corner_3 = 2131232479;

  public final static int user_bg_red_d90007_corner_left = 2131232480;

  public final static int user_bg_red_packet_mask_button = 2131232481;

  public final static int user_bg_redpacket_bottom = 2131232482;

  public final static int user_bg_redpacket_bottom_count = 2131232483;

  public final static int user_bg_redpacket_button_clear = 2131232484;

  public final static int user_bg_redpacket_button_clear_unable = 2131232485;

  public final static int user_bg_redpacket_button_ok = 2131232486;

  public final static int user_bg_redpacket_button_ok_unable = 2131232487;

  public final static int user_bg_redpacket_count = 2131232488;

  public final static int user_bg_redpacket_list_bottom = 2131232489;

  public final static int user_bg_redpacket_top = 2131232490;

  public final static int user_bg_right_half_round = 2131232491;

  public final static int user_bg_scroll_info = 2131232492;

  public final static int user_bg_shadow_black_3_to_0 = 2131232493;

  public final static int user_bg_shadow_coupon_big_card = 2131232494;

  public final static int user_bg_sliding_card_default = 2131232495;

  public final static int user_bg_sliding_card_shadow = 2131232496;

  public final static int user_bg_solid_black_corner_16 = 2131232497;

  public final static int user_bg_solid_red_corner_10 = 2131232498;

  /**
   * user_bg_stroke_222222_corner_30 (2131232499) is followed by the same name with _width_1 added
   * (2131232500), by the prefix rule.
   */
  public final static int user_bg_stroke_222222_corner_30 = 2131232499;

  public final static int user_bg_stroke_222222_corner_30_width_1 = 2131232500;

  public final static int user_bg_stroke_666666 = 2131232501;

  public final static int user_bg_stroke_666666_corner_21 = 2131232502;

  public final static int user_bg_stroke_666666_corner_30 = 2131232503;

  public final static int user_bg_stroke_979797 = 2131232504;

  public final static int user_bg_stroke_999_corner_30_width_1 = 2131232505;

  public final static int user_bg_stroke_d9d9d9 = 2131232506;

  public final static int user_bg_stroke_d9d9d9_corner_14 = 2131232507;

  public final static int user_bg_stroke_db0007 = 2131232508;

  public final static int user_bg_stroke_db0007_corner_right = 2131232509;

  public final static int user_bg_stroke_ffa400 = 2131232510;

  public final static int user_bg_top_bottom = 2131232511;

  public final static int user_bg_wallet_balance = 2131232512;

  public final static int user_bg_wallet_coupon_detail = 2131232513;

  public final static int user_bg_wallet_coupon_share = 2131232514;

  public final static int user_bg_wallet_layout_bottom_radius = 2131232515;

  public final static int user_bg_wallet_layout_shadow = 2131232516;

  public final static int user_bg_wallet_layout_top_radius = 2131232517;

  public final static int user_bg_welcome_top = 2131232518;

  public final static int user_bg_wx_qr = 2131232519;

  /**
   * The user_btn_ names take 2131232520 to 2131232528. default_avatar comes before
   * empty_card_layout and evaluate because 'd' is below 'e', and empty before evaluate because 'm'
   * is below 'v'.
   */
  public final static int user_btn_default_avatar = 2131232520;

  public final static int user_btn_empty_card_layout = 2131232521;

  public final static int user_btn_evaluate = 2131232522;

  public final static int user_btn_notification = 2131232523;

  public final static int user_btn_qrcode = 2131232524;

  public final static int user_btn_redpacket_history = 2131232525;

  public final static int user_btn_right_arrow = 2131232526;

  public final static int user_btn_scan = 2131232527;

  public final static int user_btn_transfer = 2131232528;

  public final static int user_change_phone = 2131232529;

  public final static int user_check_selector = 2131232530;

  public final static int user_checked = 2131232531;

  public final static int user_choose_coupon_tab_left = 2131232532;

  public final static int user_choose_coupon_tab_right = 2131232533;

  public final static int user_clear_button = 2131232534;

  public final static int user_coupon_ic_dialog = 2131232535;

  public final static int user_coupon_item_bg_gettable = 2131232536;

  public final static int user_coupon_item_bg_soldout = 2131232537;

  public final static int user_coupon_pick_me = 2131232538;

  public final static int user_coupon_spilt_shadow = 2131232539;

  public final static int user_coupon_to_use = 2131232540;

  public final static int user_dotted_line = 2131232541;

  public final static int user_gift_arrow = 2131232542;

  public final static int user_gift_icon_close = 2131232543;

  public final static int user_grey_top = 2131232544;

  public final static int user_guess_flag_icon = 2131232545;

  public final static int user_ic_country_code_expand = 2131232546;

  /**
   * The user_ic_coupon_ names fill 2131232547 to 2131232554. The pin_ names come after kiosk and
   * mds because 'p' is above 'k' and 'm'.
   */
  public final static int user_ic_coupon_cafe = 2131232547;

  public final static int user_ic_coupon_fc = 2131232548;

  public final static int user_ic_coupon_group = 2131232549;

  public final static int user_ic_coupon_kiosk = 2131232550;

  public final static int user_ic_coupon_mds = 2131232551;

  public final static int user_ic_coupon_pin_group = 2131232552;

  public final static int user_ic_coupon_pin_mds = 2131232553;

  public final static int user_ic_coupon_pin_pick_up = 2131232554;

  public final static int user_icon_balance_loading = 2131232555;

  public final static int user_icon_big_card_bubble_triangle = 2131232556;

  public final static int user_icon_black_right_arrow = 2131232557;

  public final static int user_icon_clock = 2131232558;

  public final static int user_icon_consume = 2131232559;

  public final static int user_icon_coupon_received = 2131232560;

  public final static int user_icon_coupon_sold_out = 2131232561;

  public final static int user_icon_coupon_use_instructions = 2131232562;

  public final static int user_icon_detail_repaid = 2131232563;

  public final static int user_icon_empty_gift_card = 2131232564;

  public final static int user_icon_expire_notice = 2131232565;

  public final static int user_icon_expired = 2131232566;

  public final static int user_icon_female = 2131232567;

  public final static int user_icon_foot_left_line = 2131232568;

  public final static int user_icon_foot_right_line = 2131232569;

  public final static int user_icon_gift_card = 2131232570;

  public final static int user_icon_giveaway = 2131232571;

  public final static int user_icon_login_phone = 2131232572;

  public final static int user_icon_male = 2131232573;

  public final static int user_icon_mccafe_point = 2131232574;

  public final static int user_icon_mcdonalds = 2131232575;

  public final static int user_icon_notice_white = 2131232576;

  public final static int user_icon_qrcode = 2131232577;

  public final static int user_icon_recharge_giftcard = 2131232578;

  public final static int user_icon_red_left = 2131232579;

  /**
   * The user_icon_red_packet names take the plain form (2131232580), then _en, _hand, _text_cn and
   * _text_en (2131232584). The plain name is first by the prefix rule, and e < h < t orders the
   * rest.
   */
  public final static int user_icon_red_packet = 2131232580;

  public final static int user_icon_red_packet_en = 2131232581;

  public final static int user_icon_red_packet_hand = 2131232582;

  public final static int user_icon_red_packet_text_cn = 2131232583;

  public final static int user_icon_red_packet_text_en = 2131232584;

  public final static int user_icon_red_right = 2131232585;

  public final static int user_icon_return = 2131232586;

  public final static int user_icon_scan = 2131232587;

  public final static int user_icon_service_delivery = 2131232588;

  public final static int user_icon_service_gift = 2131232589;

  public final static int user_icon_service_invite = 2131232590;

  public final static int user_icon_service_pickup = 2131232591;

  public final static int user_icon_service_sign = 2131232592;

  public final static int user_icon_setting = 2131232593;

  public final static int user_icon_star = 2131232594;

  public final static int user_icon_trade_default = 2131232595;

  public final static int user_icon_transfer_in = 2131232596;

  public final static int user_icon_transfer_out = 2131232597;

  public final static int user_icon_transfer_popup = 2131232598;

  public final static int user_icon_true = 2131232599;

  public final static int user_icon_update_check = 2131232600;

  public final static int user_icon_wallet_payment = 2131232601;

  public final static int user_icon_wallet_recharge = 2131232602;

  /**
   * user_item_product_coupon_select_counts_background (2131232603) sorts after all user_icon_
   * names, because after user_i the next character 't' is above 'c'.
   */
  public final static int user_item_product_coupon_select_counts_background = 2131232603;

  public final static int user_item_product_select_count_close = 2131232604;

  public final static int user_item_product_select_count_open = 2131232605;

  public final static int user_pop_arrow = 2131232606;

  public final static int user_product_coupon_big_card_bottom = 2131232607;

  public final static int user_pw_free_result_failure = 2131232608;

  public final static int user_pw_free_result_success = 2131232609;

  public final static int user_pw_free_result_waiting = 2131232610;

  public final static int user_recharge_dialog_close = 2131232611;

  public final static int user_recharge_record_arrow = 2131232612;

  public final static int user_recharge_tip_fail = 2131232613;

  public final static int user_recharge_tip_success = 2131232614;

  public final static int user_tip_redpacket_count = 2131232615;

  public final static int user_unchecked = 2131232616;

  /**
   * user_wallet_middle_bg closes the user_ run at 2131232617. vertical_divider_img and warn then
   * take 2131232618 and 2131232619.
   */
  public final static int user_wallet_middle_bg = 2131232617;

  public final static int vertical_divider_img = 2131232618;

  public final static int warn = 2131232619;

  /**
   * The widget_ run takes 2131232620 to 2131232669, which is 50 values.
   */
  public final static int widget_calendar_default_bg = 2131232620;

  public final static int widget_calendar_failed_bg = 2131232621;

  public final static int widget_coffee = 2131232622;

  public final static int widget_coffee_hour_hand = 2131232623;

  public final static int widget_coffee_minute_hand = 2131232624;

  /**
   * widget_corners_10_color_fffcf2 (2131232625) precedes widget_corners_10_gradient_...
   * (2131232626), because 'c' is below 'g'. The 19, 21 and 22 corner names follow in numeric
   * order, since all are two digits.
   */
  public final static int widget_corners_10_color_fffcf2 = 2131232625;

  public final static int widget_corners_10_gradient_e9e9e9_to_f2f2f2 = 2131232626;

  public final static int widget_corners_19_color_ffbc0d = 2131232627;

  public final static int widget_corners_19_color_ffffff_stroke_000000 = 2131232628;

  public final static int widget_corners_21_color_ffbc0d = 2131232629;

  public final static int widget_corners_22_color_0d000000 = 2131232630;

  public final static int widget_dash_line_horizontal = 2131232631;

  public final static int widget_dash_line_vertical = 2131232632;

  public final static int widget_placeholder_coffee = 2131232633;

  public final static int widget_placeholder_smil = 2131232634;

  public final static int widget_placeholder_sun = 2131232635;

  public final static int widget_smil = 2131232636;

  public final static int widget_smil_hour_hand = 2131232637;

  public final static int widget_smil_minute_hand = 2131232638;

  /**
   * widget_sun00 (2131232639) precedes every widget_sun_ name, because after sun the character '0'
   * (48) is below '_' (95).
   */
  public final static int widget_sun00 = 2131232639;

  /**
   * widget_sun_bg_0 is 2131232640 and _1 is 2131232641, but 2131232642 is _10. With 24 names from
   * _0 to _23, adding an hour value h to the value of _0 reaches widget_sun_bg_h only for h of 0
   * and 1.
   */
  public final static int widget_sun_bg_0 = 2131232640;

  public final static int widget_sun_bg_1 = 2131232641;

  public final static int widget_sun_bg_10 = 2131232642;

  public final static int widget_sun_bg_11 = 2131232643;

  public final static int widget_sun_bg_12 = 2131232644;

  public final static int widget_sun_bg_13 = 2131232645;

  public final static int widget_sun_bg_14 = 2131232646;

  public final static int widget_sun_bg_15 = 2131232647;

  public final static int widget_sun_bg_16 = 2131232648;

  public final static int widget_sun_bg_17 = 2131232649;

  public final static int widget_sun_bg_18 = 2131232650;

  public final static int widget_sun_bg_19 = 2131232651;

  /**
   * widget_sun_bg_2 is 2131232652, 12 above _0, because _10 to _19 sort before it. _20 to _23 then
   * take 2131232653 to 2131232656, and _3 to _9 take 2131232657 to 2131232663.
   */
  public final static int widget_sun_bg_2 = 2131232652;

  public final static int widget_sun_bg_20 = 2131232653;

  public final static int widget_sun_bg_21 = 2131232654;

  public final static int widget_sun_bg_22 = 2131232655;

  public final static int widget_sun_bg_23 = 2131232656;

  public final static int widget_sun_bg_3 = 2131232657;

  public final static int widget_sun_bg_4 = 2131232658;

  public final static int widget_sun_bg_5 = 2131232659;

  public final static int widget_sun_bg_6 = 2131232660;

  public final static int widget_sun_bg_7 = 2131232661;

  public final static int widget_sun_bg_8 = 2131232662;

  public final static int widget_sun_bg_9 = 2131232663;

  /**
   * widget_sun_hour (2131232664) follows widget_sun_bg_9, because 'h' is above 'b'. The four
   * sun_logo_ names and sun_minute follow at 2131232665 to 2131232669.
   */
  public final static int widget_sun_hour = 2131232664;

  public final static int widget_sun_logo_bl = 2131232665;

  public final static int widget_sun_logo_br = 2131232666;

  public final static int widget_sun_logo_tl = 2131232667;

  public final static int widget_sun_logo_tr = 2131232668;

  public final static int widget_sun_minute = 2131232669;

  /**
   * The four wwapi_ names take the last values, 2131232670 to 2131232673. ww sorts after widget
   * because 'w' is above 'i' at the second character.
   */
  public final static int wwapi_top_bar_back_normal = 2131232670;

  public final static int wwapi_top_bar_button_pressed_color = 2131232671;

  public final static int wwapi_top_bar_button_stateful_color = 2131232672;

  /**
   * This is the largest value, 2131232673. It is still 2147483647 − 2131232673 = 16250974 below
   * the int maximum, so every field here fits in an int and is positive.
   */
  public final static int wwapi_transparent = 2131232673;
}
