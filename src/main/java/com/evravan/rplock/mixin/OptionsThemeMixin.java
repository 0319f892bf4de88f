/*
 * After init finishes on the main Options screen and on every options sub-screen, this scans the
 * screen's children for the Button with the greatest Y position and marks it primary.
 */
package com.evravan.rplock.mixin;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies the "primary" accent to the lowest button of the Options screens,
 * i.e. the "Done" action, so every options panel has one clear call to action.
 */
@Mixin({OptionsScreen.class, OptionsSubScreen.class})
public abstract class OptionsThemeMixin extends Screen {
    protected OptionsThemeMixin(Component title) {
        super(title);
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void realityrp$highlightDoneButton(CallbackInfo callbackInfo) {
        Button done = null;
        for (net.minecraft.client.gui.components.events.GuiEventListener child : children()) {
            if (child instanceof Button button) {
                // The strict greater-than keeps the first button found on a tie, so on a shared
                // bottom row the earlier child wins.
                if (done == null || button.getY() > done.getY()) done = button;
            }
        }
        // A screen with no buttons is left unmarked.
        if (done != null) com.evravan.rplock.RealityTheme.markPrimary(done);
    }
}
