/*
 * Names a fixed set of int constants, each distinct and positive, inside a final class that has no
 * methods or instance fields. Declaration order, ascending ASCII order of the names and ascending
 * numeric value agree from the first field to the last, so the rank of a name among the 882 fields
 * equals the rank of its value. The values run from 2131361793 to 2131365380, a span of 3588
 * numbers, so many integers in that range belong to no field. Every field is a compile-time
 * constant, so code compiled against this class holds the numbers themselves rather than reading
 * them here at run time.
 */
package com.ralnotra.widget;

/**
 * With no constructor declared, Java supplies a public no-argument one, but an instance carries no
 * state; every member is static and is read through the class name. Because the fields are
 * constant expressions with pairwise different values, any selection of them can appear as case
 * labels in one switch without a duplicate-label error. Renaming a field breaks callers at compile
 * time, whereas changing a value leaves classes already compiled against the old number using it
 * until they are recompiled.
 */
public final class R$id {
  /**
   * Smallest value in the class. The name leads the ASCII order because uppercase letters (65 to
   * 90) sort before both the underscore (95) and lowercase letters (97 to 122); BOTTOM_END
   * precedes BOTTOM_START at E (69) against S (83), and BOTTOM_ precedes BaseQuickAdapter_ since O
   * (79) is below a (97).
   */
  public static final int BOTTOM_END = 2131361793;

  public static final int BOTTOM_START = 2131361794;

  /**
   * The four BaseQuickAdapter_ fields take the consecutive values 2131361795 to 2131361798 in
   * alphabetical order of their suffixes: databinding, dragging, swiping, viewholder.
   */
  public static final int BaseQuickAdapter_databinding_support = 2131361795;

  public static final int BaseQuickAdapter_dragging_support = 2131361796;

  public static final int BaseQuickAdapter_swiping_support = 2131361797;

  public static final int BaseQuickAdapter_viewholder_support = 2131361798;

  /**
   * The value jumps from 2131361798 to 2131361800 here, so 2131361799 belongs to no field in this
   * class and an equality test against it matches none of these names.
   */
  public static final int CropOverlayView = 2131361800;

  public static final int CropProgressBar = 2131361801;

  /**
   * 2131361802 is skipped between CropProgressBar (2131361801) and this field, a gap in the values
   * even though the two names are neighbours in sorted order.
   */
  public static final int FixedBehind = 2131361803;

  public static final int FixedFront = 2131361804;

  public static final int ImageView_image = 2131361805;

  public static final int MatchLayout = 2131361807;

  /**
   * Distinct from the lowercase field scale further down, since Java identifiers are
   * case-sensitive: scale holds 2131364046, which is 2236 more than 2131361810 here. A lookup that
   * folds case would map both names to one entry and lose one of the two values. The step from
   * MatchLayout at 2131361807 skips 2131361808 and 2131361809.
   */
  public static final int Scale = 2131361810;

  public static final int TOP_END = 2131361811;

  /**
   * TOP_END and TOP_START (2131361811, 2131361812) line up with BOTTOM_END and BOTTOM_START
   * (2131361793, 2131361794): each TOP_ value is exactly 18 more than its BOTTOM_ partner.
   */
  public static final int TOP_START = 2131361812;

  public static final int Translate = 2131361813;

  /**
   * Names starting with two underscores fall between the uppercase block and the lowercase block
   * because the underscore (95) sits between Z (90) and a (97) in ASCII; the value continues one
   * past Translate (2131361813), and the three __arcore_ fields run 2131361814 to 2131361816.
   */
  public static final int __arcore_cancelButton = 2131361814;

  public static final int __arcore_continueButton = 2131361815;

  public static final int __arcore_messageText = 2131361816;

  /**
   * Sorts ahead of accessibility_actions (2131361818) because the underscore after "action" (95)
   * is below s (115); the two values differ by one.
   */
  public static final int accessibility_action_clickable_span = 2131361817;

  public static final int accessibility_actions = 2131361818;

  /**
   * The 32 accessibility_custom_action_ fields fill 2131361819 to 2131361850 without a gap, but in
   * character order of the suffix, not numeric order: _0, _1, _10 to _19, then _2, _20 to _29, _3,
   * _30, _31, and _4 up to _9. Computing the value for suffix n as this field plus n is wrong for
   * most n: 2131361819 plus 2 gives 2131361821, which is _10, while _2 holds 2131361831.
   */
  public static final int accessibility_custom_action_0 = 2131361819;

  public static final int accessibility_custom_action_1 = 2131361820;

  public static final int accessibility_custom_action_10 = 2131361821;

  public static final int accessibility_custom_action_11 = 2131361822;

  public static final int accessibility_custom_action_12 = 2131361823;

  public static final int accessibility_custom_action_13 = 2131361824;

  public static final int accessibility_custom_action_14 = 2131361825;

  public static final int accessibility_custom_action_15 = 2131361826;

  public static final int accessibility_custom_action_16 = 2131361827;

  public static final int accessibility_custom_action_17 = 2131361828;

  public static final int accessibility_custom_action_18 = 2131361829;

  public static final int accessibility_custom_action_19 = 2131361830;

  /**
   * Sits at 2131361831, twelve above _0, because the suffix 1 and all ten two-digit suffixes
   * starting with 1 sort before "2".
   */
  public static final int accessibility_custom_action_2 = 2131361831;

  public static final int accessibility_custom_action_20 = 2131361832;

  public static final int accessibility_custom_action_21 = 2131361833;

  public static final int accessibility_custom_action_22 = 2131361834;

  public static final int accessibility_custom_action_23 = 2131361835;

  public static final int accessibility_custom_action_24 = 2131361836;

  public static final int accessibility_custom_action_25 = 2131361837;

  public static final int accessibility_custom_action_26 = 2131361838;

  public static final int accessibility_custom_action_27 = 2131361839;

  public static final int accessibility_custom_action_28 = 2131361840;

  public static final int accessibility_custom_action_29 = 2131361841;

  /**
   * _3 (2131361842) follows the ten _2x fields, so it is 11 above _2; only _30 and _31 come
   * between it and _4, which is why _4 sits just 3 higher at 2131361845.
   */
  public static final int accessibility_custom_action_3 = 2131361842;

  public static final int accessibility_custom_action_30 = 2131361843;

  public static final int accessibility_custom_action_31 = 2131361844;

  /**
   * From _4 onward the suffixes are single digits with no longer siblings, so _4 to _9 are
   * consecutive and _9 closes the block at 2131361850.
   */
  public static final int accessibility_custom_action_4 = 2131361845;

  public static final int accessibility_custom_action_5 = 2131361846;

  public static final int accessibility_custom_action_6 = 2131361847;

