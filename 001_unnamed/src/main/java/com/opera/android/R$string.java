/*
 * Maps string resource names to fixed int identifiers, so code can refer to each string by a
 * constant instead of by its text. There are no methods and no state other than 1748 public static
 * final int fields. Their values rise by exactly one per field, from 0x7f100000 to 0x7f1006d3, in
 * the order the fields are declared. Each value follows the usual Android resource id layout: the
 * top byte 0x7f is the package, the next byte 0x10 is the resource type that every field here
 * shares, and the low 16 bits are the entry index. Because every field is a compile-time constant,
 * javac copies its value into each class that reads it, so a changed value only reaches callers
 * that are recompiled.
 */
package com.opera.android;

/**
 * Final, with only static members, so it acts purely as a namespace of constants; the values are
 * plain ints of the kind Android's Resources.getString(int) accepts, and being constant
 * expressions they can also serve as switch case labels.
 */
public final class R$string {
  /**
   * Lowest id in the class: 0x7f100000 splits into package 0x7f, type 0x10 and entry 0x0000. Every
   * later field is exactly one greater than the field declared before it.
   */
  public static final int abc_action_bar_home_description = 0x7f100000;

  public static final int abc_action_bar_up_description = 0x7f100001;

  public static final int abc_action_menu_overflow_description = 0x7f100002;

  public static final int abc_action_mode_done = 0x7f100003;

  public static final int abc_activity_chooser_view_see_all = 0x7f100004;

  public static final int abc_activitychooserview_choose_application = 0x7f100005;

  public static final int abc_capital_off = 0x7f100006;

  public static final int abc_capital_on = 0x7f100007;

  public static final int abc_font_family_body_1_material = 0x7f100008;

  public static final int abc_font_family_body_2_material = 0x7f100009;

  public static final int abc_font_family_button_material = 0x7f10000a;

  public static final int abc_font_family_caption_material = 0x7f10000b;

  public static final int abc_font_family_display_1_material = 0x7f10000c;

  public static final int abc_font_family_display_2_material = 0x7f10000d;

  public static final int abc_font_family_display_3_material = 0x7f10000e;

  public static final int abc_font_family_display_4_material = 0x7f10000f;

  public static final int abc_font_family_headline_material = 0x7f100010;

  public static final int abc_font_family_menu_material = 0x7f100011;

  public static final int abc_font_family_subhead_material = 0x7f100012;

  public static final int abc_font_family_title_material = 0x7f100013;

  public static final int abc_menu_alt_shortcut_label = 0x7f100014;

  public static final int abc_menu_ctrl_shortcut_label = 0x7f100015;

  public static final int abc_menu_delete_shortcut_label = 0x7f100016;

  public static final int abc_menu_enter_shortcut_label = 0x7f100017;

  public static final int abc_menu_function_shortcut_label = 0x7f100018;

  public static final int abc_menu_meta_shortcut_label = 0x7f100019;

  public static final int abc_menu_shift_shortcut_label = 0x7f10001a;

  public static final int abc_menu_space_shortcut_label = 0x7f10001b;

  public static final int abc_menu_sym_shortcut_label = 0x7f10001c;

  public static final int abc_prepend_shortcut_label = 0x7f10001d;

  public static final int abc_search_hint = 0x7f10001e;

  public static final int abc_searchview_description_clear = 0x7f10001f;

  public static final int abc_searchview_description_query = 0x7f100020;

  public static final int abc_searchview_description_search = 0x7f100021;

  public static final int abc_searchview_description_submit = 0x7f100022;

  public static final int abc_searchview_description_voice = 0x7f100023;

  public static final int abc_shareactionprovider_share_with = 0x7f100024;

  public static final int abc_shareactionprovider_share_with_application = 0x7f100025;

  public static final int abc_toolbar_collapse_description = 0x7f100026;

  public static final int account_login_method_header = 0x7f100027;

  public static final int account_sign_in_reason_header = 0x7f100028;

  public static final int account_sign_in_reason_message = 0x7f100029;

  public static final int account_sign_in_success_dialog_button = 0x7f10002a;

  public static final int account_sign_in_success_dialog_message = 0x7f10002b;

  public static final int account_sync_data_title = 0x7f10002c;

  public static final int account_user_account_button = 0x7f10002d;

  public static final int ad = 0x7f10002e;

  public static final int ad_block_popup_accept_button = 0x7f10002f;

  public static final int ad_block_popup_message = 0x7f100030;

  public static final int ad_block_popup_title = 0x7f100031;

  public static final int ad_blocking_badge_text = 0x7f100032;

  public static final int ad_blocking_got_it_button = 0x7f100033;

  public static final int add_private_tab_menu = 0x7f100034;

  public static final int add_search_engine_title = 0x7f100035;

  public static final int add_site_to_home_screen = 0x7f100036;

  public static final int admob_ads_marker = 0x7f100037;

  public static final int admob_ads_short_marker = 0x7f100038;

  public static final int admob_test_device_id = 0x7f100039;

  public static final int ads_advanced_settings = 0x7f10003a;

  public static final int ads_marker = 0x7f10003b;

  public static final int ads_mocked_country = 0x7f10003c;

  public static final int ads_reduce_data = 0x7f10003d;

  public static final int adx_cta_next_question = 0x7f10003e;

  public static final int adx_cta_subscribe = 0x7f10003f;

  public static final int adx_leads_gender_female = 0x7f100040;

  public static final int adx_leads_gender_male = 0x7f100041;

  public static final int adx_leads_gender_not_disclose = 0x7f100042;

  public static final int adx_one_option_tips = 0x7f100043;

  public static final int adx_one_or_several_options_tips = 0x7f100044;

  public static final int adx_paging_tips = 0x7f100045;

  public static final int allow_amazon_assistant_decline_button = 0x7f100046;

  public static final int allow_amazon_assistant_message = 0x7f100047;

  public static final int allow_amazon_assistant_title = 0x7f100048;

  public static final int allow_button = 0x7f100049;

  public static final int android_nearby_action_stop = 0x7f10004a;

  public static final int android_nearby_add_shortcut_to_home_screen_message = 0x7f10004b;

  public static final int android_nearby_add_shortcut_to_home_screen_negative_button = 0x7f10004c;

  public static final int android_nearby_add_shortcut_to_home_screen_positive_button = 0x7f10004d;

  public static final int android_nearby_canceled = 0x7f10004e;

  public static final int android_nearby_connected_snackbar = 0x7f10004f;

  public static final int android_nearby_connecting_error_header = 0x7f100050;

  public static final int android_nearby_connecting_error_text = 0x7f100051;

  public static final int android_nearby_connecting_header = 0x7f100052;

  public static final int android_nearby_connecting_text = 0x7f100053;

  public static final int android_nearby_disconnected_reconnect = 0x7f100054;

  public static final int android_nearby_disconnected_snackbar = 0x7f100055;

  public static final int android_nearby_discovering_stuck = 0x7f100056;

  public static final int android_nearby_file_error = 0x7f100057;

  public static final int android_nearby_file_not_ready_toast = 0x7f100058;

  public static final int android_nearby_file_pending = 0x7f100059;

  public static final int android_nearby_file_received = 0x7f10005a;

  public static final int android_nearby_file_sent = 0x7f10005b;

  public static final int android_nearby_intro_description = 0x7f10005c;

  public static final int android_nearby_intro_receive_button = 0x7f10005d;

  public static final int android_nearby_intro_send_button = 0x7f10005e;

  public static final int android_nearby_other_this_phone_name = 0x7f10005f;

  public static final int android_nearby_permissions_camera_header = 0x7f100060;

  public static final int android_nearby_permissions_camera_text = 0x7f100061;

  public static final int android_nearby_permissions_discard_button = 0x7f100062;

  public static final int android_nearby_permissions_give_button = 0x7f100063;

  public static final int android_nearby_permissions_location_header = 0x7f100064;

  public static final int android_nearby_permissions_location_text = 0x7f100065;

  public static final int android_nearby_permissions_storage_header = 0x7f100066;

  public static final int android_nearby_permissions_storage_text = 0x7f100067;

  public static final int android_nearby_receive_size_mask = 0x7f100068;

  public static final int android_nearby_received_empty = 0x7f100069;

  public static final int android_nearby_saving_error = 0x7f10006a;

  public static final int android_nearby_send_button_count_text = 0x7f10006b;

  public static final int android_nearby_send_button_text = 0x7f10006c;

  public static final int android_nearby_sent_empty = 0x7f10006d;

  public static final int android_nearby_sent_empty_desc = 0x7f10006e;

  public static final int android_nearby_stop_connecting_keep = 0x7f10006f;

  public static final int android_nearby_stop_connecting_message = 0x7f100070;

  public static final int android_nearby_stop_connecting_stop = 0x7f100071;

  public static final int android_nearby_stop_connecting_title = 0x7f100072;

  public static final int android_nearby_tab_apks = 0x7f100073;

  public static final int android_nearby_tab_archives = 0x7f100074;

  public static final int android_nearby_tab_docs = 0x7f100075;

  public static final int android_nearby_tab_empty = 0x7f100076;

  public static final int android_nearby_tab_images = 0x7f100077;

  public static final int android_nearby_tab_music = 0x7f100078;

  public static final int android_nearby_tab_other = 0x7f100079;

  public static final int android_nearby_tab_pdfs = 0x7f10007a;

  public static final int android_nearby_tab_received = 0x7f10007b;

  public static final int android_nearby_tab_recent = 0x7f10007c;

  public static final int android_nearby_tab_sent = 0x7f10007d;

  public static final int android_nearby_tab_videos = 0x7f10007e;

  public static final int android_nearby_tab_your_files = 0x7f10007f;

  public static final int android_nearby_this_phone_name_mock = 0x7f100080;

  public static final int android_no_wifi_direct_support = 0x7f100081;

  public static final int apk_label = 0x7f100082;

  public static final int app_facebook = 0x7f100083;

  public static final int app_instagram = 0x7f100084;

  public static final int app_messenger = 0x7f100085;

  /**
   * Worked example of the id layout: 0x7f100086 gives entry 0x0086 = 134, so this is the 135th
   * field when counting from entry 0.
   */
  public static final int app_name = 0x7f100086;

  public static final int app_name_title = 0x7f100087;

  public static final int app_not_installed = 0x7f100088;

  public static final int app_twitter = 0x7f100089;

  public static final int app_whatsapp = 0x7f10008a;

  public static final int appbar_badge_ad_block_1 = 0x7f10008b;

  public static final int appbar_badge_ad_block_2 = 0x7f10008c;

  public static final int appbar_badge_ad_block_3 = 0x7f10008d;

  public static final int appbar_badge_ad_block_4 = 0x7f10008e;

  public static final int appbar_badge_ad_block_5 = 0x7f10008f;

  public static final int appbar_badge_ad_block_enable = 0x7f100090;

  public static final int appbar_badge_data_savings_1 = 0x7f100091;

  public static final int appbar_badge_data_savings_2 = 0x7f100092;

  public static final int appbar_badge_facebook_1 = 0x7f100093;

  public static final int appbar_badge_facebook_2 = 0x7f100094;

  public static final int appbar_badge_facebook_3 = 0x7f100095;

  public static final int appbar_scrolling_view_behavior = 0x7f100096;

  public static final int articles_per_category = 0x7f100097;

  public static final int audio_player_loading = 0x7f100098;

  public static final int audio_player_playing = 0x7f100099;

  public static final int authentication_dialog_save_password_checkbox = 0x7f10009a;

  public static final int authentication_dialog_title = 0x7f10009b;

  public static final int authentication_dialog_warning = 0x7f10009c;

  public static final int auto_refresh_off = 0x7f10009d;

  public static final int auto_refresh_on = 0x7f10009e;

  public static final int bengali_language_option_title = 0x7f10009f;

  public static final int blacklisted_url_cancel_text = 0x7f1000a0;

  public static final int blacklisted_url_message_text = 0x7f1000a1;

  public static final int blacklisted_url_open_text = 0x7f1000a2;

  public static final int blacklisted_url_title_text = 0x7f1000a3;

  public static final int bookmarks_add_to_saved_pages = 0x7f1000a4;

  public static final int bookmarks_android_bookmarks_title = 0x7f1000a5;

  public static final int bookmarks_bar_folder_label = 0x7f1000a6;

  public static final int bookmarks_bookmark_added_message = 0x7f1000a7;

  public static final int bookmarks_dialog_title = 0x7f1000a8;

  public static final int bookmarks_edit_fragment_title_edit_folder = 0x7f1000a9;

  public static final int bookmarks_edit_fragment_title_edit_item = 0x7f1000aa;

  public static final int bookmarks_edit_fragment_title_new_folder = 0x7f1000ab;

  public static final int bookmarks_edit_fragment_title_new_item = 0x7f1000ac;

  public static final int bookmarks_empty = 0x7f1000ad;

  public static final int bookmarks_fragment_title = 0x7f1000ae;

  public static final int bookmarks_menu_new_folder = 0x7f1000af;

  public static final int bookmarks_menu_new_item = 0x7f1000b0;

  public static final int bookmarks_menu_select_all = 0x7f1000b1;

  public static final int bookmarks_move_button_label = 0x7f1000b2;

  public static final int bookmarks_predef_folder_opera_link = 0x7f1000b3;

  public static final int bookmarks_predef_folder_reading_list = 0x7f1000b4;

  public static final int bookmarks_predef_folder_shopping = 0x7f1000b5;

  public static final int bookmarks_predef_folder_travel = 0x7f1000b6;

  public static final int bookmarks_predef_folder_videos = 0x7f1000b7;

  public static final int bookmarks_query_open_in_new_tab = 0x7f1000b8;

  public static final int bookmarks_title_hint = 0x7f1000b9;

  public static final int bookmarks_title_label = 0x7f1000ba;

  public static final int bookmarks_unsorted_header = 0x7f1000bb;

  public static final int bookmarks_url_hint = 0x7f1000bc;

  public static final int bookmarks_url_label = 0x7f1000bd;

  public static final int bottom_sheet_behavior = 0x7f1000be;

  public static final int browsing_data_cleared = 0x7f1000bf;

  public static final int button_done = 0x7f1000c0;

  public static final int button_not_now = 0x7f1000c1;

  public static final int button_set_default_search_engine = 0x7f1000c2;

  public static final int calculate_font_data_message = 0x7f1000c3;

