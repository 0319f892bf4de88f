/*
 * Draws the mod's custom survival HUD from a shared RealityHudData snapshot. render checks for a
 * player and the hidden flag, bakes the texture atlas on first use, advances the data once per
 * frame, then hands the top HUD to RealityTopHud and draws the toast banner on top. The atlas is
 * one 512x512 image of 64-pixel tiles, built in code: 50 progress-arc tiles, a ring backdrop, a
 * ring glow and white icon masks from signed distance functions. Drawing tints these masks through
 * the blit colour. The atlas must be registered before drawAtlasTile samples it, and
 * atlasRegistered records that it has been.
 */
package com.evravan.rplock.hud;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;

public final class RealityHudRenderer
{
    /**
     * The atlas is registered under this identifier and drawAtlasTile blits from it, so the two
     * always name the same texture.
     */
    private static final Identifier ATLAS_ID = Identifier.fromNamespaceAndPath("realityrp", "hud_atlas");
    private static final int ATLAS_SIZE = 512;
    private static final int TILE_SIZE = 64;
    /**
     * 512 / 64 gives 8 tiles per row and 64 slots in all. Tile index n sits at column n % 8 and
     * row n / 8.
     */
    private static final int TILES_PER_ROW = ATLAS_SIZE / TILE_SIZE;

    /**
     * Tiles 1 to 50 hold arcs filling 1/50 to 50/50 of a circle. Tile 0 is only cleared, so it
     * stays fully transparent.
     */
    static final int RING_STEPS = 50;
    /**
     * The fixed tiles sit after the last arc, so they never overlap one. The highest,
     * TILE_ICON_STAR, is 59, which still fits the 64 slots.
     */
    static final int TILE_RING_BG = RING_STEPS + 1;
    static final int TILE_RING_GLOW = RING_STEPS + 2;
    static final int TILE_ICON_HEART = RING_STEPS + 3;
    static final int TILE_ICON_WATER = RING_STEPS + 4;
    static final int TILE_ICON_BOLT = RING_STEPS + 5;
    static final int TILE_ICON_FOOD = RING_STEPS + 6;
    static final int TILE_ICON_SHIELD = RING_STEPS + 7;
    static final int TILE_ICON_BUBBLES = RING_STEPS + 8;
    static final int TILE_ICON_STAR = RING_STEPS + 9;

    // Glass panel chrome
    private static final int PANEL_BG = 0xCC0A0E18;
    private static final int PANEL_BG_DARK = 0xE0070B13;
    private static final int PANEL_BORDER = 0x4538BDF8;
    private static final int PANEL_TOP_GLOW = 0x5522D3EE;

    // Text
    private static final int TEXT_PRIMARY = 0xFFF8FAFC;
    private static final int TEXT_MUTED = 0xFF94A3B8;

    // Accents
    private static final int ACCENT_CYAN = 0xFF22D3EE;
    private static final int ACCENT_EMERALD = 0xFF10B981;
    private static final int ACCENT_GOLD = 0xFFFBBF24;
    private static final int ACCENT_ORANGE = 0xFFFB923C;
    private static final int ACCENT_RED = 0xFFEF4444;
    private static final int ACCENT_STEEL = 0xFF60A5FA;

    /**
     * This becomes true only after a successful register. While it is false, every render call
     * tries the bake again.
     */
    private static boolean atlasRegistered = false;
    /**
     * Marked volatile so a write from any thread is seen by the next read in render or
     * isCustomHudActive.
     */
    private static volatile boolean hudHidden = false;

    private RealityHudRenderer()
    {
    }

    public static void setHudHidden(boolean hidden)
    {
        hudHidden = hidden;
    }

    /**
     * Returns at once with no player or while hidden, so nothing below ever reads a null player.
     */
    public static void render(Minecraft minecraft, GuiGraphicsExtractor guiGraphics)
    {
        if (minecraft == null || minecraft.player == null || hudHidden)
            return;

        // Must run before any tile is drawn. Otherwise the blits sample an identifier that has no
        // texture yet.
        ensureAtlasUploaded(minecraft);

        RealityHudData dat = RealityHudData.get();
        // Runs before RealityTopHud and the toast read dat, so both see this frame's state.
        dat.tickFrame(minecraft);

        int screenW = guiGraphics.guiWidth();
        int screenH = guiGraphics.guiHeight();
        Font font = minecraft.font;

        RealityTopHud.render(minecraft, guiGraphics, font, dat, screenW, screenH);
        // The banner is drawn after the top HUD, so it layers over it.
        renderToastBanner(guiGraphics, font, dat, screenW, screenH);
    }

    /**
     * Whether the custom HUD is currently being drawn.
     */
    public static boolean isCustomHudActive(Minecraft minecraft)
    {
        // Uses the same three checks as render's early return. It is true exactly when render goes
        // on to draw.
        return minecraft != null && minecraft.player != null && !hudHidden;
    }

