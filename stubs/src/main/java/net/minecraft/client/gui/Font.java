/* Stand-in for the host's Font: measures and wraps text with a fixed 6-pixel advance per character. */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    /** Horizontal advance of every code point (glyph of up to 5 px plus 1 px spacing). */
    static final int ADVANCE = 6;

    public final int lineHeight = 9;

    public Font() {}

    /** Width in GUI pixels of the text drawn on one line (null counts as empty). */
    public int width(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * ADVANCE;
    }

    /** The longest start of the text that fits in maxWidth pixels. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        if (text == null) return "";
        int fit = Math.max(0, maxWidth) / ADVANCE;
        int count = text.codePointCount(0, text.length());
        return fit >= count ? text : text.substring(0, text.offsetByCodePoints(0, fit));
    }

    /**
     * Word-wraps the text to lines of at most maxWidth pixels: breaks at spaces (dropped at the
     * break), splits a word longer than a line, and starts a new line at each '\n'. Lines keep the
     * text's colour when it has one.
     */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (String line : wrap(text.getString(), maxWidth)) {
            out.add(text.hasColor() ? FormattedCharSequence.forward(line, text.getColor()) : FormattedCharSequence.forward(line));
        }
        return out;
    }

    private List<String> wrap(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                if (word.isEmpty()) {
                    continue; // runs of spaces collapse into the single separator
                }
                String sep = line.length() == 0 ? "" : " ";
                if (width(line + sep + word) <= maxWidth) {
                    line.append(sep).append(word);
                    continue;
                }
                if (line.length() > 0) {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                // Hard-break a word wider than a whole line, keeping its tail for the next word.
                while (width(word) > maxWidth) {
                    String head = plainSubstrByWidth(word, maxWidth);
                    if (head.isEmpty()) head = word.substring(0, word.offsetByCodePoints(0, 1));
                    lines.add(head);
                    word = word.substring(head.length());
                }
                line.append(word);
            }
            lines.add(line.toString());
        }
        return lines;
    }

    /** Advance of one code point (used when drawing, so drawing and measuring agree). */
    int advance(int codePoint) {
        return ADVANCE;
    }
}
