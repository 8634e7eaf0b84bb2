/*
 * Lets custom views read their XML attributes. Each int[] lists the R$attr ids one view accepts,
 * and each name_attr int is an index into that array and into the TypedArray that
 * obtainStyledAttributes returns for it. For example, CircleFlowIndicator_radius is 2, and
 * CircleFlowIndicator[2] is 2130771971, the id of R$attr.radius. Each index must stay in step with
 * the position of its attribute in the array.
 */
package com.aldero.flowhelper;

public final class R$styleable {
    public static final int CircleFlowIndicator_activeColor = 0;
    public static final int CircleFlowIndicator_activeType = 6;
    public static final int CircleFlowIndicator_centered = 3;
    public static final int CircleFlowIndicator_fadeOut = 4;
    public static final int CircleFlowIndicator_inactiveColor = 1;
    public static final int CircleFlowIndicator_inactiveType = 5;
    public static final int CircleFlowIndicator_radius = 2;
    public static final int MainTabButton_icon = 1;
    public static final int MainTabButton_titleText = 0;
    public static final int TitleFlowIndicator_clipPadding = 1;
    public static final int TitleFlowIndicator_customTypeface = 10;
    public static final int TitleFlowIndicator_footerColor = 8;
    public static final int TitleFlowIndicator_footerLineHeight = 7;
    public static final int TitleFlowIndicator_footerTriangleHeight = 9;
    public static final int TitleFlowIndicator_selectedBold = 3;
    public static final int TitleFlowIndicator_selectedColor = 2;
    public static final int TitleFlowIndicator_selectedSize = 4;
    public static final int TitleFlowIndicator_textColor = 5;
    public static final int TitleFlowIndicator_textSize = 6;
    public static final int TitleFlowIndicator_titlePadding = 0;
    public static final int ViewFlow_sidebuffer = 0;
    /**
     * CircleFlowIndicator holds seven attribute ids at indices 0 to 6. Index 6,
     * CircleFlowIndicator_activeType, reads 2130771975, which is R$attr.activeType.
     */
    public static final int[] CircleFlowIndicator = {2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975};
    public static final int[] MainTabButton = {2130771987, 2130771988};
    /**
     * TitleFlowIndicator has eleven entries. customTypeface is the last, at index 10, and matches
     * R$attr.customTypeface, 2130771986.
     */
    public static final int[] TitleFlowIndicator = {2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986};
    /**
     * ViewFlow holds one attribute, so ViewFlow_sidebuffer is index 0 and reads R$attr.sidebuffer.
     */
    public static final int[] ViewFlow = {2130771968};
}
