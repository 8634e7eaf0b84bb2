/*
 * Holds int ids for five animation resources, which code hands to the platform animation loader;
 * the ids run one apart from rotate_anim upward.
 */
package com.aldero.flowhelper;

public final class R$anim {
    public static final int rotate_anim = 2130968576;
    public static final int umeng_fb_slide_in_from_left = 2130968577;
    public static final int umeng_fb_slide_in_from_right = 2130968578;
    public static final int umeng_fb_slide_out_from_left = 2130968579;
    public static final int umeng_fb_slide_out_from_right = 2130968580;
}
