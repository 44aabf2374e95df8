/*
 * Maps drawable resource names to fixed int identifiers, one public static final int per name,
 * with no methods and no state beyond these constants. Other code reads a field such as ic_close
 * to get the int it passes wherever a drawable id is expected. The fields are declared in strictly
 * ascending order of value and no two share a value, so any id maps back to at most one name.
 * Because every field is a compile-time constant, javac copies its value into each class that
 * reads it, so a changed value reaches only the classes that are recompiled.
 */
package cn.bramelio.mcbalancecard.plugin;

/**
 * Declared final so it cannot be subclassed, and it holds nothing but constants, so callers only
 * ever read its static fields. The dollar sign is part of the class identifier itself, so Java
 * source refers to this class as R$drawable.
 */
public final class R$drawable {
    /**
     * The abc_ block runs from 0x7f080007 through 0x7f08005c. Values rise strictly down the whole
     * list, so a new entry keeps that property only if its value lies strictly between the values
     * of its neighbours. A value that repeats one already here would make reverse lookup by value
     * ambiguous.
     */
    public static final int abc_ab_share_pack_mtrl_alpha    = 0x7f080007;
    public static final int abc_action_bar_item_background_material = 0x7f080008;
    public static final int abc_btn_borderless_material     = 0x7f080009;
    public static final int abc_btn_check_material          = 0x7f08000a;
    /**
     * Ids are not computed from one another. abc_btn_check_to_on_mtrl_000 is 0x7f08000c and the
     * _015 field is 0x7f08000d, but the radio pair below steps from 0x7f080010 to 0x7f080012. Code
     * must therefore reference each field by name rather than add an offset to one id to reach
     * another.
     */
    public static final int abc_btn_check_to_on_mtrl_000    = 0x7f08000c;
    public static final int abc_btn_check_to_on_mtrl_015    = 0x7f08000d;
    public static final int abc_btn_colored_material       = 0x7f08000e;
    public static final int abc_btn_default_mtrl_shape      = 0x7f08000f;
    public static final int abc_btn_radio_material          = 0x7f080010;
    public static final int abc_btn_radio_to_on_mtrl_000    = 0x7f080012;
    public static final int abc_btn_radio_to_on_mtrl_015    = 0x7f080013;
    /**
     * The two switch fields here, 0x7f080014 and 0x7f080015, are adjacent. Like every pair in this
     * class, that adjacency is a coincidence of the listing, not a rule callers can rely on.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080014;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080015;
    public static final int abc_cab_background_internal_bg  = 0x7f080016;
    public static final int abc_cab_background_top_material = 0x7f080017;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080018;
    public static final int abc_control_background_material = 0x7f080019;
    public static final int abc_dialog_material_background  = 0x7f08001a;
    public static final int abc_edit_text_material          = 0x7f08001b;
    public static final int abc_ic_ab_back_material         = 0x7f08001c;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001d;
    public static final int abc_ic_clear_material           = 0x7f08001e;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001f;
    public static final int abc_ic_go_search_api_material   = 0x7f080020;
    public static final int abc_ic_menu_copy_mtrl_am_alpha  = 0x7f080021;
    public static final int abc_ic_menu_cut_mtrl_alpha      = 0x7f080022;
    public static final int abc_ic_menu_overflow_material   = 0x7f080023;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080024;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080025;
    public static final int abc_ic_menu_share_mtrl_alpha    = 0x7f080026;
    public static final int abc_ic_search_api_material      = 0x7f080027;
    public static final int abc_ic_star_black_16dp          = 0x7f080028;
    public static final int abc_ic_star_black_36dp          = 0x7f080029;
    public static final int abc_ic_star_black_48dp          = 0x7f08002a;
    public static final int abc_ic_star_half_black_16dp     = 0x7f08002b;
    public static final int abc_ic_star_half_black_36dp     = 0x7f08002c;
    public static final int abc_ic_star_half_black_48dp      = 0x7f08002d;
    public static final int abc_ic_voice_search_api_material = 0x7f08002e;
    public static final int abc_item_background_holo_dark    = 0x7f08002f;
    public static final int abc_item_background_holo_light   = 0x7f080030;
    public static final int abc_list_divider_material       = 0x7f080031;
    public static final int abc_list_divider_mtrl_alpha     = 0x7f080032;
    public static final int abc_list_focused_holo           = 0x7f080033;
    public static final int abc_list_longpressed_holo       = 0x7f080034;
    public static final int abc_list_pressed_holo_dark      = 0x7f080035;
    public static final int abc_list_pressed_holo_light     = 0x7f080036;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080037;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080038;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080039;
    public static final int abc_list_selector_disabled_holo_light = 0x7f08003a;
    public static final int abc_list_selector_holo_dark     = 0x7f08003b;
    public static final int abc_list_selector_holo_light     = 0x7f08003c;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003d;
    public static final int abc_popup_background_mtrl_mult   = 0x7f08003e;
    public static final int abc_ratingbar_indicator_material = 0x7f08003f;
    public static final int abc_ratingbar_material          = 0x7f080040;
    public static final int abc_ratingbar_small_material    = 0x7f080041;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080042;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080043;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080044;
    public static final int abc_scrubber_primary_mtrl_alpha  = 0x7f080045;
    public static final int abc_scrubber_track_mtrl_alpha   = 0x7f080046;
    public static final int abc_seekbar_thumb_material      = 0x7f080047;
    public static final int abc_seekbar_tick_mark_material   = 0x7f080048;
    public static final int abc_seekbar_track_material        = 0x7f080049;
    public static final int abc_spinner_mtrl_am_alpha        = 0x7f08004a;
    public static final int abc_spinner_textfield_background_material = 0x7f08004b;
    public static final int abc_switch_thumb_material        = 0x7f08004c;
    public static final int abc_switch_track_mtrl_alpha      = 0x7f08004d;
    public static final int abc_tab_indicator_material      = 0x7f08004e;
    public static final int abc_tab_indicator_mtrl_alpha     = 0x7f08004f;
    public static final int abc_text_cursor_material         = 0x7f080050;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f080051;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f080052;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080053;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080054;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080055;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f080056;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080057;
    public static final int abc_textfield_default_mtrl_alpha  = 0x7f080058;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080059;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08005a;
    public static final int abc_textfield_search_material   = 0x7f08005b;
    public static final int abc_vector_test                  = 0x7f08005c;
    /**
     * From back onward the steps between neighbours vary widely: from 0x7f08005c to 0x7f08005f,
     * then on to 0x7f080080. This again rules out deriving any id by arithmetic on another.
     */
    public static final int back                            = 0x7f08005f;
    public static final int border_corner_5_bg               = 0x7f080080;
    public static final int border_corner_bottom_5_bg       = 0x7f080081;
    public static final int border_corner_bottom_5_top_line_bg = 0x7f080082;
    /**
     * color_recharge_textview is declared here as a drawable id. Its value, 0x7f0800bf, continues
     * the same ascending sequence as every other field.
     */
    public static final int color_recharge_textview         = 0x7f0800bf;
    public static final int divider_horizontal_d9d9d9_img   = 0x7f0800e3;
    public static final int divider_horizontal_red_img      = 0x7f0800e4;
    public static final int divider_img_drawable             = 0x7f0800e5;
    public static final int drawable_check_bg               = 0x7f0800e6;
    public static final int drawable_recharge_bg            = 0x7f0800e7;
    public static final int drawable_recharge_tv_icon        = 0x7f0800e8;
    public static final int header_menu_bg                  = 0x7f080108;
    /**
     * Names in this block run alphabetically and their values rise with them, from ic_alipay at
     * 0x7f080146 to ic_wx at 0x7f080160. ic_keyboard_delete at 0x7f08014f and ic_launcher at
     * 0x7f080150 show that neighbours are sometimes adjacent and sometimes not.
     */
    public static final int ic_alipay                        = 0x7f080146;
    public static final int ic_arrow_down                   = 0x7f080147;
    public static final int ic_arrow_up                    = 0x7f080148;
    public static final int ic_checked                       = 0x7f080149;
    public static final int ic_close                          = 0x7f08014a;
    public static final int ic_dialog_note                   = 0x7f08014b;
    public static final int ic_failure                        = 0x7f08014c;
    public static final int ic_keyboard_delete               = 0x7f08014f;
    public static final int ic_launcher                       = 0x7f080150;
    public static final int ic_more                           = 0x7f080153;
    public static final int ic_note                          = 0x7f080158;
    public static final int ic_recharge_amt_select             = 0x7f080159;
    public static final int ic_right_arrow                    = 0x7f08015a;
    public static final int ic_right_arrow_disable             = 0x7f08015b;
    public static final int ic_selected                      = 0x7f08015c;
    public static final int ic_succ                            = 0x7f08015d;
    public static final int ic_uncheck                        = 0x7f08015e;
    public static final int ic_unselected                     = 0x7f08015f;
    public static final int ic_wx                             = 0x7f080160;
    /**
     * This entry breaks the alphabetical order of names but not the order of values: 0x7f080161
     * sits directly after ic_wx at 0x7f080160. The list therefore follows value order, and a new
     * field belongs where its value fits, not where its name would sort.
     */
    public static final int bramelio_mc_balancepay_kprogresshud_spinner = 0x7f080161;
    public static final int ksw_md_thumb                     = 0x7f080162;
    /**
     * line_black_bottom jumps from the 0x7f080162 just above to 0x7f08025f. Large gaps like this
     * are normal in the sequence and carry no meaning that code should test for.
     */
    public static final int line_black_bottom                 = 0x7f08025f;
    public static final int line_horizontal                  = 0x7f080260;
    /**
     * The two mdui_ fields take adjacent values, 0x7f08035b and 0x7f08035c, and sit between
     * line_horizontal at 0x7f080260 and the notification block.
     */
    public static final int mdui_back_drawable                = 0x7f08035b;
    public static final int mdui_thumb_drawable              = 0x7f08035c;
    /**
     * The notification_ fields together with notify_panel_notification_icon_bg take the twelve
     * consecutive values 0x7f08036b through 0x7f080376, one per field in declaration order.
     */
    public static final int notification_action_background   = 0x7f08036b;
    public static final int notification_bg                    = 0x7f08036c;
    public static final int notification_bg_low               = 0x7f08036d;
    public static final int notification_bg_low_normal        = 0x7f08036e;
    public static final int notification_bg_low_pressed       = 0x7f08036f;
    public static final int notification_bg_normal             = 0x7f080370;
    public static final int notification_bg_normal_pressed   = 0x7f080371;
    public static final int notification_icon_background      = 0x7f080372;
    public static final int notification_template_icon_bg     = 0x7f080373;
    public static final int notification_template_icon_low_bg = 0x7f080374;
    public static final int notification_tile_bg              = 0x7f080375;
    public static final int notify_panel_notification_icon_bg = 0x7f080376;
    /**
     * The four openwallet_ fields take the consecutive values 0x7f080377 through 0x7f08037a. Two
     * of them, including openwallet_agreement_open_bn_textcolor_selector, are selector names, yet
     * all four are still declared as plain drawable ints.
     */
    public static final int openwallet_agree_contract_bn_bg   = 0x7f080377;
    public static final int openwallet_agreement_open_bn_selector = 0x7f080378;
    public static final int openwallet_agreement_open_bn_textcolor_selector = 0x7f080379;
    public static final int openwallet_open_bn_selector       = 0x7f08037a;
    /**
     * progress_bg jumps from 0x7f08037a to 0x7f080608, after which selector_unpasswd_pay_check
     * follows at 0x7f08064e.
     */
    public static final int progress_bg                       = 0x7f080608;
    public static final int selector_unpasswd_pay_check      = 0x7f08064e;
    /**
     * The thirteen shape_ fields occupy the consecutive values 0x7f08064f through 0x7f08065b. They
     * begin directly after selector_unpasswd_pay_check at 0x7f08064e.
     */
    public static final int shape_bg_white_radius             = 0x7f08064f;
    public static final int shape_button_border_black         = 0x7f080650;
    public static final int shape_button_yellow_radius_bg     = 0x7f080651;
    public static final int shape_button_yellow_radius_bg_disable = 0x7f080652;
    public static final int shape_farme_line                  = 0x7f080653;
    public static final int shape_keyboard_border             = 0x7f080654;
    public static final int shape_keyboard_bottom_border      = 0x7f080655;
    public static final int shape_keyboard_right_border       = 0x7f080656;
    public static final int shape_password_view_bg            = 0x7f080657;
    public static final int shape_recharge_amount_item_line   = 0x7f080658;
    public static final int shape_toast_bg                     = 0x7f080659;
    public static final int shape_toolbar_border               = 0x7f08065a;
    public static final int shape_view_bg                     = 0x7f08065b;
    /**
     * toolbar_back and the two tooltip_frame_ fields take the consecutive values 0x7f08066e
     * through 0x7f080670. The light and dark variants therefore stay separate ids that must each
     * be named.
     */
    public static final int toolbar_back                       = 0x7f08066e;
    public static final int tooltip_frame_dark                = 0x7f08066f;
    public static final int tooltip_frame_light               = 0x7f080670;
    public static final int vertical_divider_img               = 0x7f08076a;
    /**
     * warn holds the largest value in the class, 0x7f08076b, one above vertical_divider_img. A
     * field appended after it must have a larger value to keep the list in ascending order.
     */
    public static final int warn                               = 0x7f08076b;

}
