package com.bytedance.sdk.openadsdk.component.draw;

public final class R {
  public static final class anim {
    public static int tt_dislike_animation_dismiss = 2130772032;

    public static int tt_dislike_animation_show = 2130772033;

  }

  public static final class color {
    public static int tt_app_detail_bg = 2131100228;

    public static int tt_app_detail_line_bg = 2131100229;

    public static int tt_app_detail_privacy_text_bg = 2131100230;

    public static int tt_app_detail_stroke_bg = 2131100231;

    public static int tt_cancle_bg = 2131100232;

    public static int tt_common_download_bg = 2131100233;

    public static int tt_common_download_btn_bg = 2131100234;

    public static int tt_dislike_dialog_background = 2131100235;

    public static int tt_dislike_transparent = 2131100236;

    public static int tt_divider = 2131100237;

    public static int tt_download_app_name = 2131100238;

    public static int tt_download_bar_background = 2131100239;

    public static int tt_download_bar_background_new = 2131100240;

    public static int tt_download_text_background = 2131100241;

    public static int tt_draw_btn_back = 2131100242;

    public static int tt_full_screen_skip_bg = 2131100243;

    public static int tt_header_font = 2131100244;

    public static int tt_heise3 = 2131100245;

    public static int tt_listview = 2131100246;

    public static int tt_listview_press = 2131100247;

    public static int tt_rating_comment = 2131100248;

    public static int tt_rating_comment_vertical = 2131100249;

    public static int tt_rating_star = 2131100250;

    public static int tt_skip_red = 2131100251;

    public static int tt_ssxinbaise4 = 2131100252;

    public static int tt_ssxinbaise4_press = 2131100253;

    public static int tt_ssxinheihui3 = 2131100254;

    public static int tt_ssxinhongse1 = 2131100255;

    public static int tt_ssxinmian1 = 2131100256;

    public static int tt_ssxinmian11 = 2131100257;

    public static int tt_ssxinmian15 = 2131100258;

    public static int tt_ssxinmian6 = 2131100259;

    public static int tt_ssxinmian7 = 2131100260;

    public static int tt_ssxinmian8 = 2131100261;

    public static int tt_ssxinxian11 = 2131100262;

    public static int tt_ssxinxian11_selected = 2131100263;

    public static int tt_ssxinxian3 = 2131100264;

    public static int tt_ssxinxian3_press = 2131100265;

    public static int tt_ssxinzi12 = 2131100266;

    public static int tt_ssxinzi15 = 2131100267;

    public static int tt_ssxinzi4 = 2131100268;

    public static int tt_ssxinzi9 = 2131100269;

    public static int tt_text_font = 2131100270;

    public static int tt_titlebar_background_dark = 2131100271;

    public static int tt_titlebar_background_ffffff = 2131100272;

    public static int tt_titlebar_background_light = 2131100273;

    public static int tt_trans_black = 2131100274;

    public static int tt_trans_half_black = 2131100275;

    public static int tt_transparent = 2131100276;

    public static int tt_video_player_text = 2131100277;

    public static int tt_video_player_text_withoutnight = 2131100278;

    public static int tt_video_playerbg_color = 2131100279;

    public static int tt_video_shadow_color = 2131100280;

    public static int tt_video_shaoow_color_fullscreen = 2131100281;

    public static int tt_video_time_color = 2131100282;

    public static int tt_video_traffic_tip_background_color = 2131100283;

    public static int tt_video_transparent = 2131100284;

    public static int tt_white = 2131100285;

  }

  public static final class dimen {
    public static int tt_video_container_maxheight = 2131166180;

    public static int tt_video_container_minheight = 2131166181;

    public static int tt_video_cover_padding_horizon = 2131166182;

    public static int tt_video_cover_padding_vertical = 2131166183;

  }

  public static final class drawable {
    public static int tt_ad_backup_bk = 2131232529;

    public static int tt_ad_backup_bk2 = 2131232530;

