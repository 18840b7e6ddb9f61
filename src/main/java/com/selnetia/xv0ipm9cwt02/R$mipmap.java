/*
 * Identifiers for three mipmap resources, consecutive from 2131623936; mipmaps resolve per screen
 * density.
 */
package com.selnetia.xv0ipm9cwt02;

public final class R$mipmap {
    public static int ic_launcher = 2131623936;
    public static int ic_launcher_foreground = 2131623937;
    public static int ic_launcher_round = 2131623938;

    private R$mipmap() {
    }
}
