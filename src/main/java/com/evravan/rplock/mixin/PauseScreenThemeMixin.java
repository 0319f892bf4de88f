/*
 * This styles the pause screen only while its full menu is shown. After init, the first Button
 * child is marked primary and the last is marked danger. Before each render, it measures the
 * bounding box of all Button children and draws a panel around it with a title line, so vanilla
 * then draws the buttons over the panel. Both hooks read the shadowed showPauseMenu flag and do
 * nothing when it is false.
 */
package com.evravan.rplock.mixin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PauseScreen.class)
public abstract class PauseScreenThemeMixin extends Screen {
    @Shadow private boolean showPauseMenu;

    protected PauseScreenThemeMixin(Component title) {
        super(title);
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void realityrp$stylePauseButtons(CallbackInfo callbackInfo) {
        // When the menu is hidden, no button is styled.
        if (!this.showPauseMenu) return;

        java.util.List<Button> buttons = new java.util.ArrayList<>();
        for (net.minecraft.client.gui.components.events.GuiEventListener child : children()) {
            // Children are gathered in the order they were added, which decides which button is
            // first and which is last.
            if (child instanceof Button button) buttons.add(button);
        }
        if (!buttons.isEmpty()) {
            // First button (typically Resume) gets primary accent; last (Disconnect) gets danger accent.
            com.evravan.rplock.RealityTheme.markPrimary(buttons.get(0));
            // With a single button, that button gets only the primary accent, never danger.
            if (buttons.size() > 1) com.evravan.rplock.RealityTheme.markDanger(buttons.get(buttons.size() - 1));
        }
    }

    /**
     * Draws a cyber panel card around the pause buttons with a small title line so the
     * pause menu matches the RealityRP design rather than floating bare on the city.
     */
    @Inject(method = "extractRenderState", at = @At("HEAD"))
    private void realityrp$drawPausePanel(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, CallbackInfo callbackInfo) {
        if (!this.showPauseMenu) return;

        // Sentinels for the bounding box: with no buttons, left stays at MAX and right at MIN, so
        // the check below returns before drawing.
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;
        for (net.minecraft.client.gui.components.events.GuiEventListener child : children()) {
            if (child instanceof Button button) {
                left = Math.min(left, button.getX());
                top = Math.min(top, button.getY());
                right = Math.max(right, button.getX() + button.getWidth());
                bottom = Math.max(bottom, button.getY() + button.getHeight());
            }
        }
        // Also skips boxes with zero width or height.
        if (left >= right || top >= bottom) return;

        int padding = 22;
        int panelLeft = left - padding;
        // The panel reaches 38px above the top button to make room for the title line, but never
        // closer than 12px to the screen edge. For example, a top of 60 gives 22, and a top of 40
        // gives 12.
        int panelTop = Math.max(12, top - 38);
        int panelRight = right + padding;
        int panelBottom = bottom + 18;
        // The width and height come from the padded edges. Buttons spanning x 100 to 304 give a
        // panel from 78 to 326, which is 248 wide.
        com.evravan.rplock.RealityTheme.drawCyberPanel(graphics, panelLeft, panelTop, panelRight - panelLeft, panelBottom - panelTop, com.evravan.rplock.RealityTheme.PANEL_TOP, com.evravan.rplock.RealityTheme.PANEL_BOTTOM);
        // The status shown after the title depends on whether the server lock is enabled.
        String pauseStatus = com.evravan.rplock.RealityLockConstants.isServerLockEnabled() ? "example.invalid" : "VICE CITY OS";
        graphics.centeredText(this.font, "★ REALITY RP   //   " + pauseStatus, this.width / 2, panelTop + 10, com.evravan.rplock.RealityTheme.CYAN);
    }
}