  public static final int calculate_font_data_title = 0x7f1000c4;

  public static final int camera_obtain_failure = 0x7f1000c5;

  public static final int camera_obtain_failure_title = 0x7f1000c6;

  public static final int cancel_button = 0x7f1000c7;

  public static final int certificate_dialog_organization_template = 0x7f1000c8;

  public static final int certificate_dialog_validity_template = 0x7f1000c9;

  public static final int change_location = 0x7f1000ca;

  public static final int character_counter_content_description = 0x7f1000cb;

  public static final int character_counter_pattern = 0x7f1000cc;

  public static final int checking_network = 0x7f1000cd;

  public static final int chromium_media_player_loading_video = 0x7f1000ce;

  public static final int city_news_category = 0x7f1000cf;

  public static final int city_news_change = 0x7f1000d0;

  public static final int city_news_more_msg = 0x7f1000d1;

  public static final int city_news_more_title = 0x7f1000d2;

  public static final int city_news_named = 0x7f1000d3;

  public static final int clear_all = 0x7f1000d4;

  public static final int clear_browsing_data_dialog_title = 0x7f1000d5;

  public static final int clear_button = 0x7f1000d6;

  public static final int clipboard_url_label = 0x7f1000d7;

  public static final int close_all_button = 0x7f1000d8;

  public static final int close_all_tabs_confirmation_dialog = 0x7f1000d9;

  public static final int close_all_tabs_menu = 0x7f1000da;

  public static final int close_button = 0x7f1000db;

  public static final int close_other_tabs_menu = 0x7f1000dc;

  public static final int comment_copied_succeed = 0x7f1000dd;

  public static final int comment_login_or = 0x7f1000de;

  public static final int comment_login_title = 0x7f1000df;

  public static final int comment_login_with_email = 0x7f1000e0;

  public static final int comment_report_already_toast = 0x7f1000e1;

  public static final int comment_report_failed_toast = 0x7f1000e2;

  public static final int comment_report_sent_toast = 0x7f1000e3;

  public static final int comment_section_header = 0x7f1000e4;

  public static final int comments_abuse_offensive = 0x7f1000e5;

  public static final int comments_abuse_other = 0x7f1000e6;

  public static final int comments_abuse_racial = 0x7f1000e7;

  public static final int comments_abuse_rude = 0x7f1000e8;

  public static final int comments_abuse_spam = 0x7f1000e9;

  public static final int comments_abuse_vulgar = 0x7f1000ea;

  public static final int comments_appear_here = 0x7f1000eb;

  public static final int comments_content_more = 0x7f1000ec;

  public static final int comments_dislike_button = 0x7f1000ed;

  public static final int comments_latest_comments_header = 0x7f1000ee;

  public static final int comments_like_button = 0x7f1000ef;

  public static final int comments_like_info = 0x7f1000f0;

  public static final int comments_loading_more = 0x7f1000f1;

  public static final int comments_message_response_failed = 0x7f1000f2;

  public static final int comments_message_response_no_content = 0x7f1000f3;

  public static final int comments_my_message_header = 0x7f1000f4;

  public static final int comments_name_someone = 0x7f1000f5;

  public static final int comments_no_comments = 0x7f1000f6;

  public static final int comments_no_more_messages = 0x7f1000f7;

  public static final int comments_post = 0x7f1000f8;

  public static final int comments_refresh_button = 0x7f1000f9;

  public static final int comments_reply_button = 0x7f1000fa;

  public static final int comments_reply_info = 0x7f1000fb;

  public static final int comments_report_abuse = 0x7f1000fc;

  public static final int comments_report_edit_hint = 0x7f1000fd;

  public static final int comments_request_fail = 0x7f1000fe;

  public static final int comments_someone_commented_on_reply = 0x7f1000ff;

  public static final int comments_top_comments_header = 0x7f100100;

  public static final int comments_two_like_text = 0x7f100101;

  public static final int comments_view_all = 0x7f100102;

  public static final int comments_view_all_replies = 0x7f100103;

  public static final int comments_your_comment_text_field_hint = 0x7f100104;

  public static final int common_google_play_services_enable_button = 0x7f100105;

  public static final int common_google_play_services_enable_text = 0x7f100106;

  public static final int common_google_play_services_enable_title = 0x7f100107;

  public static final int common_google_play_services_install_button = 0x7f100108;

  public static final int common_google_play_services_install_text = 0x7f100109;

  public static final int common_google_play_services_install_title = 0x7f10010a;

  public static final int common_google_play_services_notification_channel_name = 0x7f10010b;

  public static final int common_google_play_services_notification_ticker = 0x7f10010c;

  public static final int common_google_play_services_unknown_issue = 0x7f10010d;

  public static final int common_google_play_services_unsupported_text = 0x7f10010e;

  public static final int common_google_play_services_update_button = 0x7f10010f;

  public static final int common_google_play_services_update_text = 0x7f100110;

  public static final int common_google_play_services_update_title = 0x7f100111;

  public static final int common_google_play_services_updating_text = 0x7f100112;

  public static final int common_google_play_services_wear_update_text = 0x7f100113;

  public static final int common_open_on_phone = 0x7f100114;

  public static final int common_signin_button_text = 0x7f100115;

  public static final int common_signin_button_text_long = 0x7f100116;

  public static final int configuring_adblocker = 0x7f100117;

  public static final int configuring_datasaving = 0x7f100118;

  public static final int connecting_ainews = 0x7f100119;

  public static final int context_menu_change_location = 0x7f10011a;

  public static final int context_menu_rename = 0x7f10011b;

  public static final int continue_button = 0x7f10011c;

  public static final int copied_link = 0x7f10011d;

  public static final int cricket_dialog_button_start = 0x7f10011e;

  public static final int cricket_dialog_checkbox = 0x7f10011f;

  public static final int cricket_dialog_message = 0x7f100120;

  public static final int cricket_dialog_title = 0x7f100121;

  public static final int cricket_feature_name = 0x7f100122;

  public static final int cricket_header = 0x7f100123;

  public static final int ctx_menu_add_search_engine = 0x7f100124;

  public static final int ctx_menu_copy = 0x7f100125;

  public static final int ctx_menu_copy_link = 0x7f100126;

  public static final int ctx_menu_download = 0x7f100127;

  public static final int ctx_menu_open_image = 0x7f100128;

  public static final int ctx_menu_open_in_background_tab = 0x7f100129;

  public static final int ctx_menu_open_in_new_tab = 0x7f10012a;

  public static final int ctx_menu_open_in_private_tab = 0x7f10012b;

  public static final int ctx_menu_paste = 0x7f10012c;

  public static final int ctx_menu_remove_history_item = 0x7f10012d;

  public static final int ctx_menu_save_image = 0x7f10012e;

  public static final int ctx_menu_search = 0x7f10012f;

  public static final int ctx_menu_select_text = 0x7f100130;

  public static final int ctx_menu_share_image = 0x7f100131;

  public static final int customize_button = 0x7f100132;

  public static final int customize_startpage_title = 0x7f100133;

  public static final int data_savings_bars_previous = 0x7f100134;

  public static final int data_savings_bars_today = 0x7f100135;

  public static final int data_savings_disabled = 0x7f100136;

  public static final int data_savings_enable_extreme = 0x7f100137;

  public static final int data_savings_enable_extreme_description_2 = 0x7f100138;

  public static final int data_savings_mode_extreme = 0x7f100139;

  public static final int data_savings_off_warning_explanation = 0x7f10013a;

  public static final int data_savings_off_warning_header = 0x7f10013b;

  public static final int data_savings_on_wifi = 0x7f10013c;

  public static final int data_savings_option_automatic_mode_1 = 0x7f10013d;

  public static final int data_savings_option_automatic_mode_2 = 0x7f10013e;

  public static final int data_savings_option_desc_automatic_mode_1 = 0x7f10013f;

  public static final int data_savings_option_desc_automatic_mode_2 = 0x7f100140;

  public static final int data_savings_option_desc_extreme_mode_1 = 0x7f100141;

  public static final int data_savings_option_desc_extreme_mode_2 = 0x7f100142;

  public static final int data_savings_option_desc_high_mode_1 = 0x7f100143;

  public static final int data_savings_option_desc_high_mode_2 = 0x7f100144;

  public static final int data_savings_option_desc_off_1 = 0x7f100145;

  public static final int data_savings_option_desc_off_2 = 0x7f100146;

  public static final int data_savings_option_extreme_mode_1 = 0x7f100147;

  public static final int data_savings_option_high_mode_1 = 0x7f100148;

  public static final int data_savings_option_high_mode_2 = 0x7f100149;

  public static final int data_savings_option_off = 0x7f10014a;

  public static final int data_savings_percentage = 0x7f10014b;

  public static final int data_savings_reset = 0x7f10014c;

  public static final int data_savings_reset_button = 0x7f10014d;

  public static final int data_savings_reset_dialog_msg = 0x7f10014e;

  public static final int data_savings_saved = 0x7f10014f;

  public static final int data_savings_settings_heading = 0x7f100150;

  public static final int data_savings_title = 0x7f100151;

  public static final int data_savings_x_saved = 0x7f100152;

  public static final int decline_button = 0x7f100153;

  public static final int default_browser_main_text = 0x7f100154;

  public static final int default_browser_menu_clear_default_popup_title = 0x7f100155;

  public static final int default_browser_menu_popup_explanation = 0x7f100156;

  public static final int default_browser_menu_subtitle = 0x7f100157;

  public static final int default_browser_menu_title = 0x7f100158;

  public static final int default_browser_name_label = 0x7f100159;

  public static final int default_browser_secondary_text = 0x7f10015a;

  public static final int default_browser_subtitle_text = 0x7f10015b;

  public static final int delete_button = 0x7f10015c;

  public static final int delete_comment_fail = 0x7f10015d;

  public static final int delete_downloaded_news = 0x7f10015e;

  public static final int deny_button = 0x7f10015f;

  public static final int dialog_android_nearby_cancel_button = 0x7f100160;

  public static final int dialog_android_nearby_clean_history_description = 0x7f100161;

  public static final int dialog_android_nearby_clear_sharing_history_setting = 0x7f100162;

  public static final int dialog_android_nearby_history_received_items_checkbox = 0x7f100163;

  public static final int dialog_android_nearby_history_sent_items_checkbox = 0x7f100164;

  public static final int dialog_android_nearby_stop_button = 0x7f100165;

  public static final int dialog_android_nearby_stop_message = 0x7f100166;

  public static final int dialog_android_nearby_stop_title = 0x7f100167;

  public static final int dialog_choose_theme_title = 0x7f100168;

  public static final int dialog_clear_browsing_history_message = 0x7f100169;

  public static final int dialog_confirm_form_resubmission_description = 0x7f10016a;

  public static final int dialog_confirm_form_resubmission_title = 0x7f10016b;

  public static final int dialog_message_cannot_read_from_server = 0x7f10016c;

  public static final int dialog_message_cert_failed = 0x7f10016d;

  public static final int dialog_message_connection_failed = 0x7f10016e;

  public static final int dialog_message_content_blocked_by_operator = 0x7f10016f;

  public static final int dialog_message_transcoder_oops = 0x7f100170;

  public static final int dialog_title_connection_failed = 0x7f100171;

  public static final int dialog_video_error_no_youtube_app = 0x7f100172;

  public static final int dialog_video_playback_error_title = 0x7f100173;

  public static final int disable_button = 0x7f100174;

  public static final int discover_connection_failed = 0x7f100175;

  public static final int discover_settings_interests_heading = 0x7f100176;

  public static final int discover_show_more_articles_button = 0x7f100177;

  public static final int divider_point = 0x7f100178;

  public static final int domains_json = 0x7f100179;

  public static final int dont_ask_again = 0x7f10017a;

  public static final int download_already_exist = 0x7f10017b;

  public static final int download_anyway = 0x7f10017c;

  public static final int download_auto_pause_notif_setting = 0x7f10017d;

  public static final int download_auto_pause_notif_setting_info_3 = 0x7f10017e;

  public static final int download_button = 0x7f10017f;

  public static final int download_cannot_write_to_folder = 0x7f100180;

  public static final int download_clear_completed_button = 0x7f100181;

  public static final int download_clear_selection = 0x7f100182;

  public static final int download_delete_button = 0x7f100183;

  public static final int download_empty = 0x7f100184;

  public static final int download_error_access_denied = 0x7f100185;

  public static final int download_error_connection_problem = 0x7f100186;

  public static final int download_error_invalid_link = 0x7f100187;

  public static final int download_error_toast = 0x7f100188;

  public static final int download_expired_link_dialog_btn = 0x7f100189;

  public static final int download_expired_link_dialog_msg = 0x7f10018a;

  public static final int download_expired_link_dialog_title = 0x7f10018b;

  public static final int download_fetch_again_2 = 0x7f10018c;

  public static final int download_file_size = 0x7f10018d;

  public static final int download_filename_length_indicator = 0x7f10018e;

  public static final int download_finished_message = 0x7f10018f;

  public static final int download_go_to = 0x7f100190;

  public static final int download_keep_both = 0x7f100191;

  public static final int download_low_storage_3 = 0x7f100192;

  public static final int download_low_storage_4 = 0x7f100193;

  public static final int download_low_storage_5 = 0x7f100194;

  public static final int download_low_storage_6 = 0x7f100195;

  public static final int download_missing_file = 0x7f100196;

  public static final int download_mobile_net_msg_1 = 0x7f100197;

  public static final int download_mobile_net_msg_4 = 0x7f100198;

  public static final int download_mobile_net_title = 0x7f100199;

  public static final int download_notif_low_storage_1 = 0x7f10019a;

  public static final int download_notif_low_storage_2 = 0x7f10019b;

  public static final int download_notif_paused_msg = 0x7f10019c;

  public static final int download_notif_paused_title = 0x7f10019d;

  public static final int download_open_button = 0x7f10019e;

  public static final int download_open_failed = 0x7f10019f;

  public static final int download_over_wifi_description = 0x7f1001a0;

  public static final int download_over_wifi_title = 0x7f1001a1;

  public static final int download_pause_all_button = 0x7f1001a2;

  public static final int download_pause_button = 0x7f1001a3;

  public static final int download_paused_insecure_msg_1 = 0x7f1001a4;

  public static final int download_paused_insecure_title = 0x7f1001a5;

