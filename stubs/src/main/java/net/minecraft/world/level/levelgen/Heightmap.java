/* Stand-in for the host's Heightmap: only the kinds of height query. */
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE
    }
}
