/*
 * Immutable keyboard key: the text it types, plus an integer type that sets letters, digits,
 * shift, space and delete apart.
 */
package app.client.core.keyboard.model;

import c.c.a.a.a.TypedItem;

public class KeyItem implements TypedItem {
    private final String text;
    private final int type;

    public KeyItem(String text, int type) {
        this.text = text;
        this.type = type;
    }

    public String getText() {
        return text;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
