/*
 * Exposes the private disconnection details of DisconnectedScreen so GuiScreenGuardMixin can carry
 * the reason over to its replacement screen.
 */
package com.evravan.rplock.mixin;

import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.network.DisconnectionDetails;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin({DisconnectedScreen.class})
public interface DisconnectedScreenAccessor {
    @Accessor("details")
    DisconnectionDetails realityrp$getDetails();
}