  public static final int accessibility_custom_action_7 = 2131361848;

  public static final int accessibility_custom_action_8 = 2131361849;

  public static final int accessibility_custom_action_9 = 2131361850;

  /**
   * The five accessibility_ fields hint, label, role, state and value take 2131361851 to
   * 2131361855 in alphabetical order, directly after the custom-action block.
   */
  public static final int accessibility_hint = 2131361851;

  public static final int accessibility_label = 2131361852;

  public static final int accessibility_role = 2131361853;

  public static final int accessibility_state = 2131361854;

  public static final int accessibility_value = 2131361855;

  /**
   * 2131361856 is skipped after accessibility_value. action0 precedes action_bar because the digit
   * 0 (48) sorts before the underscore (95), even though both start with "action".
   */
  public static final int action0 = 2131361857;

  public static final int action_bar = 2131361858;

  /**
   * action_bar and the six names that extend it run from 2131361858 to action_bar_title at
   * 2131361864; the bare prefix sorts before every longer name that begins with it.
   */
  public static final int action_bar_activity_content = 2131361859;

  public static final int action_bar_container = 2131361860;

  public static final int action_bar_root = 2131361861;

  public static final int action_bar_spinner = 2131361862;

  public static final int action_bar_subtitle = 2131361863;

  public static final int action_bar_title = 2131361864;

  /**
   * 2131361865 is skipped between action_bar_title and this field.
   */
  public static final int action_container = 2131361866;

  public static final int action_context_bar = 2131361867;

  public static final int action_divider = 2131361868;

  public static final int action_image = 2131361869;

  public static final int action_menu_divider = 2131361870;

  public static final int action_menu_presenter = 2131361871;

  public static final int action_mode_bar = 2131361872;

  public static final int action_mode_bar_stub = 2131361873;

  public static final int action_mode_close_button = 2131361874;

  /**
   * Two values, 2131361875 and 2131361876, belong to no field between action_mode_close_button
   * (2131361874) and here.
   */
  public static final int action_text = 2131361877;

  public static final int actions = 2131361878;

  public static final int activity_chooser_view_content = 2131361879;

  /**
   * add (2131361880) precedes add_button (2131361881) because a name that is a prefix of another
   * sorts first; the next field, adjust_height, jumps to 2131361884.
   */
  public static final int add = 2131361880;

  public static final int add_button = 2131361881;

  public static final int adjust_height = 2131361884;

  public static final int adjust_width = 2131361885;

  /**
   * CamelCase names sort by their raw characters like any other, so alertTitle follows
   * adjust_width on l against d; the value jumps by 7, from 2131361885 to 2131361892.
   */
  public static final int alertTitle = 2131361892;

  public static final int all = 2131361896;

  public static final int always = 2131361898;

  public static final int amu_text = 2131361902;

  public static final int an_clock_coffee = 2131361903;

  public static final int an_clock_smil = 2131361904;

  public static final int an_clock_sun = 2131361905;

  public static final int async = 2131361912;

  public static final int auto = 2131361913;

  public static final int automatic = 2131361915;

  public static final int back = 2131361918;

  public static final int background_view = 2131361925;

  /**
   * From background_view at 2131361925 to here the sequence skips 15 values, 2131361926 through
   * 2131361940.
   */
  public static final int banner = 2131361941;

  public static final int beginning = 2131361955;

  public static final int blocking = 2131361969;

  public static final int bottom = 2131361978;

  public static final int bottom_layout = 2131361983;

  /**
   * bottom_layout (2131361983) to btn_ad (2131362004) leaves 20 values unassigned.
   */
  public static final int btn_ad = 2131362004;

  public static final int btn_confirm = 2131362017;

  public static final int buttonPanel = 2131362040;

  public static final int cancel_action = 2131362047;

  public static final int cancel_button = 2131362048;

  public static final int card_dash = 2131362050;

  public static final int card_layout = 2131362053;

  public static final int catalyst_redbox_title = 2131362069;

  /**
   * center and the six names that extend it, centerBottom, centerBottomCrop, centerCrop,
   * centerInside, centerTop and centerTopCrop, occupy 2131362072 to 2131362078 with no gap.
   * centerBottomCrop comes before centerCrop because B (66) sorts before C (67).
   */
  public static final int center = 2131362072;

  public static final int centerBottom = 2131362073;

  public static final int centerBottomCrop = 2131362074;

  public static final int centerCrop = 2131362075;

  public static final int centerInside = 2131362076;

  public static final int centerTop = 2131362077;

  public static final int centerTopCrop = 2131362078;

  public static final int checkbox = 2131362091;

  public static final int checked = 2131362092;

  /**
   * chip, chip1, chip2, chip3 and chip_group run 2131362100 to 2131362104; digits sort ahead of
   * the underscore, so the numbered names sit between chip and chip_group.
   */
  public static final int chip = 2131362100;

  public static final int chip1 = 2131362101;

  public static final int chip2 = 2131362102;

  public static final int chip3 = 2131362103;

  public static final int chip_group = 2131362104;

  public static final int chronometer = 2131362106;

  /**
   * cl_bootom_container (2131362108) sorts before cl_conflict_bottom (2131362111) on b against c,
   * with 2131362109 and 2131362110 held by no field.
   */
  public static final int cl_bootom_container = 2131362108;

  public static final int cl_conflict_bottom = 2131362111;

  public static final int cl_dialog_bg = 2131362123;

  public static final int cl_icon = 2131362124;

  public static final int cl_poster = 2131362128;

  public static final int clear_text = 2131362134;

  public static final int code = 2131362140;

  public static final int collapseActionView = 2131362142;

  public static final int color = 2131362145;

  public static final int confirm_button = 2131362147;

  public static final int container = 2131362152;

  public static final int content = 2131362154;

  public static final int contentPanel = 2131362155;

  public static final int content_layout = 2131362159;

  public static final int controls_shadow = 2131362160;

  public static final int controls_wrapper = 2131362161;

  public static final int coordinator = 2131362162;

  /**
   * cropImageView (2131362189) comes before the six crop_image_menu_ fields because I (73) sorts
   * before the underscore (95); those six then run 2131362190 to 2131362195.
   */
  public static final int cropImageView = 2131362189;

  public static final int crop_image_menu_crop = 2131362190;

  public static final int crop_image_menu_flip = 2131362191;

  public static final int crop_image_menu_flip_horizontally = 2131362192;

  public static final int crop_image_menu_flip_vertically = 2131362193;

  public static final int crop_image_menu_rotate_left = 2131362194;

  public static final int crop_image_menu_rotate_right = 2131362195;

  /**
   * The step from crop_image_menu_rotate_right (2131362195) to here skips 57 values, 2131362196
   * through 2131362252.
   */
  public static final int current_time_text = 2131362253;

