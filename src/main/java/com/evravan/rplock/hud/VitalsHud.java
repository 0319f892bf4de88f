/*
 * Lays out and draws a compact player card with portrait, name, job chip, wanted stars, phone
 * number, XP bar, cash, bank and a phone-status line. Its position comes from HudPrefs, or a
 * top-right default when none is stored. renderAt draws everything in a fixed 162x74 design space
 * under a pose translated to that position and scaled by the user scale times 0.85, then returns
 * the on-screen bounds. RealityTopHud stacks the minimap under those bounds, and a hidden HUD
 * yields zero bounds so nothing is stacked.
 */
package com.evravan.rplock.hud;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2fStack;

public final class VitalsHud {

    /**
     * Ring size and spacing used only by the vitals row size helpers below.
     */
    public static final int RING = 26;
    public static final int RING_GAP = 8;
    private static final int DEFAULT_MARGIN_X = 12;
    private static final int DEFAULT_MARGIN_Y = 10;

    /**
     * Panel and portrait geometry in unscaled design units, before COMPACT and the user scale are
     * applied.
     */
    private static final int PANEL_W = 162;
    private static final int PANEL_H = 74;
    private static final int PORT_SIZE = 22;
    private static final int PORT_X = 5;
    private static final int PORT_Y = 5;

    /**
     * Fixed shrink multiplied into the user scale for both drawing and the reported size.
     */
    private static final float COMPACT = 0.85f;

    /**
     * Screen-space rectangle of what was drawn; w and h already include the scale.
     */
    public record Bounds(int x, int y, int w, int h) {}

    private VitalsHud() {}

    /**
     * Width on screen: at scale 1, 162 * 0.85 = 137.7, which rounds to 138.
     */
    public static int groupWidth(float userScale) {
        return Math.round(PANEL_W * userScale * COMPACT);
    }

    /**
     * Height on screen: at scale 1, 74 * 0.85 = 62.9, which rounds to 63.
     */
    public static int groupHeight(float userScale) {
        return Math.round(PANEL_H * userScale * COMPACT);
    }

    public static Bounds layoutBounds(HudPrefs prefs, int screenW, int screenH) {
        float scale = prefs.getScale();
        int w = groupWidth(scale);
        int h = groupHeight(scale);
        int x;
        int y;
        // A stored position is used as is. Otherwise the card goes top-right, 12 pixels from the
        // right edge, 10 from the top and at least 4 from the left; on a 480-wide screen at scale
        // 1, x = 480 - 138 - 12 = 330.
        if (prefs.isPositionSet()) {
            x = prefs.getX();
            y = prefs.getY();
        } else {
            x = Math.max(4, screenW - w - DEFAULT_MARGIN_X);
            y = DEFAULT_MARGIN_Y;
        }
        // The origin is clamped to end no closer than 8 pixels to the right and bottom edges, and
        // no more than 400 pixels left of or above the screen.
        x = Math.max(-400, Math.min(Math.max(0, screenW - 8), x));
        y = Math.max(-400, Math.min(Math.max(0, screenH - 8), y));
        return new Bounds(x, y, w, h);
    }

    public static Bounds render(Minecraft mc,
                                GuiGraphicsExtractor g,
                                Font font,
                                RealityHudData data,
                                int screenW,
                                int screenH) {
        HudPrefs prefs = HudPrefs.get();
        // Zero bounds tell the caller that nothing was drawn.
        if (!prefs.isHudVisible()) return new Bounds(0, 0, 0, 0);

        Bounds b = layoutBounds(prefs, screenW, screenH);
        // The raw preference opacity is passed on, and renderAt clamps it.
        return renderAt(mc, g, font, data, b.x(), b.y(), prefs.getScale(), prefs.getOpacity());
    }