    /**
     * Panel width grows with the ring count. Four rings give 20 + 144 + 27 = 191 px, six give 20 +
     * 216 + 45 = 281 px. Height is 8 + 36 + 17 = 61, and the bottom edge sits 18 px above the
     * screen bottom.
     */
    private static void renderNeedsDock(GuiGraphicsExtractor guiGraphics, Font font, RealityHudData dat, int screenW, int screenH)
    {
        int gaugeSize = 36;
        int gaugeGap = 9;
        int pad = 10;
        int topPad = 8;
        int cap = 17;

        int rings = 4;
        // Rings are counted here with the same flags that later add the optional gauges. That
        // keeps the panel width equal to the gauges actually drawn.
        if (dat.isShowArmor()) { rings++; }
        if (dat.isShowAir()) { rings++; }

        int panelW = pad * 2 + rings * gaugeSize + (rings - 1) * gaugeGap;
        int panelH = topPad + gaugeSize + cap;
        int panelX = 14;
        int panelY = screenH - 18 - panelH;

        drawGlassPanel(guiGraphics, panelX, panelY, panelW, panelH, PANEL_BG, PANEL_BORDER, PANEL_TOP_GLOW);

        float pulse = dat.getPulseWave();

        // The badge is 14 px tall, so placing it 17 px above the panel leaves a 3 px gap.
        renderStatusAlertBadge(guiGraphics, font, dat, panelX, panelY - 17, pulse);

        int x = panelX + pad;
        int y = panelY + topPad;

        // HP
        float healthNow = dat.getDisplayHealth();
        // Bleeding or 25 and under is red, up to 55 is gold, above that is emerald. For example,
        // 40 gives gold. The danger flag below uses the red condition, so only a red HP ring
        // pulses.
        int hpStroke = dat.isBleeding() || healthNow <= 25f ? ACCENT_RED : healthNow <= 55f ? ACCENT_GOLD : ACCENT_EMERALD;
        drawCircularGauge(guiGraphics, font, x, y, gaugeSize, healthNow, hpStroke, dat.isBleeding() ? pulseTint(0xFFFFD5DC, ACCENT_RED, pulse) : 0xFFFFE4E6, TILE_ICON_HEART, "HP", dat.isBleeding() || healthNow <= 25f, pulse);
        x += gaugeSize + gaugeGap;

        // Thirst
        float thirstNow = dat.getDisplayThirst();
        // The ring turns red at 20 or below but starts pulsing at 22 or below.
        drawCircularGauge(guiGraphics, font, x, y, gaugeSize, thirstNow, thirstNow <= 20f ? ACCENT_RED : ACCENT_CYAN, 0xFFE0F2FE, TILE_ICON_WATER, "H2O", thirstNow <= 22f, pulse);
        x += gaugeSize + gaugeGap;

        // Stamina
        float staminaNow = dat.getDisplayStamina();
        // Fatigue or 15 and under is red, up to 40 is orange, otherwise gold.
        int staminaStroke = dat.isFatigued() || staminaNow <= 15f ? ACCENT_RED : staminaNow <= 40f ? 0xFFF97316 : ACCENT_GOLD;
        drawCircularGauge(guiGraphics, font, x, y, gaugeSize, staminaNow, staminaStroke, 0xFFFEF3C7, TILE_ICON_BOLT, "NRG", dat.isFatigued() || staminaNow <= 15f, pulse);
        x += gaugeSize + gaugeGap;

        // Food
        float foodNow = dat.getDisplayHunger();
        drawCircularGauge(guiGraphics, font, x, y, gaugeSize, foodNow, foodNow <= 20f ? ACCENT_RED : ACCENT_ORANGE, 0xFFFFEDD5, TILE_ICON_FOOD, "FOOD", foodNow <= 22f, pulse);
        x += gaugeSize + gaugeGap;

        // Each gauge advances x by size plus gap, matching the spacing in the panel width formula.
        if (dat.isShowArmor())
        {
            drawCircularGauge(guiGraphics, font, x, y, gaugeSize, dat.getDisplayArmor(), ACCENT_STEEL, 0xFFDBEAFE, TILE_ICON_SHIELD, "ARM", false, pulse);
            x += gaugeSize + gaugeGap;
        }

        if (dat.isShowAir())
        {
            float airNow = dat.getDisplayAir();
            drawCircularGauge(guiGraphics, font, x, y, gaugeSize, airNow, 0xFF38BDF8, 0xFFF0F9FF, TILE_ICON_BUBBLES, "O2", airNow <= 30f, pulse);
        }
    }

    /**
     * Only the first matching state is shown. Bleeding beats exhaustion, which beats thirst, which
     * beats hunger. With none of them true, nothing is drawn.
     */
    private static void renderStatusAlertBadge(GuiGraphicsExtractor guiGraphics, Font font, RealityHudData dat, int x, int y, float pulse)
    {
        String text = null;
        int tint = ACCENT_RED;

        if (dat.isBleeding())
        {
            text = "BLEEDING  |  USE BANDAGE";
            tint = ACCENT_RED;
        }
        else if (dat.isFatigued())
        {
            text = "EXHAUSTED  |  REST TO RECOVER";
            tint = ACCENT_GOLD;
        }
        else if (dat.getDisplayThirst() <= 20f)
        {
            text = "THIRSTY  |  DRINK WATER";
            tint = ACCENT_CYAN;
        }
        else if (dat.getDisplayHunger() <= 20f)
        {
            text = "HUNGRY  |  EAT FOOD";
            tint = ACCENT_ORANGE;
        }

        if (text == null)
            return;

        // Measured at the same 0.72 scale used to draw the text, so the box fits the shrunken
        // glyphs.
        int textWidth = Math.round(font.width(text) * 0.72f);
        int padH = 9;
        int w = textWidth + padH * 2;
        int h = 14;

        // A pulse of 0 gives alpha 130 and 1 gives 240. withAlpha clamps any result outside
        // 0..255.
        int pulseAlpha = (int) (130 + 110 * pulse);
        int border = withAlpha(tint, pulseAlpha);

        drawGlassPanel(guiGraphics, x, y, w, h, 0xDC110A10, border, border);

        // Leading tint dot
        guiGraphics.fill(x + 4, y + 4, x + 8, y + 10, pulseTint(tint, 0xFFFFFFFF, pulse * 0.45f));

        drawScaledText(guiGraphics, font, text, x + 12, y + 4, 0.72f, TEXT_PRIMARY, true);
    }