  public static final int custom = 2131362254;

  public static final int customPanel = 2131362255;

  public static final int cut = 2131362256;

  public static final int dark = 2131362263;

  public static final int date_picker_actions = 2131362264;

  public static final int decor_content_parent = 2131362268;

  public static final int default_activity_button = 2131362269;

  public static final int design_bottom_sheet = 2131362274;

  public static final int design_menu_item_action_area = 2131362275;

  public static final int design_menu_item_action_area_stub = 2131362276;

  public static final int design_menu_item_text = 2131362277;

  public static final int design_navigation_view = 2131362278;

  public static final int dialog_button = 2131362290;

  public static final int disableHome = 2131362299;

  public static final int divider_mid = 2131362309;

  public static final int dot = 2131362312;

  public static final int dropdown_menu = 2131362314;

  public static final int edit_query = 2131362316;

  public static final int end = 2131362324;

  public static final int endInside = 2131362325;

  public static final int end_padder = 2131362327;

  public static final int end_time_text = 2131362328;

  public static final int et_message = 2131362337;

  /**
   * The 21 exo_ fields occupy 2131362344 to 2131362364 with no gap, and expand_activities_button
   * and expanded_menu continue at 2131362365 and 2131362366; extra_text then skips 2131362367.
   */
  public static final int exo_artwork = 2131362344;

  public static final int exo_buffering = 2131362345;

  public static final int exo_content_frame = 2131362346;

  public static final int exo_controller = 2131362347;

  public static final int exo_controller_placeholder = 2131362348;

  public static final int exo_duration = 2131362349;

  public static final int exo_error_message = 2131362350;

  public static final int exo_ffwd = 2131362351;

  public static final int exo_next = 2131362352;

  public static final int exo_overlay = 2131362353;

  public static final int exo_pause = 2131362354;

  public static final int exo_play = 2131362355;

  public static final int exo_position = 2131362356;

  public static final int exo_prev = 2131362357;

  public static final int exo_progress = 2131362358;

  public static final int exo_repeat_toggle = 2131362359;

  public static final int exo_rew = 2131362360;

  public static final int exo_shuffle = 2131362361;

  public static final int exo_shutter = 2131362362;

  public static final int exo_subtitles = 2131362363;

  public static final int exo_track_selection_view = 2131362364;

  public static final int expand_activities_button = 2131362365;

  public static final int expanded_menu = 2131362366;

  public static final int extra_text = 2131362368;

  public static final int fade = 2131362369;

  public static final int fast_forward_button = 2131362370;

  public static final int fill = 2131362372;

  public static final int filled = 2131362375;

  public static final int first_layout = 2131362383;

  /**
   * fit (2131362384) and fitBottomStart, fitCenter, fitEnd and fitStart follow consecutively to
   * 2131362388, then fitXY skips 2131362389 and lands on 2131362390; fixed, fixed_height and
   * fixed_width continue to 2131362393.
   */
  public static final int fit = 2131362384;

  public static final int fitBottomStart = 2131362385;

  public static final int fitCenter = 2131362386;

  public static final int fitEnd = 2131362387;

  public static final int fitStart = 2131362388;

  public static final int fitXY = 2131362390;

  public static final int fixed = 2131362391;

  public static final int fixed_height = 2131362392;

  public static final int fixed_width = 2131362393;

  public static final int fl_base_root_loading = 2131362395;

  public static final int fl_base_root_view = 2131362396;

  public static final int fl_surface_container = 2131362402;

  public static final int floating = 2131362407;

  public static final int focusCrop = 2131362408;

  public static final int forever = 2131362411;

  public static final int fps_text = 2131362412;

  public static final int fragment_container_view_tag = 2131362415;

  public static final int front = 2131362420;

  public static final int fullscreen_mode_button = 2131362421;

  public static final int ghost_view = 2131362425;

  public static final int ghost_view_holder = 2131362426;

  public static final int glide_custom_view_target_tag = 2131362434;

  public static final int gone = 2131362435;

  public static final int group_divider = 2131362443;

  /**
   * group_divider (2131362443) to hardware (2131362468) skips 24 values.
   */
  public static final int hardware = 2131362468;

  public static final int header = 2131362474;

  public static final int home = 2131362487;

  public static final int homeAsUp = 2131362488;

  public static final int horizontal = 2131362502;

  public static final int ic_new_feature = 2131362505;

  public static final int ic_share_coupon_qr = 2131362506;

  public static final int icon = 2131362507;

  public static final int icon_group = 2131362510;

  public static final int icon_only = 2131362513;

  public static final int ifRoom = 2131362518;

  public static final int image = 2131362519;

  public static final int image_label_layout = 2131362522;

  public static final int image_view_crop = 2131362527;

  public static final int image_view_logo = 2131362528;

  public static final int image_view_state_aspect_ratio = 2131362529;

  public static final int image_view_state_rotate = 2131362530;

  public static final int image_view_state_scale = 2131362531;

  public static final int img_bottom = 2131362540;

  public static final int img_close = 2131362545;

  /**
   * imv_back (2131362579) is 34 above img_close (2131362545), leaving 33 values unassigned.
   */
  public static final int imv_back = 2131362579;

  public static final int imv_help = 2131362583;

  public static final int imv_invalid_skin = 2131362584;

  public static final int imv_load_fail = 2131362585;

  public static final int imv_no_data = 2131362588;

  public static final int imv_not_login = 2131362589;

  public static final int imv_widget_skin = 2131362592;

  public static final int info = 2131362611;

  public static final int invisible = 2131362619;

  public static final int italic = 2131362627;

  /**
   * item_code_iv1 to item_code_iv8 have single-digit suffixes, so unlike the
   * accessibility_custom_action_ run the value order matches the numeric order: iv1 at 2131362632
   * plus 7 gives 2131362639, which is iv8.
   */
  public static final int item_code_iv1 = 2131362632;

  public static final int item_code_iv2 = 2131362633;

  public static final int item_code_iv3 = 2131362634;

  public static final int item_code_iv4 = 2131362635;

  public static final int item_code_iv5 = 2131362636;

  public static final int item_code_iv6 = 2131362637;

  public static final int item_code_iv7 = 2131362638;

  public static final int item_code_iv8 = 2131362639;

  public static final int item_edittext = 2131362643;

  public static final int item_touch_helper_previous_elevation = 2131362656;

  public static final int iv_ad = 2131362659;

  public static final int iv_ad_close = 2131362661;

  public static final int iv_blur = 2131362708;

  public static final int iv_blur_bg = 2131362709;

  public static final int iv_bottom_shadow = 2131362715;

  public static final int iv_btn = 2131362716;

  public static final int iv_calendar_bg = 2131362720;

