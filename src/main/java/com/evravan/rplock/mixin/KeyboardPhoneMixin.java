/*
 * Adds global hotkeys by inspecting every key event before vanilla handles it. One key opens the
 * settings screen and two others open a weapon wheel. Keys that KeyEvent.isUp reports open the
 * phone, and the arrow-up code closes it when its text field is not focused. Each handled key is
 * cancelled so vanilla does not also act on it, and the settings key is checked first.
 */
package com.evravan.rplock.mixin;

import com.evravan.rplock.RealityPhoneScreen;
import com.evravan.rplock.RealitySettingsScreen;
import com.evravan.rplock.WeaponWheelScreen;
import com.evravan.rplock.hud.HudPrefs;

import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.input.KeyEvent;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin({KeyboardHandler.class})
public abstract class KeyboardPhoneMixin {
    private static final int KEY_RIGHT_SHIFT = 344;
    private static final int KEY_ARROW_UP = 265;
    private static final int KEY_LALT = 342;
    private static final int KEY_V = 86;

    @Shadow
    @Final
    private Minecraft minecraft;

    @Inject(method = {"keyPress"}, at = {@At("HEAD")}, cancellable = true)
    private void realityrp$handleHotkeys(long window, int action, KeyEvent event, CallbackInfo ci) {
        if (event == null) {
            return;
        }
        Minecraft client = this.minecraft;
        // Action 0 is release, 1 is press; other values are repeats
        if (event.key() == KEY_RIGHT_SHIFT && action != 0) {
            // Without a player, the key is left entirely to vanilla.
            if (client.player == null) {
                return;
            }
            if ((client.gui.screen() instanceof RealitySettingsScreen) || (client.gui.screen() instanceof RealityPhoneScreen)) {
                return;
            }
            // Presses and repeats are both cancelled, but only a press opens the screen, so
            // holding the key opens it once.
            ci.cancel();
            if (action == 1) {
                client.gui.setScreen(new RealitySettingsScreen(null));
                return;
            }
            return;
        }
        // The weapon wheel code after this block is reached only on a press of either key, in a
        // world with no screen open and the wheel enabled. It receives the key code. Every other
        // event is handled inside this block.
        if (event.key() != KEY_LALT && event.key() != KEY_V || action != 1 || client.player == null || client.gui.screen() != null || !HudPrefs.get().isWeaponWheelEnabled()) {
            if (event.key() == KEY_ARROW_UP && action == 1 && (client.gui.screen() instanceof RealityPhoneScreen)) {
                RealityPhoneScreen phone = (RealityPhoneScreen) client.gui.screen();
                // While the phone's text field is focused, the key is left to the field.
                if (!phone.isTypingFocused()) {
                    ci.cancel();
                    client.gui.setScreen(null);
                    return;
                }
                return;
            }
            // Only keys for which isUp() is true reach the phone-opening code, and releases are
            // ignored.
            if (!event.isUp() || action == 0) {
                return;
            }
            if (client.player == null || client.getConnection() == null || client.gui.screen() != null) {
                return;
            }
            // As with the settings key, repeats are swallowed and only a press opens the phone.
            ci.cancel();
            if (action == 1) {
                client.gui.setScreen(new RealityPhoneScreen());
                return;
            }
            return;
        }
        ci.cancel();
        client.gui.setScreen(new WeaponWheelScreen(event.key()));
    }
}
