/*
 * Applied to every Screen regardless of the lock state, this swaps vanilla background drawing for
 * themed drawing. The panorama becomes the city backdrop, and the menu background becomes a
 * gradient with accent lines. That gradient is lighter on the pause screen and skipped for the
 * RealityRP title and disconnected screens. The transparent in-world background becomes a dark
 * gradient. After rendering, options screens get an accent line and badge. All of it reads the
 * shadowed minecraft, width, height and font fields.
 */
package com.evravan.rplock.mixin;

import com.evravan.rplock.RealityDisconnectedScreen;
import com.evravan.rplock.RealityTitleScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Screen.class)
public abstract class ScreenThemeMixin {
    @Shadow protected Minecraft minecraft;
    @Shadow public int width;
    @Shadow public int height;
    @Shadow protected net.minecraft.client.gui.Font font;

    /**
     * Always replaces the vanilla panorama with the RealityRP city backdrop.
     */
    @Inject(method = "extractPanorama", at = @At("HEAD"), cancellable = true)
    private void realityrp$drawCityPanorama(GuiGraphicsExtractor graphics, float partialTick, CallbackInfo callbackInfo) {
        // This hook always cancels, so the vanilla panorama is never drawn.
        com.evravan.rplock.RealityTheme.drawCityBackdrop(graphics, this.width, this.height, 0xA8050810, 0xD2050810);
        callbackInfo.cancel();
    }

    /**
     * Replaces vanilla's menu background with a dark themed gradient and accent lines.
     * The RealityRP title and disconnect screens are left to vanilla handling.
     */
    @Inject(method = "extractMenuBackground(Lnet/minecraft/client/gui/GuiGraphicsExtractor;IIII)V", at = @At("HEAD"), cancellable = true)
    private void realityrp$drawMenuBackground(GuiGraphicsExtractor graphics, int x, int y, int width, int height, CallbackInfo callbackInfo) {
        // The cast goes through Object because the mixin class is not a Screen subtype at compile
        // time.
        Screen self = (Screen) (Object) this;
        if (self instanceof RealityTitleScreen || self instanceof RealityDisconnectedScreen) {
            // Returning without cancelling lets vanilla draw these screens' background.
            return;
        }
        // Pause menu: lighter translucent panel.
        if (self instanceof net.minecraft.client.gui.screens.PauseScreen) {
            graphics.fillGradient(x, y, x + width, y + height, 0x58040810, 0x86040810);
            // A 2px cyan line marks the top edge and a 1px faint line marks the bottom edge.
            graphics.fill(x, y, x + width, y + 2, com.evravan.rplock.RealityTheme.CYAN);
            graphics.fill(x, y + height - 1, x + width, y + height, 0x770EA5E9);
            callbackInfo.cancel();
            return;
        }
        // Other screens: dark backdrop, more opaque while a world is loaded.
        if (this.minecraft != null && this.minecraft.level == null) {
            graphics.fillGradient(x, y, x + width, y + height, 0x8C060B14, 0xBA04070E);
        } else {
            graphics.fillGradient(x, y, x + width, y + height, 0xB8060A13, 0xD604070E);
        }
        graphics.fill(x, y, x + width, y + 2, com.evravan.rplock.RealityTheme.CYAN);
        graphics.fill(x, y + height - 1, x + width, y + height, 0x770EA5E9);
        callbackInfo.cancel();
    }

    /**
     * Replaces the transparent in-world background with a dark gradient.
     */
    @Inject(method = "extractTransparentBackground", at = @At("HEAD"), cancellable = true)
    private void realityrp$drawTransparentBackground(GuiGraphicsExtractor graphics, CallbackInfo callbackInfo) {
        // Covers the whole screen, not a sub-rectangle.
        graphics.fillGradient(0, 0, this.width, this.height, 0x9C050912, 0xBE03060C);
        callbackInfo.cancel();
    }

    /** Extra RP accent bar and badge for the settings screens. */
    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void realityrp$drawOptionsBadge(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, CallbackInfo callbackInfo) {
        Screen self = (Screen) (Object) this;
        if (self instanceof OptionsScreen || self instanceof OptionsSubScreen) {
            // The 1px line at y 24 is drawn only on the main Options screen, not on sub-screens.
            if (self instanceof OptionsScreen) {
                graphics.fill(0, 24, this.width, 25, 0x8800E5FF);
            }
            // The badge is hidden at 300px width or less. Because this runs at TAIL, it draws over
            // the screen's widgets.
            if (this.font != null && this.width > 300) {
                String badge = "★ REALITY RP  //  SETTINGS";
                graphics.text(this.font, badge, 12, 9, com.evravan.rplock.RealityTheme.CYAN);
            }
        }
    }
}