    public static int tt_ad_cover_btn_begin_bg = 2131232531;

    public static int tt_ad_cover_btn_draw_begin_bg = 2131232532;

    public static int tt_ad_download_progress_bar_horizontal = 2131232533;

    public static int tt_ad_logo = 2131232534;

    public static int tt_ad_logo_background = 2131232535;

    public static int tt_ad_logo_reward_full = 2131232536;

    public static int tt_ad_logo_small = 2131232537;

    public static int tt_ad_logo_small_rectangle = 2131232538;

    public static int tt_ad_skip_btn_bg = 2131232539;

    public static int tt_app_detail_back_btn = 2131232540;

    public static int tt_app_detail_bg = 2131232541;

    public static int tt_app_detail_black = 2131232542;

    public static int tt_app_detail_info = 2131232543;

    public static int tt_back_video = 2131232544;

    public static int tt_backup_btn_1 = 2131232545;

    public static int tt_backup_btn_2 = 2131232546;

    public static int tt_browser_download_selector = 2131232547;

    public static int tt_browser_progress_style = 2131232548;

    public static int tt_circle_solid_mian = 2131232549;

    public static int tt_close_move_detail = 2131232550;

    public static int tt_close_move_details_normal = 2131232551;

    public static int tt_close_move_details_pressed = 2131232552;

    public static int tt_comment_tv = 2131232553;

    public static int tt_common_download_bg = 2131232554;

    public static int tt_common_download_btn_bg = 2131232555;

    public static int tt_custom_dialog_bg = 2131232556;

    public static int tt_detail_video_btn_bg = 2131232557;

    public static int tt_dislike_bottom_seletor = 2131232558;

    public static int tt_dislike_cancle_bg_selector = 2131232559;

    public static int tt_dislike_dialog_bg = 2131232560;

    public static int tt_dislike_flowlayout_tv_bg = 2131232561;

    public static int tt_dislike_icon = 2131232562;

    public static int tt_dislike_icon2 = 2131232563;

    public static int tt_dislike_middle_seletor = 2131232564;

    public static int tt_dislike_son_tag = 2131232565;

    public static int tt_dislike_top_bg = 2131232566;

    public static int tt_dislike_top_seletor = 2131232567;

    public static int tt_download_btn_bg = 2131232568;

    public static int tt_download_corner_bg = 2131232569;

    public static int tt_download_dialog_btn_bg = 2131232570;

    public static int tt_draw_back_bg = 2131232571;

    public static int tt_enlarge_video = 2131232572;

    public static int tt_forward_video = 2131232573;

    public static int tt_install_bk = 2131232574;

    public static int tt_install_btn_bk = 2131232575;

    public static int tt_leftbackbutton_titlebar_photo_preview = 2131232576;

    public static int tt_leftbackicon_selector = 2131232577;

    public static int tt_leftbackicon_selector_for_dark = 2131232578;

    public static int tt_lefterbackicon_titlebar = 2131232579;

    public static int tt_lefterbackicon_titlebar_for_dark = 2131232580;

    public static int tt_lefterbackicon_titlebar_press = 2131232581;

    public static int tt_lefterbackicon_titlebar_press_for_dark = 2131232582;

    public static int tt_mute = 2131232583;

    public static int tt_mute_btn_bg = 2131232584;

    public static int tt_new_pause_video = 2131232585;

    public static int tt_new_pause_video_press = 2131232586;

    public static int tt_new_play_video = 2131232587;

    public static int tt_normalscreen_loading = 2131232588;

    public static int tt_open_app_detail_download_btn_bg = 2131232589;

    public static int tt_open_app_detail_list_item = 2131232590;

    public static int tt_play_movebar_textpage = 2131232591;

    public static int tt_playable_btn_bk = 2131232592;

    public static int tt_playable_l_logo = 2131232593;

    public static int tt_playable_progress_style = 2131232594;

