/*
 * Adds theme touches to the connect screen. After init it registers the screen with RealityTheme,
 * reports the CONNECTING phase through emitRpcPhase, and gives every Button child danger styling.
 * A second injection sits right after the base Screen render call inside extractRenderState, so
 * the cyber card and scanner bar layer over whatever that call drew.
 */
package com.evravan.rplock.mixin;

import com.evravan.rplock.RealityLockConstants;
import com.evravan.rplock.RealityTheme;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ConnectScreen.class)
public abstract class ConnectScreenThemeMixin extends Screen {
    protected ConnectScreenThemeMixin(Component title) {
        super(title);
    }

    @Inject(method = {"init"}, at = {@At("TAIL")})
    private void realityrp$styleConnectCancelButton(CallbackInfo ci) {
        RealityTheme.markScreenOpened(this);
        RealityLockConstants.emitRpcPhase("CONNECTING");
        // This runs at TAIL, so the widgets created by init are already in children() when the
        // buttons are scanned.
        for (GuiEventListener child : children()) {
            if (child instanceof Button) {
                Button button = (Button) child;
                RealityTheme.markDanger(button);
            }
        }
    }

    @Inject(method = {"extractRenderState"}, at = {@At(value = "INVOKE", target = "Lnet/minecraft/client/gui/screens/Screen;extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;IIF)V", shift = At.Shift.AFTER)})
    private void realityrp$drawConnectCyberCard(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        int centerX = this.width / 2;
        int centerY = this.height / 2;
        int cardW = 290;
        int cardH = 88;
        // On a 480 by 270 screen the card starts at x = 240 - 145 = 95 and y = 135 - 76 = 59. The
        // scanner bar sits at y = 135 - 22 = 113, inset 26 pixels on each side.
        int x = centerX - (cardW / 2);
        int y = centerY - 76;

        RealityTheme.drawCyberPanel(graphics, x, y, cardW, cardH, RealityTheme.PANEL_TOP, RealityTheme.PANEL_BOTTOM);
        graphics.centeredText(this.font, "★ REALITY RP  //  UPLINKING TO " + "example.invalid".toUpperCase(), centerX, y + 10, RealityTheme.CYAN_GLOW);
        RealityTheme.drawScannerBar(graphics, x + 26, centerY - 22, cardW - 52, 5);
    }
}
