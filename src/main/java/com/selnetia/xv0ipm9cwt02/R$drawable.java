/*
 * Maps each drawable resource name to an int identifier that code passes to resource calls such as
 * getDrawable or setImageResource. Fields appear in order of character code. Within most runs the
 * values rise by exactly one per field, but the class as a whole has jumps. Every field is public
 * static int but not final, so other classes read the value at runtime and cannot use it as a
 * switch case label. Some names here repeat names in other resource classes, with different
 * values.
 */
package com.selnetia.xv0ipm9cwt02;

public final class R$drawable {
    public static int close = 2131165313;
    public static int common_back_selector = 2131165314;
    public static int common_dialog_cancel_bg = 2131165315;
    public static int common_dialog_confirm_bg = 2131165316;
    public static int common_item_round_bg = 2131165336;
    public static int common_item_round_border_bg = 2131165337;
    public static int common_refresh_selector = 2131165338;
    /**
     * R$color also has a field named divider, with value 2131034225, while this one is 2131165344.
     * Both are plain int, so the compiler accepts either; callers must take the field from the
     * class that matches the resource call.
     */
    public static int divider = 2131165344;
    /**
     * Flag fields are named flag_ plus a number. The suffixes skip values, for example 615, while
     * the identifiers do not. flag_601 is 2131165346 and flag_614 is 2131165359, thirteen apart
     * for thirteen steps, but flag_616 is 2131165360. A suffix therefore cannot be turned into an
     * identifier by adding a fixed offset.
     */
    public static int flag_0 = 2131165345;
    public static int flag_601 = 2131165346;
    public static int flag_602 = 2131165347;
    public static int flag_603 = 2131165348;
    public static int flag_604 = 2131165349;
    public static int flag_605 = 2131165350;
    public static int flag_606 = 2131165351;
    public static int flag_607 = 2131165352;
    public static int flag_608 = 2131165353;
    public static int flag_609 = 2131165354;
    public static int flag_610 = 2131165355;
    public static int flag_611 = 2131165356;
    public static int flag_612 = 2131165357;
    public static int flag_613 = 2131165358;
    public static int flag_614 = 2131165359;
    public static int flag_616 = 2131165360;
    public static int flag_617 = 2131165361;
    public static int flag_618 = 2131165362;
    public static int flag_619 = 2131165363;
    public static int flag_620 = 2131165364;
    public static int flag_621 = 2131165365;
    public static int flag_622 = 2131165366;
    public static int flag_623 = 2131165367;
    public static int flag_624 = 2131165368;
    public static int flag_625 = 2131165369;
    public static int flag_626 = 2131165370;
    public static int flag_627 = 2131165371;
    public static int flag_628 = 2131165372;
    public static int flag_629 = 2131165373;
    public static int flag_630 = 2131165374;
    public static int flag_631 = 2131165375;
    public static int flag_632 = 2131165376;
    public static int flag_633 = 2131165377;
    public static int flag_634 = 2131165378;
    public static int flag_635 = 2131165379;
    /**
     * Another suffix skip: flag_635 is 2131165379 and flag_637 follows at 2131165380, one higher,
     * so from here the offset between suffix and identifier shifts by one more.
     */
    public static int flag_637 = 2131165380;
    public static int flag_638 = 2131165381;
    public static int flag_639 = 2131165382;
    public static int flag_640 = 2131165383;
    public static int flag_641 = 2131165384;
    public static int flag_642 = 2131165385;
    public static int flag_643 = 2131165386;
    public static int flag_644 = 2131165387;
    public static int flag_645 = 2131165388;
    public static int flag_646 = 2131165389;
    public static int flag_647 = 2131165390;
    public static int flag_648 = 2131165391;
    public static int flag_649 = 2131165392;
    public static int flag_650 = 2131165393;
    public static int flag_651 = 2131165394;
    public static int flag_652 = 2131165395;
    public static int flag_653 = 2131165396;
    public static int flag_654 = 2131165397;
    public static int flag_655 = 2131165398;
    public static int flag_656 = 2131165399;
    public static int flag_657 = 2131165400;
    public static int flag_658 = 2131165401;
    public static int flag_659 = 2131165402;
    public static int flag_660 = 2131165403;
    public static int flag_661 = 2131165404;
    public static int flag_662 = 2131165405;
    public static int flag_663 = 2131165406;
    public static int flag_664 = 2131165407;
    public static int flag_665 = 2131165408;
    public static int flag_666 = 2131165409;
    public static int flag_667 = 2131165410;
    public static int flag_668 = 2131165411;
    public static int flag_669 = 2131165412;
    public static int flag_670 = 2131165413;
    public static int flag_671 = 2131165414;
    public static int flag_672 = 2131165415;
    public static int flag_673 = 2131165416;
    public static int flag_674 = 2131165417;
    public static int flag_675 = 2131165418;
    /**
     * flag_997 through flag_999 come directly after flag_675, with consecutive identifiers
     * 2131165419 to 2131165421, despite the large jump in suffix.
     */
    public static int flag_997 = 2131165419;
    public static int flag_998 = 2131165420;
    public static int flag_999 = 2131165421;
    /**
     * Values jump by three between gif_reward at 2131165422 and home_auto at 2131165425, so
     * neighbouring fields in this list need not differ by one.
     */
    public static int gif_reward = 2131165422;
    /**
     * home_auto, home_close and home_global each come as three fields (plain, _pressed and
     * _selector), kept together by name order. home_menu_selector and home_share_selector have
     * only the _selector form in this class.
     */
    public static int home_auto = 2131165425;
    public static int home_auto_pressed = 2131165426;
    public static int home_auto_selector = 2131165427;
    public static int home_bg = 2131165428;
    public static int home_close = 2131165429;
    public static int home_close_pressed = 2131165430;
    public static int home_close_selector = 2131165431;
    public static int home_connected = 2131165432;
    public static int home_connecting = 2131165433;
    public static int home_disconnect = 2131165434;
    public static int home_global = 2131165435;
    public static int home_global_pressed = 2131165436;
    public static int home_global_selector = 2131165437;
    public static int home_logo = 2131165438;
    public static int home_menu_selector = 2131165439;
    public static int home_share_selector = 2131165440;
    /**
     * ic_launcher_background also exists in R$color as 2131034233; this drawable field is
     * 2131165453, a separate resource under the same name.
     */
    public static int ic_delete_24dp = 2131165451;
    public static int ic_launcher_background = 2131165453;
    public static int ic_stat_name = 2131165462;
    /**
     * Order is by character code. icon_arrow sorts before icon_arrow_down because it is a prefix
     * of it. icon_back2 (2131165468) sorts before icon_back_pressed (2131165469) because the digit
     * 2 has a lower code than the underscore.
     */
    public static int icon_arrow = 2131165463;
    public static int icon_arrow_down = 2131165464;
    public static int icon_arrow_up = 2131165465;
    public static int icon_auto = 2131165466;
    public static int icon_back = 2131165467;
    public static int icon_back2 = 2131165468;
    public static int icon_back_pressed = 2131165469;
    public static int icon_cart = 2131165470;
    public static int icon_delete = 2131165471;
    public static int icon_download = 2131165472;
    public static int icon_email = 2131165473;
    public static int icon_error = 2131165474;
    public static int icon_eyeclose = 2131165475;
    public static int icon_eyeopen = 2131165476;
    public static int icon_fb = 2131165477;
    public static int icon_global = 2131165478;
    public static int icon_ins = 2131165479;
    public static int icon_invite_code = 2131165480;
    public static int icon_logout = 2131165481;
    public static int icon_menu = 2131165482;
    public static int icon_menu_pressed = 2131165483;
    public static int icon_phone = 2131165484;
    public static int icon_pwd = 2131165485;
    public static int icon_radio = 2131165486;
    public static int icon_radio_select = 2131165487;
    public static int icon_refresh = 2131165488;
    public static int icon_refresh_pressed = 2131165489;
    public static int icon_share = 2131165490;
    public static int icon_share_link = 2131165491;
    public static int icon_share_pressed = 2131165492;
    public static int icon_share_qr = 2131165493;
    public static int icon_signal = 2131165494;
    public static int icon_small_arrow = 2131165495;
    public static int icon_tg = 2131165496;
    public static int icon_tick = 2131165497;
    public static int icon_user = 2131165498;
    public static int icon_warning = 2131165499;
    public static int icon_x = 2131165500;
    /**
     * The names indicator_selected and indicator_unselected also occur in R$dimen with a _width
     * suffix, with unrelated identifiers, so each must be read from its own class.
     */
    public static int indicator_selected = 2131165502;
    public static int indicator_selector = 2131165503;
    public static int indicator_unselected = 2131165504;
    public static int login_btn_bg = 2131165505;
    public static int logo = 2131165506;
    public static int logo_round = 2131165507;
    public static int logo_share = 2131165508;
    /**
     * Several menu_ names here, such as menu_help, menu_home and menu_profile, also occur in R$id
     * with other values; menu_help is 2131165532 here but 2131231096 there. Mixing them compiles,
     * because both are int, but it names a different resource.
     */
    public static int menu_badge_svip = 2131165530;
    public static int menu_badge_vip = 2131165531;
    public static int menu_help = 2131165532;
    public static int menu_help_select = 2131165533;
    public static int menu_home = 2131165534;
    public static int menu_home_select = 2131165535;
    public static int menu_logcat = 2131165536;
    public static int menu_logo = 2131165537;
    public static int menu_logout = 2131165538;
    public static int menu_lost = 2131165539;
    public static int menu_lost_select = 2131165540;
    public static int menu_profile = 2131165541;
    public static int menu_profile_select = 2131165542;
    public static int menu_share = 2131165543;
    public static int menu_top_up = 2131165544;
    public static int menu_top_up_select = 2131165545;
    public static int nav_item_background = 2131165583;
    /**
     * Swapping the off_ prefix for on_ gives a field in this class only for circle_bottom,
     * circle_left, circle_top and the four dot_ names. off_circle_center, off_connecting and
     * off_power have no on_ counterpart here, and on_disconnect_btn has no off_ one.
     */
    public static int off_circle_bottom = 2131165598;
    public static int off_circle_center = 2131165599;
    public static int off_circle_left = 2131165600;
    public static int off_circle_top = 2131165601;
    public static int off_connecting = 2131165602;
    public static int off_dot_bottom = 2131165603;
    public static int off_dot_left = 2131165604;
    public static int off_dot_right = 2131165605;
    public static int off_dot_top = 2131165606;
    public static int off_power = 2131165607;
    public static int on_circle_bottom = 2131165608;
    public static int on_circle_left = 2131165609;
    public static int on_circle_top = 2131165610;
    public static int on_disconnect_btn = 2131165611;
    public static int on_dot_bottom = 2131165612;
    public static int on_dot_left = 2131165613;
    public static int on_dot_right = 2131165614;
    public static int on_dot_top = 2131165615;
    /**
     * onboard_c (2131165622) comes after the onboard_btn_ fields rather than right after
     * onboard_b, because background and btn also start with b and sort between them.
     */
    public static int onboard_a = 2131165616;
    public static int onboard_b = 2131165617;
    public static int onboard_background = 2131165618;
    public static int onboard_btn_normal = 2131165619;
    public static int onboard_btn_pressed = 2131165620;
    public static int onboard_btn_selector = 2131165621;
    public static int onboard_c = 2131165622;
    public static int promotion = 2131165624;
    public static int qrcode_contact_bg = 2131165625;
    public static int qrcode_share_bg = 2131165626;
    public static int rounded_rect = 2131165631;
    /**
     * Five button names come as _normal and _pressed pairs (button_border, button,
     * dialog_cancel_btn, dialog_confirm_btn, login_signin_btn), adjacent because normal sorts
     * before pressed. The remaining shape_ fields stand alone.
     */
    public static int shape_circle_white_bg = 2131165632;
    public static int shape_common_bg_pressed = 2131165633;
    public static int shape_common_border_bg = 2131165634;
    public static int shape_common_button_border_normal = 2131165635;
    public static int shape_common_button_border_pressed = 2131165636;
    public static int shape_common_button_normal = 2131165637;
    public static int shape_common_button_pressed = 2131165638;
    public static int shape_common_dialog_bg = 2131165639;
    public static int shape_common_edit_text_bg = 2131165640;
    public static int shape_common_error_bg = 2131165641;
    public static int shape_common_info_bg = 2131165642;
    public static int shape_common_info_gray_bg = 2131165643;
    public static int shape_common_orange_bg = 2131165644;
    public static int shape_common_select_bg = 2131165645;
    public static int shape_common_small_orange_bg = 2131165646;
    public static int shape_common_small_white_bg = 2131165647;
    public static int shape_dialog_cancel_btn_normal = 2131165648;
    public static int shape_dialog_cancel_btn_pressed = 2131165649;
    public static int shape_dialog_confirm_btn_normal = 2131165650;
    public static int shape_dialog_confirm_btn_pressed = 2131165651;
    public static int shape_login_signin_btn_normal = 2131165652;
    public static int shape_login_signin_btn_pressed = 2131165653;
    public static int shape_profile_title_bg = 2131165654;
    public static int side_nav_bar = 2131165655;
    public static int tab_indicator = 2131165656;
    public static int tab_selector = 2131165657;
    /**
     * transparent_background closes the list at 2131165661, four above tab_selector, another jump
     * in the sequence.
     */
    public static int transparent_background = 2131165661;

    /**
     * The private constructor means no instance can be created from outside this class.
     */
    private R$drawable() {
    }
}
