/*
 * Shows a disconnect screen that Escape cannot close. init logs the MAIN_MENU phase and places
 * three buttons under a panel 190 px tall. The background pass draws the backdrop. The render pass
 * draws the panel, title, divider and wrapped reason, then lets the superclass draw the buttons.
 * The button rows in init use the same 190 px height as the render pass, so the two must change
 * together.
 */
package com.evravan.rplock;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Shown when the connection is lost: a panel with the disconnect reason and
 * buttons to reconnect, return to the main menu or quit.
 */
public class RealityDisconnectedScreen extends Screen {

    private final Component reason;

    /**
     * A null title or reason falls back to literal text, so rendering never needs to null-check
     * the fields.
     */
    public RealityDisconnectedScreen(Component title, Component reason) {
        super(title != null ? title : Component.literal("⚠ Disconnected from RealityRP"));
        this.reason = reason != null ? reason : Component.literal("Connection closed.");
    }

    @Override
    protected void init() {
        RealityTheme.markScreenOpened(this);
        RealityLockConstants.emitRpcPhase("MAIN_MENU");
        int cx = this.width / 2;
        // Centres a 190-tall panel and puts the first button 108 px below its top; a height of 480
        // gives (480-190)/2+108 = 253, which matches panelY+108 in the render pass.
        int contentTop = (this.height - 190) / 2 + 108;
        // Reconnect spans 244 px, and the row below splits it into two 118 px buttons with an 8 px
        // gap (cx-122..cx-4 and cx+4..cx+122), so both rows line up.
        addRenderableWidget(RealityTheme.markPrimary(Button.builder(Component.literal("⚡  RECONNECT TO REALITYRP"),
                b -> RealityLockConstants.connectToRealityRP(minecraft, new RealityTitleScreen(false, null)))
                .bounds(cx - 122, contentTop, 244, 26)
                .build()));

        addRenderableWidget(Button.builder(Component.literal("🏠  MAIN MENU"), b -> {
                    if (minecraft != null) minecraft.gui.setScreen(new RealityTitleScreen(false, null));
                })
                .bounds(cx - 122, contentTop + 34, 118, 22)
                .build());

        addRenderableWidget(RealityTheme.markDanger(Button.builder(Component.literal("⏻  QUIT GAME"), b -> {
                    if (minecraft != null) minecraft.stop();
                })
                .bounds(cx + 4, contentTop + 34, 118, 22)
                .build()));
    }

    /**
     * Returning false keeps the player here until one of the buttons is used.
     */
    @Override
    public boolean shouldCloseOnEsc() { return false; }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        RealityTheme.drawCityBackdrop(g, this.width, this.height, 0x99050810, 0xDD050810);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        // The panel is at most 390 wide but keeps 16 px margins on narrow windows; the buttons
        // keep their fixed widths.
        int panelWidth = Math.min(390, this.width - 32);
        int panelHeight = 190;
        int panelX = (this.width - panelWidth) / 2;
        int panelY = (this.height - panelHeight) / 2;
        RealityTheme.drawCyberPanel(g, panelX, panelY, panelWidth, panelHeight, RealityTheme.PANEL_TOP, RealityTheme.PANEL_BOTTOM);

        int cx = this.width / 2;
        g.centeredText(this.font, this.title, cx, panelY + 18, 0xFFF87171);
        g.fill(panelX + 28, panelY + 34, panelX + panelWidth - 28, panelY + 35, 0x55EF4444);

        // Wrapped reason text, at most five lines
        List<FormattedCharSequence> lines = this.font.split(this.reason, panelWidth - 44);
        int y = panelY + 45;
        // Each line moves y down by lineHeight + 3; with a 9 px font, five lines starting at 45
        // end at 105, just above the buttons at 108.
        for (int i = 0; i < Math.min(lines.size(), 5); i++) {
            g.centeredText(this.font, lines.get(i), cx, y, 0xFFF8FAFC);
            y += this.font.lineHeight + 3;
        }
        // Called last so the buttons draw over the panel instead of underneath it.
        super.extractRenderState(g, mouseX, mouseY, delta);
    }
}
