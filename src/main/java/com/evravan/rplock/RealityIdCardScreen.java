/*
 * Shows a non-pausing ID card filled from RealityHudData, with the player's skin face as its photo
 * and a Close button. Each frame the render pass calls init to recompute the card geometry and
 * animates a slide-in from the open time. It then reads each data field with defaults and draws
 * the header, code badge, portrait, field rows and close button. mouseClicked rebuilds the close
 * button's rectangle from the cached cardX/cardY/cardW/cardH, so its formula must stay in step
 * with the drawing code.
 */
package com.evravan.rplock;

import com.evravan.rplock.hud.HudStyle;
import com.evravan.rplock.hud.RealityHudData;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class RealityIdCardScreen extends Screen {

    /**
     * Captured at construction, so the slide-in timing starts when the screen object is created.
     */
    private final long openedAtMs = System.currentTimeMillis();
    private int cardX;
    private int cardY;
    private int cardW;
    /**
     * Height is fixed; only the width is chosen in init from the window width.
     */
    private int cardH = 216;

    public RealityIdCardScreen() {
        super(Component.literal("Vice Citizen ID"));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    protected void init() {
        // Clamps the width to 250..362 and keeps 14 px margins where it can; a width of 300 gives
        // min(362, max(250, 272)) = 272.
        cardW = Math.min(362, Math.max(250, width - 28));
        cardX = (width - cardW) / 2;
        cardY = (height - cardH) / 2;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        g.fill(0, 0, width, height, 0xA606040E);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        // Recomputes cardX, cardY and cardW every frame, so the layout follows the current width
        // and height.
        init();

        // Ease-out cubic slide-in over the first 160 ms
        float raw = Math.min(1.0f, (System.currentTimeMillis() - openedAtMs) / 160.0f);
        // At 80 ms raw is 0.5 and eased is 1 - 0.125 = 0.875, so the card sits round(0.125*14) = 2
        // px low with alpha 0.84; from 160 ms on it rests in place at alpha 0.96.
        float eased = 1.0f - (float) Math.pow(1.0f - raw, 3);
        int slide = Math.round((1.0f - eased) * 14.0f);
        float alpha = 0.96f * eased;
        int x = cardX;
        int y = cardY + slide;

        RealityHudData data = RealityHudData.get();
        String citizen = data.getCitizenName();
        // The name falls back to the player's own name and then to "Citizen", so it is never empty
        // when it is hashed for the code below.
        if (citizen.isEmpty() && minecraft != null && minecraft.player != null) {
            citizen = minecraft.player.getName().getString();
        }
        if (citizen.isEmpty()) citizen = "Citizen";
        String job = data.getJobName().isEmpty() ? "Citizen" : data.getJobName();
        String district = data.getDistrictName().isEmpty() ? "Downtown Vice" : data.getDistrictName();
        String phone = data.getPhoneNumber();
        int wanted = data.getWantedLevel();
        // Pads filled stars with hollow ones up to five, so level 2 reads ★★☆☆☆; level 0 or less
        // shows "Clean Record".
        String wantedText = wanted > 0 ? "★".repeat(wanted) + "☆".repeat(5 - wanted) : "Clean Record";

        HudStyle.drawSmoothGlassCard(g, x, y, cardW, cardH, 14, alpha, 0xFFFF4D8D);
        g.fillGradient(x + 1, y + 2, x + cardW - 1, y + 34, 0xEE35103A, 0xEE180D2C);
        g.fill(x + 1, y + 34, x + cardW - 1, y + 35, 0xFFFF4D8D);

        g.text(font, "LEONIDA STATE ID", x + 14, y + 9, 0xFFFFFFFF);
        g.text(font, "VICE METRO CITIZEN REGISTRY", x + 14, y + 20, 0xFFFF9E5E);

        // The six-digit code comes from the name's hash, so the same name always gets the same
        // code; % 1000000 limits it to six digits and %06d pads it with zeros.
        String code = "LND-" + String.format(Locale.ROOT, "%06d", Math.abs(citizen.hashCode()) % 1000000);
        // The badge fits the text plus 5 px on each side and sits 12 px in from the card's right
        // edge.
        int badgeW = font.width(code) + 10;
        g.fill(x + cardW - 12 - badgeW, y + 10, x + cardW - 12, y + 25, 0xCC080614);
        g.outline(x + cardW - 12 - badgeW, y + 10, badgeW, 15, 0xFF2EE6FF);
        g.text(font, code, x + cardW - 7 - badgeW, y + 14, 0xFF2EE6FF);

        int pad = 14;
        int photoTop = y + 44;
        int photoSize = 64;
        HudStyle.drawPanel(g, x + pad, photoTop, photoSize + 8, photoSize + 8, 0.92f, 0xFFFF4D8D, 0);
        // The portrait sits 4 px inside the 72 px frame drawn just above.
        drawPortrait(g, x + pad + 4, photoTop + 4, photoSize);

        drawBadge(g, x + pad, photoTop + photoSize + 14, "VERIFIED", 0xCC0D3B2E, 0xFF2BFFB5, 0xFF2BFFB5);

        int barcodeX = x + pad;
        int barcodeY = y + cardH - 28;
        g.fill(barcodeX, barcodeY, barcodeX + 24, barcodeY + 16, 0xFFD4AF37);
        g.outline(barcodeX, barcodeY, 24, 16, 0xFF926E16);
        g.fill(barcodeX + 7, barcodeY + 2, barcodeX + 17, barcodeY + 14, 0x5578530A);

        // The info column starts 20 px past the photo frame, and its width is whatever is left
        // before the right padding.
        int infoX = x + pad + photoSize + 20;
        int infoW = x + cardW - pad - infoX;
        // Seven rows 22 px apart start level with the photo; the last row starts 132 px lower.
        int row = photoTop;
        int rowH = 22;
        drawField(g, infoX, row, infoW, "CITIZEN", citizen, 0xFFF8FAFC);
        drawField(g, infoX, row + rowH, infoW, "PHONE LINE", phone, 0xFF2EE6FF);
        drawField(g, infoX, row + rowH * 2, infoW, "JOB", job, 0xFFFF9E5E);
        drawField(g, infoX, row + rowH * 3, infoW, "DISTRICT", district, 0xFFF8FAFC);
        drawField(g, infoX, row + rowH * 4, infoW, "CASH / BANK", data.getCashText() + " / " + data.getBankText(), 0xFF2BFFB5);
        drawField(g, infoX, row + rowH * 5, infoW, "WANTED", wantedText, wanted > 0 ? 0xFFFF3355 : 0xFF94A3B8);
        drawField(g, infoX, row + rowH * 6, infoW, "LEVEL", String.valueOf(data.getXpLevel()), 0xFFA5F3FC);

        int closeW = 58;
        int closeX = x + cardW - closeW - 12;
        int closeY = y + cardH - 26;
        // The hover test uses inclusive bounds, the same as the click test in mouseClicked.
        boolean hoverClose = mouseX >= closeX && mouseX <= closeX + closeW && mouseY >= closeY && mouseY <= closeY + 16;
        HudStyle.drawPanel(g, closeX, closeY, closeW, 16, hoverClose ? 1.0f : 0.9f,
                hoverClose ? 0xFFFF4D8D : 0xFF2D1E46, 0);
        g.text(font, "Close", closeX + (closeW - font.width("Close")) / 2, closeY + 4,
                hoverClose ? 0xFFFF4D8D : 0xFFF8FAFC);
    }

    private void drawPortrait(GuiGraphicsExtractor g, int x, int y, int size) {
        Minecraft mc = minecraft;
        // A missing client, player or skin leaves the frame empty; the try also swallows any
        // failure from the skin lookup or the blits.
        if (mc == null || mc.player == null) return;
        try {
            LocalPlayer player = mc.player;
            if (player.getSkin() == null || player.getSkin().body() == null) {
                return;
            }
            Identifier skin = player.getSkin().body().texturePath();
            // Face layer, then the hat overlay on top
            g.blit(RenderPipelines.GUI_TEXTURED, skin, x, y, 8.0f, 8.0f, size, size, 8, 8, 64, 64);
            // Drawn second over the same rectangle so this layer covers the face drawn before it.
            g.blit(RenderPipelines.GUI_TEXTURED, skin, x, y, 40.0f, 8.0f, size, size, 8, 8, 64, 64);
        } catch (Throwable ignored) {
        }
    }

    private void drawField(GuiGraphicsExtractor g, int x, int y, int width, String label, String value, int valueColor) {
        g.fill(x, y + 13, x + width, y + 14, 0x33FF4D8D);
        g.text(font, label, x, y + 2, 0xFF94A3B8);
        // Null or blank values show as "-"; the value is cut to 64% of the row width and
        // right-aligned, which leaves the left side for the label (a 200 px row allows 128 px).
        String clean = value == null || value.isBlank() ? "-" : value;
        String fitted = font.plainSubstrByWidth(clean, width * 64 / 100);
        g.text(font, fitted, x + width - font.width(fitted), y + 2, valueColor);
    }

    private void drawBadge(GuiGraphicsExtractor g, int x, int y, String text, int bg, int border, int textColor) {
        // The width follows the text with 5 px on each side; the height is fixed at 13.
        int w = font.width(text) + 10;
        g.fill(x, y, x + w, y + 13, bg);
        g.outline(x, y, w, 13, border);
        g.text(font, text, x + 5, y + 3, textColor);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        // Only the left button (0) is tested against the close area; every other click goes to
        // the superclass.
        if (click.button() == 0) {
            int closeW = 58;
            // Same formula as the render pass, based on the geometry from the last init.
            int closeX = cardX + cardW - closeW - 12;
            int closeY = cardY + cardH - 26;
            if (click.x() >= closeX && click.x() <= closeX + closeW && click.y() >= closeY && click.y() <= closeY + 16) {
                onClose();
                return true;
            }
        }
        return super.mouseClicked(click, doubled);
    }

    @Override
    public void onClose() {
        if (minecraft != null) {
            // Clears the screen rather than opening a parent, so closing the card always returns
            // straight to gameplay.
            minecraft.gui.setScreen(null);
        }
    }
}