    public static int tt_refreshing_video_textpage = 2131232595;

    public static int tt_refreshing_video_textpage_normal = 2131232596;

    public static int tt_refreshing_video_textpage_pressed = 2131232597;

    public static int tt_reward_countdown_bg = 2131232598;

    public static int tt_reward_dislike_icon = 2131232599;

    public static int tt_reward_full_new_bar_bg = 2131232600;

    public static int tt_reward_full_new_bar_btn_bg = 2131232601;

    public static int tt_reward_full_video_backup_btn_bg = 2131232602;

    public static int tt_reward_video_download_btn_bg = 2131232603;

    public static int tt_seek_progress = 2131232604;

    public static int tt_seek_thumb = 2131232605;

    public static int tt_seek_thumb_fullscreen = 2131232606;

    public static int tt_seek_thumb_fullscreen_press = 2131232607;

    public static int tt_seek_thumb_fullscreen_selector = 2131232608;

    public static int tt_seek_thumb_normal = 2131232609;

    public static int tt_seek_thumb_press = 2131232610;

    public static int tt_shadow_btn_back = 2131232611;

    public static int tt_shadow_btn_back_withoutnight = 2131232612;

    public static int tt_shadow_fullscreen_top = 2131232613;

    public static int tt_shadow_lefterback_titlebar = 2131232614;

    public static int tt_shadow_lefterback_titlebar_press = 2131232615;

    public static int tt_shadow_lefterback_titlebar_press_withoutnight = 2131232616;

    public static int tt_shadow_lefterback_titlebar_withoutnight = 2131232617;

    public static int tt_shrink_fullscreen = 2131232618;

    public static int tt_shrink_video = 2131232619;

    public static int tt_skip_text_bg = 2131232620;

    public static int tt_splash_ad_logo = 2131232621;

    public static int tt_splash_mute = 2131232622;

    public static int tt_splash_unmute = 2131232623;

    public static int tt_star_empty_bg = 2131232624;

    public static int tt_star_full_bg = 2131232625;

    public static int tt_stop_movebar_textpage = 2131232626;

    public static int tt_suggestion_logo = 2131232627;

    public static int tt_titlebar_close_drawable = 2131232628;

    public static int tt_titlebar_close_for_dark = 2131232629;

    public static int tt_titlebar_close_press = 2131232630;

    public static int tt_titlebar_close_press_for_dark = 2131232631;

    public static int tt_titlebar_close_seletor = 2131232632;

    public static int tt_titlebar_close_seletor_for_dark = 2131232633;

    public static int tt_unmute = 2131232634;

    public static int tt_video_black_desc_gradient = 2131232635;

    public static int tt_video_close_drawable = 2131232636;

    public static int tt_video_loading_progress_bar = 2131232637;

    public static int tt_video_progress_drawable = 2131232638;

    public static int tt_video_traffic_continue_play_bg = 2131232639;

    public static int tt_white_lefterbackicon_titlebar = 2131232640;

    public static int tt_white_lefterbackicon_titlebar_press = 2131232641;

  }

  public static final class id {
    public static int tt_ad_container = 2131299308;

    public static int tt_ad_content_layout = 2131299309;

    public static int tt_ad_logo = 2131299310;

    public static int tt_app_detail_back_tv = 2131299311;

    public static int tt_app_developer_tv = 2131299312;

    public static int tt_app_name_tv = 2131299313;

    public static int tt_app_privacy_back_tv = 2131299314;

    public static int tt_app_privacy_title = 2131299315;

    public static int tt_app_privacy_tv = 2131299316;

    public static int tt_app_privacy_url_tv = 2131299317;

    public static int tt_app_version_tv = 2131299318;

    public static int tt_backup_draw_bg = 2131299319;

    public static int tt_battery_time_layout = 2131299320;

    /**
     * 下载
     **/
    public static int tt_browser_download_btn = 2131299321;

    public static int tt_browser_download_btn_stub = 2131299322;

