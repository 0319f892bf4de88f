/*
 * Draws the client overlay each frame: full-width tint bands for danger, wanted level and rain,
 * then, when the HUD preference is on, the compact vitals panel with the minimap stacked under it,
 * a left-hand column of circular stat gauges, and a tabbed chat panel placed just above that
 * column. render is the only entry point. It lays out the gauge column first so the chat panel can
 * be placed above the column's top y. Text is drawn at fractional scale through a pushed pose
 * matrix. A logo texture is built once from a bundled image and kept in static state.
 */
package com.evravan.rplock.hud;

import com.mojang.blaze3d.platform.NativeImage;
import com.evravan.rplock.RealityPhoneScreen;

import java.io.InputStream;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

import org.joml.Matrix3x2fStack;

public final class RealityTopHud {

    /**
     * Chat panel geometry in GUI pixels: left x, preferred width, height and corner radius;
     * renderTabbedChatPanel narrows the width on small screens.
     */
    private static final int PANEL_X = 12;
    private static final int PANEL_W = 228;
    private static final int PANEL_H = 74;
    private static final int PANEL_R = 5;

    /**
     * Left x and diameter of each circular gauge in the vertical vitals column.
     */
    private static final int VITALS_X = 12;
    private static final int RING = 26;

    /**
     * Tab labels in draw order; a tab is highlighted only when its string equals
     * RealityChatFeed.getActiveTab() exactly.
     */
    private static final String[] CHAT_TABS = {"ALL", "GLOBAL", "LOCAL", "PM", "GROUP"};

    /**
     * Texture id under which the processed logo is registered at runtime; the chat panel draws it
     * only after ensureLogoLoaded has succeeded.
     */
    private static final Identifier LOGO_ID = Identifier.fromNamespaceAndPath("realityrplock", "textures/gui/logo_dyn");
    /**
     * These two flags make the logo load a one-shot: once attempted is set, a failure is never
     * retried, and once ready is set, every later call returns true at once. Width and height stay
     * at 64 until the real image size is read.
     */
    private static volatile boolean logoAttempted = false;
    private static volatile boolean logoReady = false;
    private static int logoTexW = 64;
    private static int logoTexH = 64;

    private RealityTopHud() {}

    public static void render(Minecraft mc,
                              GuiGraphicsExtractor graphics,
                              Font font,
                              RealityHudData data,
                              int screenW,
                              int screenH) {
        // Nothing is drawn without a local player, since the vignette and the gauges read its
        // position and game mode.
        if (mc == null || mc.player == null) return;

        // The vignette is drawn before the visibility check, so hiding the HUD still leaves the
        // danger, wanted and rain tints.
        renderAtmosphericVignette(mc, graphics, data, screenW, screenH);

        HudPrefs prefs = HudPrefs.get();
        if (!prefs.isHudVisible()) return;

        // Preference opacity is clamped to 0.25..1, so gauges and chat never fade out completely;
        // a stored 0.1 becomes 0.25.
        float opacity = Math.max(0.25f, Math.min(1.0f, prefs.getOpacity()));

        // While the phone screen is open, the vitals panel and minimap are skipped, but the gauge
        // column and chat still draw.
        if (!(mc.gui.screen() instanceof RealityPhoneScreen)) {
            VitalsHud.Bounds vitalsBounds = VitalsHud.render(mc, graphics, font, data, screenW, screenH);
            // A zero height means VitalsHud drew nothing, so the minimap is placed only when there
            // is a panel to stack it under, starting at that panel's bottom edge.
            if (prefs.isMinimapVisible() && vitalsBounds.h() > 0) {
                int minimapY = vitalsBounds.y() + vitalsBounds.h();
                MinimapHud.renderFairPlayTopRight(mc, graphics, font, data, screenW, minimapY);
            }
        }

        // The gauge column must be laid out before the chat, because its top y decides where the
        // chat panel goes.
        int vitalsTopY = renderVerticalCircularVitals(mc, graphics, font, data, screenH, opacity);

        // The overlay chat is hidden while the full chat screen is open.
        if (prefs.isChatVisible() && !(mc.gui.screen() instanceof ChatScreen)) {
            renderTabbedChatPanel(mc, graphics, font, screenW, vitalsTopY, opacity);
        }
    }

