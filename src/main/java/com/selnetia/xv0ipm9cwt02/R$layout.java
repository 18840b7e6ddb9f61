/*
 * Identifiers for layout resources, passed to calls such as setContentView or
 * LayoutInflater.inflate to build screens, dialogs, fragments and list rows from the named layout.
 */
package com.selnetia.xv0ipm9cwt02;

public final class R$layout {
    /**
     * The eighteen activity_ fields, activity_anti_lost through activity_webview, are consecutive
     * from 2131427356 to 2131427373.
     */
    public static int activity_anti_lost = 2131427356;
    public static int activity_change_password = 2131427357;
    public static int activity_chromeview = 2131427358;
    public static int activity_delete_account = 2131427359;
    public static int activity_forget_pwd = 2131427360;
    public static int activity_home = 2131427361;
    public static int activity_line_node = 2131427362;
    public static int activity_logcat = 2131427363;
    public static int activity_login = 2131427364;
    public static int activity_my_profile = 2131427365;
    public static int activity_network_test = 2131427366;
    public static int activity_onboard = 2131427367;
    public static int activity_product = 2131427368;
    public static int activity_share = 2131427369;
    public static int activity_signup = 2131427370;
    public static int activity_splash = 2131427371;
    public static int activity_verify_otp = 2131427372;
    public static int activity_webview = 2131427373;
    /**
     * The sequence jumps from 2131427373 to 2131427392 at dialog_common, and again from
     * item_subscription (2131427405) to nav_header (2131427457).
     */
    public static int dialog_common = 2131427392;
    public static int dialog_image = 2131427393;
    public static int dialog_loading = 2131427394;
    public static int fragment_line_list = 2131427396;
    public static int fragment_onboard = 2131427397;
    public static int fragment_product_list = 2131427398;
    public static int fragment_pwd_login = 2131427399;
    public static int fragment_sms_login = 2131427400;
    public static int item_info = 2131427404;
    public static int item_subscription = 2131427405;
    public static int nav_header = 2131427457;
    public static int server_list_item = 2131427494;
    public static int sub_list_item = 2131427495;
    public static int view_onboard_tab_indicator = 2131427497;

    private R$layout() {
    }
}
