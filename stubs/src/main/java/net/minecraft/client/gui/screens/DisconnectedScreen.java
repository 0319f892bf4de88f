/* Stand-in for the host's DisconnectedScreen: says why the server dropped the player, with a button back. */
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.DisconnectionDetails;
import net.minecraft.network.chat.Component;

public class DisconnectedScreen extends Screen {
    private final Screen parent;
    private final DisconnectionDetails details;

    public DisconnectedScreen(Screen parent, Component title, DisconnectionDetails details) {
        super(title);
        this.parent = parent;
        this.details = details;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.literal("Back to Title Screen"), b -> minecraft.gui.setScreen(parent))
                .bounds(width / 2 - 100, height / 2 + 40, 200, 20).build());
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.centeredText(font, title, width / 2, height / 2 - 40, 0xFFAAAAAA);
        int y = height / 2 - 20;
        for (var line : font.split(details.reason(), width - 50)) {
            graphics.centeredText(font, line, width / 2, y, 0xFFFFFFFF);
            y += font.lineHeight;
        }
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }
}