  public static final int download_percentage = 0x7f1001a6;

  public static final int download_postpone = 0x7f1001a7;

  public static final int download_postpone_message_known_size = 0x7f1001a8;

  public static final int download_postpone_message_unknown_size = 0x7f1001a9;

  public static final int download_postponed = 0x7f1001aa;

  public static final int download_queue_button = 0x7f1001ab;

  public static final int download_queued = 0x7f1001ac;

  public static final int download_remove_from_list = 0x7f1001ad;

  public static final int download_replace_file_dialog_message = 0x7f1001ae;

  public static final int download_replace_file_dialog_title = 0x7f1001af;

  public static final int download_resume_button = 0x7f1001b0;

  public static final int download_save_button = 0x7f1001b1;

  public static final int download_schedule_all = 0x7f1001b2;

  public static final int download_schedule_for_wifi_1 = 0x7f1001b3;

  public static final int download_schedule_for_wifi_info = 0x7f1001b4;

  public static final int download_select_all = 0x7f1001b5;

  public static final int download_size_mb = 0x7f1001b6;

  public static final int download_sort_by_name = 0x7f1001b7;

  public static final int download_sort_by_size = 0x7f1001b8;

  public static final int download_sort_by_time = 0x7f1001b9;

  public static final int download_sort_by_type = 0x7f1001ba;

  public static final int download_sort_header = 0x7f1001bb;

  public static final int download_speed = 0x7f1001bc;

  public static final int download_start = 0x7f1001bd;

  public static final int download_starting = 0x7f1001be;

  public static final int download_status_completed = 0x7f1001bf;

  public static final int download_status_failed = 0x7f1001c0;

  public static final int download_status_insufficient_space = 0x7f1001c1;

  public static final int download_status_paused = 0x7f1001c2;

  public static final int download_status_queued = 0x7f1001c3;

  public static final int download_status_waiting_for_network = 0x7f1001c4;

  public static final int download_status_waiting_for_wifi = 0x7f1001c5;

  public static final int download_storage_manage = 0x7f1001c6;

  public static final int download_storage_opera = 0x7f1001c7;

  public static final int download_storage_other_apps = 0x7f1001c8;

  public static final int download_storage_space_available_3 = 0x7f1001c9;

  public static final int download_title = 0x7f1001ca;

  public static final int download_untrusted_connection_1 = 0x7f1001cb;

  public static final int download_view = 0x7f1001cc;

  public static final int download_wait_for_wifi_title = 0x7f1001cd;

  public static final int downloads_always_show_list = 0x7f1001ce;

  public static final int downloads_ask_before_downloading = 0x7f1001cf;

  public static final int downloads_concurrent_button = 0x7f1001d0;

  public static final int downloads_concurrent_unlimited = 0x7f1001d1;

  public static final int downloads_ctx_menu_open_with = 0x7f1001d2;

  public static final int downloads_ctx_menu_remove = 0x7f1001d3;

  public static final int downloads_delete_mode_status = 0x7f1001d4;

  public static final int downloads_delete_mode_text_1 = 0x7f1001d5;

  public static final int downloads_delete_mode_title = 0x7f1001d6;

  public static final int downloads_free_space_info = 0x7f1001d7;

  public static final int downloads_general_heading = 0x7f1001d8;

  public static final int downloads_header_completed = 0x7f1001d9;

  public static final int downloads_header_in_progress = 0x7f1001da;

  public static final int downloads_label_deleted = 0x7f1001db;

  public static final int downloads_list = 0x7f1001dc;

  public static final int downloads_menu_select = 0x7f1001dd;

  public static final int downloads_new_heading = 0x7f1001de;

  public static final int downloads_none = 0x7f1001df;

  public static final int downloads_progress = 0x7f1001e0;

  public static final int downloads_settings_title = 0x7f1001e1;

  public static final int downloads_snack_multi_removed = 0x7f1001e2;

  public static final int downloads_storage_system_dialog_header = 0x7f1001e3;

  public static final int downloads_storage_system_dialog_text = 0x7f1001e4;

  public static final int downloads_target_folder_button = 0x7f1001e5;

  public static final int downloads_title = 0x7f1001e6;

  public static final int downloads_total_space_usage = 0x7f1001e7;

  public static final int downloads_wifi_postpone_action_ask = 0x7f1001e8;

  public static final int downloads_wifi_postpone_action_button = 0x7f1001e9;

  public static final int downloads_wifi_postpone_action_start = 0x7f1001ea;

  public static final int downloads_wifi_postpone_action_wait = 0x7f1001eb;

  public static final int edit_button = 0x7f1001ec;

  public static final int empty_list_heading = 0x7f1001ed;

  public static final int enable_button = 0x7f1001ee;

  public static final int engagement_card_update_mini = 0x7f1001ef;

  public static final int english_language_option_title = 0x7f1001f0;

  public static final int exception_string = 0x7f1001f1;

  public static final int exit_dialog_message_downloads = 0x7f1001f2;

  public static final int exit_dialog_message_tabs = 0x7f1001f3;

  public static final int exit_dialog_title = 0x7f1001f4;

  public static final int exit_fullscreen_instructions = 0x7f1001f5;

  public static final int exo_controls_fastforward_description = 0x7f1001f6;

  public static final int exo_controls_next_description = 0x7f1001f7;

  public static final int exo_controls_pause_description = 0x7f1001f8;

  public static final int exo_controls_play_description = 0x7f1001f9;

  public static final int exo_controls_previous_description = 0x7f1001fa;

  public static final int exo_controls_repeat_all_description = 0x7f1001fb;

  public static final int exo_controls_repeat_off_description = 0x7f1001fc;

  public static final int exo_controls_repeat_one_description = 0x7f1001fd;

  public static final int exo_controls_rewind_description = 0x7f1001fe;

  public static final int exo_controls_stop_description = 0x7f1001ff;

  public static final int extended_history_current_server_url = 0x7f100200;

  public static final int extended_history_feature_flag_enabled = 0x7f100201;

  public static final int extended_history_init_throwable = 0x7f100202;

  public static final int extended_history_not_available = 0x7f100203;

  public static final int extended_history_request_data = 0x7f100204;

  public static final int extended_history_requesting_data_toast = 0x7f100205;

  public static final int extended_history_sdk_to_low = 0x7f100206;

  public static final int extended_history_snapshot_received_toast = 0x7f100207;

  public static final int extended_history_status = 0x7f100208;

  public static final int external_url_private_confirmation_message = 0x7f100209;

  public static final int fab_transformation_scrim_behavior = 0x7f10020a;

  public static final int fab_transformation_sheet_behavior = 0x7f10020b;

  public static final int facebook_add_to_home_screen = 0x7f10020c;

  public static final int facebook_interstitial_header_3 = 0x7f10020d;

  public static final int facebook_interstitial_message_3 = 0x7f10020e;

  public static final int facebook_notification_bar_error_toast_message = 0x7f10020f;

  public static final int facebook_notification_bar_settings_option = 0x7f100210;

  public static final int facebook_notification_bar_settings_option_description = 0x7f100211;

  public static final int facebook_notifications_auto_enabled_dialog_message = 0x7f100212;

  public static final int facebook_notifications_enabled_toast_message = 0x7f100213;

  public static final int facebook_notifications_error_toast_message = 0x7f100214;

  public static final int facebook_notifications_how_to_enable_message = 0x7f100215;

  public static final int facebook_notifications_settings_option = 0x7f100216;

  public static final int facebook_notifications_system_notification_header = 0x7f100217;

  public static final int facebook_notifications_www_settings_link = 0x7f100218;

  public static final int facebook_popup_message_2 = 0x7f100219;

  public static final int facebook_save_password = 0x7f10021a;

  public static final int favorite_notification_bar_settings_option = 0x7f10021b;

  public static final int favorite_notification_bar_settings_option_description = 0x7f10021c;

  public static final int favorites_add_fragment_address_filter_hint = 0x7f10021d;

  public static final int favorites_add_fragment_title = 0x7f10021e;

  public static final int favorites_edit_fragment_title_edit_favorite = 0x7f10021f;

  public static final int favorites_edit_fragment_title_edit_saved_page = 0x7f100220;

  public static final int favorites_title_hint = 0x7f100221;

  public static final int favorites_title_label = 0x7f100222;

  public static final int favorites_url_hint = 0x7f100223;

  public static final int favorites_url_label = 0x7f100224;

  public static final int fcm_fallback_notification_channel_label = 0x7f100225;

  public static final int feed_list_back_top_button = 0x7f100226;

  public static final int feed_pull_to_refresh = 0x7f100227;

  public static final int feed_recommending = 0x7f100228;

  public static final int feed_release_to_refresh = 0x7f100229;

  public static final int feed_scrolling_helper_title = 0x7f10022a;

  public static final int feedback_thanks = 0x7f10022b;

  public static final int fewer_similar_articles = 0x7f10022c;

  public static final int fewer_similar_articles_message = 0x7f10022d;

  public static final int fewer_similar_news = 0x7f10022e;

  public static final int fewer_similar_videos = 0x7f10022f;

  public static final int fewer_similar_videos_message = 0x7f100230;

  public static final int fight_the_tabs = 0x7f100231;

  public static final int file_browser_external_menu = 0x7f100232;

  public static final int file_browser_layout_mode_full = 0x7f100233;

  public static final int file_browser_layout_mode_grid = 0x7f100234;

  public static final int file_browser_layout_mode_list = 0x7f100235;

  public static final int file_browser_layout_mode_title = 0x7f100236;

  public static final int file_chooser_failure = 0x7f100237;

  public static final int file_chooser_failure_skip_button = 0x7f100238;

  public static final int file_upload_failed = 0x7f100239;

  public static final int file_upload_unavailable = 0x7f10023a;

  public static final int filename_label = 0x7f10023b;

  public static final int filename_too_long = 0x7f10023c;

  public static final int find_in_page_match_format_string = 0x7f10023d;

  public static final int find_in_page_text_field_hint = 0x7f10023e;

  public static final int first_to_comment = 0x7f10023f;

  public static final int folder_chooser_create_folder_dialog_title = 0x7f100240;

  public static final int folder_chooser_create_folder_failed = 0x7f100241;

  public static final int folder_chooser_default_new_folder_name = 0x7f100242;

  public static final int folder_chooser_root_folder_name = 0x7f100243;

  public static final int folder_chooser_select_folder_button = 0x7f100244;

  public static final int folder_unavailable = 0x7f100245;

  public static final int football_header = 0x7f100246;

  public static final int free_music_country_choice_title = 0x7f100247;

  public static final int free_music_get_more_songs_message_part_1 = 0x7f100248;

  public static final int free_music_get_more_songs_message_part_2 = 0x7f100249;

  public static final int free_music_header_top100 = 0x7f10024a;

  public static final int free_music_onboarding_dialog_button_accept = 0x7f10024b;

  public static final int free_music_onboarding_dialog_button_later = 0x7f10024c;

  public static final int free_music_onboarding_dialog_text = 0x7f10024d;

  public static final int free_music_onboarding_dialog_title = 0x7f10024e;

  public static final int french_language_option_title = 0x7f10024f;

  public static final int full_time_header = 0x7f100250;

  public static final int game_hub_title = 0x7f100251;

  public static final int gcm_appsflyerSenderId = 0x7f100252;

  public static final int gcm_defaultSenderId = 0x7f100253;

  public static final int gdpr_allow_personalized_ads_button = 0x7f100254;

  public static final int gdpr_almost_there_header = 0x7f100255;

  public static final int gdpr_do_not_allow_personalized_ads_button = 0x7f100256;

  public static final int gdpr_manage_ads_info = 0x7f100257;

  public static final int gdpr_personalized_ads_explanation = 0x7f100258;

  public static final int gdpr_personalized_ads_header = 0x7f100259;

  public static final int gdpr_privacy_explanation = 0x7f10025a;

  public static final int gdpr_privacy_header = 0x7f10025b;

  public static final int general_button_cancel = 0x7f10025c;

  public static final int general_button_next = 0x7f10025d;

  public static final int generate_qr_code = 0x7f10025e;

  public static final int generic_welcome_multiline = 0x7f10025f;

  public static final int geolocation_permission_dialog_message = 0x7f100260;

  public static final int geolocation_permission_dialog_title = 0x7f100261;

  public static final int get_latest_opera = 0x7f100262;

  /**
   * The glyph_ run starts here at entry 0x0263 = 611 and ends at glyph_your_files_icon, entry
   * 0x03e5 = 997, so it covers 387 consecutive ids.
   */
  public static final int glyph_action_camera = 0x7f100263;

  public static final int glyph_action_new_folder = 0x7f100264;

  public static final int glyph_action_sd_card = 0x7f100265;

  public static final int glyph_actionbar_back = 0x7f100266;

  public static final int glyph_actionbar_close = 0x7f100267;

  public static final int glyph_actionbar_done = 0x7f100268;

  public static final int glyph_actionbar_favorites = 0x7f100269;

  public static final int glyph_actionbar_forward = 0x7f10026a;

  public static final int glyph_actionbar_menu = 0x7f10026b;

  public static final int glyph_actionbar_opera_menu = 0x7f10026c;

  public static final int glyph_actionbar_opera_menu_corner = 0x7f10026d;

  public static final int glyph_actionbar_sort = 0x7f10026e;

  public static final int glyph_actionbar_synced_favorites = 0x7f10026f;

  public static final int glyph_actionbar_title_back = 0x7f100270;

  public static final int glyph_active_downloads_notification_collapse = 0x7f100271;

  public static final int glyph_active_downloads_notification_expand = 0x7f100272;

  public static final int glyph_ad_star = 0x7f100273;

  public static final int glyph_adblock_menu_badge = 0x7f100274;

  public static final int glyph_adblock_menu_badge_disabled = 0x7f100275;

  public static final int glyph_adblock_menu_info = 0x7f100276;

  public static final int glyph_add_tab = 0x7f100277;

  public static final int glyph_add_to_bookmarks_item = 0x7f100278;

  public static final int glyph_add_to_home_screen = 0x7f100279;

  public static final int glyph_add_to_saved_pages = 0x7f10027a;

  public static final int glyph_add_to_speed_dial = 0x7f10027b;

  public static final int glyph_all_following_videos = 0x7f10027c;

  public static final int glyph_app_layout_check = 0x7f10027d;

