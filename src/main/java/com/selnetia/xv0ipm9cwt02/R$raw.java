/*
 * Identifiers for four raw resources, consecutive from 2131755009, whose bytes are read through
 * Resources.openRawResource.
 */
package com.selnetia.xv0ipm9cwt02;

public final class R$raw {
    public static int plana = 2131755009;
    public static int planb = 2131755010;
    public static int planc = 2131755011;
    public static int pland = 2131755012;

    private R$raw() {
    }
}
