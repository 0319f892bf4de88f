/*
 * Enforces the server lock at the moment a connection starts, and redraws the connect screen as a
 * themed card. When the lock is on, startConnecting is checked before anything else runs. Both the
 * parsed address and the saved server entry's IP must pass RealityLockConstants.isAllowedHost.
 * Otherwise the attempt is logged and cancelled, and the user is sent to the custom title screen
 * with a message. The render injection replaces the vanilla screen entirely, drawing the backdrop,
 * panel, status text and child widgets itself.
 */
package com.evravan.rplock.mixin;

import com.evravan.rplock.RealityLockConstants;
import com.evravan.rplock.RealityLockMod;
import com.evravan.rplock.RealityTheme;
import com.evravan.rplock.RealityTitleScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.TransferState;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ConnectScreen.class)
public abstract class ConnectScreenGuardMixin extends Screen {
    @Shadow
    private Component status;

    protected ConnectScreenGuardMixin(Component title) {
        super(title);
    }

    @Inject(method = "startConnecting", at = @At("HEAD"), cancellable = true)
    private static void realityrp$guardConnect(Screen parent, Minecraft minecraft, ServerAddress serverAddress, ServerData serverData, boolean quickPlay, TransferState transferState, CallbackInfo ci) {
        if (!RealityLockConstants.isServerLockEnabled()) {
            // initialConnectAttempted is set on the unlocked path and on the allowed path, but
            // never when an attempt is blocked.
            RealityLockConstants.initialConnectAttempted = true;
            return;
        }
        // A null address is checked as an empty host. A null serverData counts as allowed, so when
        // there is no saved entry only the address is checked.
        String host = serverAddress != null ? serverAddress.getHost() : "";
        boolean hostAllowed = RealityLockConstants.isAllowedHost(host);
        boolean serverIpAllowed = serverData == null || RealityLockConstants.isAllowedHost(serverData.ip);
        if (!hostAllowed || !serverIpAllowed) {
            RealityLockMod.LOGGER.error("Blocked unauthorized connection attempt to host='{}', serverData='{}'", host, serverData != null ? serverData.ip : "null");
            ci.cancel();
            // With no client instance no screen is shown, and the cancel alone stops the
            // connection.
            if (minecraft != null) {
                minecraft.gui.setScreen(new RealityTitleScreen(false, "Blocked: Only example.invalid is permitted."));
                return;
            }
            return;
        }
        RealityLockConstants.initialConnectAttempted = true;
    }

    @Inject(method = "extractRenderState", at = @At("HEAD"), cancellable = true)
    private void realityrp$drawCyberConnect(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        RealityTheme.drawCityBackdrop(graphics, this.width, this.height, 0x99050810, 0xDF050810);
        int cardWidth = 330;
        int cardHeight = 148;
        // The card is centred and then lifted 22 pixels. On a 480 by 270 screen, x = (480 - 330) /
        // 2 = 75 and y = (270 - 148) / 2 - 22 = 39.
        int x = (this.width - cardWidth) / 2;
        int y = ((this.height - cardHeight) / 2) - 22;
        RealityTheme.drawCyberPanel(graphics, x, y, cardWidth, cardHeight, RealityTheme.PANEL_TOP, RealityTheme.PANEL_BOTTOM);
        int cx = this.width / 2;
        graphics.centeredText(this.font, "REALITY RP", cx, y + 18, RealityTheme.TEXT_PRIMARY);
        graphics.centeredText(this.font, "CONNECTING TO REALITY CITY", cx, y + 32, RealityTheme.CYAN);
        graphics.centeredText(this.font, "example.invalid", cx, y + 52, RealityTheme.TEXT_SECONDARY);

        RealityTheme.drawScannerBar(graphics, x + 36, y + 76, cardWidth - 72, 6);
        // The status line is skipped while the shadowed status is still null.
        if (this.status != null) {
            graphics.centeredText(this.font, this.status, cx, y + 98, RealityTheme.TEXT_PRIMARY);
        }
        // The whole vanilla render is cancelled, so child widgets must be drawn here or they would
        // not appear.
        for (Renderable renderable : ((ScreenAccessor) this).realityrp$getRenderables()) {
            renderable.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
        ci.cancel();
    }
}
