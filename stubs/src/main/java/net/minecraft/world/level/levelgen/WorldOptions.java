/* Stand-in for the host's WorldOptions: a new world's seed. */
package net.minecraft.world.level.levelgen;

public record WorldOptions(long seed) {
}
