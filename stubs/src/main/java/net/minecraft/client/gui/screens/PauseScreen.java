/* Stand-in for the host's PauseScreen: the in-world menu (Back to Game, Options, Disconnect). */
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    private boolean showPauseMenu;

    public PauseScreen(boolean showPauseMenu) {
        super(Component.literal("Game Menu"));
        this.showPauseMenu = showPauseMenu;
    }

    @Override
    protected void init() {
        if (!showPauseMenu) return;
        int x = width / 2 - 102;
        int y = height / 4 + 32;
        // Only Back to Game, Options and Disconnect are added, where the game's pause menu has
        // more buttons.
        addRenderableWidget(Button.builder(Component.literal("Back to Game"), b -> minecraft.gui.setScreen(null)).bounds(x, y, 204, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Options..."), b -> minecraft.gui.setScreen(new OptionsScreen(this, minecraft.options))).bounds(x, y + 24, 204, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Disconnect"), b -> minecraft.disconnectToTitle()).bounds(x, y + 48, 204, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        if (showPauseMenu) graphics.centeredText(font, title, width / 2, 40, 0xFFFFFFFF);
    }
}
