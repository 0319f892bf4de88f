/* Stand-in for the host's MapColor: a block's colour on maps (RGB). */
package net.minecraft.world.level.material;

public class MapColor {
    public final int col;

    public MapColor(int col) {
        this.col = col;
    }
}
