/*
 * Assigns each layout resource an int id. Screens pass the id to setContentView, and adapters or
 * dialogs pass it to a layout inflater to build their view trees. Each field name is the name of
 * the layout file it refers to, so the view tree behind an id is found in the file of the same
 * name. The 88 ids are consecutive and, unlike most of the other resource classes, rise in the
 * same alphabetical order the fields are declared in.
 */
package com.aldero.flowhelper;

public final class R$layout {
    /**
     * This is the lowest layout id; each following field is exactly one higher. For example,
     * activity_monitor, 18 lines down, is 2130903058.
     */
    public static final int activity_adjust_flowrate_result = 2130903040;
    public static final int activity_apps_flowrate_detail = 2130903041;
    public static final int activity_buy_flowrate_package = 2130903042;
    public static final int activity_buy_point = 2130903043;
    public static final int activity_buy_unicom_flowrate_package = 2130903044;
    public static final int activity_city_operator = 2130903045;
    public static final int activity_daily_flowrate = 2130903046;
    public static final int activity_day_flowrate_limit_setting = 2130903047;
    public static final int activity_exchange_flowrate_package = 2130903048;
    public static final int activity_fire_wall = 2130903049;
    public static final int activity_flow_package_setting = 2130903050;
    public static final int activity_flowrate_watchdog_setting = 2130903051;
    public static final int activity_game_detail_web = 2130903052;
    public static final int activity_idea_point = 2130903053;
    public static final int activity_idea_point_detail = 2130903054;
    public static final int activity_idle_time_favorable_setting = 2130903055;
    public static final int activity_left_flowrate_setting = 2130903056;
    public static final int activity_minute_flowrate_limit_setting = 2130903057;
    public static final int activity_monitor = 2130903058;
    public static final int activity_newbie_guide = 2130903059;
    public static final int activity_normal_sms_buy_flowrate_package = 2130903060;
    public static final int activity_normal_sms_buy_flowrate_package_detail = 2130903061;
    public static final int activity_scratch_card = 2130903062;
    public static final int activity_setting = 2130903063;
    public static final int activity_speed_floatview_setting = 2130903064;
    public static final int activity_spiteful_white_list = 2130903065;
    public static final int activity_unicom_flowrate_package_list = 2130903066;
    public static final int activity_web = 2130903067;
    public static final int customer_notitfication_layout = 2130903068;
    /**
     * The fragment_ ids come right after the activity_ block. The code that inflates each one
     * decides which screen hosts it.
     */
    public static final int fragment_apps_daily_flowrate = 2130903069;
    public static final int fragment_daily_flowrate = 2130903070;
    public static final int fragment_flowrate_firewall = 2130903071;
    public static final int fragment_unicom_flowrate_package = 2130903072;
    /**
     * gridview_item_layout and the item_ entries are plain layout ids. The names set no behaviour;
     * only the inflating code decides whether a layout becomes a row, a cell or a whole screen.
     */
    public static final int gridview_item_layout = 2130903073;
    public static final int item_apps_daily_flowrate = 2130903074;
    public static final int item_apps_flowrate_detail = 2130903075;
    public static final int item_buy_flowrate_package_headview = 2130903076;
    public static final int item_daily_flowrate = 2130903077;
    public static final int item_exchange_flowrate_package = 2130903078;
    public static final int item_flowrate_package = 2130903079;
    public static final int item_list_tail_view = 2130903080;
    public static final int item_notification = 2130903081;
    public static final int item_picture = 2130903082;
    public static final int item_point_detail = 2130903083;
    public static final int item_point_game = 2130903084;
    public static final int item_point_game_sub = 2130903085;
    public static final int item_spiteful_monitor_white_list = 2130903086;
    public static final int item_spiteful_monitor_white_list_listview = 2130903087;
    public static final int item_unicom_flowrate_package = 2130903088;
    /**
     * koohoo_page_webview, activity_web and activity_game_detail_web all name layouts. Any page
     * they show is loaded by the code that inflates them, not by the id.
     */
    public static final int koohoo_page_webview = 2130903089;
    public static final int layout_app_float = 2130903090;
    public static final int layout_app_used_flowrate = 2130903091;
    public static final int layout_day_flowrate_limit_warn_float_view = 2130903092;
    /**
     * The layout_dialog_ entries form a run from 2130903093 to 2130903099. A dialog built from one
     * of them has views to look up only after the layout is inflated or set as its content.
     */
    public static final int layout_dialog_adjust_flowrate_get_points_tips = 2130903093;
    public static final int layout_dialog_confrim_phone_num = 2130903094;
    public static final int layout_dialog_favorable_way = 2130903095;
    public static final int layout_dialog_float_view_textsize = 2130903096;
    public static final int layout_dialog_floatview_bg_color_picker = 2130903097;
    public static final int layout_dialog_limited_flowrate_value = 2130903098;
    public static final int layout_dialog_phone_num = 2130903099;
    public static final int layout_double_card_tab = 2130903100;
    public static final int layout_flowrate_monitor_notification = 2130903101;
    public static final int layout_listviewhead = 2130903102;
    public static final int layout_loading = 2130903103;
    public static final int layout_low_flowrate_warn_float_view = 2130903104;
    public static final int layout_lvloadmore = 2130903105;
    public static final int layout_my_floatview = 2130903106;
    public static final int layout_my_point = 2130903107;
    public static final int layout_progress = 2130903108;
    public static final int layout_sing_in_head = 2130903109;
    public static final int layout_sub_flowrate_package = 2130903110;
    public static final int layout_sub_flowrate_package_drag_list_item = 2130903111;
    public static final int layout_timepicker = 2130903112;
    public static final int layout_timepicker_dialog = 2130903113;
    public static final int layout_title_bar_common = 2130903114;
    public static final int layout_title_bar_weixin_share = 2130903115;
    public static final int layout_weixin_share_button = 2130903116;
    public static final int loading = 2130903117;
    public static final int page_push = 2130903118;
    /**
     * ArrayAdapter takes one layout id in its constructor and another in setDropDownViewResource,
     * which is why the closed spinner row and the dropdown rows can use these two separate ids.
     */
    public static final int spinner_item = 2130903119;
    public static final int spinner_item_dropdown = 2130903120;
    /**
     * The umeng_ layouts hold the seven highest ids, from 2130903121 to 2130903127.
     */
    public static final int umeng_common_download_notification = 2130903121;
    public static final int umeng_fb_activity_contact = 2130903122;
    public static final int umeng_fb_activity_conversation = 2130903123;
    public static final int umeng_fb_list_header = 2130903124;
    public static final int umeng_fb_list_item = 2130903125;
    public static final int umeng_fb_new_reply_alert_dialog = 2130903126;
    public static final int umeng_update_dialog = 2130903127;
}
