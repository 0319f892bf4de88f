/*
 * This guards the Quick Play entry point before it connects. Only a multiplayer variant whose
 * address passes isAllowedHost is let through, and that path records the attempt. Every other
 * variant is logged and cancelled, and the title screen is replaced with a blocked message.
 */
package com.evravan.rplock.mixin;

import com.mojang.realmsclient.client.RealmsClient;
import com.evravan.rplock.RealityLockConstants;
import com.evravan.rplock.RealityLockMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.GameConfig;
import net.minecraft.client.quickplay.QuickPlay;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Prevents Quick Play from joining unauthorized servers by checking in the
 * connect() method and blocking any non-RealityRP launch.
 */
@Mixin(QuickPlay.class)
public abstract class QuickPlayGuardMixin {
    @Inject(method = "connect", at = @At("HEAD"), cancellable = true)
    private static void realityrp$guardQuickPlay(
            Minecraft minecraft,
            GameConfig.QuickPlayVariant quickPlayVariant,
            RealmsClient realmsClient,
            CallbackInfo callbackInfo
    ) {
        // Check if the quick play variant is a multiplayer connection to an allowed host
        if (quickPlayVariant instanceof GameConfig.QuickPlayMultiplayerData multiplayerData
                && RealityLockConstants.isAllowedHost(multiplayerData.serverAddress())) {
            // It's an allowed multiplayer server - mark the initial connect as attempted
            RealityLockConstants.initialConnectAttempted = true;
            // Allow the original method to run for valid connections
            return;
        }

        // Block any other connection types (singleplayer, non-RealityRP servers)
        if (quickPlayVariant instanceof GameConfig.QuickPlayMultiplayerData multiplayerData) {
            RealityLockMod.LOGGER.error("Blocked unauthorized QuickPlay server: {}", multiplayerData.serverAddress());
        } else {
            RealityLockMod.LOGGER.warn("Blocked non-RealityRP QuickPlay launch mode.");
        }
        // Cancelling at HEAD means none of the vanilla connect logic runs for a blocked variant.
        callbackInfo.cancel();
        if (minecraft != null) {
            minecraft.gui.setScreen(new com.evravan.rplock.RealityTitleScreen(false, "Blocked: Only example.invalid is permitted."));
        }
    }
}