  public static final int iv_close_dialog = 2131362733;

  public static final int iv_coupon_left = 2131362744;

  public static final int iv_coupon_right = 2131362746;

  public static final int iv_day_pop = 2131362757;

  public static final int iv_day_talk = 2131362758;

  public static final int iv_default = 2131362759;

  public static final int iv_dialog_icon = 2131362768;

  /**
   * iv_error (2131362786) to iv_icon (2131362830) leaves 43 values unassigned.
   */
  public static final int iv_error = 2131362786;

  public static final int iv_icon = 2131362830;

  public static final int iv_identifier = 2131362832;

  public static final int iv_image = 2131362833;

  public static final int iv_image_part1 = 2131362835;

  public static final int iv_image_part2 = 2131362836;

  public static final int iv_image_poster = 2131362837;

  public static final int iv_large = 2131362852;

  public static final int iv_loading = 2131362859;

  public static final int iv_more_function = 2131362877;

  /**
   * iv_one (2131362885), iv_three (2131362998) and iv_two (2131363024) are ordered by spelling,
   * not by the number each word names, so three sits below two.
   */
  public static final int iv_one = 2131362885;

  public static final int iv_order_date = 2131362890;

  public static final int iv_play = 2131362901;

  public static final int iv_poster = 2131362911;

  public static final int iv_poster_qrcode = 2131362912;

  public static final int iv_product = 2131362918;

  public static final int iv_reservation_icon = 2131362940;

  public static final int iv_reservation_selected = 2131362941;

  public static final int iv_select = 2131362962;

  public static final int iv_shop = 2131362972;

  public static final int iv_three = 2131362998;

  public static final int iv_two = 2131363024;

  /**
   * The four iv_video_player_ fields fullscreen, start, thumb and top_back run 2131363040 to
   * 2131363043.
   */
  public static final int iv_video_player_fullscreen = 2131363040;

  public static final int iv_video_player_start = 2131363041;

  public static final int iv_video_player_thumb = 2131363042;

  public static final int iv_video_player_top_back = 2131363043;

  public static final int iv_wechat_qr = 2131363051;

  public static final int iv_wx = 2131363054;

  public static final int labeled = 2131363060;

  public static final int largeLabel = 2131363061;

  public static final int layout_aspect_ratio = 2131363070;

  public static final int layout_back = 2131363071;

  public static final int layout_data = 2131363080;

  public static final int layout_data_available = 2131363081;

  public static final int layout_help = 2131363083;

  public static final int layout_invalid_skin = 2131363084;

  public static final int layout_load_fail = 2131363086;

  public static final int layout_message = 2131363088;

  public static final int layout_no_data = 2131363089;

  public static final int layout_not_login = 2131363090;

  public static final int layout_rotate_wheel = 2131363095;

  public static final int layout_scale_wheel = 2131363096;

  public static final int layout_shadow = 2131363098;

  public static final int layout_shadow_imv = 2131363099;

  public static final int layout_skin_in_use = 2131363100;

  public static final int layout_switch_skin = 2131363101;

  public static final int layout_time_now = 2131363102;

  public static final int layout_time_reservation = 2131363103;

  public static final int layout_title = 2131363104;

  public static final int layout_top = 2131363105;

  public static final int layout_widget_skin = 2131363106;

  public static final int layout_widget_skin_footer = 2131363107;

  /**
   * left and its six extensions fill 2131363108 to 2131363115 except 2131363111, which lies
   * between leftBottomCrop and leftCenter. The right block below has the same shape: each right
   * name is exactly 682 above its left counterpart, for example 2131363790 minus 2131363108 and
   * 2131363797 minus 2131363115.
   */
  public static final int left = 2131363108;

  public static final int leftBottom = 2131363109;

  public static final int leftBottomCrop = 2131363110;

  public static final int leftCenter = 2131363112;

  public static final int leftCenterCrop = 2131363113;

  public static final int leftTop = 2131363114;

  public static final int leftTopCrop = 2131363115;

  public static final int light = 2131363126;

  public static final int line1 = 2131363128;

  public static final int line3 = 2131363130;

  public static final int listMode = 2131363131;

  public static final int list_item = 2131363132;

  public static final int ll_bottom_action = 2131363153;

  public static final int ll_calendar_month = 2131363159;

  public static final int ll_calendar_month_container = 2131363160;

  public static final int ll_calendar_month_right = 2131363161;

  public static final int ll_calendar_week = 2131363162;

  public static final int ll_card_part1 = 2131363165;

  public static final int ll_card_part2 = 2131363166;

  public static final int ll_charge = 2131363167;

  public static final int ll_close_time = 2131363169;

  public static final int ll_coupon_identifier = 2131363182;

  public static final int ll_default = 2131363187;

  public static final int ll_dialog = 2131363192;

  public static final int ll_info = 2131363205;

  public static final int ll_more = 2131363228;

  public static final int ll_option_list = 2131363231;

  public static final int ll_qr_container = 2131363253;

  public static final int ll_store_list = 2131363270;

  public static final int ll_time = 2131363278;

  public static final int ll_time_select_root = 2131363279;

  public static final int ll_time_type = 2131363280;

  public static final int ll_title_view = 2131363283;

  public static final int ll_video_player_bottom_controller = 2131363298;

  public static final int ll_week = 2131363300;

  public static final int ll_week_line = 2131363301;

  public static final int ll_week_next_line = 2131363302;

  public static final int ll_widget_image_one = 2131363303;

  public static final int load_more_load_complete_view = 2131363305;

  public static final int load_more_load_end_view = 2131363306;

  public static final int load_more_load_fail_view = 2131363307;

  public static final int load_more_loading_view = 2131363308;

  public static final int loading_progress = 2131363310;

  public static final int loading_text = 2131363312;

  public static final int loop_age = 2131363317;

  public static final int loop_date = 2131363318;

  public static final int loop_day = 2131363319;

  /**
   * loop_hour (2131363320) and loop_minute (2131363322) leave 2131363321 unassigned, and
   * loop_time_now (2131363325) skips 2131363324 after loop_month.
   */
  public static final int loop_hour = 2131363320;

  public static final int loop_minute = 2131363322;

  public static final int loop_month = 2131363323;

  public static final int loop_time_now = 2131363325;

  public static final int loop_year = 2131363326;

  public static final int lottie_base_root_loading = 2131363328;

  public static final int lottie_layer_name = 2131363330;

  public static final int lottie_loading = 2131363331;

  public static final int lt_loading = 2131363334;

  public static final int lt_start = 2131363336;

  public static final int lt_view = 2131363338;

  public static final int mall_lottie_pull = 2131363353;

  public static final int masked = 2131363368;

  public static final int mcd_image_product = 2131363379;

