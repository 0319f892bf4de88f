/*
 * Holds the HUD's ARGB palette and the drawing routines every HUD element shares. Rounded shapes
 * are built entirely from one-pixel-high fill calls: each corner row is shortened by an inset
 * computed from a circle of the given radius. drawSmoothGlassCard stacks these shapes into a
 * layered card, and drawPanel and drawVicePanel are fixed-radius presets of it. Every layer's
 * colour passes through withAlpha, so a single opacity value fades a whole element.
 */
package com.evravan.rplock.hud;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Shared color palette and drawing helpers for the HUD. Colors are ARGB ints;
 * the draw calls compose with {@link #withAlpha(int, float)} so elements can be
 * dimmed by the HUD opacity.
 */
public final class HudStyle {

    private HudStyle() {}

    // --- Glass / surface ------------------------------------------------------
    public static final int BG_DEEP = 0xEE080614;
    public static final int BG_NAVY = 0xEE140D26;
    public static final int BORDER_SUBTLE = 0xFF2D1E46;
    public static final int BORDER_BLUE = 0xFF8B5CF6;
    // --- Accents -------------------------------------------------------------
    public static final int VICE_PINK = 0xFFFF4D8D;
    public static final int VICE_GOLD = 0xFFFF9E5E;
    public static final int VICE_PURPLE = 0xFFA855F7;
    public static final int BLUE_PRIMARY = 0xFF6366F1;
    public static final int CYAN_ACCENT = 0xFF2EE6FF;
    public static final int ICE_BLUE = 0xFFA5F3FC;
    public static final int GREEN = 0xFF2BFFB5;
    public static final int AMBER = 0xFFFFBE4D;
    public static final int RED = 0xFFFF3355;
    // --- Text ----------------------------------------------------------------
    public static final int TEXT_PRIMARY = 0xFFF8FAFC;
    public static final int TEXT_SECONDARY = 0xFFE2E8F0;
    public static final int TEXT_MUTED = 0xFF94A3B8;

    /** Scales the color's alpha by the given opacity; a zero alpha counts as fully opaque. */
    public static int withAlpha(int argbColor, float opacity) {
        float clamped = Math.max(0f, Math.min(1f, opacity));
        int baseAlpha = (argbColor >>> 24) & 0xFF;
        if (baseAlpha == 0) {
            baseAlpha = 0xFF;
        }
        int alpha = Math.max(4, Math.min(255, Math.round(baseAlpha * clamped)));
        return (alpha << 24) | (argbColor & 0x00FFFFFF);
    }

    public static void fillRoundedRect(GuiGraphicsExtractor g, int x, int y, int width, int height, int radius, int color) {
        if (width <= 0 || height <= 0) {
            return;
        }
        // The radius is capped at half the smaller side, so the top and bottom corner rows never
        // overlap; for example, a 10×6 rectangle with radius 8 uses r = 3.
        int r = Math.max(0, Math.min(radius, Math.min(width, height) / 2));
        if (r <= 0) {
            g.fill(x, y, x + width, y + height, color);
            return;
        }
        // Covers the straight-sided middle band; when the height is exactly 2r, the corner rows
        // below fill the whole shape and this is skipped.
        if (height > r * 2) {
            g.fill(x, y + r, x + width, y + height - r, color);
        }
        for (int py = 0; py < r; py++) {
            // Measures from the pixel row's centre to the circle's centre. For r = 4, rows 0–3 get
            // insets 2, 1, 0 and 0, and each row is mirrored for the bottom corners.
            double distance = (r - py) - 0.5D;
            int inset = r - (int) Math.round(Math.sqrt(Math.max(0D, r * r - distance * distance)));
            g.fill(x + inset, y + py, x + width - inset, y + py + 1, color);
            g.fill(x + inset, y + height - 1 - py, x + width - inset, y + height - py, color);
        }
    }

    public static void outlineRoundedRect(GuiGraphicsExtractor g, int x, int y, int width, int height, int radius, int color) {
        // Shapes two pixels or less across would have no interior, so nothing is drawn.
        if (width <= 2 || height <= 2) {
            return;
        }
        int r = Math.max(0, Math.min(radius, Math.min(width, height) / 2));
        if (r <= 0) {
            g.outline(x, y, width, height, color);
            return;
        }
        // The four straight edges stop r pixels short of each corner; the loop below draws the
        // curved parts.
        g.fill(x + r, y, x + width - r, y + 1, color);
        g.fill(x + r, y + height - 1, x + width - r, y + height, color);
        g.fill(x, y + r, x + 1, y + height - r, color);
        g.fill(x + width - 1, y + r, x + width, y + height - r, color);
        int lastInset = r;
        for (int py = 0; py < r; py++) {
            double distance = (r - py) - 0.5D;
            int inset = r - (int) Math.round(Math.sqrt(Math.max(0D, r * r - distance * distance)));
            // Each corner row gets a run as wide as the inset dropped since the previous row, so
            // steep parts of the curve stay joined. For r = 4, the insets are 2, 1, 0, 0 and the
            // runs are 2, 1, 1, 1 wide, starting from an initial lastInset of r.
            int thickness = Math.max(1, lastInset - inset);
            g.fill(x + inset, y + py, x + inset + thickness, y + py + 1, color);
            g.fill(x + width - inset - thickness, y + py, x + width - inset, y + py + 1, color);
            g.fill(x + inset, y + height - 1 - py, x + inset + thickness, y + height - py, color);
            g.fill(x + width - inset - thickness, y + height - 1 - py, x + width - inset, y + height - py, color);
            lastInset = inset;
        }
    }

    public static void drawSmoothGlassCard(
            GuiGraphicsExtractor g,
            int x,
            int y,
            int width,
            int height,
            int radius,
            float opacity,
            int accent
    ) {
        // Draw order sets the stacking: a shadow offset by (1, 2), then the base, a faint
        // highlight over the top half, the outline, and finally the accent strip on top.
        fillRoundedRect(g, x + 1, y + 2, width, height, radius, withAlpha(0x55000000, opacity));
        fillRoundedRect(g, x, y, width, height, radius, withAlpha(BG_DEEP, opacity));
        fillRoundedRect(g, x + 1, y + 1, width - 2, Math.max(2, height / 2), Math.max(1, radius - 1), withAlpha(0x33FFFFFF, opacity * 0.18F));
        outlineRoundedRect(g, x, y, width, height, radius, withAlpha(0x55FF4D8D, Math.min(1.0F, opacity + 0.1F)));
        if (accent != 0 && width > 24) {
            // The strip is a third of the width but at least 18 pixels, and never wider than the
            // straight top edge; e.g. width 120 with radius 10 gives 40 pixels, centred at x + 40.
            int accentWidth = Math.min(width - radius * 2, Math.max(18, width / 3));
            fillRoundedRect(g, x + (width - accentWidth) / 2, y + 1, accentWidth, 2, 1, withAlpha(accent, opacity));
        }
    }

    public static void drawPillBar(
            GuiGraphicsExtractor g,
            int x,
            int y,
            int width,
            int height,
            float fraction,
            int fillColor,
            int trackColor,
            float opacity
    ) {
        // With radius at half the height, the track and fill are pill-shaped; e.g. height 6 gives
        // radius 3.
        int radius = Math.max(1, height / 2);
        fillRoundedRect(g, x, y, width, height, radius, withAlpha(trackColor, opacity));
        int filled = Math.round(width * Math.max(0F, Math.min(1F, fraction)));
        if (filled > 0) {
            // A small non-zero fraction still draws a full pill of width 2r, e.g. fraction 0.02 of
            // width 100 is widened from 2 to 6 pixels.
            fillRoundedRect(g, x, y, Math.max(radius * 2, filled), height, radius, withAlpha(fillColor, opacity));
        }
    }

    public static void drawPanel(GuiGraphicsExtractor g, int x, int y, int width, int height, float opacity, int bg, int border) {
        // bg only serves as the accent colour when border is 0; the card's background is always
        // the fixed surface colour.
        drawSmoothGlassCard(g, x, y, width, height, 8, opacity, border != 0 ? border : bg);
    }

    public static void drawVicePanel(GuiGraphicsExtractor g, int x, int y, int width, int height, float opacity) {
        drawSmoothGlassCard(g, x, y, width, height, 10, opacity, VICE_PINK);
    }

    /**
     * Centred on (x, y), with a BG_DEEP dot punched into the head; the wallet and bank icons
     * instead draw down and right from (x, y), within about 13 by 11 pixels.
     */
    public static void drawPinIcon(GuiGraphicsExtractor g, int x, int y, int color) {
        g.fill(x - 2, y - 4, x + 2, y, color);
        g.fill(x - 1, y, x + 1, y + 4, color);
        g.fill(x, y - 3, x + 1, y - 2, BG_DEEP);
    }

    public static void drawWalletIcon(GuiGraphicsExtractor g, int x, int y, int color) {
        g.fill(x + 1, y + 3, x + 12, y + 11, color);
        g.fill(x + 2, y + 2, x + 10, y + 3, color);
        g.fill(x + 2, y + 4, x + 7, y + 5, BG_DEEP);
        g.fill(x + 7, y + 5, x + 12, y + 10, BG_DEEP);
        g.fill(x + 8, y + 6, x + 11, y + 9, color);
        g.fill(x + 9, y + 7, x + 10, y + 8, BG_DEEP);
    }

    public static void drawBankIcon(GuiGraphicsExtractor g, int x, int y, int color) {
        g.fill(x + 1, y + 1, x + 12, y + 3, color);
        g.fill(x + 2, y + 3, x + 11, y + 4, color);
        g.fill(x + 2, y + 4, x + 4, y + 9, color);
        g.fill(x + 5, y + 4, x + 7, y + 9, color);
        g.fill(x + 8, y + 4, x + 10, y + 9, color);
        g.fill(x, y + 9, x + 13, y + 11, color);
    }
}