    private static void renderAtmosphericVignette(Minecraft mc,
                                                  GuiGraphicsExtractor g,
                                                  RealityHudData data,
                                                  int screenW,
                                                  int screenH) {
        float pulse = data.getPulseWave();
        // Danger means bleeding, or displayed health at or below 25.
        boolean danger = data.isBleeding() || data.getDisplayHealth() <= 25f;
        if (danger) {
            // Bleeding gives a higher base alpha than low health alone, and the pulse adds 36 per
            // unit. For example, bleeding with pulse 0.5 gives 38 + 18 = 56.
            int alpha = data.isBleeding() ? 38 : 22;
            alpha = Math.round(alpha + (pulse * 36f));
            int color = (alpha << 24) | 0xD9162B;
            // Two 24-pixel bands, one at the top and one at the bottom, each fading to zero alpha
            // toward the screen centre.
            g.fillGradient(0, 0, screenW, 24, color, 0x00D9162B);
            g.fillGradient(0, screenH - 24, screenW, screenH, 0x00D9162B, color);
        } else {
            // The wanted flash only shows while no danger vignette is drawn
            int wanted = data.getWantedLevel();
            if (wanted >= 3) {
                // Time is counted in 280 ms steps, and even and odd steps alternate the two colors
                // of the flash.
                long t = System.currentTimeMillis() / 280L;
                boolean major = (t % 2L) == 0L;
                int blueRed = major ? 0xEF233C : 0x2563EB;
                // The strip fades from alpha 0x1A at the top edge to fully transparent 14 pixels
                // down, because the second color carries no alpha byte.
                int a = 0x1A << 24;
                g.fillGradient(0, 0, screenW, 14, a | blueRed, blueRed);
            }
        }

        // The rain tint is added on top of either branch whenever it is raining at the player's
        // block.
        if (mc.level != null && mc.level.isRainingAt(mc.player.blockPosition())) {
            int rain = 0x221E3A5F;
            g.fillGradient(0, 0, screenW, 18, rain, 0x001E3A5F);
        }
    }

