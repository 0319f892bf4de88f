/*
 * Stand-in for the host's Level: a plain generated terrain (rolling grass hills, sand by the water,
 * a straight road along x = 0 and z = 0), with no blocks ever placed.
 */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class Level {
    public static final int SEA_LEVEL = 62;

    public boolean isLoaded(BlockPos pos) {
        return pos.getY() >= getMinY() && pos.getY() < 320;
    }

    public int getMinY() {
        return -64;
    }

    /** Height of the terrain surface at a column. */
    protected int surface(int x, int z) {
        return 64 + (int) Math.round(6 * Math.sin(x / 23.0) + 5 * Math.cos(z / 31.0));
    }

    public int getHeight(Heightmap.Types type, int x, int z) {
        return Math.max(surface(x, z), SEA_LEVEL) + 1;
    }

    public BlockState getBlockState(BlockPos pos) {
        int top = surface(pos.getX(), pos.getZ());
        int y = pos.getY();
        if (y > top) return y <= SEA_LEVEL ? BlockState.WATER : BlockState.AIR;
        if (y < top) return BlockState.STONE;
        if (top > SEA_LEVEL && (Math.abs(pos.getX()) < 3 || Math.abs(pos.getZ()) < 3)) return BlockState.ROAD;
        return top <= SEA_LEVEL + 1 ? BlockState.SAND : BlockState.GRASS;
    }
}
