/*
 * Maps drawable resource names to fixed int ids, so code can name a drawable by constant instead
 * of by raw number. Every field is a public static final int with a literal initializer, so javac
 * treats it as a compile-time constant and copies the value into each class that reads it. The
 * class has no methods, state or call order. The 459 ids are all distinct and together fill
 * 0x7f020000 through 0x7f0201ca with no gaps: 453 rise by one in declaration order, and six others
 * hold the top values 0x7f0201c5 to 0x7f0201ca.
 */
package cn.elvetro.manga.hd;

/**
 * Declared final and holding only static constants, so callers never need an instance or subclass.
 * Because each value is a constant expression, callers may use these fields as switch case labels.
 * The same inlining means a caller compiled against one set of values keeps those numbers until it
 * is compiled again, even if a value here changes.
 */
public final class R$drawable {
    /**
     * Android packs a resource id as 0xPPTTEEEE: a package byte, a type byte, then a 16-bit entry
     * index. Every field here has package byte 0x7f and type byte 0x02, so only the low four hex
     * digits differ. This field holds entry 0x0000, where the in-order run starts.
     */
    public static final int add = 0x7f020000;
    public static final int app_pvs_bg = 0x7f020001;
    public static final int bar_btn_divide = 0x7f020002;
    public static final int battery = 0x7f020003;
    public static final int battery_bg = 0x7f020004;
    /**
     * From here to bg_triangle_right_bottom the fields take entries 0x05 to 0x12. Each field in
     * the main run is one higher than the run field before it, so a run field's entry equals its
     * zero-based position in the run.
     */
    public static final int bg = 0x7f020005;
    public static final int bg_bar = 0x7f020006;
    public static final int bg_bar_all = 0x7f020007;
    public static final int bg_bar_top = 0x7f020008;
    public static final int bg_bottom_round_corner_disabled = 0x7f020009;
    public static final int bg_bottom_round_corner_enabled = 0x7f02000a;
    public static final int bg_item_all = 0x7f02000b;
    public static final int bg_item_all_disable = 0x7f02000c;
    public static final int bg_item_all_emphasize = 0x7f02000d;
    public static final int bg_item_bottom = 0x7f02000e;
    public static final int bg_item_center = 0x7f02000f;
    public static final int bg_item_top = 0x7f020010;
    public static final int bg_round_corner = 0x7f020011;
    public static final int bg_triangle_right_bottom = 0x7f020012;
    /**
     * Falls outside the sequence at 0x7f0201ca, the largest value in the class. The field before
     * it holds 0x12 and the field after it resumes at 0x13, so code that assumes ids grow with
     * declaration order would misplace this one.
     */
    public static final int blackMask = 0x7f0201ca;
    public static final int bus = 0x7f020013;
    public static final int cbg = 0x7f020014;
    public static final int chapter_btn = 0x7f020015;
    public static final int chapter_btn_pre = 0x7f020016;
    public static final int chapter_btn_s = 0x7f020017;
    public static final int chapter_pro = 0x7f020018;
    public static final int checkbox = 0x7f020019;
    public static final int checkbox2 = 0x7f02001a;
    public static final int checkboxbg = 0x7f02001b;
    public static final int checkboxbg_c = 0x7f02001c;
    public static final int checkdl_m = 0x7f02001d;
    public static final int clip_info = 0x7f02001e;
    /**
     * The com_facebook_ prefixed fields span 48 declarations. Forty-seven of them hold the
     * consecutive entries 0x1f to 0x4d; the picker separator colour field is the exception and
     * sits among the six out-of-run values.
     */
    public static final int com_facebook_button_blue = 0x7f02001f;
    public static final int com_facebook_button_blue_focused = 0x7f020020;
    public static final int com_facebook_button_blue_normal = 0x7f020021;
    public static final int com_facebook_button_blue_pressed = 0x7f020022;
    public static final int com_facebook_button_check = 0x7f020023;
    public static final int com_facebook_button_check_off = 0x7f020024;
    public static final int com_facebook_button_check_on = 0x7f020025;
    public static final int com_facebook_button_grey_focused = 0x7f020026;
    public static final int com_facebook_button_grey_normal = 0x7f020027;
    public static final int com_facebook_button_grey_pressed = 0x7f020028;
    public static final int com_facebook_button_like = 0x7f020029;
    public static final int com_facebook_button_like_background = 0x7f02002a;
    public static final int com_facebook_button_like_background_selected = 0x7f02002b;
    public static final int com_facebook_button_like_icon = 0x7f02002c;
    public static final int com_facebook_button_like_icon_selected = 0x7f02002d;
    public static final int com_facebook_button_like_pressed = 0x7f02002e;
    public static final int com_facebook_button_like_selected = 0x7f02002f;
    public static final int com_facebook_close = 0x7f020030;
    public static final int com_facebook_inverse_icon = 0x7f020031;
    public static final int com_facebook_list_divider = 0x7f020032;
    public static final int com_facebook_list_section_header_background = 0x7f020033;
    public static final int com_facebook_loginbutton_silver = 0x7f020034;
    public static final int com_facebook_logo = 0x7f020035;
    /**
     * Out of order at entry 0x1c5, the lowest of the six values above the main run. Its neighbours
     * hold 0x35 and 0x36, so the run has no hole where it is declared.
     */
    public static final int com_facebook_picker_default_separator_color = 0x7f0201c5;
    public static final int com_facebook_picker_item_background = 0x7f020036;
    public static final int com_facebook_picker_list_focused = 0x7f020037;
    public static final int com_facebook_picker_list_longpressed = 0x7f020038;
    public static final int com_facebook_picker_list_pressed = 0x7f020039;
    public static final int com_facebook_picker_list_selector = 0x7f02003a;
    public static final int com_facebook_picker_list_selector_background_transition = 0x7f02003b;
    public static final int com_facebook_picker_list_selector_disabled = 0x7f02003c;
    public static final int com_facebook_picker_magnifier = 0x7f02003d;
    public static final int com_facebook_picker_top_button = 0x7f02003e;
    public static final int com_facebook_place_default_icon = 0x7f02003f;
    public static final int com_facebook_profile_default_icon = 0x7f020040;
    public static final int com_facebook_profile_picture_blank_portrait = 0x7f020041;
    public static final int com_facebook_profile_picture_blank_square = 0x7f020042;
    public static final int com_facebook_tooltip_black_background = 0x7f020043;
    public static final int com_facebook_tooltip_black_bottomnub = 0x7f020044;
    public static final int com_facebook_tooltip_black_topnub = 0x7f020045;
    public static final int com_facebook_tooltip_black_xout = 0x7f020046;
    public static final int com_facebook_tooltip_blue_background = 0x7f020047;
    public static final int com_facebook_tooltip_blue_bottomnub = 0x7f020048;
    public static final int com_facebook_tooltip_blue_topnub = 0x7f020049;
    public static final int com_facebook_tooltip_blue_xout = 0x7f02004a;
    public static final int com_facebook_top_background = 0x7f02004b;
    public static final int com_facebook_top_button = 0x7f02004c;
    public static final int com_facebook_usersettingsfragment_background_gradient = 0x7f02004d;
    /**
     * The run continues normally here: common_btn at 0x4e follows directly after the last in-run
     * com_facebook_ entry at 0x4d.
     */
    public static final int common_btn = 0x7f02004e;
    public static final int common_btn_text_color = 0x7f02004f;
    public static final int def_proimg = 0x7f020050;
    public static final int default_ptr_flip = 0x7f020051;
    public static final int default_ptr_rotate = 0x7f020052;
    public static final int detail_comment_icon = 0x7f020053;
    public static final int detail_deliver_icon = 0x7f020054;
    public static final int detail_intr_close = 0x7f020055;
    public static final int detail_intr_expand = 0x7f020056;
    public static final int detail_recom_icon = 0x7f020057;
    public static final int dialog_bg = 0x7f020058;
    public static final int dialog_bg_click = 0x7f020059;
    public static final int dialog_bg_flat = 0x7f02005a;
    public static final int dialog_bg_normal = 0x7f02005b;
    public static final int dialog_button_colorlist = 0x7f02005c;
    public static final int dialog_button_submit = 0x7f02005d;
    public static final int dialog_cut_line = 0x7f02005e;
    public static final int dialog_split_h = 0x7f02005f;
    public static final int dialog_split_v = 0x7f020060;
    public static final int divide = 0x7f020061;
    /**
     * The five dl_ fields hold 0x62 to 0x66, and the five hd_dl_ fields further down hold 0xa2 to
     * 0xa6, exactly 0x40 (64) apart. That distance only reflects the 64 fields declared between
     * them, so no id should be computed from a related name's id. Read the named constant instead.
     */
    public static final int dl_complete = 0x7f020062;
    public static final int dl_paused_i = 0x7f020063;
    public static final int dl_paused_s = 0x7f020064;
    public static final int dl_resume_s = 0x7f020065;
    public static final int dl_waiting = 0x7f020066;
    public static final int download_btn = 0x7f020067;
    public static final int download_m = 0x7f020068;
    public static final int downloaddelbtn = 0x7f020069;
    public static final int downloaditemgroupbg = 0x7f02006a;
    public static final int downloaditemprog = 0x7f02006b;
    /**
     * The nineteen drawable_ prefixed fields occupy 0x6c to 0x7e consecutively. A prefix groups
     * names only by position; the value itself carries no trace of it.
     */
    public static final int drawable_common_btn = 0x7f02006c;
    public static final int drawable_common_btn_i = 0x7f02006d;
    public static final int drawable_common_btn_p = 0x7f02006e;
    public static final int drawable_dl_sel = 0x7f02006f;
    public static final int drawable_dldelbtn = 0x7f020070;
    public static final int drawable_dldelbtn_s = 0x7f020071;
    public static final int drawable_emphasize_btn = 0x7f020072;
    public static final int drawable_emphasize_btn_flat = 0x7f020073;
    public static final int drawable_emphasize_btn_i = 0x7f020074;
    public static final int drawable_emphasize_btn_p = 0x7f020075;
    public static final int drawable_emphasize_btn_p_flat = 0x7f020076;
    public static final int drawable_flat_common_btn = 0x7f020077;
    public static final int drawable_flat_common_btn_i = 0x7f020078;
    public static final int drawable_flat_common_btn_p = 0x7f020079;
    public static final int drawable_flat_fill_emphasize_btn = 0x7f02007a;
    public static final int drawable_flat_fill_emphasize_btn_i = 0x7f02007b;
    public static final int drawable_flat_fill_emphasize_btn_p = 0x7f02007c;
    public static final int drawable_free_btn = 0x7f02007d;
    public static final int drawable_free_btn_p = 0x7f02007e;
    public static final int edit_text = 0x7f02007f;
    public static final int emphasize_btn = 0x7f020080;
    public static final int emphasize_btn_flat = 0x7f020081;
    public static final int emphsize_btn_text_colors = 0x7f020082;
    public static final int facebook = 0x7f020083;
    public static final int facebook_32 = 0x7f020084;
    public static final int feedback_m = 0x7f020085;
    public static final int female = 0x7f020086;
    public static final int fg_gallery_item = 0x7f020087;
    public static final int flat_chapter_btn_text_color = 0x7f020088;
    public static final int flat_common_btn = 0x7f020089;
    public static final int flat_common_btn_text_color = 0x7f02008a;
    public static final int flat_emphasize_btn = 0x7f02008b;
    public static final int flat_emphasize_btn_text_color = 0x7f02008c;
    public static final int flat_emphasize_btn_text_color_2 = 0x7f02008d;
    public static final int flat_emphasize_check_btn = 0x7f02008e;
    public static final int flat_fill_emphasize_btn = 0x7f02008f;
    public static final int flat_fill_emphasize_btn_text_color = 0x7f020090;
    public static final int flat_free_btn = 0x7f020091;
    public static final int frame_all = 0x7f020092;
    public static final int frame_top_bottom = 0x7f020093;
    public static final int free_btn = 0x7f020094;
    /**
     * The hd_ prefixed block covers 60 declarations, entries 0x95 through 0xd0 with no gaps.
     * Worked example: hd_back is 0x7f020096, and subtracting the base 0x7f020000 leaves 0x96, or
     * 150. That makes it the 151st value in the run, counting add as the first.
     */
    public static final int hd_act_dialog_bg = 0x7f020095;
    public static final int hd_back = 0x7f020096;
    /**
     * checkbox at 0x19 and hd_checkbox at 0x97 share a suffix but lie 0x7e (126) entries apart, a
     * different gap from the 64 between the dl_ pairs. This confirms that no fixed offset links
     * related names.
     */
    public static final int hd_checkbox = 0x7f020097;
    public static final int hd_checkboxbg = 0x7f020098;
    public static final int hd_checkboxbg_c = 0x7f020099;
    public static final int hd_clear = 0x7f02009a;
    public static final int hd_comment = 0x7f02009b;
    public static final int hd_comment_disable = 0x7f02009c;
    public static final int hd_compressed_file = 0x7f02009d;
    public static final int hd_compressed_file_cover = 0x7f02009e;
    public static final int hd_def_proimg = 0x7f02009f;
    public static final int hd_detail_intr_close = 0x7f0200a0;
    public static final int hd_detail_intr_expand = 0x7f0200a1;
    public static final int hd_dl_complete = 0x7f0200a2;
    public static final int hd_dl_paused_i = 0x7f0200a3;
    public static final int hd_dl_paused_s = 0x7f0200a4;
    public static final int hd_dl_resume_s = 0x7f0200a5;
    public static final int hd_dl_waiting = 0x7f0200a6;
    public static final int hd_download_btn = 0x7f0200a7;
    public static final int hd_downloaditemprog = 0x7f0200a8;
    public static final int hd_edit_head = 0x7f0200a9;
    public static final int hd_edit_line = 0x7f0200aa;
    public static final int hd_edit_line_err = 0x7f0200ab;
    public static final int hd_err = 0x7f0200ac;
    public static final int hd_facebook = 0x7f0200ad;
    public static final int hd_favorite = 0x7f0200ae;
    public static final int hd_favorite_disable = 0x7f0200af;
    public static final int hd_folder = 0x7f0200b0;
    public static final int hd_folder_cover = 0x7f0200b1;
    public static final int hd_information_flip_ltr = 0x7f0200b2;
    public static final int hd_information_flip_rtl = 0x7f0200b3;
    public static final int hd_list_shadow_top = 0x7f0200b4;
    /**
     * Four numbered names hold four consecutive entries, 0xb5 to 0xb8, so the digit suffix and the
     * id agree in order. hd_loading_n equals 0x7f0200b4 + n; for example, n = 3 gives 0x7f0200b7.
     */
    public static final int hd_loading_1 = 0x7f0200b5;
    public static final int hd_loading_2 = 0x7f0200b6;
    public static final int hd_loading_3 = 0x7f0200b7;
    public static final int hd_loading_4 = 0x7f0200b8;
    public static final int hd_logo_mask = 0x7f0200b9;
    public static final int hd_logo_mask_btn = 0x7f0200ba;
    public static final int hd_logo_mask_rect = 0x7f0200bb;
    public static final int hd_logo_mask_s = 0x7f0200bc;
    public static final int hd_manga_item_up_flag = 0x7f0200bd;
    public static final int hd_manga_up_flag = 0x7f0200be;
    public static final int hd_other_user_comment = 0x7f0200bf;
    public static final int hd_other_user_favorite = 0x7f0200c0;
    public static final int hd_pic = 0x7f0200c1;
    public static final int hd_qq = 0x7f0200c2;
    public static final int hd_rating_bar = 0x7f0200c3;
    public static final int hd_recom_unselected_foreground = 0x7f0200c4;
    public static final int hd_serach = 0x7f0200c5;
    public static final int hd_setting = 0x7f0200c6;
    public static final int hd_sinaweibo = 0x7f0200c7;
    public static final int hd_star_disable = 0x7f0200c8;
    public static final int hd_star_enable = 0x7f0200c9;
    public static final int hd_up_parent = 0x7f0200ca;
    public static final int hd_user_comment = 0x7f0200cb;
    public static final int hd_user_other = 0x7f0200cc;
    public static final int hd_user_privacy = 0x7f0200cd;
    public static final int hd_v = 0x7f0200ce;
    public static final int hd_warning = 0x7f0200cf;
    public static final int hd_window_bg = 0x7f0200d0;
    public static final int his_item_btn = 0x7f0200d1;
    public static final int his_item_btn_s = 0x7f0200d2;
    public static final int his_item_button = 0x7f0200d3;
    public static final int history = 0x7f0200d4;
    /**
     * The 45 icon prefixed fields run from 0xd5 to 0x101 without a break. Within them, the
     * eighteen icon_tab_ fields take 0xed to 0xfe.
     */
    public static final int icon = 0x7f0200d5;
    public static final int icon_back = 0x7f0200d6;
    public static final int icon_combox = 0x7f0200d7;
    public static final int icon_dir = 0x7f0200d8;
    public static final int icon_enter = 0x7f0200d9;
    public static final int icon_enter_small = 0x7f0200da;
    public static final int icon_notify = 0x7f0200db;
    public static final int icon_pageinfo_menu = 0x7f0200dc;
    public static final int icon_rm_addbookmark = 0x7f0200dd;
    public static final int icon_rm_back = 0x7f0200de;
    public static final int icon_rm_bookmark = 0x7f0200df;
    public static final int icon_rm_brightness = 0x7f0200e0;
    public static final int icon_rm_open_bookmark = 0x7f0200e1;
    public static final int icon_rm_pic = 0x7f0200e2;
    public static final int icon_rm_rotate = 0x7f0200e3;
    public static final int icon_rm_save = 0x7f0200e4;
    public static final int icon_rm_setting = 0x7f0200e5;
    public static final int icon_rm_share = 0x7f0200e6;
    public static final int icon_share_facebook = 0x7f0200e7;
    public static final int icon_share_qq = 0x7f0200e8;
    public static final int icon_share_sina_weibo = 0x7f0200e9;
    public static final int icon_share_weixin = 0x7f0200ea;
    public static final int icon_share_weixin_timeline = 0x7f0200eb;
    public static final int icon_success = 0x7f0200ec;
    public static final int icon_tab_back = 0x7f0200ed;
    public static final int icon_tab_favor = 0x7f0200ee;
    public static final int icon_tab_favor2 = 0x7f0200ef;
    public static final int icon_tab_favor_2s = 0x7f0200f0;
    public static final int icon_tab_favor_notify = 0x7f0200f1;
    public static final int icon_tab_favor_s = 0x7f0200f2;
    public static final int icon_tab_more = 0x7f0200f3;
    public static final int icon_tab_more2 = 0x7f0200f4;
    public static final int icon_tab_more_2s = 0x7f0200f5;
    public static final int icon_tab_more_s = 0x7f0200f6;
    public static final int icon_tab_recom = 0x7f0200f7;
    public static final int icon_tab_recom2 = 0x7f0200f8;
    public static final int icon_tab_recom_2s = 0x7f0200f9;
    public static final int icon_tab_recom_s = 0x7f0200fa;
    public static final int icon_tab_search = 0x7f0200fb;
    public static final int icon_tab_search2 = 0x7f0200fc;
    public static final int icon_tab_search_2s = 0x7f0200fd;
    public static final int icon_tab_search_s = 0x7f0200fe;
    public static final int icon_title = 0x7f0200ff;
    public static final int icon_transparent_menu = 0x7f020100;
    public static final int icon_transparent_return = 0x7f020101;
    public static final int indicator_arrow = 0x7f020102;
    public static final int indicator_bg_bottom = 0x7f020103;
    public static final int indicator_bg_top = 0x7f020104;
    public static final int info_m = 0x7f020105;
    public static final int item = 0x7f020106;
    public static final int item_higlight = 0x7f020107;
    public static final int item_normal = 0x7f020108;
    /**
     * l1001 to l1027 are 27 consecutive entries starting at 0x109, so the id of lN is 0x7f020109 +
     * (N - 1001). Traced: l1010 gives 0x109 + 9 = 0x112, matching its declared 0x7f020112, and
     * l1027 gives 0x109 + 26 = 0x123, the last of the group.
     */
    public static final int l1001 = 0x7f020109;
    public static final int l1002 = 0x7f02010a;
    public static final int l1003 = 0x7f02010b;
    public static final int l1004 = 0x7f02010c;
    public static final int l1005 = 0x7f02010d;
    public static final int l1006 = 0x7f02010e;
    public static final int l1007 = 0x7f02010f;
    public static final int l1008 = 0x7f020110;
    public static final int l1009 = 0x7f020111;
    public static final int l1010 = 0x7f020112;
    public static final int l1011 = 0x7f020113;
    public static final int l1012 = 0x7f020114;
    public static final int l1013 = 0x7f020115;
    public static final int l1014 = 0x7f020116;
    public static final int l1015 = 0x7f020117;
    public static final int l1016 = 0x7f020118;
    public static final int l1017 = 0x7f020119;
    public static final int l1018 = 0x7f02011a;
    public static final int l1019 = 0x7f02011b;
    public static final int l1020 = 0x7f02011c;
    public static final int l1021 = 0x7f02011d;
    public static final int l1022 = 0x7f02011e;
    public static final int l1023 = 0x7f02011f;
    public static final int l1024 = 0x7f020120;
    public static final int l1025 = 0x7f020121;
    public static final int l1026 = 0x7f020122;
    public static final int l1027 = 0x7f020123;
    public static final int light_header = 0x7f020124;
    /**
     * Declared between light_header (0x124) and line_relief (0x125) but holds 0x1c7, the third of
     * the six values above the main run. The run therefore skips nothing at this point.
     */
    public static final int lightblue = 0x7f0201c7;
    public static final int line_relief = 0x7f020125;
    public static final int line_relief_bg = 0x7f020126;
    public static final int list_line = 0x7f020127;
    public static final int loading_b = 0x7f020128;
    /**
     * The nine local_ fields fill 0x129 to 0x131 without a break.
     */
    public static final int local_front_cover_dir = 0x7f020129;
    public static final int local_front_cover_zip = 0x7f02012a;
    public static final int local_manga_buka = 0x7f02012b;
    public static final int local_manga_dir = 0x7f02012c;
    public static final int local_manga_dir2 = 0x7f02012d;
    public static final int local_manga_pic2 = 0x7f02012e;
    public static final int local_manga_rar = 0x7f02012f;
    public static final int local_manga_zip = 0x7f020130;
    public static final int local_manga_zip2 = 0x7f020131;
    public static final int location = 0x7f020132;
    public static final int logo_br = 0x7f020133;
    public static final int logo_br_s = 0x7f020134;
    public static final int logo_btn = 0x7f020135;
    public static final int logo_foreground = 0x7f020136;
    public static final int logo_mask = 0x7f020137;
    public static final int logo_mask_btn = 0x7f020138;
    public static final int logo_mask_s = 0x7f020139;
    public static final int male = 0x7f02013a;
    public static final int menu_dropdown_panel_holo_dark = 0x7f02013b;
    public static final int more_item_tips_bg = 0x7f02013c;
    public static final int mul_unchoose = 0x7f02013d;
    public static final int mulchoose_box = 0x7f02013e;
    public static final int net_conn_test_icon_error = 0x7f02013f;
    public static final int net_conn_test_icon_refresh = 0x7f020140;
    public static final int net_conn_test_icon_success = 0x7f020141;
    public static final int notice_br = 0x7f020142;
    public static final int page_seek_secondary = 0x7f020143;
    public static final int pageseekbg = 0x7f020144;
    public static final int panel_bg_holo_dark = 0x7f020145;
    public static final int panel_bg_holo_light = 0x7f020146;
    public static final int partner_m = 0x7f020147;
    public static final int picloading = 0x7f020148;
    public static final int popup_bg = 0x7f020149;
    public static final int progress_drawable_large = 0x7f02014a;
    public static final int qq_32 = 0x7f02014b;
    public static final int radio_button = 0x7f02014c;
    public static final int radio_button2 = 0x7f02014d;
    public static final int rate_progress_bar = 0x7f02014e;
    public static final int rating = 0x7f02014f;
    public static final int rating_bar = 0x7f020150;
    public static final int rating_s = 0x7f020151;
    public static final int rc_item = 0x7f020152;
    public static final int read_back = 0x7f020153;
    public static final int read_menu_bottom_bg = 0x7f020154;
    public static final int read_menu_top_bg = 0x7f020155;
    public static final int read_refresh = 0x7f020156;
    public static final int read_setting_bg_selector = 0x7f020157;
    public static final int read_setting_checkbox_selector = 0x7f020158;
    public static final int read_setting_text_selector = 0x7f020159;
    public static final int readmenu_btn = 0x7f02015a;
    /**
     * This field and the next hold 0x1c8 and 0x1c9, adjacent to each other but outside the run.
     * readmenu_btn before them ends the run at 0x15a, and reco_back after them continues it at
     * 0x15b.
     */
    public static final int readmenu_btn_bg_f = 0x7f0201c8;
    public static final int readmenu_btn_bg_p = 0x7f0201c9;
    public static final int reco_back = 0x7f02015b;
    public static final int reco_close = 0x7f02015c;
    public static final int recom_app_m = 0x7f02015d;
    public static final int recom_header_text_bg = 0x7f02015e;
    public static final int refresh = 0x7f02015f;
    public static final int refresh_button = 0x7f020160;
    public static final int refresh_push = 0x7f020161;
    public static final int region_set_btn = 0x7f020162;
    public static final int search_ac_bg = 0x7f020163;
    public static final int search_clear_btn = 0x7f020164;
    public static final int search_text_bg = 0x7f020165;
    public static final int searchtipitembg = 0x7f020166;
    public static final int setting_m = 0x7f020167;
    /**
     * The six shadow_ fields hold 0x168 to 0x16d in declaration order.
     */
    public static final int shadow_bottom = 0x7f020168;
    public static final int shadow_bottom_bar = 0x7f020169;
    public static final int shadow_bottom_bar_2 = 0x7f02016a;
    public static final int shadow_left = 0x7f02016b;
    public static final int shadow_top = 0x7f02016c;
    public static final int shadow_top_bar = 0x7f02016d;
    public static final int shake_item_bg = 0x7f02016e;
    public static final int shake_lock = 0x7f02016f;
    public static final int shake_phone = 0x7f020170;
    public static final int shake_unlock = 0x7f020171;
    public static final int share_clear_btn = 0x7f020172;
    public static final int simple_emphasize_bg = 0x7f020173;
    public static final int sina_32 = 0x7f020174;
    public static final int sinaweibo = 0x7f020175;
    public static final int single_choose_box = 0x7f020176;
    public static final int single_choose_box2 = 0x7f020177;
    public static final int single_unchoose_box = 0x7f020178;
    public static final int single_unchoose_box2 = 0x7f020179;
    public static final int star = 0x7f02017a;
    public static final int star_selected = 0x7f02017b;
    public static final int startup = 0x7f02017c;
    public static final int sub_disable = 0x7f02017d;
    public static final int sub_enable = 0x7f02017e;
    public static final int subway = 0x7f02017f;
    public static final int sun_disable = 0x7f020180;
    /**
     * switch_button and its three suffixed variants take four consecutive entries, 0x181 to 0x184.
     */
    public static final int switch_button = 0x7f020181;
    public static final int switch_button_center = 0x7f020182;
    public static final int switch_button_left = 0x7f020183;
    public static final int switch_button_right = 0x7f020184;
    public static final int tabbar_bg = 0x7f020185;
    public static final int tencent = 0x7f020186;
    public static final int text_block_round_corner = 0x7f020187;
    public static final int thumb = 0x7f020188;
    public static final int ticket_send_to_qq = 0x7f020189;
    public static final int ticket_send_to_wechat = 0x7f02018a;
    public static final int tips = 0x7f02018b;
    public static final int title = 0x7f02018c;
    public static final int title_background = 0x7f02018d;
    /**
     * The six top_tab_ fields hold 0x18e to 0x193. topbar_bg follows at 0x194 before the next
     * out-of-run field is declared.
     */
    public static final int top_tab_2_bg = 0x7f02018e;
    public static final int top_tab_2_no_divide = 0x7f02018f;
    public static final int top_tab_divide = 0x7f020190;
    public static final int top_tab_divide_s = 0x7f020191;
    public static final int top_tab_not_divide = 0x7f020192;
    public static final int top_tab_not_divide_s = 0x7f020193;
    public static final int topbar_bg = 0x7f020194;
    /**
     * Holds 0x1c6, between the separator colour field at 0x1c5 and lightblue at 0x1c7. Together,
     * the six out-of-run values fill 0x1c5 to 0x1ca with none skipped and none shared.
     */
    public static final int transparent = 0x7f0201c6;
    public static final int triangle_dark = 0x7f020195;
    public static final int triangle_light = 0x7f020196;
    /**
     * The umeng_ prefixed block has 34 fields. The three umeng_common_ entries sit at 0x197 to
     * 0x199, and the 31 umeng_fb_ entries at 0x19a to 0x1b8.
     */
    public static final int umeng_common_gradient_green = 0x7f020197;
    public static final int umeng_common_gradient_orange = 0x7f020198;
    public static final int umeng_common_gradient_red = 0x7f020199;
    public static final int umeng_fb_arrow_right = 0x7f02019a;
    public static final int umeng_fb_back_normal = 0x7f02019b;
    public static final int umeng_fb_back_selected = 0x7f02019c;
    public static final int umeng_fb_back_selector = 0x7f02019d;
    public static final int umeng_fb_bar_bg = 0x7f02019e;
    public static final int umeng_fb_btn_bg_selector = 0x7f02019f;
    public static final int umeng_fb_conversation_bg = 0x7f0201a0;
    public static final int umeng_fb_gradient_green = 0x7f0201a1;
    public static final int umeng_fb_gradient_orange = 0x7f0201a2;
    public static final int umeng_fb_gray_frame = 0x7f0201a3;
    public static final int umeng_fb_list_item = 0x7f0201a4;
    public static final int umeng_fb_list_item_pressed = 0x7f0201a5;
    public static final int umeng_fb_list_item_selector = 0x7f0201a6;
    public static final int umeng_fb_logo = 0x7f0201a7;
    public static final int umeng_fb_point_new = 0x7f0201a8;
    public static final int umeng_fb_point_normal = 0x7f0201a9;
    public static final int umeng_fb_reply_left_bg = 0x7f0201aa;
    public static final int umeng_fb_reply_right_bg = 0x7f0201ab;
    public static final int umeng_fb_see_list_normal = 0x7f0201ac;
    public static final int umeng_fb_see_list_pressed = 0x7f0201ad;
    public static final int umeng_fb_see_list_selector = 0x7f0201ae;
    public static final int umeng_fb_statusbar_icon = 0x7f0201af;
    public static final int umeng_fb_submit_selector = 0x7f0201b0;
    public static final int umeng_fb_tick_normal = 0x7f0201b1;
    public static final int umeng_fb_tick_selected = 0x7f0201b2;
    public static final int umeng_fb_tick_selector = 0x7f0201b3;
    public static final int umeng_fb_top_banner = 0x7f0201b4;
    public static final int umeng_fb_user_bubble = 0x7f0201b5;
    public static final int umeng_fb_write_normal = 0x7f0201b6;
    public static final int umeng_fb_write_pressed = 0x7f0201b7;
    public static final int umeng_fb_write_selector = 0x7f0201b8;
    /**
     * After the umeng_ block the run carries on at 0x1b9. No field in the class repeats a value,
     * so each id matches exactly one name here.
     */
    public static final int update_m = 0x7f0201b9;
    public static final int updatetips = 0x7f0201ba;
    public static final int user_logo_br = 0x7f0201bb;
    public static final int user_m = 0x7f0201bc;
    public static final int v = 0x7f0201bd;
    public static final int watermark = 0x7f0201be;
    /**
     * The five web_view_ fields take 0x1bf to 0x1c3.
     */
    public static final int web_view_back = 0x7f0201bf;
    public static final int web_view_back_i = 0x7f0201c0;
    public static final int web_view_fore = 0x7f0201c1;
    public static final int web_view_fore_i = 0x7f0201c2;
    public static final int web_view_refresh = 0x7f0201c3;
    /**
     * Closes the main run at entry 0x1c4 (452). Counting entry 0 gives 453 in-order values, and
     * the six out-of-run values bring the total to 459, one per field. That leaves 0x7f0201cb as
     * the first value in this type range not used by the class.
     */
    public static final int webview_prog = 0x7f0201c4;
}