    /**
     * 网页加载
     **/
    public static int tt_browser_progress = 2131299323;

    public static int tt_browser_titlebar_dark_view_stub = 2131299324;

    public static int tt_browser_titlebar_view_stub = 2131299325;

    public static int tt_browser_webview = 2131299326;

    /**
     * 网页加载
     **/
    public static int tt_browser_webview_loading = 2131299327;

    /**
     * 关闭按钮
     **/
    public static int tt_bu_close = 2131299328;

    /**
     * 描述
     **/
    public static int tt_bu_desc = 2131299329;

    /**
     * 不喜欢
     **/
    public static int tt_bu_dislike = 2131299330;

    /**
     * 下载按钮
     **/
    public static int tt_bu_download = 2131299331;

    /**
     * 图标
     **/
    public static int tt_bu_icon = 2131299332;

    public static int tt_bu_img = 2131299333;

    public static int tt_bu_img_1 = 2131299334;

    public static int tt_bu_img_2 = 2131299335;

    public static int tt_bu_img_3 = 2131299336;

    /**
     * 广告图
     **/
    public static int tt_bu_img_container = 2131299337;

    public static int tt_bu_img_content = 2131299338;

    /**
     * 名称
     **/
    public static int tt_bu_name = 2131299339;

    /**
     * score
     **/
    public static int tt_bu_score = 2131299340;

    /**
     * 星标
     **/
    public static int tt_bu_score_bar = 2131299341;

    /**
     * 标题
     **/
    public static int tt_bu_title = 2131299342;

    public static int tt_bu_video_container = 2131299343;

    public static int tt_bu_video_container_inner = 2131299344;

    public static int tt_bu_video_icon = 2131299345;

    public static int tt_bu_video_name1 = 2131299346;

    public static int tt_bu_video_name2 = 2131299347;

    public static int tt_bu_video_score = 2131299348;

    public static int tt_bu_video_score_bar = 2131299349;

    public static int tt_column_line = 2131299352;

    public static int tt_comment_close = 2131299354;

    public static int tt_comment_commit = 2131299355;

    public static int tt_comment_content = 2131299356;

    public static int tt_comment_number = 2131299357;

    public static int tt_dislike_dialog_linearlayout = 2131299359;

    public static int tt_dislike_header_back = 2131299360;

    public static int tt_dislike_header_tv = 2131299361;

    public static int tt_dislike_line1 = 2131299362;

    public static int tt_dislike_title_content = 2131299363;

    public static int tt_download_app_btn = 2131299364;

    public static int tt_download_app_detail = 2131299365;

    public static int tt_download_app_developer = 2131299366;

    public static int tt_download_app_privacy = 2131299367;

    public static int tt_download_app_version = 2131299368;

    public static int tt_download_btn = 2131299369;

    public static int tt_download_cancel = 2131299370;

    public static int tt_download_icon = 2131299371;

    public static int tt_download_layout = 2131299372;

    public static int tt_download_title = 2131299373;

    public static int tt_edit_suggestion = 2131299374;

    public static int tt_filer_words_lv = 2131299375;

    public static int tt_filer_words_lv_second = 2131299376;

    public static int tt_image = 2131299377;

    public static int tt_insert_ad_img = 2131299378;

    public static int tt_insert_ad_logo = 2131299379;

    public static int tt_insert_ad_text = 2131299380;

    /**
     * insert_dislike_icon
     */
    public static int tt_insert_dislike_icon_img = 2131299381;

    public static int tt_insert_express_ad_fl = 2131299382;

    public static int tt_install_btn_no = 2131299383;

    public static int tt_install_btn_yes = 2131299384;

    public static int tt_install_content = 2131299385;

    public static int tt_install_title = 2131299386;

    public static int tt_item_desc_tv = 2131299387;

    public static int tt_item_select_img = 2131299388;

    public static int tt_item_title_tv = 2131299389;

