/*
 * Treats null, empty or whitespace-only text as blank, because trim() drops surrounding
 * whitespace.
 */
package app.client.core.keyboard.util;

public class KeyTextUtils {
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
