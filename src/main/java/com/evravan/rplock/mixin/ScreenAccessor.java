/*
 * Exposes Screen's private renderables list through a generated getter, so other mixins can read
 * or change what a screen renders.
 */
package com.evravan.rplock.mixin;

import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Accessor for the private renderables list of Screen.
 */
@Mixin(Screen.class)
public interface ScreenAccessor {
    @org.spongepowered.asm.mixin.gen.Accessor("renderables")
    java.util.List<Renderable> realityrp$getRenderables();
}
