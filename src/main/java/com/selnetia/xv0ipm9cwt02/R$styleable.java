/*
 * FullscreenAttrs repeats the two R$attr ids in order, and the index fields locate each one in a
 * TypedArray from obtainStyledAttributes.
 */
package com.selnetia.xv0ipm9cwt02;

public final class R$styleable {
    public static int[] FullscreenAttrs = {2130903600, 2130903601};
    public static int FullscreenAttrs_fullscreenBackgroundColor = 0;
    public static int FullscreenAttrs_fullscreenTextColor = 1;

    private R$styleable() {
    }
}