    /**
     * Layers are drawn back to front: glow, backdrop disc, progress arc, centred icon, then the
     * percent label under the ring. The arc tile is chosen by rounding the clamped percent to 50
     * steps. For example, 37.4% becomes 18.7, which rounds to tile 19.
     */
    private static void drawCircularGauge(GuiGraphicsExtractor guiGraphics, Font font, int x, int y, int size, float percent, int tint, int iconTint, int iconTile, String label, boolean danger, float pulse)
    {
        // The glow is 2 px larger on every side and centred on the ring. Its alpha swings between
        // 75 and 190 with the pulse in danger, and stays at 50 otherwise.
        drawAtlasTile(guiGraphics, TILE_RING_GLOW, x - 2, y - 2, size + 4, size + 4, withAlpha(tint, danger ? (int) (75 + 115 * pulse) : 50));
        drawAtlasTile(guiGraphics, TILE_RING_BG, x, y, size, size, 0xFFFFFFFF);

        // Clamping keeps the step within 0..50, so an out-of-range value never indexes a non-arc
        // tile.
        float clampedPercent = Math.max(0.0f, Math.min(100.0f, percent));
        int progressStep = Math.round((clampedPercent / 100.0f) * RING_STEPS);
        int ringColor = danger ? pulseTint(tint, 0xFFFFFFFF, pulse * 0.35f) : tint;

        // Below 1% the step rounds to 0 (0.9% gives 0.45, which rounds to 0), so no arc is drawn
        // and only the backdrop shows.
        if (progressStep > 0)
        {
            drawAtlasTile(guiGraphics, progressStep, x, y, size, size, ringColor);
        }

        // For a 36 px gauge the icon is round(17.28) = 17 px, offset (36 - 17) / 2 = 9 px, which
        // centres it.
        int iconSize = Math.round(size * 0.48f);
        int iconOff = (size - iconSize) / 2;
        drawAtlasTile(guiGraphics, iconTile, x + iconOff, y + iconOff, iconSize, iconSize, iconTint);

        // Drawn at full scale, centred by its measured width, 4 px below the ring.
        String value = Math.round(clampedPercent) + "%";
        int valWidth = font.width(value);
        guiGraphics.text(font, value, x + (size - valWidth) / 2, y + size + 4, danger ? pulseTint(tint, TEXT_PRIMARY, pulse * 0.4f) : TEXT_PRIMARY, true);
    }

    /**
     * Each empty field falls back to a default label. Card width is the largest of 158 and the
     * three measured line widths, then capped at max(176, screenW / 2 - 20). For example, a 300 px
     * screen caps it at max(176, 130) = 176.
     */
    private static void renderCitizenCard(GuiGraphicsExtractor guiGraphics, Font font, RealityHudData dat, int screenW)
    {
        String citizenName = dat.getCitizenName().isEmpty() ? "Citizen" : dat.getCitizenName();
        String jobName = dat.getJobName().isEmpty() ? "Citizen" : dat.getJobName();
        String cashText = dat.getCashText().isEmpty() ? "$0" : dat.getCashText();
        String bankText = dat.getBankText().isEmpty() ? "$0" : dat.getBankText();
        String modeText = dat.getModeText().isEmpty() ? "RP City" : dat.getModeText();
        // Used only to measure width. The money row is drawn as separate CASH and BANK strings
        // below.
        String moneyLine = cashText + "  |  BANK " + bankText;

        int nameW = Math.round(font.width(citizenName) * 0.86f);
        int jobW = Math.round(font.width(jobName) * 0.70f);
        int cardW = Math.max(158, Math.max(Math.round(font.width("REALITY RP   " + modeText) * 0.75f) + 28, Math.max(nameW + jobW + 34, Math.round(font.width(moneyLine) * 0.80f) + 24)));
        cardW = Math.min(cardW, Math.max(176, screenW / 2 - 20));

        int cardH = 56;
        int cardX = screenW - 14 - cardW;
        int cardY = 12;

        drawGlassPanel(guiGraphics, cardX, cardY, cardW, cardH, PANEL_BG_DARK, PANEL_BORDER, PANEL_TOP_GLOW);

        // Brand rail + icon
        guiGraphics.fill(cardX + 1, cardY + 6, cardX + 3, cardY + cardH - 6, ACCENT_CYAN);
        drawAtlasTile(guiGraphics, TILE_ICON_STAR, cardX + 8, cardY + 6, 9, 9, ACCENT_CYAN);
        drawScaledText(guiGraphics, font, "REALITY RP", cardX + 20, cardY + 7, 0.72f, ACCENT_CYAN, true);

        float modeScale = 0.68f;
        int modeW = Math.round(font.width(modeText) * modeScale);
        drawScaledText(guiGraphics, font, modeText, cardX + cardW - 8 - modeW, cardY + 7, modeScale, TEXT_MUTED, false);

        guiGraphics.fill(cardX + 8, cardY + 18, cardX + cardW - 8, cardY + 19, 0x2694A3B8);

        int textX = cardX + 9;
        drawScaledText(guiGraphics, font, citizenName, textX, cardY + 23, 0.86f, TEXT_PRIMARY, true);

        int chipX = textX + nameW + 6;
        float chipScale = 0.70f;
        int chipW = jobW + 8;
        // The job chip is drawn only if it ends more than 4 px inside the card's right edge. A
        // long name plus a long job drops the chip rather than overflowing.
        if (chipX + jobW + 10 < cardX + cardW - 4)
        {
            int tint = pickJobAccent(jobName);
            guiGraphics.fill(chipX, cardY + 22, chipX + chipW, cardY + 32, withAlpha(tint, 48));
            guiGraphics.outline(chipX, cardY + 22, chipW, 10, withAlpha(tint, 130));
            drawScaledText(guiGraphics, font, jobName, chipX + 4, cardY + 24, chipScale, tint, false);
        }

        int moneyY = cardY + 39;
        float moneyScale = 0.78f;
        String cash = "CASH " + cashText;
        drawScaledText(guiGraphics, font, cash, textX, moneyY, moneyScale, ACCENT_EMERALD, true);
        int bankX = textX + Math.round(font.width(cash) * moneyScale) + 10;
        String bank = "BANK " + bankText;
        // BANK is skipped when it would cross 6 px inside the right edge, which can happen once
        // the width cap applies.
        if (bankX + Math.round(font.width(bank) * moneyScale) <= cardX + cardW - 6)
        {
            drawScaledText(guiGraphics, font, bank, bankX, moneyY, moneyScale, 0xFF38BDF8, true);
        }
    }

