/*
 * Maps eight array resource names to int ids that code passes to the platform resources to read
 * back each stored list.
 */
package com.aldero.flowhelper;

public final class R$array {
    /**
     * Ids follow resource order, not the alphabetical lines here: provinces has the lowest id,
     * then operator_type, then the three brands_type_ variants.
     */
    public static final int adjust_dates = 2131230726;
    public static final int brands_type = 2131230725;
    public static final int brands_type_mobile = 2131230722;
    public static final int brands_type_telecom = 2131230724;
    public static final int brands_type_unicom = 2131230723;
    public static final int day_of_month = 2131230727;
    public static final int operator_type = 2131230721;
    public static final int provinces = 2131230720;
}
