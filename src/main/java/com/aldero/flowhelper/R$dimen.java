/*
 * Names each dimension resource with an int id. Code turns an id into a size through the platform
 * resources, for example a pixel size after density scaling, so the numbers here are handles, not
 * measurements. The 42 ids span from pop_x (2131361792) to title_bar_height_dialog (2131361833).
 */
package com.aldero.flowhelper;

public final class R$dimen {
    /**
     * Each button height has its own id, so a style that references one changes size only when
     * that resource's value changes.
     */
    public static final int btn_normal_height = 2131361830;
    public static final int btn_small_height = 2131361831;
    public static final int clean_btn_text_size = 2131361796;
    public static final int clean_item_content_text_size = 2131361798;
    public static final int clean_item_heigth_size = 2131361799;
    public static final int clean_item_icon_size = 2131361800;
    public static final int clean_item_name_text_size = 2131361797;
    public static final int clean_main_text_size = 2131361795;
    public static final int daily_flowrate_size = 2131361813;
    public static final int flowrate_package_info_size = 2131361814;
    public static final int flowrate_package_title_size = 2131361815;
    /**
     * In id order the font_size_ entries run title, sub_title, number big to small, then content
     * big down to most_least (2131361816 to 2131361826). That follows resource order, not the
     * alphabetical lines here.
     */
    public static final int font_size_content_big = 2131361821;
    public static final int font_size_content_least = 2131361825;
    public static final int font_size_content_middle = 2131361822;
    public static final int font_size_content_most_least = 2131361826;
    public static final int font_size_content_small = 2131361823;
    public static final int font_size_content_smaller = 2131361824;
    public static final int font_size_number_big = 2131361818;
    public static final int font_size_number_middle = 2131361819;
    public static final int font_size_number_small = 2131361820;
    public static final int font_size_sub_title = 2131361817;
    public static final int font_size_title = 2131361816;
    public static final int game_icon_size = 2131361828;
    public static final int game_img_height = 2131361829;
    public static final int input_box_heigth = 2131361827;
    /**
     * The monitor_ entries fill the ids from monitor_flowrate_size (2131361801) through
     * monitor_adjust_size (2131361811).
     */
    public static final int monitor_adjust_size = 2131361811;
    public static final int monitor_flowrate_alert_size = 2131361809;
    public static final int monitor_flowrate_count = 2131361804;
    public static final int monitor_flowrate_in_circle = 2131361806;
    public static final int monitor_flowrate_network_type = 2131361802;
    public static final int monitor_flowrate_remain = 2131361803;
    public static final int monitor_flowrate_size = 2131361801;
    public static final int monitor_flowrate_tip_in_circle = 2131361808;
    public static final int monitor_flowrate_unit = 2131361805;
    public static final int monitor_flowrate_unit_in_circle = 2131361807;
    public static final int monitor_network_size = 2131361810;
    /**
     * pop_x, pop_y and pop_offset_up hold the three lowest dimension ids, in that order.
     */
    public static final int pop_offset_up = 2131361794;
    public static final int pop_x = 2131361792;
    public static final int pop_y = 2131361793;
    public static final int setting_version_size = 2131361812;
    public static final int title_bar_height = 2131361832;
    public static final int title_bar_height_dialog = 2131361833;
}
