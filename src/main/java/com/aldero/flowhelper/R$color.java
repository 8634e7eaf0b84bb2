/*
 * Gives each color resource an int id. Drawing and styling code turns an id into an actual color
 * through the platform resources, so the color a name stands for lives in the resource values, not
 * here. A number that no longer matched the packaged resource table would make a lookup fetch
 * another color or fail with a not-found error. The fields are declared alphabetically while the
 * ids follow resource order, so neighbouring lines seldom hold neighbouring ids.
 */
package com.aldero.flowhelper;

public final class R$color {
    /**
     * background_color_yellow and the other descriptive names are not checked against anything; a
     * view gets whatever value the resource holds.
     */
    public static final int background_color_yellow = 2131296280;
    public static final int bar_chart_blue = 2131296318;
    public static final int bg_black = 2131296331;
    public static final int bg_gray = 2131296332;
    public static final int bg_gray_common = 2131296333;
    public static final int bg_gray_light = 2131296334;
    public static final int bg_item_content = 2131296355;
    public static final int bg_point_bottom = 2131296356;
    /**
     * The tab button's _normal and _select ids are two separate entries, and font_tab and
     * font_tab_select below are another pair. The code or XML that references them decides which
     * state uses which id.
     */
    public static final int bg_tab_button_normal = 2131296298;
    public static final int bg_tab_button_select = 2131296297;
    /**
     * black is declared first but has a higher id (2131296265) than white (2131296259) and
     * transparent (2131296260), which shows that ids track resource order.
     */
    public static final int black = 2131296265;
    public static final int blue = 2131296278;
    public static final int blue_text = 2131296303;
    /**
     * btn_green_normal and btn_green_pressed sit on adjacent ids. The font_btn_green_ pair further
     * down makes the same two-state split for text.
     */
    public static final int btn_green_normal = 2131296336;
    public static final int btn_green_pressed = 2131296337;
    public static final int btn_white = 2131296325;
    public static final int clean_bg = 2131296309;
    public static final int clean_main_button_text = 2131296308;
    public static final int clean_main_gray = 2131296307;
    public static final int clean_main_green = 2131296304;
    public static final int clean_main_title_text = 2131296306;
    public static final int clean_main_yellow = 2131296305;
    public static final int daily_flowrate_yellow = 2131296319;
    public static final int dianji = 2131296268;
    public static final int flowrate_adjust = 2131296310;
    public static final int flowrate_content = 2131296292;
    public static final int flowrate_gold = 2131296311;
    public static final int flowrate_net_gray = 2131296296;
    public static final int flowrate_net_green = 2131296295;
    public static final int flowrate_net_type = 2131296293;
    public static final int flowrate_net_yellow = 2131296294;
    public static final int flowrate_network_shadow = 2131296312;
    public static final int flowrate_title = 2131296291;
    /**
     * The digits in font_3f3f3f and font_color_8A8A8A are part of the names only. Nothing in this
     * class ties them to the stored color.
     */
    public static final int font_3f3f3f = 2131296328;
    /**
     * In id order the font_balck_ group runs deepest, deeper, deep (2131296338 to 2131296340). The
     * gray_content variants then continue the same block up to lightest at 2131296345.
     */
    public static final int font_balck_deep = 2131296340;
    public static final int font_balck_deeper = 2131296339;
    public static final int font_balck_deepest = 2131296338;
    public static final int font_balck_gray_content_deep = 2131296343;
    public static final int font_balck_gray_content_deeper = 2131296342;
    public static final int font_balck_gray_content_light = 2131296344;
    public static final int font_balck_gray_content_lightest = 2131296345;
    public static final int font_balck_gray_title = 2131296341;
    public static final int font_blue_btn = 2131296351;
    public static final int font_btn_green_normal = 2131296357;
    public static final int font_btn_green_pressed = 2131296358;
    public static final int font_color_8A8A8A = 2131296277;
    public static final int font_color_blue = 2131296282;
    public static final int font_color_gray = 2131296279;
    public static final int font_flow_green = 2131296285;
    public static final int font_flow_red = 2131296283;
    public static final int font_flow_yellow = 2131296284;
    public static final int font_game_btn_small = 2131296287;
    public static final int font_game_lord_name = 2131296286;
    public static final int font_gray_content = 2131296346;
    public static final int font_green_btn = 2131296350;
    public static final int font_green_content = 2131296349;
    public static final int font_green_title = 2131296348;
    public static final int font_orange = 2131296281;
    public static final int font_red_btn = 2131296353;
    public static final int font_red_content_deeper = 2131296354;
    public static final int font_tab = 2131296288;
    public static final int font_tab_select = 2131296289;
    public static final int font_white_gray_content = 2131296347;
    public static final int font_yellow_btn = 2131296352;
    public static final int fuzhu = 2131296266;
    public static final int game_gray = 2131296327;
    public static final int game_mask = 2131296290;
    public static final int gold = 2131296261;
    public static final int gray_bg_comment = 2131296326;
    public static final int gray_color = 2131296317;
    public static final int gray_normal = 2131296315;
    public static final int gray_press = 2131296316;
    public static final int item_app_icon_bg = 2131296301;
    public static final int item_flowrate_package = 2131296330;
    /**
     * lightpress and lightwhite are adjacent ids, as are list_item_background and its _press twin
     * (2131296263 and 2131296264).
     */
    public static final int lightpress = 2131296275;
    public static final int lightwhite = 2131296276;
    /**
     * bar_chart_blue, daily_flowrate_yellow and the five line_chart_ entries form one contiguous
     * run from 2131296318 to 2131296324.
     */
    public static final int line_chart_date = 2131296323;
    public static final int line_chart_line = 2131296321;
    public static final int line_chart_peak = 2131296320;
    public static final int line_chart_shape = 2131296324;
    public static final int line_chart_value = 2131296322;
    public static final int list_item_background = 2131296263;
    public static final int list_item_background_press = 2131296264;
    public static final int main_back = 2131296257;
    public static final int main_tab_button_bg = 2131296299;
    public static final int market_subtitle = 2131296329;
    public static final int namecolor = 2131296272;
    public static final int neirong = 2131296267;
    public static final int orange_normal = 2131296313;
    public static final int orange_press = 2131296314;
    public static final int othercolor = 2131296269;
    public static final int pointcolor = 2131296270;
    public static final int red = 2131296274;
    public static final int select = 2131296262;
    public static final int selected_item_bkg_color = 2131296302;
    public static final int title_progress = 2131296300;
    public static final int titlecolor = 2131296273;
    public static final int titlename = 2131296271;
    public static final int top_bar_background = 2131296256;
    public static final int top_bar_font = 2131296258;
    public static final int transparent = 2131296260;
    /**
     * The two umeng_fb_ colors hold the highest color ids, and the pressed id is one below the
     * normal one.
     */
    public static final int umeng_fb_color_btn_normal = 2131296360;
    public static final int umeng_fb_color_btn_pressed = 2131296359;
    public static final int white = 2131296259;
    public static final int white_num = 2131296335;
}
