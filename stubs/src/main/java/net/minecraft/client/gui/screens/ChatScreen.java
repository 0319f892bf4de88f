/* Stand-in for the host's ChatScreen: the chat input line; Enter sends it (a leading "/" makes it a command). */
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    private final StringBuilder input;

    public ChatScreen(String initial) {
        super(Component.literal("Chat"));
        this.input = new StringBuilder(initial);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        input.appendCodePoint(event.codepoint());
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() == 259 && input.length() > 0) {
            input.setLength(input.length() - 1);
            return true;
        }
        if (event.key() == 257) {
            String text = input.toString().trim();
            if (!text.isEmpty() && minecraft.getConnection() != null) {
                // This stub does not add sent text to the recent-chat history, unlike the game's
                // chat screen, which records it so it can be recalled later.
                if (text.startsWith("/")) minecraft.getConnection().sendCommand(text.substring(1));
                else minecraft.getConnection().sendChat(text);
            }
            minecraft.gui.setScreen(null);
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(2, height - 14, width - 2, height - 2, 0x80000000);
        graphics.text(font, input + "_", 4, height - 12, 0xFFFFFFFF);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }
}
