/* Stand-in for the host's ChatComponent: the chat history, drawn at the bottom left of the HUD. */
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.chat.GuiMessageTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MessageSignature;

public class ChatComponent {
    /**
     * This stub keeps every message without limit, unlike the game's chat, which keeps at most
     * 100.
     */
    private final List<Component> messages = new ArrayList<>();

    public void addServerSystemMessage(Component message) {
        messages.add(message);
    }

    public void addPlayerMessage(Component message, MessageSignature signature, GuiMessageTag tag) {
        messages.add(message);
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, Font font, int ticks, int mouseX, int mouseY, DisplayMode displayMode, boolean addDebugTooltip) {
        int bottom = graphics.guiHeight() - 40;
        int shown = Math.min(10, messages.size());
        for (int i = 0; i < shown; i++) {
            Component line = messages.get(messages.size() - 1 - i);
            int y = bottom - (i + 1) * font.lineHeight;
            graphics.fill(2, y, 322, y + font.lineHeight, 0x80000000);
            graphics.text(font, line.getString(), 4, y + 1, 0xFFFFFFFF);
        }
    }

    public enum DisplayMode {
        FOREGROUND, BACKGROUND
    }
}