  public static final int mcd_iv_close_view_bg = 2131363386;

  public static final int media_actions = 2131363408;

  public static final int menu_crop = 2131363409;

  public static final int menu_loader = 2131363412;

  public static final int message = 2131363414;

  public static final int middle = 2131363416;

  public static final int mini = 2131363417;

  public static final int month_grid = 2131363421;

  public static final int month_navigation_bar = 2131363422;

  public static final int month_navigation_fragment_toggle = 2131363423;

  public static final int month_navigation_next = 2131363424;

  public static final int month_navigation_previous = 2131363425;

  public static final int month_title = 2131363426;

  /**
   * The 21 mtrl_ fields from here to mtrl_picker_title_text (2131363453) are consecutive; within
   * them range_end precedes range_start alphabetically, so range_end holds the lower value,
   * 2131363451.
   */
  public static final int mtrl_calendar_day_selector_frame = 2131363433;

  public static final int mtrl_calendar_days_of_week = 2131363434;

  public static final int mtrl_calendar_frame = 2131363435;

  public static final int mtrl_calendar_main_pane = 2131363436;

  public static final int mtrl_calendar_months = 2131363437;

  public static final int mtrl_calendar_selection_frame = 2131363438;

  public static final int mtrl_calendar_text_input_frame = 2131363439;

  public static final int mtrl_calendar_year_selector_frame = 2131363440;

  public static final int mtrl_card_checked_layer_id = 2131363441;

  public static final int mtrl_child_content_container = 2131363442;

  public static final int mtrl_internal_children_alpha_tag = 2131363443;

  public static final int mtrl_motion_snapshot_view = 2131363444;

  public static final int mtrl_picker_fullscreen = 2131363445;

  public static final int mtrl_picker_header = 2131363446;

  public static final int mtrl_picker_header_selection_text = 2131363447;

  public static final int mtrl_picker_header_title_and_selection = 2131363448;

  public static final int mtrl_picker_header_toggle = 2131363449;

  public static final int mtrl_picker_text_input_date = 2131363450;

  public static final int mtrl_picker_text_input_range_end = 2131363451;

  public static final int mtrl_picker_text_input_range_start = 2131363452;

  public static final int mtrl_picker_title_text = 2131363453;

  public static final int multiply = 2131363455;

  public static final int navigation_header_container = 2131363463;

  public static final int never = 2131363469;

  public static final int none = 2131363478;

  public static final int normal = 2131363479;

  public static final int notification_background = 2131363481;

  public static final int notification_main_column = 2131363482;

  public static final int notification_main_column_container = 2131363483;

  public static final int number_view = 2131363492;

  public static final int off = 2131363493;

  public static final int on = 2131363499;

  public static final int onTouch = 2131363500;

  /**
   * onTouch (2131363500) to outline (2131363569) skips 68 values.
   */
  public static final int outline = 2131363569;

  public static final int oval = 2131363570;

  public static final int packed = 2131363571;

  public static final int parallax = 2131363585;

  public static final int parent = 2131363586;

  public static final int parentPanel = 2131363587;

  public static final int parent_matrix = 2131363588;

  public static final int password_toggle = 2131363594;

  public static final int pb_video_player_bottom_progress = 2131363612;

  public static final int pb_video_player_loading = 2131363613;

  public static final int percent = 2131363618;

  public static final int phone = 2131363623;

  public static final int pin = 2131363629;

  public static final int play_button = 2131363630;

  public static final int pressed = 2131363642;

  public static final int price_layout = 2131363645;

  public static final int price_text = 2131363647;

  public static final int price_text_after = 2131363648;

  public static final int price_text_front = 2131363649;

  public static final int price_tip = 2131363650;

  public static final int product_image = 2131363667;

  public static final int progress_circular = 2131363687;

  public static final int progress_horizontal = 2131363688;

  public static final int province_view = 2131363692;

  public static final int radio = 2131363700;

  public static final int rcv_invalid_skin = 2131363720;

  public static final int react_test_id = 2131363721;

  /**
   * rect (2131363754) and rectangle (2131363755) are adjacent, the shorter name first since it is
   * a prefix of the longer; react_test_id at 2131363721 leaves 32 values before rect.
   */
  public static final int rect = 2131363754;

  public static final int rectangle = 2131363755;

  public static final int redEye = 2131363759;

  public static final int res = 2131363774;

  public static final int restart = 2131363776;

  public static final int reverse = 2131363779;

  public static final int rewind_button = 2131363783;

  public static final int rhiv_back = 2131363787;

  /**
   * Matches the left block: right at 2131363790 through rightTopCrop at 2131363797, with
   * 2131363793 unassigned between rightBottomCrop and rightCenter, just as 2131363111 is on the
   * left side.
   */
  public static final int right = 2131363790;

  public static final int rightBottom = 2131363791;

  public static final int rightBottomCrop = 2131363792;

  public static final int rightCenter = 2131363794;

  public static final int rightCenterCrop = 2131363795;

  public static final int rightTop = 2131363796;

  public static final int rightTopCrop = 2131363797;

  public static final int right_icon = 2131363801;

  public static final int right_side = 2131363805;

  public static final int ripple = 2131363808;

  public static final int rl_ad = 2131363809;

  public static final int rl_back = 2131363818;

  public static final int rl_card_view = 2131363835;

  public static final int rl_day = 2131363849;

  public static final int rl_day_container = 2131363850;

  public static final int rl_dialog = 2131363854;

  public static final int rl_dialog_bg = 2131363855;

  public static final int rl_image_poster = 2131363874;

  public static final int rl_info = 2131363880;

  public static final int rl_privacy_content = 2131363906;

  public static final int rl_privacy_two = 2131363907;

  public static final int rl_refresh = 2131363919;

  public static final int rl_replay = 2131363921;

  public static final int rl_reservation_item = 2131363922;

  public static final int rl_root = 2131363925;

  public static final int rl_title_bg = 2131363951;

  public static final int rl_type_title = 2131363955;

  public static final int rl_view = 2131363959;

  public static final int rl_week_day_pop = 2131363961;

  /**
   * The nine rn_ fields run 2131363963 to 2131363971; rn_frame_ names precede rn_redbox_ names on
   * f against r.
   */
  public static final int rn_frame_file = 2131363963;

  public static final int rn_frame_method = 2131363964;

  public static final int rn_redbox_dismiss_button = 2131363965;

  public static final int rn_redbox_line_separator = 2131363966;

  public static final int rn_redbox_loading_indicator = 2131363967;

  public static final int rn_redbox_reload_button = 2131363968;

  public static final int rn_redbox_report_button = 2131363969;

  public static final int rn_redbox_report_label = 2131363970;

  public static final int rn_redbox_stack = 2131363971;

