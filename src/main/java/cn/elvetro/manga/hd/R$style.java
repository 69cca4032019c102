/*
 * Maps each style or theme resource to an int id that platform calls such as Activity.setTheme or
 * a view's default-style argument take. The 87 values fill 2131427328 to 2131427414 with no
 * repeats, but unlike the layout ids they are not in the order of the names. The class keeps no
 * state; callers only read its compile-time constants, and those constants are inlined into each
 * class that uses them.
 */
package cn.elvetro.manga.hd;

public final class R$style {
    /**
     * Names beginning with an uppercase letter are listed before lowercase ones because of
     * character-code order; the values do not follow that order.
     */
    public static final int AlertDialog = 2131427330;
    /**
     * AppBaseTheme holds the lowest style id, 2131427328, one below AppTheme.
     */
    public static final int AppBaseTheme = 2131427328;
    public static final int AppTheme = 2131427329;
    public static final int Btn = 2131427349;
    public static final int DefaultRadioButtonPreference = 2131427386;
    /**
     * Under the platform's resource naming, a dot in a style name becomes an underscore in the
     * field name. So Preference_Category stands for the style Preference.Category, and
     * PreferencePanel_Dialog stands for PreferencePanel.Dialog.
     */
    public static final int Preference = 2131427398;
    public static final int PreferenceFragment = 2131427399;
    public static final int PreferenceFragmentList = 2131427413;
    public static final int PreferenceHeaderList = 2131427412;
    public static final int PreferenceHeaderPanel = 2131427411;
    public static final int PreferencePanel = 2131427409;
    public static final int PreferencePanel_Dialog = 2131427410;
    public static final int Preference_Category = 2131427401;
    public static final int Preference_CheckBoxPreference = 2131427402;
    public static final int Preference_DialogPreference = 2131427404;
    /**
     * Preference_DialogPreference_YesNoPreference shows two levels of that dotted naming, at
     * 2131427405, one above Preference_DialogPreference.
     */
    public static final int Preference_DialogPreference_YesNoPreference = 2131427405;
    public static final int Preference_EnterPreference = 2131427407;
    public static final int Preference_Information = 2131427400;
    public static final int Preference_PreferenceScreen = 2131427403;
    public static final int Preference_RadioButtonPreference = 2131427408;
    public static final int Preference_RingtonePreference = 2131427406;
    public static final int RatingBar = 2131427384;
    public static final int ThemeNoTranslucent = 2131427359;
    public static final int ThemeTranslucent = 2131427358;
    public static final int TranslucentactivityAnimation = 2131427361;
    public static final int activityAnimation = 2131427362;
    public static final int bukaInfo = 2131427363;
    public static final int button_feedback_item = 2131427383;
    public static final int chapGridContent = 2131427366;
    public static final int chapGridItem = 2131427364;
    public static final int chapGridPrice = 2131427367;
    /**
     * The two com_facebook_ style ids, 2131427331 and 2131427332, sit near the bottom of the
     * range, between AppTheme and tooltip_bubble_text.
     */
    public static final int com_facebook_loginview_default_style = 2131427331;
    public static final int com_facebook_loginview_silver_style = 2131427332;
    public static final int commonBtn = 2131427356;
    public static final int detailInfoText = 2131427350;
    public static final int dialogNoFrame = 2131427378;
    public static final int dialogNoFrameFlat = 2131427379;
    public static final int editText = 2131427385;
    public static final int edit_bar_layout = 2131427381;
    public static final int emptyTips = 2131427352;
    public static final int enter_button = 2131427380;
    public static final int flatCommonBtn = 2131427357;
    public static final int hdChapGridItem = 2131427365;
    public static final int hdDetailInfoText = 2131427387;
    /**
     * The hd_ style names hold 2131427387 to 2131427397, and some parallel unprefixed ones, such
     * as hd_topbar at 2131427388 beside topbar at 2131427342.
     */
    public static final int hd_ThemeLight = 2131427392;
    public static final int hd_about_info = 2131427397;
    public static final int hd_about_layout = 2131427395;
    public static final int hd_about_title = 2131427396;
    public static final int hd_editText = 2131427393;
    public static final int hd_loading = 2131427390;
    public static final int hd_ratingbar = 2131427391;
    public static final int hd_topbar = 2131427388;
    public static final int hd_topbar_back_btn = 2131427389;
    public static final int hd_topbar_flatCommonBtn = 2131427394;
    public static final int itemRecomHeaderBarLayout = 2131427354;
    public static final int itemRecomHeaderFontBase = 2131427355;
    /**
     * listSeparatorTextViewStyle holds the highest style id, 2131427414.
     */
    public static final int listSeparatorTextViewStyle = 2131427414;
    public static final int loading_n = 2131427351;
    public static final int loginBtn = 2131427371;
    public static final int loginBtnImg = 2131427369;
    public static final int loginBtnLayout = 2131427368;
    public static final int loginBtnText = 2131427370;
    public static final int normalButtonStyle = 2131427360;
    public static final int notFocusable = 2131427353;
    public static final int other_user_info_item = 2131427382;
    public static final int ratingbar = 2131427341;
    public static final int read_info = 2131427346;
    public static final int read_set_content_unit = 2131427375;
    public static final int read_set_desc_style = 2131427373;
    public static final int read_set_image_button = 2131427376;
    public static final int read_set_read_mode_switch = 2131427377;
    public static final int read_set_split_view = 2131427374;
    public static final int read_set_text_style = 2131427372;
    public static final int regionLRText = 2131427347;
    public static final int regionText = 2131427348;
    public static final int shadow_bottom = 2131427338;
    public static final int shadow_top = 2131427339;
    public static final int subtab_button = 2131427340;
    public static final int tab_bg = 2131427334;
    public static final int tab_img = 2131427336;
    public static final int tab_layout = 2131427335;
    public static final int tab_text = 2131427337;
    public static final int tooltip_bubble_text = 2131427333;
    public static final int topbar = 2131427342;
    public static final int topbar_back_btn = 2131427344;
    public static final int topbar_btn = 2131427343;
    public static final int topbar_title = 2131427345;

    /**
     * The constructor carries no state, so no instance is needed to read any style id.
     */
    public R$style() {
    }
}