    private static int renderVerticalCircularVitals(Minecraft mc,
                                                    GuiGraphicsExtractor g,
                                                    Font font,
                                                    RealityHudData data,
                                                    int screenH,
                                                    float opacity) {
        // Creative and spectator players get no gauges; returning screenH - 120 still gives the
        // chat panel an anchor.
        if (mc.player.isCreative() || mc.player.isSpectator()) return screenH - 120;

        // The gauge tiles come from the shared atlas, which must exist before drawAtlasTile is
        // used.
        RealityHudRenderer.ensureAtlas(mc);

        int gap = 38;
        // Four gauges are always drawn, plus armor and air when shown, and each one takes gap
        // pixels.
        int total = 4 + (data.isShowArmor() ? 1 : 0) + (data.isShowAir() ? 1 : 0);
        // The column is bottom-aligned 10 pixels above the screen edge, without the trailing 4
        // pixels of the last gap. Four gauges on a 480-high screen start at 480 - 10 - 148 = 322,
        // and very short screens clamp the start to 8.
        int y = Math.max(8, screenH - 10 - (total * gap - 4));
        int top = y;
        float pulse = data.getPulseWave();
        float h = Mth.clamp(data.getDisplayHealth(), 0f, 100f);
        // When health is critical, the ring switches color each time the pulse crosses 0.5, which
        // makes it blink.
        int healthColor = data.isBleeding() || h <= 25f ? (pulse > 0.5f ? 0xFFFF2E55 : 0xFFF43F5E) : 0xFFF43F5E;
        drawCircularGauge(g, font, VITALS_X, y, RING, h, healthColor, RealityHudRenderer.TILE_ICON_HEART, data.isBleeding() || h <= 25f, opacity);
        y += gap;

        float hu = Mth.clamp(data.getDisplayHunger(), 0f, 100f);
        // Hunger and thirst turn critical at 20 or less, stamina at 15 or less or when fatigued,
        // and air at 25 or less; armor never does.
        drawCircularGauge(g, font, VITALS_X, y, RING, hu, hu <= 20f ? 0xFFFF2E55 : 0xFFFB923C, RealityHudRenderer.TILE_ICON_FOOD, hu <= 20f, opacity);
        y += gap;

        float th = Mth.clamp(data.getDisplayThirst(), 0f, 100f);
        drawCircularGauge(g, font, VITALS_X, y, RING, th, th <= 20f ? 0xFFFF2E55 : 0xFF22D3EE, RealityHudRenderer.TILE_ICON_WATER, th <= 20f, opacity);
        y += gap;

        float st = Mth.clamp(data.getDisplayStamina(), 0f, 100f);
        drawCircularGauge(g, font, VITALS_X, y, RING, st, data.isFatigued() || st <= 15f ? 0xFFFF2E55 : 0xFFFBBF24, RealityHudRenderer.TILE_ICON_BOLT, data.isFatigued() || st <= 15f, opacity);
        y += gap;

        if (data.isShowArmor()) {
            float ar = Mth.clamp(data.getDisplayArmor(), 0f, 100f);
            drawCircularGauge(g, font, VITALS_X, y, RING, ar, 0xFF60A5FA, RealityHudRenderer.TILE_ICON_SHIELD, false, opacity);
            y += gap;
        }
        if (data.isShowAir()) {
            float air = Mth.clamp(data.getDisplayAir(), 0f, 100f);
            drawCircularGauge(g, font, VITALS_X, y, RING, air, 0xFF38BDF8, RealityHudRenderer.TILE_ICON_BUBBLES, air <= 25f, opacity);
        }
        // Returns the first gauge's y, which renderTabbedChatPanel uses as its bottom reference.
        return top;
    }

    private static void drawCircularGauge(GuiGraphicsExtractor g,
                                          Font font,
                                          int x,
                                          int y,
                                          int size,
                                          float value,
                                          int ringColor,
                                          int iconIndex,
                                          boolean critical,
                                          float opacity) {
        // Glow alpha is 0.65 of full when critical or 0.32 otherwise, times opacity; critical at
        // opacity 1 gives round(165.75) = 166.
        int glowAlpha = Math.round((critical ? 0.65f : 0.32f) * 255.0f * opacity);
        // The glow tile is 2 pixels larger on each side so it rims the ring, and the base tile is
        // drawn over it.
        RealityHudRenderer.drawAtlasTile(g, RealityHudRenderer.TILE_RING_GLOW, x - 2, y - 2, size + 4, size + 4, glowAlpha << 24 | (ringColor & 0x00FFFFFF));
        RealityHudRenderer.drawAtlasTile(g, RealityHudRenderer.TILE_RING_BG, x, y, size, size, HudStyle.withAlpha(0xFFFFFFFF, opacity));

        // The fill is one of 50 atlas tiles, indexed 1..50 by value. For example, 73% gives
        // round(36.5) = 37, 0% draws no fill tile, and min caps the index at 50.
        int arcs = Math.round(value / 100f * RealityHudRenderer.RING_STEPS);
        if (arcs > 0) {
            RealityHudRenderer.drawAtlasTile(g, Math.min(RealityHudRenderer.RING_STEPS, arcs), x, y, size, size, HudStyle.withAlpha(ringColor, opacity));
        }

        // The icon is half the ring size and centred: 13 pixels inside a 26-pixel ring, at offset
        // 6.
        int iconSize = Math.round(size * 0.50f);
        RealityHudRenderer.drawAtlasTile(g, iconIndex, x + (size - iconSize) / 2, y + (size - iconSize) / 2, iconSize, iconSize,
                HudStyle.withAlpha(0xFFF8FAFC, opacity));

        String label = Math.round(value) + "%";
        float s = 0.72f;
        // The label width is measured at full size and scaled by hand, so the percentage is
        // centred under the ring.
        int labelW = Math.round(font.width(label) * s);
        // Critical labels take the ring color instead of the light default.
        drawScaled(g, font, label, x + (size - labelW) / 2, y + size + 2, s, HudStyle.withAlpha(critical ? ringColor : 0xFFF8FAFC, opacity));
    }

