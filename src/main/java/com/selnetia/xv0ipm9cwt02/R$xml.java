/*
 * Identifiers for two XML resources, consecutive from 2132017152, readable by id through
 * Resources.getXml.
 */
package com.selnetia.xv0ipm9cwt02;

public final class R$xml {
    public static int data_extraction_rules = 2132017152;
    public static int file_paths = 2132017153;

    private R$xml() {
    }
}
