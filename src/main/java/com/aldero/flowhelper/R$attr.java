/*
 * Declares ids for the 21 custom view attributes that layouts can set on the app's own widgets.
 * Each value reappears inside one of the int arrays in R$styleable, which is how a view reads the
 * attribute back.
 */
package com.aldero.flowhelper;

public final class R$attr {
    public static final int activeColor = 2130771969;
    public static final int activeType = 2130771975;
    public static final int centered = 2130771972;
    public static final int clipPadding = 2130771977;
    public static final int customTypeface = 2130771986;
    public static final int fadeOut = 2130771973;
    public static final int footerColor = 2130771984;
    public static final int footerLineHeight = 2130771983;
    public static final int footerTriangleHeight = 2130771985;
    public static final int icon = 2130771988;
    public static final int inactiveColor = 2130771970;
    public static final int inactiveType = 2130771974;
    public static final int radius = 2130771971;
    public static final int selectedBold = 2130771979;
    public static final int selectedColor = 2130771978;
    public static final int selectedSize = 2130771980;
    /**
     * sidebuffer has the lowest id and is the only member of R$styleable.ViewFlow. The ids climb
     * by one in the order the styleable arrays list them; for example, activeColor through
     * activeType fill CircleFlowIndicator.
     */
    public static final int sidebuffer = 2130771968;
    public static final int textColor = 2130771981;
    public static final int textSize = 2130771982;
    public static final int titlePadding = 2130771976;
    public static final int titleText = 2130771987;
}
