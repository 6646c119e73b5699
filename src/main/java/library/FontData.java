/*
 * Shares one 14-point plain font with every component that reads it.
 */
package library;

import java.awt.Font;

public class FontData {
    /** The window's font; the logical sans-serif font shows Vietnamese. */
    public static Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 14);
}
