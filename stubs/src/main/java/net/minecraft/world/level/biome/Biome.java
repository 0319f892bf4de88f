/* Stand-in for the host's Biome: only named as a registry type. */
package net.minecraft.world.level.biome;

public class Biome {
}