    /**
     * An item title over 22 characters keeps its first 20 plus "..". The slot hint is shown
     * 1-based, so selected slot 0 reads as SLOT 1.
     */
    private static void renderActiveHandPill(Minecraft minecraft, GuiGraphicsExtractor guiGraphics, Font font, int screenW, int screenH)
    {
        Inventory inv = minecraft.player.getInventory();
        ItemStack mainStack = inv.getSelectedItem();
        ItemStack offStack = minecraft.player.getOffhandItem();

        String title;
        String hint;
        if (mainStack != null && !mainStack.isEmpty())
        {
            title = RealityHudData.sanitizeUiText(mainStack.getHoverName().getString());
            if (title.isEmpty()) { title = "Equipped Item"; }
            if (title.length() > 22) { title = title.substring(0, 20) + ".."; }
            hint = "SLOT " + (inv.getSelectedSlot() + 1) + "  \u2022  SCROLL TO SWITCH";
        }
        else
        {
            title = "Hands Free";
            hint = "PRESS \u2191 FOR REALITY PHONE";
        }

        renderHandPillInternal(guiGraphics, font, screenW, screenH, mainStack, offStack, title, hint);
    }

    /**
     * Width is at least 122 px. It grows with the wider of the two scaled text lines, room for the
     * held item and 22 px more when the offhand holds something.
     */
    private static void renderHandPillInternal(GuiGraphicsExtractor guiGraphics, Font font, int screenW, int screenH, ItemStack mainStack, ItemStack offStack, String title, String hint)
    {
        boolean hasMain = mainStack != null && !mainStack.isEmpty();
        boolean hasOff = offStack != null && !offStack.isEmpty();

        float titleScale = 0.82f;
        float hintScale = 0.65f;
        int textW = Math.max(Math.round(font.width(title) * titleScale), Math.round(font.width(hint) * hintScale));

        int iconSize = hasMain ? 24 : 8;
        int gap = 8;
        int offhandW = hasOff ? 22 : 0;
        int pillW = Math.max(122, iconSize + textW + gap + 6 + offhandW);
        int pillH = 30;
        int pillX = screenW - 14 - pillW;
        int pillY = screenH - 18 - pillH;

        drawGlassPanel(guiGraphics, pillX, pillY, pillW, pillH, PANEL_BG, PANEL_BORDER, PANEL_TOP_GLOW);

        int textX = pillX + 9;
        if (hasMain)
        {
            guiGraphics.item(mainStack, pillX + 7, pillY + 7);
            guiGraphics.itemDecorations(font, mainStack, pillX + 7, pillY + 7);
            // The text moves right to clear the 16 px item icon drawn at pillX + 7.
            textX = pillX + 9 + 18;
        }

        drawScaledText(guiGraphics, font, title, textX, pillY + 6, titleScale, TEXT_PRIMARY, true);
        drawScaledText(guiGraphics, font, hint, textX, pillY + 18, hintScale, hasMain ? ACCENT_CYAN : TEXT_MUTED, false);

        if (hasOff)
        {
            // The offhand item sits 22 px from the right edge. A one-pixel divider goes 3 px to
            // its left.
            int offSlot = pillX + pillW - 22;
            guiGraphics.fill(offSlot - 3, pillY + 5, offSlot - 2, pillY + pillH - 5, 0x3394A3B8);
            guiGraphics.item(offStack, offSlot, pillY + 7);
            guiGraphics.itemDecorations(font, offStack, offSlot, pillY + 7);
        }
    }

    /**
     * Skipped when there is no text or alpha is 0.02 or less. Slide runs from 6 px down at alpha 0
     * to none at alpha 0.5 and above; alpha 0.25 gives round(6 * 0.5) = 3 px.
     */
    private static void renderToastBanner(GuiGraphicsExtractor guiGraphics, Font font, RealityHudData dat, int screenW, int screenH)
    {
        String text = dat.getActiveToastText();
        float alpha = dat.getToastAlpha();
        if (text.isEmpty() || alpha <= 0.02f)
            return;

        float scale = 0.85f;
        int textWidth = Math.round(font.width(text) * scale);
        // Capped at 40 px less than the screen width and centred horizontally.
        int bannerW = Math.min(screenW - 40, textWidth + 24);
        int bannerH = 22;
        int slide = Math.round(6 * (1.0f - Math.min(1.0f, alpha * 2.0f)));
        int bannerX = (screenW - bannerW) / 2;
        int bannerY = screenH - 76 + slide;
        int accent = dat.getToastAccentColor();

        HudStyle.drawSmoothGlassCard(guiGraphics, bannerX, bannerY, bannerW, bannerH, 10, alpha * 0.92f, accent);
        // The accent bar and text use the same fading alpha as the card, so the whole banner fades
        // together.
        guiGraphics.fill(bannerX + 2, bannerY + 5, bannerX + 4, bannerY + bannerH - 5, withAlpha(accent, Math.round(255 * alpha)));

        drawScaledText(guiGraphics, font, text, bannerX + 12, bannerY + 7, scale, withAlpha(TEXT_PRIMARY, Math.round(255 * alpha)), true);
    }

