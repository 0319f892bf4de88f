/* Stand-in for the host's ControlsScreen: mouse sensitivity. */
package net.minecraft.client.gui.screens.options.controls;

import java.util.List;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.Component;

public class ControlsScreen extends OptionsSubScreen {
    public ControlsScreen(Screen lastScreen, Options options) {
        super(lastScreen, options, Component.literal("Controls"));
    }

    @Override
    protected List<OptionInstance> pageOptions() {
        // Only sensitivity; the game's page links to mouse and key-bind screens.
        return List.of(options.sensitivity());
    }
}
