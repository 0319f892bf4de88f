/* Stand-in for the host's WorldOpenFlows: opens or creates a singleplayer world in the game directory's saves/. */
package net.minecraft.client.gui.screens.worldselection;

import java.io.File;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldOptions;

public class WorldOpenFlows {
    private final Minecraft minecraft;

    public WorldOpenFlows(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void openWorld(String levelName, Runnable onCancel) {
        if (!new File(minecraft.gameDirectory, "saves/" + levelName).isDirectory()) {
            onCancel.run();
            return;
        }
        minecraft.joinLocalWorld(levelName);
    }

    public void createFreshLevel(String levelName, LevelSettings settings, WorldOptions options, Function<HolderLookup.Provider, WorldDimensions> dimensions, Screen parent) {
        // Only makes the folder and ignores the settings, options and dimensions, where the game
        // generates a new level.
        new File(minecraft.gameDirectory, "saves/" + levelName).mkdirs();
        minecraft.joinLocalWorld(levelName);
    }
}
