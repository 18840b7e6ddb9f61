/*
 * Holds one menu resource identifier, passed to menu inflation calls.
 */
package com.selnetia.xv0ipm9cwt02;

public final class R$menu {
    public static int menu_drawer = 2131558400;

    private R$menu() {
    }
}