    public static int tt_item_tv = 2131299390;

    public static int tt_item_tv_son = 2131299391;

    public static int tt_message = 2131299392;

    public static int tt_native_video_container = 2131299393;

    public static int tt_native_video_frame = 2131299394;

    public static int tt_native_video_img_cover = 2131299395;

    public static int tt_native_video_img_cover_viewStub = 2131299396;

    public static int tt_native_video_img_id = 2131299397;

    public static int tt_native_video_layout = 2131299398;

    public static int tt_native_video_play = 2131299399;

    public static int tt_native_video_titlebar = 2131299400;

    public static int tt_negtive = 2131299401;

    public static int tt_open_app_detail_layout = 2131299402;

    public static int tt_playable_ad_close = 2131299403;

    public static int tt_playable_ad_close_layout = 2131299404;

    public static int tt_playable_loading = 2131299405;

    public static int tt_playable_view = 2131299409;

    public static int tt_positive = 2131299410;

    public static int tt_privacy_layout = 2131299411;

    public static int tt_privacy_list = 2131299412;

    public static int tt_privacy_webview = 2131299413;

    public static int tt_rl_download = 2131299427;

    public static int tt_root_view = 2131299428;

    public static int tt_scroll_view = 2131299429;

    public static int tt_splash_ad_gif = 2131299430;

    public static int tt_splash_express_container = 2131299431;

    public static int tt_splash_skip_btn = 2131299432;

    public static int tt_splash_video_ad_mute = 2131299433;

    public static int tt_splash_video_container = 2131299434;

    public static int tt_title = 2131299435;

    public static int tt_titlebar_app_detail = 2131299436;

    public static int tt_titlebar_app_name = 2131299437;

    public static int tt_titlebar_app_privacy = 2131299438;

    public static int tt_titlebar_back = 2131299439;

    public static int tt_titlebar_close = 2131299440;

    public static int tt_titlebar_detail_layout = 2131299441;

    public static int tt_titlebar_developer = 2131299442;

    public static int tt_titlebar_dislike = 2131299443;

    public static int tt_titlebar_title = 2131299444;

    /**
     * 底部模块
     */
    public static int tt_video_ad_bottom_layout = 2131299450;

    public static int tt_video_ad_button = 2131299451;

    public static int tt_video_ad_button_draw = 2131299452;

    public static int tt_video_ad_cover = 2131299455;

    /**
     * 视频中间按钮
     */
    public static int tt_video_ad_cover_center_layout = 2131299456;

    public static int tt_video_ad_cover_center_layout_draw = 2131299457;

    public static int tt_video_ad_covers = 2131299458;

    public static int tt_video_ad_finish_cover_image = 2131299459;

    public static int tt_video_ad_full_screen = 2131299460;

    public static int tt_video_ad_logo_image = 2131299461;

    public static int tt_video_ad_name = 2131299462;

    public static int tt_video_ad_replay = 2131299463;

    public static int tt_video_app_detail = 2131299464;

    public static int tt_video_app_detail_layout = 2131299465;

    public static int tt_video_app_name = 2131299466;

    public static int tt_video_app_privacy = 2131299467;

    public static int tt_video_back = 2131299468;

    public static int tt_video_btn_ad_image_tv = 2131299469;

    public static int tt_video_close = 2131299470;

    public static int tt_video_current_time = 2131299471;

    public static int tt_video_developer = 2131299472;

    public static int tt_video_draw_layout_viewStub = 2131299473;

    public static int tt_video_fullscreen_back = 2131299474;

    public static int tt_video_loading_cover_image = 2131299475;

    public static int tt_video_loading_progress = 2131299476;

    public static int tt_video_loading_retry = 2131299477;

    public static int tt_video_loading_retry_layout = 2131299478;

    public static int tt_video_play = 2131299479;

    public static int tt_video_progress = 2131299480;

    public static int tt_video_retry = 2131299481;

