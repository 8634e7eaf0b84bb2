/*
 * Maps each string resource name to an int id. Code fetches the text with getString or passes the
 * id straight to widgets and toasts, so the wording and any translations live in the resource
 * values. Fields are declared in case-sensitive alphabetical order, so the UM-prefixed names come
 * first even though they hold the 14 highest ids (2131165233 to 2131165246).
 */
package com.aldero.flowhelper;

public final class R$string {
    public static final int UMAppUpdate = 2131165241;
    public static final int UMBreak_Network = 2131165233;
    public static final int UMDialog_InstallAPK = 2131165245;
    public static final int UMGprsCondition = 2131165239;
    public static final int UMIgnore = 2131165243;
    public static final int UMNewVersion = 2131165235;
    public static final int UMNotNow = 2131165242;
    public static final int UMTargetSize = 2131165238;
    public static final int UMToast_IsUpdating = 2131165244;
    public static final int UMUpdateCheck = 2131165246;
    public static final int UMUpdateContent = 2131165236;
    public static final int UMUpdateNow = 2131165240;
    public static final int UMUpdateSize = 2131165237;
    public static final int UMUpdateTitle = 2131165234;
    public static final int adjust_failure_qq_service = 2131165203;
    /**
     * app_name holds the lowest string id, 2131165184; menu_settings and app_title follow at the
     * next two ids.
     */
    public static final int app_name = 2131165184;
    public static final int app_title = 2131165186;
    public static final int common_load_more = 2131165194;
    public static final int common_loading = 2131165193;
    public static final int dialog_color_picker = 2131165204;
    public static final int flowrate_package_tios = 2131165192;
    /**
     * The three input_phone_num_tips ids rise in the order base, first, again (2131165195 to
     * 2131165197), not in the alphabetical order shown.
     */
    public static final int input_phone_num_tips = 2131165195;
    public static final int input_phone_num_tips_again = 2131165197;
    public static final int input_phone_num_tips_first = 2131165196;
    public static final int menu_settings = 2131165185;
    /**
     * monitor_remain, monitor_today, monitor_month and monitor_settleday take the ids 2131165188
     * to 2131165191, in that order.
     */
    public static final int monitor_month = 2131165190;
    public static final int monitor_remain = 2131165188;
    public static final int monitor_settleday = 2131165191;
    public static final int monitor_today = 2131165189;
    public static final int newbie_guide_tips = 2131165200;
    public static final int no_weixin_available = 2131165201;
    public static final int official_qq = 2131165202;
    public static final int point = 2131165198;
    public static final int press_color_to_apply = 2131165205;
    public static final int trash_clear = 2131165187;
    /**
     * The umeng_common_ ids start at umeng_common_action_info_exist (2131165206) and end at
     * umeng_common_icon (2131165218).
     */
    public static final int umeng_common_action_cancel = 2131165210;
    public static final int umeng_common_action_continue = 2131165209;
    public static final int umeng_common_action_info_exist = 2131165206;
    public static final int umeng_common_action_pause = 2131165208;
    public static final int umeng_common_download_failed = 2131165215;
    public static final int umeng_common_download_finish = 2131165216;
    public static final int umeng_common_download_notification_prefix = 2131165211;
    public static final int umeng_common_icon = 2131165218;
    public static final int umeng_common_info_interrupt = 2131165207;
    public static final int umeng_common_network_break_alert = 2131165214;
    public static final int umeng_common_patch_finish = 2131165217;
    public static final int umeng_common_start_download_notification = 2131165212;
    public static final int umeng_common_start_patch_notification = 2131165213;
    public static final int umeng_fb_back = 2131165221;
    public static final int umeng_fb_contact_info = 2131165224;
    public static final int umeng_fb_contact_info_hint = 2131165219;
    public static final int umeng_fb_contact_title = 2131165223;
    public static final int umeng_fb_contact_update_at = 2131165220;
    /**
     * The two content_formatter entries are separate strings for one message and for several.
     * Choosing between them is left to the code that builds the notification text.
     */
    public static final int umeng_fb_notification_content_formatter_multiple_msg = 2131165232;
    public static final int umeng_fb_notification_content_formatter_single_msg = 2131165231;
    public static final int umeng_fb_notification_ticker_text = 2131165230;
    public static final int umeng_fb_powered_by = 2131165229;
    public static final int umeng_fb_reply_content_default = 2131165227;
    public static final int umeng_fb_reply_content_hint = 2131165225;
    public static final int umeng_fb_reply_date_default = 2131165228;
    public static final int umeng_fb_send = 2131165226;
    public static final int umeng_fb_title = 2131165222;
    public static final int yuan = 2131165199;
}