    /**
     * The fill is inset 1 px. Border lines stop 2 px short of each corner, leaving the corner
     * pixels empty so the box reads as rounded. The glow is one row just inside the top border,
     * inset 3 px.
     */
    private static void drawGlassPanel(GuiGraphicsExtractor guiGraphics, int x, int y, int w, int h, int fill, int border, int topGlow)
    {
        guiGraphics.fill(x + 1, y + 1, x + w - 1, y + h - 1, fill);
        guiGraphics.fill(x + 2, y, x + w - 2, y + 1, border);
        guiGraphics.fill(x + 2, y + h - 1, x + w - 2, y + h, border);
        guiGraphics.fill(x, y + 2, x + 1, y + h - 2, border);
        guiGraphics.fill(x + w - 1, y + 2, x + w, y + h - 2, border);
        guiGraphics.fill(x + 3, y + 1, x + w - 3, y + 2, topGlow);
    }

    private static void drawScaledText(GuiGraphicsExtractor guiGraphics, Font font, String text, int x, int y, float scale, int color, boolean dropShadow)
    {
        // Scales within 0.01 of 1 draw directly and skip the matrix push.
        if (Math.abs(scale - 1.0f) < 0.01f)
        {
            guiGraphics.text(font, text, x, y, color, dropShadow);
            return;
        }

        Matrix3x2fStack matrices = guiGraphics.pose();
        matrices.pushMatrix();
        // Translating before scaling keeps x and y in unscaled screen units while the glyphs
        // shrink around that origin. Every push is paired with the pop below, so later draws get
        // the pose back unchanged.
        matrices.translate(x, y);
        matrices.scale(scale, scale);
        guiGraphics.text(font, text, 0, 0, color, dropShadow);
        matrices.popMatrix();
    }

    /**
     * Maps the tile index to its 64x64 source region and stretches it into w by h. The tiles are
     * white masks, so color becomes the drawn colour. For example, tile 59 is column 3, row 7, so
     * u = 192 and v = 448.
     */
    static void drawAtlasTile(GuiGraphicsExtractor guiGraphics, int tile, int x, int y, int w, int h, int color)
    {
        int tileX = tile % TILES_PER_ROW;
        int tileY = tile / TILES_PER_ROW;
        guiGraphics.blit(RenderPipelines.GUI_TEXTURED, ATLAS_ID, x, y, tileX * TILE_SIZE, tileY * TILE_SIZE, w, h, TILE_SIZE, TILE_SIZE, ATLAS_SIZE, ATLAS_SIZE, color);
    }

    /**
     * Pre-uploads the HUD atlas, ignoring any failure.
     */
    public static void ensureAtlas(Minecraft minecraft)
    {
        if (minecraft == null)
            return;

        try
        {
            ensureAtlasUploaded(minecraft);
        }
        catch (Throwable ignored)
        {
            // HUD should degrade gracefully if texture registration is unavailable.
        }
    }

    private static void ensureAtlasUploaded(Minecraft minecraft)
    {
        if (atlasRegistered)
            return;

        // A fresh texture is built on each attempt until one registers successfully.
        DynamicTexture texture = new DynamicTexture("realityrp_hud_atlas", ATLAS_SIZE, ATLAS_SIZE, true);
        NativeImage pixels = texture.getPixels();
        // With no pixel buffer this returns without registering, so the flag stays false and a
        // later call retries.
        if (pixels == null)
            return;

        bakeAtlas(pixels);
        // Uploads only after baking, so the GPU copy holds the finished tiles.
        texture.upload();

        minecraft.getTextureManager().register(ATLAS_ID, texture);
        // Set last, so a throw anywhere above leaves the flag false.
        atlasRegistered = true;
    }

    /**
     * Returns a signed distance in tile pixel coordinates: negative inside the shape, positive
     * outside, zero on the edge.
     */
    @FunctionalInterface
    private interface Sdf2D
    {
        double distance(double x, double y);
    }

    /**
     * Clears the whole image to transparent first, so unused slots stay empty. These are tile 0
     * and indices 60 to 63.
     */
    private static void bakeAtlas(NativeImage image)
    {
        for (int y = 0; y < ATLAS_SIZE; y++)
        {
            for (int x = 0; x < ATLAS_SIZE; x++)
            {
                image.setPixel(x, y, 0);
            }
        }

        // Starts at 1 so that step index and tile index are the same number. Step 50 bakes the
        // full circle.
        for (int i = 1; i <= RING_STEPS; i++)
        {
            bakeRingTile(image, i, i / (double) RING_STEPS);
        }

        bakeBackdropTile(image, TILE_RING_BG);
        bakeGlowTile(image, TILE_RING_GLOW);

        bakeIconTile(image, TILE_ICON_HEART, RealityHudRenderer::sdfHeart);
        bakeIconTile(image, TILE_ICON_WATER, RealityHudRenderer::sdfWaterDroplet);
        bakeIconTile(image, TILE_ICON_BOLT, RealityHudRenderer::sdfLightningBolt);
        bakeIconTile(image, TILE_ICON_FOOD, RealityHudRenderer::sdfBurger);
        bakeIconTile(image, TILE_ICON_SHIELD, RealityHudRenderer::sdfShield);
        bakeIconTile(image, TILE_ICON_BUBBLES, RealityHudRenderer::sdfBubbles);
        bakeIconTile(image, TILE_ICON_STAR, RealityHudRenderer::sdfStar4);
    }

