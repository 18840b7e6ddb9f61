/*
 * Identifiers for style and theme resources, usable wherever a style id is taken, such as
 * setTheme. Capitalized names sort before lowercase ones by character code, which is why
 * code_edit_text and login_edit_text come last.
 */
package com.selnetia.xv0ipm9cwt02;

public final class R$style {
    public static int ButtonBase = 2131886368;
    public static int ButtonBorderStyle = 2131886369;
    public static int ButtonDialogStyle = 2131886370;
    public static int ButtonRoundStyle = 2131886371;
    public static int NavigationDrawerItemStyle = 2131886395;
    public static int TabTextStyle = 2131886521;
    public static int Theme_CyberCube = 2131886669;
    public static int Theme_CyberCube_NoActionBar = 2131886670;
    public static int code_edit_text = 2131887252;
    public static int login_edit_text = 2131887253;

    private R$style() {
    }
}
