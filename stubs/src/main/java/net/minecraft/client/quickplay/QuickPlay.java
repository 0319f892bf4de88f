/*
 * Stand-in for the host's QuickPlay: starts the game straight into a server or world named on the
 * command line. Realms cannot be reached here, so a Realms start just shows the title screen.
 */
package net.minecraft.client.quickplay;

import com.mojang.realmsclient.client.RealmsClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.main.GameConfig;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;

public final class QuickPlay {
    private QuickPlay() {
    }

    public static void connect(Minecraft minecraft, GameConfig.QuickPlayVariant variant, RealmsClient realmsClient) {
        TitleScreen title = new TitleScreen();
        if (variant instanceof GameConfig.QuickPlayMultiplayerData multiplayer) {
            ConnectScreen.startConnecting(title, minecraft, ServerAddress.parseString(multiplayer.serverAddress()),
                    new ServerData("Quick Play", multiplayer.serverAddress(), ServerData.Type.OTHER), true, null);
        } else if (variant instanceof GameConfig.QuickPlaySinglePlayerData singleplayer) {
            minecraft.createWorldOpenFlows().openWorld(singleplayer.worldId(), () -> minecraft.gui.setScreen(title));
        } else {
            minecraft.gui.setScreen(title);
        }
    }
}