    public static int tt_video_retry_des = 2131299482;

    /**
     * 进度条
     */
    public static int tt_video_seekbar = 2131299485;

    public static int tt_video_time_left_time = 2131299486;

    public static int tt_video_time_play = 2131299487;

    public static int tt_video_title = 2131299488;

    public static int tt_video_top_layout = 2131299489;

    public static int tt_video_top_title = 2131299490;

    public static int tt_video_traffic_continue_play_btn = 2131299491;

    public static int tt_video_traffic_continue_play_tv = 2131299492;

    public static int tt_video_traffic_tip_layout = 2131299493;

    public static int tt_video_traffic_tip_layout_viewStub = 2131299494;

    public static int tt_video_traffic_tip_tv = 2131299495;

    public static int web_frame = 2131299881;

  }

  public static final class integer {
    public static int tt_video_progress_max = 2131361820;

  }

  public static final class layout {
    public static int tt_activity_ttlandingpage = 2131493715;

    public static int tt_activity_ttlandingpage_playable = 2131493716;

    public static int tt_activity_video_scroll_landingpage = 2131493717;

    public static int tt_activity_videolandingpage = 2131493718;

    public static int tt_app_detail_dialog = 2131493719;

    public static int tt_app_detail_full_dialog = 2131493720;

    public static int tt_app_detail_full_dialog_list_head = 2131493721;

    public static int tt_app_detail_listview_item = 2131493722;

    public static int tt_app_privacy_dialog = 2131493723;

    public static int tt_backup_ad = 2131493724;

    public static int tt_backup_ad1 = 2131493725;

    public static int tt_backup_ad2 = 2131493726;

    public static int tt_backup_banner_layout1 = 2131493727;

    public static int tt_backup_banner_layout2 = 2131493728;

    public static int tt_backup_banner_layout3 = 2131493729;

    public static int tt_backup_draw = 2131493730;

    public static int tt_backup_feed_horizontal = 2131493731;

    public static int tt_backup_feed_img_group = 2131493732;

    public static int tt_backup_feed_img_small = 2131493733;

    public static int tt_backup_feed_vertical = 2131493734;

    public static int tt_backup_feed_video = 2131493735;

    public static int tt_backup_full_reward = 2131493736;

    public static int tt_backup_insert_layout1 = 2131493737;

    public static int tt_backup_insert_layout2 = 2131493738;

    public static int tt_backup_insert_layout3 = 2131493739;

    public static int tt_browser_download_layout = 2131493740;

    public static int tt_browser_titlebar = 2131493741;

    public static int tt_browser_titlebar_for_dark = 2131493742;

    public static int tt_common_download_dialog = 2131493743;

    public static int tt_custom_dailog_layout = 2131493744;

    public static int tt_dialog_listview_item = 2131493745;

    public static int tt_dislike_comment_layout = 2131493746;

    public static int tt_dislike_dialog_layout = 2131493747;

    public static int tt_dislike_dialog_layout1 = 2131493748;

    public static int tt_dislike_dialog_layout2 = 2131493749;

    public static int tt_dislike_flowlayout_tv = 2131493750;

    public static int tt_insert_ad_layout = 2131493751;

    public static int tt_install_dialog_layout = 2131493752;

    /**
     * 自渲染视频布局文件
     */
    public static int tt_native_video_ad_view = 2131493753;

    /**
     * 自渲染视频图片布局文件
     */
    public static int tt_native_video_img_cover_layout = 2131493754;

    /**
     * playable Layout
     */
    public static int tt_playable_view_layout = 2131493756;

    public static int tt_splash_view = 2131493757;

    /**
     * 视频广告布局文件
     */
    public static int tt_video_ad_cover_layout = 2131493761;

    public static int tt_video_detail_layout = 2131493762;

    public static int tt_video_draw_btn_layout = 2131493763;

    public static int tt_video_play_layout_for_live = 2131493764;

