/* Stand-in for the host's TitleScreen: the game's own main menu (the mod always replaces it). */
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.literal("Title"));
    }
}