  public static final int root_layout = 2131363976;

  public static final int root_transition_bg = 2131363977;

  public static final int root_view = 2131363978;

  public static final int rotate_scroll_wheel = 2131363979;

  public static final int round = 2131363980;

  public static final int rounded = 2131363981;

  public static final int row_index_key = 2131363982;

  public static final int rrv_root = 2131363983;

  public static final int rv_bottom_list = 2131363992;

  public static final int rv_conflict_list = 2131363995;

  public static final int rv_coupon_list = 2131363998;

  public static final int rv_list = 2131364011;

  public static final int rv_product_list = 2131364020;

  public static final int rv_share = 2131364026;

  public static final int rv_top_list = 2131364033;

  public static final int save_non_transition_alpha = 2131364035;

  public static final int save_overlay_view = 2131364036;

  public static final int sb_video_player_bottom_seek_progress = 2131364037;

  /**
   * Lowercase counterpart of Scale; 2131364046 here against 2131361810 there. scale_scroll_wheel
   * follows at 2131364047 because a prefix sorts first.
   */
  public static final int scale = 2131364046;

  public static final int scale_scroll_wheel = 2131364047;

  public static final int screen = 2131364050;

  public static final int scrollIndicatorDown = 2131364052;

  public static final int scrollIndicatorUp = 2131364053;

  public static final int scrollView = 2131364054;

  public static final int scroll_view = 2131364058;

  public static final int scrollable = 2131364060;

  public static final int search_badge = 2131364062;

  public static final int search_bar = 2131364063;

  public static final int search_button = 2131364064;

  public static final int search_close_btn = 2131364065;

  public static final int search_edit_frame = 2131364066;

  public static final int search_go_btn = 2131364067;

  public static final int search_mag_icon = 2131364068;

  public static final int search_plate = 2131364069;

  public static final int search_src_text = 2131364070;

  public static final int search_voice_btn = 2131364071;

  public static final int second_layout = 2131364076;

  public static final int seek_bar = 2131364078;

  public static final int select_dialog_listview = 2131364084;

  /**
   * The select_num_ fields form four runs: 100 to 109 at 2131364085 to 2131364094, 200 to 209 up
   * to 2131364104, 300 to 308 up to 2131364113, and 400 to 406 up to 2131364120. Because the 300
   * run has nine fields, not ten, the 400 run starts at 2131364114; adding 30 to this field gives
   * 2131364115, which is select_num_401_tv, not select_num_400_tv.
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

  public static final int select_num_308_tv = 2131364113;

  /**
   * First of the seven 400-run fields; select_num_406_tv at 2131364120 is 6 above it, and
   * select_num_delete_ly follows at 2131364121 because d sorts after every digit.
   */
  public static final int select_num_400_tv = 2131364114;

  public static final int select_num_401_tv = 2131364115;

  public static final int select_num_402_tv = 2131364116;

  public static final int select_num_403_tv = 2131364117;

  public static final int select_num_404_tv = 2131364118;

  public static final int select_num_405_tv = 2131364119;

  public static final int select_num_406_tv = 2131364120;

  public static final int select_num_delete_ly = 2131364121;

  /**
   * select_province_110_tv sorts before select_province_11_tv because after "11" the digit 0 (48)
   * comes before the underscore (95); the same rule puts 210 and 211 (2131364132, 2131364133)
   * ahead of 22, and 310 (2131364142) ahead of 31 (2131364143).
   */
  public static final int select_province_110_tv = 2131364122;

  /**
   * province_11 through province_19 run 2131364123 to 2131364131, nine consecutive values, so
   * within that run the value rises by one per step of the second digit.
   */
  public static final int select_province_11_tv = 2131364123;

  public static final int select_province_12_tv = 2131364124;

  public static final int select_province_13_tv = 2131364125;

  public static final int select_province_14_tv = 2131364126;

  public static final int select_province_15_tv = 2131364127;

  public static final int select_province_16_tv = 2131364128;

  public static final int select_province_17_tv = 2131364129;

  public static final int select_province_18_tv = 2131364130;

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
   * province_41 to province_47 take 2131364152 to 2131364158, and select_province_delete_ly closes
   * the group at 2131364159, immediately followed by selected at 2131364160.
   */
  public static final int select_province_41_tv = 2131364152;

  public static final int select_province_42_tv = 2131364153;

  public static final int select_province_43_tv = 2131364154;

  public static final int select_province_44_tv = 2131364155;

  public static final int select_province_45_tv = 2131364156;

  public static final int select_province_46_tv = 2131364157;

  public static final int select_province_47_tv = 2131364158;

  public static final int select_province_delete_ly = 2131364159;

  public static final int selected = 2131364160;

  /**
   * The 22 sensors_analytics_ fields run 2131364163 to 2131364184, then the four
   * sensorsdata_analytics_loading_image fields take 2131364185 to 2131364188; sensors_ sorts first
   * because the underscore (95) is below d (100).
   */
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
   * fragment_name2 (2131364174) directly follows fragment_name (2131364173), as a name sorts
   * immediately before its extensions when nothing else shares the prefix.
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

  public static final int sensorsdata_analytics_loading_image1 = 2131364185;

  public static final int sensorsdata_analytics_loading_image2 = 2131364186;

  public static final int sensorsdata_analytics_loading_image3 = 2131364187;

  public static final int sensorsdata_analytics_loading_image4 = 2131364188;

  /**
   * shortcut (2131364208) is 20 above sensorsdata_analytics_loading_image4 (2131364188), leaving
   * 19 values unassigned.
   */
  public static final int shortcut = 2131364208;

  public static final int showCustom = 2131364210;

  public static final int showHome = 2131364211;

  public static final int showTitle = 2131364212;

  public static final int skin_card_view = 2131364213;

  public static final int skip_next_button = 2131364215;

  public static final int skip_previous_button = 2131364216;

  public static final int slide = 2131364225;

  public static final int smallLabel = 2131364226;

  public static final int snackbar_action = 2131364229;

  public static final int snackbar_text = 2131364230;

  public static final int software = 2131364233;

  public static final int spacer = 2131364235;

  public static final int special_effects_controller_view_tag = 2131364236;

  public static final int spherical_view = 2131364237;

  public static final int split_action_bar = 2131364242;

  /**
   * spread, spread_inside, src_atop, src_in and src_over run without a gap from 2131364243 to
   * 2131364247.
   */
  public static final int spread = 2131364243;

  public static final int spread_inside = 2131364244;

  public static final int src_atop = 2131364245;

  public static final int src_in = 2131364246;

  public static final int src_over = 2131364247;

  public static final int srl_classics_arrow = 2131364249;

  public static final int srl_classics_center = 2131364250;

  public static final int srl_classics_progress = 2131364251;

