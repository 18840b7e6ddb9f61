/*
 * Holds the identifiers of two theme attributes, which also appear in R$styleable.FullscreenAttrs.
 */
package com.selnetia.xv0ipm9cwt02;

public final class R$attr {
    public static int fullscreenBackgroundColor = 2130903600;
    public static int fullscreenTextColor = 2130903601;

    private R$attr() {
    }
}
