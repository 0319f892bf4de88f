/*
 * Stand-in for the host's Gui: holds the shown screen (setScreen inits and shows it and prints
 * "screen: <class>"), the chat and the action-bar line, and draws the in-world HUD pass.
 */
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class Gui {
    private final Minecraft minecraft;
    private final ChatComponent chat = new ChatComponent();
    private Screen screen;
    private Component overlayMessage;
    private int tickCount;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Screen screen() {
        return screen;
    }

    public void setScreen(Screen screen) {
        Screen old = this.screen;
        if (old != null && old != screen) old.removed();
        this.screen = screen;
        if (screen != null) screen.init(minecraft, Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        if (old != screen) System.out.println("screen: " + (screen == null ? "null" : screen.getClass().getName()));
    }

    public ChatComponent getChat() {
        return chat;
    }

    public void setOverlayMessage(Component message, boolean animateColor) {
        this.overlayMessage = message;
    }

    public void tick() {
        tickCount++;
    }

    /** The HUD pass, once per frame in a world: the chat and the action-bar line. */
    public void extractRenderState(GuiGraphicsExtractor graphics, float partialTick) {
        chat.extractRenderState(graphics, minecraft.font, tickCount, (int) minecraft.mouseHandler.x, (int) minecraft.mouseHandler.y, ChatComponent.DisplayMode.FOREGROUND, false);
        if (overlayMessage != null) {
            graphics.centeredText(minecraft.font, overlayMessage, graphics.guiWidth() / 2, graphics.guiHeight() - 68, 0xFFFFFFFF);
        }
    }
}