    /**
     * The arc starts at the top of the circle and sweeps clockwise on screen, with y pointing
     * down. Its angle is atan2(rx, -ry), which is 0 straight up. The stroke is a band 3.2 px each
     * side of radius 24.5, from about 21.3 to 27.7 px, with round caps at both ends.
     */
    private static void bakeRingTile(NativeImage image, int stepIndex, double fill01)
    {
        int tx = (stepIndex % TILES_PER_ROW) * TILE_SIZE;
        int ty = (stepIndex / TILES_PER_ROW) * TILE_SIZE;

        double cx = (TILE_SIZE - 1) * 0.5;
        double cy = (TILE_SIZE - 1) * 0.5;
        double radius = 24.5;
        double halfStroke = 3.2;
        // For example, step 25 gives fill 0.5 and an angle of pi, which puts the end cap at the
        // bottom of the ring.
        double maxAngle = Math.PI * 2.0 * fill01;

        double cxStart = cx;
        double cyStart = cy - radius;
        double cxEnd = cx + radius * Math.sin(maxAngle);
        double cyEnd = cy - radius * Math.cos(maxAngle);

        for (int py = 0; py < TILE_SIZE; py++)
        {
            for (int px = 0; px < TILE_SIZE; px++)
            {
                double rx = px - cx;
                double ry = py - cy;
                double dist = Math.hypot(rx, ry);

                double sdf;
                // A full ring has no caps; this avoids drawing a seam where the start and end
                // points meet.
                if (fill01 >= 0.999)
                {
                    sdf = Math.abs(dist - radius) - halfStroke;
                }
                else
                {
                    double ang = Math.atan2(rx, -ry);
                    if (ang < 0.0) ang += Math.PI * 2.0;

                    // A value larger than any distance inside the tile, so outside the swept angle
                    // only the end caps can add coverage.
                    double arc = 100.0;
                    if (ang <= maxAngle)
                    {
                        arc = Math.abs(dist - radius);
                    }

                    double capStart = Math.hypot(px - cxStart, py - cyStart);
                    double capEnd = Math.hypot(px - cxEnd, py - cyEnd);
                    sdf = Math.min(arc, Math.min(capStart, capEnd)) - halfStroke;
                }

                // Gives a one-pixel linear edge: sdf -0.5 or less is full coverage and +0.5 or
                // more is none. Near-zero pixels are skipped and keep the cleared value.
                double coverage = clamp01(0.5 - sdf);
                if (coverage > 0.002)
                {
                    int alpha = (int) Math.round(coverage * 255.0);
                    // Pure white with coverage as alpha, so the blit colour alone sets the hue.
                    image.setPixel(tx + px, ty + py, (alpha << 24) | 0x00FFFFFF);
                }
            }
        }
    }

    /**
     * Bakes an anti-aliased disc of radius 28.4 in a dark base colour. It is blended toward white
     * by up to 16% around the arc radius 24.5, and toward a lighter blue-grey by up to 35% near
     * 27.9. The white blend is full within 2.7 px of 24.5 and fades out by 3.7 px. At r = 24.5 red
     * becomes 10 * 0.84 + 255 * 0.16 = 49.2, stored as 49.
     */
    private static void bakeBackdropTile(NativeImage image, int tileIndex)
    {
        int tx = (tileIndex % TILES_PER_ROW) * TILE_SIZE;
        int ty = (tileIndex / TILES_PER_ROW) * TILE_SIZE;

        double cx = (TILE_SIZE - 1) * 0.5;
        double cy = (TILE_SIZE - 1) * 0.5;
        double bgRadius = 28.4;

        for (int py = 0; py < TILE_SIZE; py++)
        {
            for (int px = 0; px < TILE_SIZE; px++)
            {
                double r = Math.hypot(px - cx, py - cy);
                double bgCoverage = clamp01(bgRadius + 0.5 - r);
                if (bgCoverage <= 0.002) continue;

                // Polished glass ring: dark navy with bright rim highlight.
                double fr = 10.0;
                double fg = 14.0;
                double fb = 24.0;
                double fa = 218.0;

                double rimBand = clamp01(3.7 - Math.abs(r - 24.5));
                if (rimBand > 0.0)
                {
                    double mix = rimBand * 0.16;
                    fr = fr * (1.0 - mix) + 255.0 * mix;
                    fg = fg * (1.0 - mix) + 255.0 * mix;
                    fb = fb * (1.0 - mix) + 255.0 * mix;
                }

                double edgeRim = clamp01(0.75 - Math.abs(r - 27.9));
                if (edgeRim > 0.0)
                {
                    double mix = edgeRim * 0.35;
                    fr = fr * (1.0 - mix) + 148.0 * mix;
                    fg = fg * (1.0 - mix) + 185.0 * mix;
                    fb = fb * (1.0 - mix) + 225.0 * mix;
                }

                // The base alpha of 218 is scaled by the disc edge coverage, so only the outer
                // pixel fades.
                int alpha = (int) Math.round(fa * bgCoverage);
                int rgb = (clampByte(fr) << 16) | (clampByte(fg) << 8) | clampByte(fb);
                image.setPixel(tx + px, ty + py, (alpha << 24) | rgb);
            }
        }
    }