  public static final int glyph_app_notification_icon = 0x7f10027e;

  public static final int glyph_app_widget_more_favorites = 0x7f10027f;

  public static final int glyph_arrow_down = 0x7f100280;

  public static final int glyph_arrow_dropdown = 0x7f100281;

  public static final int glyph_arrow_up = 0x7f100282;

  public static final int glyph_article_share = 0x7f100283;

  public static final int glyph_audio_player_background_logo = 0x7f100284;

  public static final int glyph_audio_player_exit = 0x7f100285;

  public static final int glyph_audio_player_icon = 0x7f100286;

  public static final int glyph_audio_player_pause = 0x7f100287;

  public static final int glyph_audio_player_play = 0x7f100288;

  public static final int glyph_badgebar_adblock = 0x7f100289;

  public static final int glyph_badgebar_adblock_disabled = 0x7f10028a;

  public static final int glyph_badgebar_datasavings = 0x7f10028b;

  public static final int glyph_bookmark_android = 0x7f10028c;

  public static final int glyph_bookmark_bookmarks_bar = 0x7f10028d;

  public static final int glyph_bookmark_empty = 0x7f10028e;

  public static final int glyph_bookmark_folder = 0x7f10028f;

  public static final int glyph_bookmark_folder_button = 0x7f100290;

  public static final int glyph_bookmark_item = 0x7f100291;

  public static final int glyph_bookmark_not_imported = 0x7f100292;

  public static final int glyph_bookmark_parent_folder = 0x7f100293;

  public static final int glyph_bookmarks_sync_normal = 0x7f100294;

  public static final int glyph_bookmarks_sync_notification = 0x7f100295;

  public static final int glyph_cab_accept_icon = 0x7f100296;

  public static final int glyph_cab_edit_icon = 0x7f100297;

  public static final int glyph_cab_move_to_icon = 0x7f100298;

  public static final int glyph_cab_remove_icon = 0x7f100299;

  public static final int glyph_certificate_collapse = 0x7f10029a;

  public static final int glyph_certificate_expand = 0x7f10029b;

  public static final int glyph_certificate_warning_icon = 0x7f10029c;

  public static final int glyph_checkbox_check = 0x7f10029d;

  public static final int glyph_cog_big = 0x7f10029e;

  public static final int glyph_cog_medium = 0x7f10029f;

  public static final int glyph_cog_small = 0x7f1002a0;

  public static final int glyph_comment_bubble = 0x7f1002a1;

  public static final int glyph_comment_empty_view_icon = 0x7f1002a2;

  public static final int glyph_comment_like = 0x7f1002a3;

  public static final int glyph_comment_reply = 0x7f1002a4;

  public static final int glyph_comment_report = 0x7f1002a5;

  public static final int glyph_content_hub_bar_reorder_handle = 0x7f1002a6;

  public static final int glyph_content_hub_bar_show_more = 0x7f1002a7;

  public static final int glyph_data_savings_security_warning = 0x7f1002a8;

  public static final int glyph_data_savings_trashcan = 0x7f1002a9;

  public static final int glyph_default_comment_avatar = 0x7f1002aa;

  public static final int glyph_default_search_engine = 0x7f1002ab;

  public static final int glyph_detail_page_ad_recommendation = 0x7f1002ac;

  public static final int glyph_device_connection_cross = 0x7f1002ad;

  public static final int glyph_device_connection_guest = 0x7f1002ae;

  public static final int glyph_device_connection_owner = 0x7f1002af;

  public static final int glyph_download_action_delete = 0x7f1002b0;

  public static final int glyph_download_confirmation_menu = 0x7f1002b1;

  public static final int glyph_download_context_menu_copy = 0x7f1002b2;

  public static final int glyph_download_context_menu_delete = 0x7f1002b3;

  public static final int glyph_download_context_menu_move = 0x7f1002b4;

  public static final int glyph_download_context_menu_open_with = 0x7f1002b5;

  public static final int glyph_download_context_menu_pause = 0x7f1002b6;

  public static final int glyph_download_context_menu_redownload = 0x7f1002b7;

  public static final int glyph_download_context_menu_remove = 0x7f1002b8;

  public static final int glyph_download_context_menu_resume = 0x7f1002b9;

  public static final int glyph_download_context_menu_share = 0x7f1002ba;

  public static final int glyph_download_hamburger = 0x7f1002bb;

  public static final int glyph_download_header_speed = 0x7f1002bc;

  public static final int glyph_download_header_time = 0x7f1002bd;

  public static final int glyph_download_list_empty = 0x7f1002be;

  public static final int glyph_download_media_pause = 0x7f1002bf;

  public static final int glyph_download_media_play = 0x7f1002c0;

  public static final int glyph_download_notification_download = 0x7f1002c1;

  public static final int glyph_download_notification_pause = 0x7f1002c2;

  public static final int glyph_download_notification_prioritize = 0x7f1002c3;

  public static final int glyph_download_notification_proceed = 0x7f1002c4;

  public static final int glyph_download_notification_redownload = 0x7f1002c5;

  public static final int glyph_download_notification_resume = 0x7f1002c6;

  public static final int glyph_download_notification_summary = 0x7f1002c7;

  public static final int glyph_download_option_cancel = 0x7f1002c8;

  public static final int glyph_download_option_change_location = 0x7f1002c9;

  public static final int glyph_download_option_download = 0x7f1002ca;

  public static final int glyph_download_option_download_wifi = 0x7f1002cb;

  public static final int glyph_download_option_open_with = 0x7f1002cc;

  public static final int glyph_download_option_play = 0x7f1002cd;

  public static final int glyph_download_option_play_fullscreen = 0x7f1002ce;

  public static final int glyph_download_option_remove_files = 0x7f1002cf;

  public static final int glyph_download_option_rename = 0x7f1002d0;

  public static final int glyph_download_option_replace = 0x7f1002d1;

  public static final int glyph_download_pause = 0x7f1002d2;

  public static final int glyph_download_prioritize = 0x7f1002d3;

  public static final int glyph_download_redownload = 0x7f1002d4;

  public static final int glyph_download_selected = 0x7f1002d5;

  public static final int glyph_download_start = 0x7f1002d6;

  public static final int glyph_download_type_apk = 0x7f1002d7;

  public static final int glyph_download_type_archive = 0x7f1002d8;

  public static final int glyph_download_type_audio = 0x7f1002d9;

  public static final int glyph_download_type_doc = 0x7f1002da;

  public static final int glyph_download_type_image = 0x7f1002db;

  public static final int glyph_download_type_unknown = 0x7f1002dc;

  public static final int glyph_download_type_video = 0x7f1002dd;

  public static final int glyph_edit_comment_layout_icon = 0x7f1002de;

  public static final int glyph_engagement_card_close = 0x7f1002df;

  public static final int glyph_engagement_card_close_white = 0x7f1002e0;

  public static final int glyph_eula_back = 0x7f1002e1;

  public static final int glyph_facebook_account_button = 0x7f1002e2;

  public static final int glyph_facebook_notification_bar_feed = 0x7f1002e3;

  public static final int glyph_facebook_notification_bar_friend = 0x7f1002e4;

  public static final int glyph_facebook_notification_bar_logo = 0x7f1002e5;

  public static final int glyph_facebook_notification_bar_message = 0x7f1002e6;

  public static final int glyph_facebook_notification_bar_notification = 0x7f1002e7;

  public static final int glyph_favorite_bar_right_arrow = 0x7f1002e8;

  public static final int glyph_file_browser_layout_check = 0x7f1002e9;

  public static final int glyph_file_default_icon = 0x7f1002ea;

  public static final int glyph_file_item_file = 0x7f1002eb;

  public static final int glyph_file_item_folder = 0x7f1002ec;

  public static final int glyph_file_item_image = 0x7f1002ed;

  public static final int glyph_file_item_parent_folder = 0x7f1002ee;

  public static final int glyph_file_view_full = 0x7f1002ef;

  public static final int glyph_file_view_grid = 0x7f1002f0;

  public static final int glyph_file_view_list = 0x7f1002f1;

  public static final int glyph_find_in_page_close = 0x7f1002f2;

  public static final int glyph_find_in_page_down = 0x7f1002f3;

  public static final int glyph_find_in_page_up = 0x7f1002f4;

  public static final int glyph_flash_auto = 0x7f1002f5;

  public static final int glyph_flash_off = 0x7f1002f6;

  public static final int glyph_flash_on = 0x7f1002f7;

  public static final int glyph_folder_back = 0x7f1002f8;

  public static final int glyph_follow_icon = 0x7f1002f9;

  public static final int glyph_following_icon = 0x7f1002fa;

  public static final int glyph_free_music_artist_placeholder = 0x7f1002fb;

  public static final int glyph_free_music_header_country_expand = 0x7f1002fc;

  public static final int glyph_free_music_onboarding_plus = 0x7f1002fd;

  public static final int glyph_game_hub_ad_recommendation = 0x7f1002fe;

  public static final int glyph_history_empty = 0x7f1002ff;

  public static final int glyph_history_group_collapsed = 0x7f100300;

  public static final int glyph_history_group_expanded = 0x7f100301;

  public static final int glyph_horizontal_scroll_indicator = 0x7f100302;

  public static final int glyph_image_gallery_close = 0x7f100303;

  public static final int glyph_image_gallery_share = 0x7f100304;

  public static final int glyph_install_done = 0x7f100305;

  public static final int glyph_lightning_filled = 0x7f100306;

  public static final int glyph_lightning_outline = 0x7f100307;

  public static final int glyph_local_news_location = 0x7f100308;

  public static final int glyph_lockscreen_down_arrow = 0x7f100309;

  public static final int glyph_lockscreen_lock = 0x7f10030a;

  public static final int glyph_lockscreen_most_visited = 0x7f10030b;

  public static final int glyph_lockscreen_news = 0x7f10030c;

  public static final int glyph_lockscreen_reload = 0x7f10030d;

  public static final int glyph_lockscreen_search = 0x7f10030e;

  public static final int glyph_lockscreen_settings = 0x7f10030f;

  public static final int glyph_lockscreen_top_news = 0x7f100310;

  public static final int glyph_lockscreen_unlock = 0x7f100311;

  public static final int glyph_lockscreen_up_arrow = 0x7f100312;

  public static final int glyph_media_download_completed_free_music = 0x7f100313;

  public static final int glyph_media_downloads_completed = 0x7f100314;

  public static final int glyph_media_downloads_download = 0x7f100315;

  public static final int glyph_media_downloads_failed = 0x7f100316;

  public static final int glyph_media_downloads_pending = 0x7f100317;

  public static final int glyph_media_links_audio = 0x7f100318;

  public static final int glyph_media_links_image = 0x7f100319;

  public static final int glyph_media_links_other = 0x7f10031a;

  public static final int glyph_media_links_play_saved = 0x7f10031b;

  public static final int glyph_media_links_play_streaming = 0x7f10031c;

  public static final int glyph_media_links_video = 0x7f10031d;

  public static final int glyph_media_menu_download_all = 0x7f10031e;

  public static final int glyph_media_menu_schedule_all = 0x7f10031f;

  public static final int glyph_menu_account = 0x7f100320;

  public static final int glyph_menu_bookmarks = 0x7f100321;

  public static final int glyph_menu_downloads = 0x7f100322;

  public static final int glyph_menu_exit = 0x7f100323;

  public static final int glyph_menu_favorites = 0x7f100324;

  public static final int glyph_menu_file_sharing = 0x7f100325;

  public static final int glyph_menu_find_in_page = 0x7f100326;

  public static final int glyph_menu_forward = 0x7f100327;

  public static final int glyph_menu_history = 0x7f100328;

  public static final int glyph_menu_new_private_tab = 0x7f100329;

  public static final int glyph_menu_offline_news = 0x7f10032a;

  public static final int glyph_menu_remove = 0x7f10032b;

  public static final int glyph_menu_right_arrow = 0x7f10032c;

  public static final int glyph_menu_saved_pages = 0x7f10032d;

  public static final int glyph_menu_settings = 0x7f10032e;

  public static final int glyph_menu_share = 0x7f10032f;

  public static final int glyph_menu_synced_favorites = 0x7f100330;

  public static final int glyph_menu_update = 0x7f100331;

  public static final int glyph_menu_update_ready_for_install = 0x7f100332;

  public static final int glyph_navigation_bar_back = 0x7f100333;

  public static final int glyph_navigation_bar_disable_fullscreen = 0x7f100334;

  public static final int glyph_navigation_bar_disable_fullscreen_colorless = 0x7f100335;

  public static final int glyph_navigation_bar_enable_fullscreen = 0x7f100336;

  public static final int glyph_navigation_bar_favorites = 0x7f100337;

  public static final int glyph_navigation_bar_file_sharing = 0x7f100338;

  public static final int glyph_navigation_bar_forward = 0x7f100339;

  public static final int glyph_navigation_bar_offline_reading = 0x7f10033a;

  public static final int glyph_navigation_bar_opera_menu = 0x7f10033b;

  public static final int glyph_navigation_bar_opera_menu_corner = 0x7f10033c;

  public static final int glyph_navigation_bar_reload = 0x7f10033d;

  public static final int glyph_navigation_bar_search = 0x7f10033e;

  public static final int glyph_navigation_bar_stop = 0x7f10033f;

  public static final int glyph_navigation_bar_synced_favorites = 0x7f100340;

  public static final int glyph_navstack_full_history = 0x7f100341;

  public static final int glyph_nearby_file_item_cancel = 0x7f100342;

  public static final int glyph_nearby_file_item_menu = 0x7f100343;

  public static final int glyph_nearby_icon_arrow_down = 0x7f100344;

  public static final int glyph_nearby_icon_arrow_up = 0x7f100345;

  public static final int glyph_nearby_selected_image_indicator = 0x7f100346;

  public static final int glyph_news_category_plus = 0x7f100347;

  public static final int glyph_news_feedback = 0x7f100348;

  public static final int glyph_news_feedback_dislike = 0x7f100349;

  public static final int glyph_news_feedback_inappropriate = 0x7f10034a;

  public static final int glyph_news_feedback_like = 0x7f10034b;

  public static final int glyph_news_feedback_not_interested = 0x7f10034c;

  public static final int glyph_news_follow_plus = 0x7f10034d;

  public static final int glyph_news_image_placeholder = 0x7f10034e;

