/* Stand-in for the host's LevelSettings: a new world's name. */
package net.minecraft.world.level;

public record LevelSettings(String levelName) {
}
