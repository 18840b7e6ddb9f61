/*
 * Supplies the int identifiers that layouts assign to views and menu items, which code passes to
 * lookups such as findViewById or compares with an item's id. Camel-case and underscore names sit
 * side by side and sort by character code, so an uppercase letter comes before the underscore. The
 * fields are static but not final, so a switch over view ids cannot use them as case labels and
 * must compare with if and else instead.
 */
package com.selnetia.xv0ipm9cwt02;

public final class R$id {
    public static int actionButton = 2131230769;
    public static int avatarView = 2131230812;
    public static int badgeView = 2131230813;
    public static int bottom_layout = 2131230821;
    /**
     * The btn_ fields are contiguous from 2131230831 to 2131230846, one per name in order, from
     * btn_back first to btn_upload last.
     */
    public static int btn_back = 2131230831;
    public static int btn_cancel = 2131230832;
    public static int btn_close = 2131230833;
    public static int btn_confirm = 2131230834;
    public static int btn_daily = 2131230835;
    public static int btn_delete_account = 2131230836;
    public static int btn_logout = 2131230837;
    public static int btn_menu = 2131230838;
    public static int btn_mode = 2131230839;
    public static int btn_mode_auto = 2131230840;
    public static int btn_mode_global = 2131230841;
    public static int btn_modify_pwd = 2131230842;
    public static int btn_refresh = 2131230843;
    public static int btn_share = 2131230844;
    public static int btn_submit = 2131230845;
    public static int btn_upload = 2131230846;
    public static int chromeview = 2131230863;
    /**
     * circleBottom through dotTop use camel case, while drawables with the same words in
     * R$drawable use names such as off_circle_bottom. The two sets are separate resources with
     * unrelated values.
     */
    public static int circleBottom = 2131230865;
    public static int circleCenter = 2131230866;
    public static int circleLeft = 2131230867;
    public static int circleTop = 2131230868;
    public static int codeEditText = 2131230876;
    public static int connect_btn = 2131230881;
    public static int connection_status = 2131230882;
    public static int container = 2131230884;
    public static int country_icon = 2131230892;
    public static int country_name = 2131230893;
    public static int descriptionTextView1 = 2131230907;
    public static int descriptionTextView2 = 2131230908;
    public static int dialog_image = 2131230915;
    public static int dotBottom = 2131230923;
    public static int dotLeft = 2131230924;
    public static int dotRight = 2131230925;
    public static int dotTop = 2131230926;
    public static int drawer_layout = 2131230935;
    public static int drop_down = 2131230936;
    public static int emailEditText = 2131230946;
    /**
     * endTimeView (2131230949) and end_time_view (2131230952) are two distinct ids; a view tagged
     * with one is not found by a lookup with the other.
     */
    public static int endTimeView = 2131230949;
    public static int end_time_view = 2131230952;
    public static int et_confirm_new_password = 2131230956;
    /**
     * et_digit_1 to et_digit_6 take the consecutive values 2131230957 to 2131230962, so digit n
     * sits at 2131230956 plus n. This arithmetic holds only for the values listed here, so the
     * fields themselves remain the reference to use.
     */
    public static int et_digit_1 = 2131230957;
    public static int et_digit_2 = 2131230958;
    public static int et_digit_3 = 2131230959;
    public static int et_digit_4 = 2131230960;
    public static int et_digit_5 = 2131230961;
    public static int et_digit_6 = 2131230962;
    public static int et_email = 2131230963;
    public static int et_new_password = 2131230964;
    public static int et_old_password = 2131230965;
    public static int fl_old_password = 2131230983;
    public static int follow_us = 2131230986;
    public static int forgetPassword = 2131230988;
    public static int getCodeButton = 2131230992;
    public static int iconImageView = 2131231010;
    /**
     * indicator, indicator1, indicator2, indicator3 and indicatorLayout are five separate ids,
     * 2131231021 to 2131231025; the bare name sorts first because it is a prefix of the others.
     */
    public static int indicator = 2131231021;
    public static int indicator1 = 2131231022;
    public static int indicator2 = 2131231023;
    public static int indicator3 = 2131231024;
    public static int indicatorLayout = 2131231025;
    public static int info_text1 = 2131231027;
    public static int info_text2 = 2131231028;
    public static int info_text3 = 2131231029;
    public static int inviteCodeEditText = 2131231031;
    /**
     * The iv_ ids run in name order (facebook, instagram, reward, telegram, twitter) at
     * consecutive values 2131231036 to 2131231040.
     */
    public static int iv_facebook = 2131231036;
    public static int iv_instagram = 2131231037;
    public static int iv_reward = 2131231038;
    public static int iv_telegram = 2131231039;
    public static int iv_twitter = 2131231040;
    public static int labelHours = 2131231043;
    public static int labelPeople = 2131231044;
    public static int layout_pwd = 2131231047;
    public static int layout_sms = 2131231048;
    public static int line = 2131231053;
    public static int lineButton = 2131231056;
    public static int line_info_layout = 2131231057;
    public static int loading_text = 2131231061;
    public static int logcat_title = 2131231063;
    public static int loginButton = 2131231064;
    public static int login_link = 2131231065;
    public static int logo = 2131231066;
    public static int main = 2131231069;
    /**
     * These menu_ ids share names with drawables in R$drawable. For example, menu_home is
     * 2131231097 here and 2131165534 there, so an id comparison must use the field from this
     * class.
     */
    public static int menu_help = 2131231096;
    public static int menu_home = 2131231097;
    public static int menu_logcat = 2131231098;
    public static int menu_lost = 2131231099;
    public static int menu_profile = 2131231100;
    public static int menu_share = 2131231101;
    public static int menu_top_up = 2131231102;
    public static int mode_layout = 2131231106;
    public static int nav_view = 2131231140;
    public static int networkCheckButton = 2131231148;
    public static int never_lose_contact = 2131231152;
    public static int numberHours = 2131231161;
    public static int numberPeople = 2131231162;
    public static int or_text = 2131231180;
    public static int password_layout = 2131231191;
    public static int phoneEditText = 2131231198;
    public static int power = 2131231203;
    public static int purchase_button = 2131231212;
    public static int pwdEditText = 2131231213;
    /**
     * qrCodeImage and qrCodeImageView are separate ids, 2131231214 and 2131231215.
     */
    public static int qrCodeImage = 2131231214;
    public static int qrCodeImageView = 2131231215;
    public static int radio_icon = 2131231217;
    public static int recycler_view = 2131231220;
    public static int register = 2131231221;
    public static int rule_view = 2131231231;
    public static int save_button = 2131231232;
    public static int shareLinkButton = 2131231258;
    public static int shareQrCodeButton = 2131231259;
    public static int share_title = 2131231260;
    public static int signal_icon = 2131231267;
    public static int signupButton = 2131231268;
    public static int smsEditText = 2131231275;
    public static int stay_connected = 2131231301;
    public static int sub_item = 2131231304;
    public static int sub_list = 2131231305;
    public static int sub_list_container = 2131231306;
    public static int subscription_discount = 2131231309;
    public static int subscription_divider = 2131231310;
    public static int subscription_item_list = 2131231311;
    public static int subscription_original_price = 2131231312;
    public static int subscription_price = 2131231313;
    public static int subscription_price_per_day = 2131231314;
    public static int subscription_promotion = 2131231315;
    public static int subscription_promotion_title = 2131231316;
    public static int subscription_title = 2131231317;
    public static int subtitle = 2131231318;
    /**
     * switchEyeButton and switchEyeButton2 are distinct ids, 2131231320 and 2131231321.
     */
    public static int switchEyeButton = 2131231320;
    public static int switchEyeButton2 = 2131231321;
    public static int tabLayoutContainer = 2131231323;
    public static int tab_layout = 2131231325;
    /**
     * title (2131231356), titleTextView (2131231358) and title_bar (2131231359) show the ordering
     * rule: the uppercase T in titleTextView has a lower character code than the underscore in
     * title_bar.
     */
    public static int title = 2131231356;
    public static int titleTextView = 2131231358;
    public static int title_bar = 2131231359;
    /**
     * The tv_ fields, tv_email_tips through tv_title, are consecutive from 2131231378 to
     * 2131231385.
     */
    public static int tv_email_tips = 2131231378;
    public static int tv_error_message = 2131231379;
    public static int tv_name = 2131231380;
    public static int tv_resend_otp = 2131231381;
    public static int tv_reward_message = 2131231382;
    public static int tv_reward_title = 2131231383;
    public static int tv_tips = 2131231384;
    public static int tv_title = 2131231385;
    public static int usernameEditText = 2131231391;
    public static int usernameView = 2131231392;
    public static int version_view = 2131231393;
    public static int view_pager = 2131231396;
    public static int webview = 2131231404;

    /**
     * The private constructor keeps this holder from being instantiated elsewhere.
     */
    private R$id() {
    }
}
