/*
 * Gives each style and theme resource an int id, used to set an activity or dialog theme or to
 * apply a style from code. Dots in a resource name become underscores in these fields, as in
 * Theme_CommonProgressBarSmall. The 24 ids span from AppBaseTheme (2131427328) to item_grid_normal
 * (2131427351).
 */
package com.aldero.flowhelper;

public final class R$style {
    public static final int AppBaseTheme = 2131427328;
    public static final int AppTheme = 2131427329;
    public static final int MMListCatalog = 2131427337;
    public static final int MainTabButtonText = 2131427333;
    public static final int StyleTransparent = 2131427332;
    public static final int Theme_CommonProgressBarSmall = 2131427336;
    public static final int blackshadow = 2131427338;
    public static final int btn_gray = 2131427343;
    public static final int btn_normal = 2131427342;
    public static final int btn_normal_without_padding = 2131427344;
    public static final int btn_small = 2131427345;
    public static final int icon = 2131427341;
    public static final int icon_download = 2131427346;
    public static final int icon_share = 2131427347;
    public static final int item_grid_normal = 2131427351;
    public static final int progress = 2131427331;
    public static final int shadow = 2131427330;
    /**
     * quick_activity and shortcut_activity, like the tv_ entries below, break the alphabetical
     * run. Their ids (2131427335 and 2131427334) still fall inside the same block.
     */
    public static final int quick_activity = 2131427335;
    public static final int shortcut_activity = 2131427334;
    public static final int titleWhiteShadow = 2131427340;
    public static final int whiteshadow = 2131427339;
    public static final int tv_point_green = 2131427348;
    public static final int tv_point_red = 2131427349;
    public static final int tv_game_name = 2131427350;
}