  public static final int glyph_news_lang_card_close = 0x7f10034f;

  public static final int glyph_news_lang_switch_more = 0x7f100350;

  public static final int glyph_news_negative_feedback = 0x7f100351;

  public static final int glyph_news_video_play = 0x7f100352;

  public static final int glyph_news_video_share = 0x7f100353;

  public static final int glyph_newsfeed_daily_digest = 0x7f100354;

  public static final int glyph_newsfeed_hot_topic = 0x7f100355;

  public static final int glyph_newsfeed_retweet = 0x7f100356;

  public static final int glyph_newsfeed_trending = 0x7f100357;

  public static final int glyph_night_mode_moon_disabled = 0x7f100358;

  public static final int glyph_night_mode_moon_enabled = 0x7f100359;

  public static final int glyph_night_mode_seek_knob = 0x7f10035a;

  public static final int glyph_notification_bar_setting = 0x7f10035b;

  public static final int glyph_notification_collapsed = 0x7f10035c;

  public static final int glyph_notification_default_icon = 0x7f10035d;

  public static final int glyph_notification_default_source_icon = 0x7f10035e;

  public static final int glyph_offline_pages_item_menu = 0x7f10035f;

  public static final int glyph_omnibar_arrow = 0x7f100360;

  public static final int glyph_omnibar_badge_adblock_on = 0x7f100361;

  public static final int glyph_omnibar_badge_adblock_on_flipped = 0x7f100362;

  public static final int glyph_omnibar_badge_datasavings_on = 0x7f100363;

  public static final int glyph_omnibar_badge_facebook = 0x7f100364;

  public static final int glyph_omnibar_badge_media_links = 0x7f100365;

  public static final int glyph_omnibar_badge_readermode_off = 0x7f100366;

  public static final int glyph_omnibar_badge_readermode_on = 0x7f100367;

  public static final int glyph_omnibar_badge_webpage = 0x7f100368;

  public static final int glyph_omnibar_bookmarks = 0x7f100369;

  public static final int glyph_omnibar_clear = 0x7f10036a;

  public static final int glyph_omnibar_copy = 0x7f10036b;

  public static final int glyph_omnibar_dialog_enable_savings_icon = 0x7f10036c;

  public static final int glyph_omnibar_favorites = 0x7f10036d;

  public static final int glyph_omnibar_history = 0x7f10036e;

  public static final int glyph_omnibar_menu_span_placeholder = 0x7f10036f;

  public static final int glyph_omnibar_padlock = 0x7f100370;

  public static final int glyph_omnibar_page_menu = 0x7f100371;

  public static final int glyph_omnibar_paste = 0x7f100372;

  public static final int glyph_omnibar_qr = 0x7f100373;

  public static final int glyph_omnibar_recent_search = 0x7f100374;

  public static final int glyph_omnibar_reload = 0x7f100375;

  public static final int glyph_omnibar_search = 0x7f100376;

  public static final int glyph_omnibar_stop = 0x7f100377;

  public static final int glyph_omnibar_trending_search = 0x7f100378;

  public static final int glyph_omnibar_web = 0x7f100379;

  public static final int glyph_onboarding_next_arrow = 0x7f10037a;

  public static final int glyph_opera_account_button = 0x7f10037b;

  public static final int glyph_pen_hover = 0x7f10037c;

  public static final int glyph_pen_normal = 0x7f10037d;

  public static final int glyph_permission_icon_camera = 0x7f10037e;

  public static final int glyph_permission_icon_location = 0x7f10037f;

  public static final int glyph_permission_icon_storage = 0x7f100380;

  public static final int glyph_posts_dislike = 0x7f100381;

  public static final int glyph_posts_like = 0x7f100382;

  public static final int glyph_posts_share_icon = 0x7f100383;

  public static final int glyph_progress_circle_download = 0x7f100384;

  public static final int glyph_progress_circle_paused = 0x7f100385;

  public static final int glyph_pseudo_interstitial_ad_action = 0x7f100386;

  public static final int glyph_pseudo_interstitial_ad_close = 0x7f100387;

  public static final int glyph_pseudo_interstitial_ad_close_big = 0x7f100388;

  public static final int glyph_rate_us_smiley = 0x7f100389;

  public static final int glyph_rate_us_star = 0x7f10038a;

  public static final int glyph_readermode_load_view_icon = 0x7f10038b;

  public static final int glyph_readermode_load_view_icon_speed = 0x7f10038c;

  public static final int glyph_recommendation_publisher_refresh = 0x7f10038d;

  public static final int glyph_related_publisher_down = 0x7f10038e;

  public static final int glyph_related_publisher_up = 0x7f10038f;

  public static final int glyph_saved_pages_empty = 0x7f100390;

  public static final int glyph_scroll_down_tip = 0x7f100391;

  public static final int glyph_scroll_up_button = 0x7f100392;

  public static final int glyph_share_qr = 0x7f100393;

  public static final int glyph_show_all_right_arrow = 0x7f100394;

  public static final int glyph_smiley_happy = 0x7f100395;

  public static final int glyph_smiley_sad = 0x7f100396;

  public static final int glyph_speed_dial_plus_button = 0x7f100397;

  public static final int glyph_speed_dial_rss_button = 0x7f100398;

  public static final int glyph_speed_dial_sync_button = 0x7f100399;

  public static final int glyph_spinner_arrow = 0x7f10039a;

  public static final int glyph_sport_arrow = 0x7f10039b;

  public static final int glyph_sport_cricket = 0x7f10039c;

  public static final int glyph_sport_football = 0x7f10039d;

  public static final int glyph_sport_reload = 0x7f10039e;

  public static final int glyph_sport_settings = 0x7f10039f;

  public static final int glyph_start_language_check = 0x7f1003a0;

  public static final int glyph_suggestion_trending = 0x7f1003a1;

  public static final int glyph_suggestion_trending_hot = 0x7f1003a2;

  public static final int glyph_switch_camera = 0x7f1003a3;

  public static final int glyph_sync_account_empty_bg = 0x7f1003a4;

  public static final int glyph_sync_comment_login = 0x7f1003a5;

  public static final int glyph_sync_icon = 0x7f1003a6;

  public static final int glyph_sync_login_comments = 0x7f1003a7;

  public static final int glyph_sync_login_devices = 0x7f1003a8;

  public static final int glyph_sync_settings_avatar = 0x7f1003a9;

  public static final int glyph_sync_settings_notification = 0x7f1003aa;

  public static final int glyph_synced_folder_collapse = 0x7f1003ab;

  public static final int glyph_synced_folder_expand = 0x7f1003ac;

  public static final int glyph_synced_tabs_empty = 0x7f1003ad;

  public static final int glyph_synced_tabs_icon = 0x7f1003ae;

  public static final int glyph_tab_count_button_max = 0x7f1003af;

  public static final int glyph_tab_count_button_normal = 0x7f1003b0;

  public static final int glyph_tab_count_button_private = 0x7f1003b1;

  public static final int glyph_tab_gallery_placeholder_ghost = 0x7f1003b2;

  public static final int glyph_tab_gallery_placeholder_missing_screenshot = 0x7f1003b3;

  public static final int glyph_tab_received_icon = 0x7f1003b4;

  public static final int glyph_tab_recent_icon = 0x7f1003b5;

  public static final int glyph_tab_sent_icon = 0x7f1003b6;

  public static final int glyph_tab_switch_snack = 0x7f1003b7;

  public static final int glyph_tab_synced_tabs_icon_normal = 0x7f1003b8;

  public static final int glyph_tab_synced_tabs_icon_notification = 0x7f1003b9;

  public static final int glyph_tabbar_tab_close = 0x7f1003ba;

  public static final int glyph_tabmenu_add_tab = 0x7f1003bb;

  public static final int glyph_tabmenu_menu = 0x7f1003bc;

  public static final int glyph_tabmenu_ninja = 0x7f1003bd;

  public static final int glyph_theme_color_check = 0x7f1003be;

  public static final int glyph_toast_reload = 0x7f1003bf;

  public static final int glyph_toolbar_close = 0x7f1003c0;

  public static final int glyph_trashcan = 0x7f1003c1;

  public static final int glyph_trashcan_hover = 0x7f1003c2;

  public static final int glyph_trashcan_normal = 0x7f1003c3;

  public static final int glyph_twitter_account_button = 0x7f1003c4;

  public static final int glyph_twitter_account_comment_button = 0x7f1003c5;

  public static final int glyph_unsafe_connection = 0x7f1003c6;

  public static final int glyph_video_back = 0x7f1003c7;

  public static final int glyph_video_brightness = 0x7f1003c8;

  public static final int glyph_video_control_minus = 0x7f1003c9;

  public static final int glyph_video_control_plus = 0x7f1003ca;

  public static final int glyph_video_delete = 0x7f1003cb;

  public static final int glyph_video_detail_feedback = 0x7f1003cc;

  public static final int glyph_video_detail_feedback_dislike = 0x7f1003cd;

  public static final int glyph_video_detail_feedback_like = 0x7f1003ce;

  public static final int glyph_video_detail_share = 0x7f1003cf;

  public static final int glyph_video_download_paused = 0x7f1003d0;

  public static final int glyph_video_downloaded = 0x7f1003d1;

  public static final int glyph_video_downloads = 0x7f1003d2;

  public static final int glyph_video_fullscreen = 0x7f1003d3;

  public static final int glyph_video_layout_bottom = 0x7f1003d4;

  public static final int glyph_video_layout_left_handed = 0x7f1003d5;

  public static final int glyph_video_layout_right_handed = 0x7f1003d6;

  public static final int glyph_video_mute = 0x7f1003d7;

  public static final int glyph_video_pause = 0x7f1003d8;

  public static final int glyph_video_play = 0x7f1003d9;

  public static final int glyph_video_play_next = 0x7f1003da;

  public static final int glyph_video_restart = 0x7f1003db;

  public static final int glyph_video_rotate = 0x7f1003dc;

  public static final int glyph_video_voice = 0x7f1003dd;

  public static final int glyph_video_volume = 0x7f1003de;

  public static final int glyph_video_volume_low = 0x7f1003df;

  public static final int glyph_video_volume_muted = 0x7f1003e0;

  public static final int glyph_vk_account_button = 0x7f1003e1;

  public static final int glyph_vk_account_comment_button = 0x7f1003e2;

  public static final int glyph_web_page_error_refresh = 0x7f1003e3;

  public static final int glyph_web_page_error_return = 0x7f1003e4;

  public static final int glyph_your_files_icon = 0x7f1003e5;

  public static final int google_api_key = 0x7f1003e6;

  public static final int google_app_id = 0x7f1003e7;

  public static final int hide_bottom_view_on_scroll_behavior = 0x7f1003e8;

  public static final int hindi_language_option_title = 0x7f1003e9;

  public static final int hint_customize_news_language = 0x7f1003ea;

  public static final int hint_data_savings_header = 0x7f1003eb;

  public static final int hint_history_header = 0x7f1003ec;

  public static final int hint_history_message = 0x7f1003ed;

  public static final int hint_history_message_custom = 0x7f1003ee;

  public static final int hint_media_files_message = 0x7f1003ef;

  public static final int hint_media_files_title = 0x7f1003f0;

  public static final int hint_omnibar_message = 0x7f1003f1;

  public static final int hint_omnibar_message_custom = 0x7f1003f2;

  public static final int hint_omnibar_search_header = 0x7f1003f3;

  public static final int hint_opera_menu_header = 0x7f1003f4;

  public static final int hint_text_customize_news = 0x7f1003f5;

  public static final int hint_title_customize_news = 0x7f1003f6;

  public static final int history_empty = 0x7f1003f7;

  public static final int history_group_count_format_string_2 = 0x7f1003f8;

  public static final int history_heading = 0x7f1003f9;

  public static final int history_menu_clear = 0x7f1003fa;

  public static final int history_today_heading = 0x7f1003fb;

  public static final int history_yesterday_heading = 0x7f1003fc;

  public static final int image_gallery_count = 0x7f1003fd;

  public static final int image_gallery_image_load_fail = 0x7f1003fe;

  public static final int image_gallery_share_image_fail = 0x7f1003ff;

  public static final int image_processing_failed = 0x7f100400;

  public static final int image_processing_title = 0x7f100401;

  public static final int image_size_large = 0x7f100402;

  public static final int image_size_medium = 0x7f100403;

  public static final int image_size_original = 0x7f100404;

  public static final int image_size_small = 0x7f100405;

  public static final int import_accept_button = 0x7f100406;

  public static final int import_all = 0x7f100407;

  public static final int import_button_label = 0x7f100408;

  public static final int import_data_dialog_message = 0x7f100409;

  public static final int import_data_dialog_title = 0x7f10040a;

  public static final int in = 0x7f10040b;

  public static final int incomplete_download_message = 0x7f10040c;

  public static final int incomplete_downloads_message = 0x7f10040d;

  public static final int initializing_camera = 0x7f10040e;

  public static final int install_button = 0x7f10040f;

  public static final int install_header = 0x7f100410;

  public static final int install_subheader = 0x7f100411;

  public static final int installed_label = 0x7f100412;

  public static final int internal_locale = 0x7f100413;

  public static final int js_dialog_before_reload_title = 0x7f100414;

  public static final int js_dialog_before_unload_title = 0x7f100415;

  public static final int js_dialog_dont_reload_this_page_button = 0x7f100416;

  public static final int js_dialog_leave_this_page_button = 0x7f100417;

  public static final int js_dialog_stay_on_this_page_button = 0x7f100418;

  public static final int kannada_language_option_title = 0x7f100419;

  public static final int label_news_not_interested_feedback = 0x7f10041a;

  public static final int label_select_reason = 0x7f10041b;

  public static final int later_decline_button = 0x7f10041c;

  public static final int like_comment_fail = 0x7f10041d;

  public static final int live_header = 0x7f10041e;

  public static final int load_comment_fail = 0x7f10041f;

  public static final int location_label = 0x7f100420;

  public static final int location_sharing_allow_button = 0x7f100421;

  public static final int location_sharing_decline_button = 0x7f100422;

  public static final int location_sharing_message = 0x7f100423;

  public static final int location_sharing_title = 0x7f100424;

  public static final int lock_screen_news_dialog_agree_button_label = 0x7f100425;

  public static final int lock_screen_news_dialog_disagree_button_label = 0x7f100426;

