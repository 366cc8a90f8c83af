/*
 * Holds one mutable static palette. The palette's fields are final, so changing colours means
 * assigning a new Palette to current, and readers see it on their next read.
 */
package theme;

/**
 * The app's colour palettes; the category column reads the current one.
 */
public class ThemeManager {

    public static class Palette {
        /** Row text and icon colours; an accentColor of 0 keeps the colour resource. */
        public static Palette current = new Palette(0xFF5F6368, 0xFF1A73E8, 0);

        public final int textColor;
        public final int selectedTextColor;
        public final int accentColor;

        public Palette(int textColor, int selectedTextColor, int accentColor) {
            this.textColor = textColor;
            this.selectedTextColor = selectedTextColor;
            this.accentColor = accentColor;
        }
    }
}
