/*
 * Holds one int constant per integer resource. Each value is an id that platform calls such as
 * Resources.getInteger turn into the configured number, so 2131558408 is a lookup key, not a
 * duration or a column count. The 17 values fill 2131558400 to 2131558416 with no repeats, but
 * they do not follow the order of the names. Because they are compile-time constants, each class
 * that reads them keeps its own inlined copy, which changes only when that class is recompiled.
 */
package cn.elvetro.manga.hd;

public final class R$integer {
    public static final int anim_A_duration = 2131558408;
    public static final int anim_T_duration = 2131558407;
    public static final int category_grid_num_columns = 2131558406;
    public static final int config_activityDefaultDur = 2131558405;
    public static final int config_activityShortDur = 2131558404;
    public static final int default_grid_dialog_num_columns = 2131558409;
    public static final int hd_category_grid_num_columns = 2131558413;
    public static final int hd_default_grid_num_columns = 2131558410;
    public static final int hd_dialog_manga_grid_num_columns = 2131558412;
    public static final int hd_local_manga_directory_grid_num_columns = 2131558416;
    public static final int hd_manga_detail_row_chapter_num_columns = 2131558415;
    public static final int hd_manga_grid_num_columns = 2131558411;
    public static final int hd_manga_layout_num_columns = 2131558414;
    public static final int preference_fragment_scrollbarStyle = 2131558402;
    public static final int preference_screen_header_scrollbarStyle = 2131558403;
    public static final int preferences_left_pane_weight = 2131558400;
    public static final int preferences_right_pane_weight = 2131558401;

    /**
     * The constructor sets no state, and every member is static, so nothing needs an instance.
     */
    public R$integer() {
    }
}