    private static void renderTabbedChatPanel(Minecraft mc,
                                              GuiGraphicsExtractor g,
                                              Font font,
                                              int screenW,
                                              int vitalsTopY,
                                              float opacity) {
        // Width is half the screen minus 20, held between 170 and 228; a 480-wide screen gives
        // 220, and a 300-wide screen gives 170.
        int panelW = Math.min(PANEL_W, Math.max(170, screenW / 2 - 20));
        int panelH = PANEL_H;
        int x = PANEL_X;
        // The panel sits 10 pixels above the gauge column, but never above y = 8.
        int y = Math.max(8, vitalsTopY - panelH - 10);

        HudStyle.fillRoundedRect(g, x, y, panelW, panelH, PANEL_R, HudStyle.withAlpha(0xBA091322, opacity));
        HudStyle.outlineRoundedRect(g, x, y, panelW, panelH, PANEL_R, HudStyle.withAlpha(0x662E5B88, opacity));
        // A thin accent bar runs along the left edge, inset from the rounded corners.
        g.fill(x + 1, y + 2, x + 3, y + panelH - 2, HudStyle.withAlpha(0xFF22D3EE, opacity));

        String active = RealityChatFeed.getActiveTab();
        int tabX = x + 7;
        int tabY = y + 4;
        float tabScale = 0.68f;
        for (String tab : CHAT_TABS) {
            // Each tab is its scaled text width plus 4 pixels of padding per side, and tabs are 4
            // pixels apart.
            int w = Math.round(font.width(tab) * tabScale) + 8;
            boolean selected = tab.equals(active);
            if (selected) {
                g.fill(tabX, tabY - 1, tabX + w, tabY + 9, HudStyle.withAlpha(0x660EA5E9, opacity));
                g.outline(tabX, tabY - 1, w, 10, HudStyle.withAlpha(0xFF38BDF8, opacity));
            }
            drawScaled(g, font, tab, tabX + 4, tabY + 1, tabScale, HudStyle.withAlpha(selected ? 0xFFF8FAFC : 0xFF94A3B8, opacity));
            tabX += w + 4;
        }

        // The logo is drawn only once its texture exists; ensureLogoLoaded does not retry after a
        // failure, so the panel then stays without it.
        if (ensureLogoLoaded(mc)) {
            int logoH = 11;
            // Logo width follows the image aspect ratio at 11 pixels high, with a minimum of 10; a
            // 256x64 image gives 11 * 256 / 64 = 44.
            int logoW = Math.max(10, Math.round((float) logoH * logoTexW / Math.max(1, logoTexH)));
            // The logo is right-aligned with a 5-pixel margin, level with the tab row.
            int lx = x + panelW - logoW - 5;
            int ly = y + 3;
            g.blit(RenderPipelines.GUI_TEXTURED, LOGO_ID,
                    lx, ly, 0.0f, 0.0f, logoW, logoH, logoTexW, logoTexH, logoTexW, logoTexH,
                    HudStyle.withAlpha(0xEEFFFFFF, opacity));
        }

        // Divider between the tab row and the message lines.
        g.fill(x + 6, y + 16, x + panelW - 6, y + 17, HudStyle.withAlpha(0x337DD3FC, opacity));

        // At most 5 lines, spaced 10 pixels apart from y + 21, so the last line ends inside the
        // 74-pixel panel.
        List<RealityChatFeed.Entry> entries = RealityChatFeed.recentForActiveTab(5);
        int lineY = y + 21;
        float chatScale = 0.72f;
        // The limit is in unscaled font units so the scaled line fits the panel; a 220-wide panel
        // gives 206 / 0.72 = 286.
        int maxWidth = Math.round((panelW - 14) / chatScale);
        for (RealityChatFeed.Entry entry : entries) {
            String time = RealityChatFeed.formatTime(entry.timeMs()) + " ";
            int timeW = font.width(time);
            // The message gets the width left after the timestamp, but at least 20 units.
            String text = font.plainSubstrByWidth(entry.text(), Math.max(20, maxWidth - timeW));
            drawScaled(g, font, time, x + 7, lineY, chatScale, HudStyle.withAlpha(0xFF94A3B8, opacity));
            // The timestamp width is converted back to screen pixels so the message starts right
            // after it.
            drawScaled(g, font, text, x + 7 + Math.round(timeW * chatScale), lineY, chatScale, HudStyle.withAlpha(0xFFF8FAFC, opacity));
            lineY += 10;
        }
    }