    /**
     * Glow alpha follows a Gaussian around radius 24.5: exp(-d * d / 24) * 185. At d = 0 this is
     * 185, and at d = 6 it is about 41. The clamp01(31.5 - r) factor fades it to zero at 31.5 px,
     * the distance to the tile's side edges.
     */
    private static void bakeGlowTile(NativeImage image, int tileIndex)
    {
        int tx = (tileIndex % TILES_PER_ROW) * TILE_SIZE;
        int ty = (tileIndex / TILES_PER_ROW) * TILE_SIZE;
        double cx = (TILE_SIZE - 1) * 0.5;
        double cy = (TILE_SIZE - 1) * 0.5;

        for (int py = 0; py < TILE_SIZE; py++)
        {
            for (int px = 0; px < TILE_SIZE; px++)
            {
                double r = Math.hypot(px - cx, py - cy);
                double ringDelta = Math.abs(r - 24.5);
                double ringGlow = Math.exp(-(ringDelta * ringDelta) / 24.0);
                double alpha = clamp01(31.5 - r) * ringGlow * 185.0;
                // Rounding can bring alpha to 0 here. Those pixels are skipped and stay
                // transparent.
                int a = clampByte(alpha);
                if (a <= 0) continue;
                image.setPixel(tx + px, ty + py, (a << 24) | 0x00FFFFFF);
            }
        }
    }

    /**
     * Dividing by 1.35 spreads the anti-aliased edge over about 1.35 px, softer than the ring's
     * one-pixel edge.
     */
    private static void bakeIconTile(NativeImage image, int tileIndex, Sdf2D sampler)
    {
        int tx = (tileIndex % TILES_PER_ROW) * TILE_SIZE;
        int ty = (tileIndex / TILES_PER_ROW) * TILE_SIZE;

        for (int py = 0; py < TILE_SIZE; py++)
        {
            for (int px = 0; px < TILE_SIZE; px++)
            {
                double sdf = sampler.distance(px, py);
                double coverage = clamp01(0.5 - sdf / 1.35);
                if (coverage <= 0.002) continue;

                int alpha = (int) Math.round(coverage * 255.0);
                image.setPixel(tx + px, ty + py, (alpha << 24) | 0x00FFFFFF);
            }
        }
    }

    /**
     * Works in units of 25 px, with x mirrored about 31.5 and y measured upward from 46.5. Above
     * the line x + y = 1 the lobe is a circle centred at (0.25, 0.75) with radius sqrt(2)/4. Below
     * it, distance is the nearer of point (0, 1) and the projection onto the diagonal, signed by x
     * - y. The result is scaled back to pixels.
     */
    private static double sdfHeart(double px, double py)
    {
        double size = 25.0;
        double x = Math.abs(px - 31.5) / size;
        double y = (46.5 - py) / size;

        double dist;
        if (x + y > 1.0)
        {
            dist = Math.hypot(x - 0.25, y - 0.75) - Math.sqrt(2.0) / 4.0;
        }
        else
        {
            double t = 0.5 * Math.max(x + y, 0.0);
            double lineA = dot2(x, y - 1.0);
            double lineB = dot2(x - t, y - t);
            dist = Math.sqrt(Math.min(lineA, lineB)) * Math.signum(x - y);
        }

        return dist * size;
    }

    /**
     * The droplet is the union of a circle of radius 13 and a triangle whose apex is at y 11.5.
     * The gloss is a 2.6 px-wide ring around (30, 37.5). It is cut from the droplet only in its
     * lower-left part, which leaves a curved transparent highlight.
     */
    private static double sdfWaterDroplet(double px, double py)
    {
        double bulb = Math.hypot(px - 31.5, py - 38.0) - 13.0;
        double tip = sdfTriangle(px, py, 31.5, 11.5, 20.17, 31.62, 42.83, 31.62);
        double droplet = Math.min(bulb, tip);

        double gloss = Math.hypot(px - 30.0, py - 37.5) - 7.8;
        gloss = Math.abs(gloss) - 1.3;

        if (px < 29.0 && py > 31.0 && py < 44.5 && gloss < 0.0)
        {
            // max(droplet, -gloss) subtracts the gloss ring from the droplet.
            return Math.max(droplet, -gloss);
        }
        return droplet;
    }

    /**
     * Two triangles overlapping between y 29 and 34. The min unions them into one zigzag shape.
     */
    private static double sdfLightningBolt(double px, double py)
    {
        double upper = sdfTriangle(px, py, 37.0, 10.5, 18.0, 34.0, 33.5, 34.0);
        double lower = sdfTriangle(px, py, 46.0, 29.0, 26.0, 53.5, 29.5, 29.0);
        return Math.min(upper, lower);
    }

    private static double sdfBurger(double px, double py)
    {
        // An ellipse with radii 16.5 and 13.5 is cut at y 27.5 by the max, leaving its top half as
        // the bun. The ellipse term is multiplied by 14 to roughly rescale it to pixels.
        double bun = Math.max((Math.hypot((px - 31.5) / 16.5, (py - 28.0) / 13.5) - 1.0) * 14.0, py - 27.5);
        double patty = sdfRoundedBox(px, py, 31.5, 33.0, 18.0, 2.3, 2.2);
        double lettuce = sdfRoundedBox(px, py, 31.5, 41.2, 16.2, 3.6, 3.2);
        return Math.min(bun, Math.min(patty, lettuce));
    }

    private static double sdfShield(double px, double py)
    {
        // A rounded top block joined to a downward triangle whose tip is at y 50.
        double upper = sdfRoundedBox(px, py, 31.5, 22.5, 14.5, 8.5, 3.2);
        double lower = sdfTriangle(px, py, 17.0, 27.5, 46.0, 27.5, 31.5, 50.0);
        return Math.min(upper, lower);
    }

    private static double sdfBubbles(double px, double py)
    {
        // Two hollow rings, made as abs(circle distance) minus half-thickness, plus one solid dot.
        double bubbleA = Math.abs(Math.hypot(px - 26.0, py - 38.5) - 7.5) - 2.3;
        double bubbleB = Math.abs(Math.hypot(px - 39.5, py - 26.5) - 5.5) - 2.0;
        double bubbleC = Math.hypot(px - 26.5, py - 19.5) - 3.6;
        return Math.min(bubbleA, Math.min(bubbleB, bubbleC));
    }

