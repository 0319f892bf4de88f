/* Stand-in for the host's SkinCustomizationScreen: which skin parts show. */
package net.minecraft.client.gui.screens.options;

import java.util.List;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SkinCustomizationScreen extends OptionsSubScreen {
    public SkinCustomizationScreen(Screen lastScreen, Options options) {
        super(lastScreen, options, Component.literal("Skin Customization"));
    }

    @Override
    protected List<OptionInstance> pageOptions() {
        // Only cape and hat, where the game lists every skin part.
        return List.of(options.showCape(), options.showHat());
    }
}
