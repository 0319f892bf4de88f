/* Stand-in for the host's FormattedCharSequence: one laid-out line of text (a String plus an optional colour). */
package net.minecraft.util;

import java.util.Objects;

public final class FormattedCharSequence {
    private final String text;
    private final int color;
    private final boolean hasColor;

    private FormattedCharSequence(String text, int color, boolean hasColor) {
        this.text = Objects.requireNonNull(text, "text");
        this.color = color;
        this.hasColor = hasColor;
    }

    public static FormattedCharSequence forward(String text) {
        return new FormattedCharSequence(text, 0xFFFFFFFF, false);
    }

    /** A line drawn with the given colour's RGB instead of the caller's. */
    public static FormattedCharSequence forward(String text, int argb) {
        return new FormattedCharSequence(text, argb, true);
    }

    public String text() {
        return text;
    }

    public boolean hasColor() {
        return hasColor;
    }

    /** The line's own colour; 0xFFFFFFFF when {@link #hasColor()} is false. */
    public int color() {
        return color;
    }

    @Override
    public String toString() {
        return text;
    }
}