    /**
     * Folding by abs into one quadrant means two triangles there give all four arms. Each runs
     * from the centre to a 20 px tip via the waist point (6.5, 6.5).
     */
    private static double sdfStar4(double px, double py)
    {
        double qx = Math.abs(px - 31.5);
        double qy = Math.abs(py - 31.5);
        double armLength = 20.0;
        double waist = 6.5;

        double armY = sdfTriangle(qx, qy, 0.0, armLength, waist, waist, 0.0, 0.0);
        double armX = sdfTriangle(qx, qy, armLength, 0.0, waist, waist, 0.0, 0.0);
        return Math.min(armY, armX);
    }

    /**
     * Shrinks the half-extents by the corner radius and measures distance to that inner box, then
     * subtracts the radius to round it. At the patty's centre, qx = -15.8 and qy = -0.1. That
     * gives 0 outside and -0.1 inside, and -0.1 - 2.2 = -2.3, which is its half-height.
     */
    private static double sdfRoundedBox(double px, double py, double cx, double cy, double halfWidth, double halfHeight, double radius)
    {
        double qx = Math.abs(px - cx) - (halfWidth - radius);
        double qy = Math.abs(py - cy) - (halfHeight - radius);
        double outside = Math.hypot(Math.max(qx, 0.0), Math.max(qy, 0.0));
        double inside = Math.min(Math.max(qx, qy), 0.0);
        return outside + inside - radius;
    }

    /**
     * Finds the nearest point on each edge by clamped projection and keeps the smallest squared
     * distance. The sign comes from cross products, normalised by the winding in side, so both
     * clockwise and counter-clockwise vertex orders give negative values inside.
     */
    private static double sdfTriangle(double px, double py, double ax, double ay, double bx, double by, double cx, double cy)
    {
        double eax = bx - ax;
        double eay = by - ay;
        double ebx = cx - bx;
        double eby = cy - by;
        double ecx = ax - cx;
        double ecy = ay - cy;

        double pax = px - ax;
        double pay = py - ay;
        double pbx = px - bx;
        double pby = py - by;
        double pcx = px - cx;
        double pcy = py - cy;

        double projA = clamp01((pax * eax + pay * eay) / (eax * eax + eay * eay));
        double projB = clamp01((pbx * ebx + pby * eby) / (ebx * ebx + eby * eby));
        double projC = clamp01((pcx * ecx + pcy * ecy) / (ecx * ecx + ecy * ecy));

        double dax = pax - eax * projA;
        double day = pay - eay * projA;
        double dbx = pbx - ebx * projB;
        double dby = pby - eby * projB;
        double dcx = pcx - ecx * projC;
        double dcy = pcy - ecy * projC;

        double side = Math.signum(eax * ecy - eay * ecx);
        double d1 = dot2(dax, day);
        double d2 = dot2(dbx, dby);
        double d3 = dot2(dcx, dcy);

        double s1 = side * (pax * eay - pay * eax);
        double s2 = side * (pbx * eby - pby * ebx);
        double s3 = side * (pcx * ecy - pcy * ecx);

        double minDistSq = Math.min(d1, Math.min(d2, d3));
        double minSignedCross = Math.min(s1, Math.min(s2, s3));
        return -Math.sqrt(minDistSq) * Math.signum(minSignedCross);
    }

    private static int pickJobAccent(String jobName)
    {
        // Matching is by substring on the lowercased name, checked in order, so the first keyword
        // found sets the colour. Any unmatched name gets the last fallback colour.
        String job = jobName.toLowerCase();
        if (job.contains("police") || job.contains("cop"))
            return 0xFF38BDF8;
        if (job.contains("medic") || job.contains("ems"))
            return 0xFFFB7185;
        if (job.contains("taxi") || job.contains("driver"))
            return 0xFFFACC15;
        if (job.contains("mechanic"))
            return ACCENT_ORANGE;
        if (job.contains("delivery"))
            return 0xFF34D399;
        return 0xFFA78BFA;
    }

    /**
     * Linearly blends each ARGB channel from base toward tint, with amount clamped to 0..1. For
     * example, a channel going from 100 to 200 at 0.35 becomes 135. The unsigned shifts keep the
     * alpha byte from sign-extending.
     */
    private static int pulseTint(int base, int tint, float amount)
    {
        float t = (float) clamp01(amount);
        int ba = (base >>> 24) & 0xFF;
        int br = (base >>> 16) & 0xFF;
        int bg = (base >>> 8) & 0xFF;
        int bb = base & 0xFF;
        int ta = (tint >>> 24) & 0xFF;
        int tr = (tint >>> 16) & 0xFF;
        int tg = (tint >>> 8) & 0xFF;
        int tb = tint & 0xFF;

        int a = Math.round(ba + (ta - ba) * t);
        int r = Math.round(br + (tr - br) * t);
        int g = Math.round(bg + (tg - bg) * t);
        int b = Math.round(bb + (tb - bb) * t);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int withAlpha(int color, int alpha)
    {
        // Keeps the RGB bits and replaces the alpha, clamped to 0..255. For example, 300 becomes
        // 255 and -5 becomes 0.
        return (Math.max(0, Math.min(255, alpha)) << 24) | (color & 0x00FFFFFF);
    }

    private static double dot2(double x, double y)
    {
        return x * x + y * y;
    }

    private static double clamp01(double value)
    {
        return Math.max(0.0, Math.min(1.0, value));
    }

    private static int clampByte(double value)
    {
        // Rounds to the nearest integer before clamping, so 254.6 becomes 255.
        return Math.max(0, Math.min(255, (int) Math.round(value)));
    }
}