    /**
     * 显示视频在流量环境下的提示
     */
    public static int tt_video_traffic_tip = 2131493765;

    public static int tt_video_traffic_tips_layout = 2131493766;

  }

  public static final class string {
    public static int tt_00_00 = 2131756953;

    public static int tt_ad = 2131756954;

    public static int tt_ad_logo_txt = 2131756955;

    public static int tt_app_name = 2131756956;

    public static int tt_app_privacy_dialog_title = 2131756957;

    public static int tt_auto_play_cancel_text = 2131756958;

    public static int tt_cancel = 2131756959;

    public static int tt_comment_num = 2131756960;

    public static int tt_comment_num_backup = 2131756961;

    public static int tt_comment_score = 2131756962;

    public static int tt_common_download_app_detail = 2131756963;

    public static int tt_common_download_app_privacy = 2131756964;

    public static int tt_common_download_cancel = 2131756965;

    public static int tt_confirm_download = 2131756966;

    public static int tt_confirm_download_have_app_name = 2131756967;

    public static int tt_dislike_header_tv_back = 2131756968;

    public static int tt_dislike_header_tv_title = 2131756969;

    /**
     * 全屏视频
     */
    public static int tt_full_screen_skip_tx = 2131756970;

    public static int tt_label_cancel = 2131756971;

    public static int tt_label_ok = 2131756972;

    public static int tt_no_network = 2131756973;

    public static int tt_open_app_detail_developer = 2131756974;

    public static int tt_open_app_detail_privacy = 2131756975;

    public static int tt_open_app_detail_privacy_list = 2131756976;

    public static int tt_open_app_name = 2131756977;

    public static int tt_open_app_version = 2131756978;

    public static int tt_open_landing_page_app_name = 2131756979;

    public static int tt_permission_denied = 2131756980;

    public static int tt_playable_btn_play = 2131756981;

    public static int tt_request_permission_descript_external_storage = 2131756982;

    public static int tt_request_permission_descript_location = 2131756983;

    public static int tt_request_permission_descript_read_phone_state = 2131756984;

    public static int tt_reward_feedback = 2131756985;

    /**
     * 激励视频
     */
    public static int tt_reward_screen_skip_tx = 2131756986;

    /**
     * Splash （开屏广告
     */
    public static int tt_splash_skip_tv_text = 2131756987;

    public static int tt_tip = 2131756988;

    public static int tt_unlike = 2131756989;

    public static int tt_video_bytesize = 2131756990;

    public static int tt_video_bytesize_M = 2131756991;

    public static int tt_video_bytesize_MB = 2131756992;

    /**
     * 视频播放显示的Text
     */
    public static int tt_video_continue_play = 2131756993;

    public static int tt_video_dial_phone = 2131756994;

    public static int tt_video_dial_replay = 2131756995;

    public static int tt_video_download_apk = 2131756996;

    public static int tt_video_mobile_go_detail = 2131756997;

    public static int tt_video_retry_des_txt = 2131756998;

    public static int tt_video_without_wifi_tips = 2131756999;

    public static int tt_web_title_default = 2131757000;

    public static int tt_will_play = 2131757001;

  }

  public static final class style {
    public static int DialogFullscreen = 2131820793;

    public static int EditTextStyle = 2131820797;

    public static int Theme_Dialog_TTDownload = 2131821042;

    public static int Theme_Dialog_TTDownloadOld = 2131821043;

    public static int tt_Widget_ProgressBar_Horizontal = 2131821387;

    public static int tt_back_view = 2131821388;

    public static int tt_custom_dialog = 2131821389;

    public static int tt_dislikeDialog = 2131821390;

    public static int tt_dislikeDialogAnimation = 2131821391;

    public static int tt_dislikeDialog_new = 2131821392;

    public static int tt_ss_popup_toast_anim = 2131821393;

    public static int tt_wg_insert_dialog = 2131821394;

    public static int tt_widget_gifView = 2131821395;

  }
}
