/*
 * Identifiers for four dimension resources, which calls such as getDimensionPixelSize turn into
 * pixel sizes.
 */
package com.selnetia.xv0ipm9cwt02;

public final class R$dimen {
    public static int dialog_height = 2131099792;
    public static int dialog_margin = 2131099793;
    public static int indicator_selected_width = 2131099806;
    public static int indicator_unselected_width = 2131099807;

    private R$dimen() {
    }
}
