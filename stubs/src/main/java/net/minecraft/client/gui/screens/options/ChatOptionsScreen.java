/* Stand-in for the host's ChatOptionsScreen: chat colours and opacity. */
package net.minecraft.client.gui.screens.options;

import java.util.List;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ChatOptionsScreen extends OptionsSubScreen {
    public ChatOptionsScreen(Screen lastScreen, Options options) {
        super(lastScreen, options, Component.literal("Chat Settings"));
    }

    @Override
    protected List<OptionInstance> pageOptions() {
        // Two options only; the game's chat page lists many more.
        return List.of(options.chatColors(), options.chatOpacity());
    }
}
