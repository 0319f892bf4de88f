/*
 * Hooks the game's HUD pass and its action-bar message. After the vanilla HUD is drawn,
 * RealityHudRenderer draws the custom HUD over it. Action-bar text goes to RealityHudData first,
 * and a message it consumes is not shown as a vanilla action-bar line.
 */
package com.evravan.rplock.mixin;

import com.evravan.rplock.hud.RealityHudData;
import com.evravan.rplock.hud.RealityHudRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin({Gui.class})
public abstract class GuiHudMixin {
    @Shadow
    @Final
    private Minecraft minecraft;

    @Inject(method = {"extractRenderState"}, at = {@At("TAIL")})
    private void realityrp$renderCustomHud(GuiGraphicsExtractor graphics, float partialTick, CallbackInfo ci) {
        RealityHudRenderer.render(this.minecraft, graphics);
    }

    @Inject(method = {"setOverlayMessage"}, at = {@At("HEAD")}, cancellable = true)
    private void realityrp$captureOverlayMessage(Component message, boolean animateColor, CallbackInfo ci) {
        if (RealityHudData.get().handleOverlayMessage(message)) {
            ci.cancel();
        }
    }
}
