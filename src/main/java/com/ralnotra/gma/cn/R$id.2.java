package com.ralnotra.gma.cn;

/**
 * Each constant is an Android view id that layouts and code pass to findViewById. The values are
 * generated from resource names, so code should refer to the field name and never copy the number.
 * The numbers can change whenever resources are added or removed.
 */
public final class R$id {
  /**
   * An id packs three parts into one int as 0xPPTTEEEE: package, type and entry. For example,
   * 2131364740 is 0x7F0A0B84. That gives package 0x7F (the app's own resources), type 0x0A, and
   * entry 0x0B84 (2948).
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

  public static final int tv_num = 2131364802;

  public static final int tv_number = 2131364803;

  public static final int tv_number_not_enough = 2131364804;

  public static final int tv_oh_card = 2131364805;

  public static final int tv_ok = 2131364806;

  public static final int tv_open_location = 2131364807;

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

  public static final int tv_push_token;

  public static final int tv_qr = 2131364908;

  public static final int tv_qrcode = 2131364909;

  public static final int tv_qrcode_text = 2131364910;

  public static final int tv_range = 2131364911;

  public static final int tv_re_get = 2131364912;

  public static final int tv_read = 2131364913;

  public static final int tv_real_price = 2131364914;

  public static final int tv_reason = 2131364915;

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

  public static final int tv_result;

  public static final int tv_rider_info = 2131364946;

  public static final int tv_rider_one_info = 2131364947;

  public static final int tv_rider_title = 2131364948;

  public static final int tv_right_card = 2131364949;

  public static final int tv_right_function = 2131364950;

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

  public static final int tv_search_hint = 2131364971;

  /**
   * Ids within this type rise with the names in alphabetical order, so tv_btn1 (2131364534) sorts
   * before tv_label (2131364740) even though it is declared later here. Declaration order in this
   * file carries no meaning, and nothing should depend on it.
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

  public static final int tv_contiue = 2131364583;

  public static final int tv_count = 2131364584;

  public static final int tv_count_day = 2131364585;

  public static final int tv_count_down = 2131364586;

  public static final int tv_count_down_after = 2131364587;

  public static final int tv_count_down_front = 2131364588;

  public static final int tv_count_hour = 2131364589;

  public static final int tv_count_minute = 2131364590;

  public static final int tv_count_second = 2131364591;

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

  public static final int tv_dialog_title = 2131364640;

  public static final int tv_dinner = 2131364641;

  public static final int tv_disagree = 2131364642;

  public static final int tv_discount = 2131364643;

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

  public static final int tv_five_num = 2131364670;

  public static final int tv_flag = 2131364671;

  public static final int tv_flash_sale_title = 2131364672;

  public static final int tv_flow_beat = 2131364673;

  public static final int tv_food = 2131364674;

  public static final int tv_foot_name_title = 2131364675;

  public static final int tv_footer_text = 2131364676;

  public static final int tv_four_num = 2131364677;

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

  public static final int tv_intrgral_num = 2131364735;

  public static final int tv_invoice = 2131364736;

  public static final int tv_involved_auction = 2131364737;

  public static final int tv_item_name = 2131364738;

  public static final int tv_join = 2131364739;
}