    private static boolean ensureLogoLoaded(Minecraft mc) {
        // Success is cached. A previous attempt, or a missing texture manager, returns false
        // without reading the resource again.
        if (logoReady) return true;
        if (logoAttempted || mc == null || mc.getTextureManager() == null) return false;
        // The flag is set before loading, so a missing or throwing resource is not read again
        // every frame.
        logoAttempted = true;
        try (InputStream in = RealityTopHud.class.getResourceAsStream("/assets/realityrplock/textures/gui/logo.png")) {
            if (in == null) return false;
            NativeImage image = NativeImage.read(in);
            // The real size replaces the 64x64 defaults and is used for both the blit and the
            // aspect ratio in the chat panel.
            logoTexW = Math.max(1, image.getWidth());
            logoTexH = Math.max(1, image.getHeight());
            stripBlackBackgroundAndFeatherEdges(image, logoTexW, logoTexH);
            mc.getTextureManager().register(LOGO_ID, new DynamicTexture(() -> "realityrp_logo_watermark", image));
            logoReady = true;
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static void stripBlackBackgroundAndFeatherEdges(NativeImage image, int w, int h) {
        // Feather width is a fourteenth of the shorter side, with a minimum of 3; a 200x100 image
        // gives 7.
        int feather = Math.max(3, Math.min(w, h) / 14);
        for (int y = 0; y < h; y++) {
            // The vertical edge factor ramps from 0 at the top and bottom rows to 1 at feather
            // rows in.
            float edgeY = Math.min(1f, (float) Math.min(y, h - 1 - y) / feather);
            for (int x = 0; x < w; x++) {
                int c = image.getPixel(x, y);
                int a = (c >>> 24) & 0xFF;
                int r = (c >>> 16) & 0xFF;
                int g = (c >>> 8) & 0xFF;
                int b = c & 0xFF;
                int max = Math.max(r, Math.max(g, b));
                // Pixels whose brightest channel is 12 or less become fully transparent.
                if (max <= 12) {
                    image.setPixel(x, y, 0x00000000);
                    continue;
                }
                // Dark pixels with a brightest channel from 13 to 71 keep a share of their alpha
                // that rises linearly; a brightest channel of 42 keeps (42 - 12) / 60 = 0.5.
                float keep = max < 72 ? (max - 12) / 60f : 1f;
                float edgeX = Math.min(1f, (float) Math.min(x, w - 1 - x) / feather);
                float edge = Math.min(Math.min(1f, edgeX), edgeY);
                // Alpha is scaled by the darkness factor and the smaller edge factor, while RGB is
                // written back unchanged.
                int aa = Math.max(0, Math.min(255, Math.round(a * keep * edge)));
                image.setPixel(x, y, (aa << 24) | (r << 16) | (g << 8) | b);
            }
        }
    }

    private static void drawScaled(GuiGraphicsExtractor g,
                                   Font font,
                                   String text,
                                   int x,
                                   int y,
                                   float scale,
                                   int color) {
        // The pose is pushed and popped around the text, so the translation and scale apply to
        // this string only.
        Matrix3x2fStack pose = g.pose();
        pose.pushMatrix();
        pose.translate(x, y);
        pose.scale(scale, scale);
        g.text(font, text, 0, 0, color);
        pose.popMatrix();
    }
}