  public static final int login_button = 0x7f100427;

  public static final int marathi_language_option_title = 0x7f100428;

  public static final int maximal_time_left_downloads = 0x7f100429;

  public static final int media_downloads_download_all = 0x7f10042a;

  public static final int media_downloads_prefer_high_quality = 0x7f10042b;

  public static final int media_files_dialog_title = 0x7f10042c;

  public static final int media_play_confirmation_text = 0x7f10042d;

  public static final int media_play_confirmation_title = 0x7f10042e;

  public static final int menu_ad_blocking = 0x7f10042f;

  public static final int menu_ad_blocking_info = 0x7f100430;

  public static final int menu_downloads = 0x7f100431;

  public static final int menu_exit = 0x7f100432;

  public static final int menu_file_sharing = 0x7f100433;

  public static final int menu_history = 0x7f100434;

  public static final int menu_settings = 0x7f100435;

  public static final int menu_sort = 0x7f100436;

  public static final int missing_camera_permission = 0x7f100437;

  public static final int missing_contacts_permission = 0x7f100438;

  public static final int missing_location_permission = 0x7f100439;

  public static final int missing_microphone_permission = 0x7f10043a;

  public static final int missing_permission_ok_button = 0x7f10043b;

  public static final int missing_permission_title = 0x7f10043c;

  public static final int missing_storage_permission = 0x7f10043d;

  public static final int more_videos_action_bar_title = 0x7f10043e;

  public static final int move_to = 0x7f10043f;

  public static final int mtrl_chip_close_icon_content_description = 0x7f100440;

  public static final int nav_stack_back_title = 0x7f100441;

  public static final int nav_stack_forward_title = 0x7f100442;

  public static final int nav_stack_menu_show_history = 0x7f100443;

  public static final int new_articles_toast = 0x7f100444;

  public static final int new_folder_text_field_hint = 0x7f100445;

  public static final int new_label = 0x7f100446;

  public static final int new_private_tab_opened_snack = 0x7f100447;

  public static final int new_tab_button = 0x7f100448;

  public static final int new_tab_opened_snack = 0x7f100449;

  public static final int news_articles_loading = 0x7f10044a;

  public static final int news_bar_dialog_checkbox = 0x7f10044b;

  public static final int news_bar_dialog_title = 0x7f10044c;

  public static final int news_dialog_lock_screen_discover_message = 0x7f10044d;

  public static final int news_dialog_lock_screen_discover_title = 0x7f10044e;

  public static final int news_dialog_lock_screen_newsfeed_message = 0x7f10044f;

  public static final int news_dialog_lock_screen_newsfeed_title = 0x7f100450;

  public static final int news_feed_instant_view_heading = 0x7f100451;

  public static final int news_feed_instant_view_loading_heading = 0x7f100452;

  public static final int news_feed_reader_mode_switch_button = 0x7f100453;

  public static final int news_feed_reader_mode_title = 0x7f100454;

  public static final int news_feed_top_stories_hint = 0x7f100455;

  public static final int news_flow_settings_title = 0x7f100456;

  public static final int news_for_you = 0x7f100457;

  public static final int news_free_music = 0x7f100458;

  public static final int news_language_switch_dialog_title = 0x7f100459;

  public static final int news_notification_bar_settings_option = 0x7f10045a;

  public static final int news_notification_bar_settings_option_description = 0x7f10045b;

  public static final int news_notification_other_news_label = 0x7f10045c;

  public static final int news_notification_sequenced_news_title = 0x7f10045d;

  public static final int news_notification_view_all = 0x7f10045e;

  public static final int news_notification_view_more = 0x7f10045f;

  public static final int news_notifications_settings_option = 0x7f100460;

  public static final int news_notifications_settings_option_description = 0x7f100461;

  public static final int news_options = 0x7f100462;

  public static final int news_options_list = 0x7f100463;

  public static final int news_options_reordering_interests = 0x7f100464;

  public static final int news_settings_region_heading = 0x7f100465;

  public static final int news_show_older_articles = 0x7f100466;

  public static final int news_top_stories = 0x7f100467;

  public static final int news_video_view_count = 0x7f100468;

  public static final int newsfeed_lock_screen_news_label = 0x7f100469;

  public static final int newsfeed_lock_screen_open_news_button = 0x7f10046a;

  public static final int newsfeed_related_to = 0x7f10046b;

  public static final int night_mode_enable_toast = 0x7f10046c;

  public static final int night_mode_enable_toast_button = 0x7f10046d;

  public static final int no_button = 0x7f10046e;

  public static final int no_more_comments = 0x7f10046f;

  public static final int not_enough_space_error = 0x7f100470;

  public static final int not_enough_space_error_with_fix = 0x7f100471;

  public static final int notification_category_private_tabs = 0x7f100472;

  public static final int notification_channel_downloads_active_label = 0x7f100473;

  public static final int notification_channel_downloads_finished_label = 0x7f100474;

  public static final int notification_channel_media_player_label = 0x7f100475;

  public static final int notification_channel_other_label = 0x7f100476;

  public static final int notification_channel_product_news_label = 0x7f100477;

  public static final int notification_channel_warnings_label = 0x7f100478;

  public static final int notification_download_failed = 0x7f100479;

  public static final int notification_download_finish = 0x7f10047a;

  public static final int notifications_facebook_heading = 0x7f10047b;

  public static final int notifications_news_heading = 0x7f10047c;

  public static final int notifications_settings_title = 0x7f10047d;

  public static final int offline_news_auto_delete_title = 0x7f10047e;

  public static final int offline_news_auto_features_popup_description = 0x7f10047f;

  public static final int offline_news_auto_features_popup_title = 0x7f100480;

  public static final int offline_news_auto_refresh_wifi_description = 0x7f100481;

  public static final int offline_news_auto_refresh_wifi_title = 0x7f100482;

  public static final int offline_news_available_popup_description = 0x7f100483;

  public static final int offline_news_available_popup_title = 0x7f100484;

  public static final int offline_news_choose_categories = 0x7f100485;

  public static final int offline_news_delete_dialog_message = 0x7f100486;

  public static final int offline_news_delete_dialog_negative_button = 0x7f100487;

  public static final int offline_news_delete_dialog_positive_button = 0x7f100488;

  public static final int offline_news_download_button = 0x7f100489;

  public static final int offline_news_download_status_in_progress = 0x7f10048a;

  public static final int offline_news_download_text = 0x7f10048b;

  public static final int offline_news_downloading_placeholder = 0x7f10048c;

  public static final int offline_news_downloading_remaining_minutes = 0x7f10048d;

  public static final int offline_news_downloading_remaining_seconds = 0x7f10048e;

  public static final int offline_news_easy_setup_description = 0x7f10048f;

  public static final int offline_news_easy_setup_title = 0x7f100490;

  public static final int offline_news_empty_text = 0x7f100491;

  public static final int offline_news_enable_auto_features_button = 0x7f100492;

  public static final int offline_news_finish_onboarding = 0x7f100493;

  public static final int offline_news_fragment_title = 0x7f100494;

  public static final int offline_news_label = 0x7f100495;

  public static final int offline_news_menu = 0x7f100496;

  public static final int offline_news_mobile_network_dialog_message = 0x7f100497;

  public static final int offline_news_mobile_network_dialog_negative_button = 0x7f100498;

  public static final int offline_news_mobile_network_dialog_positive_button = 0x7f100499;

  public static final int offline_news_mobile_network_dialog_title = 0x7f10049a;

  public static final int offline_news_no_connection = 0x7f10049b;

  public static final int offline_news_offline_label = 0x7f10049c;

  public static final int offline_news_onboarding_description = 0x7f10049d;

  public static final int offline_news_onboarding_finalization_description = 0x7f10049e;

  public static final int offline_news_onboarding_finalization_title = 0x7f10049f;

  public static final int offline_news_onboarding_title = 0x7f1004a0;

  public static final int offline_news_read_button = 0x7f1004a1;

  public static final int offline_news_refresh_button = 0x7f1004a2;

  public static final int offline_news_refresh_text = 0x7f1004a3;

  public static final int offline_news_settings_articles_per_category_header = 0x7f1004a4;

  public static final int offline_news_settings_categories_header = 0x7f1004a5;

  public static final int offline_news_settings_fragment_title = 0x7f1004a6;

  public static final int offline_news_settings_keep_in_sync_checkbox = 0x7f1004a7;

  public static final int offline_news_settings_label = 0x7f1004a8;

  public static final int offline_news_settings_total_articles = 0x7f1004a9;

  public static final int offline_news_skip_onboarding = 0x7f1004aa;

  public static final int offline_reading_download_in_progress = 0x7f1004ab;

  public static final int offline_reading_settings_menu_label = 0x7f1004ac;

  public static final int offline_reading_title = 0x7f1004ad;

  public static final int ok_button = 0x7f1004ae;

  public static final int ok_sure_button = 0x7f1004af;

  public static final int omnibar_ad_blocked_popup_desc = 0x7f1004b0;

  public static final int omnibar_ad_blocked_popup_title = 0x7f1004b1;

  public static final int omnibar_go = 0x7f1004b2;

  public static final int onboard_adblock_enable_question = 0x7f1004b3;

  public static final int onboard_adblock_info = 0x7f1004b4;

  public static final int onboarding_text = 0x7f1004b5;

  public static final int onboarding_text_caption = 0x7f1004b6;

  public static final int onboarding_title = 0x7f1004b7;

  public static final int opening_toast = 0x7f1004b8;

  public static final int opera_notifications_settings_option = 0x7f1004b9;

  public static final int opera_notifications_settings_option_description = 0x7f1004ba;

  public static final int option_disabled = 0x7f1004bb;

  public static final int option_enabled = 0x7f1004bc;

  public static final int page_layout_settings_title = 0x7f1004bd;

  public static final int password_text_field_hint = 0x7f1004be;

  public static final int password_toggle_content_description = 0x7f1004bf;

  public static final int path_password_eye = 0x7f1004c0;

  public static final int path_password_eye_mask_strike_through = 0x7f1004c1;

  public static final int path_password_eye_mask_visible = 0x7f1004c2;

  public static final int path_password_strike_through = 0x7f1004c3;

  public static final int pay_access_content_without_limits = 0x7f1004c4;

  public static final int pay_advanced_ad_blocker = 0x7f1004c5;

  public static final int pay_auto_renewal_subscription = 0x7f1004c6;

  public static final int pay_block_all_ads_on_mini = 0x7f1004c7;

  public static final int pay_free_trial = 0x7f1004c8;

  public static final int pay_join_vip = 0x7f1004c9;

  public static final int pay_one_month = 0x7f1004ca;

  public static final int pay_remove_ads = 0x7f1004cb;

  public static final int pay_renew = 0x7f1004cc;

  public static final int pay_three_months = 0x7f1004cd;

  public static final int pay_vpn_unlimited = 0x7f1004ce;

  public static final int play_downloaded_file = 0x7f1004cf;

  public static final int play_in_fullscreen = 0x7f1004d0;

  public static final int play_now = 0x7f1004d1;

  public static final int play_on_site = 0x7f1004d2;

  public static final int play_queue = 0x7f1004d3;

  public static final int player_error_message = 0x7f1004d4;

  public static final int plus_menu_add = 0x7f1004d5;

  public static final int plus_menu_add_to_bookmarks = 0x7f1004d6;

  public static final int plus_menu_add_to_homescreen = 0x7f1004d7;

  public static final int plus_menu_add_to_speeddial = 0x7f1004d8;

  public static final int plus_menu_save = 0x7f1004d9;

  public static final int post_comment_fail = 0x7f1004da;

  public static final int post_comment_success = 0x7f1004db;

  public static final int preparing_nightmode = 0x7f1004dc;

  public static final int preparing_saveoffline = 0x7f1004dd;

  public static final int preparing_update = 0x7f1004de;

  public static final int private_tabs_notification_message = 0x7f1004df;

  public static final int private_tabs_notification_title = 0x7f1004e0;

  public static final int quickest_way_to_start_page_or_search = 0x7f1004e1;

  public static final int quota_permission_dialog_message = 0x7f1004e2;

  public static final int quota_permission_dialog_title = 0x7f1004e3;

  public static final int rate_button_cancel = 0x7f1004e4;

  public static final int rate_button_ok = 0x7f1004e5;

  public static final int rate_dialog_button_feedback = 0x7f1004e6;

  public static final int rate_dialog_button_rate = 0x7f1004e7;

  public static final int rate_feedback_category_default = 0x7f1004e8;

  public static final int rate_feedback_category_label = 0x7f1004e9;

  public static final int rate_feedback_message_label = 0x7f1004ea;

  public static final int rate_feedback_message_text_field_hint = 0x7f1004eb;

  public static final int rate_feedback_negative_submit = 0x7f1004ec;

  public static final int rate_feedback_option_compability = 0x7f1004ed;

  public static final int rate_feedback_option_crashes = 0x7f1004ee;

  public static final int rate_feedback_option_features = 0x7f1004ef;

  public static final int rate_feedback_option_other = 0x7f1004f0;

  public static final int rate_feedback_option_slow = 0x7f1004f1;

  public static final int rate_feedback_option_ui = 0x7f1004f2;

  public static final int rate_feedback_send_button = 0x7f1004f3;

  public static final int rate_feedback_sub_title = 0x7f1004f4;

  public static final int rate_feedback_title = 0x7f1004f5;

  public static final int rate_overlay_message = 0x7f1004f6;

  public static final int rate_overlay_title = 0x7f1004f7;

  public static final int rate_plead = 0x7f1004f8;

  public static final int rate_title_data_saved = 0x7f1004f9;

  public static final int rate_title_good_news = 0x7f1004fa;

  public static final int rate_title_well_done = 0x7f1004fb;

  public static final int reader_mode_dialog_always_enable = 0x7f1004fc;

  public static final int recent_searches = 0x7f1004fd;

  public static final int recently_closed_tabs_title = 0x7f1004fe;

  public static final int recommended_apps = 0x7f1004ff;

  public static final int recommended_for_you = 0x7f100500;

  public static final int recommended_websites = 0x7f100501;

  /**
   * The recsys_ run spans 0x7f100502 to 0x7f100589, which is entries 1282 through 1417, giving 136
   * consecutive constants.
   */
  public static final int recsys_afrikaans = 0x7f100502;

  public static final int recsys_algeria = 0x7f100503;

