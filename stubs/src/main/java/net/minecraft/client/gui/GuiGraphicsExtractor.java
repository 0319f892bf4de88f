/*
 * Stand-in for the host's GuiGraphicsExtractor: the object every GUI draw call goes through. Here it
 * paints straight into a java.awt BufferedImage (ARGB, src-over blending), applying the pose matrix
 * and the scissor stack, and keeps the list of strings drawn so the host can print them.
 *
 * Colours: fills, gradients and blit tints use the ARGB value as given (alpha 0 draws nothing). Text
 * colours whose alpha byte is below 4 count as opaque (0xFFFFFF draws white). A Component or
 * FormattedCharSequence with its own colour is drawn in that RGB, with the caller's alpha.
 */
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.cursor.CursorType;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import javax.imageio.ImageIO;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    /** How hovered text is decorated; the stand-in has no effects. */
    public enum HoveredTextEffects { NONE }

    private static final java.awt.Font GLYPHS = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9);
    private static final int BASELINE = 7; // glyph baseline below the text's top y

    private final BufferedImage image;
    private final Graphics2D g;
    private final TextureManager textures;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(32);
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private final List<String> drawnText = new ArrayList<>();
    private final Font widgetFont = new Font();

    /** A frame of width x height GUI pixels, cleared to opaque black. textures may be null (then blit draws nothing). */
    public GuiGraphicsExtractor(int width, int height, TextureManager textures) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        this.textures = textures;
        this.g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, width, height);
    }

    // ---- host side ----

    public BufferedImage image() {
        return image;
    }

    /** Every string drawn so far (text, centeredText, widget labels), in draw order. */
    public List<String> drawnText() {
        return Collections.unmodifiableList(drawnText);
    }

    public void save(Path png) {
        try {
            Path parent = png.toAbsolutePath().getParent();
            if (parent != null) java.nio.file.Files.createDirectories(parent);
            ImageIO.write(image, "png", png.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- frame state ----

    public int guiWidth() {
        return image.getWidth();
    }

    public int guiHeight() {
        return image.getHeight();
    }

    /** The current transform (translate/scale) applied to every following draw. */
    public Matrix3x2fStack pose() {
        return pose;
    }

    /** There is no window here, so no cursor to change. */
    public void requestCursor(CursorType cursor) {
    }

    /** Clips following draws to the rectangle (in current pose coordinates), intersected with any enclosing scissor. */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        Vector2f a = pose.transformPosition(new Vector2f(x1, y1));
        Vector2f b = pose.transformPosition(new Vector2f(x2, y2));
        int left = Math.round(Math.min(a.x, b.x)), top = Math.round(Math.min(a.y, b.y));
        int right = Math.round(Math.max(a.x, b.x)), bottom = Math.round(Math.max(a.y, b.y));
        Rectangle r = new Rectangle(left, top, right - left, bottom - top);
        if (!scissors.isEmpty()) {
            r = r.intersection(scissors.peek());
            if (r.isEmpty()) r = new Rectangle(r.x, r.y, 0, 0);
        }
        scissors.push(r);
    }

    public void disableScissor() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
    }

    // ---- shapes ----

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        if (x1 > x2) { int t = x1; x1 = x2; x2 = t; }
        if (y1 > y2) { int t = y1; y1 = y2; y2 = t; }
        if (x1 == x2 || y1 == y2 || (argb >>> 24) == 0) return;
        Graphics2D g = prepare();
        g.setColor(new Color(argb, true));
        g.fillRect(x1, y1, x2 - x1, y2 - y1);
    }

    /** Vertical gradient from topArgb (first row) to bottomArgb (last row). */
    public void fillGradient(int x1, int y1, int x2, int y2, int topArgb, int bottomArgb) {
        if (x1 > x2) { int t = x1; x1 = x2; x2 = t; }
        if (y1 > y2) { int t = y1; y1 = y2; y2 = t; }
        int rows = y2 - y1;
        for (int i = 0; i < rows; i++) {
            float t = rows == 1 ? 0f : i / (float) (rows - 1);
            fill(x1, y1 + i, x2, y1 + i + 1, ARGB.srgbLerp(t, topArgb, bottomArgb));
        }
    }

    /** A one-pixel frame just inside the w x h box at (x, y). */
    public void outline(int x, int y, int w, int h, int argb) {
        fill(x, y, x + w, y + 1, argb);
        fill(x, y + h - 1, x + w, y + h, argb);
        fill(x, y + 1, x + 1, y + h - 1, argb);
        fill(x + w - 1, y + 1, x + w, y + h - 1, argb);
    }

    // ---- text ----

    /** Text with a drop shadow. */
    public void text(Font font, String text, int x, int y, int argb) {
        text(font, text, x, y, argb, true);
    }

    public void text(Font font, String text, int x, int y, int argb, boolean shadow) {
        if (text == null) return;
        drawnText.add(text);
        int color = textColor(argb);
        if (shadow) glyphs(font, text, x + 1, y + 1, shadowColor(color));
        glyphs(font, text, x, y, color);
    }

    public void centeredText(Font font, String text, int centerX, int y, int argb) {
        if (text == null) return;
        text(font, text, centerX - font.width(text) / 2, y, argb);
    }

    public void centeredText(Font font, Component text, int centerX, int y, int argb) {
        if (text == null) return;
        centeredText(font, text.getString(), centerX, y, text.hasColor() ? ownColor(argb, text.getColor()) : argb);
    }

    public void centeredText(Font font, FormattedCharSequence text, int centerX, int y, int argb) {
        if (text == null) return;
        centeredText(font, text.text(), centerX, y, text.hasColor() ? ownColor(argb, text.color()) : argb);
    }

    /** The draw helper for a widget's label. */
    public TextRenderer textRendererForWidget(AbstractWidget widget, HoveredTextEffects effects) {
        return new TextRenderer();
    }

    /** Draws widget labels: white (or the label's own colour), with shadow. */
    public final class TextRenderer {
        private TextRenderer() {}

        /** Draws the text centred in the box (left-aligned when wider than it), clipped to the box. */
        public void acceptScrolling(Component text, int left, int top, int right, int bottom) {
            if (text == null) return;
            String s = text.getString();
            int w = widgetFont.width(s);
            int x = w <= right - left ? (left + right - w) / 2 : left;
            int y = (top + bottom - widgetFont.lineHeight) / 2 + 1;
            enableScissor(left, top, right, bottom);
            try {
                text(widgetFont, s, x, y, text.hasColor() ? ownColor(0xFFFFFFFF, text.getColor()) : 0xFFFFFFFF);
            } finally {
                disableScissor();
            }
        }
    }

    // ---- textures and items ----

    public void blit(RenderPipeline pipeline, Identifier id, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        blit(pipeline, id, x, y, u, v, w, h, w, h, texW, texH, 0xFFFFFFFF);
    }

    public void blit(RenderPipeline pipeline, Identifier id, int x, int y, float u, float v, int w, int h,
                     int regionW, int regionH, int texW, int texH) {
        blit(pipeline, id, x, y, u, v, w, h, regionW, regionH, texW, texH, 0xFFFFFFFF);
    }

    /**
     * Draws the regionW x regionH region at (u, v) of a texture laid out as texW x texH (scaled to the
     * registered image's real size), stretched into w x h at (x, y), each pixel multiplied by argbTint.
     * An unknown id draws nothing.
     */
    public void blit(RenderPipeline pipeline, Identifier id, int x, int y, float u, float v, int w, int h,
                     int regionW, int regionH, int texW, int texH, int argbTint) {
        if (textures == null || id == null || w <= 0 || h <= 0 || regionW <= 0 || regionH <= 0
                || texW <= 0 || texH <= 0 || (argbTint >>> 24) == 0) return;
        DynamicTexture texture = textures.get(id);
        if (texture == null) return;
        BufferedImage src = texture.uploadedImage();
        int iw = src.getWidth(), ih = src.getHeight();
        int sx0 = clampFloor((double) u * iw / texW, iw), sx1 = clampCeil(((double) u + regionW) * iw / texW, iw);
        int sy0 = clampFloor((double) v * ih / texH, ih), sy1 = clampCeil(((double) v + regionH) * ih / texH, ih);
        if (sx1 <= sx0 || sy1 <= sy0) return;
        BufferedImage region = src.getSubimage(sx0, sy0, sx1 - sx0, sy1 - sy0);
        if (argbTint != 0xFFFFFFFF) region = tinted(region, argbTint);
        prepare().drawImage(region, x, y, x + w, y + h, 0, 0, region.getWidth(), region.getHeight(), null);
    }

    /** A 16x16 tile with the first letter of the item's name (nothing for an empty stack). */
    public void item(ItemStack stack, int x, int y) {
        if (stack == null || stack.isEmpty()) return;
        fill(x, y, x + 16, y + 16, 0xFF4A5262);
        outline(x, y, 16, 16, 0xFFB8C0CC);
        String name = stack.getHoverName() == null ? "" : stack.getHoverName().getString().strip();
        if (!name.isEmpty()) {
            String letter = new String(Character.toChars(Character.toUpperCase(name.codePointAt(0))));
            glyphs(widgetFont, letter, x + 5, y + 4, 0xFFFFFFFF); // a glyph, not a drawn string: not in drawnText
        }
    }

    /** Count and durability overlays; the stand-in's stacks carry neither, so nothing is drawn. */
    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
    }

    // ---- internals ----

    /** The shared Graphics2D set to the current scissor (device space) and pose. */
    private Graphics2D prepare() {
        g.setTransform(new AffineTransform());
        g.setClip(scissors.isEmpty() ? null : scissors.peek());
        g.setTransform(new AffineTransform(pose.m00(), pose.m01(), pose.m10(), pose.m11(), pose.m20(), pose.m21()));
        return g;
    }

    /** Draws each code point in its own fixed cell, squeezing glyphs wider than the cell. */
    private void glyphs(Font font, String text, int x, int y, int argb) {
        if ((argb >>> 24) == 0) return;
        Graphics2D g = prepare();
        g.setFont(GLYPHS);
        g.setColor(new Color(argb, true));
        FontMetrics metrics = g.getFontMetrics();
        AffineTransform base = g.getTransform();
        int cellX = x;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            int advance = font.advance(cp);
            if (!Character.isWhitespace(cp)) {
                String glyph = new String(Character.toChars(cp));
                int glyphW = Math.max(1, metrics.stringWidth(glyph));
                float room = advance - 1;
                float sx = glyphW > room ? room / glyphW : 1f;
                g.translate(cellX + (room - glyphW * sx) / 2.0, y + BASELINE);
                g.scale(sx, 1.0);
                g.drawString(glyph, 0, 0);
                g.setTransform(base);
            }
            cellX += advance;
        }
    }

    private static int textColor(int argb) {
        return (argb & 0xFC000000) == 0 ? argb | 0xFF000000 : argb;
    }

    private static int ownColor(int callerArgb, int own) {
        return (textColor(callerArgb) & 0xFF000000) | (own & 0x00FFFFFF);
    }

    private static int shadowColor(int argb) {
        int r = ((argb >> 16) & 0xFF) / 4, gr = ((argb >> 8) & 0xFF) / 4, b = (argb & 0xFF) / 4;
        return (argb & 0xFF000000) | (r << 16) | (gr << 8) | b;
    }

    private static int clampFloor(double value, int max) {
        return Math.max(0, Math.min(max, (int) Math.floor(value + 1e-4)));
    }

    private static int clampCeil(double value, int max) {
        return Math.max(0, Math.min(max, (int) Math.ceil(value - 1e-4)));
    }

    private static BufferedImage tinted(BufferedImage src, int tint) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = src.getRGB(0, 0, w, h, null, 0, w);
        for (int i = 0; i < px.length; i++) {
            int p = px[i], out = 0;
            for (int shift = 24; shift >= 0; shift -= 8) {
                out |= ((((p >>> shift) & 0xFF) * ((tint >>> shift) & 0xFF) + 127) / 255) << shift;
            }
            px[i] = out;
        }
        BufferedImage result = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        result.setRGB(0, 0, w, h, px, 0, w);
        return result;
    }
}
