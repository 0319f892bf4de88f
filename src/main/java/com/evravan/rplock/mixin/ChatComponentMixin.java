/*
 * Hooks chat to feed the custom HUD. Incoming system and player messages are copied into
 * RealityChatFeed. System messages carrying the sync prefix are the exception: they are parsed
 * into RealityHudData and dropped from chat. Vanilla chat rendering is skipped while the custom
 * HUD is active, no screen is open and the HUD chat preference is on.
 */
package com.evravan.rplock.mixin;

import com.evravan.rplock.hud.HudPrefs;
import com.evravan.rplock.hud.RealityChatFeed;
import com.evravan.rplock.hud.RealityHudData;
import com.evravan.rplock.hud.RealityHudRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.multiplayer.chat.GuiMessageTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MessageSignature;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin({ChatComponent.class})
public abstract class ChatComponentMixin {
    @Inject(method = {"addServerSystemMessage"}, at = {@At("HEAD")}, cancellable = true)
    private void realityrp$captureSystemMessage(Component message, CallbackInfo ci) {
        String text;
        // Sync packets from the server feed the HUD data and are hidden from chat
        if (message != null && (text = message.getString()) != null && text.startsWith("[RRP:SYNC]")) {
            RealityHudData.get().handleSyncPacket(text);
            ci.cancel();
        } else {
            RealityChatFeed.add(message);
        }
    }

    @Inject(method = {"addPlayerMessage"}, at = {@At("HEAD")})
    private void realityrp$capturePlayerMessage(Component message, MessageSignature signature, GuiMessageTag tag, CallbackInfo ci) {
        // This injection is not cancellable, so player messages always continue into vanilla chat
        // as well as the feed.
        RealityChatFeed.add(message);
    }

    @Inject(method = {"extractRenderState"}, at = {@At("HEAD")}, cancellable = true)
    private void realityrp$hideVanillaClosedChat(GuiGraphicsExtractor graphics, Font font, int ticks, int mouseX, int mouseY, ChatComponent.DisplayMode displayMode, boolean addDebugTooltip, CallbackInfo ci) {
        Minecraft client = Minecraft.getInstance();
        if (client == null) {
            return;
        }
        // While any screen is open, vanilla chat renders normally.
        if (RealityHudRenderer.isCustomHudActive(client) && client.gui.screen() == null && HudPrefs.get().isChatVisible()) {
            ci.cancel();
        }
    }
}