  public static final int srl_classics_title = 2131364252;

  public static final int srl_classics_update = 2131364253;

  public static final int srl_root = 2131364257;

  public static final int srl_tag = 2131364258;

  public static final int standard = 2131364259;

  public static final int start = 2131364260;

  public static final int startInside = 2131364261;

  /**
   * state_aspect_ratio, state_rotate and state_scale (2131364262 to 2131364264) share their
   * suffixes with image_view_state_aspect_ratio, image_view_state_rotate and
   * image_view_state_scale (2131362529 to 2131362531); each pair differs by exactly 1733.
   */
  public static final int state_aspect_ratio = 2131364262;

  public static final int state_rotate = 2131364263;

  public static final int state_scale = 2131364264;

  public static final int status_bar_latest_event_content = 2131364265;

  public static final int store_close_banner_view = 2131364274;

  public static final int stretch = 2131364281;

  public static final int string = 2131364282;

  public static final int sub_button = 2131364285;

  public static final int submenuarrow = 2131364290;

  public static final int submit_area = 2131364292;

  public static final int subtitle = 2131364293;

  public static final int surface_view = 2131364295;

  public static final int sv_info = 2131364297;

  public static final int sv_text = 2131364300;

  public static final int sv_text_two = 2131364301;

  public static final int tabMode = 2131364306;

  public static final int tag_accessibility_actions = 2131364312;

  public static final int tag_accessibility_clickable_spans = 2131364313;

  public static final int tag_accessibility_heading = 2131364314;

  public static final int tag_accessibility_pane_title = 2131364315;

  public static final int tag_screen_reader_focusable = 2131364317;

  public static final int tag_transition_group = 2131364319;

  public static final int tag_unhandled_key_event_manager = 2131364320;

  public static final int tag_unhandled_key_listeners = 2131364321;

  /**
   * The four test_ fields take 2131364339 to 2131364342: checkbox before radiobutton, and android
   * before app within each.
   */
  public static final int test_checkbox_android_button_tint = 2131364339;

  public static final int test_checkbox_app_button_tint = 2131364340;

  public static final int test_radiobutton_android_button_tint = 2131364341;

  public static final int test_radiobutton_app_button_tint = 2131364342;

  /**
   * tev_ values run 2131364345 to 2131364349, then tev_retry skips 2131364350 and tev_switch_skin
   * skips 2131364352.
   */
  public static final int tev_invalid_skin = 2131364345;

  public static final int tev_login = 2131364346;

  public static final int tev_name = 2131364347;

  public static final int tev_no_data = 2131364348;

  public static final int tev_period_of_validity = 2131364349;

  public static final int tev_retry = 2131364351;

  public static final int tev_switch_skin = 2131364353;

  public static final int tev_title = 2131364354;

  public static final int tev_top_tips = 2131364355;

  /**
   * text, text2, textSpacerNoButtons and textSpacerNoTitle take 2131364356, 2131364357, 2131364360
   * and 2131364361; S (83) sorts before the underscore, so textSpacer names come ahead of
   * text_input_ names, and textinput_ follows every text_ name because the underscore is below i.
   */
  public static final int text = 2131364356;

  public static final int text2 = 2131364357;

  public static final int textSpacerNoButtons = 2131364360;

  public static final int textSpacerNoTitle = 2131364361;

  public static final int text_input_end_icon = 2131364370;

  public static final int text_input_start_icon = 2131364371;

  public static final int text_label_layout = 2131364372;

  /**
   * text_view_crop, text_view_rotate and text_view_scale run 2131364375 to 2131364377, directly
   * followed by the six textinput_ fields up to 2131364383 and texture_view at 2131364384.
   */
  public static final int text_view_crop = 2131364375;

  public static final int text_view_rotate = 2131364376;

  public static final int text_view_scale = 2131364377;

  public static final int textinput_counter = 2131364378;

  public static final int textinput_error = 2131364379;

  public static final int textinput_helper_text = 2131364380;

  public static final int textinput_placeholder = 2131364381;

  public static final int textinput_prefix_text = 2131364382;

  public static final int textinput_suffix_text = 2131364383;

  public static final int texture_view = 2131364384;

  public static final int theme_logo = 2131364388;

  public static final int time = 2131364389;

  public static final int title = 2131364403;

  public static final int titleDividerNoCustom = 2131364407;

  public static final int title_layout = 2131364413;

  public static final int title_template = 2131364415;

  public static final int toolbar = 2131364420;

  public static final int toolbar_title = 2131364421;

  public static final int top = 2131364422;

  public static final int topPanel = 2131364424;

  public static final int topbar = 2131364433;

  public static final int torch = 2131364434;

  public static final int touch_outside = 2131364436;

  /**
   * The five transition_ fields fill 2131364460 to 2131364464 and tri takes 2131364465, after the
   * 23 values skipped since touch_outside at 2131364436.
   */
  public static final int transition_current_scene = 2131364460;

  public static final int transition_layout_save = 2131364461;

  public static final int transition_position = 2131364462;

  public static final int transition_scene_layoutid_cache = 2131364463;

  public static final int transition_transform = 2131364464;

  public static final int tri = 2131364465;

  /**
   * tri (2131364465) to tv_address (2131364496) skips 30 values.
   */
  public static final int tv_address = 2131364496;

  public static final int tv_agree = 2131364500;

  public static final int tv_back = 2131364516;

  public static final int tv_begin = 2131364521;

  public static final int tv_btn = 2131364533;

  public static final int tv_cancel = 2131364545;

  /**
   * tv_card_part1 to tv_card_part4 run 2131364550 to 2131364553; tv_card_tip skips 2131364554 and
   * lands on 2131364555.
   */
  public static final int tv_card_part1 = 2131364550;

  public static final int tv_card_part2 = 2131364551;

  public static final int tv_card_part3 = 2131364552;

  public static final int tv_card_part4 = 2131364553;

  public static final int tv_card_tip = 2131364555;

  public static final int tv_close = 2131364563;

  public static final int tv_close_period = 2131364564;

  public static final int tv_close_reason = 2131364565;

  public static final int tv_close_time = 2131364566;

  public static final int tv_close_time_tip = 2131364567;

  public static final int tv_complete = 2131364575;

  public static final int tv_confirm = 2131364576;

  public static final int tv_content = 2131364580;

  public static final int tv_content_two = 2131364582;

  public static final int tv_count = 2131364584;

  public static final int tv_coupon = 2131364592;

  public static final int tv_coupon_left = 2131364598;

  public static final int tv_coupon_new = 2131364602;

