/*
 * Wraps the given text in a new mutable StringBuilder for further appending.
 */
package app.text;

public class TextBuilder {
    public static StringBuilder createBuilder(String text) {
        return new StringBuilder(text);
    }
}
