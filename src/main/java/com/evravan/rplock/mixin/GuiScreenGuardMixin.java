/*
 * Intercepts every Gui.setScreen call to keep navigation inside the mod's screens and to report
 * the current phase. The vanilla title screen and disconnect screen are replaced by cancelling and
 * calling setScreen again. That call re-enters this handler with the replacement, which then
 * passes through its own branch. While the server lock is on, restricted screens are blocked, and
 * clearing the screen outside a world returns to the custom title screen.
 */
package com.evravan.rplock.mixin;

import com.evravan.rplock.RealityDisconnectedScreen;
import com.evravan.rplock.RealityLockConstants;
import com.evravan.rplock.RealityLockMod;
import com.evravan.rplock.RealityTitleScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.DisconnectionDetails;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin({Gui.class})
public abstract class GuiScreenGuardMixin {
    @Shadow
    @Final
    private Minecraft minecraft;

    @Shadow
    public abstract void setScreen(Screen screen);

    @Inject(method = {"setScreen"}, at = {@At("HEAD")}, cancellable = true)
    private void realityrp$guardSetScreen(Screen screen, CallbackInfo ci) {
        // The vanilla title screen is always replaced by the custom one
        if (screen instanceof TitleScreen) {
            ci.cancel();
            // Auto-connect requires the lock to be on. It also requires the realityrp.autoConnect
            // property to parse as true; an absent property uses the default, while any other text
            // turns it off.
            boolean autoConnect = RealityLockConstants.isServerLockEnabled() && Boolean.parseBoolean(System.getProperty("realityrp.autoConnect", "true"));
            // The recursive call reaches the RealityTitleScreen branch below, so MAIN_MENU is
            // emitted for the replacement as well.
            setScreen(new RealityTitleScreen(autoConnect, null));
            return;
        }
        if (screen instanceof RealityTitleScreen) {
            RealityLockConstants.emitRpcPhase("MAIN_MENU");
            return;
        }
        // With the lock off, the only effect is emitting IN_CITY when screens are cleared inside a
        // world. Every other call passes through unchanged.
        if (!RealityLockConstants.isServerLockEnabled()) {
            if (screen == null && this.minecraft != null && this.minecraft.level != null) {
                RealityLockConstants.emitRpcPhase("IN_CITY");
                return;
            }
            return;
        }
        if (screen == null) {
            // With the lock on and no world loaded, clearing the screen is turned into opening the
            // custom title screen.
            if (this.minecraft != null && this.minecraft.level == null) {
                ci.cancel();
                setScreen(new RealityTitleScreen(false, null));
                return;
            } else {
                if (this.minecraft != null) {
                    RealityLockConstants.emitRpcPhase("IN_CITY");
                    return;
                }
                return;
            }
        }
        // This is checked before the DisconnectedScreen branch. A replacement that is itself a
        // DisconnectedScreen subtype therefore passes through instead of being wrapped again.
        if (screen instanceof RealityDisconnectedScreen) {
            RealityLockConstants.emitRpcPhase("MAIN_MENU");
            return;
        }
        if (screen instanceof DisconnectedScreen) {
            DisconnectedScreen dc = (DisconnectedScreen) screen;
            ci.cancel();
            DisconnectionDetails details = ((DisconnectedScreenAccessor) dc).realityrp$getDetails();
            // Missing details fall back to a fixed reason, so the replacement always receives
            // text.
            Component reason = details != null ? details.reason() : Component.literal("Disconnected from RealityRP.");
            setScreen(new RealityDisconnectedScreen(dc.getTitle(), reason));
            return;
        }
        // This point is reached only while the lock is on and the screen matches none of the types
        // handled above.
        if (RealityLockConstants.isRestrictedScreen(screen)) {
            RealityLockMod.LOGGER.warn("Blocked navigation to restricted screen: {}", screen.getClass().getName());
            ci.cancel();
            setScreen(new RealityTitleScreen(false, "Access restricted to RealityRP (example.invalid)"));
        }
    }
}
