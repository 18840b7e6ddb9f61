/*
 * Maps color resource names to int identifiers, which code hands to calls such as getColor to get
 * the actual color; the values themselves are not colors. The fields are static but not final, so
 * they are read at runtime and cannot be switch case labels. The private constructor prevents
 * instances.
 */
package com.selnetia.xv0ipm9cwt02;

public final class R$color {
    public static int black = 2131034145;
    public static int colorAccent = 2131034164;
    public static int colorHint = 2131034165;
    public static int colorItem = 2131034166;
    public static int colorPageBg = 2131034167;
    public static int colorPrimary = 2131034168;
    public static int colorText = 2131034169;
    public static int colorTitle = 2131034170;
    public static int confirm_btn_text_color = 2131034182;
    public static int divider = 2131034225;
    public static int divider_selected = 2131034226;
    public static int ic_launcher_background = 2131034233;
    public static int nav_item_icon_tint = 2131034888;
    public static int nav_item_text_color = 2131034889;
    public static int promotion_title = 2131034902;
    public static int promotion_title_selected = 2131034903;
    public static int signal_green = 2131034914;
    public static int signal_red = 2131034915;
    public static int white = 2131034924;

    private R$color() {
    }
}