  public static final int recsys_amharic = 0x7f100504;

  public static final int recsys_angola = 0x7f100505;

  public static final int recsys_arabic = 0x7f100506;

  public static final int recsys_argentina = 0x7f100507;

  public static final int recsys_assamese = 0x7f100508;

  public static final int recsys_australia = 0x7f100509;

  public static final int recsys_austria = 0x7f10050a;

  public static final int recsys_bangladesh = 0x7f10050b;

  public static final int recsys_belarus = 0x7f10050c;

  public static final int recsys_belgium = 0x7f10050d;

  public static final int recsys_bengali = 0x7f10050e;

  public static final int recsys_benin = 0x7f10050f;

  public static final int recsys_brazil = 0x7f100510;

  public static final int recsys_brazilian_portuguese = 0x7f100511;

  public static final int recsys_bulgaria = 0x7f100512;

  public static final int recsys_bulgarian = 0x7f100513;

  public static final int recsys_burkina_faso = 0x7f100514;

  public static final int recsys_burundi = 0x7f100515;

  public static final int recsys_cameroon = 0x7f100516;

  public static final int recsys_canada = 0x7f100517;

  public static final int recsys_cape_verde = 0x7f100518;

  public static final int recsys_chad = 0x7f100519;

  public static final int recsys_chile = 0x7f10051a;

  public static final int recsys_china = 0x7f10051b;

  public static final int recsys_chinese = 0x7f10051c;

  public static final int recsys_colombia = 0x7f10051d;

  public static final int recsys_congo = 0x7f10051e;

  public static final int recsys_costa_rica = 0x7f10051f;

  public static final int recsys_cote_divoire = 0x7f100520;

  public static final int recsys_czech = 0x7f100521;

  public static final int recsys_czech_republic = 0x7f100522;

  public static final int recsys_danish = 0x7f100523;

  public static final int recsys_democratic_republic_of_the_congo = 0x7f100524;

  public static final int recsys_denmark = 0x7f100525;

  public static final int recsys_djibouti = 0x7f100526;

  public static final int recsys_dutch = 0x7f100527;

  public static final int recsys_egypt = 0x7f100528;

  public static final int recsys_english = 0x7f100529;

  public static final int recsys_ethiopia = 0x7f10052a;

  public static final int recsys_france = 0x7f10052b;

  public static final int recsys_french = 0x7f10052c;

  public static final int recsys_gabon = 0x7f10052d;

  public static final int recsys_german = 0x7f10052e;

  public static final int recsys_germany = 0x7f10052f;

  public static final int recsys_ghana = 0x7f100530;

  public static final int recsys_global = 0x7f100531;

  public static final int recsys_guinea = 0x7f100532;

  public static final int recsys_guinea_bissau = 0x7f100533;

  public static final int recsys_gujarati = 0x7f100534;

  public static final int recsys_hausa = 0x7f100535;

  public static final int recsys_hindi = 0x7f100536;

  public static final int recsys_hong_kong = 0x7f100537;

  public static final int recsys_india = 0x7f100538;

  public static final int recsys_indonesia = 0x7f100539;

  public static final int recsys_indonesian = 0x7f10053a;

  public static final int recsys_italian = 0x7f10053b;

  public static final int recsys_italy = 0x7f10053c;

  public static final int recsys_japan = 0x7f10053d;

  public static final int recsys_japanese = 0x7f10053e;

  public static final int recsys_kannada = 0x7f10053f;

  public static final int recsys_kashmiri = 0x7f100540;

  public static final int recsys_kenya = 0x7f100541;

  public static final int recsys_korean = 0x7f100542;

  public static final int recsys_liberia = 0x7f100543;

  public static final int recsys_libya = 0x7f100544;

  public static final int recsys_madagascar = 0x7f100545;

  public static final int recsys_malawi = 0x7f100546;

  public static final int recsys_malayalam = 0x7f100547;

  public static final int recsys_malaysia = 0x7f100548;

  public static final int recsys_mali = 0x7f100549;

  public static final int recsys_marathi = 0x7f10054a;

  public static final int recsys_mauritania = 0x7f10054b;

  public static final int recsys_mexico = 0x7f10054c;

  public static final int recsys_morocco = 0x7f10054d;

  public static final int recsys_mozambique = 0x7f10054e;

  public static final int recsys_nepal = 0x7f10054f;

  public static final int recsys_netherlands = 0x7f100550;

  public static final int recsys_niger = 0x7f100551;

  public static final int recsys_nigeria = 0x7f100552;

  public static final int recsys_norway = 0x7f100553;

  public static final int recsys_norwegian = 0x7f100554;

  public static final int recsys_odia = 0x7f100555;

  public static final int recsys_pakistan = 0x7f100556;

  public static final int recsys_panama = 0x7f100557;

  public static final int recsys_peru = 0x7f100558;

  public static final int recsys_philippines = 0x7f100559;

  public static final int recsys_poland = 0x7f10055a;

  public static final int recsys_polish = 0x7f10055b;

  public static final int recsys_portugal = 0x7f10055c;

  public static final int recsys_portuguese = 0x7f10055d;

  public static final int recsys_puerto_rico = 0x7f10055e;

  public static final int recsys_punjabi = 0x7f10055f;

  public static final int recsys_russia = 0x7f100560;

  public static final int recsys_russian = 0x7f100561;

  public static final int recsys_rwanda = 0x7f100562;

  public static final int recsys_sao_tome = 0x7f100563;

  public static final int recsys_senegal = 0x7f100564;

  public static final int recsys_sierra_leone = 0x7f100565;

  public static final int recsys_singapore = 0x7f100566;

  public static final int recsys_somali = 0x7f100567;

  public static final int recsys_south_africa = 0x7f100568;

  public static final int recsys_south_korea = 0x7f100569;

  public static final int recsys_south_sudan = 0x7f10056a;

  public static final int recsys_spain = 0x7f10056b;

  public static final int recsys_spanish = 0x7f10056c;

  public static final int recsys_sudan = 0x7f10056d;

  public static final int recsys_swahili = 0x7f10056e;

  public static final int recsys_sweden = 0x7f10056f;

  public static final int recsys_swedish = 0x7f100570;

  public static final int recsys_switzerland = 0x7f100571;

  public static final int recsys_taiwan = 0x7f100572;

  public static final int recsys_tamil = 0x7f100573;

  public static final int recsys_tanzania = 0x7f100574;

  public static final int recsys_telugu = 0x7f100575;

  public static final int recsys_thai = 0x7f100576;

  public static final int recsys_thailand = 0x7f100577;

  public static final int recsys_togo = 0x7f100578;

  public static final int recsys_traditional_chinese = 0x7f100579;

  public static final int recsys_tunisia = 0x7f10057a;

  public static final int recsys_turkey = 0x7f10057b;

  public static final int recsys_turkish = 0x7f10057c;

  public static final int recsys_uganda = 0x7f10057d;

  public static final int recsys_ukraine = 0x7f10057e;

  public static final int recsys_ukrainian = 0x7f10057f;

  public static final int recsys_united_arab_emirates = 0x7f100580;

  public static final int recsys_united_kingdom = 0x7f100581;

  public static final int recsys_united_states = 0x7f100582;

  public static final int recsys_urdu = 0x7f100583;

  public static final int recsys_venezuela = 0x7f100584;

  public static final int recsys_vietnam = 0x7f100585;

  public static final int recsys_vietnamese = 0x7f100586;

  public static final int recsys_zambia = 0x7f100587;

  public static final int recsys_zimbabwe = 0x7f100588;

  public static final int recsys_zulu = 0x7f100589;

  public static final int redownload = 0x7f10058a;

  public static final int refresh_label = 0x7f10058b;

  public static final int reload_page_button = 0x7f10058c;

  public static final int remember_choice_checkbox = 0x7f10058d;

  public static final int remember_password_dialog_message = 0x7f10058e;

  public static final int remember_password_dialog_title = 0x7f10058f;

  public static final int remove_button = 0x7f100590;

  public static final int remove_device = 0x7f100591;

  public static final int remove_old_client_dialog_accept_button = 0x7f100592;

  public static final int remove_old_client_dialog_body = 0x7f100593;

  public static final int remove_old_client_dialog_title = 0x7f100594;

  public static final int remove_old_files = 0x7f100595;

  public static final int reopen_last_closed_tabs_menu = 0x7f100596;

  public static final int replace_password_dialog_message = 0x7f100597;

  public static final int report_article = 0x7f100598;

  public static final int report_video = 0x7f100599;

  public static final int retry_button = 0x7f10059a;

  public static final int right_now = 0x7f10059b;

  public static final int ru_install = 0x7f10059c;

  public static final int ru_visit = 0x7f10059d;

  public static final int saved_page_cannot_open_popup_title = 0x7f10059e;

  public static final int saved_page_for_offline_reading = 0x7f10059f;

  public static final int saved_page_open_online = 0x7f1005a0;

  public static final int saved_page_open_online_open_btn = 0x7f1005a1;

  public static final int saved_page_queued_for_repair = 0x7f1005a2;

  public static final int saved_page_ready_to_open = 0x7f1005a3;

  public static final int saved_page_repair_progress = 0x7f1005a4;

  public static final int saved_pages_empty_message_with_placeholder = 0x7f1005a5;

  public static final int saved_pages_empty_title = 0x7f1005a6;

  public static final int saved_pages_favorite_folder_name = 0x7f1005a7;

  public static final int saved_pages_label = 0x7f1005a8;

  public static final int scan_qr_code_hint = 0x7f1005a9;

  public static final int sd_card_warning_message = 0x7f1005aa;

  public static final int search = 0x7f1005ab;

  public static final int search_category = 0x7f1005ac;

  public static final int search_category_apps = 0x7f1005ad;

  public static final int search_category_images = 0x7f1005ae;

  public static final int search_category_news = 0x7f1005af;

  public static final int search_category_shopping = 0x7f1005b0;

  public static final int search_category_video = 0x7f1005b1;

  public static final int search_category_web = 0x7f1005b2;

  public static final int search_for_suggestion = 0x7f1005b3;

  public static final int search_menu_title = 0x7f1005b4;

  public static final int search_or_enter_address = 0x7f1005b5;

  public static final int search_suggestion_error_page = 0x7f1005b6;

  public static final int search_suggestion_format_string = 0x7f1005b7;

  public static final int secondary_rich_media_news_description = 0x7f1005b8;

  public static final int security_warning_dialog_date_invalid = 0x7f1005b9;

  public static final int security_warning_dialog_details_button = 0x7f1005ba;

  public static final int security_warning_dialog_details_button_hide = 0x7f1005bb;

  public static final int security_warning_dialog_expired = 0x7f1005bc;

  public static final int security_warning_dialog_invalid = 0x7f1005bd;

  public static final int security_warning_dialog_mismatch = 0x7f1005be;

  public static final int security_warning_dialog_not_yet_valid = 0x7f1005bf;

  public static final int security_warning_dialog_title = 0x7f1005c0;

  public static final int security_warning_dialog_unknown = 0x7f1005c1;

  public static final int security_warning_dialog_untrusted = 0x7f1005c2;

  public static final int set_default_search_engine_dialog_message = 0x7f1005c3;

  public static final int set_default_search_engine_dialog_title = 0x7f1005c4;

  public static final int set_default_search_engine_toast_message = 0x7f1005c5;

  public static final int setting_mediadownload = 0x7f1005c6;

  public static final int settings_about_heading = 0x7f1005c7;

  public static final int settings_ad_blocking = 0x7f1005c8;

  public static final int settings_ad_blocking_acceptable_ads = 0x7f1005c9;

  public static final int settings_ad_blocking_acceptable_ads_desc = 0x7f1005ca;

  public static final int settings_ad_blocking_acceptable_ads_status = 0x7f1005cb;

  public static final int settings_ad_blocking_acceptable_ads_title = 0x7f1005cc;

  public static final int settings_ad_blocking_enabled = 0x7f1005cd;

  public static final int settings_ad_blocking_with_data_savings = 0x7f1005ce;

  public static final int settings_ads_test_servers = 0x7f1005cf;

  public static final int settings_advanced_heading = 0x7f1005d0;

  public static final int settings_amazon_assistant_sub_title = 0x7f1005d1;

  public static final int settings_amazon_assistant_title = 0x7f1005d2;

  public static final int settings_app_layout_button = 0x7f1005d3;

  public static final int settings_app_layout_classic_style_description = 0x7f1005d4;

  public static final int settings_app_layout_phone_style_button = 0x7f1005d5;

  public static final int settings_app_layout_tablet_style_button = 0x7f1005d6;

  public static final int settings_app_layout_tablet_style_description = 0x7f1005d7;

  public static final int settings_changed_page_load_toast = 0x7f1005d8;

  public static final int settings_check_for_update = 0x7f1005d9;

  public static final int settings_clear_browsing_data_button = 0x7f1005da;

  public static final int settings_clear_cookies_and_data_button = 0x7f1005db;

  public static final int settings_clear_history_button = 0x7f1005dc;

  public static final int settings_clear_saved_passwords_button = 0x7f1005dd;

  public static final int settings_cookies_button = 0x7f1005de;

  public static final int settings_cookies_disabled_button = 0x7f1005df;

  public static final int settings_cookies_enabled_button = 0x7f1005e0;

  public static final int settings_customize_startpage = 0x7f1005e1;

  public static final int settings_data_savings_mode_changed = 0x7f1005e2;

  public static final int settings_entertainment_channels = 0x7f1005e3;

  public static final int settings_eula_button = 0x7f1005e4;

  public static final int settings_extended_history_title = 0x7f1005e5;

  public static final int settings_extreme_savings_heading = 0x7f1005e6;

  public static final int settings_faq_button = 0x7f1005e7;

  public static final int settings_feature_flags = 0x7f1005e8;

  public static final int settings_feature_flags_changes_on_restart = 0x7f1005e9;

  public static final int settings_feeds = 0x7f1005ea;

  public static final int settings_feeds_disabled = 0x7f1005eb;

  public static final int settings_feeds_in_speed_dial = 0x7f1005ec;

  public static final int settings_fullscreen = 0x7f1005ed;

  public static final int settings_fullscreen_disabled = 0x7f1005ee;

  public static final int settings_fullscreen_enabled = 0x7f1005ef;

  public static final int settings_fullscreen_enabled_with_status_bar = 0x7f1005f0;