    public static Bounds renderAt(Minecraft mc,
                                  GuiGraphicsExtractor g,
                                  Font font,
                                  RealityHudData data,
                                  int x,
                                  int y,
                                  float userScale,
                                  float opacity) {
        // The opacity floor here is 0.15, lower than the 0.25 RealityTopHud applies to its own
        // elements.
        float alpha = Math.max(0.15f, Math.min(1.0f, opacity));
        float scale = userScale * COMPACT;

        RealityHudRenderer.ensureAtlas(mc);

        // Everything until popMatrix is drawn in design units, so changing the scale never changes
        // the layout numbers below.
        Matrix3x2fStack ps = g.pose();
        ps.pushMatrix();
        ps.translate(x, y);
        ps.scale(scale, scale);

        HudStyle.drawVicePanel(g, 0, 0, PANEL_W, PANEL_H, 0.92f * alpha);

        // An empty name or job falls back to Citizen.
        String name = data.getCitizenName().isEmpty() ? "Citizen" : data.getCitizenName();
        int portX = PORT_X;
        int portY = PORT_Y;
        g.fill(portX - 1, portY - 1, portX + PORT_SIZE + 1, portY + PORT_SIZE + 1, withAlpha(0xFF080614, alpha));
        g.outline(portX - 1, portY - 1, PORT_SIZE + 2, PORT_SIZE + 2, withAlpha(0xFFFF4D8D, alpha));
        drawPlayerPortrait(mc, g, portX, portY, PORT_SIZE);

        int contentX = 34;
        int contentW = PANEL_W - contentX - 6;
        String jobText = data.getJobName().isEmpty() ? "Citizen" : data.getJobName();
        float chipScale = 0.64f;
        // The job chip is its scaled text plus 6, right-aligned in the content column. The name is
        // cut to the space left of the chip, but never below 20 units.
        int chipW = Math.round(font.width(jobText) * chipScale) + 6;
        int jobX = contentX + contentW - chipW;
        String safeName = font.plainSubstrByWidth(name, Math.max(20, contentW - chipW - 4));
        g.text(font, safeName, contentX, 6, withAlpha(0xFFF8FAFC, alpha));
        g.fill(jobX, 5, jobX + chipW, 15, withAlpha(0x882D1E46, alpha));
        g.outline(jobX, 5, chipW, 10, withAlpha(0xFFFF9E5E, alpha));
        drawScaled(g, font, jobText, jobX + 3, 7, chipScale, withAlpha(0xFFFF9E5E, alpha));

        int wanted = data.getWantedLevel();
        // With any wanted level, lit stars alternate between two colors in 240 ms steps.
        boolean blinkStars = wanted > 0 && ((System.currentTimeMillis() / 240L) % 2L) == 0L;
        for (int i = 0; i < 5; i++) {
            // There are always five slots, and the first wanted slots are filled, so level 3
            // lights slots 0 to 2 and any level above 5 lights all five.
            boolean lit = i < wanted;
            drawScaled(g, font, lit ? "\u2605" : "\u2606", contentX + i * 9, 18, 0.85f,
                    withAlpha(lit ? (blinkStars ? 0xFFFF3355 : 0xFF2EE6FF) : 0xFF332948, alpha));
        }
        String phone = data.getPhoneNumber();
        float phoneScale = 0.62f;
        // The phone number is right-aligned at 0.62 scale using its scaled width.
        int phoneW = Math.round(font.width(phone) * phoneScale);
        drawScaled(g, font, phone, contentX + contentW - phoneW, 19, phoneScale, withAlpha(0xFF2EE6FF, alpha));

        int xpY = 30;
        int xpH = 3;
        g.fill(contentX, xpY, contentX + contentW, xpY + xpH, withAlpha(0xFF140D26, alpha));
        // Progress is clamped to 0..1 before scaling to the bar width, and at 0 no gradient is
        // drawn.
        int xpW = Math.round(contentW * Math.max(0f, Math.min(1f, data.getXpProgress())));
        if (xpW > 0) {
            g.fillGradient(contentX, xpY, contentX + xpW, xpY + xpH, withAlpha(0xFFFF4D8D, alpha), withAlpha(0xFF2EE6FF, alpha));
        }

        g.fill(6, 37, PANEL_W - 6, 38, withAlpha(0x33FF4D8D, alpha));

        String cash = data.getCashText().isEmpty() ? "$0" : data.getCashText();
        String bank = data.getBankText().isEmpty() ? "$0" : data.getBankText();
        // A dollar sign is prefixed when the text lacks one, and empty text already became $0.
        if (!cash.startsWith("$")) cash = "$" + cash;
        if (!bank.startsWith("$")) bank = "$" + bank;
        // Two equal cells span the panel, each (162 - 12) / 2 = 75 units wide.
        int cellW = (PANEL_W - 12) / 2;
        drawMoneyCell(g, font, 6, 41, cellW, cash, "CASH", 0xFF2BFFB5, false, alpha);
        drawMoneyCell(g, font, 6 + cellW, 41, cellW, bank, "BANK", 0xFF2EE6FF, true, alpha);

        g.fill(6, 57, PANEL_W - 6, 58, withAlpha(0x2294A3B8, alpha));
        String callState = data.getCallState();
        String phoneLine;
        int phoneColor;
        // Priority order is incoming call, active call, unread SMS count, then the default hint;
        // only the first match is shown.
        if ("RINGING_IN".equals(callState)) {
            phoneLine = "INCOMING CALL: " + data.getCallPeerName();
            // The incoming-call text alternates between two colors in 220 ms steps.
            phoneColor = (System.currentTimeMillis() / 220L) % 2L == 0L ? 0xFF2BFFB5 : 0xFFFF4D8D;
        } else if ("ACTIVE".equals(callState)) {
            phoneLine = "ON CALL: " + data.getCallPeerName();
            phoneColor = 0xFF2BFFB5;
        } else if (data.getUnreadSmsCount() > 0) {
            phoneLine = "PHONE [\u2191]  \u2022  " + data.getUnreadSmsCount() + " NEW SMS";
            phoneColor = 0xFFFF4D8D;
        } else {
            phoneLine = "PHONE [\u2191]  \u2022  R-SHIFT";
            phoneColor = 0xFF94A3B8;
        }
        // Width limit in unscaled font units so the line fits the panel at 0.62 scale
        phoneLine = font.plainSubstrByWidth(phoneLine, Math.round((PANEL_W - 16) / 0.62f));
        drawScaled(g, font, phoneLine, 8, 62, 0.62f, withAlpha(phoneColor, alpha));

        String delta = data.getActiveMoneyDelta();
        // A pending money change takes the bottom-right corner; otherwise the wheel hint is drawn
        // there, but only when the weapon wheel preference is on.
        if (!delta.isEmpty()) {
            int dW = Math.round(font.width(delta) * 0.75f);
            drawScaled(g, font, delta, PANEL_W - dW - 6, 61, 0.75f, withAlpha(data.getMoneyDeltaColor(), alpha));
        } else {
            boolean wheelOn = HudPrefs.get().isWeaponWheelEnabled();
            String wheelHint = wheelOn ? "[ALT/V] WHEEL" : "";
            if (!wheelHint.isEmpty()) {
                int wW = Math.round(font.width(wheelHint) * 0.56f);
                drawScaled(g, font, wheelHint, PANEL_W - wW - 6, 62, 0.56f, withAlpha(0xFFFF9E5E, alpha));
            }
        }

        // Must match the push above, or later HUD drawing would inherit this translation and
        // scale.
        ps.popMatrix();

        // The returned size comes from the same helpers as layoutBounds, so both agree for a given
        // scale.
        return new Bounds(x, y, groupWidth(userScale), groupHeight(userScale));
    }

