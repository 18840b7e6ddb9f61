/*
 * Maps string resource names to int identifiers, which code turns into text with getString or
 * passes to views and toasts; the text chosen follows the device locale. Only identifiers live
 * here: the text for every name, including the google_ and gcm_ entries, is held in resource
 * files. Fields sort by character code with uneven jumps between neighbours, and because they are
 * not final they cannot be switch case labels.
 */
package com.selnetia.xv0ipm9cwt02;

public final class R$string {
    /**
     * all_domains_failed opens the list at 2131820571 and app_name follows at 2131820573, two
     * higher, so even the first neighbours are not one apart.
     */
    public static int all_domains_failed = 2131820571;
    public static int app_name = 2131820573;
    public static int app_no_lost = 2131820574;
    public static int buy_svip = 2131820582;
    public static int buy_vip = 2131820583;
    public static int cancel = 2131820591;
    /**
     * The check_ fields run contiguously from 2131820595 to 2131820607 in name order.
     * check_pwd_confirm precedes check_pwd_length, and check_username_4 precedes check_username_60
     * by character comparison, not by numeric value.
     */
    public static int check_confirm_new_pwd = 2131820595;
    public static int check_input_email = 2131820596;
    public static int check_input_mobile = 2131820597;
    public static int check_input_otp = 2131820598;
    public static int check_new_pwd = 2131820599;
    public static int check_old_pwd = 2131820600;
    public static int check_pwd_confirm = 2131820601;
    public static int check_pwd_length = 2131820602;
    public static int check_pwd_same_as_username = 2131820603;
    public static int check_pwd_simple = 2131820604;
    public static int check_receive_otp = 2131820605;
    public static int check_username_4 = 2131820606;
    public static int check_username_60 = 2131820607;
    public static int claim_now = 2131820608;
    public static int com_google_firebase_crashlytics_mapping_file_id = 2131820610;
    public static int confirm = 2131820629;
    public static int confirm_new_pwd = 2131820630;
    public static int congratulate = 2131820631;
    public static int congratulate_share_tips = 2131820632;
    public static int connect_now = 2131820633;
    public static int connected = 2131820634;
    public static int connecting = 2131820635;
    public static int cube_website = 2131820638;
    public static int customer_service = 2131820639;
    /**
     * days, delete_account, delete_account_msg and delete_account_tips are consecutive from
     * 2131820640 to 2131820643, with delete_account first because it is the shared prefix.
     */
    public static int days = 2131820640;
    public static int delete_account = 2131820641;
    public static int delete_account_msg = 2131820642;
    public static int delete_account_tips = 2131820643;
    /**
     * The dialog_ fields are consecutive from 2131820645 to 2131820656. A _confirm name sorts
     * before the _msg name that shares its prefix, so dialog_free_end_confirm is 2131820645 and
     * dialog_free_end_msg is 2131820646.
     */
    public static int dialog_free_end_confirm = 2131820645;
    public static int dialog_free_end_msg = 2131820646;
    public static int dialog_msg_send_email_otp = 2131820647;
    public static int dialog_node_check_msg = 2131820648;
    public static int dialog_remind_daily_reward = 2131820649;
    public static int dialog_svip_end_confirm = 2131820650;
    public static int dialog_svip_end_msg = 2131820651;
    public static int dialog_title = 2131820652;
    public static int dialog_update = 2131820653;
    public static int dialog_vip_end_confirm = 2131820654;
    public static int dialog_vip_end_msg = 2131820655;
    public static int dialog_vip_node_check_msg = 2131820656;
    public static int disconnected = 2131820657;
    public static int discount = 2131820658;
    public static int download = 2131820659;
    public static int email_address = 2131820660;
    public static int email_or_username = 2131820661;
    public static int end_time = 2131820662;
    /**
     * The error_ fields run from 2131820664 to 2131820689 but skip one value after
     * error_get_product (2131820673), placing error_line at 2131820675. From there on, a field's
     * position in the list no longer equals its distance from error_alipay.
     */
    public static int error_alipay = 2131820664;
    public static int error_connect = 2131820665;
    public static int error_daily_refresh = 2131820666;
    public static int error_daily_start_time = 2131820667;
    public static int error_delete_account = 2131820668;
    public static int error_email = 2131820669;
    public static int error_free_line = 2131820670;
    public static int error_get_email_otp = 2131820671;
    public static int error_get_line = 2131820672;
    public static int error_get_product = 2131820673;
    public static int error_line = 2131820675;
    public static int error_login = 2131820676;
    public static int error_network = 2131820677;
    public static int error_pay = 2131820678;
    public static int error_request_otp = 2131820679;
    public static int error_restart_app = 2131820680;
    public static int error_server = 2131820681;
    public static int error_share_image = 2131820682;
    public static int error_share_qr = 2131820683;
    public static int error_signup = 2131820684;
    public static int error_system_time = 2131820685;
    public static int error_update = 2131820686;
    public static int error_update_timeout = 2131820687;
    public static int error_verify_otp_length = 2131820688;
    public static int error_weixin = 2131820689;
    public static int faq = 2131820697;
    public static int follow_us = 2131820698;
    public static int forget_pwd_tips = 2131820699;
    public static int free_end_time_tips = 2131820700;
    public static int free_line = 2131820701;
    /**
     * gcm_defaultSenderId sorts between free_line and get_free_time because c comes before e; its
     * capital letters only matter against other names starting with gcm_defaultS.
     */
    public static int gcm_defaultSenderId = 2131820702;
    public static int get_free_time = 2131820703;
    public static int get_it_now = 2131820704;
    public static int get_sms_otp = 2131820705;
    public static int global_mode = 2131820706;
    public static int go_adjust = 2131820707;
    public static int go_feedback = 2131820708;
    public static int go_update = 2131820709;
    public static int google_api_key = 2131820710;
    public static int google_app_id = 2131820711;
    public static int google_crash_reporting_api_key = 2131820712;
    public static int google_storage_bucket = 2131820713;
    public static int has_account = 2131820714;
    public static int hours = 2131820716;
    public static int input_login_pwd_tips = 2131820720;
    public static int invite_code_optional = 2131820721;
    public static int line_connect_tips = 2131820723;
    public static int line_list = 2131820724;
    public static int line_switch_tips = 2131820725;
    public static int loading = 2131820726;
    public static int login = 2131820727;
    /**
     * login, login_member, login_or_signup, login_pay_msg and login_success are consecutive, with
     * login first as the shared prefix; logout follows at 2131820732.
     */
    public static int login_member = 2131820728;
    public static int login_or_signup = 2131820729;
    public static int login_pay_msg = 2131820730;
    public static int login_success = 2131820731;
    public static int logout = 2131820732;
    public static int logout_msg = 2131820733;
    /**
     * member jumps to 2131820772 from logout_msg at 2131820733, and my jumps again to 2131820837
     * from mobile_login at 2131820774, so the numeric distance tells nothing about how many names
     * lie between.
     */
    public static int member = 2131820772;
    public static int mobile = 2131820773;
    public static int mobile_login = 2131820774;
    public static int my = 2131820837;
    public static int my_account = 2131820838;
    public static int navigation_drawer_close = 2131820841;
    public static int navigation_drawer_open = 2131820842;
    public static int never_lose_contact = 2131820843;
    public static int new_account = 2131820844;
    public static int new_pwd = 2131820845;
    public static int no_account = 2131820846;
    public static int noted = 2131820848;
    public static int notice = 2131820849;
    public static int notification_action_stop = 2131820850;
    public static int notlogin = 2131820851;
    public static int ok = 2131820852;
    public static int old_pwd = 2131820853;
    /**
     * The onboard_ strings come three per letter a, b and c; within each letter, the two names
     * starting with d sort before the one ending in title.
     */
    public static int onboard_a_decs1 = 2131820854;
    public static int onboard_a_desc2 = 2131820855;
    public static int onboard_a_title = 2131820856;
    public static int onboard_b_desc1 = 2131820857;
    public static int onboard_b_desc2 = 2131820858;
    public static int onboard_b_title = 2131820859;
    public static int onboard_c_desc1 = 2131820860;
    public static int onboard_c_desc2 = 2131820861;
    public static int onboard_c_title = 2131820862;
    public static int or = 2131820863;
    public static int paid = 2131820864;
    /**
     * pay (2131820870) comes six after paid (2131820864), since i precedes y; the two are distinct
     * resources.
     */
    public static int pay = 2131820870;
    public static int pay_select_toast = 2131820871;
    public static int payment_confirm = 2131820872;
    public static int payment_failed = 2131820873;
    public static int payment_msg = 2131820874;
    public static int people_num = 2131820875;
    public static int permission_save_image_denied = 2131820876;
    public static int product_svip_desc = 2131820878;
    public static int product_vip_desc = 2131820879;
    public static int project_id = 2131820880;
    public static int proxy_mode_contents = 2131820881;
    public static int purchase = 2131820882;
    /**
     * pwd through pwd_reset_success are consecutive from 2131820883 to 2131820890, with pwd_modify
     * placed before pwd_modify_fail and pwd_modify_success because it is their shared prefix.
     */
    public static int pwd = 2131820883;
    public static int pwd_forgot = 2131820884;
    public static int pwd_login = 2131820885;
    public static int pwd_modify = 2131820886;
    public static int pwd_modify_fail = 2131820887;
    public static int pwd_modify_success = 2131820888;
    public static int pwd_reset = 2131820889;
    public static int pwd_reset_success = 2131820890;
    public static int regular_price = 2131820893;
    public static int relogin = 2131820894;
    public static int remind_share_tips = 2131820895;
    /**
     * resend, resend_otp and resend_otp_countdown are three separate strings, at 2131820896 to
     * 2131820898.
     */
    public static int resend = 2131820896;
    public static int resend_otp = 2131820897;
    public static int resend_otp_countdown = 2131820898;
    public static int save_contact_failed = 2131820899;
    public static int save_contact_success = 2131820900;
    public static int share = 2131820905;
    public static int share_by_link = 2131820906;
    public static int share_by_qrcode = 2131820907;
    public static int share_cube_app = 2131820908;
    public static int share_link_msg = 2131820909;
    public static int share_now = 2131820910;
    public static int share_rewards = 2131820911;
    public static int share_rule = 2131820912;
    public static int show_seconds = 2131820913;
    public static int signup = 2131820916;
    public static int signup_sub_title = 2131820917;
    public static int signup_success = 2131820918;
    public static int smart_mode = 2131820919;
    public static int sms_otp = 2131820920;
    public static int sms_otp_tips = 2131820921;
    public static int sorry_title = 2131820922;
    public static int stay_connected = 2131820924;
    public static int submit = 2131820925;
    public static int svip_desc = 2131820927;
    public static int switch_contents = 2131820928;
    public static int switch_title = 2131820929;
    public static int title_logcat = 2131820930;
    /**
     * The toast_ fields run consecutively from 2131820931 to 2131820938. The services_ names sort
     * failure, start, stop, success by letter.
     */
    public static int toast_network_unavailable = 2131820931;
    public static int toast_permission_denied = 2131820932;
    public static int toast_services_failure = 2131820933;
    public static int toast_services_start = 2131820934;
    public static int toast_services_stop = 2131820935;
    public static int toast_services_success = 2131820936;
    public static int toast_svip = 2131820937;
    public static int toast_vip = 2131820938;
    public static int unknown_error = 2131820939;
    public static int unpaid = 2131820940;
    public static int update = 2131820941;
    public static int upgrade_vip = 2131820942;
    public static int use_delay = 2131820943;
    public static int use_now = 2131820944;
    public static int user_kicked = 2131820945;
    public static int verify = 2131820948;
    public static int verify_code_hint = 2131820949;
    public static int verify_otp_tips = 2131820950;
    public static int verify_step = 2131820951;
    public static int version_name = 2131820952;
    public static int vip_desc = 2131820953;
    public static int vip_end_time_tips = 2131820954;
    public static int warning = 2131820955;

    /**
     * The private constructor means no instance can be created from outside this class.
     */
    private R$string() {
    }
}
