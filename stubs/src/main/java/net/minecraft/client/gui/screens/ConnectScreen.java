/*
 * Stand-in for the host's ConnectScreen: shown while a connection is made; on its next tick it
 * joins the stand-in server (no game server is rebuilt). Cancel returns to the parent screen.
 */
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.TransferState;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;

/**
 * Unlike the game, which resolves the address and connects on a worker thread, this stub ignores
 * the server data, quick-play flag and transfer state and only keeps the address to join on the
 * next tick.
 */
public class ConnectScreen extends Screen {
    private final Screen parent;
    private Component status = Component.literal("Connecting to the server...");
    private ServerAddress pending;

    private ConnectScreen(Screen parent) {
        super(Component.literal("Connecting"));
        this.parent = parent;
    }

    public static void startConnecting(Screen parent, Minecraft minecraft, ServerAddress address, ServerData data, boolean quickPlay, TransferState transferState) {
        ConnectScreen screen = new ConnectScreen(parent);
        screen.pending = address;
        minecraft.gui.setScreen(screen);
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.literal("Cancel"), b -> {
            pending = null;
            minecraft.gui.setScreen(parent);
        }).bounds(width / 2 - 100, height / 4 + 132, 200, 20).build());
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public void tick() {
        if (pending != null) {
            status = Component.literal("Joining world...");
            ServerAddress address = pending;
            pending = null;
            minecraft.joinServer(address);
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, status, width / 2, height / 2 - 50, 0xFFFFFFFF);
    }
}
