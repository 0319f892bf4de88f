/* Stand-in for the host's SoundOptionsScreen: one volume slider per sound channel. */
package net.minecraft.client.gui.screens.options;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;

public class SoundOptionsScreen extends OptionsSubScreen {
    public SoundOptionsScreen(Screen lastScreen, Options options) {
        super(lastScreen, options, Component.literal("Music & Sounds"));
    }

    @Override
    protected List<OptionInstance> pageOptions() {
        // Only the volume sliders; the game's page has further sound options.
        return Arrays.stream(SoundSource.values()).map(options::getSoundSourceOptionInstance).toList();
    }
}
