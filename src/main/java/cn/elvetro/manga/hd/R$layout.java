/*
 * Maps each layout resource name to an int id that platform calls such as Activity.setContentView
 * or LayoutInflater.inflate take to build a view tree. The class has no logic and keeps no state;
 * other code only reads its static constants. The 310 values rise by one per line, from 2130903040
 * to 2130903349, in the same character-code order as the names. So no two layout ids are equal,
 * and code can switch on them. Being compile-time constants, they are copied into each class that
 * references them when that class is compiled.
 */
package cn.elvetro.manga.hd;

public final class R$layout {
    /**
     * Names with the act_ prefix run from here to act_web_view. act_app takes the base value
     * 2130903040 and each later name adds one, so act_web_view at 2130903091 is the 52nd id.
     */
    public static final int act_app = 2130903040;
    public static final int act_app_list = 2130903041;
    public static final int act_app_recom_panel = 2130903042;
    public static final int act_buka_info2 = 2130903043;
    public static final int act_buka_reader = 2130903044;
    public static final int act_category_list = 2130903045;
    public static final int act_change_password = 2130903046;
    public static final int act_comic_show = 2130903047;
    public static final int act_comic_show_list = 2130903048;
    public static final int act_comment_replies_to_user = 2130903049;
    public static final int act_comments = 2130903050;
    public static final int act_common_problem_guide = 2130903051;
    public static final int act_common_problem_list = 2130903052;
    public static final int act_conversation_detail = 2130903053;
    public static final int act_conversation_list = 2130903054;
    public static final int act_edit_signature = 2130903055;
    public static final int act_edit_user_info = 2130903056;
    public static final int act_fav_backup = 2130903057;
    public static final int act_feedback_center = 2130903058;
    public static final int act_game_gift = 2130903059;
    public static final int act_hot_app_list = 2130903060;
    public static final int act_local_manga = 2130903061;
    public static final int act_local_manga_dir = 2130903062;
    public static final int act_login = 2130903063;
    public static final int act_manga_comment = 2130903064;
    public static final int act_manga_deliver_detail = 2130903065;
    public static final int act_manga_web_view = 2130903066;
    public static final int act_more2 = 2130903067;
    public static final int act_net_connect_test = 2130903068;
    public static final int act_other_user_info = 2130903069;
    public static final int act_postcomment = 2130903070;
    public static final int act_rate = 2130903071;
    public static final int act_read_setting = 2130903072;
    public static final int act_recom = 2130903073;
    public static final int act_related_recom = 2130903074;
    public static final int act_select_dir = 2130903075;
    public static final int act_select_dir2 = 2130903076;
    public static final int act_select_directory = 2130903077;
    public static final int act_setting_read = 2130903078;
    public static final int act_shake2 = 2130903079;
    public static final int act_snapshot_share = 2130903080;
    public static final int act_standby_site_chapters = 2130903081;
    public static final int act_subcomment = 2130903082;
    public static final int act_test = 2130903083;
    public static final int act_used_ticket = 2130903084;
    public static final int act_user_comments = 2130903085;
    public static final int act_user_register = 2130903086;
    public static final int act_user_ticket = 2130903087;
    public static final int act_userinfo = 2130903088;
    public static final int act_web_manga_detail = 2130903089;
    public static final int act_web_select = 2130903090;
    public static final int act_web_view = 2130903091;
    /**
     * The names from actbookmark to acttoptab have no underscore after act. They sort after
     * act_web_view because the underscore's character code is lower than any lowercase letter, and
     * their ids continue the same run, from 2130903092 to 2130903103.
     */
    public static final int actbookmark = 2130903092;
    public static final int actdetail2 = 2130903093;
    public static final int actdownload = 2130903094;
    public static final int actfeedback = 2130903095;
    public static final int actlocalchapter = 2130903096;
    public static final int actlocalnamga = 2130903097;
    public static final int actlocalreader = 2130903098;
    public static final int actmain = 2130903099;
    public static final int actsearch = 2130903100;
    public static final int actsearch2 = 2130903101;
    public static final int acttest = 2130903102;
    public static final int acttoptab = 2130903103;
    public static final int alipay = 2130903104;
    public static final int alipay_title = 2130903105;
    /**
     * Each name has to be a legal Java identifier, which is why the names use only lowercase
     * letters, digits and underscores; a name with a dash or a leading digit could not appear as a
     * field here.
     */
    public static final int breadcrumbs_in_fragment = 2130903106;
    public static final int btntopbar = 2130903107;
    public static final int checkdialog = 2130903108;
    /**
     * The 15 names with the com_facebook_ prefix keep a library-style prefix, yet they are
     * numbered in the same single run as the app's own layouts, 2130903109 through 2130903123. An
     * id alone therefore does not show which group it came from.
     */
    public static final int com_facebook_friendpickerfragment = 2130903109;
    public static final int com_facebook_login_activity_layout = 2130903110;
    public static final int com_facebook_picker_activity_circle_row = 2130903111;
    public static final int com_facebook_picker_checkbox = 2130903112;
    public static final int com_facebook_picker_image = 2130903113;
    public static final int com_facebook_picker_list_row = 2130903114;
    public static final int com_facebook_picker_list_section_header = 2130903115;
    public static final int com_facebook_picker_search_box = 2130903116;
    public static final int com_facebook_picker_title_bar = 2130903117;
    public static final int com_facebook_picker_title_bar_stub = 2130903118;
    public static final int com_facebook_placepickerfragment = 2130903119;
    public static final int com_facebook_placepickerfragment_list_row = 2130903120;
    public static final int com_facebook_search_bar_layout = 2130903121;
    public static final int com_facebook_tooltip_bubble = 2130903122;
    public static final int com_facebook_usersettingsfragment = 2130903123;
    /**
     * detailgridheader and detailgridheader_web take neighbouring ids, 2130903124 and 2130903125,
     * because the shorter name sorts first. Picking one over the other is only a choice of
     * constant; both are inflated the same way.
     */
    public static final int detailgridheader = 2130903124;
    public static final int detailgridheader_web = 2130903125;
    /**
     * The nine dialog_ names hold 2130903126 to 2130903134. dialog_pay and dialog_pay_success are
     * adjacent because a name sorts directly before any longer name that starts with it.
     */
    public static final int dialog_alert = 2130903126;
    public static final int dialog_pay = 2130903127;
    public static final int dialog_pay_success = 2130903128;
    public static final int dialog_radio_list = 2130903129;
    public static final int dialog_recharge = 2130903130;
    public static final int dialog_subcomment_info = 2130903131;
    public static final int dialog_ticket = 2130903132;
    public static final int dialog_ticket_info = 2130903133;
    public static final int dialog_ticket_share = 2130903134;
    /**
     * dirlistitem and downloadnotification sit between the dialog_ and fragment_ groups purely by
     * character order, at 2130903135 and 2130903136.
     */
    public static final int dirlistitem = 2130903135;
    public static final int downloadnotification = 2130903136;
    public static final int fragment_category = 2130903137;
    public static final int griditemfavorite = 2130903138;
    public static final int griditemhistory = 2130903139;
    public static final int griditemsearch = 2130903140;
    /**
     * The 64 hd_ names span 2130903141 to 2130903204. Many have an unprefixed counterpart, such as
     * hd_act_login at 2130903145 beside act_login at 2130903063. Each is a separate id, so code
     * that picks between the two must select the constant itself; nothing here links them.
     */
    public static final int hd_act_about_buka = 2130903141;
    public static final int hd_act_download_manager = 2130903142;
    public static final int hd_act_feedback = 2130903143;
    public static final int hd_act_feedback_conversation = 2130903144;
    public static final int hd_act_login = 2130903145;
    public static final int hd_act_main = 2130903146;
    public static final int hd_act_manga_detail = 2130903147;
    public static final int hd_act_net_connect_test = 2130903148;
    public static final int hd_act_net_manga_grid = 2130903149;
    public static final int hd_act_recom = 2130903150;
    public static final int hd_act_register = 2130903151;
    public static final int hd_act_select_directory = 2130903152;
    public static final int hd_act_select_read = 2130903153;
    public static final int hd_act_user_center = 2130903154;
    public static final int hd_act_user_favorite_grid = 2130903155;
    public static final int hd_act_web_view = 2130903156;
    /**
     * The hd_dialog_ and hd_fragment_ names, from 2130903157 to 2130903167, come between hd_act_
     * and hd_item_ because d and f sort before i.
     */
    public static final int hd_dialog_subcomment_info = 2130903157;
    public static final int hd_fragment_edit_user_info = 2130903158;
    public static final int hd_fragment_net_manga_grid = 2130903159;
    public static final int hd_fragment_other_user_center = 2130903160;
    public static final int hd_fragment_other_user_comment = 2130903161;
    public static final int hd_fragment_post_comment = 2130903162;
    public static final int hd_fragment_sub_comment_list = 2130903163;
    public static final int hd_fragment_user_center = 2130903164;
    public static final int hd_fragment_user_comment_center = 2130903165;
    public static final int hd_fragment_user_privacy = 2130903166;
    public static final int hd_fragment_web_view = 2130903167;
    /**
     * The 20 hd_item_ names hold 2130903168 to 2130903187; hd_item_manga_chapter directly precedes
     * hd_item_manga_chapter_row, one apart.
     */
    public static final int hd_item_category = 2130903168;
    public static final int hd_item_detail_grid = 2130903169;
    public static final int hd_item_detail_grid_group = 2130903170;
    public static final int hd_item_download_manager = 2130903171;
    public static final int hd_item_feedback_conversation = 2130903172;
    public static final int hd_item_feedback_conversation_reply = 2130903173;
    public static final int hd_item_local_file = 2130903174;
    public static final int hd_item_local_manga_dir = 2130903175;
    public static final int hd_item_main_comment = 2130903176;
    public static final int hd_item_manga_chapter = 2130903177;
    public static final int hd_item_manga_chapter_row = 2130903178;
    public static final int hd_item_manga_contribution = 2130903179;
    public static final int hd_item_net_manga = 2130903180;
    public static final int hd_item_reader_menu_btn = 2130903181;
    public static final int hd_item_reader_menu_top_btn = 2130903182;
    public static final int hd_item_recom_gallery = 2130903183;
    public static final int hd_item_sub_comment = 2130903184;
    public static final int hd_item_user_comment = 2130903185;
    public static final int hd_item_user_comment_reply = 2130903186;
    public static final int hd_item_user_manga = 2130903187;
    /**
     * The 17 hd_view_ names close the hd_ run at 2130903204. hd_view_mask_bottom,
     * hd_view_mask_left and hd_view_mask_right are consecutive, 2130903196 to 2130903198.
     */
    public static final int hd_view_category_topbar = 2130903188;
    public static final int hd_view_common_topbar = 2130903189;
    public static final int hd_view_feedback_category = 2130903190;
    public static final int hd_view_input_directory_dialog = 2130903191;
    public static final int hd_view_loading_box = 2130903192;
    public static final int hd_view_main_recom = 2130903193;
    public static final int hd_view_manga_detail_chapter = 2130903194;
    public static final int hd_view_manga_detail_info = 2130903195;
    public static final int hd_view_mask_bottom = 2130903196;
    public static final int hd_view_mask_left = 2130903197;
    public static final int hd_view_mask_right = 2130903198;
    public static final int hd_view_net_list = 2130903199;
    public static final int hd_view_reader_menu = 2130903200;
    public static final int hd_view_recom_group = 2130903201;
    public static final int hd_view_search_result_topbar = 2130903202;
    public static final int hd_view_set_user_name = 2130903203;
    public static final int hd_view_user_manga = 2130903204;
    /**
     * header_deliver_comment_list follows the hd_ block because he sorts after hd, and home_tab
     * follows it because ho sorts after he.
     */
    public static final int header_deliver_comment_list = 2130903205;
    public static final int home_tab = 2130903206;
    public static final int include_common_top_bar = 2130903207;
    /**
     * The 44 item_ names span 2130903208 to 2130903251. itemzoomgallery is placed after them at
     * 2130903252 because the underscore sorts before z.
     */
    public static final int item_app_comment = 2130903208;
    public static final int item_category = 2130903209;
    public static final int item_category_group = 2130903210;
    public static final int item_category_header = 2130903211;
    public static final int item_comic_show_comment = 2130903212;
    public static final int item_comment = 2130903213;
    public static final int item_comment_reply = 2130903214;
    public static final int item_detail_grid = 2130903215;
    public static final int item_detail_grid_group = 2130903216;
    /**
     * Layout names are not limited to activity screens; any layout file, including one for a
     * single list row, gets its own id in this run.
     */
    public static final int item_drop_down_list = 2130903217;
    public static final int item_fav_backup = 2130903218;
    public static final int item_grid_category = 2130903219;
    public static final int item_grid_dialog = 2130903220;
    public static final int item_grid_search_recom = 2130903221;
    public static final int item_list_comic_show = 2130903222;
    public static final int item_list_conversation = 2130903223;
    public static final int item_list_download_app = 2130903224;
    public static final int item_list_game = 2130903225;
    public static final int item_list_manga_deliver = 2130903226;
    public static final int item_list_relatedrecom_app = 2130903227;
    public static final int item_list_relatedrecom_manga = 2130903228;
    public static final int item_list_reply = 2130903229;
    public static final int item_list_shake_managa = 2130903230;
    public static final int item_local_file = 2130903231;
    public static final int item_local_manga_dir = 2130903232;
    public static final int item_main_recom_gallery = 2130903233;
    public static final int item_net_connect_test = 2130903234;
    public static final int item_radio_list = 2130903235;
    public static final int item_reader_menu_btn = 2130903236;
    public static final int item_reader_menu_top_btn = 2130903237;
    public static final int item_recharge_money = 2130903238;
    /**
     * item_recom_after_reading, item_recom_after_reading2 and item_recom_after_reading3 are three
     * separate ids, 2130903239 to 2130903241. The digit suffix only makes the names differ and
     * creates no link between them.
     */
    public static final int item_recom_after_reading = 2130903239;
    public static final int item_recom_after_reading2 = 2130903240;
    public static final int item_recom_after_reading3 = 2130903241;
    public static final int item_recom_header_bar = 2130903242;
    public static final int item_recom_header_btn = 2130903243;
    public static final int item_recom_main_header = 2130903244;
    public static final int item_recom_main_header2 = 2130903245;
    public static final int item_search_ac = 2130903246;
    public static final int item_standbysite_chapter = 2130903247;
    public static final int item_subcomment = 2130903248;
    public static final int item_ticket_qrcode = 2130903249;
    public static final int item_used_ticket = 2130903250;
    public static final int item_user_comment = 2130903251;
    public static final int itemzoomgallery = 2130903252;
    /**
     * The list-prefixed names without an underscore run from listclassify to listmanga, 2130903253
     * to 2130903269; listitem names sort after listhistory because i follows h.
     */
    public static final int listclassify = 2130903253;
    public static final int listdownload = 2130903254;
    public static final int listfavorite = 2130903255;
    public static final int listfooter = 2130903256;
    public static final int listhistory = 2130903257;
    public static final int listitematoz = 2130903258;
    public static final int listitembookmark = 2130903259;
    public static final int listitembtnmore = 2130903260;
    public static final int listitemdownload = 2130903261;
    public static final int listitemdownloadgroup = 2130903262;
    public static final int listitemfavorite = 2130903263;
    public static final int listitemlocalmanga = 2130903264;
    public static final int listitemmore = 2130903265;
    public static final int listitemsearch = 2130903266;
    public static final int listitemsearchtip = 2130903267;
    public static final int listitemtype = 2130903268;
    public static final int listmanga = 2130903269;
    public static final int pic_load_info = 2130903270;
    /**
     * The bare name preference, at 2130903271, comes before the 11 preference_ names that follow
     * it, which end at preference_widget_radio_button_light, 2130903282.
     */
    public static final int preference = 2130903271;
    public static final int preference_category = 2130903272;
    public static final int preference_child = 2130903273;
    public static final int preference_default = 2130903274;
    public static final int preference_header_item = 2130903275;
    public static final int preference_information = 2130903276;
    public static final int preference_list_content = 2130903277;
    public static final int preference_list_content_single = 2130903278;
    public static final int preference_list_fragment = 2130903279;
    public static final int preference_widget_checkbox = 2130903280;
    public static final int preference_widget_enter = 2130903281;
    public static final int preference_widget_radio_button_light = 2130903282;
    /**
     * The horizontal and vertical pull-to-refresh headers differ by one, 2130903283 and
     * 2130903284, because h sorts before v.
     */
    public static final int pull_to_refresh_header_horizontal = 2130903283;
    public static final int pull_to_refresh_header_vertical = 2130903284;
    public static final int readinfo = 2130903285;
    public static final int slideback_layout = 2130903286;
    /**
     * startup, startup_hd and startup_normal are consecutive ids, 2130903287 to 2130903289.
     * Choosing the hd or normal variant means passing a different constant to the inflater.
     */
    public static final int startup = 2130903287;
    public static final int startup_hd = 2130903288;
    public static final int startup_normal = 2130903289;
    public static final int tab_message = 2130903290;
    /**
     * The six names with the umeng_ prefix, 2130903291 to 2130903296, are numbered in the same run
     * as every other layout, with no gap before or after them.
     */
    public static final int umeng_common_download_notification = 2130903291;
    public static final int umeng_fb_activity_contact = 2130903292;
    public static final int umeng_fb_activity_conversation = 2130903293;
    public static final int umeng_fb_list_header = 2130903294;
    public static final int umeng_fb_list_item = 2130903295;
    public static final int umeng_fb_new_reply_alert_dialog = 2130903296;
    /**
     * The 45 view_ names span 2130903297 to 2130903341, from view_app_detail_header to
     * view_standby_site.
     */
    public static final int view_app_detail_header = 2130903297;
    public static final int view_buka_detail_viewpager = 2130903298;
    public static final int view_buka_reader = 2130903299;
    public static final int view_buka_reader_loading = 2130903300;
    public static final int view_buka_viewpager = 2130903301;
    public static final int view_buka_viewpager_contents = 2130903302;
    public static final int view_bukaclip_in_switcher = 2130903303;
    public static final int view_bukaflip_in_switcher = 2130903304;
    public static final int view_bukaimg_in_switcher = 2130903305;
    public static final int view_comic_show_detail_header = 2130903306;
    public static final int view_detail_info = 2130903307;
    public static final int view_edittext_with_cancel = 2130903308;
    public static final int view_img_options = 2130903309;
    public static final int view_information_flip = 2130903310;
    public static final int view_loading_dialog = 2130903311;
    public static final int view_local_file_list = 2130903312;
    /**
     * view_local_manga_record_header and view_local_reader_settings_diag are adjacent at
     * 2130903313 and 2130903314, since m sorts before r.
     */
    public static final int view_local_manga_record_header = 2130903313;
    public static final int view_local_reader_settings_diag = 2130903314;
    public static final int view_net_base_grid = 2130903315;
    public static final int view_net_connect_test = 2130903316;
    public static final int view_net_list = 2130903317;
    public static final int view_net_manga_grid = 2130903318;
    public static final int view_net_manga_list = 2130903319;
    public static final int view_preference_widget_radio_button = 2130903320;
    public static final int view_prog = 2130903321;
    public static final int view_progressbar = 2130903322;
    public static final int view_qrcode = 2130903323;
    public static final int view_reader_menu = 2130903324;
    public static final int view_recom_after_reading = 2130903325;
    public static final int view_recom_after_reading2 = 2130903326;
    public static final int view_recom_after_reading3 = 2130903327;
    public static final int view_recommend = 2130903328;
    public static final int view_region_tips = 2130903329;
    public static final int view_relatedcomm_list = 2130903330;
    public static final int view_search_recom = 2130903331;
    public static final int view_searchautocomplete = 2130903332;
    public static final int view_searchbox = 2130903333;
    /**
     * view_setting_adv at 2130903334 precedes view_setting_advance at 2130903335 because it is a
     * prefix of it.
     */
    public static final int view_setting_adv = 2130903334;
    public static final int view_setting_advance = 2130903335;
    public static final int view_setting_horz = 2130903336;
    public static final int view_setting_read = 2130903337;
    public static final int view_setting_vert = 2130903338;
    public static final int view_setusername = 2130903339;
    public static final int view_single_button_base_dialog = 2130903340;
    public static final int view_standby_site = 2130903341;
    /**
     * The eight view-prefixed names without an underscore close the class. viewregiontips, at
     * 2130903349, holds the largest layout id, and it is distinct from view_region_tips at
     * 2130903329.
     */
    public static final int viewbrightness = 2130903342;
    public static final int viewclassify = 2130903343;
    public static final int viewdownloadstate = 2130903344;
    public static final int viewfirstloading = 2130903345;
    public static final int viewlocalchapterheader = 2130903346;
    public static final int viewpager_tab = 2130903347;
    public static final int viewreadinfo = 2130903348;
    public static final int viewregiontips = 2130903349;

    /**
     * The constructor does nothing, and every member is a static constant, so no instance is
     * needed to read an id.
     */
    public R$layout() {
    }
}