  public static final int settings_general_heading = 0x7f1005f1;

  public static final int settings_help_heading = 0x7f1005f2;

  public static final int settings_images_high_button = 0x7f1005f3;

  public static final int settings_images_low_button = 0x7f1005f4;

  public static final int settings_images_medium_button = 0x7f1005f5;

  public static final int settings_installation_id = 0x7f1005f6;

  public static final int settings_invalid_address_error = 0x7f1005f7;

  public static final int settings_language = 0x7f1005f8;

  public static final int settings_language_restart_dialog = 0x7f1005f9;

  public static final int settings_language_restart_dialog_title = 0x7f1005fa;

  public static final int settings_lock_screen_news_title = 0x7f1005fb;

  public static final int settings_night_mode_button = 0x7f1005fc;

  public static final int settings_night_mode_dialog_title = 0x7f1005fd;

  public static final int settings_night_mode_enable_button = 0x7f1005fe;

  public static final int settings_night_mode_permission_dialog = 0x7f1005ff;

  public static final int settings_night_mode_permission_dialog_title = 0x7f100600;

  public static final int settings_night_mode_sunset_button = 0x7f100601;

  public static final int settings_obml_protocol = 0x7f100602;

  public static final int settings_obml_protocol_http = 0x7f100603;

  public static final int settings_obml_protocol_socket_http = 0x7f100604;

  public static final int settings_obml_single_column_view = 0x7f100605;

  public static final int settings_obml_text_size = 0x7f100606;

  public static final int settings_obml_text_size_extra_large = 0x7f100607;

  public static final int settings_obml_text_size_large = 0x7f100608;

  public static final int settings_obml_text_size_medium = 0x7f100609;

  public static final int settings_obml_text_size_small = 0x7f10060a;

  public static final int settings_off_button = 0x7f10060b;

  public static final int settings_offroad_images_button = 0x7f10060c;

  public static final int settings_opera_notifications = 0x7f10060d;

  public static final int settings_personalized_ads = 0x7f10060e;

  public static final int settings_personalized_ads_disabled_button = 0x7f10060f;

  public static final int settings_personalized_ads_enabled_button = 0x7f100610;

  public static final int settings_privacy_button = 0x7f100611;

  public static final int settings_reader_mode = 0x7f100612;

  public static final int settings_reader_mode_auto = 0x7f100613;

  public static final int settings_reader_mode_disabled = 0x7f100614;

  public static final int settings_reader_mode_enabled = 0x7f100615;

  public static final int settings_report_a_problem_button = 0x7f100616;

  public static final int settings_save_passwords = 0x7f100617;

  public static final int settings_section_heading = 0x7f100618;

  public static final int settings_set_default_search_engine = 0x7f100619;

  public static final int settings_sign_in_button = 0x7f10061a;

  public static final int settings_signed_in_button = 0x7f10061b;

  public static final int settings_start_page_content = 0x7f10061c;

  public static final int settings_start_page_content_all = 0x7f10061d;

  public static final int settings_start_page_content_speed_dial_only = 0x7f10061e;

  public static final int settings_tab_disposition_background_button = 0x7f10061f;

  public static final int settings_tab_disposition_button = 0x7f100620;

  public static final int settings_tab_disposition_foreground_button = 0x7f100621;

  public static final int settings_terms_button = 0x7f100622;

  public static final int settings_test_connection = 0x7f100623;

  public static final int settings_text_wrap_button = 0x7f100624;

  public static final int settings_theme_header = 0x7f100625;

  public static final int settings_third_party_button = 0x7f100626;

  public static final int settings_title = 0x7f100627;

  public static final int settings_turbo_developer_title = 0x7f100628;

  public static final int settings_turbo_server_debug_logging_label = 0x7f100629;

  public static final int settings_turbo_server_override_label = 0x7f10062a;

  public static final int settings_usage_statistics = 0x7f10062b;

  public static final int settings_usage_stats_disabled_button = 0x7f10062c;

  public static final int settings_usage_stats_enabled_button = 0x7f10062d;

  public static final int settings_version_format_string = 0x7f10062e;

  public static final int settings_version_heading = 0x7f10062f;

  public static final int setup_ads = 0x7f100630;

  public static final int share_dialog_title = 0x7f100631;

  public static final int share_to_app = 0x7f100632;

  public static final int show_certificate_dialog_issued_by = 0x7f100633;

  public static final int show_certificate_dialog_issued_to = 0x7f100634;

  public static final int show_certificate_dialog_title = 0x7f100635;

  public static final int show_certificate_dialog_validity = 0x7f100636;

  public static final int show_home_or_search = 0x7f100637;

  public static final int show_more_button = 0x7f100638;

  public static final int skip_button = 0x7f100639;

  public static final int skip_button_1 = 0x7f10063a;

  public static final int slide_to_unlock = 0x7f10063b;

  public static final int something_went_wrong = 0x7f10063c;

  public static final int speed_dial_feeds = 0x7f10063d;

  public static final int speed_dial_heading = 0x7f10063e;

  public static final int sport_header = 0x7f10063f;

  public static final int start_accept_and_continue_button = 0x7f100640;

  public static final int start_accept_button = 0x7f100641;

  public static final int start_info = 0x7f100642;

  public static final int start_info_eula_link_button = 0x7f100643;

  public static final int start_info_privacy_link_button = 0x7f100644;

  public static final int startup_connection_blocked = 0x7f100645;

  public static final int startup_download_failed = 0x7f100646;

  public static final int startup_language_header = 0x7f100647;

  public static final int status_bar_notification_info_overflow = 0x7f100648;

  public static final int swahili_language_option_title = 0x7f100649;

  public static final int sync_account_exists = 0x7f10064a;

  public static final int sync_description = 0x7f10064b;

  public static final int sync_description_secondary = 0x7f10064c;

  public static final int sync_in_progress = 0x7f10064d;

  public static final int sync_invalid_password = 0x7f10064e;

  public static final int sync_log_in_link = 0x7f10064f;

  public static final int sync_log_out_button = 0x7f100650;

  public static final int sync_login_success = 0x7f100651;

  public static final int sync_login_title = 0x7f100652;

  public static final int sync_logout_confirmation_message = 0x7f100653;

  public static final int sync_logout_confirmation_title = 0x7f100654;

  public static final int sync_logout_success = 0x7f100655;

  public static final int sync_setup_title = 0x7f100656;

  public static final int sync_sign_in_facebook = 0x7f100657;

  public static final int sync_sign_in_google = 0x7f100658;

  public static final int sync_sign_in_opera = 0x7f100659;

  public static final int sync_sign_in_twitter = 0x7f10065a;

  public static final int sync_sign_in_vkontakte = 0x7f10065b;

  public static final int sync_sign_up_button = 0x7f10065c;

  public static final int sync_sign_up_title = 0x7f10065d;

  public static final int sync_signed_in_status = 0x7f10065e;

  public static final int sync_tos_link = 0x7f10065f;

  public static final int sync_tos_message = 0x7f100660;

  public static final int sync_unexpected_error = 0x7f100661;

  public static final int synced_speed_dials_empty_folder = 0x7f100662;

  public static final int synced_speed_dials_empty_view_text = 0x7f100663;

  public static final int synced_speed_dials_empty_view_title = 0x7f100664;

  public static final int synced_speed_dials_no_title = 0x7f100665;

  public static final int synced_speed_dials_remove_device_dialog_message = 0x7f100666;

  public static final int synced_speed_dials_remove_device_dialog_title = 0x7f100667;

  public static final int synced_speed_dials_title = 0x7f100668;

  public static final int synced_tabs_empty_view_text = 0x7f100669;

  public static final int synced_tabs_empty_view_title = 0x7f10066a;

  public static final int synced_tabs_last_synced = 0x7f10066b;

  public static final int synced_tabs_title = 0x7f10066c;

  public static final int tab_gallery_mode_normal_button = 0x7f10066d;

  public static final int tab_gallery_mode_private_button = 0x7f10066e;

  public static final int tab_gallery_private_tab_placeholder = 0x7f10066f;

  public static final int tab_gallery_private_tab_placeholder_heading = 0x7f100670;

  public static final int tab_switch_snack_button = 0x7f100671;

  public static final int tamil_language_option_title = 0x7f100672;

  public static final int tap_here_to_see_more = 0x7f100673;

  public static final int tap_to_comment = 0x7f100674;

  public static final int tap_to_restart = 0x7f100675;

  public static final int telgu_language_option_title = 0x7f100676;

  public static final int temporary_disable_data_savings_dialog_header = 0x7f100677;

  public static final int temporary_disable_data_savings_dialog_text = 0x7f100678;

  public static final int terms_and_conditions = 0x7f100679;

  public static final int test_ad_server_address_label = 0x7f10067a;

  public static final int text_replay_video = 0x7f10067b;

  public static final int thanks_for_report = 0x7f10067c;

  public static final int title_feedback_long = 0x7f10067d;

  public static final int title_feedback_negative_long = 0x7f10067e;

  public static final int title_feedback_negative_short = 0x7f10067f;

  public static final int title_feedback_short = 0x7f100680;

  public static final int title_rate_application = 0x7f100681;

  public static final int title_switch_to_extreme_mode = 0x7f100682;

  public static final int toast_added_to_homescreen = 0x7f100683;

  public static final int toast_audio_initialization_error = 0x7f100684;

  public static final int toast_great_choice = 0x7f100685;

  public static final int toast_news_language_changed = 0x7f100686;

  public static final int toast_news_lanugage_modify = 0x7f100687;

  public static final int toast_playback_error = 0x7f100688;

  public static final int toast_video_initialization_error = 0x7f100689;

  public static final int toggle_switch_off = 0x7f10068a;

  public static final int toggle_switch_on = 0x7f10068b;

  public static final int tooltip_added_to_speed_dial = 0x7f10068c;

  public static final int tooltip_back = 0x7f10068d;

  public static final int tooltip_close_tab = 0x7f10068e;

  public static final int tooltip_exit = 0x7f10068f;

  public static final int tooltip_find_in_page = 0x7f100690;

  public static final int tooltip_find_in_page_close = 0x7f100691;

  public static final int tooltip_find_in_page_previous = 0x7f100692;

  public static final int tooltip_forward = 0x7f100693;

  public static final int tooltip_general_header_back_button = 0x7f100694;

  public static final int tooltip_history = 0x7f100695;

  public static final int tooltip_opera = 0x7f100696;

  public static final int tooltip_padlock = 0x7f100697;

  public static final int tooltip_plus_button = 0x7f100698;

  public static final int tooltip_qr_scanner = 0x7f100699;

  public static final int tooltip_search_engines = 0x7f10069a;

  public static final int tooltip_share = 0x7f10069b;

  public static final int tooltip_speed_dial = 0x7f10069c;

  public static final int tooltip_spinner = 0x7f10069d;

  public static final int tooltip_stop_button = 0x7f10069e;

  public static final int tooltip_switch_to_normal_button = 0x7f10069f;

  public static final int tooltip_switch_to_private_button = 0x7f1006a0;

  public static final int tooltip_tab_bar = 0x7f1006a1;

  public static final int tooltip_tabs_close = 0x7f1006a2;

  public static final int tooltip_tabs_menu = 0x7f1006a3;

  public static final int tooltip_tabs_open = 0x7f1006a4;

  public static final int total_articles_download_estimation = 0x7f1006a5;

  public static final int tree_browser_parent_folder_label = 0x7f1006a6;

  public static final int trending_searches = 0x7f1006a7;

  public static final int try_again = 0x7f1006a8;

  public static final int undo = 0x7f1006a9;

  public static final int undobar_msg_deleted = 0x7f1006aa;

  public static final int undobar_msg_downloads_removed_completed = 0x7f1006ab;

  public static final int undobar_msg_downloads_removed_in_progress = 0x7f1006ac;

  public static final int unknown_protocol_dialog = 0x7f1006ad;

  public static final int unknown_protocol_dialog_title = 0x7f1006ae;

  public static final int unknown_protocol_dont_show_again = 0x7f1006af;

  public static final int up_next = 0x7f1006b0;

  public static final int update_action_text = 0x7f1006b1;

  public static final int update_available = 0x7f1006b2;

  public static final int update_ready = 0x7f1006b3;

  public static final int update_ready_snackbar_button = 0x7f1006b4;

  public static final int update_ready_snackbar_message = 0x7f1006b5;

  public static final int urdu_language_option_title = 0x7f1006b6;

  public static final int url_text_field_hint = 0x7f1006b7;

  public static final int user_media_dialog_message = 0x7f1006b8;

  public static final int user_media_dialog_title = 0x7f1006b9;

  public static final int username_text_field_hint = 0x7f1006ba;

  public static final int video_all_followed_videos = 0x7f1006bb;

  public static final int video_auto_play_next_related_toast = 0x7f1006bc;

  public static final int video_follow = 0x7f1006bd;

  public static final int video_follow_all = 0x7f1006be;

  public static final int video_follow_fail = 0x7f1006bf;

  public static final int video_followed_videos = 0x7f1006c0;

  public static final int video_followers_count = 0x7f1006c1;

  public static final int video_following = 0x7f1006c2;

  public static final int video_no_sound_txt = 0x7f1006c3;

  public static final int video_related_items = 0x7f1006c4;

  public static final int video_related_publisher = 0x7f1006c5;

  public static final int video_related_publishers = 0x7f1006c6;

  public static final int video_suggested_publishers = 0x7f1006c7;

  public static final int video_unfollow = 0x7f1006c8;

  public static final int video_unfollow_fail = 0x7f1006c9;

  public static final int video_videos_list = 0x7f1006ca;

  public static final int videos_optimized = 0x7f1006cb;

  public static final int warning_title = 0x7f1006cc;

  public static final int web_page_error_back_button_text = 0x7f1006cd;

  public static final int web_page_error_description = 0x7f1006ce;

  public static final int web_page_error_refresh_button_text = 0x7f1006cf;

  public static final int web_page_error_title = 0x7f1006d0;

  public static final int welcome_no_space = 0x7f1006d1;

  public static final int welcome_to_mini = 0x7f1006d2;

  /**
   * Highest id in the class: entry 0x06d3 = 1747, so entries 0 through 1747 give 1748 distinct
   * values with no gaps and no repeats.
   */
  public static final int yes_button = 0x7f1006d3;
}
