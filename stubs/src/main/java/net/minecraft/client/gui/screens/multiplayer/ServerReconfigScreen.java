/* Stand-in for the host's ServerReconfigScreen: shown while a server reconfigures the client. */
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ServerReconfigScreen extends Screen {
    public ServerReconfigScreen(Component title) {
        super(title);
    }
}