    public static int vitalsRowWidth() {
        // Three rings with two gaps: 26 * 3 + 8 * 2 = 94.
        return RING * 3 + RING_GAP * 2;
    }

    public static int vitalsRowHeight() {
        // Ring diameter plus 11 for the label under it: 37.
        return RING + 11;
    }

    private static void drawMoneyCell(GuiGraphicsExtractor g,
                                      Font font,
                                      int x,
                                      int y,
                                      int w,
                                      String value,
                                      String label,
                                      int color,
                                      boolean bank,
                                      float alpha) {
        // A colored bar on the cell's left, then the bank or wallet icon chosen by the bank flag.
        g.fill(x + 1, y, x + 3, y + 13, withAlpha(color, alpha));
        if (bank) {
            HudStyle.drawBankIcon(g, x + 6, y + 1, withAlpha(0xFF2EE6FF, alpha));
        } else {
            HudStyle.drawWalletIcon(g, x + 6, y + 1, withAlpha(0xFF2BFFB5, alpha));
        }
        float tagScale = 0.56f;
        // The value is cut to the cell width minus the icon area and the label, but at least 18
        // units, and the label is right-aligned.
        int tagW = Math.round(font.width(label) * tagScale);
        g.text(font, font.plainSubstrByWidth(value, Math.max(18, w - 24 - tagW - 2)), x + 21, y + 2,
                withAlpha(0xFFF8FAFC, alpha));
        drawScaled(g, font, label, x + w - tagW - 3, y + 4, tagScale, withAlpha(0xFF94A3B8, alpha));
    }

    private static void drawPlayerPortrait(Minecraft mc, GuiGraphicsExtractor g, int x, int y, int size) {
        if (mc == null || mc.player == null) return;
        try {
            LocalPlayer player = mc.player;
            // Skin data can be missing, and the framed square then stays empty.
            if (player.getSkin() == null || player.getSkin().body() == null) return;
            
            Identifier skinTexture = player.getSkin().body().texturePath();
            if (skinTexture == null) return;

            // Samples the 8x8 region at (8, 8) of the 64x64 skin texture, stretched to size, then
            // draws the region at (40, 8) over it as the overlay layer.
            g.blit(RenderPipelines.GUI_TEXTURED, skinTexture,
                    x, y, 8.0f, 8.0f, size, size, 8, 8, 64, 64);

            g.blit(RenderPipelines.GUI_TEXTURED, skinTexture,
                    x, y, 40.0f, 8.0f, size, size, 8, 8, 64, 64);
        } catch (Throwable ignored) {
        }
    }

    private static void drawScaled(GuiGraphicsExtractor g,
                                   Font font,
                                   String text,
                                   int x,
                                   int y,
                                   float scale,
                                   int color) {
        Matrix3x2fStack pose = g.pose();
        pose.pushMatrix();
        pose.translate(x, y);
        pose.scale(scale, scale);
        g.text(font, text, 0, 0, color);
        pose.popMatrix();
    }

    private static int withAlpha(int color, float alpha) {
        int a = (color >>> 24) & 0xFF;
        // A color given without an alpha byte counts as fully opaque before scaling.
        if (a == 0) a = 0xFF;
        // The resulting alpha is at least 4; 0x33 at alpha 0.5 gives round(25.5) = 26, and 0xFF at
        // 0.15 gives 38.
        a = Math.max(4, Math.min(255, Math.round(a * Math.max(0f, Math.min(1f, alpha)))));
        return (a << 24) | (color & 0x00FFFFFF);
    }
}
