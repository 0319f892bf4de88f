/* Stand-in for the host's Component: a piece of chat/GUI text, here plain text with an optional colour. */
package net.minecraft.network.chat;

import java.util.Objects;

public class Component {
    /** Colour reported by {@link #getColor()} when none was set: "draw in the caller's colour". */
    public static final int NO_COLOR = 0xFFFFFFFF;

    private final String text;
    private final int color;
    private final boolean hasColor;

    private Component(String text, int color, boolean hasColor) {
        this.text = Objects.requireNonNull(text, "text");
        this.color = color;
        this.hasColor = hasColor;
    }

    public static Component literal(String text) {
        return new Component(text, NO_COLOR, false);
    }

    public String getString() {
        return text;
    }

    /** A copy of this text styled with the given colour (its RGB replaces the caller's RGB when drawn). */
    public Component withColor(int argb) {
        return new Component(text, argb, true);
    }

    /** The colour set with {@link #withColor}, or {@link #NO_COLOR} (0xFFFFFFFF) when none was set. */
    public int getColor() {
        return color;
    }

    /** Whether {@link #withColor} gave this text its own colour. */
    public boolean hasColor() {
        return hasColor;
    }

    @Override
    public String toString() {
        return text;
    }
}
