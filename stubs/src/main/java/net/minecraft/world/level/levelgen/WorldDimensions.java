/* Stand-in for the host's WorldDimensions: a new world's dimensions; the stand-in has one. */
package net.minecraft.world.level.levelgen;

public class WorldDimensions {
}