  /**
   * The pairs tv_day and tv_day_text, tv_hour and tv_hour_text, tv_min and tv_min_text, tv_sec and
   * tv_sec_text are 2, 3, 1 and 2 apart (2131364623 to 2131364625, 2131364710 to 2131364713,
   * 2131364779 to 2131364780, 2131364972 to 2131364974), so a partner's value cannot be derived
   * from a fixed offset.
   */
  public static final int tv_day = 2131364623;

  public static final int tv_day_text = 2131364625;

  public static final int tv_deep_link = 2131364628;

  public static final int tv_dialog_title = 2131364640;

  public static final int tv_disagree = 2131364642;

  public static final int tv_distance = 2131364646;

  public static final int tv_error_info = 2131364657;

  public static final int tv_error_title = 2131364661;

  public static final int tv_hour = 2131364710;

  public static final int tv_hour_text = 2131364713;

  public static final int tv_icon = 2131364715;

  public static final int tv_identifier = 2131364716;

  public static final int tv_info = 2131364718;

  public static final int tv_info_1 = 2131364721;

  public static final int tv_info_2 = 2131364722;

  public static final int tv_item_name = 2131364738;

  public static final int tv_limit_describe = 2131364751;

  public static final int tv_link = 2131364753;

  public static final int tv_loading = 2131364756;

  public static final int tv_message = 2131364777;

  public static final int tv_min = 2131364779;

  public static final int tv_min_text = 2131364780;

  /**
   * tv_min_text (2131364780) to tv_poster_content (2131364856) leaves 75 values unassigned; the
   * three tv_poster_ fields and tv_price then run 2131364856 to 2131364859.
   */
  public static final int tv_poster_content = 2131364856;

  public static final int tv_poster_hint = 2131364857;

  public static final int tv_poster_title = 2131364858;

  public static final int tv_price = 2131364859;

  public static final int tv_privacy = 2131364867;

  public static final int tv_privacy_path = 2131364868;

  public static final int tv_product_count = 2131364873;

  public static final int tv_product_describe = 2131364874;

  public static final int tv_product_name = 2131364882;

  public static final int tv_prompt = 2131364902;

  public static final int tv_remove = 2131364938;

  public static final int tv_remove_all = 2131364939;

  public static final int tv_replay = 2131364940;

  public static final int tv_reservation_name = 2131364941;

  public static final int tv_reservation_sub_name = 2131364942;

  public static final int tv_right_function = 2131364950;

  public static final int tv_sec = 2131364972;

  public static final int tv_sec_text = 2131364974;

  public static final int tv_select_store = 2131364987;

  /**
   * tv_subTitle (2131365019) and tv_sub_title (2131365024) are separate fields five apart; capital
   * T (84) sorts before the underscore (95), so the camelCase spelling holds the lower value.
   */
  public static final int tv_subTitle = 2131365019;

  public static final int tv_sub_title = 2131365024;

  public static final int tv_subtotal = 2131365030;

  public static final int tv_subtotal_title = 2131365032;

  public static final int tv_tag = 2131365040;

  public static final int tv_text = 2131365046;

  public static final int tv_title = 2131365062;

  public static final int tv_title_two = 2131365074;

  public static final int tv_toast = 2131365078;

  public static final int tv_total_coupons = 2131365082;

  public static final int tv_total_price = 2131365085;

  public static final int tv_type_title = 2131365087;

  public static final int tv_unit_price = 2131365093;

  public static final int tv_use_period = 2131365101;

  /**
   * The three tv_video_player_ fields take 2131365109 to 2131365111, after tv_use_period at
   * 2131365101.
   */
  public static final int tv_video_player_current_time = 2131365109;

  public static final int tv_video_player_top_title = 2131365110;

  public static final int tv_video_player_total_time = 2131365111;

  /**
   * ucrop, ucrop_frame and ucrop_photobox run 2131365122 to 2131365124, the prefix first.
   */
  public static final int ucrop = 2131365122;

  public static final int ucrop_frame = 2131365123;

  public static final int ucrop_photobox = 2131365124;

  public static final int unchecked = 2131365127;

  public static final int uniform = 2131365128;

  public static final int unlabeled = 2131365129;

  public static final int up = 2131365131;

  public static final int useLogo = 2131365148;

  public static final int v_dash = 2131365166;

  public static final int v_divider = 2131365168;

  public static final int v_line = 2131365173;

  public static final int vertical = 2131365193;

  public static final int video_view = 2131365197;

  public static final int view_dash_line_right = 2131365222;

  public static final int view_dialog_bg = 2131365226;

  public static final int view_image_holder = 2131365249;

  public static final int view_image_shadow_holder = 2131365250;

  public static final int view_item_line = 2131365252;

  public static final int view_line = 2131365255;

  public static final int view_offset_helper = 2131365273;

  public static final int view_overlay = 2131365275;

  public static final int view_product_bg = 2131365285;

  /**
   * view_tag_instance_handle and view_tag_native_id are adjacent at 2131365315 and 2131365316,
   * while the three view_tree_ fields that follow start at 2131365334, leaving 17 values
   * unassigned.
   */
  public static final int view_tag_instance_handle = 2131365315;

  public static final int view_tag_native_id = 2131365316;

  public static final int view_tree_lifecycle_owner = 2131365334;

  public static final int view_tree_saved_state_registry_owner = 2131365335;

  public static final int view_tree_view_model_store_owner = 2131365336;

  public static final int visible = 2131365346;

  public static final int visible_removing_fragment_view_tag = 2131365347;

  public static final int web_view = 2131365354;

  public static final int wechat_icon = 2131365358;

  public static final int when_playing = 2131365359;

  public static final int wide = 2131365360;

  public static final int widget_calendar_root_layout = 2131365361;

  public static final int widget_image = 2131365362;

  public static final int widget_logo = 2131365363;

  public static final int withText = 2131365365;

  public static final int withinBounds = 2131365366;

  /**
   * wrap (2131365367) and wrap_content (2131365369) are two apart with 2131365368 unassigned, and
   * the four wrapper_ fields follow at 2131365370 to 2131365373; wrap_content precedes wrapper_
   * because the underscore (95) is below e (101).
   */
  public static final int wrap = 2131365367;

  public static final int wrap_content = 2131365369;

  public static final int wrapper_controls = 2131365370;

  public static final int wrapper_reset_rotate = 2131365371;

  public static final int wrapper_rotate_by_angle = 2131365372;

  public static final int wrapper_states = 2131365373;

  /**
   * wrapper_states (2131365373) to zero_corner_chip (2131365379) leaves five values unassigned.
   */
  public static final int zero_corner_chip = 2131365379;

  /**
   * Largest value, 2131365380, which is 3587 above BOTTOM_END and 16118267 below
   * Integer.MAX_VALUE, so every field fits in a signed int as a positive number.
   */
  public static final int zoom = 2131365380;
}
