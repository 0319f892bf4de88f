/*
 * This cancels WorldOpenFlows' openWorld and createFreshLevel at HEAD, logging the level name each
 * time, so no singleplayer world is opened or created through these entry points. Neither hook
 * runs the onCancel callback or changes the screen, so the caller's current screen stays as it is.
 */
package com.evravan.rplock.mixin;

import com.evravan.rplock.RealityLockMod;

import java.util.function.Function;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldOptions;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(WorldOpenFlows.class)
public abstract class WorldOpenFlowsGuardMixin {
    @Inject(method = "openWorld", at = @At("HEAD"), cancellable = true)
    private void realityrp$blockOpenWorld(String levelName, Runnable onCancel, CallbackInfo callbackInfo) {
        RealityLockMod.LOGGER.warn("Blocked attempt to open singleplayer world '{}'", levelName);
        // Cancelling before any vanilla code means the world is never loaded and onCancel is never
        // invoked.
        callbackInfo.cancel();
    }

    @Inject(method = "createFreshLevel", at = @At("HEAD"), cancellable = true)
    private void realityrp$blockCreateWorld(
            String levelName,
            LevelSettings levelSettings,
            WorldOptions worldOptions,
            Function<HolderLookup.Provider, WorldDimensions> dimensionFactory,
            Screen parent,
            CallbackInfo callbackInfo
    ) {
        RealityLockMod.LOGGER.warn("Blocked attempt to create singleplayer world '{}'", levelName);
        // Only the level name is used; the settings, options, dimension factory and parent screen
        // are ignored.
        callbackInfo.cancel();
    }
}
