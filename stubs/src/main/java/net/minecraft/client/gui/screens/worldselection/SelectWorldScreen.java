/* Stand-in for the host's SelectWorldScreen: the worlds in saves/ in a list, with Play Selected World and Create New World. */
package net.minecraft.client.gui.screens.worldselection;

import java.io.File;
import java.util.Arrays;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldOptions;

public class SelectWorldScreen extends Screen {
    private final Screen lastScreen;
    private AbstractSelectionList list;

    public SelectWorldScreen(Screen lastScreen) {
        super(Component.literal("Select World"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        list = addRenderableWidget(new AbstractSelectionList(minecraft, width, height - 112, 48, 36) { });
        // Lists folder names only; the game reads each save's summary, such as its name and mode.
        File[] worlds = new File(minecraft.gameDirectory, "saves").listFiles(File::isDirectory);
        if (worlds != null) {
            Arrays.sort(worlds);
            for (File world : worlds) list.addEntry(world.getName());
        }
        WorldOpenFlows flows = minecraft.createWorldOpenFlows();
        addRenderableWidget(Button.builder(Component.literal("Play Selected World"), b -> {
            if (list.getSelected() != null) flows.openWorld(list.getSelected(), () -> minecraft.gui.setScreen(this));
        }).bounds(width / 2 - 154, height - 52, 150, 20).build());
        // Creates and joins a world named New World at once, where the game first opens the
        // create-world screen.
        addRenderableWidget(Button.builder(Component.literal("Create New World"), b ->
                flows.createFreshLevel("New World", new LevelSettings("New World"), new WorldOptions(0L), registries -> new WorldDimensions(), this))
                .bounds(width / 2 + 4, height - 52, 150, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Back"), b -> onClose()).bounds(width / 2 + 4, height - 28, 150, 20).build());
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(lastScreen);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, 8, 0xFFFFFFFF);
    }
}
