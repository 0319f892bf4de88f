/* Stand-in for the host's VideoSettingsScreen: render distance and FOV. */
package net.minecraft.client.gui.screens.options;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class VideoSettingsScreen extends OptionsSubScreen {
    public VideoSettingsScreen(Screen lastScreen, Minecraft minecraft, Options options) {
        super(lastScreen, options, Component.literal("Video Settings"));
    }

    @Override
    protected List<OptionInstance> pageOptions() {
        // Two options only; the game's video page has many more.
        return List.of(options.renderDistance(), options.fov());
    }
}
